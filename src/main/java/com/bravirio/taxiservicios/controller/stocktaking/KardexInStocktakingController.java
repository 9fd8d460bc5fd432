/*
 * Reads KardexInStocktakingView rows for a range of days to fill a data table, optionally narrowed
 * by provider, product or both. Each of the four query methods takes the same path: it gets the
 * current Hibernate session from HibernateUtil, begins a transaction, runs an HQL query with named
 * parameters, commits and logs the row count. Any exception is logged and the transaction is
 * passed to the rollback helper inherited from ConnectionManager. The method then returns whatever
 * list it holds, which is null when the query never completed.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.stocktaking.view.KardexInStocktakingView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Inherits rollback from ConnectionManager, which every catch block calls with the transaction;
 * that transaction is still null if getting the session or beginning the transaction was what
 * failed.
 */
public class KardexInStocktakingController extends ConnectionManager implements Serializable {


        private static final long serialVersionUID = 3405798902357776578L;

        /**
         * Returns all rows whose fecha falls on a day from starDate to endDate, both ends
         * included, with the newest day first.
         */
        public List<KardexInStocktakingView> fillDatatable(Date starDate, Date endDate) {
                LOG.info("Searching all kardex In..");
                List<KardexInStocktakingView> result = null;
                Transaction transaction = null;
                try {
                        Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                        // If getCurrentSession or beginTransaction throws, transaction is still
                        // null when it reaches rollback.
                        transaction = session.beginTransaction();
                        // DATE() drops the time on both sides, so the range covers whole days:
                        // with starDate on day 10 at 18:00 and endDate on day 12 at 08:00, a row
                        // stamped day 12 at 23:00 is still returned. Rows on the same day have no
                        // defined order among themselves.
                        String query = "SELECT exp FROM KardexInStocktakingView exp WHERE DATE(exp.fecha) BETWEEN DATE(:starDate) AND DATE(:endDate) ORDER BY DATE(exp.fecha) DESC";
                        result = session.createQuery(query)
                                .setParameter("starDate", starDate)
                                .setParameter("endDate", endDate)
                                .getResultList();
                        // If commit throws after the query ran, result already holds the list, so
                        // the caller still receives it even though rollback was called.
                        transaction.commit();
                        // A logged -1 marks a null result; a completed query yields a list,
                        // possibly empty.
                        LOG.info("Total of kardex in found for datatable: " + (null == result ? -1 : result.size()));
                } catch (HibernateException e) {
                        LOG.error("Can not load list of kardex in for datstable ", e);
                        rollback(transaction);
                } catch (Exception e) {
                        LOG.error("Method fillDatatable of kardex in", e);
                        rollback(transaction);
                }
                // Null means the query did not finish, so callers must check for null rather than
                // expect an empty list.
                return result;
        }

        /**
         * Uses the same day range as fillDatatable, and also requires providerId to equal the
         * given value.
         */
        public List<KardexInStocktakingView> fillDatatableByProvider(Date starDate, Date endDate, String providerId) {
                LOG.info("Searching all kardex In..");
                List<KardexInStocktakingView> result = null;
                Transaction transaction = null;
                try {
                        Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction = session.beginTransaction();
                        String query = "SELECT exp FROM KardexInStocktakingView exp WHERE DATE(exp.fecha) BETWEEN DATE(:starDate) AND DATE(:endDate) AND exp.providerId = :providerId ORDER BY DATE(exp.fecha) DESC";
                        result = session.createQuery(query)
                                .setParameter("starDate", starDate)
                                .setParameter("endDate", endDate)
                                .setParameter("providerId", providerId)
                                .getResultList();
                        transaction.commit();
                        LOG.info("Total of kardex in found for datatable: " + (null == result ? -1 : result.size()));
                } catch (HibernateException e) {
                        LOG.error("Can not load list of kardex in for datstable ", e);
                        rollback(transaction);
                } catch (Exception e) {
                        LOG.error("Method fillDatatableByProvider of kardex in", e);
                        rollback(transaction);
                }
                return result;
        }

        /**
         * Uses the same day range as fillDatatable but keeps only one productId; the error
         * handling and the null return on failure are the same.
         */
        public List<KardexInStocktakingView> fillDatatableByProduct(Date starDate, Date endDate, String productId) {
                LOG.info("Searching all kardex In..");
                List<KardexInStocktakingView> result = null;
                Transaction transaction = null;
                try {
                        Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction = session.beginTransaction();
                        String query = "SELECT exp FROM KardexInStocktakingView exp WHERE DATE(exp.fecha) BETWEEN DATE(:starDate) AND DATE(:endDate) AND exp.productId = :productId ORDER BY DATE(exp.fecha) DESC";
                        result = session.createQuery(query)
                                .setParameter("starDate", starDate)
                                .setParameter("endDate", endDate)
                                .setParameter("productId", productId)
                                .getResultList();
                        transaction.commit();
                        LOG.info("Total of kardex in found for datatable: " + (null == result ? -1 : result.size()));
                } catch (HibernateException e) {
                        LOG.error("Can not load list of kardex in for datstable ", e);
                        rollback(transaction);
                } catch (Exception e) {
                        LOG.error("Method fillDatatableByProduct of kardex in", e);
                        rollback(transaction);
                }
                return result;
        }

        /**
         * Applies both the productId and the providerId filters on top of the day range. The
         * signature takes providerId before productId, but the parameters are bound by name, so
         * the order of the setParameter calls does not matter.
         */
        public List<KardexInStocktakingView> fillDatatableByProductByProvider(Date starDate, Date endDate,
                                                                              String providerId, String productId) {
                LOG.info("Searching all kardex In..");
                List<KardexInStocktakingView> result = null;
                Transaction transaction = null;
                try {
                        Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction = session.beginTransaction();
                        String query = "SELECT exp FROM KardexInStocktakingView exp WHERE DATE(exp.fecha) BETWEEN DATE(:starDate) AND DATE(:endDate)" +
                                " AND exp.productId = :productId AND exp.providerId = :providerId ORDER BY DATE(exp.fecha) DESC";
                        result = session.createQuery(query)
                                .setParameter("starDate", starDate)
                                .setParameter("endDate", endDate)
                                .setParameter("productId", productId)
                                .setParameter("providerId", providerId)
                                .getResultList();
                        transaction.commit();
                        LOG.info("Total of kardex in found for datatable: " + (null == result ? -1 : result.size()));
                } catch (HibernateException e) {
                        LOG.error("Can not load list of kardex in for datstable ", e);
                        rollback(transaction);
                } catch (Exception e) {
                        LOG.error("Method fillDatatableByProductByProvider of kardex in", e);
                        rollback(transaction);
                }
                return result;
        }


        /**
         * Instance logger shared by all four methods. Declaring it after them is allowed because
         * field initialisers run when the object is built, before any method can be called.
         */
        final Logger LOG
        = LogManager.getLogger(KardexInStocktakingController.class);

}

/*
 * Reads KardexOutStocktakingView rows for ranges of dates and loads product brands for a selection
 * list. Two overloads of fillDatatable use HQL with day-level DATE() comparisons, one of them also
 * filtering on brandId. fillKardexOutDataTableBetweenDates builds a Criteria query on payDate,
 * estatus and location. fillProductBrandComboBox reads Brand rows through a Criteria constructor
 * projection. Every method opens a transaction on the current Hibernate session and commits after
 * reading; on any exception it logs the error, calls the inherited rollback and returns the list
 * as it stood.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Brand;
import com.bravirio.taxiservicios.model.enums.BrandType;
import com.bravirio.taxiservicios.model.stocktaking.view.KardexOutStocktakingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class KardexOutStocktakingController extends ConnectionManager implements Serializable {


        private static final long serialVersionUID = 3405798902357776578L;

        /**
         * Returns all rows whose fecha falls on a day from starDate to endDate, both ends
         * included.
         */
        public List<KardexOutStocktakingView> fillDatatable(Date starDate, Date endDate) {
                LOG.info("Searching all kardex Out..");
                List<KardexOutStocktakingView> result = null;
                Transaction transaction = null;
                try {
                        Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction = session.beginTransaction();
                        // DESC applies only to ordenServicio, while the day sorts ascending by
                        // default. Example: rows on day 1 with orders 5 and 7, and on day 2 with
                        // order 3, come back as day 1/7, day 1/5, day 2/3.
                        String query = "SELECT exp FROM KardexOutStocktakingView exp WHERE DATE(exp.fecha) BETWEEN DATE(:starDate) AND DATE(:endDate) ORDER BY DATE(exp.fecha), exp.ordenServicio DESC";
                        result = session.createQuery(query)
                                .setParameter("starDate", starDate)
                                .setParameter("endDate", endDate)
                                .getResultList();
                        transaction.commit();
                        // A logged -1 marks a null result.
                        LOG.info("Total of kardex out found for datatable: " + (null == result ? -1 : result.size()));
                } catch (HibernateException e) {
                        LOG.error("Can not load list of kardex out for datstable ", e);
                        rollback(transaction);
                } catch (Exception e) {
                        LOG.error("Method fillDatatable of kardex in", e);
                        rollback(transaction);
                }
                // Null when the query did not complete, otherwise a list, possibly empty.
                return result;
        }

        /**
         * Keeps only rows whose estatus is the string FINISHED, whose payDate lies between
         * starDate and endDate inclusive, and whose location equals the given string, with the
         * oldest payDate first.
         */
        public List<KardexOutStocktakingView> fillKardexOutDataTableBetweenDates(Date starDate, Date endDate, String location) {
                LOG.info("fillExpenseDataTableBetweenDates");
                List<KardexOutStocktakingView> results = null;
                Transaction transaction = null;
                try {
                        Session session                                  = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction                                      = session.beginTransaction();
                        CriteriaBuilder builder                          = session.getCriteriaBuilder();
                        javax.persistence.criteria.CriteriaQuery<KardexOutStocktakingView> query                = builder.createQuery(KardexOutStocktakingView.class);
                        Root<KardexOutStocktakingView> root                    = query.from(KardexOutStocktakingView.class);
                        Predicate typePredicate             = builder.equal(root.get("estatus"), "FINISHED");
                        // payDate is compared with the dates as passed, without the DATE()
                        // truncation the HQL methods use, so any time part of starDate and endDate
                        // counts: an endDate at 00:00 leaves out a payDate later that day when
                        // payDate carries a time.
                        Predicate startDatePredicate        = builder.greaterThanOrEqualTo(root.get("payDate"), starDate);
                        Predicate endDatePredicate          = builder.lessThanOrEqualTo(root.get("payDate"), endDate);
                        Predicate locationPredicate         = builder.equal(root.get("location"), location);
                        // builder.and joins the four predicates, so a row must meet every
                        // condition.
                        query.where(builder.and(typePredicate, startDatePredicate, endDatePredicate, locationPredicate));
                        query.orderBy(builder.asc(root.get("payDate")));
                        results = session.createQuery(query).getResultList();
                        transaction.commit();
                        LOG.info("Total of Expense founds in auto complete search " + results.size());
                } catch (HibernateException e) {
                        rollback(transaction);
                        LOG.error("Can not load auto complete list of Expense", e);
                } catch (Exception e) {
                        rollback(transaction);
                        LOG.error("Method fillExpenseDataTableBetweenDates", e);
                }
                return results;
        }

        /**
         * Overload of fillDatatable that also requires brandId to equal the given value; the day
         * range, ordering and failure behaviour are the same.
         */
        public List<KardexOutStocktakingView> fillDatatable(Date starDate, Date endDate, String brandId) {
                LOG.info("Searching all kardex Out..");
                List<KardexOutStocktakingView> result = null;
                Transaction transaction = null;
                try {
                        Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction = session.beginTransaction();
                        String query = "SELECT exp FROM KardexOutStocktakingView exp WHERE DATE(exp.fecha) BETWEEN DATE(:starDate) AND DATE(:endDate) AND exp.brandId = :brandId ORDER BY DATE(exp.fecha), exp.ordenServicio DESC";
                        result = session.createQuery(query)
                                .setParameter("starDate", starDate)
                                .setParameter("endDate", endDate)
                                .setParameter("brandId", brandId)
                                .getResultList();
                        transaction.commit();
                        LOG.info("Total of kardex out found for datatable: " + (null == result ? -1 : result.size()));
                } catch (HibernateException e) {
                        LOG.error("Can not load list of kardex out for datstable ", e);
                        rollback(transaction);
                } catch (Exception e) {
                        LOG.error("Method fillDatatable of kardex in", e);
                        rollback(transaction);
                }
                return result;
        }


        /**
         * Lists brands whose brandType is OTHER, sorted by name ascending, each built from only
         * its id and name.
         */
        public List<Brand> fillProductBrandComboBox() {
                Transaction transaction = null;
                // Starts as an empty list, so unlike the view queries, a failure before the query
                // finishes returns an empty list, not null.
                List<Brand> result = new ArrayList<>();
                try {
                        LOG.info("Searching all products brands to select..");
                        Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction = session.beginTransaction();
                        CriteriaBuilder builder = session.getCriteriaBuilder();
                        javax.persistence.criteria.CriteriaQuery<Brand> criteria = builder.createQuery(Brand.class);
                        Root<Brand> root = criteria.from(Brand.class);
                        Path<String> idPath = root.get("id");
                        Path<String> namePath = root.get("name");
                        // builder.construct calls a Brand constructor that takes the id and name
                        // paths in that order, so Brand must keep such a constructor; each
                        // returned object holds only what that constructor sets.
                        criteria.select(builder.construct(Brand.class, idPath, namePath));
                        criteria.where(builder.equal(root.get("brandType"), BrandType.OTHER));
                        criteria.orderBy(builder.asc(root.get("name")));
                        result = session.createQuery(criteria).getResultList();
                        // Here the count is logged before the commit. In either order, a failing
                        // commit leaves result filled, and it is returned after the rollback.
                        LOG.info("Total of products brands found for ComboBox: " + (null == result ? -1 : result.size()));
                        transaction.commit();
                } catch (HibernateException e) {
                        LOG.error("Can not load list of products brands for ComboBox ", e);
                        rollback(transaction);
                } catch (Exception e) {
                        LOG.error("Method fillProductBrandComboBox of ProductBrand", e);
                        rollback(transaction);
                }
                return result;
        }


        /**
         * Instance logger used by every method; declaring it after them is allowed in Java.
         */
        final Logger LOG
        = LogManager.getLogger(KardexOutStocktakingController.class);

}

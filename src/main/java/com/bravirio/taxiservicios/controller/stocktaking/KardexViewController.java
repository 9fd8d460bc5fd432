/*
 * Reads KardexView rows that match an economic-number pattern within a range of days, newest day
 * first, inside a short transaction on the current Hibernate session. A failure is logged, the
 * transaction goes to the inherited rollback, and null is returned.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.stocktaking.view.KardexView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class KardexViewController extends ConnectionManager implements Serializable {

        private static final long serialVersionUID = 3405798902357776578L;

        final Logger              logger           = LogManager.getLogger(ReturnInvoiceController.class);

        /**
         * economicNumber is bound to a LIKE pattern exactly as given, so the caller adds any
         * wildcards: 12% matches every economicNumber starting with 12, while 12 on its own
         * matches only an exact 12.
         */
        public List<KardexView> findAllKardexView(String economicNumber, Date starDate, Date endDate) {
                logger.info("Searching all records in KardexView");
                List<KardexView> kardex = null;
                Transaction      transaction = null;
                try {
                        Session session      = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction          = session.beginTransaction();
                        // DATE() on createdOn and on both bounds makes the range whole days, with
                        // both ends included.
                        String query  = "SELECT kar FROM KardexView kar WHERE DATE(kar.createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate) AND kar.economicNumber LIKE :economicNumber ORDER BY DATE(kar.createdOn) DESC";
                        kardex = session.createQuery(query)
                                .setParameter("starDate", starDate)
                                .setParameter("endDate", endDate)
                                .setParameter("economicNumber", economicNumber)
                                .getResultList();
                        transaction.commit();
                        logger.info("Total KardexView records found " + kardex.size());
                } catch (HibernateException e) {
                        rollback(transaction);
                        logger.error("Cannot load KardexView list", e);
                } catch (Exception e) {
                        rollback(transaction);
                        logger.error("Method findAllKardexView", e);
                }
                // Null when loading failed; a completed query gives a list, possibly empty.
                return kardex;
        }

}

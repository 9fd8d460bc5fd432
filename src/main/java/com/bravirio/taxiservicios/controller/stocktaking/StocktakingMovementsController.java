/*
 * Reads and writes stocktaking movement records through Hibernate. Each method runs in its own
 * transaction on the thread's current session and rolls back on failure. One method lists a
 * location's movements within a date range, newest first; the other saves one movement and reports
 * whether it was committed.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.stocktaking.StocktakingMovements;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class StocktakingMovementsController extends ConnectionManager implements Serializable {

    private static final long serialVersionUID = -793156951909596418L;

    /**
     * Helper. it will get all stocktaking movements by range date and location
     *
     * @param starDate date start
     * @param endDate date end
     * @param location location
     * @return List of StocktakingMovements found
     */
    public List<StocktakingMovements> fillDataTableBetweenDates(Date starDate, Date endDate, Location location) {
        logger.info("fillDataTableBetweenDates");
        // Stays null if the query or commit fails, so callers get null rather than an empty list
        // on error.
        List<StocktakingMovements> results = null;
        Transaction transaction = null;

        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // DATE() on both sides compares calendar days only, and BETWEEN includes both ends. A
            // range from one day to that same day therefore returns every movement created that
            // day, whatever its time, filtered to the given location.
            results = session.createQuery("FROM StocktakingMovements WHERE (DATE(createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)) AND location = :location ORDER BY createdOn DESC")
                    .setParameter("starDate", starDate)
                    .setParameter("endDate", endDate)
                    .setParameter("location", location)
                    .getResultList();
            transaction.commit();
            logger.info("Total of StocktakingMovements  founds " + results.size());
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load auto complete list of StocktakingMovements ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillDataTableBetweenDates", e);
        }
        return results;
    }

    /**
     * Save a StocktakingMovements history
     *
     * @param stocktakingMovements StocktakingMovements object
     * @return true if StocktakingMovements was saved, false in otherwise.
     */
    public boolean save(StocktakingMovements stocktakingMovements) {
        logger.info("save");
        boolean success = false;
        Transaction transaction = null;

        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            session.save(stocktakingMovements);
            logger.info("historyUpdateKm saved " + stocktakingMovements.getId());
            transaction.commit();
            // True is set only after the commit, so a failure during save or commit returns false
            // with the insert rolled back.
            success = true;
        } catch (HibernateException e) {
            logger.error("stocktakingMovements can not be added ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method save() ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Log4J2 Logger for auditing events and errors
     */
    final Logger logger = LogManager.getLogger(StocktakingMovementsController.class);
}

/*
 * Serves a vehicle transfer screen: it lists active taxis and active locations for selection,
 * lists one location's vehicle transfers over a day range, saves a new transfer, and looks up a
 * taxi by id. Every method runs in its own transaction on the factory's current session and
 * commits on success. On any exception it passes the transaction to the inherited rollback and
 * returns null or false. Saving here stores only the transfer record and changes no other entity.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Vehicle;
import com.bravirio.taxiservicios.model.stocktaking.TransferVehicle;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Extends ConnectionManager for the rollback helper that each catch block calls.
 */
public class TransferVehicleController extends ConnectionManager implements Serializable {

    final Logger logger = LogManager.getLogger(TransferVehicleController.class);

    /**
     * Returns active taxis built through a five-argument Taxi constructor, so only id, placa,
     * year, vehicle and color are filled. Returns null when the query or the commit fails.
     */
    public List<Taxi> fillVehicleComboBox() {

        // 1. Declare
        Transaction transaction = null;
        List<Taxi> result = null;

        try {
            logger.info("Searching all taxis to select..");

            // 2. Get CurrentSession
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            // 3. Start Transaction
            transaction = session.beginTransaction();

            // --- Use this kind of Query here.... CriteriaBuilder, Root, Predicate and TypedQuery ---
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            Root<Taxi> root = criteria.from(Taxi.class);

            Path<String> idPath = root.get("id");
            Path<String> placa = root.get("placa");
            Path<String> year = root.get("year");
            Path<Vehicle> vehicle = root.get("vehicle");
            Path<Color> color = root.get("color");

            // The argument order must match that constructor; a mismatch fails the query and the
            // method returns null.
            criteria.select(builder.construct(Taxi.class, idPath, placa, year, vehicle, color));

            // -- Like this as Where .....
            criteria.where(builder.equal(root.get("active"), Boolean.TRUE));

            result = session.createQuery(criteria).getResultList();

            logger.info("Total of taxis found for ComboBox: " + (null == result ? -1 : result.size()));

            transaction.commit();

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of taxis for ComboBox ", e);

        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillVehicleComboBox", e);
        }

        return result;
    }

    /**
     * Works like the taxi list, but for locations with a true active flag, filling only id and
     * name.
     */
    public List<Location> fillLocationComboBox() {

        logger.info("Searching all locations to select..");

        // 1. Declare
        List<Location> result = null;
        Transaction transaction = null;

        try {

            // 2. Get CurrentSession
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            // 3. Start Transaction
            transaction = session.beginTransaction();

            // --- Use this kind of Query here.... CriteriaBuilder, Root, Predicate and TypedQuery ---
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Location> criteria = builder.createQuery(Location.class);
            Root<Location> root = criteria.from(Location.class);

            Path<String> idPath = root.get("id");
            Path<String> namePath = root.get("name");

            criteria.select(builder.construct(Location.class, idPath, namePath)
            );

            // -- Like this as Where .....
            criteria.where(builder.equal(root.get("active"), true));

            result = session.createQuery(criteria).getResultList();

            logger.info("Total of locations found for ComboBox: " + (null == result ? -1 : result.size()));

            transaction.commit();

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of locations for ComboBox ", e);

        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillLocationComboBox for Transfer", e);
        }

        return result;
    }

    /**
     * Lists one location's vehicle transfers created between the two dates, newest first. A null
     * location throws at getId and the method returns null.
     */
    public List<TransferVehicle> fillDataTableBetweenDates(Date starDate, Date endDate, Location location) {

        logger.info("fillDataTableBetweenDates");

        // 1. Declare
        List<TransferVehicle> results = null;
        Transaction transaction = null;

        try {

            // 2. Get CurrentSession
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            // 3. Start Transaction
            transaction = session.beginTransaction();

            // Both sides go through DATE(), so times are ignored and both end days are included. A
            // range from one day to the next returns transfers from either whole day.
            results = session
                    .createQuery("FROM TransferVehicle "
                            + "WHERE (DATE(createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)) AND location.id = :location  ORDER BY createdOn DESC")
                    .setParameter("starDate", starDate)
                    .setParameter("endDate", endDate)
                    .setParameter("location", location.getId())
                    .getResultList();

            transaction.commit();

            // Runs only after the query and the commit succeed, so results is never null at this
            // point.
            logger.info("Total of TransferVehicle founds in auto complete search " + results.size());

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load auto complete list of TransferVehicle", e);

        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillDataTableBetweenDates", e);
        }
        return results;
    }

    /**
     * Stores only the transfer entity, with no related records or counters. Returns true once the
     * commit succeeds and false otherwise.
     */
    public boolean save(TransferVehicle transferVehicle) {

        logger.info("save");

        // 1. Declare
        boolean success = false;
        Transaction transaction = null;

        try {
            // 2. Get CurrentSession
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            // 3. Start Transaction
            transaction = session.beginTransaction();

            // --- Use Save in active Transaction ---
            session.save(transferVehicle);
            // The id is read after save, which assigns the generated identifier to the entity.
            logger.info("transferVehicle saved " + transferVehicle.getId());

            transaction.commit();

            success = true;

        } catch (HibernateException e) {
            logger.error("transferVehicle can not be added ", e);
            rollback(transaction);

        } catch (Exception e) {
            logger.error("Method save() ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Looks up a Taxi, not a transfer, by primary key. Returns null when no row matches or when
     * the lookup fails.
     */
    public Taxi findById(String id) {

        // 1. Declare
        Taxi result = null;
        Transaction transaction = null;

        try {
            // 2. Get CurrentSession
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            // 3. Start Transaction
            transaction = session.beginTransaction();

            // --- Use Session find .....
            result = session.find(Taxi.class, id);

            transaction.commit();

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not found stocktaking invoice by id", e);

        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findStocktakingInvoiceById", e);
        }

        return result;
    }
}

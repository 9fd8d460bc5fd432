/*
 * Reads and writes taxi records, and the data tied to them, through Hibernate: drivers, customers,
 * vehicles, colors, contracts with their services, and maintenance rows. Each public method is its
 * own unit of work. It takes the current session from HibernateUtil, begins a transaction, runs
 * one query or update, and commits. On any exception it hands the transaction to the inherited
 * rollback helper and logs, so callers get null, false or a partly filled list instead of an
 * exception. Single-taxi Criteria updates commit only when exactly one row changed. The
 * location-scoped finders pick taxis by driver, apc flag, active flag and open service orders, and
 * the driver finders read the same taxi-to-driver link.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Contract;
import com.bravirio.taxiservicios.model.admin.ContractHasService;
import com.bravirio.taxiservicios.model.admin.ContractHasServiceId;
import com.bravirio.taxiservicios.model.admin.Service;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Vehicle;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.PlatformType;
import com.bravirio.taxiservicios.model.view.dashboard.MaintenanceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

/**
 * Holds no query or session state between calls, only its logger, so each call opens and ends its
 * own transaction. The rollback helper used in every catch block comes from
 * GenericPersonController.
 */
public class TaxiController extends GenericPersonController implements Serializable {

    private static final long serialVersionUID = -5443528487241194807L;

    /**
     * Per-instance logger. Each method logs its entry or its result count here, and logs failures
     * with the exception attached.
     */
    final Logger logger = LogManager.getLogger(TaxiController.class);

    /**
     * Method that returns all active taxis
     *
     * @return List of taxis list
     */
    public List<Taxi> fillTaxiDatatable() {

        Transaction transaction = null;
        List<Taxi> result = null;

        try {

            logger.info("Searching all taxis..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            Root<Taxi> root = criteria.from(Taxi.class);

            // The order of these paths must match a Taxi constructor that takes these five values
            // in this order. Adding or reordering paths needs a matching constructor, or the query
            // fails at run time and the method returns null.
            Path<String> idPath = root.get("id");
            Path<String> economicNumberPath = root.get("economicNumber");
            Path<String> driverPath = root.get("driver");
            Path<String> customerPath = root.get("customer");
            Path<String> vehiclePath = root.get("vehicle");

            criteria.select(builder.construct(Taxi.class, idPath, economicNumberPath, driverPath,
                        customerPath, vehiclePath));

            // Keeps only rows whose active flag is true, so taxis soft-deleted by deleteTaxiById
            // drop out of this list.
            criteria.where(builder.equal(root.get("active"), Boolean.TRUE));

            result = session.createQuery(criteria).getResultList();

            // Commits even though this is a read, so the transaction opened above is ended on the
            // success path as well.
            transaction.commit();

            logger.info("Total of taxis found : " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            // HibernateException is caught separately only to get its own log message; both
            // branches roll back and leave result null.
            rollback(transaction);
            logger.error("Can not load list of taxis ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillTaxiDatatable of Taxi", e);
        }

        return result;
    }

    /**
     * Runs the same query as fillTaxiDatatable with year and color added, so it relies on a
     * seven-argument Taxi constructor taking the values in this order.
     */
    public List<Taxi> fillTaxiDatatable2() {

        Transaction transaction = null;
        List<Taxi> result = null;

        try {

            logger.info("Searching all taxis..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            Root<Taxi> root = criteria.from(Taxi.class);

            Path<String> idPath = root.get("id");
            Path<String> economicNumberPath = root.get("economicNumber");
            Path<String> driverPath = root.get("driver");
            Path<String> customerPath = root.get("customer");
            Path<String> vehiclePath = root.get("vehicle");
            Path<String> year = root.get("year");
            Path<String> color = root.get("color");

            criteria.select(builder.construct(Taxi.class, idPath, economicNumberPath, driverPath,
                        customerPath, vehiclePath, year, color));

            criteria.where(builder.equal(root.get("active"), Boolean.TRUE));

            result = session.createQuery(criteria).getResultList();

            transaction.commit();

            logger.info("Total of taxis found : " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of taxis ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillTaxiDatatable of Taxi", e);
        }

        return result;
    }

    /**
     * Method that returns all taxis availables
     *
     * @return List All Taxis Availables
     */
    public List<Taxi> findAllTaxisAvailables() {

        logger.info("findAllTaxisAvailables");

        Transaction transaction = null;
        List<Taxi> result = null;

        try {

            logger.info("Searching all taxis..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // language=HQL
            String hql =
                    "SELECT taxi FROM " + Taxi.class.getSimpleName() + " taxi "
                    + "WHERE taxi.active"
                    + " = :active";

            Query query = session.createQuery(hql, Taxi.class);

            query.setParameter("active", true);

            result = query.getResultList();

            transaction.commit();

            logger.info("Total of avalilables taxis found : " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of find All Taxis Availables ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllTaxisAvailables", e);
        }

        return result;
    }

    /**
     * Lists active taxis at one location whose apc flag is DISABLED, with no condition on driver
     * or service orders. It therefore covers every taxi that findAllTaxisBanca or
     * findAllTaxisActivos returns for the same location.
     */
    public List<Taxi> findAllTaxis(String locationId) {

        logger.info("findAllTaxisAvailables");

        Transaction transaction = null;
        List<Taxi> result = null;

        try {

            logger.info("Searching all taxis..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // language=HQL
            String hql =
                    "SELECT taxi FROM " + Taxi.class.getSimpleName() + " taxi "
                    + "where taxi.active"
                    + " = 1 "
                    + "AND taxi.apc"
                    + " = 'DISABLED' "
                    + "AND taxi.location"
                    + ".id = :locationId";

            Query query = session.createQuery(hql, Taxi.class);

            // locationId is compared with the id of the taxi's location, so a null or unknown id
            // gives an empty list rather than an error.
            query.setParameter("locationId", locationId);
            result = query.getResultList();

            transaction.commit();

            logger.info("Total of avalilables taxis found : " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of find All Taxis Availables ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllTaxisAvailables", e);
        }

        return result;
    }

    /**
     * Picks active taxis at a location that have no driver, have apc DISABLED and have no service
     * order in state PENDING, APPROVED, PROGRESS or PASE_TALLER. For example, a taxi whose driver
     * was cleared by deleteTaxiById and that was then reactivated by activeTaxiById lands here.
     * With one PROGRESS order, the same taxi does not.
     */
    public List<Taxi> findAllTaxisBanca(String locationId) {

        logger.info("findAllTaxisBanca");

        Transaction transaction = null;
        List<Taxi> result = null;

        try {

            logger.info("Searching all taxis..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // language=HQL
            String hql =
                    "SELECT taxi FROM " + Taxi.class.getSimpleName() + " taxi "
                    + "where taxi.driver"
                    + " is null "
                    + "AND taxi.apc"
                    + " = 'DISABLED' "
                    + "AND taxi.location"
                    + ".id = :locationId "
                    + "AND taxi.active"
                    + " = 1 "
                    + "AND (SELECT COUNT(so.id"
                    + ") FROM ServiceOrder so "
                    + "WHERE so.serviceOrderType"
                    + " IN ('PENDING','APPROVED','PROGRESS','PASE_TALLER') "
                    + "AND so.taxi"
                    + ".id"
                    + " = taxi.id) = 0";

            Query query = session.createQuery(hql, Taxi.class);

            query.setParameter("locationId", locationId);
            result = query.getResultList();

            transaction.commit();

            logger.info("Total of banca taxis found : " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of find All Taxis banca ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllTaxisBanca", e);
        }

        return result;
    }

    /**
     * Returns active taxis at a location that have a driver and apc DISABLED. Open service orders
     * are not checked, so a driven taxi with a PROGRESS order appears here and also in
     * findAllTaxisTaller or findAllTaxisTallerExterno.
     */
    public List<Taxi> findAllTaxisActivos(String locationId) {

        logger.info("findAllTaxisBanca");

        Transaction transaction = null;
        List<Taxi> result = null;

        try {

            logger.info("Searching all taxis..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // language=HQL
            String hql =
                    "SELECT taxi FROM " + Taxi.class.getSimpleName() + " taxi "
                    + "where taxi.driver is not null "
                    + "and taxi.apc = 'DISABLED' "
                    + "and taxi.active"
                    + " = 1 "
                    + "AND taxi.location"
                    + ".id = :locationId";

            Query query = session.createQuery(hql, Taxi.class);

            query.setParameter("locationId", locationId);
            result = query.getResultList();

            transaction.commit();

            logger.info("Total of banca taxis found : " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of find All Taxis banca ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllTaxisBanca", e);
        }

        return result;
    }

    /**
     * Returns taxis at a location with apc DISABLED that have at least one order in the four open
     * states whose tallerExterno is DISABLED. Neither the active flag nor the driver is tested, so
     * inactive taxis with such orders are listed too.
     */
    public List<Taxi> findAllTaxisTaller(String locationId) {

        logger.info("findAllTaxisBanca");

        Transaction transaction = null;
        List<Taxi> result = null;

        try {

            logger.info("Searching all taxis..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // language=HQL
            String hql =
                    "SELECT taxi FROM " + Taxi.class.getSimpleName() + " taxi "
                    + "where (SELECT COUNT(so.id"
                    + ") FROM ServiceOrder so "
                    + "WHERE so.serviceOrderType"
                    + " IN ('PENDING','APPROVED','PROGRESS','PASE_TALLER') "
                    + "AND so.taxi"
                    + ".id"
                    + " = taxi.id AND tallerExterno = 'DISABLED') > 0 "
                    + "AND taxi.apc"
                    + " = 'DISABLED' "
                    + "AND taxi.location"
                    + ".id = :locationId";

            Query query = session.createQuery(hql, Taxi.class);

            query.setParameter("locationId", locationId);
            result = query.getResultList();

            transaction.commit();

            logger.info("Total of banca taxis found : " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of find All Taxis banca ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllTaxisBanca", e);
        }

        return result;
    }

    /**
     * Mirrors findAllTaxisTaller but counts open orders whose tallerExterno is 'ENEBLED'. A taxi
     * with one open order of each kind appears in both lists, because each subquery only needs a
     * count above zero.
     */
    public List<Taxi> findAllTaxisTallerExterno(String locationId) {

        logger.info("findAllTaxisBanca");

        Transaction transaction = null;
        List<Taxi> result = null;

        try {

            logger.info("Searching all taxis..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // language=HQL
            String hql =
                    "SELECT taxi FROM " + Taxi.class.getSimpleName() + " taxi "
                    + "where (SELECT COUNT(so.id"
                    + ") FROM ServiceOrder so "
                    + "WHERE so.serviceOrderType"
                    + " IN ('PENDING','APPROVED','PROGRESS','PASE_TALLER') "
                    + "AND so.taxi"
                    + ".id"
                    + " = taxi.id AND tallerExterno = 'ENEBLED') > 0 "
                    + "AND taxi.apc"
                    + " = 'DISABLED' "
                    + "AND taxi.location"
                    + ".id = :locationId";

            Query query = session.createQuery(hql, Taxi.class);

            query.setParameter("locationId", locationId);
            result = query.getResultList();

            transaction.commit();

            logger.info("Total of banca taxis found : " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of find All Taxis banca ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllTaxisBanca", e);
        }

        return result;
    }

    /**
     * Returns taxis at a location with apc 'ENEBLED' and no order in the four open states; neither
     * the active flag nor the driver is tested. Every other location-scoped finder requires apc
     * 'DISABLED', so a taxi returned here appears in none of them.
     */
    public List<Taxi> findAllTaxisApc(String locationId) {

        logger.info("findAllTaxisApc");

        Transaction transaction = null;
        List<Taxi> result = null;

        try {

            logger.info("Searching all taxis..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // language=HQL
            String hql =
                    "SELECT taxi FROM " + Taxi.class.getSimpleName() + " taxi "
                    + "where (SELECT COUNT(so.id"
                    + ") FROM ServiceOrder so "
                    + "WHERE so.serviceOrderType"
                    + " IN ('PENDING','APPROVED','PROGRESS','PASE_TALLER') "
                    + "AND so.taxi"
                    + ".id"
                    + " = taxi.id) = 0 "
                    + "AND taxi.apc"
                    + " = 'ENEBLED' "
                    + "AND taxi.location"
                    + ".id = :locationId";

            Query query = session.createQuery(hql, Taxi.class);

            query.setParameter("locationId", locationId);
            result = query.getResultList();

            transaction.commit();

            logger.info("Total of apc taxis found : " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of find All Taxis apc ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllTaxisApc", e);
        }

        return result;
    }

    /**
     * Returns taxis at a location whose active flag is 0 and whose apc is DISABLED. That covers
     * the soft-deleted taxis left by deleteTaxiById, and the result never overlaps findAllTaxis,
     * which requires active 1.
     */
    public List<Taxi> findAllTaxisSinContrato(String locationId) {

        logger.info("findAllTaxisSinContrato");

        Transaction transaction = null;
        List<Taxi> result = null;

        try {

            logger.info("Searching all taxis..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // language=HQL
            String hql =
                    "SELECT taxi FROM " + Taxi.class.getSimpleName() + " taxi "
                    + "where taxi.active = 0 "
                    + "AND taxi.apc"
                    + " = 'DISABLED' "
                    + "AND taxi.location"
                    + ".id = :locationId";

            Query query = session.createQuery(hql, Taxi.class);

            query.setParameter("locationId", locationId);
            result = query.getResultList();

            transaction.commit();

            logger.info("Total of sin contrato taxis found : " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of find All Taxis Sin contrato ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllTaxisSinContrato", e);
        }

        return result;
    }

    /**
     * Method that returns the maintenance view of the taxis
     *
     * @return List of the maintenance view rows
     */
    public List<MaintenanceView> findAllTaxisAvailablesMaintenance() {

        logger.info("findAllTaxisAvailablesMaintenance");

        Transaction transaction = null;
        List<MaintenanceView> result = null;

        try {

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            result = session.createQuery("FROM " + MaintenanceView.class.getSimpleName(),
                         MaintenanceView.class).getResultList();

            transaction.commit();

            logger.info("Total of avalilables taxis found : " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of find All Taxis Availables ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllTaxisAvailablesMaintenance", e);
        }

        return result;
    }

    /**
     * Method that deletes one taxi given its id
     *
     * @param taxiId
     *         Taxi identifier
     *
     * @param userName
     *         User identifier
     *
     * @return boolean success or fail
     */
    public boolean deleteTaxiById(String taxiId,
                                  String userName) {

        logger.info("deletePersonById");

        boolean success = false;
        Transaction transaction = null;

        try {

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            CriteriaUpdate<Taxi> update = builder.createCriteriaUpdate(Taxi.class);

            Root<Taxi> rootUpdate = update.from(Taxi.class);

            // Clearing the driver in the same statement that deactivates the taxi keeps the two
            // changes together. It is also what lets that driver appear again in the
            // driver-without-taxi finders.
            update.set("driver", null);
            update.set("active", false);
            // lastUpdatedBy receives a User built from the userName argument and an empty string,
            // not a user loaded from the database.
            update.set("lastUpdatedBy", new User(userName, ""));
            update.set("lastUpdatedOn", new Date());

            update.where(builder.equal(rootUpdate.get("id"), taxiId));

            // Bulk updates run directly against the database and do not refresh Taxi instances
            // already loaded in the session. A caller holding such an instance keeps the old
            // values until it reloads the taxi.
            int total = session.createQuery(update).executeUpdate();

            // Exactly one row must change. A total of 0 (no such id) or more than 1 both roll back
            // and return false.
            if (1 == total) {
                transaction.commit();
                success = true;
                logger.info("Taxi " + taxiId + " deleted");
            } else {
                transaction.rollback();
                logger.error("Error Taxi deleted total: " + total);
            }

        } catch (HibernateException e) {
            logger.error("Taxi can not be deleted ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method deleteTaxiById() ", e);
            rollback(transaction);
        }

        return success;
    }

    /**
     * Performs the same soft delete as the two-argument form, and also records deletedOn and the
     * caller's comments in commentsDeleted. deletedOn and lastUpdatedOn come from separate new
     * Date() calls, so they can differ by a few milliseconds.
     */
    public boolean deleteTaxiById(String taxiId,
                                  String userName, String comments) {

        logger.info("deletePersonById");

        boolean success = false;
        Transaction transaction = null;

        try {

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            CriteriaUpdate<Taxi> update = builder.createCriteriaUpdate(Taxi.class);

            Root<Taxi> rootUpdate = update.from(Taxi.class);

            update.set("driver", null);
            update.set("active", false);
            update.set("lastUpdatedBy", new User(userName, ""));
            update.set("lastUpdatedOn", new Date());
            update.set("deletedOn", new Date());
            update.set("commentsDeleted", comments);

            update.where(builder.equal(rootUpdate.get("id"), taxiId));

            int total = session.createQuery(update).executeUpdate();

            if (1 == total) {
                transaction.commit();
                success = true;
                logger.info("Taxi " + taxiId + " deleted");
            } else {
                transaction.rollback();
                logger.error("Error Taxi deleted total: " + total);
            }

        } catch (HibernateException e) {
            logger.error("Taxi can not be deleted ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method deleteTaxiById() ", e);
            rollback(transaction);
        }

        return success;
    }

    /**
     * Sets active back to true and stamps the user and time for one taxi. It does not restore the
     * driver cleared on delete, so a reactivated taxi has no driver until updateTaxiById or
     * addTaxi assigns one. Returns false unless exactly one row matched.
     */
    public boolean activeTaxiById(String taxiId,
                                  String userName) {

        logger.info("activeTaxiById");

        boolean success = false;
        Transaction transaction = null;

        try {

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            CriteriaUpdate<Taxi> update = builder.createCriteriaUpdate(Taxi.class);

            Root<Taxi> rootUpdate = update.from(Taxi.class);

            update.set("active", true);
            update.set("lastUpdatedBy", new User(userName, ""));
            update.set("lastUpdatedOn", new Date());

            update.where(builder.equal(rootUpdate.get("id"), taxiId));

            int total = session.createQuery(update).executeUpdate();

            if (1 == total) {
                transaction.commit();
                success = true;
                logger.info("Taxi " + taxiId + " active");
            } else {
                transaction.rollback();
                logger.error("Error Taxi acrtive total: " + total);
            }

        } catch (HibernateException e) {
            logger.error("Taxi can not be active ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method activeTaxiById() ", e);
            rollback(transaction);
        }

        return success;
    }


    /**
     * Inserts (save true) or updates (save false) the whole Taxi entity, after replacing its
     * color, customer, vehicle and driver with objects built from the given ids. The taxi argument
     * itself is changed and keeps those changes even when the write fails. Returns true only after
     * the commit.
     */
    public boolean addTaxi(Taxi taxi,
                           String userId,
                           boolean save,
                           String vehicleId,
                           String driverId,
                           String customerId,
                           String colorId) {

        logger.info("addTaxi");

        boolean success = false;
        Transaction transaction = null;

        try {

            // These references are set before the session is opened, so an exception thrown before
            // beginTransaction reaches the catch blocks with transaction still null.
            taxi.setColor(new Color(colorId));
            taxi.setCustomer(new Person(customerId));
            taxi.setVehicle(new Vehicle(vehicleId));

            User user = new User(userId, "");

            Person driver = null;
            // A null or empty driverId leaves the taxi without a driver. For example, driverId ""
            // stores a null driver, while any non-empty id stores a Person built from that id.
            if (null != driverId && !"".equals(driverId)) {
                driver = new Person(driverId);
                taxi.setDriver(driver);
            } else taxi.setDriver(driver);

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            // The save path sets createdBy and leaves the new id to session.save. The update path
            // sets lastUpdatedBy and needs the taxi to carry the id of an existing row.
            if (save) {
                taxi.setCreatedBy(user);
                session.save(taxi);
                transaction.commit();
                logger.info("Taxi saved " + taxi.getId());
            } else {
                taxi.setLastUpdatedBy(user);
                session.update(taxi);
                transaction.commit();
                logger.info("Taxi updated " + taxi.getId());
            }

            success = true;

        } catch (HibernateException e) {
            logger.error("Taxi can not be added ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method addTaxi() ", e);
            rollback(transaction);
        }

        return success;
    }


    /**
     * Returns all vehicles as id and name projections for a selection list, without any filter; it
     * needs a Vehicle constructor that takes id and name.
     */
    public List<Vehicle> fillVehicleComboBox() {

        Transaction transaction = null;
        List<Vehicle> result = null;

        try {

            logger.info("Searching all vehicles to select..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Vehicle> criteria = builder.createQuery(Vehicle.class);
            Root<Vehicle> root = criteria.from(Vehicle.class);

            Path<String> idPath = root.get("id");
            Path<String> namePath = root.get("name");

            criteria.select(builder.construct(Vehicle.class, idPath, namePath));

            result = session.createQuery(criteria).getResultList();

            transaction.commit();

            logger.info("Total of vehicles found for ComboBox: " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of vehicles for ComboBox ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillVehicleComboBox of Taxi", e);
        }

        return result;
    }


    /**
     * Returns active persons of type DRIVER, projected to id and the four name parts. It includes
     * drivers who already have a taxi, unlike findAllActiveDriversWithoutTaxi.
     */
    public List<Person> fillDriversComboBox() {

        Transaction transaction = null;
        List<Person> result = null;

        try {

            logger.info("Searching all drivers to select..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Person> criteria = builder.createQuery(Person.class);
            Root<Person> root = criteria.from(Person.class);

            Path<String> idPath = root.get("id");
            Path<String> firstNamePath = root.get("firstName");
            Path<String> secondNamePath = root.get("secondName");
            Path<String> lastNamePath = root.get("lastName");
            Path<String> middleNamePath = root.get("middleName");

            criteria.select(builder.construct(Person.class, idPath, firstNamePath,
                        secondNamePath, lastNamePath, middleNamePath));

            // Predicates passed together to where are combined with AND, so both personType and
            // active must match. The inner builder.and with a single argument adds nothing beyond
            // the active test.
            criteria.where(builder.equal(root.get("personType"), PersonType.DRIVER),
                    builder.and(builder.equal(root.get("active"), Boolean.TRUE)));

            result = session.createQuery(criteria).getResultList();

            transaction.commit();

            logger.info("Total of drivers found for ComboBox: " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of drivers for ComboBox ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillDriversComboBox of Taxi", e);
        }

        return result;
    }

    /**
     * Returns active drivers that no taxi's driver field refers to. The left join pairs every
     * person with any taxi they drive; keeping only rows where taxi.driver is null leaves persons
     * with no such taxi. The driver of a soft-deleted taxi counts as free again, because
     * deleteTaxiById clears the driver.
     */
    public List<Person> findAllActiveDriversWithoutTaxi() {

        Transaction transaction = null;
        List<Person> result = null;

        try {

            logger.info("Searching all drivers to select..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            // language=HQL
            String hql =
                    "SELECT person FROM " + Person.class.getSimpleName() + " person "
                    + "LEFT JOIN " + Taxi.class.getSimpleName() + " taxi ON "
                    + "person.id = taxi.driver"
                    + " WHERE "
                    + "     taxi.driver"
                    + " IS NULL "
                    + "     AND person.personType"
                    + " = :personType"
                    + "      AND person.active"
                    + " = :active";

            Query query = session.createQuery(hql, Person.class);

            // The enum constant is bound as a parameter, so Hibernate converts it to the stored
            // personType form.
            query.setParameter("personType", PersonType.DRIVER);
            query.setParameter("active", true);

            result = query.getResultList();

            transaction.commit();

            logger.info("Total of find All Active Drivers Without found for ComboBox: " + (null == result ?
                        -1 :
                        result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of find All Active Drivers Without Taxi ComboBox ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllActiveDriversWithoutTaxi of Taxi", e);
        }

        return result;
    }

    /**
     * Location variant: returns drivers with no taxi whose blackList is null or DISABLED and whose
     * own location id equals idLocation. It does not test person.active, so inactive drivers are
     * returned as well.
     */
    public List<Person> findAllActiveAndBancaDriversWithoutTaxi(String idLocation) {

        Transaction transaction = null;
        List<Person> result = null;

        try {

            logger.info("Searching all drivers to select..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            // language=HQL
            String hql =
                    "SELECT person FROM " + Person.class.getSimpleName() + " person "
                    + "LEFT JOIN " + Taxi.class.getSimpleName() + " taxi ON "
                    + "person.id = taxi.driver"
                    + " WHERE "
                    + "     taxi.driver"
                    + " IS NULL "
                    + "     AND person.personType"
                    + " = :personType"
                    + " AND (person.blackList"
                    + " IS NULL OR person.blackList = 'DISABLED') "
                    + "AND person.location"
                    + ".id"
                    + " = :idLocation";

            Query query = session.createQuery(hql, Person.class);

            query.setParameter("personType", PersonType.DRIVER);
            query.setParameter("idLocation", idLocation);

            result = query.getResultList();

            transaction.commit();

            logger.info("Total of find All Active Drivers Without found for ComboBox: " + (null == result ?
                        -1 :
                        result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of find All Active Drivers Without Taxi ComboBox ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllActiveDriversWithoutTaxi of Taxi", e);
        }

        return result;
    }

    /**
     * Returns services linked to any active contract of the given taxi, joining contract to link
     * row to service. There is no distinct, so a service linked to two active contracts of the
     * taxi comes back twice.
     */
    public List<Service> findAllActiveService(String idTaxi) {

        Transaction transaction = null;
        List<Service> result = null;

        try {

            logger.info("Searching all services to select..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            // language=HQL
            String hql =
                    "select srvc from " + Contract.class.getSimpleName() + " cntrct "
                    + "inner join " + ContractHasService.class.getSimpleName() + " chs "
                    + "on cntrct = chs.contract "
                    + "inner join " + Service.class.getSimpleName() + " srvc "
                    + "on chs.service = srvc "
                    + "where cntrct.taxi.id = :idTaxi "
                    + "and cntrct.active = 1";

            Query query = session.createQuery(hql, Service.class);
            query.setParameter("idTaxi", idTaxi);

            result = query.getResultList();

            transaction.commit();

            logger.info("Total of find All Service: " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of find All Active Service", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllActiveService of Taxi", e);
        }

        return result;
    }

    /**
     * Invoice projection of one taxi: the same fields as getTaxiById without the driver, so it
     * needs its own twelve-argument Taxi constructor in this order.
     */
    public Taxi getTaxiByIdInvoice(String taxiId) {

        Transaction transaction = null;
        Taxi result = null;

        try {

            logger.info("Searching taxi by id..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            Root<Taxi> root = criteria.from(Taxi.class);

            Path<String> idPath = root.get("id");
            Path<String> economicNumberPath = root.get("economicNumber");
            Path<String> customerPath = root.get("customer");
            Path<String> vehiclePath = root.get("vehicle");
            Path<String> colorPath = root.get("color");
            Path<String> placaPath = root.get("placa");
            Path<String> serialNumberPath = root.get("serialNumber");
            Path<String> motorNmumberPath = root.get("motorNmumber");
            Path<String> commentsPath = root.get("comments");
            Path<String> yearPath = root.get("year");
            Path<String> insuranceNumber = root.get("insuranceNumber");
            Path<Date> insuranceEndDate = root.get("insuranceEndDate");

            criteria.select(builder.construct(Taxi.class, idPath, economicNumberPath,
                        customerPath, vehiclePath, colorPath, placaPath, serialNumberPath,
                        motorNmumberPath, commentsPath, yearPath, insuranceNumber, insuranceEndDate));

            criteria.where(builder.equal(root.get("id"), taxiId));

            // uniqueResult gives null when the id matches nothing. If the id matched several rows
            // it would throw, which the catch blocks turn into a null return.
            result = session.createQuery(criteria).uniqueResult();

            transaction.commit();

            logger.info("Taxi founds");

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load taxi object ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method getTaxiById of Taxi", e);
        }

        return result;
    }

    /**
     * Returns all persons of type CUSTOMER as id and name projections; unlike the driver list,
     * there is no active filter.
     */
    public List<Person> fillCustomersComboBox() {

        Transaction transaction = null;
        List<Person> result = null;

        try {

            logger.info("Searching all customers to select..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Person> criteria = builder.createQuery(Person.class);
            Root<Person> root = criteria.from(Person.class);

            Path<String> idPath = root.get("id");
            Path<String> firstNamePath = root.get("firstName");
            Path<String> secondNamePath = root.get("secondName");
            Path<String> lastNamePath = root.get("lastName");
            Path<String> middleNamePath = root.get("middleName");

            criteria.select(builder.construct(Person.class, idPath, firstNamePath,
                        secondNamePath, lastNamePath, middleNamePath));

            criteria.where(builder.equal(root.get("personType"), PersonType.CUSTOMER));

            result = session.createQuery(criteria).getResultList();

            transaction.commit();

            logger.info("Total of customers found for ComboBox: " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of customers for ComboBox ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillCustomersComboBox of Taxi", e);
        }

        return result;
    }


    /**
     * Returns all colors as id and name projections for a selection list; it needs a Color
     * constructor that takes those two values.
     */
    public List<Color> fillColorsComboBox() {

        Transaction transaction = null;
        List<Color> result = null;

        try {

            logger.info("Searching all colors to select..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Color> criteria = builder.createQuery(Color.class);
            Root<Color> root = criteria.from(Color.class);

            Path<String> idPath = root.get("id");
            Path<String> namePath = root.get("name");

            criteria.select(builder.construct(Color.class, idPath, namePath));

            result = session.createQuery(criteria).getResultList();

            transaction.commit();

            logger.info("Total of colors found for ComboBox: " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of colors for ComboBox ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillColorsComboBox of Taxi", e);
        }

        return result;
    }

    /**
     * Thirteen-value projection of one taxi, including its driver, built through a matching Taxi
     * constructor. Fields outside this list, such as km, payment values or location, are not read
     * by this query. Returns null when the id matches nothing.
     */
    public Taxi getTaxiById(String taxiId) {

        Transaction transaction = null;
        Taxi result = null;

        try {

            logger.info("Searching taxi by id..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            Root<Taxi> root = criteria.from(Taxi.class);

            Path<String> idPath = root.get("id");
            Path<String> economicNumberPath = root.get("economicNumber");
            Path<String> driverPath = root.get("driver");
            Path<String> customerPath = root.get("customer");
            Path<String> vehiclePath = root.get("vehicle");
            Path<String> colorPath = root.get("color");
            Path<String> placaPath = root.get("placa");
            Path<String> serialNumberPath = root.get("serialNumber");
            Path<String> motorNmumberPath = root.get("motorNmumber");
            Path<String> commentsPath = root.get("comments");
            Path<String> yearPath = root.get("year");
            Path<String> insuranceNumber = root.get("insuranceNumber");
            Path<Date> insuranceEndDate = root.get("insuranceEndDate");

            criteria.select(builder.construct(Taxi.class, idPath, economicNumberPath, driverPath,
                        customerPath, vehiclePath, colorPath, placaPath, serialNumberPath,
                        motorNmumberPath, commentsPath, yearPath, insuranceNumber, insuranceEndDate));

            criteria.where(builder.equal(root.get("id"), taxiId));

            result = session.createQuery(criteria).uniqueResult();

            transaction.commit();

            logger.info("Taxi founds");

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load taxi object ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method getTaxiById of Taxi", e);
        }

        return result;
    }

    /**
     * Report projection: the invoice fields plus km and paymentCar, fourteen values, again without
     * the driver. km is read as a Float and paymentCar as a Double, so the constructor must accept
     * those types in those positions.
     */
    public Taxi getTaxiByIdReport(String taxiId) {

        Transaction transaction = null;
        Taxi result = null;

        try {

            logger.info("Searching taxi by id..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            Root<Taxi> root = criteria.from(Taxi.class);

            Path<String> idPath = root.get("id");
            Path<String> economicNumberPath = root.get("economicNumber");
            Path<String> customerPath = root.get("customer");
            Path<String> vehiclePath = root.get("vehicle");
            Path<String> colorPath = root.get("color");
            Path<String> placaPath = root.get("placa");
            Path<String> serialNumberPath = root.get("serialNumber");
            Path<String> motorNmumberPath = root.get("motorNmumber");
            Path<String> commentsPath = root.get("comments");
            Path<String> yearPath = root.get("year");
            Path<String> insuranceNumber = root.get("insuranceNumber");
            Path<Date> insuranceEndDate = root.get("insuranceEndDate");
            Path<Float> kmPath = root.get("km");
            Path<Double> paymentCarPath = root.get("paymentCar");

            criteria.select(builder.construct(Taxi.class, idPath, economicNumberPath,
                        customerPath, vehiclePath, colorPath, placaPath, serialNumberPath,
                        motorNmumberPath, commentsPath, yearPath, insuranceNumber, insuranceEndDate,
                        kmPath, paymentCarPath));

            criteria.where(builder.equal(root.get("id"), taxiId));

            result = session.createQuery(criteria).uniqueResult();

            transaction.commit();

            logger.info("Taxi founds");

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load taxi object ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method getTaxiById of Taxi", e);
        }

        return result;
    }

    /**
     * The only lookup here that loads the full mapped Taxi entity rather than a projection. It
     * finds the row by primary key with session.get, which returns null when no row has that id.
     */
    public Taxi getTaxiDetailsByTaxiId(String taxiId) {

        Transaction transaction = null;
        Taxi result = null;

        try {

            logger.info("Searching taxi by id..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            result = session.get(Taxi.class, taxiId);

            transaction.commit();

            logger.info("Taxi founds");

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load taxi object ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method getTaxiById of Taxi", e);
        }

        return result;
    }

    /**
     * Overwrites most editable taxi columns in one bulk update keyed by taxi.getId(). Scalar
     * values come from the taxi argument, while vehicle, customer, driver and color references are
     * built from the id parameters. The active flag, location, platform, week days and audit
     * fields are not touched. Commits only if exactly one row changed.
     */
    public boolean updateTaxiById(Taxi taxi,
                                  String vehicleId,
                                  String driverId,
                                  String customerId,
                                  String colorId) {

        logger.info("updateTaxiById");

        boolean success = false;
        Transaction transaction = null;

        try {

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            CriteriaUpdate<Taxi> update = builder.createCriteriaUpdate(Taxi.class);

            Root<Taxi> rootPerson = update.from(Taxi.class);

            // Each set below writes the taxi's value even when it is null, so the caller must fill
            // all these fields, not only the changed ones; paymentCar is the one exception.
            update.set("placa", taxi.getPlaca());
            update.set("economicNumber", taxi.getEconomicNumber());
            update.set("serialNumber", taxi.getSerialNumber());
            update.set("motorNmumber", taxi.getMotorNmumber());
            update.set("comments", taxi.getComments());
            update.set("year", taxi.getYear());
            update.set("km", taxi.getKm());
            update.set("kmMaintenance", taxi.getKmMaintenance());
            update.set("payDay", taxi.getPayDay());
            update.set("paySaving", taxi.getPaySaving());
            update.set("adeudo", taxi.getAdeudo());
            update.set("payAccident", taxi.getPayAccident());
            // A null paymentCar keeps the stored value instead of writing null.
            if (null != taxi.getPaymentCar()) {
                update.set("paymentCar", taxi.getPaymentCar());
            }
            update.set("vehicle", new Vehicle(vehicleId));
            update.set("customer", new Person(customerId));
            // Uses the same driver rule as addTaxi: a null or empty driverId clears the driver in
            // the same update.
            if (null != driverId && !"".equals(driverId)) {
                update.set("driver", new Person(driverId));
            } else update.set("driver", null);

            update.set("color", new Color(colorId));
            update.set("insuranceNumber", taxi.getInsuranceNumber());
            update.set("insuranceEndDate", taxi.getInsuranceEndDate());
            update.set("insuranceName", taxi.getInsuranceName());
            update.set("insuranceCobertura", taxi.getInsuranceCobertura());
            update.set("gps", taxi.getGps());
            update.set("apc", taxi.getApc());
            update.set("gpsNumber", taxi.getGpsNumber());
            update.set("workDays", taxi.getWorkDays());

            update.where(builder.equal(rootPerson.get("id"),
                        taxi.getId()));

            int total = session.createQuery(update).executeUpdate();

            // The commit sits inside the one-row branch, so a missing id (total 0) discards every
            // set above.
            if (1 == total) {
                logger.info("Taxi updated taxi_id: " + taxi.getId());
                transaction.commit();
                success = true;
            } else {
                logger.error("Taxi can not be updated " + taxi.getId());
                transaction.rollback();
            }

        } catch (HibernateException e) {
            logger.error("Taxi cannot be updated " + taxi.getId(), e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updateTaxiById(" + taxi.getId() + ") ", e);
            rollback(transaction);
        }

        return success;
    }

    /**
     * Saves a contract and one ContractHasService link per service in a single transaction, so a
     * failure on any link rolls back the contract as well. With three services that is one
     * contract insert and three link inserts. An empty list saves only the contract, and a null
     * list throws inside the try and returns false.
     */
    public boolean saveContract(Contract contract, List<Service> services) {

        logger.info("updateTaxiById");

        boolean success = false;
        Transaction transaction = null;

        try {

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            // The contract is saved first because each link's composite id is built from
            // contract.getId(), which has to be set by this save.
            session.save(contract);

            services.forEach(service -> {
                // The key pairs the contract id with the service id. The same service listed twice
                // gives two links with one identifier, which Hibernate rejects, rolling back the
                // whole save.
                ContractHasServiceId id = new ContractHasServiceId(contract.getId(), service.getId());
                session.save(new ContractHasService(id));
            });

            transaction.commit();

            success = true;
            logger.info("Contract saved");

        } catch (HibernateException e) {
            logger.error("Taxi cannot be saved " + contract, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method saveContract(" + contract + ") ", e);
            rollback(transaction);
        }

        return success;
    }

    /**
     * Gathers the link rows of every given contract, running one query per contract and appending
     * its results. An empty set runs no query and returns an empty list. The list is never null:
     * on failure it is returned holding whatever earlier contracts added.
     */
    public List<ContractHasService> getAllContractsForTaxi(Set<Contract> contracts) {

        logger.info("getAllContractsForTaxi");

        Transaction transaction = null;
        List<ContractHasService> contractHasServices = new ArrayList<>();

        try {

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            CriteriaQuery<ContractHasService> query = builder.createQuery(ContractHasService.class);

            Root<ContractHasService> root = query.from(ContractHasService.class);

            // where replaces the previous restriction on each pass, so the single CriteriaQuery is
            // reused with only the current contract's condition. Results follow the set's
            // iteration order.
            contracts.forEach(contract -> {
                query.where(builder.equal(root.get("contract"), contract));
                contractHasServices.addAll(session.createQuery(query).getResultList());
            });

            transaction.commit();

            logger.info("Contract loaded");

        } catch (HibernateException e) {
            logger.error("Contracts cannot be loaded ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getAllContractsForTaxi(" + contracts + ") ", e);
            rollback(transaction);
        }

        return contractHasServices;
    }

    /**
     * Hard delete of one contract: first its ContractHasService rows, then the contract row, both
     * in one transaction. The counts are only logged, so an unknown contract still commits and
     * returns true.
     */
    public boolean deleteContractAndContractDetailsById(Contract contract) {

        logger.info("deleteContractAndContractDetailsById");

        boolean success = false;
        Transaction transaction = null;

        try {

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            CriteriaDelete<ContractHasService> delete = builder.createCriteriaDelete(ContractHasService.class);

            Root<ContractHasService> root = delete.from(ContractHasService.class);

            // The links are removed before the contract so that no link row is left pointing at a
            // contract that no longer exists.
            delete.where(builder.equal(root.get("contract"), contract));

            int total = session.createQuery(delete).executeUpdate();

            logger.info("ContractHasService total: " + total);

            CriteriaDelete<Contract> deleteContract = builder.createCriteriaDelete(Contract.class);

            Root<Contract> rootContract = deleteContract.from(Contract.class);

            deleteContract.where(builder.equal(rootContract.get("id"), contract.getId()));

            // total is reused, so the second log line counts contract rows: 1 for an existing id
            // and 0 otherwise.
            total = session.createQuery(deleteContract).executeUpdate();

            logger.info("Contract total: " + total);

            transaction.commit();

            logger.info("Contract deleted");

            success = true;

        } catch (HibernateException e) {
            logger.error("Contract cannot be deleted ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method deleteContractAndContractDetailsById(" + contract + ") ", e);
            rollback(transaction);
        }

        return success;
    }

    /**
     * Writes the platform and the seven day flags of one taxi, and stamps lastUpdatedBy but not
     * lastUpdatedOn. Returns false unless exactly one row changed.
     */
    public boolean updateWeekWorkTaxiById(String taxiId,
                                          String userId,
                                          PlatformType platform,
                                          boolean monday,
                                          boolean tuesday,
                                          boolean wednesday,
                                          boolean thursday,
                                          boolean friday,
                                          boolean saturday,
                                          boolean sunday) {

        logger.info("updateWeekWorkTaxiById");

        boolean success = false;
        Transaction transaction = null;

        try {

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            CriteriaUpdate<Taxi> update = builder.createCriteriaUpdate(Taxi.class);

            Root<Taxi> rootUpdate = update.from(Taxi.class);

            update.set("platform", platform);

            // Each boolean is stored as a BasicType, true as ENEBLED and false as DISABLED. For
            // example, monday=true and sunday=false store monday ENEBLED and sunday DISABLED.
            update.set("monday", monday ? BasicType.ENEBLED : BasicType.DISABLED);
            update.set("tuesday", tuesday ? BasicType.ENEBLED : BasicType.DISABLED);
            update.set("wednesday", wednesday ? BasicType.ENEBLED : BasicType.DISABLED);
            update.set("thursday", thursday ? BasicType.ENEBLED : BasicType.DISABLED);
            update.set("friday", friday ? BasicType.ENEBLED : BasicType.DISABLED);
            update.set("saturday", saturday ? BasicType.ENEBLED : BasicType.DISABLED);
            update.set("sunday", sunday ? BasicType.ENEBLED : BasicType.DISABLED);

            update.set("lastUpdatedBy", new User(userId, ""));

            update.where(builder.equal(rootUpdate.get("id"), taxiId));

            int total = session.createQuery(update).executeUpdate();

            if (1 == total) {
                transaction.commit();
                success = true;
                logger.info("Taxi " + taxiId + " week work updated");
            } else {
                transaction.rollback();
                logger.error("Error: Taxi " + taxiId + " week work wasnot updated");
            }

        } catch (HibernateException e) {
            logger.error("Taxi week work can not be updated ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updateWeekWorkTaxiById() ", e);
            rollback(transaction);
        }

        return success;
    }

    /**
     * Returns a Taxi built from only the driver of the matching taxi, through a single-argument
     * Taxi constructor; no other field of that Taxi is read by this query. Returns null when the
     * id matches no taxi.
     */
    public Taxi getDriverByTaxiId(String taxiId) {

        Transaction transaction = null;
        Taxi result = null;

        try {

            logger.info("Searching driver  by id..");

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            Root<Taxi> root = criteria.from(Taxi.class);

            Path<Person> driver = root.get("driver");

            criteria.select(builder.construct(Taxi.class, driver));

            criteria.where(builder.equal(root.get("id"), taxiId));

            result = session.createQuery(criteria).uniqueResult();

            transaction.commit();

            logger.info("getDriverByTaxiId founds");

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load getDriverByTaxiId object ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method getDriverByTaxiId of Taxi", e);
        }

        return result;
    }

    /**
     * Moves one taxi to another location by writing a Location built from locationId; no audit
     * fields are set. Returns false unless exactly one row changed.
     */
    public boolean updateLocationByTaxi(String taxiId, String locationId) {

        logger.info("updateLocationByTaxi");

        boolean success = false;
        Transaction transaction = null;

        try {

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            CriteriaUpdate<Taxi> update = builder.createCriteriaUpdate(Taxi.class);

            Root<Taxi> rootUpdate = update.from(Taxi.class);

            // Only the location reference changes. The location finders above compare
            // taxi.location.id, so after the commit the taxi shows up under the new location.
            update.set("location", new Location(locationId));

            update.where(builder.equal(rootUpdate.get("id"), taxiId));

            int total = session.createQuery(update).executeUpdate();

            if (1 == total) {
                transaction.commit();
                success = true;
                logger.info("Taxi " + taxiId + " active");
            } else {
                transaction.rollback();
                logger.error("Error taxiId acrtive total: " + taxiId);
            }

        } catch (HibernateException e) {
            logger.error("taxiId can not be updated ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updateLocationByTaxi() ", e);
            rollback(transaction);
        }

        return success;
    }
}

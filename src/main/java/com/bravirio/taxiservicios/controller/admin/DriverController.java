/*
 * Writes changes to driver and customer Person rows and reads the list views shown for them. Each
 * method takes the current session from HibernateUtil's factory, begins a transaction, commits on
 * success and passes failures to the inherited rollback helper, so callers get a boolean or a null
 * result instead of an exception. Single-person updates are JPA criteria bulk updates keyed by the
 * person id, and they commit only when exactly one row changes. Deactivating a driver chains
 * several steps: find the driver's taxi, unlink the driver from all taxis, write release records
 * through ReleaseResourceController, then mark the person inactive, each step in its own
 * transaction. Most list queries return null on failure, while the native customer report returns
 * an empty or partly filled list.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.util.DateWrapper;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.FinancingDriver;
import com.bravirio.taxiservicios.model.admin.Reference;
import com.bravirio.taxiservicios.model.admin.ReleaseResource;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.view.DriverInactiveAndBlackListView;
import com.bravirio.taxiservicios.model.view.PersonListCustomerFinancingView;
import com.bravirio.taxiservicios.model.view.PersonListFinancingView;
import com.bravirio.taxiservicios.model.view.PersonListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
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
 * The logger field and the report SQL are instance fields written near the middle and the end of
 * the class, but both are set at construction, so every method can use them wherever they appear
 * in the source.
 */
public class DriverController extends GenericPersonController implements Serializable {

    private static final long serialVersionUID = -6265444716269535946L;

    /**
     * Stores the blacklist reason, debt amount and updating user for one person in a single bulk
     * update. Unlike the other update methods here, it leaves lastUpdatedOn as stored. A bulk
     * update goes straight to the database, so a Person already loaded in this session keeps its
     * old values.
     */
    public boolean editBlackListDriver(String id, String blackListDescription, Float adeudo, User lastUpdatedBy) {
        boolean success = false;
        Transaction transaction = null;
        // transaction stays null if getting the session or beginning the transaction throws, and
        // that null is what reaches rollback in the catch blocks.
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);
            Root<Person> rootPerson = update.from(Person.class);

            update.set("blackListDescription", blackListDescription);
            update.set("adeudo", adeudo);
            update.set("lastUpdatedBy", lastUpdatedBy);
            update.where(builder.equal(rootPerson.get("id"), id));

            // Matching on id should touch at most one row. Committing only when the count is
            // exactly 1 means an unknown id (count 0) rolls back and returns false instead of
            // reporting success.
            int total = session.createQuery(update).executeUpdate();
            if (1 == total) {
                logger.info("Person updated employe_id: " + id);
                transaction.commit();
                success = true;
            } else {
                logger.error("Person can not be updated " + id);
                transaction.rollback();
            }
        } catch (HibernateException e) {
            logger.error("Person cannot be updated " + id, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method editBlackListDriver(" + id + ") ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Updates a person's names, dates, debt, juridico value and location. It stamps lastUpdatedBy
     * with the user found by userName and lastUpdatedOn with the current time. The user lookup and
     * the update share one transaction, so a failure in either leaves the row unchanged and
     * returns false.
     */
    public boolean updatePersonById(String firstName,
            String secondName, String lastName, String middleName,
            Date birthdate, Date admissionDate, String personId,
            String userName, float adeudo, String locationId, BasicType juridico) {
        logger.info("updateEmployeeById");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<User> criteria = builder.createQuery(User.class);
            Root<User> root = criteria.from(User.class);
            Path<String> idPath = root.get("id");
            Path<String> userNamePath = root.get("userName");
            // Builds the User through its (id, userName) constructor instead of loading the whole
            // entity, which is enough for the lastUpdatedBy reference set below.
            criteria.select(builder.construct(User.class, idPath, userNamePath));
            criteria.where(builder.equal(root.get("userName"), userName));
            // uniqueResult gives null when no user has this name, and lastUpdatedBy is then
            // written as null. Two users sharing the name make it throw, and the catch turns that
            // into a rollback and false.
            User user = session.createQuery(criteria).uniqueResult();
            builder = session.getCriteriaBuilder();
            CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);
            Root<Person> rootPerson = update.from(Person.class);
            update.set("firstName", firstName);
            update.set("secondName", secondName);
            update.set("lastName", lastName);
            update.set("middleName", middleName);
            update.set("birthdate", birthdate);
            update.set("admissionDate", admissionDate);
            update.set("lastUpdatedBy", user);
            update.set("lastUpdatedOn", new Date());
            update.set("adeudo", adeudo);
            update.set("juridico", juridico);
            // A Location built from the id alone supplies the key for the foreign-key column. Its
            // other fields are not needed by the update.
            update.set("location", new Location(locationId));
            update.where(builder.equal(rootPerson.get("id"), personId));

            // Same rule as the other single-person updates: exactly one changed row commits, and
            // any other count rolls back.
            int total = session.createQuery(update).executeUpdate();
            if (1 == total) {
                logger.info("Person updated employe_id: " + personId);
                transaction.commit();
                success = true;
            } else {
                logger.error("Person can not be updated " + personId);
                transaction.rollback();
            }
        } catch (HibernateException e) {
            logger.error("Person cannot be updated " + personId, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updatePersonById(" + personId + ") ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Instance logger. It is created with each controller object, before any method can run.
     */
    final Logger logger = LogManager.getLogger(DriverController.class);

    /**
     * Stores the ife, license and license expiry date on one driver's Person row. The updater
     * arrives only as an id and is wrapped in a User with an empty name, which is enough for the
     * lastUpdatedBy foreign key.
     */
    public boolean updateDriverCardDetails(String ife, String license, Date expirationLicense, String driverId, String userId) {
        logger.info("updateDriverCardDetails");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);
            Root<Person> root = update.from(Person.class);
            update.set("ife", ife);
            update.set("license", license);
            update.set("expirationLicenseDate", expirationLicense);
            update.set("lastUpdatedBy", new User(userId, ""));
            update.set("lastUpdatedOn", new Date());
            update.where(builder.equal(root.get("id"), driverId));
            // A count of 1 commits. A count of 0, for example a driverId with no row, rolls back
            // and returns false.
            int total = session.createQuery(update).executeUpdate();
            if (1 == total) {
                transaction.commit();
                success = true;
                logger.info("Driver card details updated");
            } else {
                transaction.rollback();
                logger.error("Driver card details can't updated");
            }
        } catch (HibernateException e) {
            logger.error("Driver card details cannot be updated " + driverId, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method saveOrUpdateDriverCardDetails(" + driverId + ") ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Stores the endorsement name, parentesco and phone directly on the driver's own Person row,
     * so each driver carries one set of these fields. It handles the updater and lastUpdatedOn the
     * same way as updateDriverCardDetails.
     */
    public boolean updateDriverAvalDetails(String name, String parentesco, String phone, String driverId, String userId) {
        logger.info("updateDriverAvalDetails");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);
            Root<Person> root = update.from(Person.class);
            update.set("nameEndorsement", name);
            update.set("parentescoEndorsement", parentesco);
            update.set("phoneEndorsement", phone);
            update.set("lastUpdatedBy", new User(userId, ""));
            update.set("lastUpdatedOn", new Date());
            update.where(builder.equal(root.get("id"), driverId));
            int total = session.createQuery(update).executeUpdate();
            if (1 == total) {
                transaction.commit();
                success = true;
                logger.info("Driver aval details updated");
            } else {
                transaction.rollback();
                logger.error("Driver aval details can't updated");
            }
        } catch (HibernateException e) {
            logger.error("Driver aval details cannot be updated " + driverId, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updateDriverAvalDetails(" + driverId + ") ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Inserts every reference (save true) or updates every reference (save false) inside one
     * transaction, so an exception on any element rolls back the whole batch. An empty list
     * commits nothing and still returns true. A null list throws inside the try, is caught by the
     * generic catch, and returns false.
     */
    public boolean saveOrUpdateReference(List<Reference> references, boolean save) {
        logger.info("saveOrUpdateReference");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            if (save) {
                // New references get createdOn here, and every other field is saved as the caller
                // set it. Nothing is flushed until the single commit after the loop.
                references.forEach((reference) -> {
                    reference.setCreatedOn(new Date());
                    session.save(reference);
                    logger.info("Driver references " + reference + " before commit and save");
                });
            } else {
                CriteriaBuilder builder = session.getCriteriaBuilder();
                // Each reference is matched by its own id. The row count is not checked, so an id
                // with no matching row changes nothing and the batch still commits and returns
                // true.
                references.forEach((reference) -> {
                    CriteriaUpdate<Reference> update = builder.createCriteriaUpdate(Reference.class);
                    Root<Reference> root = update.from(Reference.class);
                    update.set("completeName", reference.getCompleteName());
                    update.set("completeAddress", reference.getCompleteAddress());
                    update.set("phone", reference.getPhone());
                    update.set("referenceType", reference.getReferenceType());
                    update.set("lastUpdatedBy", reference.getLastUpdatedBy());
                    update.set("lastUpdatedOn", new Date());
                    update.where(builder.equal(root.get("id"), reference.getId()));
                    session.createQuery(update).executeUpdate();
                    logger.info("Driver references " + reference + " before commit and update");
                });
            }
            transaction.commit();
            success = true;
            logger.info("Driver references saved");
        } catch (HibernateException e) {
            logger.error("Driver references details cannot be updated " + references, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method saveOrUpdateReference(" + references + ") ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Deactivates a driver in order: remember the driver's taxi, unlink the driver from every
     * taxi, record release resources for the driver and that taxi, then set active to false. The
     * unlinking and the release records commit in their own transactions before the final update,
     * so if the final update fails they stay in place while the method returns false. If unlinking
     * fails, none of the later steps run.
     */
    public boolean updateStatusDriverAndRemoveFromTaxi(String personId, User user) {
        logger.info("deletePersonById");
        boolean success = false;
        Transaction transaction = null;
        try {
            // A Person holding only the id is enough to bind the driver parameter in the taxi
            // queries.
            Person driver = new Person(personId);
            // Must run before the unlink, because afterwards no taxi refers to this driver and the
            // lookup would return null.
            Taxi taxi = findTaxiByDriver(driver);
            if (removeDriverFromTaxi(driver)) {
                ReleaseResourceController releaseResourceController = new ReleaseResourceController();
                // Release records are written only when this check returns false. Otherwise the
                // method goes straight to the deactivation update.
                if (!releaseResourceController.findReleaseResourcesByIdAndActiveStatus(personId, GenericEnumType.ENABLED, true)) {
                    Date date = DateWrapper.getTodayMXTime();
                    // One getTodayMXTime value fills both date arguments, and the record gets a
                    // fresh random UUID string as its id.
                    ReleaseResource resource = new ReleaseResource(UUID.randomUUID().toString(), driver, date, GenericEnumType.ENABLED, user, date);
                    // The taxi's record is written only if the driver's record saved and a taxi
                    // was found. The result of the taxi save is not checked.
                    if (releaseResourceController.saveReleaseResource(resource)) {
                        if (null != taxi) {
                            resource = new ReleaseResource(UUID.randomUUID().toString(), taxi, date, GenericEnumType.ENABLED, user, date);
                            releaseResourceController.saveReleaseResource(resource);
                        }
                    }
                }
                // This session and transaction are separate from those already committed by the
                // helper calls above.
                Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                transaction = session.beginTransaction();
                CriteriaBuilder builder = session.getCriteriaBuilder();
                CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);
                Root<Person> rootUpdate = update.from(Person.class);
                update.set("active", false);
                update.set("lastUpdatedBy", user);
                update.set("lastUpdatedOn", new Date());
                update.where(builder.equal(rootUpdate.get("id"), personId));
                // A count other than one rolls back only this update. The taxi unlink and any
                // release records have already committed.
                int total = session.createQuery(update).executeUpdate();
                if (1 == total) {
                    transaction.commit();
                    success = true;
                    logger.info("Person " + personId + " deleted");
                } else {
                    transaction.rollback();
                    logger.error("Error Person deleted total: " + total);
                }
            }
        } catch (HibernateException e) {
            logger.error("Person can not be deleted ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method deletePersonById() ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Clears the driver from every taxi that points at it: loads those taxis with HQL, sets driver
     * to null and saves each one through session.update. It returns true even when no taxi
     * matches, and false only if something throws.
     */
    private boolean removeDriverFromTaxi(Person driver) {
        logger.info("removeDriverIdFromTaxi");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            String hql = "SELECT t From Taxi t WHERE driver = :driver";
            Query query = session.createQuery(hql, Taxi.class);
            query.setParameter("driver", driver);
            List<Taxi> taxies = query.getResultList();
            // map is used only to null each taxi's driver. forEachOrdered then hands every taxi to
            // session.update, and the changes are written when the transaction commits.
            taxies.stream().map((taxi) -> {
                taxi.setDriver(null);
                return taxi;
            }).forEachOrdered((taxi) -> {
                session.update(taxi);
            });
            transaction.commit();
            success =true;
        } catch (HibernateException e) {
            logger.error("Can not remove Driver Id From Taxi", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method removeDriverIdFromTaxi() ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Returns the taxi assigned to the driver, or null when none matches or the query fails. If
     * more than one taxi has this driver, uniqueResult throws, and the catch turns that into null
     * as well.
     */
    private Taxi findTaxiByDriver(Person driver) {
        logger.info("findTaxiByDriver");
        Taxi taxi = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            String hql = "SELECT t From Taxi t WHERE driver = :driver";
            Query query = session.createQuery(hql, Taxi.class);
            query.setParameter("driver", driver);
            taxi = (Taxi) query.uniqueResult();
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Can not find taxiby driver", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findTaxiByDriver() ", e);
            rollback(transaction);
        }
        return taxi;
    }

    /**
     * Reads PersonListView rows matching both type and location. It returns null rather than an
     * empty list when the query or commit fails, so callers must check for null.
     */
    public List<PersonListView> findListOfPersonsByType(PersonType type, Location location) {
        List<PersonListView> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            String hql = "FROM PersonListView WHERE type = :type AND location = :location";
            results = session.createQuery(hql)
                    .setParameter("type", type)
                    .setParameter("location", location)
                    .getResultList();
            transaction.commit();

        } catch (HibernateException e) {
            logger.error("Can not list of persons", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findListOfPersonsByType() ", e);
            rollback(transaction);
        }
        return results;
    }

    /**
     * Same pattern on the customer financing view, but it filters by the location's id string
     * instead of a Location object. It returns null on failure.
     */
    public List<PersonListCustomerFinancingView> findListOfCustomerByType(PersonType type, String idLocation) {
        List<PersonListCustomerFinancingView> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            String hql = "FROM PersonListCustomerFinancingView WHERE type = :type and location.id = :idLocation";
            results = session.createQuery(hql)
                    .setParameter("type", type)
                    .setParameter("idLocation", idLocation)
                    .getResultList();
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Can not list of persons", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findListOfCustomerByType() ", e);
            rollback(transaction);
        }
        return results;
    }

    /**
     * Like findListOfPersonsByType on the financing view, and also limited to rows whose juridico
     * equals the literal 'DISABLED'.
     */
    public List<PersonListFinancingView> findListOfPersonsByTypeFinancing(PersonType type, Location location) {
        List<PersonListFinancingView> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            String hql = "FROM PersonListFinancingView WHERE type = :type AND location = :location AND juridico = 'DISABLED'";
            results = session.createQuery(hql)
                    .setParameter("type", type)
                    .setParameter("location", location)
                    .getResultList();
            transaction.commit();

        } catch (HibernateException e) {
            logger.error("Can not list of persons", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findListOfPersonsByType() ", e);
            rollback(transaction);
        }
        return results;
    }

    /**
     * Lists rows of the inactive and blacklist view whose blackList value equals the given enum,
     * at the given location. It returns null on failure.
     */
    public List<DriverInactiveAndBlackListView> findListOfInactiveDriversByType(GenericEnumType blackList, Location location) {
        List<DriverInactiveAndBlackListView> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            String hql = "FROM DriverInactiveAndBlackListView WHERE blackList = :blackList AND location = :location";
            results = session.createQuery(hql)
                    .setParameter("blackList", blackList)
                    .setParameter("location", location)
                    .getResultList();
            transaction.commit();

        } catch (HibernateException e) {
            logger.error("Can not list of drivers", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findListOfInactiveDriversByType() ", e);
            rollback(transaction);
        }
        return results;
    }

    /**
     * Inserts one FinancingDriver with session.save in its own transaction. It returns false if
     * the save or the commit throws.
     */
    public boolean saveFinancingDriver(FinancingDriver financingDriver) {
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            session.save(financingDriver);
            transaction.commit();
            success = true;
            logger.info("New record was inserted in FinancingDriver");
        } catch (HibernateException e) {
            logger.error("Can not insert a FinancingDriver event", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method saveFinancingDriver()", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Runs the native MySQL report held in the query field and maps each row into a
     * PersonListCustomerFinancingView by column position. The list starts empty, so a failure
     * before mapping returns an empty list, and a failure while mapping returns the rows mapped so
     * far. The SQL uses :idLocation three times, and the single setParameter binds all of them.
     */
    public List<PersonListCustomerFinancingView> callReportCustomerFinancingQueryMySQL(String idLocation) {
        logger.info("PersonListCustomerFinancingView");
        List<PersonListCustomerFinancingView> list = new ArrayList<>();
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // The SQL returns only active persons with at least one taxi as customer at this
            // location. Its columns in order are id, formatted full name, first HOME number, first
            // MOBILE number, first HOME address, comma-joined economic numbers, admission date and
            // debt. The debt sums adeudo_customer over this location's taxis only, and IF turns a
            // NULL sum into 0. The economic-number list includes the customer's taxis at any
            // location.
            List<Object> rows = session.createNativeQuery(query)
                    .setParameter("idLocation", idLocation)
                    .getResultList();

            // Commits before mapping. The loop below works only on the arrays already returned, so
            // it needs no open transaction.
            transaction.commit();
            for (Object row : rows) {
                Object[] results = (Object[]) row;
                // A null text column becomes "", a null admission date becomes the current date,
                // and a null debt becomes "0". The debt goes through toString and Float.valueOf,
                // so 1500.50 becomes 1500.5f. In the name column the SQL gives each part an
                // uppercase first letter and lowercase rest: first "maria", no second name, last
                // "LOPEZ" and middle "diaz" give "Maria Lopez Diaz", while an empty middle name
                // leaves the trailing space in "Maria Lopez ".
                PersonListCustomerFinancingView pay = new PersonListCustomerFinancingView((null == results[0] ? "" : results[0].toString()),
                        (null == results[1] ? "" : results[1].toString()),
                        (null == results[2] ? "" : results[2].toString()),
                        (null == results[3] ? "" : results[3].toString()),
                        (null == results[4] ? "" : results[4].toString()),
                        (null == results[5] ? "" : results[5].toString()),
                        (null == results[6] ? new Date() : (Date) results[6]),
                        Float.valueOf((null == results[7] ? "0" : results[7].toString())));
                list.add(pay);
            }
            logger.info("Success PersonListCustomerFinancingView");
        } catch (HibernateException e) {
            logger.error("Report PersonListCustomerFinancingView", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method PersonListCustomerFinancingView() ", e);
            rollback(transaction);
        }
        return list;
    }

    // Native MySQL report: active customers with taxis at the given location, their contacts and total debt
    private String query = "SELECT \n"
            + "        p.id AS id,\n"
            + "        CONCAT((CASE\n"
            + "                    WHEN\n"
            + "                        ((p.first_name IS NOT NULL)\n"
            + "                            AND (p.first_name <> ''))\n"
            + "                    THEN\n"
            + "                        CONCAT(SUBSTR(UPPER(p.first_name), 1, 1),\n"
            + "                                SUBSTR(LOWER(p.first_name), 2),\n"
            + "                                ' ')\n"
            + "                    ELSE ''\n"
            + "                END),\n"
            + "                (CASE\n"
            + "                    WHEN\n"
            + "                        ((p.second_name IS NOT NULL)\n"
            + "                            AND (p.second_name <> ''))\n"
            + "                    THEN\n"
            + "                        CONCAT(SUBSTR(UPPER(p.second_name), 1, 1),\n"
            + "                                SUBSTR(LOWER(p.second_name), 2),\n"
            + "                                ' ')\n"
            + "                    ELSE ''\n"
            + "                END),\n"
            + "                (CASE\n"
            + "                    WHEN\n"
            + "                        ((p.last_name IS NOT NULL)\n"
            + "                            AND (p.last_name <> ''))\n"
            + "                    THEN\n"
            + "                        CONCAT(SUBSTR(UPPER(p.last_name), 1, 1),\n"
            + "                                SUBSTR(LOWER(p.last_name), 2),\n"
            + "                                ' ')\n"
            + "                    ELSE ''\n"
            + "                END),\n"
            + "                (CASE\n"
            + "                    WHEN\n"
            + "                        ((p.middle_name IS NOT NULL)\n"
            + "                            AND (p.middle_name <> ''))\n"
            + "                    THEN\n"
            + "                        CONCAT(SUBSTR(UPPER(p.middle_name), 1, 1),\n"
            + "                                SUBSTR(LOWER(p.middle_name), 2))\n"
            + "                    ELSE ''\n"
            + "                END)) AS full_name,\n"
            + "        (SELECT \n"
            + "                cn.contact_number\n"
            + "            FROM\n"
            + "                CONTACT_NUMBER cn\n"
            + "            WHERE\n"
            + "                ((cn.number_type = 'HOME')\n"
            + "                    AND (cn.person_id = p.id)) LIMIT 1) AS contact_number_local,\n"
            + "        (SELECT \n"
            + "                cn.contact_number\n"
            + "            FROM\n"
            + "                CONTACT_NUMBER cn\n"
            + "            WHERE\n"
            + "                ((cn.number_type = 'MOBILE')\n"
            + "                    AND (cn.person_id = p.id)) LIMIT 1) AS contact_number_mobile,\n"
            + "        (SELECT \n"
            + "                a.address_google_maps\n"
            + "            FROM\n"
            + "                ADDRESS a\n"
            + "            WHERE\n"
            + "                ((a.address_type = 'HOME')\n"
            + "                    AND (a.person_id = p.id))LIMIT 1) AS address,\n"
            + "        (SELECT \n"
            + "                GROUP_CONCAT(CONCAT(TAXI.economic_number)\n"
            + "                        SEPARATOR ',')\n"
            + "            FROM\n"
            + "                TAXI\n"
            + "            WHERE\n"
            + "                (TAXI.customer_id = p.id)\n"
            + "            GROUP BY TAXI.customer_id) AS customer_vehicles,\n"
            + "        p.admission_date AS driver_admission_date,\n"
            + "        IF(((SELECT \n"
            + "                    SUM(TAXI.adeudo_customer)\n"
            + "                FROM\n"
            + "                    TAXI\n"
            + "                WHERE\n"
            + "                    (TAXI.customer_id = p.id AND TAXI.id_location = :idLocation)) IS NULL),\n"
            + "            0,\n"
            + "            (SELECT \n"
            + "                    SUM(TAXI.adeudo_customer)\n"
            + "                FROM\n"
            + "                    TAXI\n"
            + "                WHERE\n"
            + "                    (TAXI.customer_id = p.id AND TAXI.id_location = :idLocation))) AS customer_adeudo \n"
            + "    FROM\n"
            + "        PERSON p\n"
            + "    WHERE\n"
            + "        (p.active = 1) AND (SELECT COUNT(t.id) FROM TAXI t where t.id_location = :idLocation AND t.customer_id = p.id) > 0 \n"
            + "    ORDER BY CONCAT((CASE\n"
            + "                WHEN\n"
            + "                    ((p.first_name IS NOT NULL)\n"
            + "                        AND (p.first_name <> ''))\n"
            + "                THEN\n"
            + "                    CONCAT(SUBSTR(UPPER(p.first_name), 1, 1),\n"
            + "                            SUBSTR(LOWER(p.first_name), 2),\n"
            + "                            ' ')\n"
            + "                ELSE ''\n"
            + "            END),\n"
            + "            (CASE\n"
            + "                WHEN\n"
            + "                    ((p.second_name IS NOT NULL)\n"
            + "                        AND (p.second_name <> ''))\n"
            + "                THEN\n"
            + "                    CONCAT(SUBSTR(UPPER(p.second_name), 1, 1),\n"
            + "                            SUBSTR(LOWER(p.second_name), 2),\n"
            + "                            ' ')\n"
            + "                ELSE ''\n"
            + "            END),\n"
            + "            (CASE\n"
            + "                WHEN\n"
            + "                    ((p.last_name IS NOT NULL)\n"
            + "                        AND (p.last_name <> ''))\n"
            + "                THEN\n"
            + "                    CONCAT(SUBSTR(UPPER(p.last_name), 1, 1),\n"
            + "                            SUBSTR(LOWER(p.last_name), 2),\n"
            + "                            ' ')\n"
            + "                ELSE ''\n"
            + "            END),\n"
            + "            (CASE\n"
            + "                WHEN\n"
            + "                    ((p.middle_name IS NOT NULL)\n"
            + "                        AND (p.middle_name <> ''))\n"
            + "                THEN\n"
            + "                    CONCAT(SUBSTR(UPPER(p.middle_name), 1, 1),\n"
            + "                            SUBSTR(LOWER(p.middle_name), 2))\n"
            + "                ELSE ''\n"
            + "            END))";

}

package com.bravirio.taxiservicios.controller.mutual;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.UserStatusType;
import com.bravirio.taxiservicios.model.mutual.MutualClosingDay;
import com.bravirio.taxiservicios.model.mutual.MutualClosingDayDetail;
import com.bravirio.taxiservicios.model.mutual.MutualStableSmallBox;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;

/**
 * Each public method begins and commits its own transaction on the thread's current session. On an
 * exception it logs, calls rollback and returns its default value instead of throwing. Calling one
 * of these methods while a transaction is already open on the same session is not supported.
 */
public class MutualClosingDayController extends ConnectionManager implements Serializable {

    private static final long serialVersionUID = -6732331411572526429L;

    /** Log4j instance */
    final Logger logger = LogManager.getLogger(MutualClosingDayController.class);

    /**
     * Retrieve if exist next paid mutual closing day by created on
     * @param date
     * @return
     */
    public boolean existNextPaidMutualClosingDayByCreatedOn(Date date) {
        logger.info("existNextPaidMutualClosingDayByCreatedOn");
        // Take care of method's result
        boolean success = true;
        // Instance a new transaction
        Transaction transaction = null;
        try {
            // Get current session
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // Getting transaction
            transaction = session.beginTransaction();
            // Retrieving a list of closing day from the next day where closing day created on is
            String query = "SELECT cd.id FROM MUTUAL_CLOSING_DAY cd WHERE DATE(cd.created_on) >= DATE_ADD(DATE(:date), INTERVAL 1 DAY) AND cd.active_status = 'ENEBLED'";
            // The cut-off is the calendar day after the given date, whatever its time. For
            // example, a date on the 10th at 23:59 matches closing days created on the 11th or
            // later. Only enabled ones count, and only whether any row exists is used.
            List<String> records = session.createSQLQuery(query)
                    .setParameter("date", date)
                    .getResultList();
            if (records.isEmpty())
                success = false;
            // Committing transaction
            transaction.commit();
            logger.info("Total of mutual closing day found: " + records.size());
        }catch (HibernateException e) {
            logger.error("Can not find next mutual closing day by created on", e);
            rollback(transaction);
        }catch (Exception e) {
            logger.error("Method existNextPaidMutualClosingDayByCreatedOn()", e);
            rollback(transaction);
        }
        // Return result
        return success;
    }

    /**
     * Retrieve system's users wich have active status
     * @return list of users
     */
    public List<User> getAllActiveUsers() {
        logger.info("getAllActiveUsers");
        // Declare result instance
        List<User> users = new ArrayList<>();
        // Instance a new transaction
        Transaction transaction = null;
        try {
            // Retrieve all active users which already closing day
            List<User> usersAlreadyClosedDay = getAllUsersWithMutualClasingDay();
            // Getting current session
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // Getting transaction
            transaction = session.beginTransaction();
            // Build a new criteria builder
            CriteriaBuilder builder = session.getCriteriaBuilder();
            // Build a new criteria query with User entity as result
            CriteriaQuery<User> query = builder.createQuery(User.class);
            // Build the criteria query from User entity
            Root<User> root = query.from(User.class);
            // Define the paths to match to build entity
            javax.persistence.criteria.Path<String> id = root.get("id");
            javax.persistence.criteria.Path<Person> person = root.get("person");
            // Define predicates to filter data from the entity
            Predicate userStatusTypePredicate = builder.equal(root.get("userStatusType"), UserStatusType.ENABLED);
            // Prepare select statement
            query.select(builder.construct(
                    User.class, 
                    id,
                    person
                    ));
            // Setting the predicates to select statement
            if (usersAlreadyClosedDay.isEmpty()) {
                // Avoiding not in subquery because usersAlreadyClosedDay is empty
                query.where(userStatusTypePredicate);
            } else {
                // Define not id in subquery 
                CriteriaBuilder.In<String> ids = builder.in(root.get("id"));
                // Build the not in subquery
                usersAlreadyClosedDay.forEach(user -> ids.value(user.getId()));
                // Associate predicates with criteria query adding not in subquery to exclude
                query.where(userStatusTypePredicate, builder.not(ids));
            }
            // Order user by is person
            query.orderBy(builder.asc(root.get("person")));
            // Execute criteria query and get result into a list
            users = session.createQuery(query).getResultList();
            // Committing transaction
            transaction.commit();
            logger.info("Employe list " + users.size());
        } catch (HibernateException e) {
            logger.error("Can not find acive users", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getAllActiveUsers()", e);
            rollback(transaction);
        }
        // Return loaded users
        return users;
    }

    /**
     * Retrieve the date of the last mutual stable small box of the same location before the given one
     * @param mutualStableSmallBox
     * @return
     */
    public Date lastMutualStableSmallBoxBySmallBox(MutualStableSmallBox mutualStableSmallBox) {
        logger.info("lastStableSmallBoxByDate");
        // Take care of method's result
        Date success = null;
        // Instance a new transaction
        Transaction transaction = null;
        try {
            // Get current session
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // Getting transaction
            transaction = session.beginTransaction();
            // Retrieving the most recent stable small box created before the given date at the same location
            String query = "SELECT cd.createdOn FROM MutualStableSmallBox cd WHERE DATE(cd.createdOn) < DATE(:date) AND cd.location.id = :locationID AND cd.activeStatus = 'ENEBLED' order by cd.createdOn DESC";
            // This is null when no earlier enabled box exists at that location. The given box must
            // have a created-on date and a location.
            success = (Date) session.createQuery(query)
                    .setParameter("date", mutualStableSmallBox.getCreatedOn())
                    .setParameter("locationID", mutualStableSmallBox.getLocation().getId())
                    .setMaxResults(1)
                    .uniqueResult();
            // Committing transaction
            transaction.commit();
            logger.info("Total of closing day found: ");
        }catch (HibernateException e) {
            logger.error("Can not find mutual stable small box by created on", e);
            rollback(transaction);
        }catch (Exception e) {
            logger.error("Method lastMutualStableSmallBoxByDate()", e);
            rollback(transaction);
        }
        // Return result
        return success;
    }

    /**
     * Retrieving MutualClosingDay Records between both dates
     * @param startDate
     * @param endDate
     * @param idLocation
     * @return list of MutualClosingDay
     */
    public List<MutualClosingDay> findMutualClosingDailyListBetweenDates(Date startDate, Date endDate, String idLocation) {
        // Returns null, not an empty list, when the query fails.
        logger.info("findMutualClosingDailyListBetweenDates");
        // Declaring result instance
        List<MutualClosingDay> results = null;
        // Instance a new transaction
        Transaction transaction = null;
        try {
            // Get current session
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // Getting transaction
            transaction = session.beginTransaction();
            // Build a new criteria builder
            CriteriaBuilder builder = session.getCriteriaBuilder();
            // Build a new criteria query with MutualClosingDay entity as result
            CriteriaQuery<MutualClosingDay> query = builder.createQuery(MutualClosingDay.class);
            // Build the criteria query from MutualClosingDay entity
            Root<MutualClosingDay> root = query.from(MutualClosingDay.class);
            // Define the paths to match to build entity
            javax.persistence.criteria.Path<String> id = root.get("id");
            javax.persistence.criteria.Path<User> user = root.get("user");
            javax.persistence.criteria.Path<BigDecimal> amountPaid = root.get("amountPaid");
            javax.persistence.criteria.Path<BigDecimal> amountExpected = root.get("amountExpected");
            javax.persistence.criteria.Path<String> comments = root.get("comments");
            javax.persistence.criteria.Path<Date> createdOn = root.get("createdOn");
            javax.persistence.criteria.Path<User> createdByPath = root.get("createdBy");
            javax.persistence.criteria.Path<Location> locationPath = root.get("location");

            // Define predicates to filter data from the entity
            Predicate activeStatusPredicate = builder.equal(root.get("activeStatus"), BasicType.ENEBLED);
            // Defining date range predicates
            Predicate startDatePredicate = builder.greaterThan(root.get("createdOn"), startDate);
            Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
            // Defining location predicate
            Predicate locationPredicate = builder.equal(root.get("location"), new Location(idLocation));
            // Prepare select statement
            query.select(builder.construct(
                    MutualClosingDay.class, 
                    id, 
                    user,
                    amountPaid,
                    amountExpected,
                    comments,
                    createdOn,
                    createdByPath,
                    locationPath
                    ));
            // Setting the predicates to select statement
            query.where(builder.and(activeStatusPredicate, startDatePredicate, endDatePredicate, locationPredicate));
            // In order of createdOn
            query.orderBy(builder.asc(root.get("createdOn")));
            // Execute criteria query and get result into a list
            results = session.createQuery(query).getResultList();
            // Committing transaction
            transaction.commit();
            logger.info("Mutual Closing daily's list " + results.size());
        } catch (HibernateException e) {
            logger.error("Can not find mutual closing daily list between dates", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findMutualClosingDailyListBetweenDates()", e);
            rollback(transaction);
        }
        // Returning the expected result
        return results;
    }

    /**
     * Retrieving Current Date Mutual Closing Day Records
     * @param idLocation
     * @return list of MutualClosingDay
     */
    public List<MutualClosingDay> findMutualClosingDailyCurdate(String idLocation) {
        // Like the range query, this returns null on failure.
        logger.info("findMutualClosingDailyCurdate");
        // Declaring result instance
        List<MutualClosingDay> results = null;
        // Instance a new transaction
        Transaction transaction = null;
        // This is read before beginning a transaction because the call opens and commits its own
        // on the current session.
        Date fecha = getLastDateStableSmallBox(idLocation);
        try {
            // Get current session
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // Getting transaction
            transaction = session.beginTransaction();
            // Hibernate Query Language (HQL)
            String hql = "FROM MutualClosingDay c WHERE c.activeStatus = 'ENEBLED' AND c.location.id = :idLocation" + (null != fecha ? " AND DATE(c.createdOn) > :fecha " : " ");
            // Create query
            Query query = session.createQuery(hql);
            // Setting parameters
            query.setParameter("idLocation", idLocation);
            // The parameter is bound only when the clause was appended above; binding a name
            // missing from the HQL would fail.
            if (null != fecha)
                query.setParameter("fecha", fecha);
            // Loading details
            results = query.getResultList();
            // Committing transaction
            transaction.commit();
            logger.info("Mutual Closing daily detail's list " + results.size());
        } catch (HibernateException e) {
            logger.error("Can not find mutual closing daily details list", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findMutualClosingDailyCurdate()", e);
            rollback(transaction);
        }
        // Returning the expected result
        return results;
    }

    /**
     * Retrieve from database the date of the last stable small box before today
     *
     * @param locationId
     * @return date of the last stable small box
     */
    public Date getLastDateStableSmallBox(String locationId) {
        logger.info("getLastDateStableSmallBox");
        Date total = new Date();
        Transaction transaction = null;
        logger.info(locationId);
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // Getting transaction
            transaction = session.beginTransaction();

            //query selectAll from table
            String sqlQuery = "SELECT DATE(sgb.created_on) FROM MUTUAL_STABLE_SMALL_BOX sgb WHERE DATE(sgb.created_on) < CURDATE() AND sgb.id_location = :locationId AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1";

            // create native query
            NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
            nativeQuery.setParameter("locationId", locationId);
            // This is null when the location has no enabled box dated before today. Boxes created
            // today are never returned. DATE() strips the time, so a java.sql.Date comes back.
            total = (Date) nativeQuery.uniqueResult();
            logger.info(total);

            //Committing transaction
            transaction.commit();

        } catch (HibernateException e) {
            logger.error("Can not load the last date in stable small box", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getLastDateStableSmallBox()", e);
            rollback(transaction);
        }
        return total;
    }

    /**
     * Retrieve all details by closing day
     * @param closingDay
     * @return list of MutualClosingDayDetails
     */
    public List<MutualClosingDayDetail> findDetailsFromMutualClosingDayID(MutualClosingDay closingDay) {
        // Details are ordered by type and then by person. The returned list is null on failure.
        logger.info("findDetailsFromMutualClosingDayID");
        // Declaring result instance
        List<MutualClosingDayDetail> results = null;
        // Instance a new transaction
        Transaction transaction = null;
        try {
            // Get current session
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // Getting transaction
            transaction = session.beginTransaction();
            // Hibernate Query Language (HQL)
            String hql = "FROM MutualClosingDayDetail WHERE closingDay = :closingDay ORDER BY type, person";
            // Create query
            Query query = session.createQuery(hql);
            // Setting parameter
            query.setParameter("closingDay", closingDay);
            // Loading details
            results = query.getResultList();
            // Committing transaction
            transaction.commit();
            logger.info("Mutual Closing daily detail's list " + results.size());
        } catch (HibernateException e) {
            logger.error("Can not find mutual closing daily details list", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findDetailsFromMutualClosingDayID()", e);
            rollback(transaction);
        }
        // Returning the expected result
        return results;
    }

    /**
     * Update Mutual Closing Day State
     * @param id
     * @param status
     */
    public boolean updateMutualClosingDailyById(String id, BasicType status, User lastUpdatedBy) {
        logger.info("updateMutualClosingDailyById");
        boolean success = false;
        // Instance a new transaction
        Transaction transaction = null;
        try {
            // Get current session
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // Getting transaction
            transaction = session.beginTransaction();
            // Build a new criteria builder
            CriteriaBuilder builder = session.getCriteriaBuilder();
            // Build a new criteria query with MutualClosingDay entity as result
            CriteriaUpdate<MutualClosingDay> query = builder.createCriteriaUpdate(MutualClosingDay.class);
            // Build the criteria query from MutualClosingDay entity
            Root<MutualClosingDay> root = query.from(MutualClosingDay.class);
            // Prepare update statement
            query.set(root.get("activeStatus"), status);
            query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
            query.set(root.get("lastUpdatedOn"), new Date());
            // Setting filters to update statement
            query.where(builder.equal(root.get("id"), id));
            // Execute criteria update
            int total = session.createQuery(query).executeUpdate();
            // The change is committed only when exactly one row matched the id. Zero rows, for an
            // unknown id, roll back and return false.
            if(1 == total) {
                transaction.commit();
                success = true;
                logger.info("Update mutual closing day status successfully");
            } else {
                logger.info("CAN NOT update mutual closing day");
                rollback(transaction);
            }
        } catch (HibernateException e) {
            logger.info("CAN NOT update mutual closing day", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updateMutualClosingDailyById()", e);
            rollback(transaction);
        }
        // Returning the expected result
        return success;
    }

    /**
     * Execute Native Query retrieving one record
     * @param sqlQuery
     * @return Double
     */
    public Double findTotals(final String sqlQuery, String userID){
        logger.info("findTotals");
        Double total = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // Getting transaction
            transaction = session.beginTransaction();
            // create native query
            NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
            // setting named parameter if exits
            nativeQuery.setParameter("userID", userID);
            // retrieving one record
            total = (Double) nativeQuery.uniqueResult();
            // Committing transaction
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Can not execute sql native query", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findTotals()", e);
            rollback(transaction);
        }
        return total;
    }

    /**
     * Execute Native Query retrieving one record
     * @param sqlQuery
     * @return BigDecimal
     */
    public BigDecimal findTotalsBigDecimal(final String sqlQuery, String userID){
        logger.info("findTotals");
        BigDecimal total = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // Getting transaction
            transaction = session.beginTransaction();
            // create native query
            NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
            // setting named parameter if exits
            nativeQuery.setParameter("userID", userID);
            // retrieving one record
            total = (BigDecimal) nativeQuery.uniqueResult();
            // Committing transaction
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Can not execute sql native query", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findTotals()", e);
            rollback(transaction);
        }
        return total;
    }

    /**
     * Save mutual closing day and details
     * @param closingDay
     * @param details
     */
    public boolean saveMutualClosingDayAndDetails(MutualClosingDay closingDay, 
            List<MutualClosingDayDetail> details) {
        logger.info("saveMutualClosingDayAndDetails");
        boolean success = false;
        // Instance a new transaction
        Transaction transaction = null;
        try {
            // Get current session
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // Getting transaction
            transaction = session.beginTransaction();
            // Save mutual closing day and its details
            session.save(closingDay);
            details.forEach(detail -> session.save(detail));
            // Committing transaction
            transaction.commit();
            success = true;
        } catch (HibernateException e) {
            logger.error("Can not save mutual Closing Day And Details", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method saveMutualClosingDayAndDetails()", e);
            rollback(transaction);
        }
        // Returning the expected result
        return success;
    }

    /**
     * Retrieves all closing day's details
     * @param userID
     * @return List<MutualClosingDayDetail>
     */
    public List<MutualClosingDayDetail> findMutualClosingDayDetails(String userID) {
        // Details to return
        List<MutualClosingDayDetail> details = new ArrayList<>();
        // The four lists are appended in a fixed order, and the number passed with each (1
        // transfers received, 2 sanctions in, 3 sanctions out, 4 inicios) tells
        // MutualClosingDayDetail how to read the row. The queries return different columns:
        // sanctions give payment, type, driver id, description and name, while transfers and
        // inicios give amount, person id, comment or description and name. A query's column order
        // must stay in step with its number. Each query runs in its own transaction, so the four
        // reads are not one consistent snapshot.
        try {
            // Transfers received
            details.addAll(buildDetailsList(1, executeNativeSQLQuery(query_details_transfer_receiver, userID)));
            // Sanctions in
            details.addAll(buildDetailsList(2, executeNativeSQLQuery(query_details_sanctions_in, userID)));
            // Sanctions out
            details.addAll(buildDetailsList(3, executeNativeSQLQuery(query_details_sanctions_out, userID)));
            // Inicios
            details.addAll(buildDetailsList(4, executeNativeSQLQuery(query_details_inicios, userID)));
        } catch (Exception e) {
            logger.error(e);
        }
        // Return details
        return details;
    }

    /**
     * Retrieves all users wich already has a mutual closing day
     * @return List<User>
     */
    private List<User> getAllUsersWithMutualClasingDay() {
        // Object to return
        List<User> users = new ArrayList<>();
        // Instance a new transaction
        Transaction transaction = null;
        try {
            // Hibernate Query Language (HQL)
            String hql = "SELECT c From MutualClosingDay c WHERE DATE(c.createdOn) = CURDATE() AND c.activeStatus = 'ENEBLED'";
            // Get current session
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // Getting transaction
            transaction = session.beginTransaction();
            // Create query
            Query query = session.createQuery(hql);
            // Loading details
            List<MutualClosingDay> results = query.getResultList();
            // One user is added per closing day, so a user with several today appears more than
            // once.
            results.forEach(closingDay -> users.add(closingDay.getUser()));
            // Committing transaction
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Can not save mutual Closing Day And Details", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getAllUsersWithMutualClasingDay()", e);
            rollback(transaction);
        }
        // Return users
        return users;
    }

    /**
     * Building details list
     * @param queryNumber
     * @param results
     * @return List of details
     */
    private List<MutualClosingDayDetail> buildDetailsList(int queryNumber, 
            Object results) {
        List<MutualClosingDayDetail> details = new ArrayList<>();
        try {
            // Build a empty list with array results
            List<?> list = new ArrayList<>();
            // Null means the query failed; it yields an empty list rather than an error.
            if (null != results) {
                // Define object as array
                if (results.getClass().isArray()) {
                    // Object[] and Collection results are both accepted. Any other type leaves the
                    // list empty.
                    list = Arrays.asList((Object[])results);
                } else if (results instanceof Collection) {
                    // Define object as collection
                    list = new ArrayList<>((Collection<?>)results);
                }
                for (Object object : list) {
                    // Each row must be an Object[], which native queries with more than one column
                    // return. A single-column query would fail this cast and end in an empty list.
                    Object[] array = (Object[]) object;
                    MutualClosingDayDetail closingDayDetail = new MutualClosingDayDetail(queryNumber, array);
                    details.add(closingDayDetail);
                }
                logger.info("execute sql native query's list " + details.size());
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return details;
    }
    
    /**
     * Execute Native Query retrieving all records
     * @param sqlQuery
     * @return list of records
     */
    private Object executeNativeSQLQuery(final String sqlQuery, String userID){
        // This stays null when the query fails. buildDetailsList turns that into no details.
        Object results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // Getting transaction
            transaction = session.beginTransaction();
            // create native query
            NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
            // setting named parameter if exits
            nativeQuery.setParameter("userID", userID);
            // retrieving all records
            results = nativeQuery.getResultList();
            // Committing transaction
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Can not execute sql native query", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method executeNativeSQLQuery()", e);
            rollback(transaction);
        }
        return results;
    }
    
    /**
     * Retrieve from database an user which correspond by its ID
     *
     * @param userId
     * @return model's user instance
     */
    public User getUserById(String userId) {
        // This returns null when no user has that id or when loading fails.
        logger.info("getUserById");
        /* Descarga los atributos principales a partir del id del usuario */
        User general = null;
        /* Se crea una transaccion para mantener persistencia */
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            /* Obtenemos de Hibernate la session y damos de base la transaccion */
            transaction = session.beginTransaction();
            /* Cargamos el objeto basado en su id */
            general = session.get(User.class, userId);
            /* Procesa la transaccion */
            transaction.commit();
            logger.info("User " + general);
        } catch (HibernateException e) {
            logger.error("User cannot be loaded " + userId, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getUserById(" + userId + ") ", e);
            rollback(transaction);
        }
        return general;
    }
    
    /** Some constants to build a person's complete name */
    /* Complete person's name */
    private final String complete_name = "CONCAT(\n" +
"                    CASE\n" +
"                        WHEN p.first_name IS NOT NULL AND p.first_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.first_name), 1, 1),SUBSTR(LOWER(p.first_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END,\n" +
"                    CASE\n" +
"                        WHEN p.second_name IS NOT NULL AND p.second_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.second_name), 1, 1),SUBSTR(LOWER(p.second_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END, \n" +
"                    CASE\n" +
"                        WHEN p.last_name IS NOT NULL AND p.last_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.last_name), 1, 1),SUBSTR(LOWER(p.last_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END,\n" +
"                    CASE\n" +
"                        WHEN p.middle_name IS NOT NULL AND p.middle_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.middle_name), 1, 1),SUBSTR(LOWER(p.middle_name), 2))\n" +
"                        ELSE ''\n" +
"                    END\n" +
"                ) AS person_name";
    
    /* Query to find mutual closing day */
    private final String sub_query_to_find_previously_closing_day = "IFNULL((SELECT DATE(cd.created_on) FROM MUTUAL_CLOSING_DAY cd " +
"WHERE DATE(cd.created_on) <= CURDATE() AND cd.user_id = :userID AND cd.active_status = 'ENEBLED' order by cd.created_on DESC LIMIT 1), DATE('1000-01-01'))";

    /* query for sanctions in */
    private final String query_details_sanctions_in = "SELECT s.payment, s.mutual_add_type, s.driver_id, s.description, CONCAT(\n" +
"                    CASE\n" +
"                        WHEN p.first_name IS NOT NULL AND p.first_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.first_name), 1, 1),SUBSTR(LOWER(p.first_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END,\n" +
"                    CASE\n" +
"                        WHEN p.second_name IS NOT NULL AND p.second_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.second_name), 1, 1),SUBSTR(LOWER(p.second_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END, \n" +
"                    CASE\n" +
"                        WHEN p.last_name IS NOT NULL AND p.last_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.last_name), 1, 1),SUBSTR(LOWER(p.last_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END,\n" +
"                    CASE\n" +
"                        WHEN p.middle_name IS NOT NULL AND p.middle_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.middle_name), 1, 1),SUBSTR(LOWER(p.middle_name), 2))\n" +
"                        ELSE ''\n" +
"                    END\n" +
"                ) AS person_name FROM MUTUAL_ADD s LEFT JOIN PERSON p ON s.driver_id = p.id "+ 
"WHERE DATE(s.created_on) " + " > " + sub_query_to_find_previously_closing_day +  " AND s.created_by = :userID";
    /* query for sanctions out */
    private final String query_details_sanctions_out = "SELECT s.payment, s.mutual_out_type, s.driver_id, s.description, CONCAT(\n" +
"                    CASE\n" +
"                        WHEN p.first_name IS NOT NULL AND p.first_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.first_name), 1, 1),SUBSTR(LOWER(p.first_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END,\n" +
"                    CASE\n" +
"                        WHEN p.second_name IS NOT NULL AND p.second_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.second_name), 1, 1),SUBSTR(LOWER(p.second_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END, \n" +
"                    CASE\n" +
"                        WHEN p.last_name IS NOT NULL AND p.last_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.last_name), 1, 1),SUBSTR(LOWER(p.last_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END,\n" +
"                    CASE\n" +
"                        WHEN p.middle_name IS NOT NULL AND p.middle_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.middle_name), 1, 1),SUBSTR(LOWER(p.middle_name), 2))\n" +
"                        ELSE ''\n" +
"                    END\n" +
"                ) AS person_name FROM MUTUAL_OUT s LEFT JOIN PERSON p ON s.driver_id = p.id " +
"WHERE DATE(s.created_on) " + " > " + sub_query_to_find_previously_closing_day +  "  AND s.created_by = :userID";
    /* query for transactions received */
    private final String query_details_transfer_receiver = "SELECT i.amount_to_transfer, u.person_id, '' as comment, CONCAT(\n" +
"                    CASE\n" +
"                        WHEN p.first_name IS NOT NULL AND p.first_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.first_name), 1, 1),SUBSTR(LOWER(p.first_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END,\n" +
"                    CASE\n" +
"                        WHEN p.second_name IS NOT NULL AND p.second_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.second_name), 1, 1),SUBSTR(LOWER(p.second_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END, \n" +
"                    CASE\n" +
"                        WHEN p.last_name IS NOT NULL AND p.last_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.last_name), 1, 1),SUBSTR(LOWER(p.last_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END,\n" +
"                    CASE\n" +
"                        WHEN p.middle_name IS NOT NULL AND p.middle_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.middle_name), 1, 1),SUBSTR(LOWER(p.middle_name), 2))\n" +
"                        ELSE ''\n" +
"                    END\n" +
"                ) AS person_name FROM TRANSFER_MUTUAL i INNER JOIN CAR_DRIVER_USER u ON i.id_user_transmitter = u.id INNER JOIN PERSON p ON u.person_id = p.id " +
"WHERE DATE(i.created_on) " + " > " + sub_query_to_find_previously_closing_day + " " +
" AND i.action_status = 'APPROVED' AND i.active_status = 'ENEBLED' AND i.id_user_receiver = :userID";

    /* query for inicios */
    private final String query_details_inicios = "SELECT s.amount, u.person_id, s.description, CONCAT(\n" +
"                    CASE\n" +
"                        WHEN p.first_name IS NOT NULL AND p.first_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.first_name), 1, 1),SUBSTR(LOWER(p.first_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END,\n" +
"                    CASE\n" +
"                        WHEN p.second_name IS NOT NULL AND p.second_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.second_name), 1, 1),SUBSTR(LOWER(p.second_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END, \n" +
"                    CASE\n" +
"                        WHEN p.last_name IS NOT NULL AND p.last_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.last_name), 1, 1),SUBSTR(LOWER(p.last_name), 2), ' ')\n" +
"                        ELSE ''\n" +
"                    END,\n" +
"                    CASE\n" +
"                        WHEN p.middle_name IS NOT NULL AND p.middle_name != ''\n" +
"                        THEN CONCAT(SUBSTR(UPPER(p.middle_name), 1, 1),SUBSTR(LOWER(p.middle_name), 2))\n" +
"                        ELSE ''\n" +
"                    END\n" +
"                ) AS person_name FROM MUTUAL_INICIOS s INNER JOIN CAR_DRIVER_USER u on s.user_id = u.id INNER JOIN PERSON p ON p.id = u.person_id " +
"WHERE DATE(s.created_on) " + " > "+ sub_query_to_find_previously_closing_day + " AND s.user_id = :userID AND s.active_status = 'ENEBLED'";

}

/*
 * Reads and writes the stable general box records of a location, and collects the closing days,
 * company expense entries, MUTUAL_INICIOS rows and small box totals dated after a given day. Every
 * method follows one pattern: take the session factory's current session, begin a transaction, run
 * one query or save, commit, and on any exception log it and pass the transaction to the inherited
 * rollback. Methods return a default value instead of throwing. Calls share no state apart from
 * the logger. Lookups by location compare either a Location built from the id or the location.id
 * path, and most of them filter on the status text 'ENEBLED'.
 */
package com.bravirio.taxiservicios.controller.mutual;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.mutual.MutualClosingDay;
import com.bravirio.taxiservicios.model.mutual.MutualExpenseCompany;
import com.bravirio.taxiservicios.model.mutual.MutualInicios;
import com.bravirio.taxiservicios.model.mutual.MutualStableGeneralBox;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Path;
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
 * Inherits rollback(Transaction) from ConnectionManager. Each method calls it from its catch
 * blocks with the transaction that method began, which is still null if getting the session or
 * beginning the transaction failed; the update method also calls it when the row count is wrong.
 */
public class MutualStableGeneralBoxController extends ConnectionManager implements Serializable {

    private static final long serialVersionUID = 895942543381249792L;

    final Logger logger = LogManager.getLogger(MutualStableGeneralBoxController.class);

    /**
     * Tells whether any enabled box for the location was created on a calendar day after the day
     * of date, and returns true when at least one id comes back. success starts as true and is
     * only cleared on an empty result, so an exception inside the try is logged, the transaction
     * is rolled back, and the method still returns true.
     */
    public boolean existNextPaidStableGeneralBoxByCreatedOn(Date date, String locationId) {
        logger.info("existNextPaidStableGeneralBoxByCreatedOn");
        boolean success = true;
        Transaction transaction = null;
        try {
            // The session comes from the factory's current-session context; the transaction begun
            // on it ends either in the commit below or in rollback in a catch block.
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // This is native SQL over table and column names with MySQL-style date functions. The
            // time part of date is dropped and one day is added, so for a date on the 10th at
            // 15:30 only rows whose created_on falls on the 11th or later match, and later rows on
            // the 10th do not.
            String query = "SELECT sgb.id FROM MUTUAL_STABLE_GENERAL_BOX sgb WHERE DATE(sgb.created_on) >= DATE_ADD(DATE(:date), INTERVAL 1 DAY) AND sgb.active_status = 'ENEBLED' AND sgb.id_location = :locationId ";
            // Only ids are selected, and the list is used just for its emptiness and its size in
            // the log.
            List<String> records = session.createSQLQuery(query).setParameter("date", date).setParameter("locationId", locationId).getResultList();
            if (records.isEmpty()) {
                success = false;
            }
            transaction.commit();
            logger.info("Total of stable general box found: " + records.size());
        } catch (org.hibernate.HibernateException e) {
            logger.error("Can not find next stable general box by created on", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method existNextPaidStableGeneralBoxByCreatedOn()", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Returns the location's boxes created between startDate and endDate in ascending creation
     * order. Both bounds are inclusive and are compared on the full timestamp, not the day.
     * Returns null, not an empty list, when the query fails.
     */
    public List<MutualStableGeneralBox> findStableGeneralBoxBetweenDates(Date startDate, Date endDate, String idLocation) {
        logger.info("findStableGeneralBoxBetweenDates");
        List<MutualStableGeneralBox> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<MutualStableGeneralBox> query = builder.createQuery(MutualStableGeneralBox.class);
            Root<MutualStableGeneralBox> root = query.from(MutualStableGeneralBox.class);
            // Each path names a mapped attribute of the entity; a name that does not match a
            // mapped field makes building the query fail, and the method then returns null.
            Path<String> id = root.get("id");
            Path<BigDecimal> totalGeneralBox = root.get("totalGeneralBox");
            Path<BigDecimal> totalEnvelope = root.get("totalEnvelope");
            Path<BigDecimal> totalBankNote = root.get("totalBankNote");
            Path<BigDecimal> totalBank = root.get("totalBank");
            Path<BigDecimal> totalCoin = root.get("totalCoin");
            Path<BigDecimal> totalStable = root.get("totalStable");
            Path<String> description = root.get("description");
            Path<Date> createdOn = root.get("createdOn");
            Path<User> createdByPath = root.get("createdBy");
            Path<Location> locationPath = root.get("location");
            Path<Boolean> activeStatusPath = root.get("activeStatus");
            // These compare raw Date values, so an endDate at midnight excludes boxes created
            // later that same day, and a startDate in the afternoon excludes that morning's boxes.
            Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), startDate);
            Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
            // Matches the location association against a Location built from the id, so the
            // comparison is made on that location's key.
            Predicate locationPredicate = builder.equal(root.get("location"), new Location(idLocation));

            // The constructor expression builds each result through a MutualStableGeneralBox
            // constructor whose parameters must match this order and these types, with totalBank
            // last. Changing the path order or the constructor without the other breaks the query.
            // Attributes not passed here are left however that constructor leaves them.
            query.select(builder.construct(MutualStableGeneralBox.class, id, totalGeneralBox, totalEnvelope,
                    totalBankNote, totalCoin, totalStable, description, createdOn, createdByPath, locationPath,
                    activeStatusPath, totalBank));
            query.where(builder.and(startDatePredicate, endDatePredicate, locationPredicate));
            query.orderBy(builder.asc(root.get("createdOn")));
            results = session.createQuery(query).getResultList();
            transaction.commit();
            logger.info("Stable General Box's list " + results.size());
        } catch (org.hibernate.HibernateException e) {
            logger.error("Can not find stable general box between dates", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findStableGeneralBoxBetweenDates()", e);
            rollback(transaction);
        }
        return results;
    }

    /**
     * Sets activeStatus, lastUpdatedBy and lastUpdatedOn on the box with the given id in one bulk
     * update. Returns true only when exactly one row changed and the commit succeeded.
     */
    public boolean updateStableGeneralBoxById(String id, BasicType status, User lastUpdatedBy) {
        logger.info("updateStableGeneralBoxById");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            // A CriteriaUpdate runs as a single UPDATE statement and skips the session's dirty
            // checking, so any box entity already loaded in this session keeps its old values.
            CriteriaUpdate<MutualStableGeneralBox> query = builder.createCriteriaUpdate(MutualStableGeneralBox.class);
            Root<MutualStableGeneralBox> root = query.from(MutualStableGeneralBox.class);
            query.set(root.get("activeStatus"), status);
            query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
            // The timestamp comes from the application's clock when the update is built, not from
            // the database.
            query.set(root.get("lastUpdatedOn"), new java.util.Date());
            query.where(builder.equal(root.get("id"), id));
            int total = session.createQuery(query).executeUpdate();
            // Zero rows (an unknown id) and more than one row both lead to rollback and a false
            // result, so the change is kept only when the id selects a single box.
            if (1 == total) {
                transaction.commit();
                success = true;
                logger.info("Update status successfully");
            } else {
                logger.info("CAN NOT update stable general box");
                rollback(transaction);
            }
        } catch (org.hibernate.HibernateException e) {
            logger.info("CAN NOT update stable general box", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updateStableGeneralBoxById()", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Inserts the given box with session.save and returns true only after the commit succeeds. On
     * any exception the transaction is rolled back and false is returned.
     */
    public boolean saveStableGeneralBox(MutualStableGeneralBox stableGeneralBox) {
        logger.info("saveStableGeneralBox");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            session.save(stableGeneralBox);
            transaction.commit();
            success = true;
        } catch (org.hibernate.HibernateException e) {
            logger.error("Can not save stable general box", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method saveStableGeneralBox()", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Tells whether the location already has an enabled box created on the same calendar day as
     * date. The count is compared with zero, so several boxes on one day still give true. Returns
     * false both when there are none and when the query fails.
     */
    public boolean existStableGeneralBoxEqToDate(Date date, String locationId) {
        logger.info("existStableGeneralBoxEqToDate");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // This is HQL over the entity. DATE() drops the time part on both sides, so any time
            // on that day matches; the unqualified location refers to the box's location
            // association.
            String queryStr = "SELECT COUNT(sgb.id) FROM MutualStableGeneralBox sgb WHERE DATE(sgb.createdOn) = DATE(:date) AND sgb.activeStatus = 'ENEBLED' AND location = :location";
            Query query = session.createQuery(queryStr);
            query.setParameter("date", date);
            query.setParameter("location", new Location(locationId));
            // An HQL COUNT yields a Long, which is what the cast expects; a count of 0 gives
            // false.
            success = ((Long) query.getSingleResult()) > 0;
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Can not load the stable general box", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method existStableGeneralBoxEqToDate()", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Computes the location's box balance. It starts from the total of the newest enabled box
     * created before today, adds enabled PAYMENT_IN company expenses, subtracts enabled
     * PAYMENT_OUT ones and all MUTUAL_INICIOS amounts, and adds enabled small box total_stable
     * values. Each sum counts only rows whose day is after that newest box's day, with no upper
     * bound, so today's entries are included. Returns null if the query fails.
     */
    public BigDecimal getTotalInBox(String idLocation) {
        logger.info("getTotalInBox");
        BigDecimal total = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // Each sum is wrapped in IF(ISNULL(...),0,...) so that an empty set adds 0. The CASE
            // counts earlier boxes first and falls back to 0 when there are none; in that case the
            // date subqueries also yield NULL, every "DATE(created_on) >" test is unknown, and the
            // whole result is 0. Example: a box of 1000 on the 9th, then later PAYMENT_IN 200,
            // PAYMENT_OUT 50, MUTUAL_INICIOS 30 and small box 100, gives 1000 + 200 - 50 - 30 +
            // 100 = 1220. The MUTUAL_INICIOS term has no status filter.
            String sqlQuery = "SELECT\n" +
                    "(\n" +
                    "    (CASE\n" +
                    "        WHEN \n" +
                    "            (SELECT COUNT(total_general_box) AS total_in_box FROM MUTUAL_STABLE_GENERAL_BOX WHERE DATE(created_on) < CURDATE() AND id_location = :idLocation"
                    + " AND active_status = 'ENEBLED' ORDER BY created_on DESC LIMIT 1) > 0\n"
                    + "        THEN \n"
                    + "            (SELECT IF(ISNULL(total_general_box),0,total_general_box) AS total_in_box FROM MUTUAL_STABLE_GENERAL_BOX WHERE DATE(created_on) < CURDATE() AND id_location = :idLocation"
                    + " AND active_status = 'ENEBLED' ORDER BY created_on DESC LIMIT 1)\n"
                    + "        ELSE 0\n"
                    + "    END)\n"
                    + "    +\n"
                    + "    (SELECT IF(ISNULL(SUM(amount)),0,SUM(amount)) AS total_payment_in_today FROM MUTUAL_EXPENSE_COMPANY WHERE expense_company_type = 'PAYMENT_IN' AND id_location = :idLocation"
                    + " AND DATE(created_on) > (SELECT DATE(sgb.created_on) FROM MUTUAL_STABLE_GENERAL_BOX sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation"
                    + " AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1) AND active_status = 'ENEBLED')\n"
                    + "    -\n"
                    + "    (SELECT IF(ISNULL(SUM(amount)),0,SUM(amount)) AS total_payment_out_today FROM MUTUAL_EXPENSE_COMPANY WHERE expense_company_type = 'PAYMENT_OUT' AND id_location = :idLocation"
                    + " AND DATE(created_on) > (SELECT DATE(sgb.created_on) FROM MUTUAL_STABLE_GENERAL_BOX sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation"
                    + " AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1) AND active_status = 'ENEBLED')\n"
                    + "    -\n"
                    + "    (SELECT IF(ISNULL(SUM(amount)),0,SUM(amount)) AS payment FROM MUTUAL_INICIOS WHERE id_location = :idLocation"
                    + " AND DATE(created_on) > (SELECT DATE(sgb.created_on) FROM MUTUAL_STABLE_GENERAL_BOX sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation"
                    + " AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1) )\n"
                    + "    +\n"
                    + "    (SELECT IF(ISNULL(SUM(total_stable)),0,SUM(total_stable)) AS payment FROM MUTUAL_STABLE_SMALL_BOX WHERE active_status = 'ENEBLED' AND id_location = :idLocation"
                    + " AND DATE(created_on) > (SELECT DATE(sgb.created_on) FROM MUTUAL_STABLE_GENERAL_BOX sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation"
                    + " AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1))\n"
                    + ")AS TOTAL FROM DUAL";
            // Only idLocation is bound here; the same name appears in every subquery, and each
            // occurrence receives the value.
            NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
            nativeQuery.setParameter("idLocation", idLocation);
            // uniqueResult returns the single TOTAL column, and its Java type depends on the
            // driver and the column types, so several numeric types are accepted below.
            Object totalObj = nativeQuery.uniqueResult();
            // BigDecimal.valueOf works from a double's decimal string. A Float is widened to
            // double first, so 0.1f becomes 0.10000000149011612; a Long keeps its exact value. Any
            // other type, null included, becomes ZERO rather than an error.
            if (totalObj instanceof Double) {
                total = BigDecimal.valueOf((Double) totalObj);
            } else if (totalObj instanceof Float) {
                total = BigDecimal.valueOf((Float) totalObj);
            } else if (totalObj instanceof Long) {
                total = BigDecimal.valueOf((Long) totalObj);
            } else if (totalObj instanceof BigDecimal) {
                total = (BigDecimal) totalObj;
            } else {
                total = BigDecimal.ZERO;
            }
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Can not load the total in stable general box", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getTotalInBox()", e);
            rollback(transaction);
        }
        return total;
    }

    /**
     * Returns the createdOn of the newest enabled box of the same location whose day is strictly
     * before the day of the given box's createdOn. Returns null when there is no such box or the
     * lookup fails. A box with no location causes a NullPointerException, which is caught and
     * logged and gives null.
     */
    public Date lastMutualStableGeneralBoxBySmallBox(MutualStableGeneralBox mutualStableGeneralBox) {
        logger.info("lastStableSmallBoxByDate");
        Date success = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // Because DATE() values are compared, a box created earlier on the same day as the
            // argument is not returned.
            String query = "SELECT cd.createdOn FROM MutualStableGeneralBox cd WHERE DATE(cd.createdOn) < DATE(:date) AND cd.location.id = :locationID AND cd.activeStatus = 'ENEBLED' order by cd.createdOn DESC";
            // setMaxResults(1) together with the DESC order keeps only the newest row, so
            // uniqueResult does not fail when several earlier boxes exist.
            success = (Date) session.createQuery(query).setParameter("date", mutualStableGeneralBox.getCreatedOn())
                    .setParameter("locationID", mutualStableGeneralBox.getLocation().getId()).setMaxResults(1)
                    .uniqueResult();
            transaction.commit();
            logger.info("Total of closing day found: ");
        } catch (org.hibernate.HibernateException e) {
            logger.error("Can not find mutual stable general box by created on", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method lastMutualStableGeneralBoxByDate()", e);
            rollback(transaction);
        }
        return success;
    }


    /**
     * Lists the location's enabled closing days from startDate's day onward, inclusive and with no
     * upper bound. There is no ORDER BY, so the order is whatever the database returns. Returns
     * null if the query fails.
     */
    public List<MutualClosingDay> findClosingDailyListByStableGeneralBox(Date startDate, String idLocation) {
        logger.info("findClosingDailyListByStableGeneralBox");
        List<MutualClosingDay> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            results = session.createQuery(
                            "FROM MutualClosingDay c WHERE c.activeStatus = 'ENEBLED' AND c.location.id = :idLocation AND DATE(c.createdOn) >= DATE(:fecha) ")
                    .setParameter("idLocation", idLocation).setParameter("fecha", startDate).getResultList();
            transaction.commit();
            logger.info("Closing daily detail's list " + results.size());
        } catch (org.hibernate.HibernateException e) {
            logger.error("Can not find closing daily details list", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findDetailsFromClosingDayID()", e);
            rollback(transaction);
        }
        return results;
    }

    /**
     * Lists the location's enabled PAYMENT_IN company expense entries dated on or after
     * startDate's day, with no upper bound; returns null on failure. The day bound here is
     * inclusive (>=), while getTotalInBox counts only days strictly after the last box's day.
     */
    public List<MutualExpenseCompany> findExpenseCompanyInListByStableGeneralBox(Date startDate, String idLocation) {
        logger.info("findExpenseCompanyInListByStableGeneralBox");
        List<MutualExpenseCompany> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            results = session.createQuery(
                            "FROM MutualExpenseCompany c WHERE c.activeStatus = 'ENEBLED' AND c.expenseCompanyType = 'PAYMENT_IN' AND c.location.id = :idLocation AND DATE(c.createdOn) >= DATE(:fecha) ")
                    .setParameter("idLocation", idLocation).setParameter("fecha", startDate).getResultList();
            transaction.commit();
            logger.info("ExpenseCompany in detail's list " + results.size());
        } catch (org.hibernate.HibernateException e) {
            logger.error("Can not find ExpenseCompany in details list", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findExpenseCompanyInListByStableGeneralBox()", e);
            rollback(transaction);
        }
        return results;
    }

    /**
     * Works like the PAYMENT_IN lookup but for PAYMENT_OUT entries: enabled, same location, dated
     * on or after startDate's day. Returns null on failure.
     */
    public List<MutualExpenseCompany> findExpenseCompanyOutListByStableGeneralBox(Date startDate, String idLocation) {
        logger.info("findExpenseCompanyOutListByStableGeneralBox");
        List<MutualExpenseCompany> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            results = session.createQuery(
                            "FROM MutualExpenseCompany c WHERE c.activeStatus = 'ENEBLED' AND c.expenseCompanyType = 'PAYMENT_OUT' AND c.location.id = :idLocation AND DATE(c.createdOn) >= DATE(:fecha) ")
                    .setParameter("idLocation", idLocation).setParameter("fecha", startDate).getResultList();
            transaction.commit();
            logger.info("ExpenseCompany out detail's list " + results.size());
        } catch (org.hibernate.HibernateException e) {
            logger.error("Can not find ExpenseCompany out details list", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findExpenseCompanyOutListByStableGeneralBox()", e);
            rollback(transaction);
        }
        return results;
    }

    /**
     * Lists every MUTUAL_INICIOS row for the location from startDate's day onward. Unlike the
     * other lists it has no activeStatus filter, which matches the MUTUAL_INICIOS term in
     * getTotalInBox. Returns null on failure.
     */
    public List<MutualInicios> findIniciosListByStableGeneralBox(Date startDate, String idLocation) {
        logger.info("findIniciosListByStableGeneralBox");
        List<MutualInicios> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            results = session.createQuery(
                            "FROM MutualInicios c WHERE c.location.id = :idLocation AND DATE(c.createdOn) >= DATE(:fecha) ")
                    .setParameter("idLocation", idLocation).setParameter("fecha", startDate).getResultList();
            transaction.commit();
            logger.info("Expense detail's list " + results.size());
        } catch (org.hibernate.HibernateException e) {
            logger.error("Can not find Expense details list", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findIniciosListByStableGeneralBox()", e);
            rollback(transaction);
        }
        return results;
    }

    /**
     * Returns enabled PAYMENT_IN and PAYMENT_OUT entries together in one unordered list from
     * startDate's day onward, so callers have to read expenseCompanyType to tell them apart.
     * Returns null on failure.
     */
    public List<MutualExpenseCompany> findExpenseCompanyAllListByStableGeneralBox(Date startDate, String idLocation) {
        logger.info("findExpenseCompanyAllListByStableGeneralBox");
        List<MutualExpenseCompany> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            results = session.createQuery(
                            "FROM MutualExpenseCompany c WHERE c.activeStatus = 'ENEBLED' AND c.expenseCompanyType IN ('PAYMENT_OUT', 'PAYMENT_IN') AND c.location.id = :idLocation AND DATE(c.createdOn) >= DATE(:fecha) ")
                    .setParameter("idLocation", idLocation).setParameter("fecha", startDate).getResultList();
            transaction.commit();
            logger.info("ExpenseCompany all detail's list " + results.size());
        } catch (org.hibernate.HibernateException e) {
            logger.error("Can not find ExpenseCompany all details list", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findExpenseCompanyAllListByStableGeneralBox()", e);
            rollback(transaction);
        }
        return results;
    }

    /**
     * Returns total_general_box of the newest enabled box of the location created on a day before
     * startDate's day, or 0 when there is none or its total is null. This is the first term of
     * getTotalInBox with startDate in place of today. Returns null if the query fails.
     */
    public BigDecimal getLastStableGeneralBox(Date startDate, String idLocation) {
        logger.info("getLastStableGeneralBox");
        BigDecimal total = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // The CASE first counts matching boxes with a non-null total, and reads the newest
            // one's total only when that count is above zero, so no match yields 0 instead of
            // NULL. Example: boxes of 800 on the 5th and 900 on the 7th give 900 for a startDate
            // on the 8th and 800 for a startDate on the 7th.
            String sqlQuery = "SELECT\n" +
                    "(\n" +
                    "    (CASE\n" +
                    "        WHEN \n" +
                    "            (SELECT COUNT(total_general_box) AS total_in_box FROM MUTUAL_STABLE_GENERAL_BOX WHERE DATE(created_on) < DATE(:startDate)"
                    + " AND id_location = :idLocation"
                    + " AND active_status = 'ENEBLED' ORDER BY created_on DESC LIMIT 1) > 0\n"
                    + "        THEN \n"
                    + "            (SELECT IF(ISNULL(total_general_box),0,total_general_box) AS total_in_box FROM MUTUAL_STABLE_GENERAL_BOX WHERE DATE(created_on) < DATE(:startDate)"
                    + " AND id_location = :idLocation"
                    + " AND active_status = 'ENEBLED' ORDER BY created_on DESC LIMIT 1)\n"
                    + "        ELSE 0\n"
                    + "    END)\n"
                    + ")AS TOTAL FROM DUAL";
            NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
            nativeQuery.setParameter("startDate", startDate);
            nativeQuery.setParameter("idLocation", idLocation);
            Object totalObj = nativeQuery.uniqueResult();
            // Uses the same numeric conversion as getTotalInBox; a null or any unlisted type
            // becomes ZERO.
            if (totalObj instanceof Double) {
                total = BigDecimal.valueOf((Double) totalObj);
            } else if (totalObj instanceof Float) {
                total = BigDecimal.valueOf((Float) totalObj);
            } else if (totalObj instanceof Long) {
                total = BigDecimal.valueOf((Long) totalObj);
            } else if (totalObj instanceof BigDecimal) {
                total = (BigDecimal) totalObj;
            } else {
                total = BigDecimal.ZERO;
            }
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Can not load the last stable general box", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getLastStableGeneralBox()", e);
            rollback(transaction);
        }
        return total;
    }
}

/*
 * Reads and writes stable small box records for one location, and sums the closing-day amounts
 * collected since the last such box. Each method opens a transaction on the session factory's
 * current session, runs one query or write, and commits. On any exception it logs and passes the
 * transaction to the inherited rollback helper. It then returns its starting value: null for lists
 * and totals, and false for flags, except the next-day check, which starts at true. Active rows
 * are matched by the literal status 'ENEBLED', and records are scoped by location id.
 */
package com.bravirio.taxiservicios.controller.mutual;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.mutual.MutualStableSmallBox;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;

public class MutualStableSmallBoxController extends ConnectionManager implements Serializable{
	private static final long serialVersionUID = -3049612223190797349L;
	
	final Logger logger = LogManager.getLogger(MutualStableSmallBoxController.class);

	/**
	 * Answers whether an enabled box exists at the location on any calendar day after the given
	 * date. For a date on day D, boxes created on D+1 or later count, but those on D itself do
	 * not. Because the result starts as TRUE and is set to false only when the query returns no
	 * rows, a failed query also yields true.
	 */
	public boolean existNextPaidStableSmallBoxByCreatedOn(Date date, String locationId) {
		logger.info("existNextPaidStableSmallBoxByCreatedOn");
		boolean success = Boolean.TRUE;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String query= "SELECT ssb.id "
					+ "FROM MUTUAL_STABLE_SMALL_BOX ssb "
					+ "WHERE DATE(ssb.created_on) >= DATE_ADD(DATE(:date), INTERVAL 1 DAY) "
					+ "AND ssb.active_status = 'ENEBLED' "
					+ "AND ssb.id_location = :locationId ";
			// The native query returns ids, but only whether the list is empty matters here.
			List<String> records = session.createSQLQuery(query).setParameter("date", date).setParameter("locationId", locationId).getResultList();
			if (records.isEmpty()) {
				success = Boolean.FALSE;
			}
			transaction.commit();
			logger.info("Total of stable small box found: " + records.size());
		} catch (HibernateException e) {
			logger.error("Can not find next stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existNextPaidStableSmallBoxByCreatedOn()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Lists boxes at a location whose createdOn lies between the two dates, both ends inclusive,
	 * oldest first. The comparison is on the full timestamp, so an end date at midnight leaves out
	 * the rest of that day. Returns null if the query fails.
	 */
	public List<MutualStableSmallBox> findStableSmallBoxBetweenDates(Date startDate, Date endDate, String idLocation) {
		logger.info("findStableSmallBoxBetweenDates");
		List<MutualStableSmallBox> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<MutualStableSmallBox> query = builder.createQuery(MutualStableSmallBox.class);
			Root<MutualStableSmallBox> root = query.from(MutualStableSmallBox.class);
			Path<String> id = root.get("id");
			Path<BigDecimal> totalSmallBox = root.get("totalSmallBox");
			Path<BigDecimal> totalEnvelope = root.get("totalEnvelope");
			Path<BigDecimal> totalBankNote = root.get("totalBankNote");
			Path<BigDecimal> totalCoin = root.get("totalCoin");
			Path<BigDecimal> totalStable = root.get("totalStable");
			Path<BigDecimal> totalTransfer = root.get("totalTransfer");
			Path<String> description = root.get("description");
			Path<Date> createdOn = root.get("createdOn");
			Path<User> createdByPath = root.get("createdBy");
			Path<Location> locationPath = root.get("location");
			Path<Boolean> activeStatusPath = root.get("activeStatus");
			// The path variables above are passed to construct(), so their order in the Selection
			// array must match a MutualStableSmallBox constructor's parameter order, with
			// totalTransfer last.
			Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), startDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
			// Equality on the location association with a Location built only from the id, so rows
			// match on that location key.
			Predicate locationPredicate = builder.equal(root.get("location"), new Location(idLocation));
			query.select(builder.construct(MutualStableSmallBox.class, new Selection[] { id, totalSmallBox,
					totalEnvelope, totalBankNote, totalCoin, totalStable, description, createdOn, createdByPath,
					locationPath, activeStatusPath, totalTransfer}));
			query.where(builder.and(new Predicate[] { startDatePredicate, endDatePredicate, locationPredicate }));
			query.orderBy(new Order[] { builder.asc(root.get("createdOn")) });
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Stable General Box's list " + results.size());
		} catch (HibernateException e) {
			logger.error("Can not find stable small box between dates", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findStableSmallBoxBetweenDates()", e);
			rollback(transaction);
		}
		return results;
	}

	/**
	 * Sets the status, updater and update time of one box by id in a bulk update, bypassing entity
	 * loading. It commits only when exactly one row changed; an unknown id changes zero rows, is
	 * rolled back and returns false.
	 */
	public boolean updateStableSmallBoxById(String id, BasicType status, User lastUpdatedBy) {
		logger.info("updateStableSmallBoxById");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<MutualStableSmallBox> query = builder.createCriteriaUpdate(MutualStableSmallBox.class);
			Root<MutualStableSmallBox> root = query.from(MutualStableSmallBox.class);
			query.set(root.get("activeStatus"), status);
			query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
			query.set(root.get("lastUpdatedOn"), new Date());
			query.where(builder.equal(root.get("id"), id));
			int total = session.createQuery(query).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Update status successfully");
			} else {
				logger.info("CAN NOT update stable small box");
				rollback(transaction);
			}
		} catch (HibernateException e) {
			logger.info("CAN NOT update stable small box", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateStableSmallBoxById()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Inserts a new box with save() and returns true only after the commit succeeds.
	 */
	public boolean saveStableSmallBox(MutualStableSmallBox stableGeneralBox) {
		logger.info("saveStableSmallBox");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			session.save(stableGeneralBox);
			transaction.commit();
			success = true;
		} catch (HibernateException e) {
			logger.error("Can not save stable small box", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method saveStableSmallBox()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Counts enabled boxes at the location created on the same calendar day as the date, in HQL
	 * with DATE() applied to both sides. The time of day is ignored, so any box that day makes the
	 * result true.
	 */
	public boolean existStableSmallBoxEqToDate(Date date, String locationId) {
		logger.info("existStableSmallBoxEqToDate");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			final String queryStr = "SELECT COUNT(ssb.id) "
					+ "FROM MutualStableSmallBox ssb "
					+ "WHERE DATE(ssb.createdOn) = DATE(:date) "
					+ "AND ssb.activeStatus = 'ENEBLED' "
					+ "AND location = :location";
			Query query = session.createQuery(queryStr);
			query.setParameter("date", date);
			query.setParameter("location", new Location(locationId));
			// The HQL COUNT comes back as a Long, unboxed here; a count of zero gives false.
			success = (long) query.getSingleResult() > 0;
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load the stable small box", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existStableSmallBoxEqToDate()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Sums amount_paid from enabled MUTUAL_CLOSING_DAY rows at the location dated after the day of
	 * the latest enabled box created before today. If no such box exists, the cutoff falls back to
	 * year 1000, so every closing day is summed. For example, with the last earlier box on day
	 * D-3, closing days D-2, D-1 and today are added. A box created today is not used as the
	 * cutoff. IF(ISNULL(...)) turns an empty sum into 0, so null is returned only when the query
	 * fails.
	 */
	public BigDecimal getTotalInBox(String locationId) {
		logger.info("getTotalInBox");
		BigDecimal total = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String sqlQuery = "SELECT IF(ISNULL(SUM(amount_paid)),0,SUM(amount_paid)) "
					+ "FROM MUTUAL_CLOSING_DAY \n" 
					+ "WHERE DATE(created_on) > "
					+ "IFNULL((SELECT DATE(sgb.created_on) FROM MUTUAL_STABLE_SMALL_BOX sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :locationId AND sgb.active_status = 'ENEBLED' "
					+ "ORDER BY sgb.created_on DESC LIMIT 1), DATE('1000-01-01')) \n" 
					+ "AND active_status = 'ENEBLED' "
					+ "AND id_location = :locationId";
			NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
			nativeQuery.setParameter("locationId", locationId);
			// The cast relies on the driver returning the SQL sum as a BigDecimal.
			total = (BigDecimal) nativeQuery.uniqueResult();
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load the total in stable small box", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getTotalInBox()", e);
			rollback(transaction);
		}
		return total;
	}
	
	/**
	 * Same cutoff rule and fallback date as getTotalInBox, but sums amount_transfer instead of
	 * amount_paid. Its log messages reuse the getTotalInBox name.
	 */
	public BigDecimal getTotalInTransferBox(String locationId) {
		logger.info("getTotalInBox");
		BigDecimal total = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String sqlQuery = "SELECT IF(ISNULL(SUM(amount_transfer)),0,SUM(amount_transfer)) "
					+ "FROM MUTUAL_CLOSING_DAY \n" 
					+ "WHERE DATE(created_on) > "
					+ "IFNULL((SELECT DATE(sgb.created_on) FROM MUTUAL_STABLE_SMALL_BOX sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :locationId AND sgb.active_status = 'ENEBLED' "
					+ "ORDER BY sgb.created_on DESC LIMIT 1), DATE('1000-01-01')) \n" 
					+ "AND active_status = 'ENEBLED' "
					+ "AND id_location = :locationId";
			NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
			nativeQuery.setParameter("locationId", locationId);
			total = (BigDecimal) nativeQuery.uniqueResult();
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load the total in stable small box", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getTotalInBox()", e);
			rollback(transaction);
		}
		return total;
	}
}

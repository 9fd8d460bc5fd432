/*
 * Reads and writes the records behind a location's daily cash closing: closing days, their detail
 * lines, stable small-box checkpoints and the pending items that must be cleared first. Every
 * public method opens a transaction on the session bound by HibernateUtil, runs one query or
 * update, and commits. On failure it logs, calls the inherited rollback and returns a default
 * value. findClosingDayDetails runs ten fixed native SQL queries, each in its own transaction
 * through executeNativeSQLQuery, and buildDetailsList turns their rows into ClosingDayDetail
 * objects. Those detail lists, with a ClosingDay, are what saveClosingDayAndDetails persists
 * together in one transaction.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.ClosingDay;
import com.bravirio.taxiservicios.model.admin.ClosingDayDetail;
import com.bravirio.taxiservicios.model.admin.StableSmallBox;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.UserStatusType;
import com.bravirio.taxiservicios.model.predio.Predio;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class ClosingDayController extends ConnectionManager implements Serializable {

	/**
	 * Answers whether an enabled stable small box exists on the calendar day of createdOn,
	 * comparing at day level with DATE(). success starts true and is cleared only when the count
	 * is exactly 0, so a failed query or a null count still returns true.
	 */
	public boolean existStableSmallBoxByCreatedOn(Date createdOn) {
		logger.info("existStableSmallBoxByCreatedOn");
		boolean success = true;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String query = "SELECT COUNT(ssb.id) FROM StableSmallBox ssb WHERE DATE(ssb.createdOn) = DATE(:date) AND ssb.activeStatus = 'ENEBLED'";
			Long count = (Long) session.createQuery(query).setParameter("date", createdOn).uniqueResult();
			// Example: a count of 2 keeps true and a count of 0 gives false. A null count skips
			// both checks and leaves true.
			if (null != count) {
				if (count == 0) {
					success = false;
				}
			}
			transaction.commit();
			logger.info("Total of closing day found: " + count);
		} catch (HibernateException e) {
			logger.error("Can not find stable small box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existStableSmallBoxByCreatedOn()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Native SQL check for any enabled closing day dated on or after the day following createdOn.
	 * For createdOn on the 10th, a row created on the 11th or later makes it true. As in the
	 * method above, a query failure leaves the default true.
	 */
	@SuppressWarnings("unchecked")
	public boolean existNextPaidClosingDayByCreatedOn(Date createdOn) {
		logger.info("existNextPaidClosingDayByCreatedOn");
		boolean success = true;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String query = "SELECT cd.id FROM closing_day cd WHERE DATE(cd.created_on) >= DATE_ADD(DATE(:date), INTERVAL 1 DAY) AND cd.active_status = 'ENEBLED'";
			// Only emptiness is tested, so the element type of the id list does not matter here.
			List<String> records = session.createSQLQuery(query).setParameter("date", createdOn).getResultList();
			if (records.isEmpty()) {
				success = false;
			}
			transaction.commit();
			logger.info("Total of closing day found: " + records.size());
		} catch (HibernateException e) {
			logger.error("Can not find next closing day by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existNextPaidClosingDayByCreatedOn()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Retrieve the enabled users of the location that have not closed the day
	 * yet.
	 */
	@SuppressWarnings("unchecked")
	public List<User> getAllActiveUsers(Location location) {
		logger.info("getAllActiveUsers");
		List<User> users = new ArrayList<>();
		Transaction transaction = null;
		try {
			// The helper commits its own transaction before this one begins, so the two
			// transactions run one after the other on the thread's current session rather than
			// nested.
			List<User> usersAlreadyClosedDay = getAllUsersWithClasingDay();
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<User> query = builder.createQuery(User.class);
			Root<User> root = query.from(User.class);
			// Data
			Path<String> id = root.get("id");
			Path<Person> person = root.get("person");
			// Conditions
			Predicate criterioLocation = builder.equal(root.get("location"), location);
			Predicate userStatusTypePredicate = builder.equal(root.get("userStatusType"), UserStatusType.ENABLED);
			// Data
			query.select(builder.construct(User.class, id, person));
			// Conditions
			if (usersAlreadyClosedDay.isEmpty()) {
				query.where(userStatusTypePredicate, criterioLocation);
			} else {
				// Each id of a user who already has an enabled closing day today is added to the
				// IN list, and the list is negated below. Duplicate ids are harmless in the list.
				CriteriaBuilder.In<String> ids = builder.in(root.get("id"));
				usersAlreadyClosedDay.forEach(user -> {
					ids.value(user.getId());
				});
				query.where(userStatusTypePredicate, criterioLocation, builder.not(ids));
			}
			// Ordering by the person association sorts by that entity's mapped key, not by a name
			// column.
			query.orderBy(builder.asc(root.get("person")));
			users = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Employee list " + users.size());
		} catch (HibernateException e) {
			logger.error("Can not find active users", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAllActiveUsers()", e);
			rollback(transaction);
		}
		return users;
	}

	/**
	 * Returns enabled closing days of one location whose creation date falls inside [startDate,
	 * endDate] at day level, oldest first. Returns null, not an empty list, when the query fails.
	 */
	@SuppressWarnings("unchecked")
	public List<ClosingDay> findClosingDailyListBetweenDates(Date startDate, Date endDate, String idLocation) {
		logger.info("findClosingDailyListBetweenDates");
		List<ClosingDay> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ClosingDay> query = builder.createQuery(ClosingDay.class);
			Root<ClosingDay> root = query.from(ClosingDay.class);
			// Method to calculate only local dates in Closing days's details.
			LocalDate localStartDate = startDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate localEndDate = endDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			// Data
			Path<String> id = root.get("id");
			Path<User> user = root.get("user");
			Path<BigDecimal> amountPaid = root.get("amountPaid");
			Path<BigDecimal> amountExpected = root.get("amountExpected");
			Path<BigDecimal> amountTransfer = root.get("amountTransfer");
			Path<String> comments = root.get("comments");
			Path<Date> createdOn = root.get("createdOn");
			Path<User> createdByPath = root.get("createdBy");
			Path<Location> locationPath = root.get("location");
						
			// Conditions
			Predicate activeStatusPredicate = builder.equal(root.get("activeStatus"), BasicType.ENEBLED);
			// Casting createdOn to LocalDate makes both comparisons work on the day alone.
			// Example: with both bounds on the 5th, every closing day created at any time on the
			// 5th matches.
			Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn").as(LocalDate.class),localStartDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn").as(LocalDate.class), localEndDate);
			// A Location built from idLocation serves as the comparison value, so only its id
			// needs to be known.
			Predicate locationPredicate = builder.equal(root.get("location"), new Location(idLocation));
			// The nine paths are passed positionally, so their order must match a ClosingDay
			// constructor taking them in exactly this sequence. Reordering them breaks the
			// projection.
			query.select(builder.construct(ClosingDay.class, id, user,amountPaid,amountExpected,
							comments, createdOn, createdByPath,locationPath,amountTransfer));
			query.where(builder.and(activeStatusPredicate, startDatePredicate, endDatePredicate,locationPredicate));
			query.orderBy(builder.asc(root.get("createdOn")));
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Closing daily's list " + results.size());
		} catch (HibernateException e) {
			logger.error("Can not find closing daily list between dates", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findClosingDailyListBetweenDates()", e);
			rollback(transaction);
		}
		return results;
	}

	/**
	 * Lists enabled closing days of the location from the half-open day window after fecha2 up to
	 * and including the day of cuadre's createdOn. Example: fecha2 on the 1st and cuadre on the
	 * 5th return closing days of the 2nd through the 5th. Returns null on failure.
	 */
	@SuppressWarnings("unchecked")
	public List<ClosingDay> findClosingDailyListByStableSmallBox(StableSmallBox cuadre, Date fecha2, String idLocation) {
		logger.info("findClosingDailyListBetweenDates");
		logger.info("findDetailsFromClosingDayID");
		List<ClosingDay> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			results = session
					.createQuery(
							"FROM ClosingDay c WHERE c.activeStatus = 'ENEBLED' AND c.location.id = :idLocation AND DATE(c.createdOn) > DATE(:fechaInicio) AND DATE(c.createdOn) <= DATE(:fechaFinal) ")
					.setParameter("idLocation", idLocation).setParameter("fechaInicio", fecha2)
					.setParameter("fechaFinal", cuadre.getCreatedOn()).getResultList();

			transaction.commit();
			logger.info("Closing daily detail's list " + results.size());
		} catch (HibernateException e) {
			logger.error("Can not find closing daily details list", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findDetailsFromClosingDayID()", e);
			rollback(transaction);
		}
		return results;
	}

	/**
	 * Uses the same half-open window as the method above and sums detail amounts per predio. Only
	 * details whose type starts with 'ABONO. Lote:' are summed, the prefix that the lot-payment
	 * queries below build when tipo_abono is ABONO.
	 */
	@SuppressWarnings("unchecked")
	public Map<Predio, Double> getTotalesByPredioInClosingDay(StableSmallBox cuadre, Date fecha2, String idLocation) {
		logger.info("findClosingDailyListBetweenDates");
		logger.info("findDetailsFromClosingDayID");
		List<Object> results = null;
		Map<Predio, Double> totales = new HashMap<>();
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			results = session.createQuery(
					"SELECT SUM(cd.amount), cd.predio FROM ClosingDayDetail cd INNER JOIN ClosingDay c ON c.id= cd.closingDay WHERE c.activeStatus = 'ENEBLED' AND c.location.id = :idLocation AND DATE(c.createdOn) > DATE(:fechaInicio) AND DATE(c.createdOn) <= DATE(:fechaFinal) AND cd.type LIKE 'ABONO. Lote:%' GROUP BY cd.predio")
					.setParameter("idLocation", idLocation).setParameter("fechaInicio", fecha2)
					.setParameter("fechaFinal", cuadre.getCreatedOn()).getResultList();
			// Each row is an Object[] of {sum, predio}. The sum goes through toString into a
			// Double, so its numeric type does not matter. If a conversion throws, the catch
			// returns the totals gathered so far.
			for (Object result : results) {
				Object[] temp = (Object[]) result;
				// Rows are grouped by predio, so each key appears once. A group with no predio
				// becomes the null key, which HashMap accepts.
				totales.put((Predio) temp[1], Double.valueOf(temp[0].toString()));
			}
			transaction.commit();
			logger.info("Closing daily detail's list " + results.size());
		} catch (HibernateException e) {
			logger.error("Can not find closing daily details list", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findDetailsFromClosingDayID()", e);
			rollback(transaction);
		}
		return totales;
	}

	/**
	 * Newest enabled closing day of the location by createdOn, or null when none exists or the
	 * query fails.
	 */
	public ClosingDay findLastClosingDay(String idLocation) {
		logger.info("findLastClosingDay");
		ClosingDay result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// setMaxResults(1) limits the ordered result to one row, so uniqueResult gets at most
			// one row even when several closing days exist.
			result = (ClosingDay) session.createQuery(
					"FROM ClosingDay c WHERE c.activeStatus = 'ENEBLED' AND c.location.id = :idLocation ORDER BY c.createdOn DESC")
					.setParameter("idLocation", idLocation).setMaxResults(1).uniqueResult();

			transaction.commit();
			logger.info("Last closing daily detail retrieved: " + result);
		} catch (HibernateException e) {
			logger.error("Can not find the last closing daily detail", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Error in findLastClosingDay()", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Returns the createdOn of the latest enabled stable small box at the same location whose day
	 * is strictly before the given box's day. Returns null when none exists or on failure.
	 */
	public Date lastStableSmallBoxBySmallBox(StableSmallBox stableSmallBox) {
		logger.info("lastStableSmallBoxByDate");
		Date success = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String query = "SELECT cd.createdOn FROM StableSmallBox cd WHERE DATE(cd.createdOn) < DATE(:date) AND cd.location.id = :locationID AND cd.activeStatus = 'ENEBLED' order by cd.createdOn DESC";
			// The box and its location are read after the transaction begins, so a missing
			// location throws inside the try and that transaction is rolled back.
			success = (Date) session.createQuery(query).setParameter("date", stableSmallBox.getCreatedOn())
					.setParameter("locationID", stableSmallBox.getLocation().getId()).setMaxResults(1).uniqueResult();
			transaction.commit();
			logger.info("Total of closing day found: ");
		} catch (HibernateException e) {
			logger.error("Can not find stable small box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method lastStableSmallBoxByDate()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Lists enabled closing days of the location created after the last stable small box day
	 * before today. With no such box, it lists all of the location's enabled closing days. Returns
	 * null on failure.
	 */
	@SuppressWarnings("unchecked")
	public List<ClosingDay> findClosingDailyCurdate(String idLocation) {
		logger.info("findDetailsFromClosingDayID");
		List<ClosingDay> results = null;
		Transaction transaction = null;
		// Called before this method opens its own transaction, because the helper runs and commits
		// a transaction of its own.
		Date fecha = getLastDateStableSmallBox(idLocation);
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// The date clause and its parameter are added together. Binding fecha while the clause
			// is absent would fail as an unknown parameter, and the reverse would leave it
			// unbound.
			Query query = session
					.createQuery(
							"FROM ClosingDay c WHERE c.activeStatus = 'ENEBLED' AND c.location.id = :idLocation" + (null != fecha ? " AND DATE(c.createdOn) > :fecha " : " "))
					.setParameter("idLocation", idLocation);
			if (null != fecha)
				query.setParameter("fecha", fecha);
			results = query.getResultList();
			transaction.commit();
			logger.info("Closing daily detail's list " + results.size());
		} catch (HibernateException e) {
			logger.error("Can not find closing daily details list", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findDetailsFromClosingDayID()", e);
			rollback(transaction);
		}
		return results;
	}

	/**
	 * Returns, as a date with no time part, the most recent enabled stable small box day strictly
	 * before the database's current date for the location.
	 */
	public Date getLastDateStableSmallBox(String locationId) {
		logger.info("getLastDateStableSmallBox");
		// Starts as the current time and is overwritten by the query result, so no row yields
		// null, while an exception thrown before assignment returns the current time.
		Date total = new Date();
		Transaction transaction = null;
		logger.info(locationId);
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String sqlQuery = "SELECT DATE(sgb.created_on) FROM stable_small_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND sgb.id_location = :locationId"
					+ " AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1";
			NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
			nativeQuery.setParameter("locationId", locationId);
			// A DATE column comes back through JDBC as java.sql.Date, a subclass of
			// java.util.Date, so the cast holds.
			total = (Date) nativeQuery.uniqueResult();
			logger.info(total);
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
	 * Loads every detail attached to the given closing day, sorted by type and then person, or
	 * returns null on failure.
	 */
	@SuppressWarnings("unchecked")
	public List<ClosingDayDetail> findDetailsFromClosingDayID(ClosingDay closingDay) {
		logger.info("findDetailsFromClosingDayID");
		List<ClosingDayDetail> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			results = session.createQuery("FROM ClosingDayDetail WHERE closingDay = :closingDay ORDER BY type, person")
					.setParameter("closingDay", closingDay).getResultList();
			transaction.commit();
			logger.info("Closing daily detail's list " + results.size());
		} catch (HibernateException e) {
			logger.error("Can not find closing daily details list", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findDetailsFromClosingDayID()", e);
			rollback(transaction);
		}
		return results;
	}

	/**
	 * Bulk update of one closing day's activeStatus, lastUpdatedBy and lastUpdatedOn. The update
	 * bypasses loaded entities, so ClosingDay instances already in the session keep their old
	 * values.
	 */
	@SuppressWarnings("rawtypes")
	public boolean updateClosingDailyById(String id, BasicType status, User lastUpdatedBy) {
		logger.info("updateClosingDailyById");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<ClosingDay> query = builder.createCriteriaUpdate(ClosingDay.class);
			Root<ClosingDay> root = query.from(ClosingDay.class);
			query.set(root.get("activeStatus"), status);
			query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
			// The timestamp comes from the application server clock, not the database.
			query.set(root.get("lastUpdatedOn"), new Date());
			query.where(builder.equal(root.get("id"), id));
			int total = session.createQuery(query).executeUpdate();
			// Commits only when exactly one row changed. An unknown id changes 0 rows and is
			// rolled back, returning false.
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Update closing day status successfully");
			} else {
				logger.info("CAN NOT update closing day");
				rollback(transaction);
			}
		} catch (HibernateException e) {
			logger.info("CAN NOT update closing day", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateClosingDailyById()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Runs caller-supplied native SQL that must contain a :userID parameter and return one scalar.
	 * The value must map to Double. Any other type fails the cast, is caught and returns null, and
	 * so does a query with no rows.
	 */
	public Double findTotals(String sqlQuery, String userID) {
		logger.info("findTotals");
		Double total = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
			nativeQuery.setParameter("userID", userID);
			total = (Double) nativeQuery.uniqueResult();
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
	 * Same as findTotals, but for SQL whose single scalar maps to BigDecimal. It returns null on
	 * no row, on failure or on a type mismatch.
	 */
	public BigDecimal findTotalsBigDecimal(String sqlQuery, String userID) {
		logger.info("findTotals");
		BigDecimal total = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
			nativeQuery.setParameter("userID", userID);
			total = (BigDecimal) nativeQuery.uniqueResult();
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
	 * Save Closing Day and all CLosing Day's Detail.
	 * 
	 * @param closingDay
	 * @param details
	 * @return
	 */
	public boolean saveClosingDayAndDetails(ClosingDay closingDay, List<ClosingDayDetail> details) {
		logger.info("saveClosingDayAndDetails");
		boolean success = false;
		Transaction transaction = null;
		try {
			// The closing day and all its details share one transaction, so a failing detail rolls
			// back the closing day too and nothing partial is kept.
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// Saved before the details in the same session, so a detail that refers to this
			// closing day refers to an already persistent instance.
			session.save(closingDay);
			details.forEach(detail -> {
				session.save(detail);
			});
			transaction.commit();
			success = true;
		} catch (HibernateException e) {
			logger.error("Can not save Closing Day And Details", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method saveClosingDayAndDetails()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Find the details of Closing day, excecuting a group of SQL native queries.
	 * 
	 * @param userID
	 * @return
	 */
	public List<ClosingDayDetail> findClosingDayDetails(String userID) {
		// Each of the ten queries runs in its own transaction, one after another, so the combined
		// list is not one consistent snapshot. A failing query adds nothing, because
		// executeNativeSQLQuery then returns null and buildDetailsList turns that into an empty
		// list. The integer passed with each result set goes unchanged to the ClosingDayDetail
		// constructor. The expense-by-type and earning queries share 13.
		List<ClosingDayDetail> details = new ArrayList<>();
		try {
			// 4
			details.addAll(buildDetailsList(4, executeNativeSQLQuery(query_details_expenses, userID)));
			// 13
			details.addAll(buildDetailsList(13, executeNativeSQLQuery(query_details_expenses_by_type, userID)));
			// 13
			details.addAll(
					buildDetailsList(13, executeNativeSQLQuery(query_details_expenses_by_type_earning, userID)));
			// 14
			details.addAll(buildDetailsList(14, executeNativeSQLQuery(query_details_abono_lote, userID)));
			// 15
			details.addAll(buildDetailsList(15, executeNativeSQLQuery(query_details_abono_proyecto, userID)));
			// 18
			details.addAll(buildDetailsList(18, executeNativeSQLQuery(query_details_devolucion_abono_entrada, userID)));
			// 19
			details.addAll(buildDetailsList(19, executeNativeSQLQuery(query_details_devolucion_abono, userID)));
			// 20
			details.addAll(buildDetailsList(20,
					executeNativeSQLQuery(query_details_abonos_rembolso_cancelacion_compra_lote, userID)));
			// 16
			details.addAll(buildDetailsList(16, executeNativeSQLQuery(query_details_urbanizacion, userID)));
			// 21
			details.addAll(buildDetailsList(21, executeNativeSQLQuery(query_details_abono_lote_detalle, userID)));
		} catch (Exception e) {
			logger.error(e);
		}
		return details;
	}

	/**
	 * Collects the user of every enabled closing day created on the database's current date,
	 * across all locations. A user who closed more than once appears more than once. On failure
	 * the list holds whatever was added before the error.
	 */
	@SuppressWarnings("unchecked")
	private List<User> getAllUsersWithClasingDay() {
		List<User> users = new ArrayList<>();
		Transaction transaction = null;
		try {

			String hql = "SELECT c From ClosingDay c WHERE DATE(c.createdOn) = CURDATE() AND c.activeStatus = 'ENEBLED'";
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			Query query = session.createQuery(hql);
			List<ClosingDay> results = query.getResultList();
			results.forEach(closingDay -> {
				users.add(closingDay.getUser());
			});
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not save Closing Day And Details", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method saveClosingDayAndDetails()", e);
			rollback(transaction);
		}
		return users;
	}

	/**
	 * Build the list of Closing Day details comming from executeNativeSQLQuery()
	 * method.
	 * 
	 * @param queryNumber
	 * @param results
	 * @return
	 */
	private List<ClosingDayDetail> buildDetailsList(int queryNumber, Object results) {
		// Accepts either an array or a Collection of rows. Any other object, or null, yields an
		// empty list.
		List<ClosingDayDetail> details = new ArrayList<>();
		try {
			List<?> list = new ArrayList<>();
			if (null != results) {
				if (results.getClass().isArray()) {
					list = Arrays.asList((Object[]) results);
				} else if (results instanceof Collection<?>) {
					list = new ArrayList<>((Collection<?>) results);
				}
				// Each row must be an Object[], which a native query returns when it selects
				// several columns, as all the queries below do. A single-column query would fail
				// the cast and return the details built so far.
				for (Object object : list) {
					Object[] array = (Object[]) object;
					ClosingDayDetail closingDayDetail = new ClosingDayDetail(queryNumber, array);
					details.add(closingDayDetail);
				}
				logger.info("execute sql native query's list " + queryNumber + " " + details.size());
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return details;
	}

	/**
	 * Method to execute the SQL queries build in Closing day module.
	 * 
	 * @param sqlQuery
	 * @param userID
	 * @return
	 */
	private Object executeNativeSQLQuery(String sqlQuery, String userID) {
		// Returns the raw result list of a native query bound to :userID, or null when it fails.
		// The caller treats null as no rows.
		Object results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
			nativeQuery.setParameter("userID", userID);
			results = nativeQuery.getResultList();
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
	 * Loads a User by primary key. It returns null when no row has that id or the load fails.
	 */
	public User getUserById(String userId) {
		logger.info("getUserById");
		User general = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			general = session.get(User.class, userId);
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

	/**
	 * True when the collection dashboard view has at least one row styled 'datatableRowEmpty' for
	 * the location. Like the other existence checks, it also returns true when the query fails or
	 * the count is null.
	 */
	public boolean existSalesToPay(String idLocation) {
		logger.info("existSalesToPay");
		boolean existSalestoPay = true;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String query = "SELECT COUNT(styleClass) FROM DashboardToCollectView WHERE styleClass = 'datatableRowEmpty'AND idLocation = :idLocation";
			Long count = (Long) session.createQuery(query).setParameter("idLocation", idLocation).uniqueResult();
			if (null != count) {
				if (count == 0) {
					existSalestoPay = false;
				}
			}
			transaction.commit();
			logger.info("Total of existing sales to pay " + count);
		} catch (HibernateException e) {
			logger.error("Can not find existing sales to pay", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existSalesToPay()", e);
			rollback(transaction);
		}
		return existSalestoPay;
	}

	/**
	 * True only when the user has no Invoice with statusType PENDING. On failure result stays
	 * false, so a failed check blocks instead of passing.
	 */
	public boolean validateTransferInvoice(User createdBy) {
		logger.info("validateTransferInvoice");
		Transaction transaction = null;
		boolean result = false;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			Query query = session
					.createQuery(
							"SELECT COUNT(transfer) FROM Invoice transfer WHERE transfer.statusType = 'PENDING' AND transfer.createdBy = :createdBy")
					.setParameter("createdBy", createdBy);
			Long count = (Long) query.uniqueResult();
			// A count of 3 leaves false and a count of 0 gives true.
			if (count == 0) {
				result = true;
			}
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Transfers", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method findAllTransferPendingByUser", e);
		}
		return result;
	}

	/**
	 * Same check as validateTransferInvoice, but on the invoice's authorize field instead of
	 * statusType.
	 */
	public boolean validateInvoice(User createdBy) {
		logger.info("validateTransferInvoice");
		Transaction transaction = null;
		boolean result = false;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			Query query = session
					.createQuery(
							"SELECT COUNT(transfer) FROM Invoice transfer WHERE transfer.authorize = 'PENDING' AND transfer.createdBy = :createdBy")
					.setParameter("createdBy", createdBy);
			Long count = (Long) query.uniqueResult();
			if (count == 0) {
				result = true;
			}
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Transfers", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method findAllTransferPendingByUser", e);
		}
		return result;
	}

	/**
	 * Same zero-count check, on Expense records whose status is PENDING.
	 */
	public boolean validateTransferExpense(User createdBy) {
		logger.info("validateTransferInvoice");
		Transaction transaction = null;
		boolean result = false;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			Query query = session
					.createQuery(
							"SELECT COUNT(transfer) FROM Expense transfer WHERE transfer.status = 'PENDING' AND transfer.createdBy = :createdBy")
					.setParameter("createdBy", createdBy);
			Long count = (Long) query.uniqueResult();
			if (count == 0) {
				result = true;
			}
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Transfers", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method findAllTransferPendingByUser", e);
		}
		return result;
	}

	/**
	 * Same zero-count check, on PaymentClient records whose actionStatus is PENDING.
	 */
	public boolean validateTransferPaymentToClient(User createdBy) {
		logger.info("validateTransferInvoice");
		Transaction transaction = null;
		boolean result = false;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			Query query = session
					.createQuery(
							"SELECT COUNT(transfer) FROM PaymentClient transfer WHERE transfer.actionStatus = 'PENDING' AND transfer.createdBy = :createdBy")
					.setParameter("createdBy", createdBy);
			Long count = (Long) query.uniqueResult();
			if (count == 0) {
				result = true;
			}
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Transfers", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method findAllTransferPendingByUser", e);
		}
		return result;
	}

	/**
	 * Declared after the methods, but instance field initializers run at construction, so the
	 * methods always see it set.
	 */
	final Logger logger = LogManager.getLogger(ClosingDayController.class);

	/**
	 * SQL fragment producing person_name from the four name columns of alias p. Each non-empty
	 * part gets its first letter upper-cased and the rest lower-cased. The first three parts are
	 * followed by a space. Null or empty parts become ''. Example: first_name 'aBC', last_name
	 * 'xYZ' and other parts empty give 'Abc Xyz '.
	 */
	private final String complete_name = "CONCAT(\n" + "                    CASE\n"
			+ "                        WHEN p.first_name IS NOT NULL AND p.first_name != ''\n"
			+ "                        THEN CONCAT(SUBSTR(UPPER(p.first_name), 1, 1),SUBSTR(LOWER(p.first_name), 2), ' ')\n"
			+ "                        ELSE ''\n" + "                    END,\n" + "                    CASE\n"
			+ "                        WHEN p.second_name IS NOT NULL AND p.second_name != ''\n"
			+ "                        THEN CONCAT(SUBSTR(UPPER(p.second_name), 1, 1),SUBSTR(LOWER(p.second_name), 2), ' ')\n"
			+ "                        ELSE ''\n" + "                    END, \n" + "                    CASE\n"
			+ "                        WHEN p.last_name IS NOT NULL AND p.last_name != ''\n"
			+ "                        THEN CONCAT(SUBSTR(UPPER(p.last_name), 1, 1),SUBSTR(LOWER(p.last_name), 2), ' ')\n"
			+ "                        ELSE ''\n" + "                    END,\n" + "                    CASE\n"
			+ "                        WHEN p.middle_name IS NOT NULL AND p.middle_name != ''\n"
			+ "                        THEN CONCAT(SUBSTR(UPPER(p.middle_name), 1, 1),SUBSTR(LOWER(p.middle_name), 2))\n"
			+ "                        ELSE ''\n" + "                    END\n"
			+ "                ) AS person_name";
	/**
	 * Yields the latest enabled closing-day date of the user on or before today, or the sentinel
	 * date 1000-01-01 when the user has none, so every row passes the '>' test. Example: last
	 * closing on the 10th and today the 12th, so rows dated the 11th and 12th count. After closing
	 * today, no row qualifies until tomorrow.
	 */
	private final String sub_query_to_find_previously_closing_day = "IFNULL((SELECT DATE(cd.created_on) FROM closing_day cd WHERE DATE(cd.created_on) <= CURDATE() AND cd.user_id = :userID AND cd.active_status = 'ENEBLED' order by cd.created_on DESC LIMIT 1), DATE('1000-01-01'))";
	/**
	 * Urbanization payments recorded by the user since their last closing. The name uses plain
	 * MySQL CONCAT, which gives NULL when any part is NULL. The LEFT JOIN also makes it NULL for a
	 * lot with no matching client.
	 */
	private final String query_details_urbanizacion = "SELECT dlu.id, dlu.id_lote, l.id_cliente ,u.nombre, dlu.saldo_pagado, CONCAT(p.first_name,' ',p.second_name,' ', p.last_name,' ',p.middle_name) AS `complete_name` FROM detalle_lote_urbanizacion dlu INNER JOIN lote l ON dlu.id_lote = l.id INNER JOIN urbanizacion u ON dlu.id_urbanizacion = u.id LEFT JOIN person p ON l.id_cliente = p.id WHERE DATE(dlu.created_on)  > "
			+ sub_query_to_find_previously_closing_day + "  AND dlu.created_by = :userID";
	/**
	 * The union of two row sets. The first has authorized expenses tied to a taxi, named after the
	 * taxi's customer. The second has expenses with neither a taxi nor a matching driver person.
	 * For those p is all NULL, so every CASE falls to '' and person_name is empty. Both halves
	 * bind the same :userID, which is also used inside each embedded subquery.
	 */
	private final String query_details_expenses = "SELECT e.payment, e.expense_type, t.customer_id, e.description, "
			+ complete_name + ", e.id FROM expense e " + "INNER JOIN taxi t ON e.taxi_id = t.id "
			+ "INNER JOIN person p ON t.customer_id = p.id " + "WHERE DATE(e.created_on)  > "
			+ sub_query_to_find_previously_closing_day
			+ "  AND e.expense_status_type = 'AUTHORIZED' AND expense_type NOT IN ('MANDADOS','APOYO_VIAL') "
			+ "AND expense_type IN ('INICIO','PAGO_ORDEN_SERVICIO','ABONO_FINANCIAMIENTO') " + "AND e.created_by = :userID "
			+ "UNION "
			+ "SELECT e.payment, e.expense_type, e.driver_id, e.description, "+complete_name+", e.id " 
			+ "FROM expense e LEFT JOIN person p ON e.driver_id = p.id WHERE p.id IS NULL AND e.taxi_id is null AND DATE(e.created_on)  > "
			+ sub_query_to_find_previously_closing_day
			+ "  AND e.expense_status_type = 'AUTHORIZED' AND expense_type NOT IN ('MANDADOS','APOYO_VIAL') "
			+ "AND expense_type IN ('INICIO','PAGO_ORDEN_SERVICIO','ABONO_FINANCIAMIENTO') "
			+ "AND e.created_by = :userID";

	/**
	 * Same two-part union, but the type name comes from expense_income_catalog and only catalog
	 * entries of type EXPENSE are kept.
	 */
	private final String query_details_expenses_by_type = "SELECT e.payment, eic.name, t.customer_id, e.description, "
			+ complete_name + ", e.id FROM expense e INNER JOIN expense_income_catalog eic ON e.id_expense_type = eic.id "
			+ "INNER JOIN taxi t ON e.taxi_id = t.id INNER JOIN person p ON t.customer_id = p.id "
			+ "WHERE DATE(e.created_on)  > " + sub_query_to_find_previously_closing_day
			+ "  AND e.expense_status_type = 'AUTHORIZED' AND eic.type = 'EXPENSE' AND e.created_by = :userID "
			+ "UNION "
			+ "SELECT e.payment, eic.name, e.driver_id, e.description, "+complete_name+", e.id " 
			+ "FROM expense e INNER JOIN expense_income_catalog eic ON e.id_expense_type = eic.id LEFT JOIN person p ON e.driver_id = p.id WHERE p.id IS NULL AND "
			+ "e.taxi_id is null AND DATE(e.created_on)  > "+sub_query_to_find_previously_closing_day
			+ "  AND e.expense_status_type = 'AUTHORIZED' AND " + "eic.type = 'EXPENSE' AND e.created_by = :userID ";
	/**
	 * Mirror of the previous query for catalog entries of type EARNING. Its rows also go to
	 * buildDetailsList with 13.
	 */
	private final String query_details_expenses_by_type_earning = "SELECT e.payment, eic.name, t.customer_id, e.description, "
			+ complete_name+ ", e.id " 
			+ "FROM expense e INNER JOIN expense_income_catalog eic "
			+ "ON e.id_expense_type = eic.id INNER JOIN taxi t ON e.taxi_id = t.id INNER JOIN person p ON t.customer_id = p.id "
			+ "WHERE DATE(e.created_on)  > "+sub_query_to_find_previously_closing_day
			+ "  AND e.expense_status_type = 'AUTHORIZED' AND eic.type = 'EARNING'  AND e.created_by = :userID "
			+ "UNION " 
			+ "SELECT e.payment, eic.name, e.driver_id, e.description, " +complete_name+ ", e.id " 
			+ "FROM expense e INNER JOIN expense_income_catalog eic ON e.id_expense_type = eic.id "
			+ "LEFT JOIN person p ON e.driver_id = p.id " + "WHERE p.id IS NULL AND e.taxi_id is null "
			+ "AND DATE(e.created_on)  > "+sub_query_to_find_previously_closing_day
			+ "  AND e.expense_status_type = 'AUTHORIZED' AND eic.type = 'EARNING' AND e.created_by = :userID ";
	/**
	 * Lot payments, selected by last update time and updater rather than creation. The amount sums
	 * the paid principal, collection and errand columns. Example: 100 + 10 + 5 gives 115. A
	 * missing folio becomes '' through IFNULL. The seventh column carries the project id.
	 */
	private final String query_details_abono_lote = "SELECT (e.cantidad_pagada + e.cobranza_pagada + e.mandado_pagado), CONCAT(e.tipo_abono, '. Lote: ', IFNULL(lo.folio, ''), '. Fraccionamiento: ', pro.nombre_proyecto) AS tipoAbAndNomPro ,p.id AS client , ROUND(e.pago, 2) AS pago_redondeado,"
			+ complete_name
			+ ", + e.id, pro.id as proyecto "
			+ "FROM abono_lote e INNER JOIN person p ON e.id_cliente = p.id INNER JOIN lote lo on e.id_lote=lo.id INNER JOIN manzana ma on lo.id_manzana=ma.id INNER JOIN proyecto pro on ma.id_proyecto=pro.id "
			+ "WHERE DATE(e.last_updated_on)  > "+sub_query_to_find_previously_closing_day+" "
			+ "AND e.pago_estatus='ENABLED' AND e.estatus_activo = 'ENABLED' AND e.last_updated_by = :userID ";
	
	/**
	 * Refund installments on cancelled lot purchases. The fixed 'ABONO REMBOLSO. Lote:' label does
	 * not start with 'ABONO. Lote:', so these rows never enter getTotalesByPredioInClosingDay.
	 */
	private final String query_details_abonos_rembolso_cancelacion_compra_lote = "SELECT (e.cantidad_pagada),CONCAT('ABONO REMBOLSO. Lote: ', IFNULL(lo.folio, ''), '. Fraccionamiento: ', pro.nombre_proyecto) AS tipoAbAndNomPro, p.id AS client , ROUND(e.pago, 2) AS pago_redondeado," + complete_name
			+ ", + e.id "
			+ "FROM abonos_rembolso_cancelacion_compra_lote e  INNER JOIN rembolsos_cancelacion_compra_lote re on re.id=e.id_rembolso  INNER JOIN solicitudes_cancelacion_compra_lote so on so.id=re.id_solicitud  INNER JOIN person p on p.id = so.id_persona_lote INNER JOIN lote lo on so.id_lote=lo.id INNER JOIN manzana ma on lo.id_manzana=ma.id INNER JOIN proyecto pro on ma.id_proyecto=pro.id "
			+ " WHERE DATE(e.last_updated_on)  > "
			+ sub_query_to_find_previously_closing_day
			+ "  AND e.pago_estatus = 'ENABLED' "
			+ " AND e.estatus_activo = 'ENABLED' "
			+ " AND e.last_updated_by = :userID ";
	
	/**
	 * Outgoing payment returns, matched on the requesting user (solicitante) instead of an updater
	 * column. The returned amount fills both the amount and the rounded columns.
	 */
	private final String query_details_devolucion_abono = "SELECT (e.cantidad_devuelta),CONCAT('DEVOLUCIÓN DE ABONO SALIDA. Lote: ', IFNULL(lo.folio, ''), '. Fraccionamiento: ', pro.nombre_proyecto) AS tipoAbAndNomPro, p.id AS client , ROUND(e.cantidad_devuelta, 2) AS pago_redondeado,"
			+ complete_name
			+ ", + e.id "
			+ "FROM devolucion_abono e  INNER JOIN solicitud_devolucion_abono so on so.id=e.id_solicitud_devolucion_abono  INNER JOIN abono_lote ab on ab.id=so.id_abono_lote  INNER JOIN person p on p.id = ab.id_cliente INNER JOIN lote lo on lo.id=ab.id_lote INNER JOIN manzana ma on lo.id_manzana=ma.id INNER JOIN proyecto pro on ma.id_proyecto=pro.id "
			+ " WHERE DATE(e.last_updated_on)  > "
			+ sub_query_to_find_previously_closing_day
			+ "  AND e.pago_estatus = 'ENABLED' "
			+ " AND e.estatus_activo = 'ENABLED' "
			+ " AND e.solicitante = :userID ";
	
	/**
	 * Incoming payment returns, built the same way as the outgoing query but from
	 * devolucion_abono_entrada and with its own label.
	 */
	private final String query_details_devolucion_abono_entrada = "SELECT (e.cantidad_devuelta),CONCAT('DEVOLUCIÓN DE ABONO ENTRADA. Lote: ', IFNULL(lo.folio, ''), '. Fraccionamiento: ', pro.nombre_proyecto) AS tipoAbAndNomPro, p.id AS client , ROUND(e.cantidad_devuelta, 2) AS pago_redondeado,"
			+ complete_name
			+ ", + e.id "
			+ "FROM devolucion_abono_entrada e  INNER JOIN solicitud_devolucion_abono so on so.id=e.id_solicitud_devolucion_abono  INNER JOIN abono_lote ab on ab.id=so.id_abono_lote  INNER JOIN person p on p.id = ab.id_cliente INNER JOIN lote lo on lo.id=ab.id_lote INNER JOIN manzana ma on lo.id_manzana=ma.id INNER JOIN proyecto pro on ma.id_proyecto=pro.id "
			+ " WHERE DATE(e.last_updated_on)  > "
			+ sub_query_to_find_previously_closing_day
			+ "  AND e.pago_estatus = 'ENABLED' "
			+ " AND e.estatus_activo = 'ENABLED' "
			+ " AND e.solicitante = :userID ";

	/**
	 * Project payments, named after the project's owner through proyecto.id_propietario. Unlike
	 * the lot queries, this one filters only on pago_estatus and not on estatus_activo.
	 */
	private final String query_details_abono_proyecto = "SELECT e.pago, e.tipo_abono,p.id as proveedor , predio.nombre_proyecto," + complete_name + ", + e.id "
			+ "FROM abono_proyecto e INNER JOIN proyecto predio on e.id_proyecto = predio.id "
			+ "INNER JOIN person p ON predio.id_propietario = p.id " + "WHERE DATE(e.last_updated_on)  > "
			+ sub_query_to_find_previously_closing_day + " AND pago_estatus='ENABLED' AND e.last_updated_by = :userID ";
	
	/**
	 * One row per payment detail rather than per payment, selected by the detail's own creation
	 * time and creator. The amount sums the detail's pago, cobranza and mandado, while the rounded
	 * column and the label come from the parent payment.
	 */
	private final String query_details_abono_lote_detalle = "SELECT (ed.pago + ed.cobranza + ed.mandado), CONCAT(e.tipo_abono, '. Lote: ', IFNULL(lo.folio, ''), '. Fraccionamiento: ', pro.nombre_proyecto) AS tipoAbAndNomPro ,p.id AS client , ROUND(e.pago, 2) AS pago_redondeado,"
			+ complete_name
			+ ", + ed.id, pro.id as proyecto "
			+ "FROM abono_lote_detalle ed INNER JOIN abono_lote e on ed.id_abono_lote = e.id INNER JOIN person p ON e.id_cliente = p.id INNER JOIN lote lo on e.id_lote=lo.id INNER JOIN manzana ma on lo.id_manzana=ma.id INNER JOIN proyecto pro on ma.id_proyecto=pro.id "
			+ "WHERE DATE(ed.created_on)  > "+sub_query_to_find_previously_closing_day+" "
			+ "AND ed.estatus_activo = 'ENABLED' AND ed.created_by = :userID ";

	private static final long serialVersionUID = -6732331411572526429L;

}

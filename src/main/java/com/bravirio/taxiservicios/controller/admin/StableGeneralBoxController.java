/*
 * Reads and writes the stable general box records of each location through Hibernate, and gathers
 * the movements of one day that feed a box closing. Every method follows one pattern: take the
 * current session from HibernateUtil, begin a transaction, run one query or write, commit, and on
 * any exception log it and hand the transaction to the inherited rollback helper. Exceptions
 * raised inside the try blocks are never rethrown. They show up as a null, false or, for the
 * later-day existence check, true result, so callers must check what they get back. getTotalInBox
 * computes the cash expected in the box: the last closing before today plus the signed movements
 * recorded on later days. The find...ByStableGeneralBox methods list those same kinds of movement
 * for a single day and location.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.ClosingDay;
import com.bravirio.taxiservicios.model.admin.EmployeeSanction;
import com.bravirio.taxiservicios.model.admin.Expense;
import com.bravirio.taxiservicios.model.admin.ExpenseCompany;
import com.bravirio.taxiservicios.model.admin.Sale;
import com.bravirio.taxiservicios.model.admin.StableGeneralBox;
import com.bravirio.taxiservicios.model.admin.Taxes;
import com.bravirio.taxiservicios.model.admin.TransferMoneyLocation;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.payroll.Adelantos;
import com.bravirio.taxiservicios.model.payroll.Payroll;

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
 * Extends ConnectionManager, which supplies the rollback helper used in every catch block. It
 * keeps no state besides its logger, so one instance can serve any number of calls.
 */
public class StableGeneralBoxController extends ConnectionManager implements Serializable {

	/**
	 * Declared because the class implements Serializable; keeping it fixed lets serialized
	 * instances be read back after recompiling.
	 */
	private static final long serialVersionUID = 895942543381249792L;
	
	/**
	 * Tells whether an enabled box exists for the location on any calendar day after the day of
	 * createdOn. Example: with createdOn on day D, a box created on day D+1 or later gives true,
	 * while one created later on day D itself does not. The result starts as true and only the
	 * empty-result branch sets it to false, so an exception during the query also yields true.
	 */
	public boolean existNextPaidStableGeneralBoxByCreatedOn(Date createdOn, final String locationId) {
		logger.info("existNextPaidStableGeneralBoxByCreatedOn");
		boolean success = true;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();

			// Native SQL, so table and column names and MySQL's DATE and DATE_ADD apply. Both
			// sides are cut to the day, so the time part of createdOn plays no role.
			String query = "SELECT sgb.id FROM stable_general_box sgb WHERE DATE(sgb.created_on) >= DATE_ADD(DATE(:date), INTERVAL 1 DAY) AND sgb.active_status = 'ENEBLED' AND sgb.id_location = :locationId ";
			// Only the size of the returned id list is used; its elements are never read.
			List<String> records = session.createSQLQuery(query)
				    .setParameter("date", createdOn)
				    .setParameter("locationId", locationId)
				    .getResultList();
			
			if (records.isEmpty()) {
				success = false;
			}

			// Commits even though nothing was written, to end the transaction begun on the current
			// session before returning.
			commit.commit();
			logger.info("Total of stable general box found: " + records.size());
		} catch (HibernateException he) {
			logger.error("Can not find next stable general box by created on", he);
			// commit is still null if getting the session or beginning the transaction failed, so
			// rollback can receive null here.
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method existNextPaidStableGeneralBoxByCreatedOn()", ex);
			rollback(commit);
		}
		return success;
	}
	
	/**
	 * Returns the location's boxes whose createdOn lies between the two bounds, both inclusive and
	 * compared on the full timestamp, oldest first. Because no DATE() is applied, an end bound at
	 * midnight leaves out boxes created later that same day. Returns null if the query fails and
	 * an empty list when nothing matches.
	 */
	public List<StableGeneralBox> findStableGeneralBoxBetweenDates(final Date creationInit, final Date creationEnd, String idLocation) {
		logger.info("findStableGeneralBoxBetweenDates");
		List<StableGeneralBox> stableGeneralBoxs = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();

			CriteriaBuilder cb = session.getCriteriaBuilder();
			CriteriaQuery<StableGeneralBox> criteria = cb.createQuery(StableGeneralBox.class);
			Root<StableGeneralBox> dbRoot = criteria.from(StableGeneralBox.class);

			// Each selected attribute gets its own path so they can be passed positionally to the
			// constructor expression below.
			Path<String> id = dbRoot.get("id");
			Path<BigDecimal> totalGeneralBox = dbRoot.get("totalGeneralBox");
			Path<BigDecimal> totalEnvelope = dbRoot.get("totalEnvelope");
			Path<BigDecimal> totalBankNote = dbRoot.get("totalBankNote");
			Path<BigDecimal> totalBank = dbRoot.get("totalBank");
			Path<BigDecimal> totalCoin = dbRoot.get("totalCoin");
			Path<BigDecimal> totalStable = dbRoot.get("totalStable");
			Path<String> description = dbRoot.get("description");
			Path<Date> createdOn = dbRoot.get("createdOn");
			Path<User> createdBy = dbRoot.get("createdBy");
			Path<Location> location = dbRoot.get("location");
			Path<Boolean> activeStatus = dbRoot.get("activeStatus");

			Predicate creationInitPredicate = cb.greaterThanOrEqualTo(dbRoot.<Date>get("createdOn"), creationInit);
			Predicate creationEndPredicate = cb.lessThanOrEqualTo(dbRoot.<Date>get("createdOn"), creationEnd);
			// A Location built from the id alone is enough here, because entity equality in the
			// query compares identifiers.
			Predicate locationPredicate = cb.equal(dbRoot.get("location"), new Location(idLocation));

			// cb.construct needs a StableGeneralBox constructor taking these twelve values in
			// exactly this order, with totalBank last although its path is declared earlier.
			// Reordering here or in that constructor breaks the query at run time. Objects built
			// by a constructor expression are plain instances, not entities managed by the
			// session.
			criteria
				.select(cb.construct(StableGeneralBox.class, id, totalGeneralBox, totalEnvelope, totalBankNote, totalCoin, totalStable, description, createdOn, createdBy, location, activeStatus, totalBank))
				.where(cb.and(creationInitPredicate, creationEndPredicate, locationPredicate))
				.orderBy(cb.asc(dbRoot.get("createdOn")));

			stableGeneralBoxs = session.createQuery(criteria).getResultList();
			commit.commit();
			logger.info("Stable General Box's list " + stableGeneralBoxs.size());
		} catch (HibernateException he) {
			logger.error("Can not find stable general box between dates", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method findStableGeneralBoxBetweenDates()", ex);
			rollback(commit);
		}
		return stableGeneralBoxs;
	}
	
	/**
	 * Sets the status, last editor and last update time of one box by id through a bulk update. A
	 * bulk update goes straight to the database and bypasses entities already loaded in the
	 * session. The change is committed only when exactly one row is hit. Zero rows (an unknown
	 * id), more than one row, or any exception roll back and return false.
	 */
	public boolean updateStableGeneralBoxById(String id, BasicType status, User lastUpdatedBy) {
		logger.info("updateStableGeneralBoxById");
		boolean success = false;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			
			CriteriaBuilder cb = session.getCriteriaBuilder();
			CriteriaUpdate<StableGeneralBox> criteria = cb.createCriteriaUpdate(StableGeneralBox.class);
			Root<StableGeneralBox> dbRoot = criteria.from(StableGeneralBox.class);
			criteria.set(dbRoot.get("activeStatus"), status);
			criteria.set(dbRoot.get("lastUpdatedBy"), lastUpdatedBy);
			// The timestamp comes from the application's clock at the time of the call, not from
			// the database.
			criteria.set(dbRoot.get("lastUpdatedOn"), new Date());
			criteria.where(cb.equal(dbRoot.get("id"), id));
			
			// executeUpdate returns the number of rows changed, which drives the
			// commit-or-rollback choice below.
			int total = session.createQuery(criteria).executeUpdate();
			if (1 == total) {
				commit.commit();
				success = true;
				logger.info("Update status successfully");
			} else {
				logger.info("CAN NOT update stable general box");
				rollback(commit);
			}	
		} catch (HibernateException he) {
			logger.info("CAN NOT update stable general box", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method updateStableGeneralBoxById()", ex);
			rollback(commit);
		}
		return success;
	}

	/**
	 * Inserts a new box: save assigns the identifier, and the commit flushes the insert. Returns
	 * true only after the commit succeeds, so a constraint violation at flush time yields false
	 * after rollback.
	 */
	public boolean saveStableGeneralBox(final StableGeneralBox stableGeneralBox) {
		logger.info("saveStableGeneralBox");
		boolean success = false;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			session.save(stableGeneralBox);
			commit.commit();
			success = true;
		} catch (HibernateException he) {
			logger.error("Can not save stable general box", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method saveStableGeneralBox()", ex);
			rollback(commit);
		}
		return success;
	}

	/**
	 * Tells whether at least one enabled box exists for the location on the same calendar day as
	 * creationDate. Example: boxes on the morning and evening of day D give a count of 2, so true;
	 * none gives 0, so false. Returns false when the query fails.
	 */
	public boolean existStableGeneralBoxEqToDate(Date creationDate, String locationId) {
		logger.info("existStableGeneralBoxEqToDate");
		boolean success = false;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			
			// HQL on entity names. DATE() is passed through to the database, so both sides are
			// compared by day, and location is matched against a Location carrying only the id.
			String queryStr = "SELECT COUNT(sgb.id) FROM StableGeneralBox sgb WHERE DATE(sgb.createdOn) = DATE(:date) AND sgb.activeStatus = 'ENEBLED' AND location = :location";
			Query query = session.createQuery(queryStr);
			query.setParameter("date", creationDate);
            query.setParameter("location", new Location(locationId));
			// COUNT yields a Long in HQL. The cast unboxes it, and any count above zero means
			// true.
			success = (long)query.getSingleResult() > 0;
			commit.commit();
		} catch (HibernateException he) {
			logger.error("Can not load the stable general box", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method existStableGeneralBoxEqToDate()", ex);
			rollback(commit);
		}
		return success;
	} 

	/**
	 * Computes the money expected in the box now for the location: the total_general_box of the
	 * latest enabled box created before today, plus inflows and minus outflows recorded on later
	 * days. Example: last box 1000, payment in 200, payment out 50, authorized INICIO expenses 30,
	 * small boxes 100, payroll 400, adelantos 20, transfers received 80, transfers sent 60,
	 * DISPOSICION_AHORRO/AGREGAR_DEUDA sanctions 10, ABONO_DEUDA/SAVING sanctions 15, taxes 5.
	 * That gives 1000+200-50-30+100-400-20+80-60-10+15-5 = 820. Returns null if the query fails.
	 */
	public BigDecimal getTotalInBox(String idLocation) {
		logger.info("getTotalInBox");
		BigDecimal ret = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();

			// Last general box closed before today plus every movement registered after that closing
			final String sqlQuery = 
					"SELECT\n"
					+ "(\n"
					+ "    (CASE\n"
					+ "        WHEN \n"
					+ "            (SELECT COUNT(total_general_box) AS total_in_box FROM stable_general_box WHERE DATE(created_on) < CURDATE() AND id_location = :idLocation AND active_status = 'ENEBLED' ORDER BY created_on DESC LIMIT 1) > 0\n"
					+ "        THEN \n"
					+ "            (SELECT IF(ISNULL(total_general_box),0,total_general_box) AS total_in_box FROM stable_general_box WHERE DATE(created_on) < CURDATE() AND id_location = :idLocation AND active_status = 'ENEBLED' ORDER BY created_on DESC LIMIT 1)\n"
					+ "        ELSE 0\n"
					+ "    END)\n"
					+ "    +\n"
					+ "    (SELECT IF(ISNULL(SUM(amount)),0,SUM(amount)) AS total_payment_in_today FROM expense_company WHERE expense_company_type = 'PAYMENT_IN' AND id_location = :idLocation AND DATE(created_on) > (SELECT DATE(sgb.created_on) FROM stable_general_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1) AND active_status = 'ENEBLED')\n"
					+ "    -\n"
					+ "    (SELECT IF(ISNULL(SUM(amount)),0,SUM(amount)) AS total_payment_out_today FROM expense_company WHERE expense_company_type = 'PAYMENT_OUT' AND id_location = :idLocation AND DATE(created_on) > (SELECT DATE(sgb.created_on) FROM stable_general_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1) AND active_status = 'ENEBLED')\n"
					+ "    -\n"
					+ "    (SELECT IF(ISNULL(SUM(payment)),0,SUM(payment)) AS payment FROM expense WHERE expense_type = 'INICIO' AND id_location = :idLocation AND DATE(created_on) > (SELECT DATE(sgb.created_on) FROM stable_general_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1) AND expense_status_type = 'AUTHORIZED')\n"
					+ "    +\n"
					+ "    (SELECT IF(ISNULL(SUM(total_stable)),0,SUM(total_stable)) AS payment FROM stable_small_box WHERE active_status = 'ENEBLED' AND id_location = :idLocation AND DATE(created_on) > (SELECT DATE(sgb.created_on) FROM stable_general_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1))\n"
					+ "     -\n"
					+ "    (SELECT IF(ISNULL(SUM(total)),0,SUM(total)) AS total FROM payroll WHERE active = 1 AND id_location = :idLocation AND DATE(created_on) > (SELECT DATE(sgb.created_on) FROM stable_general_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1))\n"
					+ "     -\n"
					+ "     (SELECT IF(ISNULL(SUM(amount)),0,SUM(amount)) AS total_adelantos FROM adelantos WHERE id_location = :idLocation AND DATE(created_on) > (SELECT DATE(sgb.created_on) FROM stable_general_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1) AND ACTIVE = 1) \n"
					+ "      +\n"
					+ "     (SELECT IF(ISNULL(SUM(amount)),0,SUM(amount)) AS total_transfer_receiver FROM transfer_money_location WHERE location_receiver = :idLocation AND DATE(last_updated_on) > (SELECT DATE(sgb.created_on) FROM stable_general_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1) AND active = 1 AND autorizacion = 'ENEBLED') \n"
					+ "      -\n"
					+ "     (SELECT IF(ISNULL(SUM(amount)),0,SUM(amount)) AS total_transfer_send FROM transfer_money_location WHERE location_send = :idLocation AND DATE(last_updated_on) > (SELECT DATE(sgb.created_on) FROM stable_general_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1) AND active = 1 AND autorizacion = 'ENEBLED') \n"
					+ "      -\n"
					+ "     (SELECT IF(ISNULL(SUM(es.payment)),0,SUM(es.payment)) AS total_payment FROM employee_sanction es INNER JOIN person p ON es.employee_id = p.id WHERE es.id_location = :idLocation AND DATE(es.created_on) > (SELECT DATE(sgb.created_on) FROM stable_general_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1) AND es.active = 1 AND es.employee_sanction_type IN ('DISPOSICION_AHORRO', 'AGREGAR_DEUDA')) \n"
					+ "      +\n"
					+ "     (SELECT IF(ISNULL(SUM(es.payment)),0,SUM(es.payment)) AS total_payment FROM employee_sanction es INNER JOIN person p ON es.employee_id = p.id WHERE es.id_location = :idLocation AND DATE(es.created_on) > (SELECT DATE(sgb.created_on) FROM stable_general_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1) AND es.active = 1 AND es.employee_sanction_type IN ('ABONO_DEUDA', 'SAVING')) \n"
					+ "      -\n"
					+ "     (SELECT IF(ISNULL(SUM(es.amount)),0,SUM(es.amount)) AS total_payment FROM taxes es WHERE es.id_location = :idLocation AND DATE(es.created_on) > (SELECT DATE(sgb.created_on) FROM stable_general_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :idLocation AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1) AND es.active_status = 'ENEBLED') \n"
					+ "      \n"
					+ ")AS TOTAL FROM DUAL";
			
			// Each movement subquery compares its day with the day of that same latest earlier box
			// using a strict greater-than. So movements dated on the closing's own day are not
			// counted, and transfers are dated by last_updated_on rather than created_on. When the
			// location has no earlier box, that inner subquery yields NULL and no movement row
			// passes the comparison. Each IF(ISNULL(...)) then turns the empty sum into 0, the
			// CASE gives 0, and the total is 0.
			NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
			// The single named parameter occurs many times in the SQL; binding it once fills every
			// occurrence.
			nativeQuery.setParameter("idLocation", idLocation);
			// The query selects one row from DUAL, so uniqueResult returns the lone TOTAL value.
			Object totalObj = nativeQuery.uniqueResult();
			// The Java type of the arithmetic result depends on the driver and the column types,
			// so each likely boxed type is converted. Any other type, null included, becomes zero.
			// A Float is widened to double first, so its binary value carries into the decimal,
			// while a Double goes through its canonical decimal string.
			if (totalObj instanceof Double) {
				ret = BigDecimal.valueOf((Double) totalObj);
			} else if (totalObj instanceof Float) {
				ret = BigDecimal.valueOf((Float) totalObj);
			} else if (totalObj instanceof Long) {
				ret = BigDecimal.valueOf((Long) totalObj);
			} else if (totalObj instanceof BigDecimal) {
				ret = (BigDecimal) totalObj;
			} else {
				ret = BigDecimal.ZERO;
			}
			commit.commit();
		} catch (HibernateException he) {
			logger.error("Can not load the total in stable general box", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method getTotalInBox()", ex);
			rollback(commit);
		}
		return ret;
	}

	/**
	 * This and the following find...ByStableGeneralBox methods share one shape. Each runs an HQL
	 * query on a single entity, filtered by location id and by DATE(createdOn) equal to the day of
	 * the argument. Each returns null on failure and an empty list when nothing matches. This one
	 * lists the enabled closing days of that day.
	 */
	public List<ClosingDay> findClosingDailyListByStableGeneralBox(Date date, String idLocation) {
		logger.info("findClosingDailyListByStableGeneralBox");
		List<ClosingDay> details = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			details = session
					.createQuery(
							"FROM ClosingDay c WHERE c.activeStatus = 'ENEBLED' AND c.location.id = :idLocation AND DATE(c.createdOn) = DATE(:fecha) ")
					.setParameter("idLocation", idLocation)
					.setParameter("fecha", date)
					.getResultList();
			commit.commit();
			logger.info("Closing daily detail's list " + details.size());
		} catch (HibernateException he) {
			logger.error("Can not find closing daily details list", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method findDetailsFromClosingDayID()", ex);
			rollback(commit);
		}
		return details;
	}
	
	/**
	 * Enabled PAYMENT_IN company movements of that day, the kind of row getTotalInBox adds.
	 */
	public List<ExpenseCompany> findExpenseCompanyInListByStableGeneralBox(Date date, String idLocation) {
		logger.info("findExpenseCompanyInListByStableGeneralBox");
		List<ExpenseCompany> details = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			details = session
					.createQuery(
							"FROM ExpenseCompany c WHERE c.activeStatus = 'ENEBLED' AND c.expenseCompanyType = 'PAYMENT_IN' AND c.location.id = :idLocation AND DATE(c.createdOn) = DATE(:fecha) ")
					.setParameter("idLocation", idLocation)
					.setParameter("fecha", date)
					.getResultList();
			commit.commit();
			logger.info("ExpenseCompany in detail's list " + details.size());
		} catch (HibernateException he) {
			logger.error("Can not find ExpenseCompany in details list", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method findExpenseCompanyInListByStableGeneralBox()", ex);
			rollback(commit);
		}
		return details;
	}
	
	/**
	 * Enabled PAYMENT_OUT company movements of that day, the kind of row getTotalInBox subtracts.
	 */
	public List<ExpenseCompany> findExpenseCompanyOutListByStableGeneralBox(Date date, String idLocation) {
		logger.info("findExpenseCompanyOutListByStableGeneralBox");
		List<ExpenseCompany> details = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			details = session
					.createQuery(
							"FROM ExpenseCompany c WHERE c.activeStatus = 'ENEBLED' AND c.expenseCompanyType = 'PAYMENT_OUT' AND c.location.id = :idLocation AND DATE(c.createdOn) = DATE(:fecha) ")
					.setParameter("idLocation", idLocation)
					.setParameter("fecha", date)
					.getResultList();
			commit.commit();
			logger.info("ExpenseCompany out detail's list " + details.size());
		} catch (HibernateException he) {
			logger.error("Can not find ExpenseCompany out details list", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method findExpenseCompanyOutListByStableGeneralBox()", ex);
			rollback(commit);
		}
		return details;
	}
	
	/**
	 * Active payroll rows (active = 1) of that day; getTotalInBox subtracts their total.
	 */
	public List<Payroll> findPayrollListByStableGeneralBox(Date date, String idLocation) {
		logger.info("findPayrollListByStableGeneralBox");
		List<Payroll> details = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			details = session
					.createQuery(
							"FROM Payroll c WHERE c.active = 1 AND c.location.id = :idLocation AND DATE(c.createdOn) = DATE(:fecha) ")
					.setParameter("idLocation", idLocation)
					.setParameter("fecha", date)
					.getResultList();
			commit.commit();
			logger.info("Payroll detail's list " + details.size());
		} catch (HibernateException he) {
			logger.error("Can not find Payroll details list", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method findPayrollListByStableGeneralBox()", ex);
			rollback(commit);
		}
		return details;
	}
	
	/**
	 * Enabled taxes of that day, the kind of row getTotalInBox subtracts by amount.
	 */
	public List<Taxes> findTaxesListByStableGeneralBox(Date date, String idLocation) {
		logger.info("findTaxesListByStableGeneralBox");
		List<Taxes> details = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			details = session
					.createQuery(
							"FROM Taxes c WHERE c.activeStatus = 'ENEBLED' AND c.location.id = :idLocation AND DATE(c.createdOn) = DATE(:fecha) ")
					.setParameter("idLocation", idLocation)
					.setParameter("fecha", date)
					.getResultList();
			commit.commit();
			logger.info("Taxes detail's list " + details.size());
		} catch (HibernateException he) {
			logger.error("Can not find Taxes details list", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method findTaxesListByStableGeneralBox()", ex);
			rollback(commit);
		}
		return details;
	}
	
	/**
	 * Expenses of type INICIO created that day. No status condition is applied, so expenses of
	 * every status are listed.
	 */
	public List<Expense> findIniciosListByStableGeneralBox(Date date, String idLocation) {
		logger.info("findIniciosListByStableGeneralBox");
		List<Expense> details = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			details = session
					.createQuery(
							"FROM Expense c WHERE c.type = 'INICIO' AND c.location.id = :idLocation AND DATE(c.createdOn) = DATE(:fecha) ")
					.setParameter("idLocation", idLocation)
					.setParameter("fecha", date)
					.getResultList();
			commit.commit();
			logger.info("Expense detail's list " + details.size());
		} catch (HibernateException he) {
			logger.error("Can not find Expense details list", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method findIniciosListByStableGeneralBox()", ex);
			rollback(commit);
		}
		return details;
	} 
	
	/**
	 * Authorized, active transfers of that day where the location appears as either
	 * locationReceiver or location, so one list holds transfers on both sides. The day is taken
	 * from createdOn.
	 */
	public List<TransferMoneyLocation> findTransferListByStableGeneralBox(Date date, String idLocation) {
		logger.info("findTransferListByStableGeneralBox");
		List<TransferMoneyLocation> details = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			// :idLocation appears twice in this query; one binding covers both places.
			details = session
					.createQuery(
							"FROM TransferMoneyLocation c WHERE c.autorizacion = 'ENEBLED' AND c.active = 1 AND (c.locationReceiver.id = :idLocation OR c.location.id = :idLocation) AND DATE(c.createdOn) = DATE(:fecha) ")
					.setParameter("idLocation", idLocation)
					.setParameter("fecha", date)
					.getResultList();
			commit.commit();
			logger.info("TransferMoneyLocation detail's list " + details.size());
		} catch (HibernateException he) {
			logger.error("Can not find TransferMoneyLocation details list", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method findTransferListByStableGeneralBox()", ex);
			rollback(commit);
		}
		return details;
	}
	
	/**
	 * Active advances (active = 1) of that day, the kind of row getTotalInBox subtracts.
	 */
	public List<Adelantos> findAdelantosListByStableGeneralBox(Date date, String idLocation) {
		logger.info("findAdelantosListByStableGeneralBox");
		List<Adelantos> details = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			details = session
					.createQuery(
							"FROM Adelantos c WHERE c.active = 1 AND c.location.id = :idLocation AND DATE(c.createdOn) = DATE(:fecha) ")
					.setParameter("idLocation", idLocation)
					.setParameter("fecha", date)
					.getResultList();
			commit.commit();
			logger.info("Adelantos detail's list " + details.size());
		} catch (HibernateException he) {
			logger.error("Can not find Adelantos details list", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method findAdelantosListByStableGeneralBox()", ex);
			rollback(commit);
		}
		return details;
	}
	
	/**
	 * Sales of that day flagged transfer = 'ENEBLED', with the location reached through the
	 * creating user, createdBy.location. These rows have no term in the getTotalInBox sum.
	 */
	public List<Sale> findSaleDepositByStableGeneralBox(Date date, String idLocation) {
		logger.info("findSaleDepositByStableGeneralBox");
		List<Sale> details = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			details = session
					.createQuery(
							"FROM Sale c WHERE c.createdBy.location.id = :idLocation AND DATE(c.createdOn) = DATE(:fecha) AND c.transfer = 'ENEBLED'")
					.setParameter("idLocation", idLocation)
					.setParameter("fecha", date)
					.getResultList();
			commit.commit();
			logger.info("Sale detail's list " + details.size());
		} catch (HibernateException he) {
			logger.error("Can not find Sale details list", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method findSaleDepositByStableGeneralBox()", ex);
			rollback(commit);
		}
		return details;
	}
		
	/**
	 * Active sanctions of that day of the DISPOSICION_AHORRO or AGREGAR_DEUDA types, the ones
	 * getTotalInBox subtracts. ABONO_DEUDA and SAVING rows, which it adds, are not listed here.
	 */
	public List<EmployeeSanction> findEmployeeSanctionListByStableGeneralBox(Date date, String idLocation) {
		logger.info("findEmployeeSanctionListByStableGeneralBox");
		List<EmployeeSanction> details = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();

			details = session
					.createQuery(
							"FROM EmployeeSanction c WHERE c.active = 1 AND c.location.id = :idLocation AND DATE(c.createdOn) = DATE(:fecha) AND c.type IN ('DISPOSICION_AHORRO', 'AGREGAR_DEUDA') ")
					.setParameter("idLocation", idLocation)
					.setParameter("fecha", date)
					.getResultList();
			commit.commit();
			logger.info("EmployeeSanction detail's list " + details.size());
		} catch (HibernateException he) {
			logger.error("Can not find EmployeeSanction details list", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method findEmployeeSanctionListByStableGeneralBox()", ex);
			rollback(commit);
		}
		return details;
	}
	
	/**
	 * Both PAYMENT_IN and PAYMENT_OUT movements of that day in one list, the union of the two
	 * earlier company queries. Callers tell them apart by expenseCompanyType.
	 */
	public List<ExpenseCompany> findExpenseCompanyAllListByStableGeneralBox(Date date, String idLocation) {
		logger.info("findExpenseCompanyAllListByStableGeneralBox");
		List<ExpenseCompany> details = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			details = session
					.createQuery(
							"FROM ExpenseCompany c WHERE c.activeStatus = 'ENEBLED' AND c.expenseCompanyType IN ('PAYMENT_OUT', 'PAYMENT_IN') AND c.location.id = :idLocation AND DATE(c.createdOn) = DATE(:fecha) ")
					.setParameter("idLocation", idLocation)
					.setParameter("fecha", date)
					.getResultList();
			commit.commit();
			logger.info("ExpenseCompany all detail's list " + details.size());
		} catch (HibernateException he) {
			logger.error("Can not find ExpenseCompany all details list", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method findExpenseCompanyAllListByStableGeneralBox()", ex);
			rollback(commit);
		}
		return details;
	}

	/**
	 * Returns the total_general_box of the latest enabled box of the location created on a
	 * calendar day before creationDate. It gives 0 when there is no such box or its total is null,
	 * and null if the query fails. Example: boxes of 500 on day D-2 and 700 on day D, asked for
	 * day D, give 500, since the comparison is strictly before that day. This is the first term of
	 * getTotalInBox, with today replaced by the argument.
	 */
	public BigDecimal getLastStableGeneralBox(Date creationDate, String idLocation) {
		logger.info("getLastStableGeneralBox");
		BigDecimal ret = null;
		Transaction commit = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			commit = session.beginTransaction();
			
			// Total of the last general box closed before the given date, or 0 when there is none
			final String sqlQuery = 
					"SELECT\n"
					+ "(\n"
					+ "    (CASE\n"
					+ "        WHEN \n"
					+ "            (SELECT COUNT(total_general_box) AS total_in_box FROM stable_general_box WHERE DATE(created_on) < DATE(:creationDate) AND id_location = :idLocation AND active_status = 'ENEBLED' ORDER BY created_on DESC LIMIT 1) > 0\n"
					+ "        THEN \n"
					+ "            (SELECT IF(ISNULL(total_general_box),0,total_general_box) AS total_in_box FROM stable_general_box WHERE DATE(created_on) < DATE(:creationDate) AND id_location = :idLocation AND active_status = 'ENEBLED' ORDER BY created_on DESC LIMIT 1)\n"
					+ "        ELSE 0\n"
					+ "    END)\n"
					+ ")AS TOTAL FROM DUAL";
			NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
			// creationDate and idLocation each appear twice in the SQL; binding by name fills
			// every occurrence.
			nativeQuery.setParameter("creationDate", creationDate);
			nativeQuery.setParameter("idLocation", idLocation);
			Object totalObj = nativeQuery.uniqueResult();
			// Same result-type conversion as in getTotalInBox, with zero for any unlisted type or
			// null.
			if (totalObj instanceof Double) {
				ret = BigDecimal.valueOf((Double) totalObj);
			} else if (totalObj instanceof Float) {
				ret = BigDecimal.valueOf((Float) totalObj);
			} else if (totalObj instanceof Long) {
				ret = BigDecimal.valueOf((Long) totalObj);
			} else if (totalObj instanceof BigDecimal) {
				ret = (BigDecimal) totalObj;
			} else {
				ret = BigDecimal.ZERO;
			}
			commit.commit();
		} catch (HibernateException he) {
			logger.error("Can not load the last stable general box", he);
			rollback(commit);
		} catch (Exception ex) {
			logger.error("Method getLastStableGeneralBox()", ex);
			rollback(commit);
		}
		return ret;
	}

	/**
	 * Declared last, but initialized with the other instance fields before any constructor body
	 * runs, so every method can use it.
	 */
	final Logger logger = LogManager.getLogger(StableGeneralBoxController.class);
}

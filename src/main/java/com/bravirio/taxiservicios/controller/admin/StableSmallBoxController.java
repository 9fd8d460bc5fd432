/*
 * Reads and writes stable small box records and the closing-day data they depend on. Each public
 * method opens a transaction on the Hibernate current session, runs one query or write, and
 * commits. The boolean checks report whether a general or small box exists on a day, whether a
 * later small box exists, and whether every user's daily totals in view_daily_cash_by_user net to
 * zero. The two totals methods sum closing_day amounts since the last small box. A failure is
 * logged and handed to the inherited rollback helper, and the method then returns its starting
 * value, which is true, false or null depending on the method.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.StableSmallBox;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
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

public class StableSmallBoxController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -3049612223190797349L; 
	
	final Logger logger = LogManager.getLogger(StableSmallBoxController.class);
			
	/**
	 * Counts enabled StableGeneralBox rows at the location on the same calendar day as date, using
	 * DATE() on both sides so the time of day is ignored. success starts true and is cleared only
	 * when the count is exactly 0, so a null count or any exception still returns true.
	 */
	public boolean existStableGeneralBoxByCreatedOn(Date date, String locationId) {
		logger.info("existStableGeneralBoxByCreatedOn");
		
		boolean success = true;
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			String query = "SELECT COUNT(sgb.id) FROM StableGeneralBox sgb " + 
					"WHERE DATE(sgb.createdOn) = DATE(:date) AND sgb.activeStatus = 'ENEBLED' " + 
					"AND sgb.location.id = :locationId";
			
			Long count = (Long) session.createQuery(query)
					.setParameter("date", date)
					.setParameter("locationId", locationId)
					.uniqueResult();
			
			if(null != count && count == 0) {
				success = false;
			}
			
			transaction.commit();
			
			logger.info("Total of closing day found: " + count);
			
		} catch (HibernateException e) {
			logger.error("Can not find stable general box by created on", e);
			rollback(transaction);
			
		}  catch (Exception e) {
			logger.error("Method existStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}
		
		return success;
	}
	
	/**
	 * Runs native SQL on stable_small_box for enabled rows at the location dated at least one day
	 * after date. If date is the 10th, rows from the 11th onward match and a row on the 10th does
	 * not. As in the method above, success stays true when the query throws.
	 */
	public boolean existNextPaidStableSmallBoxByCreatedOn(Date date, String locationId) {
		logger.info("existNextPaidStableSmallBoxByCreatedOn");
		
		boolean success = true;
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			String query = "SELECT ssb.id FROM stable_small_box ssb " + 
					"WHERE DATE(ssb.created_on) >= DATE_ADD(DATE(:date), INTERVAL 1 DAY) AND ssb.active_status = 'ENEBLED' " + 
					"AND ssb.id_location = :locationId ";
			
			@SuppressWarnings("unchecked")
			List<String> records = session.createSQLQuery(query)
				.setParameter("date", date)
				.setParameter("locationId", locationId)
				.getResultList();
			
			// Only an empty result means no later box exists; the ids themselves are used just for
			// the logged count.
			if(records.isEmpty()) {
				success = false;
			}
			
			transaction.commit();
			
			logger.info("Total of stable small box found: " + records.size());
			
		} catch (HibernateException e) {
			logger.error("Can not find next stable general box by created on", e);
			rollback(transaction);
			
		}  catch (Exception e) {
			logger.error("Method existNextPaidStableSmallBoxByCreatedOn()", e);
			rollback(transaction);
		}
		
		return success;
	}
	
	/**
	 * Loads the location's stable small boxes whose createdOn lies between both bounds inclusive,
	 * oldest first. results stays null if the query fails, so callers must handle null as well as
	 * an empty list.
	 */
	public List<StableSmallBox> findStableSmallBoxBetweenDates(Date startDate, Date endDate, String idLocation) {
		logger.info("findStableSmallBoxBetweenDates");
		
		List<StableSmallBox> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<StableSmallBox> query = builder.createQuery(StableSmallBox.class);
			Root<StableSmallBox> root = query.from(StableSmallBox.class);

			Path<String> id = root.<String> get("id");
			Path<BigDecimal> totalSmallBox = root.<BigDecimal> get("totalSmallBox");
			Path<BigDecimal> totalEnvelope = root.<BigDecimal> get("totalEnvelope");
			Path<BigDecimal> totalBankNote = root.<BigDecimal> get("totalBankNote");
			Path<BigDecimal> totalCoin = root.<BigDecimal> get("totalCoin");
			Path<BigDecimal> totalStable = root.<BigDecimal> get("totalStable");
			Path<BigDecimal> totalTransfer = root.<BigDecimal> get("totalTransfer");
			Path<String> description = root.<String> get("description");
			Path<Date> createdOn = root.<Date> get("createdOn");
			Path<User> createdByPath =  root.<User> get("createdBy");
			Path<Location> locationPath =  root.<Location> get("location");
			Path<Boolean> activeStatusPath = root.<Boolean> get("activeStatus");

			Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.<Date>get("createdOn"), startDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo(root.<Date>get("createdOn"), endDate);
			// The location is matched by entity equality against a Location built from idLocation,
			// so the comparison runs on its identifier.
			Predicate locationPredicate = builder.equal(root.<Location>get("location"), new Location(idLocation));

			// construct needs a StableSmallBox constructor whose parameters match this order and
			// these types. totalTransfer comes last here even though its path is declared earlier,
			// so changing the order on either side breaks the query at runtime.
			query.select(builder.construct(StableSmallBox.class, 
					id, totalSmallBox, totalEnvelope, totalBankNote, 
					totalCoin, totalStable, description, createdOn, 
					createdByPath, locationPath, activeStatusPath, totalTransfer));
			query.where(builder.and(startDatePredicate, endDatePredicate, locationPredicate));
			query.orderBy(builder.asc(root.get("createdOn")));

			results = session.createQuery(query).getResultList();
			
			transaction.commit();

			logger.info("Stable General Box's list " + results.size());

		} catch (HibernateException e) {
			logger.error("Can not find stable small box between dates", e);
			rollback(transaction);

		}  catch (Exception e) {
			logger.error("Method findStableSmallBoxBetweenDates()", e);
			rollback(transaction);
		}

		return results;
	}
	
	/**
	 * Bulk CriteriaUpdate that sets activeStatus, lastUpdatedBy and lastUpdatedOn for one id. Bulk
	 * updates bypass the session's persistence context, so StableSmallBox instances already loaded
	 * keep their old values.
	 */
	public boolean updateStableSmallBoxById(String id, BasicType status, User lastUpdatedBy) {
		logger.info("updateStableSmallBoxById");

		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<StableSmallBox> query = builder.createCriteriaUpdate(StableSmallBox.class);
			Root<StableSmallBox> root = query.from(StableSmallBox.class);

			query.set(root.get("activeStatus"), status);
			query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
			query.set(root.get("lastUpdatedOn"), new Date());

			query.where(builder.equal(root.get("id"), id));
			
			int total = session.createQuery(query).executeUpdate();

			// LETS SEE IF THE UPDATE WORKED!!!!
			if (1 == total) {
				// The commit happens only when exactly one row changed. An unknown id (0 rows) or
				// a duplicated id (more than 1 row) is rolled back and reported as false.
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

		}  catch (Exception e) {
			logger.error("Method updateStableSmallBoxById()", e);
			rollback(transaction);
		}

		return success;
	}
	
	/**
	 * Inserts the given entity with session.save inside its own transaction; it returns true only
	 * once the commit has gone through.
	 */
	public boolean saveStableSmallBox(StableSmallBox stableGeneralBox) {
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
	 * HQL count of enabled StableSmallBox rows on the same calendar day as date, at a Location
	 * built from locationId. Unlike existStableGeneralBoxByCreatedOn, success starts false, so a
	 * failure reports that no box exists.
	 */
	public boolean existStableSmallBoxEqToDate(Date date, String locationId) {
		logger.info("existStableSmallBoxEqToDate");

		boolean success = false;
		Transaction transaction = null;
		Query query;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String queryStr = "SELECT COUNT(ssb.id) " + 
					"FROM StableSmallBox ssb " + 
					"WHERE DATE(ssb.createdOn) = DATE(:date) AND ssb.activeStatus = 'ENEBLED' " + 
					"AND location = :location";

			query = session.createQuery(queryStr);
			query.setParameter("date", date);
			query.setParameter("location", new Location(locationId));
			
			success = (Long) query.getSingleResult() > 0;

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
	 * Sums closing_day.amount_paid at the location for days strictly after the latest enabled
	 * stable small box dated before today. Example: if the last box is on the 5th and today is the
	 * 9th, closing days from the 6th through the 9th are summed and the 5th is not. A box dated
	 * today is ignored by the subquery. With no earlier box, IFNULL falls back to a fixed early
	 * date so that all enabled closing days count.
	 */
	public BigDecimal getTotalInBox(String locationId) {
		logger.info("getTotalInBox");

		BigDecimal total = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// IF(ISNULL(SUM(...)),0,SUM(...)) turns an empty match into 0 rather than NULL, so a
			// null return from this method comes only from the catch blocks.
			String sqlQuery = "SELECT IF(ISNULL(SUM(amount_paid)),0,SUM(amount_paid)) FROM closing_day \n" + 
					"WHERE DATE(created_on) > IFNULL((SELECT DATE(sgb.created_on) FROM stable_small_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :locationId AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1), DATE('1000-01-01')) \n" + 
					"AND active_status = 'ENEBLED' AND id_location = :locationId";
			NativeQuery nativeQuery = session.createSQLQuery(sqlQuery);
			nativeQuery.setParameter("locationId", locationId);

			// The cast expects the sum to arrive as BigDecimal; any other type throws
			// ClassCastException, which the generic catch turns into a null result.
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
	 * Uses the same window and fallback as getTotalInBox but sums amount_transfer, giving the
	 * transfer amount gathered since the last stable small box.
	 */
	public BigDecimal getTotalInTransferBox(String locationId) {
		logger.info("getTotalInBox");

		BigDecimal total = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String sqlQuery = "SELECT IF(ISNULL(SUM(amount_transfer)),0,SUM(amount_transfer)) FROM closing_day \n" + 
					"WHERE DATE(created_on) > IFNULL((SELECT DATE(sgb.created_on) FROM stable_small_box sgb WHERE DATE(sgb.created_on) < CURDATE() AND id_location = :locationId AND sgb.active_status = 'ENEBLED' ORDER BY sgb.created_on DESC LIMIT 1), DATE('1000-01-01')) \n" + 
					"AND active_status = 'ENEBLED' AND id_location = :locationId";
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
	

	/**
	 * Counts rows in view_daily_cash_by_user at the location whose eleven totals add up to
	 * anything other than zero, and reports ready only when that count is exactly zero. Example: a
	 * row with total_sales 50 and total_expenses_out -50 sums to 0 and does not block, while a row
	 * whose only value is total_invoices 10 does.
	 */
	public boolean isReadyToDoADailyCash(String idLocation) {
		logger.info("isReadyToDoADailyCash");
		
		boolean ready = false;
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			String query = "SELECT COUNT(id) AS total_of_users " + 
					"FROM view_daily_cash_by_user " + 
					"WHERE (total_sales+total_sanctions_in+total_expenses_in+total_sanctions_out+total_expenses_out+total_invoices+total_payment_client+total_sale_general_public+total_return_payment+total_transfer_send+total_transfer_receiver) <> 0 " + 
					"AND id_location = :idLocation";
			
			NativeQuery nativeQuery = session.createSQLQuery(query);
			nativeQuery.setParameter("idLocation", idLocation);
			
			// COUNT comes back from this native query as BigInteger. A null or non-zero count, or
			// any exception, leaves ready false.
			BigInteger total = (BigInteger) nativeQuery.uniqueResult();
			
			if(null != total && total.equals(BigInteger.ZERO)) {
				ready = true;
			}
			
			transaction.commit();
			
			
		} catch (HibernateException e) {
			logger.error("Can not ready total of users", e);
			rollback(transaction);
			
		}  catch (Exception e) {
			logger.error("Method isReadyToDoADailyCash()", e);
			rollback(transaction);
		}
		
		return ready;
	}
}

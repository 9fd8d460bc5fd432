/*
 * Runs count and lookup queries through Hibernate and reports whether records exist for a user, a
 * location or a day. The records checked are closing days, stable boxes, pending stocktaking
 * checks and pending deposits of several kinds, plus whether a location's daily cash view has no
 * outstanding movements. Every method takes the current session from the shared session factory,
 * begins a transaction, runs one HQL or native SQL query with named parameters, commits and logs.
 * On any exception it logs and passes the transaction to the inherited rollback method, then
 * returns its default value. The class holds no fields besides the logger and the serial id, so
 * the methods can be called in any order.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.NativeQuery;

/**
 * Extends ConnectionManager for the rollback helper that every catch block calls with its local
 * transaction.
 */
public class GenericValidationController extends ConnectionManager implements Serializable, ClosingDayService {

	/**
	 * Returns false only when the query runs and finds no active PENDING check for idLocation. One
	 * or more rows gives true, and so does any exception, because success starts as true and the
	 * catch blocks leave it unchanged.
	 */
	public boolean existCheckStocktakingPending(String idLocation) {
		logger.info("existCheckStocktakingPending");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			// The transaction is begun before the query because the query runs inside it; commit
			// comes only after the result has been read.
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Native SQL, so check_stocktaking, check_status, active and id_location are table and
			// column names, not entity properties. The unprefixed columns resolve against the
			// single table in the FROM clause.
			String query = "SELECT sgb.id FROM check_stocktaking sgb WHERE sgb.check_status = 'PENDING' AND active = 1 AND id_location = :idLocation";

			// The element type is unchecked and depends on the driver's type for the id column.
			// Only isEmpty and size are used, so the String type is never relied on.
			@SuppressWarnings("unchecked")
			List<String> records = session.createSQLQuery(query).setParameter("idLocation", idLocation).getResultList();

			// The list is only tested for emptiness: two pending checks give the same true as one.
			if (records.isEmpty()) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of stable general box found: " + records.size());

		} catch (HibernateException e) {
			logger.error("Can not find next stable general box by created on", e);
			// After a failure the method still returns true, so callers see "pending exists"
			// whenever the query could not run.
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existNextPaidStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Counts enabled ClosingDay entities for this user entity on the calendar day of date. A count
	 * of zero gives false; a positive count, a null count or any exception gives true.
	 */
	public boolean existClosingDayByCreatedOn(Date date, User user) {
		logger.info("existClosingDayByCreatedOn");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// DATE() on both sides drops the time of day. A date of 18:30 therefore matches a
			// closing day created at 08:05 on the same day, and a closing created just after
			// midnight belongs to the next day. The status literal must match the stored value
			// exactly, or every count is zero.
			String query = "SELECT COUNT(ssb.id) FROM ClosingDay ssb WHERE DATE(ssb.createdOn) = DATE(:date) AND ssb.activeStatus = 'ENEBLED' AND ssb.user = :user";

			Long count = (Long) session.createQuery(query).setParameter("date", date).setParameter("user", user)
					.uniqueResult();
			// A null count keeps the default true; only a counted zero turns the answer to false.
			if (null != count && count == 0) {
				success = false;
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
	 * Same check as existClosingDayByCreatedOn, run against MutualClosingDay instead of
	 * ClosingDay, with the same user and same-day rule.
	 */
	public boolean existMutualClosingDayByCreatedOn(Date date, User user) {
		logger.info("existClosingDayByCreatedOn");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Matching is by the user entity itself, so the user passed in must be a mapped User
			// whose identifier Hibernate can bind.
			String query = "SELECT COUNT(ssb.id) FROM MutualClosingDay ssb WHERE DATE(ssb.createdOn) = DATE(:date) AND ssb.activeStatus = 'ENEBLED' AND ssb.user = :user";

			Long count = (Long) session.createQuery(query).setParameter("date", date).setParameter("user", user)
					.uniqueResult();
			if (null != count && count == 0) {
				success = false;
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
	 * Checks for an enabled StableGeneralBox created today at the user's location, not by the
	 * user. Zero gives false; anything else, including failure, gives true.
	 */
	public boolean existStableGeneralBoxByCurdate(User user) {
		logger.info("existStableGeneralBoxByCurdate");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// CURDATE() is evaluated by the database, so "today" follows the database server's
			// clock and time zone, not the JVM's.
			String query = "SELECT COUNT(ssb.id) FROM StableGeneralBox ssb WHERE DATE(ssb.createdOn) = CURDATE() AND ssb.activeStatus = 'ENEBLED' AND ssb.location.id = :locationID";

			// The location id is read after the transaction has begun. A null user or location
			// throws a NullPointerException that the generic catch handles: rollback, then true.
			Long count = (Long) session.createQuery(query).setParameter("locationID", user.getLocation().getId())
					.uniqueResult();
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of StableGeneralBox found: " + count);

		} catch (HibernateException e) {
			logger.error("Can not find StableGeneralBox by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existStableGeneralBoxByCurdate()", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Same today-at-location check as existStableGeneralBoxByCurdate, against
	 * MutualStableSmallBox.
	 */
	public boolean existMutualStableSmallBoxByCurdate(User user) {
		logger.info("existStableGeneralBoxByCurdate");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Records with any earlier date do not count; only rows whose createdOn falls on the
			// database's current date are counted.
			String query = "SELECT COUNT(ssb.id) FROM MutualStableSmallBox ssb WHERE DATE(ssb.createdOn) = CURDATE() AND ssb.activeStatus = 'ENEBLED' AND ssb.location.id = :locationID";

			Long count = (Long) session.createQuery(query).setParameter("locationID", user.getLocation().getId())
					.uniqueResult();
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of StableGeneralBox found: " + count);

		} catch (HibernateException e) {
			logger.error("Can not find StableGeneralBox by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existStableGeneralBoxByCurdate()", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Same today-at-location check, against StableSmallBox. It returns true when at least one
	 * enabled box exists today or when the query fails.
	 */
	public boolean existStableSmallBoxByCurdate(User user) {
		logger.info("existStableSmallBoxByCurdate");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// The comparison is by location id, so two users at the same location get the same
			// answer.
			String query = "SELECT COUNT(ssb.id) FROM StableSmallBox ssb WHERE DATE(ssb.createdOn) = CURDATE() AND ssb.activeStatus = 'ENEBLED' AND ssb.location.id = :locationID";

			Long count = (Long) session.createQuery(query).setParameter("locationID", user.getLocation().getId())
					.uniqueResult();
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of StableGeneralBox found: " + count);

		} catch (HibernateException e) {
			logger.error("Can not find StableGeneralBox by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existStableSmallBoxByCurdate()", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Returns the createdOn of the newest enabled StableGeneralBox at the user's location dated
	 * today or earlier. It returns null when none exists or when the query throws.
	 */
	public Date lastStableGeneralBoxByDate(User user) {
		logger.info("lastStableGeneralBoxByDate");
		Date success = null;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// The upper bound DATE(createdOn) <= CURDATE() leaves out any row dated after the
			// database's current day. The descending sort puts the newest remaining row first.
			String query = "SELECT cd.createdOn FROM StableGeneralBox cd WHERE DATE(cd.createdOn) <= CURDATE() AND cd.location.id = :locationID AND cd.activeStatus = 'ENEBLED' order by cd.createdOn DESC";

			// setMaxResults(1) is what lets uniqueResult succeed when several boxes match. Without
			// it, Hibernate would throw for more than one row, and the catch would turn that into
			// null.
			success = (Date) session.createQuery(query).setParameter("locationID", user.getLocation().getId())
					.setMaxResults(1).uniqueResult();

			transaction.commit();

			logger.info("Total of closing day found: ");

		} catch (HibernateException e) {
			logger.error("Can not find stable small box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method lastStableGeneralBoxByDate()", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Newest enabled StableSmallBox date at the user's location, today or earlier; null on no
	 * match or failure.
	 */
	public Date lastStableSmallBoxByDate(User user) {
		logger.info("lastStableSmallBoxByDate");
		Date success = null;
		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT cd.createdOn FROM StableSmallBox cd WHERE DATE(cd.createdOn) <= CURDATE() AND cd.location.id = :locationID AND cd.activeStatus = 'ENEBLED' order by cd.createdOn DESC";

			// For boxes created at 09:00 and 17:00 today and one yesterday, the descending order
			// plus the one-row limit returns today's 17:00 timestamp.
			success = (Date) session.createQuery(query).setParameter("locationID", user.getLocation().getId())
					.setMaxResults(1).uniqueResult();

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
	 * Newest enabled MutualStableSmallBox date at the user's location, today or earlier; null on
	 * no match or failure.
	 */
	public Date lastMutualStableSmallBoxByDate(User user) {
		logger.info("lastMutualStableSmallBoxByDate");
		Date success = null;
		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT cd.createdOn FROM MutualStableSmallBox cd WHERE DATE(cd.createdOn) <= CURDATE() AND cd.location.id = :locationID AND cd.activeStatus = 'ENEBLED' order by cd.createdOn DESC";

			// The result is cast directly to Date, so createdOn must map to a
			// java.util.Date-compatible type.
			success = (Date) session.createQuery(query).setParameter("locationID", user.getLocation().getId())
					.setMaxResults(1).uniqueResult();

			transaction.commit();
			logger.info("Total of closing day found: ");

		} catch (HibernateException e) {
			logger.error("Can not find stable small box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method lastMutualStableSmallBoxByDate()", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Returns true only when the view reports zero users at idLocation with a non-zero sum of
	 * movements. Unlike the existence checks, its default is false, so a failed query means "not
	 * ready".
	 */
	public boolean isReadyToDoADailyCash(String idLocation) {
		logger.info("isReadyToDoADailyCash");
		boolean ready = false;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Counts users of the location that still have non-zero daily cash movements
			String query = "SELECT COUNT(id) AS total_of_users FROM view_daily_cash_by_user WHERE "
					+ "(total_sales+"
					+ "total_sanctions_in+"
					+ "total_expenses_in+"
					+ "total_sanctions_out+"
					+ "total_expenses_out+"
					+ "total_invoices+"
					+ "total_payment_client+"
					+ "total_sale_general_public+"
					+ "total_return_payment+"
					+ "total_transfer_send+"
					+ "total_transfer_receiver) <> 0 AND id_location = :idLocation";
			// The names in the query are database view and column names. Renaming a view column
			// breaks the query at run time, not at compile time.
			NativeQuery nativeQuery = session.createSQLQuery(query);
			nativeQuery.setParameter("idLocation", idLocation);

			// Native COUNT values arrive as whatever type the JDBC driver produces. If the driver
			// returns something other than BigInteger, the cast throws, the catch runs and the
			// method returns false.
			BigInteger total = (BigInteger) (BigInteger) nativeQuery.uniqueResult();
			if (null != total) {
				// equals compares BigInteger by value; == would compare object identity. A user
				// whose totals cancel out, such as sales of 100 and a transfer of -100, sums to 0
				// and is not counted. In SQL, a NULL in any column makes the sum NULL and leaves
				// that row uncounted.
				if (total.equals(BigInteger.ZERO)) {
					ready = true;
				}
			}

			transaction.commit();

		} catch (HibernateException e) {
			logger.error("Can not ready total of users", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method isReadyToDoADailyCash()", e);
			rollback(transaction);
		}

		return ready;
	}

	// SALES DEPOSIT PENDING

	public boolean existSalesDepositPending(String user) {
		// Counts Sale rows in PENDING status created by the user whose id is passed. This query
		// tests status, while the other deposit checks below test depositStatus. A count of zero
		// gives false; otherwise true.
		logger.info("existCheckStocktakingPending");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT COUNT(ssb.id) FROM Sale ssb WHERE  ssb.status = 'PENDING' AND ssb.createdBy.id = :user";

			// The id is bound as a String, so it must match the type mapped for createdBy.id.
			Long count = (Long) session.createQuery(query).setParameter("user", user).uniqueResult();
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of stable general box found: " + count);

		} catch (HibernateException e) {
			logger.error("Can not find next stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existNextPaidStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Same pending-deposit test on Sanction, using depositStatus and the creator's id.
	 */
	public boolean existSanctionDepositPending(String user) {
		logger.info("existCheckStocktakingPending");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT COUNT(ssb.id) FROM Sanction ssb WHERE  ssb.depositStatus = 'PENDING' AND ssb.createdBy.id = :user";

			// Each call opens its own transaction, so running several deposit checks in a row
			// gives no single consistent snapshot.
			Long count = (Long) session.createQuery(query).setParameter("user", user).uniqueResult();
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of stable general box found: " + count);

		} catch (HibernateException e) {
			logger.error("Can not find next stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existNextPaidStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}

		return success;
	}
	
	/**
	 * Same pending-deposit test on Expense, filtered by creator id.
	 */
	public boolean existExpenseDepositPending(String user) {
		logger.info("existCheckStocktakingPending");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT COUNT(ssb.id) FROM Expense ssb WHERE  ssb.depositStatus = 'PENDING' AND ssb.createdBy.id = :user";

			// A null count keeps the default true.
			Long count = (Long) session.createQuery(query).setParameter("user", user).uniqueResult();
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of stable general box found: " + count);

		} catch (HibernateException e) {
			logger.error("Can not find next stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existNextPaidStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}

		return success;
	}
	
	/**
	 * Same pending-deposit test on PaymentClient, filtered by creator id.
	 */
	public boolean existPaymentClientDepositPending(String user) {
		logger.info("existCheckStocktakingPending");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT COUNT(ssb.id) FROM PaymentClient ssb WHERE  ssb.depositStatus = 'PENDING' AND ssb.createdBy.id = :user";

			// Only a counted zero returns false; any failure leaves the answer true.
			Long count = (Long) session.createQuery(query).setParameter("user", user).uniqueResult();
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of stable general box found: " + count);

		} catch (HibernateException e) {
			logger.error("Can not find next stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existNextPaidStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}

		return success;
	}
	
	/**
	 * Same pending-deposit test on Invoice, filtered by creator id.
	 */
	public boolean existInvoiceDepositPending(String user) {
		logger.info("existCheckStocktakingPending");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT COUNT(ssb.id) FROM Invoice ssb WHERE  ssb.depositStatus = 'PENDING' AND ssb.createdBy.id = :user";

			// The count covers all dates, so an old pending invoice also makes the result true.
			Long count = (Long) session.createQuery(query).setParameter("user", user).uniqueResult();
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of stable general box found: " + count);

		} catch (HibernateException e) {
			logger.error("Can not find next stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existNextPaidStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}

		return success;
	}
	
	/**
	 * Same pending-deposit test on ServiceOrder, filtered by creator id.
	 */
	public boolean existServiceOrdeDepositPending(String user) {
		logger.info("existCheckStocktakingPending");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT COUNT(ssb.id) FROM ServiceOrder ssb WHERE  ssb.depositStatus = 'PENDING' AND ssb.createdBy.id = :user";

			// With no pending service orders the count is 0 and the method returns false.
			Long count = (Long) session.createQuery(query).setParameter("user", user).uniqueResult();
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of stable general box found: " + count);

		} catch (HibernateException e) {
			logger.error("Can not find next stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existNextPaidStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}

		return success;
	}
	
	/**
	 * Despite the parameter name, the value is compared with location.id, so callers must pass a
	 * location id. Only ExpenseCompany rows of type PAYMENT_IN are counted.
	 */
	public boolean existExpenseCompanyInDepositPending(String user) {
		logger.info("existCheckStocktakingPending");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT COUNT(ssb.id) FROM ExpenseCompany ssb WHERE  ssb.depositStatus = 'PENDING' AND ssb.expenseCompanyType = 'PAYMENT_IN'" + 
					"AND ssb.location.id = :user";

			// Pending PAYMENT_OUT rows at the same location do not affect this result;
			// existExpenseCompanyOutDepositPending counts those.
			Long count = (Long) session.createQuery(query).setParameter("user", user).uniqueResult();
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of stable general box found: " + count);

		} catch (HibernateException e) {
			logger.error("Can not find next stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existNextPaidStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}

		return success;
	}
	
	/**
	 * Mirror of the PAYMENT_IN check, counting pending ExpenseCompany rows of type PAYMENT_OUT at
	 * the location whose id is passed.
	 */
	public boolean existExpenseCompanyOutDepositPending(String user) {
		logger.info("existCheckStocktakingPending");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT COUNT(ssb.id) FROM ExpenseCompany ssb WHERE  ssb.depositStatus = 'PENDING' AND ssb.expenseCompanyType = 'PAYMENT_OUT'" + 
					"AND ssb.location.id = :user";

			// Same binding rule: the string is a location id despite the parameter name.
			Long count = (Long) session.createQuery(query).setParameter("user", user).uniqueResult();
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of stable general box found: " + count);

		} catch (HibernateException e) {
			logger.error("Can not find next stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existNextPaidStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}

		return success;
	}
	
	/**
	 * Counts pending Taxes deposits by location id, not by creator. Any location with at least one
	 * pending row, or any failed query, yields true.
	 */
	public boolean existTaxesDepositPending(String user) {
		logger.info("existCheckStocktakingPending");
		boolean success = true;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT COUNT(ssb.id) FROM Taxes ssb WHERE  ssb.depositStatus = 'PENDING' AND ssb.location.id = :user";

			// An empty or unknown id matches no rows, the count is 0, and the result is false.
			Long count = (Long) session.createQuery(query).setParameter("user", user).uniqueResult();
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of stable general box found: " + count);

		} catch (HibernateException e) {
			logger.error("Can not find next stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existNextPaidStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Instance logger used by every method for entry, result-count and error messages. Field
	 * initializers run at construction, so its position after the methods has no effect.
	 */
	final Logger logger = LogManager.getLogger(GenericValidationController.class);

	/**
	 * Fixed version id for Java serialization. Changing it stops previously serialized instances
	 * from deserializing.
	 */
	private static final long serialVersionUID = -6732331411572526429L;
}

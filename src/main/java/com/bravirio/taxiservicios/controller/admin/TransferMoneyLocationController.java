/*
 * Reads and updates, through Hibernate, the records a branch location uses to settle money:
 * transfers between locations, invoices, client payments and expenses, plus a check for a daily
 * closing record. Every public method follows one pattern: take the session factory's current
 * session, begin a transaction, run one HQL or Criteria query or bulk update, and commit. On an
 * exception it logs the error, passes the transaction to the inherited rollback helper and returns
 * a default. Pending invoices, payments and expenses are listed by the get...Pending methods and
 * moved to an approved state by the autorizar methods. They are then listed by the approved
 * get...NoPaid methods and closed by the update...SetPaid methods, which set paid so they drop out
 * of every unpaid query. Calls share no state but the logger, and each call commits on its own.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Expense;
import com.bravirio.taxiservicios.model.admin.TransferMoneyLocation;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.StatusType;
import com.bravirio.taxiservicios.model.stocktaking.Invoice;
import com.bravirio.taxiservicios.model.view.report.PaymentClient;

import java.io.Serializable;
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

/**
 * Extends ConnectionManager, which supplies the inherited rollback(transaction) helper that every
 * catch block calls.
 */
public class TransferMoneyLocationController extends ConnectionManager implements Serializable {
	private static final long serialVersionUID = -3049612223190797349L;

	/**
	 * Returns false only when the count query runs and finds zero enabled StableGeneralBox rows
	 * for the given location on the calendar day of createdOn. A null count or any caught
	 * exception leaves the initial true in place.
	 */
	public boolean existStableGeneralBoxByCreatedOn(Date createdOn, String locationId) {
		logger.info("existStableGeneralBoxByCreatedOn");
		boolean success = true;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// DATE() drops the time on both sides, so a row created late in the day matches a
			// createdOn from earlier that same day. The activeStatus literal is compared as text
			// against the stored value.
			String query = "SELECT COUNT(sgb.id) FROM StableGeneralBox sgb WHERE DATE(sgb.createdOn) = DATE(:date) AND sgb.activeStatus = 'ENEBLED' AND sgb.location.id = :locationId";
			Long count = (Long) session.createQuery(query).setParameter("date", createdOn)
					.setParameter("locationId", locationId).uniqueResult();
			// Example: a count of 0 gives false and a count of 2 gives true. The null check guards
			// the unboxing in the comparison.
			if (null != count && count == 0) {
				success = false;
			}
			transaction.commit();
			logger.info("Total of closing day found: " + count);
		} catch (HibernateException e) {
			logger.error("Can not find stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Returns the transfers created from startDate to endDate in which idLocation is either the
	 * receiver or the owning location, oldest first. It returns null, not an empty list, when the
	 * query fails.
	 */
	public List<TransferMoneyLocation> findTransferMoneyLocationBetweenDates(Date startDate, Date endDate,
			String idLocation) {
		logger.info("findTransferMoneyLocationBetweenDates");
		List<TransferMoneyLocation> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<TransferMoneyLocation> query = builder.createQuery(TransferMoneyLocation.class);
			Root<TransferMoneyLocation> root = query.from(TransferMoneyLocation.class);
			// These paths feed the constructor expression below, so their order and types must
			// match a TransferMoneyLocation constructor taking (String, Double, String, BasicType,
			// Location, Location, Date, User, Location, Boolean); reordering them breaks the query
			// at run time.
			Path<String> id = root.get("id");
			Path<Double> amount = root.get("amount");
			Path<String> description = root.get("description");
			Path<BasicType> autorizacion = root.get("autorizacion");
			Path<Location> locationSend = root.get("locationSend");
			Path<Location> locationReceiver = root.get("locationReceiver");
			Path<Date> createdOn = root.get("createdOn");
			Path<User> createdByPath = root.get("createdBy");
			Path<Location> locationPath = root.get("location");
			Path<Boolean> active = root.get("active");

			// Both bounds include the endpoints, so a transfer stamped exactly at endDate is
			// returned. If endDate carries a midnight time, later rows of that same day are left
			// out.
			Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), startDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
			// Comparing against a new Location built from the id compares entity identifiers, so
			// no Location has to be loaded first.
			Predicate locationReceiverPredicate = builder.equal(root.get("locationReceiver"), new Location(idLocation));
			Predicate locationPredicate = builder.equal(root.get("location"), new Location(idLocation));

			query.select(builder.construct(TransferMoneyLocation.class, id, amount, description, autorizacion,
					locationSend, locationReceiver, createdOn, createdByPath, locationPath, active));
			// A row matches when its date is in range and either location column equals
			// idLocation. There is no filter on active, so soft-deleted transfers come back too,
			// carrying active false.
			query.where(builder.and(startDatePredicate, endDatePredicate,
					builder.or(locationReceiverPredicate, locationPredicate)));
			query.orderBy(builder.asc(root.get("createdOn")));
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("TransferMoneyLocation list " + results.size());
		} catch (HibernateException e) {
			logger.error("Can not find TransferMoneyLocation between dates", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findTransferMoneyLocationBetweenDates()", e);
			rollback(transaction);
		}
		return results;
	}

	/**
	 * Returns every Location except the one whose id equals loc's, built through a
	 * Location(String, String) constructor that holds only id and name, ordered by createdOn. A
	 * null loc throws inside the try, so the caller gets null.
	 */
	public List<Location> findLocation(Location loc) {
		logger.info("findTransferMoneyLocationBetweenDates");
		List<Location> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Location> query = builder.createQuery(Location.class);
			Root<Location> root = query.from(Location.class);
			Path<String> id = root.get("id");
			Path<String> name = root.get("name");

			Predicate locationPredicate = builder.notEqual(root.get("id"), loc.getId());

			query.select(builder.construct(Location.class, id, name));
			query.where(builder.and(locationPredicate));
			query.orderBy(builder.asc(root.get("createdOn")));
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("findLocation list " + results.size());
		} catch (HibernateException e) {
			logger.error("Can not find findLocation between dates", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findLocation()", e);
			rollback(transaction);
		}
		return results;
	}

	/**
	 * Sets the authorization value of one transfer and stamps who changed it and when. It returns
	 * true only if exactly one row changed, so an unknown id rolls back and returns false.
	 */
	public boolean updateTransferMoneyLocationById(String id, BasicType status, User user) {
		logger.info("updateTransferMoneyLocationById");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<TransferMoneyLocation> query = builder.createCriteriaUpdate(TransferMoneyLocation.class);
			Root<TransferMoneyLocation> root = query.from(TransferMoneyLocation.class);
			// A bulk update goes straight to the database, so any TransferMoneyLocation already
			// loaded in this session keeps its old values.
			query.set(root.get("autorizacion"), status);
			query.set(root.get("lastUpdatedBy"), user);
			query.set(root.get("lastUpdatedOn"), new Date());
			query.where(builder.equal(root.get("id"), id));
			int total = session.createQuery(query).executeUpdate();
			// Rolling back on any count other than 1 stops an id that matched several rows from
			// changing them all.
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Update status successfully");
			} else {
				logger.info("CAN NOT update TransferMoneyLocation");
				rollback(transaction);
			}
		} catch (HibernateException e) {
			logger.info("CAN NOT update TransferMoneyLocation", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateTransferMoneyLocationById()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Soft-deletes one transfer by setting active to false, with the same audit fields and the
	 * same exactly-one-row rule as the authorization update. The row stays in the table and is
	 * still returned by findTransferMoneyLocationBetweenDates.
	 */
	public boolean deleteTransferMoneyLocationById(String id, User user) {
		logger.info("updateTransferMoneyLocationById");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<TransferMoneyLocation> query = builder.createCriteriaUpdate(TransferMoneyLocation.class);
			Root<TransferMoneyLocation> root = query.from(TransferMoneyLocation.class);
			query.set(root.get("active"), false);
			query.set(root.get("lastUpdatedBy"), user);
			query.set(root.get("lastUpdatedOn"), new Date());
			query.where(builder.equal(root.get("id"), id));
			int total = session.createQuery(query).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("delete status successfully");
			} else {
				logger.info("CAN NOT delete TransferMoneyLocation");
				rollback(transaction);
			}
		} catch (HibernateException e) {
			logger.info("CAN NOT delete TransferMoneyLocation", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method deleteTransferMoneyLocationById()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Inserts a new transfer in its own transaction. It returns true once the commit succeeds, and
	 * false with the work rolled back if save or commit throws.
	 */
	public boolean save(TransferMoneyLocation transfer) {
		logger.info("save");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			session.save(transfer);
			transaction.commit();
			success = true;
		} catch (HibernateException e) {
			logger.error("Can not save TransferMoneyLocation", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method save()", e);
			rollback(transaction);
		}
		return success;
	}

	// Facturas
	// Obtener las facturas con estado paid = deshabilitado de una sucursal
	public List<Invoice> getInvoiceNoPaid(String locationId) {
		logger.info("getInvoiceNoPaid");
		List<Invoice> success = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// Beyond being unpaid, the invoice must have statusType APPROVED, which is the set
			// that updateInvoiceSetPaid later removes rows from. The method returns null on
			// failure and an empty list when nothing matches.
			String query = "SELECT invoice FROM Invoice invoice WHERE invoice.paid = 'DISABLED' AND invoice.locationSend.id = :locationId AND invoice.statusType ='APPROVED' ";

			// The untyped query result is assigned to the typed list unchecked. It holds Invoice
			// entities because the HQL selects the entity alias.
			success = session.createQuery(query).setParameter("locationId", locationId).getResultList();
			transaction.commit();
			logger.info("Total of closing day found: " + success.size());
		} catch (HibernateException e) {
			logger.error("Can not find stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}
		return success;
	}

	// Cobros al cliente
	public List<PaymentClient> getPaymentClientNoPaid(String locationId) {
		logger.info("getPaymentClientNoPaid");
		List<PaymentClient> success = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// Uses the same filter as the invoice query, but PaymentClient keeps its approval in
			// actionStatus. A payment appears here once actionStatus is APPROVED, which is the
			// value autorizarPaymentClient sets.
			String query = "SELECT invoice FROM PaymentClient invoice WHERE invoice.paid = 'DISABLED' AND invoice.locationSend.id = :locationId AND  invoice.actionStatus ='APPROVED'";

			success = session.createQuery(query).setParameter("locationId", locationId).getResultList();
			transaction.commit();
			logger.info("Total of closing day found: " + success.size());
		} catch (HibernateException e) {
			logger.error("Can not find stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Lists the location's unpaid expenses whose status is AUTHORIZED. Expense uses a status field
	 * and the value AUTHORIZED rather than the APPROVED used by invoices and payments.
	 */
	public List<Expense> getExpenseNoPaid(String locationId) {
		logger.info("getExpenseNoPaid");
		List<Expense> success = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String query = "SELECT invoice FROM Expense invoice WHERE invoice.paid = 'DISABLED' AND invoice.locationSend.id = :locationId AND invoice.status ='AUTHORIZED'";

			success = session.createQuery(query).setParameter("locationId", locationId).getResultList();
			transaction.commit();
			logger.info("Total of closing day found: " + success.size());
		} catch (HibernateException e) {
			logger.error("Can not find stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Counterpart of getExpenseNoPaid for status PENDING, listing the expenses that
	 * autorizarExpense can move into that list. It returns null on failure.
	 */
	public List<Expense> getExpenseNoPaidPending(String locationId) {
		logger.info("getExpenseNoPaid");
		List<Expense> success = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String query = "SELECT invoice FROM Expense invoice WHERE invoice.paid = 'DISABLED' AND invoice.locationSend.id = :locationId AND invoice.status ='PENDING'";

			success = session.createQuery(query).setParameter("locationId", locationId).getResultList();
			transaction.commit();
			logger.info("Total of closing day found: " + success.size());
		} catch (HibernateException e) {
			logger.error("Can not find stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Moves one expense to AUTHORIZED with audit stamps and commits only when exactly one row
	 * changed; otherwise it rolls back and returns false. The current status is not checked, so an
	 * already authorized expense is simply written again.
	 */
	public boolean autorizarExpense(String idExpense, User user) {
		logger.info("autorizar");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaUpdate<Expense> update = builder.createCriteriaUpdate(Expense.class);
			Root<Expense> rootUpdate = update.from(Expense.class);
			// Attributes are named as strings here, so a misspelt name fails only at run time when
			// the update is built, and lands in the generic catch.
			update.set("status", ExpenseStatusType.AUTHORIZED);
			update.set("lastUpdatedBy", user);
			update.set("lastUpdatedOn", new Date());
			update.where(builder.equal(rootUpdate.get("id"), idExpense));

			int total = session.createQuery(update).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Sale " + idExpense + " updated");
			} else {
				// Calls rollback on the transaction itself instead of the inherited helper. The
				// transaction is non-null here because beginTransaction has already returned.
				transaction.rollback();
				logger.error("Error Sale updated total: " + total);
			}
		} catch (HibernateException e) {
			logger.error("Sale can not be updated ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method autorizar() ", e);
			rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Lists the location's unpaid invoices with statusType PENDING, which are the ones
	 * autorizarInvoice can approve.
	 */
	public List<Invoice> getInvoiceNoPaidPending(String locationId) {
		logger.info("getInvoiceNoPaid");
		List<Invoice> success = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String query = "SELECT invoice FROM Invoice invoice WHERE invoice.paid = 'DISABLED' AND invoice.locationSend.id = :locationId AND invoice.statusType ='PENDING'";

			success = session.createQuery(query).setParameter("locationId", locationId).getResultList();
			transaction.commit();
			logger.info("Total of closing day found: " + success.size());
		} catch (HibernateException e) {
			logger.error("Can not find stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Approves one invoice by setting statusType to APPROVED, which moves it from
	 * getInvoiceNoPaidPending to getInvoiceNoPaid while paid stays DISABLED. It returns false
	 * unless exactly one row changed.
	 */
	public boolean autorizarInvoice(String idInvoice, User user) {
		logger.info("autorizar");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaUpdate<Invoice> update = builder.createCriteriaUpdate(Invoice.class);
			Root<Invoice> rootUpdate = update.from(Invoice.class);
			update.set("statusType", StatusType.APPROVED);
			update.set("lastUpdatedBy", user);
			update.set("lastUpdatedOn", new Date());
			update.where(builder.equal(rootUpdate.get("id"), idInvoice));

			int total = session.createQuery(update).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Sale " + idInvoice + " updated");
			} else {
				transaction.rollback();
				logger.error("Error Sale updated total: " + total);
			}
		} catch (HibernateException e) {
			logger.error("Sale can not be updated ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method autorizar() ", e);
			rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Lists the location's unpaid client payments still awaiting approval, filtered on
	 * actionStatus PENDING.
	 */
	public List<PaymentClient> getPaymentClientNoPaidPending(String locationId) {
		logger.info("getPaymentClientNoPaid");
		List<PaymentClient> success = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String query = "SELECT invoice FROM PaymentClient invoice WHERE invoice.paid = 'DISABLED' AND invoice.locationSend.id = :locationId AND invoice.actionStatus ='PENDING'";

			success = session.createQuery(query).setParameter("locationId", locationId).getResultList();
			transaction.commit();
			logger.info("Total of closing day found: " + success.size());
		} catch (HibernateException e) {
			logger.error("Can not find stable general box by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existStableGeneralBoxByCreatedOn()", e);
			rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Sets actionStatus to APPROVED on one payment. The field is actionStatus here, not statusType
	 * as on Invoice, though both hold StatusType values.
	 */
	public boolean autorizarPaymentClient(String idPayment, User user) {
		logger.info("autorizar");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaUpdate<PaymentClient> update = builder.createCriteriaUpdate(PaymentClient.class);
			Root<PaymentClient> rootUpdate = update.from(PaymentClient.class);
			update.set("actionStatus", StatusType.APPROVED);
			update.set("lastUpdatedBy", user);
			update.set("lastUpdatedOn", new Date());
			update.where(builder.equal(rootUpdate.get("id"), idPayment));

			int total = session.createQuery(update).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Sale " + idPayment + " updated");
			} else {
				transaction.rollback();
				logger.error("Error Sale updated total: " + total);
			}
		} catch (HibernateException e) {
			logger.error("Sale can not be updated ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method autorizar() ", e);
			rollback(transaction);
		}
		return success;
	}
	
	// updates para setear el estado paid = enebled
	public boolean updateInvoiceSetPaid(String invoiceId, User user) {
		logger.info("updateInvoiceSetPaid");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Invoice> query = builder.createCriteriaUpdate(Invoice.class);
			Root<Invoice> root = query.from(Invoice.class);
			// Setting paid to ENEBLED takes the invoice out of both unpaid invoice queries, which
			// require paid DISABLED. Each call is its own transaction, so marking several invoices
			// paid in a loop is not atomic: earlier ones stay committed if a later one fails.
			query.set(root.get("paid"), BasicType.ENEBLED);
			query.set(root.get("lastUpdatedBy"), user);
			query.set(root.get("lastUpdatedOn"), new Date());
			query.where(builder.equal(root.get("id"), invoiceId));
			int total = session.createQuery(query).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Update status successfully");
			} else {
				logger.info("CAN NOT update Invoice");
				rollback(transaction);
			}
		} catch (HibernateException e) {
			logger.info("CAN NOT update Invoice", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateInvoiceSetPaid()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Marks one client payment paid with audit stamps, under the same exactly-one-row rule. The id
	 * is matched against PaymentClient ids.
	 */
	public boolean updatePaymentClientSetPaid(String invoiceId, User user) {
		logger.info("updatePaymentClientSetPaid");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<PaymentClient> query = builder.createCriteriaUpdate(PaymentClient.class);
			Root<PaymentClient> root = query.from(PaymentClient.class);
			query.set(root.get("paid"), BasicType.ENEBLED);
			query.set(root.get("lastUpdatedBy"), user);
			query.set(root.get("lastUpdatedOn"), new Date());
			query.where(builder.equal(root.get("id"), invoiceId));
			int total = session.createQuery(query).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Update status successfully");
			} else {
				logger.info("CAN NOT update PaymentClient");
				rollback(transaction);
			}
		} catch (HibernateException e) {
			logger.info("CAN NOT update PaymentClient", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updatePaymentClientSetPaid()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Marks one expense paid without checking that its status is AUTHORIZED. A PENDING expense can
	 * therefore be marked paid too, and it then leaves both expense lists.
	 */
	public boolean updateExpenseSetPaid(String expenditureId, User user) {
		logger.info("updateExpenseSetPaid");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Expense> query = builder.createCriteriaUpdate(Expense.class);
			Root<Expense> root = query.from(Expense.class);
			query.set(root.get("paid"), BasicType.ENEBLED);
			query.set(root.get("lastUpdatedBy"), user);
			query.set(root.get("lastUpdatedOn"), new Date());
			query.where(builder.equal(root.get("id"), expenditureId));
			int total = session.createQuery(query).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Update status successfully");
			} else {
				logger.info("CAN NOT update Expense");
				rollback(transaction);
			}
		} catch (HibernateException e) {
			logger.info("CAN NOT update Expense", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateExpenseSetPaid()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Instance logger used by every method. Field initializers run at construction, so it is set
	 * before any method runs even though it is declared last.
	 */
	final Logger logger = LogManager.getLogger(TransferMoneyLocationController.class);

}

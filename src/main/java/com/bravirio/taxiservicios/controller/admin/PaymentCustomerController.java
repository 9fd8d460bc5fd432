/*
 * Reads and updates payment-client records, and the expense, service-order-product and taxi rows
 * tied to them, through Hibernate. Each public method opens its own transaction on the factory's
 * current session, runs one HQL or Criteria query or one bulk update, and commits. On any
 * exception it logs and hands the transaction to the inherited rollback helper, then returns null,
 * false or nothing. The query methods return PaymentClient lists filtered by day range, location
 * and status. The update methods soft-delete a payment, authorize its deposit or switch off flags
 * on linked rows. Because every method commits separately, a caller that chains several updates
 * gets no all-or-nothing behaviour across them.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Expense;
import com.bravirio.taxiservicios.model.admin.FinancingCustomer;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProduct;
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
 * Gets the rollback helper from ConnectionManager; the only fields are the logger and a fixed
 * rate, so one instance can serve many calls.
 */
public class PaymentCustomerController extends ConnectionManager implements Serializable {
	private static final long serialVersionUID = -793156951909596418L;

	final Logger logger = LogManager.getLogger(PaymentCustomerController.class);
	private final float iva = 0.16f;

	/**
	 * Returns enabled payments created on any day from starDate to endDate, both days included,
	 * newest first; returns null, not an empty list, if the query or commit fails.
	 */
	public List<PaymentClient> fillDataTableBetweenDates(Date starDate, Date endDate) {
		logger.info("fillDataTableBetweenDates");

		List<PaymentClient> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Wrapping both sides in DATE() drops the time of day, so a payment made late in the
			// evening of the end day still matches even when endDate carries a midnight time.
			results = session.createQuery("FROM PaymentClient WHERE DATE(createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate) AND activeStatus = 'ENEBLED' " 
					+ "ORDER BY createdOn DESC")
					.setParameter("starDate", starDate)
					.setParameter("endDate", endDate)
					.getResultList();

			// The list is already loaded, so committing before reading its size is enough.
			transaction.commit();
			logger.info("Total of PaymentClient founds " + results.size());

		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of PaymentClient", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillDataTableBetweenDates", e);
		}

		return results;
	}

	/**
	 * Lists payments from one location whose deposit is still pending and that carry a bank card,
	 * newest first; returns null on failure.
	 */
	public List<PaymentClient> fillDataTableDepositPending(String idLocation) {
		logger.info("fillDataTableDepositPending");

		List<PaymentClient> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<PaymentClient> query = builder.createQuery(PaymentClient.class);
			Root<PaymentClient> root = query.from(PaymentClient.class);

			Predicate pending = builder.equal(root.get("depositStatus"), ExpenseStatusType.PENDING);
			Predicate bankCardNotNull = builder.isNotNull(root.get("bankCard"));
			// The Location built from the bare id is compared by identifier, so no database lookup
			// of the location is needed to build the filter.
			Predicate locationPredicate = builder.equal(root.get("location"), new Location(idLocation));

			// All three conditions must hold, so a pending payment without a bank card is left
			// out.
			query.where(builder.and(pending, bankCardNotNull, locationPredicate));
			query.orderBy(builder.desc(root.get("createdOn")));

			results = session.createQuery(query).getResultList();

			transaction.commit();
			logger.info("Total of paymentClient founds " + results.size());

		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load PaymentCllient list", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("fillDataTableDepositPending", e);
		}

		return results;
	}
	
	/**
	 * Marks one payment's deposit as authorized and stamps the user and the current time as its
	 * last update; returns true only when exactly that one row changed.
	 */
	public boolean autorizarDeposito(String expenseId, User user) {
		logger.info("autorizar");

		boolean success = false;
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			// A bulk update runs straight against the table, so PaymentClient objects already
			// loaded elsewhere keep their old deposit status until reloaded.
			CriteriaUpdate<PaymentClient> update = builder.createCriteriaUpdate(PaymentClient.class);
			Root<PaymentClient> rootUpdate = update.from(PaymentClient.class);

			update.set("depositStatus", ExpenseStatusType.AUTHORIZED);
			update.set("lastUpdatedBy", user);
			update.set("lastUpdatedOn", new Date());

			update.where(builder.equal(rootUpdate.get("id"), expenseId));

			int total = session.createQuery(update).executeUpdate();

			// Zero rows (unknown id) or more than one row both roll back the change and leave the
			// result false.
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Sale " + expenseId + " updated");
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
	 * Like fillDataTableBetweenDates, but also restricted to one location id and to approved, paid
	 * payments; the same inclusive, day-only date comparison applies.
	 */
	public List<PaymentClient> fillDataTableBetweenDatesLocation(Date starDate, Date endDate, String idLocation) {
		logger.info("fillDataTableBetweenDates");

		List<PaymentClient> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			results = session.createQuery("FROM PaymentClient WHERE DATE(createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate) AND activeStatus = 'ENEBLED' AND location.id = :location "
					+ " AND actionStatus = 'APPROVED' AND paid='ENEBLED'" 
							+ "ORDER BY createdOn DESC")
					.setParameter("starDate", starDate)
					.setParameter("endDate", endDate)
					.setParameter("location", idLocation)
					.getResultList();

			transaction.commit();
			logger.info("Total of PaymentClient founds " + results.size());

		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of PaymentClient", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillDataTableBetweenDates", e);
		}

		return results;
	}

	/**
	 * Soft-deletes a payment by setting its activeStatus to DISABLED, which takes it out of both
	 * date-range queries above.
	 */
	public boolean deleteById(String paymentId) {
		logger.info("deleteById");

		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			builder = session.getCriteriaBuilder();
			CriteriaUpdate<PaymentClient> update = builder.createCriteriaUpdate(PaymentClient.class);
			Root<PaymentClient> root = update.from(PaymentClient.class);

			update.set("activeStatus", BasicType.DISABLED);
			update.where(builder.equal(root.get("id"), paymentId));

			// The row count is not checked, so an id that matches nothing still commits and
			// returns true, unlike autorizarDeposito.
			session.createQuery(update).executeUpdate();

			transaction.commit();
			success = true;

			logger.info("PaymentCliente " + paymentId + " deleted");

		} catch (HibernateException e) {
			logger.error("PaymentCliente can not be deleted ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method deleteSanctionById() ", e);
			rollback(transaction);
		}

		return success;
	}

	
	
	/**
	 * Writes the taxi object's adeudo value into the stored taxi with the same id; only that
	 * column changes, and failures are only logged, so the caller cannot tell whether it worked.
	 */
	public void updateAdeudoTaxi(Taxi taxi) {
		logger.info("deleteById");

		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			builder = session.getCriteriaBuilder();
			CriteriaUpdate<Taxi> update = builder.createCriteriaUpdate(Taxi.class);
			Root<Taxi> root = update.from(Taxi.class);

			// The value is read from the passed object at call time, so the caller must set adeudo
			// on it before calling.
			update.set("adeudo", taxi.getAdeudo());
			update.where(builder.equal(root.get("id"), taxi.getId()));

			session.createQuery(update).executeUpdate();

			transaction.commit();

			logger.info("Adeudo actualizado");

		} catch (HibernateException e) {
			logger.error("PaymentCliente can not be deleted ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method deleteSanctionById() ", e);
			rollback(transaction);
		}
	}
	
	/**
	 * Sets paid to DISABLED on every expense linked to this payment through paymentClient; any
	 * number of rows, including none, may change.
	 */
	public void updateExpensePaid(PaymentClient paymentClient) {
		logger.info("deleteById");

		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			builder = session.getCriteriaBuilder();
			CriteriaUpdate<Expense> update = builder.createCriteriaUpdate(Expense.class);
			Root<Expense> root = update.from(Expense.class);

			update.set("paid", BasicType.DISABLED);
			update.where(builder.equal(root.get("paymentClient"), paymentClient));

			session.createQuery(update).executeUpdate();

			transaction.commit();

			logger.info("Adeudo actualizado");

		} catch (HibernateException e) {
			logger.error("PaymentCliente can not be deleted ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method deleteSanctionById() ", e);
			rollback(transaction);
		}
	}
	
	/**
	 * Counterpart of updateExpensePaid for the finance flag, matching expenses through
	 * paymentClientFinance instead of paymentClient.
	 */
	public void updateExpenseFinance(PaymentClient paymentClient) {
		logger.info("deleteById");

		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			builder = session.getCriteriaBuilder();
			CriteriaUpdate<Expense> update = builder.createCriteriaUpdate(Expense.class);
			Root<Expense> root = update.from(Expense.class);

			update.set("finance", BasicType.DISABLED);
			update.where(builder.equal(root.get("paymentClientFinance"), paymentClient));

			session.createQuery(update).executeUpdate();

			transaction.commit();

			logger.info("Adeudo actualizado");

		} catch (HibernateException e) {
			logger.error("PaymentCliente can not be deleted ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method deleteSanctionById() ", e);
			rollback(transaction);
		}
	}
	
	/**
	 * Sets cobrado to DISABLED on every service-order product linked to this payment through
	 * paymentClient, in its own transaction.
	 */
	public void updateServiceOrderHasProductPaid(PaymentClient paymentClient) {
		logger.info("deleteById");

		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			builder = session.getCriteriaBuilder();
			CriteriaUpdate<ServiceOrderHasProduct> update = builder.createCriteriaUpdate(ServiceOrderHasProduct.class);
			Root<ServiceOrderHasProduct> root = update.from(ServiceOrderHasProduct.class);

			update.set("cobrado", BasicType.DISABLED);
			update.where(builder.equal(root.get("paymentClient"), paymentClient));

			session.createQuery(update).executeUpdate();

			transaction.commit();

			logger.info("Adeudo actualizado");

		} catch (HibernateException e) {
			logger.error("PaymentCliente can not be deleted ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method deleteSanctionById() ", e);
			rollback(transaction);
		}
	}
	
	/**
	 * Sets financiado to DISABLED on service-order products linked through paymentClientFinance;
	 * the paid/cobrado methods use the other link, so both sets of methods can target different
	 * rows for the same payment.
	 */
	public void updateServiceOrderHasProductFinance(PaymentClient paymentClient) {
		logger.info("deleteById");

		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			builder = session.getCriteriaBuilder();
			CriteriaUpdate<ServiceOrderHasProduct> update = builder.createCriteriaUpdate(ServiceOrderHasProduct.class);
			Root<ServiceOrderHasProduct> root = update.from(ServiceOrderHasProduct.class);

			update.set("financiado", BasicType.DISABLED);
			update.where(builder.equal(root.get("paymentClientFinance"), paymentClient));

			session.createQuery(update).executeUpdate();

			transaction.commit();

			logger.info("Adeudo actualizado");

		} catch (HibernateException e) {
			logger.error("PaymentCliente can not be deleted ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method deleteSanctionById() ", e);
			rollback(transaction);
		}
	}
	
	/**
	 * Loads the financing figures recorded for one payment, or null when there is none or the
	 * query fails.
	 */
	public FinancingCustomer getFinancingCustomerByPaymentClient(PaymentClient paymentClient) {
		Transaction transaction = null;
		FinancingCustomer result = null;

		try {
			logger.info("Searching taxi by id..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<FinancingCustomer> criteria = builder.createQuery(FinancingCustomer.class);
			Root<FinancingCustomer> root = criteria.from(FinancingCustomer.class);

			Path<String> idPath = root.get("id");
			Path<Double> lastDebitPath = root.get("lastDebit");
			Path<Double> monthDebitPath = root.get("monthDebit");
			Path<Double> increasePath = root.get("increase");
			Path<Double> discountPath = root.get("discount");
			Path<Double> paymentPath = root.get("payment");
			Path<Double> actuallyDebitPath = root.get("actuallyDebit");

			// The constructor expression needs a FinancingCustomer constructor that takes these
			// seven values in this order and of these types; the object it builds is not a managed
			// entity, so changing it saves nothing.
			criteria.select(builder.construct(FinancingCustomer.class, idPath, lastDebitPath, monthDebitPath, increasePath
					, discountPath, paymentPath, actuallyDebitPath));
			criteria.where(builder.equal(root.get("paymentClient"), paymentClient));

			// uniqueResult gives null when no row matches and throws when several match; that
			// throw is a HibernateException, so it ends in rollback and a null result.
			result = session.createQuery(criteria).uniqueResult();
			transaction.commit();

			logger.info("FinancingCustomer founds");

		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load financingCustomer object ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method getFinancingCustomerByPaymentClient of PaymentClient", e);
		}

		return result;
	}
}

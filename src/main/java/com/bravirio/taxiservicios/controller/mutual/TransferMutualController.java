/*
 * Queries and updates mutual transfer records and lists the active system users that can take part
 * in them. Each method opens a transaction on the current session, runs one HQL or criteria
 * statement, and commits. On failure it rolls back through the inherited helper or the transaction
 * itself and returns null or false. Pending transfers are found by the receiving user, approval
 * moves actionStatus to APPROVED, and a separate update toggles the record's activeStatus. Both
 * updates commit only when exactly one row matches the id.
 */
package com.bravirio.taxiservicios.controller.mutual;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.ActionStatus;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.mutual.TransferMutual;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class TransferMutualController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -6732331411572526429L;
	final Logger logger = LogManager.getLogger(TransferMutualController.class);

	public List<TransferMutual> findAllTransfer() {
		logger.info("findAllTransfer");
		Transaction transaction = null;
		List<TransferMutual> result = null;
		try {
			logger.info("Searching all transfer..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// The enum constant is bound as a parameter, so Hibernate maps it to the column's
			// stored form.
			String hql = "SELECT transfer FROM TransferMutual transfer WHERE transfer.activeStatus = :activeStatus";
			Query query = session.createQuery(hql, TransferMutual.class);
			query.setParameter("activeStatus", BasicType.ENEBLED);
			result = query.getResultList();
			transaction.commit();
			logger.info("Total of transfer found : " + (null == result ? -1 : result.size()));

		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load list of find All Transfer ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method findAllTransfer", e);
		}
		return result;
	}
	
	/**
	 * Returns the enabled transfers still marked PENDING whose receiver is the given user; the
	 * user is matched as an entity, by its identifier. Returns null on failure.
	 */
	public List<TransferMutual> findAllTransferPendingByUser(User userReceiver) {
		logger.info("findAllTransfer");
		Transaction transaction = null;
		List<TransferMutual> result = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			result = session
					.createQuery("SELECT transfer "
							+ "FROM TransferMutual transfer "
							+ "WHERE transfer.activeStatus = :activeStatus "
							+ "AND transfer.actionStatus = 'PENDING' "
							+ "AND transfer.userReceiver = :userReceiver")
					.setParameter("activeStatus", BasicType.ENEBLED).setParameter("userReceiver", userReceiver)
					.getResultList();
			transaction.commit();
			// getResultList returns a list, possibly empty, so size() is reached only after a
			// successful query.
			logger.info("Total of Transfer founds in auto complete search " + result.size());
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
	 * Returns true only when the user has no enabled pending transfers as receiver. It returns
	 * false both when at least one is pending and when the query fails, so callers cannot tell
	 * those cases apart. Its log lines reuse other method names.
	 */
	public boolean validateTransferMutualPending(User userReceiver) {
		logger.info("findAllTransfer");
		Transaction transaction = null;
		boolean result = false;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			Query query = session
					.createQuery("SELECT COUNT(transfer) "
							+ "FROM TransferMutual transfer "
							+ "WHERE transfer.activeStatus = :activeStatus "
							+ "AND transfer.actionStatus = 'PENDING' "
							+ "AND transfer.userReceiver = :userReceiver")
					.setParameter("activeStatus", BasicType.ENEBLED).setParameter("userReceiver", userReceiver);
						
			// The COUNT in HQL yields a Long even when no rows match, so the comparison below
			// unboxes a non-null value.
			Long count = (Long) query.uniqueResult();
			if(count == 0) {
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
	 * Approves one transfer by id in a bulk update that sets actionStatus to APPROVED and records
	 * who changed it and when. Attributes are named by string, so a renamed entity field fails
	 * only at runtime. If the id matches zero or several rows, the transaction is rolled back and
	 * false is returned.
	 */
	public boolean autorizar(String transferMutualId, User userUpdate) {
		logger.info("autorizar");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<TransferMutual> update = builder.createCriteriaUpdate(TransferMutual.class);
			Root<TransferMutual> rootUpdate = update.from(TransferMutual.class);
			update.set("actionStatus", ActionStatus.APPROVED);
			update.set("lastUpdatedBy", userUpdate);
			update.set("lastUpdatedOn", new Date());
			update.where(builder.equal(rootUpdate.get("id"), transferMutualId));
			int total = session.createQuery(update).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Transfer Mutual " + transferMutualId + " updated");
			} else {
				// This branch calls rollback on the transaction directly, while the catch blocks
				// go through the inherited helper.
				transaction.rollback();
				logger.error("Error Sale updated total: " + total);
			}
		} catch (HibernateException e) {
			logger.error("Sanction can not be updated ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method autorizar() ", e);
			rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Loads users whose userStatusType is 'ENABLED' and whose active flag is true, newest first by
	 * createdOn. Returns null if the query fails.
	 */
	public List<User> findAllSystemUser() {
		logger.info("Searching all findAllSystemUser..");
		List<User> result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String query = "SELECT usr "
					+ "FROM User usr  "
					+ "WHERE  usr.userStatusType = 'ENABLED' "
					+ " AND usr.active = true "
					+ " ORDER BY usr.createdOn DESC";
			result = session.createQuery(query, User.class).getResultList();
			transaction.commit();
			logger.info("Total of find All System User found for ComboBox: " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of find All System User  for ComboBox ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findAllSystemUser of Expense", e);
			rollback(transaction);
		}
		return result;
	}
	
	/**
	 * Inserts the transfer and reports true only after the commit succeeds; no success value is
	 * set on any exception path.
	 */
	public boolean saveTransfer (TransferMutual transfer) {
		boolean success = Boolean.FALSE;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			session.save(transfer);
			transaction.commit();
			success = Boolean.TRUE;
			logger.info("New record was inserted in Transfer");

		} catch (HibernateException e) {
			logger.error("Can not insert a transfer event", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method saveTransfer()", e);
			rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Changes a transfer's activeStatus, which the queries above filter on with ENEBLED, and
	 * stamps the updater and time. Approval state is left alone. Exactly one affected row is
	 * required to commit.
	 */
	public boolean updateTransferTStatus(String id, BasicType status, User lastUpdatedBy) {
		logger.info("updateTransferTStatus");
		boolean success = Boolean.FALSE;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<TransferMutual> query = builder.createCriteriaUpdate(TransferMutual.class);
			Root<TransferMutual> root = query.from(TransferMutual.class);
			query.set(root.get("activeStatus"), status);
			query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
			query.set(root.get("lastUpdatedOn"), new Date());
			query.where(builder.equal(root.get("id"), id));
			int total = session.createQuery(query).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = Boolean.TRUE;
				logger.info("Update status successfully");
			} else {
				logger.info("CAN NOT update transfer status");
				rollback(transaction);
			}
		} catch (HibernateException e) {
			logger.error("Can not update transfer status", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateTransferTStatus() ", e);
			rollback(transaction);
		}
		return success;
	}
}

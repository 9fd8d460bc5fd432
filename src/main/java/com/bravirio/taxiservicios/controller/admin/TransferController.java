/*
 * Reads and writes Transfer records and lists system users, with each method opening and
 * committing its own transaction on the factory's current session. The two finders run HQL
 * queries, saveTransfer persists a new entity, and updateTransferTStatus runs a bulk Criteria
 * update keyed by id. Failures are caught, logged and passed to the inherited rollback helper. The
 * finders then return null, and the write methods return false.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Transfer;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class TransferController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -6732331411572526429L;

	final Logger logger = LogManager.getLogger(TransferController.class);

	public List<Transfer> findAllTransfer() {
		logger.info("findAllTransfer");
		Transaction transaction = null;
		// Stays null when the query fails, so callers must handle null here rather than an empty
		// list.
		List<Transfer> result = null;
		try {
			logger.info("Searching all transfer..");
			var session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// Named parameter activeStatus is bound below to BasicType.ENEBLED, so only transfers
			// with that status are returned.
			String hql = "SELECT transfer FROM Transfer transfer WHERE transfer.activeStatus = :activeStatus";
			Query<Transfer> query = session.createQuery(hql, Transfer.class);
			query.setParameter("activeStatus", BasicType.ENEBLED);
			result = query.getResultList();
			transaction.commit();
			// Logs -1 when the result is null, which keeps the count line apart from a true empty
			// result.
			logger.info("Total of transfer found : " + ((null == result) ? -1 : result.size()));

		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load list of find All Transfer ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method findAllTransfer", e);
		}

		return result;
	}

	public List<User> findAllSystemUser() {
		logger.info("Searching all findAllSystemUser..");
		List<User> result = null;
		Transaction transaction = null;
		try {
			var session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// Compares userStatusType to the text 'ENABLED' and requires active to be true;
			// results come newest first by createdOn.
			String query = "SELECT usr FROM User usr  WHERE  usr.userStatusType = 'ENABLED'  "
					+ "AND usr.active = true  ORDER BY usr.createdOn DESC";
			result = session.createQuery(query, User.class).getResultList();
			transaction.commit();
			logger.info(
					"Total of find All System User found for ComboBox: " + ((null == result) ? -1 : result.size()));
		} catch (final HibernateException e) {
			logger.error("Can not load list of find All System User  for ComboBox ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findAllSystemUser of Expense", e);
			rollback(transaction);
		}
		return result;
	}

	public boolean saveTransfer(final Transfer transfer) {
		boolean success = false;
		Transaction transaction = null;
		try {
			var session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// success is set only after commit returns, so an exception from save or commit leaves
			// it false.
			session.save(transfer);
			transaction.commit();
			success = true;
			logger.info("New record was inserted in Transfer");
		} catch (final HibernateException e) {
			logger.error("Can not insert a transfer event", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method saveTransfer()", e);
			rollback(transaction);
		}
		return success;
	}

	public boolean updateTransferTStatus(final String id, final BasicType status, final User lastUpdatedBy) {
		logger.info("updateTransferTStatus");
		boolean success = false;
		Transaction transaction = null;
		try {
			var session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Transfer> query = builder.createCriteriaUpdate(Transfer.class);
			Root<Transfer> root = query.from(Transfer.class);
			// Sets activeStatus, lastUpdatedBy and lastUpdatedOn in one bulk statement, with
			// lastUpdatedOn taken from the JVM clock.
			query.set(root.get("activeStatus"), status);
			query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
			query.set(root.get("lastUpdatedOn"), new Date());
			query.where(builder.equal(root.get("id"), id));
			// The bulk update bypasses the session, so Transfer objects already loaded keep their
			// old values.
			int total = session.createQuery(query).executeUpdate();
			// Commits only when exactly one row matched the id; zero matches are rolled back and
			// the method returns false.
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Update status successfully");
			} else {
				logger.info("CAN NOT update transfer status");
				rollback(transaction);
			}
		} catch (final HibernateException e) {
			logger.error("Can not update transfer status", e);
			// The transaction may still be null if the failure happened before beginTransaction
			// returned.
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateTransferTStatus() ", e);
			rollback(transaction);
		}
		return success;
	}

}

/*
 * Changes a user's stored password with one criteria update in its own Hibernate transaction on
 * the context-bound session. It targets the User row whose id matches and commits only when
 * exactly one row changed; otherwise it rolls back. Any caught exception is logged, passed to the
 * inherited rollback and reported as false.
 */
package com.bravirio.taxiservicios.controller.top;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class PrivacyController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -3407929995244086355L;

	final Logger logger = LogManager.getLogger(PrivacyController.class);

	public PrivacyController() {
		super();
	}
	
	public boolean updatePassword(String userId, String password) {
		logger.info("updatePassword");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<User> update = builder.createCriteriaUpdate(User.class);
			Root<User> root = update.from(User.class);
			// The value is stored exactly as received.
			update.set("password", password);
			update.where(builder.equal(root.get("id"), userId));
			int total = session.createQuery(update).executeUpdate();

			// Example: an id with no row gives total 0, so nothing is saved and the caller gets
			// false.
			if (1 == total) {
				logger.info("User updated: ");
				transaction.commit();
				success = true;
			} else {
				logger.error("User can not be updated ");
				rollback(transaction);
			}
		} catch (HibernateException e) {
			logger.error("User cannot be updated ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updatePassword(userId" + userId + ") ", e);
			rollback(transaction);
		}
		return success;
	}

}

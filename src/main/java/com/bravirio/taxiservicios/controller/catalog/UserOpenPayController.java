/*
 * Stores a user's UserOpenPay record and fetches the single enabled one for a user, each call
 * running in its own transaction on the current Hibernate session. Errors are logged and rolled
 * back through the inherited helper instead of being thrown, so callers only ever see false or
 * null.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.UserOpenPay;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class UserOpenPayController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -6265444716269535946L;

	final Logger logger = LogManager.getLogger(getClass().getName());

	/**
	 * Insertar UserOpenPay
	 * 
	 * @param userOpenPay
	 * @param save        , true : nuevo insert, false, update
	 * @param user,       usuario que modifico o creo el registro
	 */
	public boolean addUserOpenPay(UserOpenPay userOpenPay, User user, boolean save) {
		logger.info("UserOpenPay");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// With save true, the record gets a new random UUID, a creator and a creation time.
			// With false, the existing row is updated and only the user who changed it is
			// recorded.
			if (save) {
				userOpenPay.setId(UUID.randomUUID().toString());
				userOpenPay.setCreatedBy(user);
				userOpenPay.setCreatedOn(new Date());
				session.save(userOpenPay);
				transaction.commit();
				logger.info("UserOpenPay saved " + userOpenPay.getId());
			} else {
				userOpenPay.setLastUpdatedBy(user);
				session.update(userOpenPay);
				transaction.commit();
				logger.info("UserOpenPay updated " + userOpenPay.getId());

			}
			// Reached only after the commit succeeds, so any failure returns false.
			success = true;
		} catch (HibernateException e) {
			logger.error("UserOpenPay can not be added ", e);
			super.rollback(transaction);
		} catch (Exception e) {
			logger.error("Method UserOpenPay() ", e);
			super.rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Regresa un UserOpenPay por User
	 * 
	 * @param user
	 * @return
	 */
	public UserOpenPay fillUserOpenPayByUser(User user) {
		Transaction transaction = null;
		UserOpenPay result = null;
		try {
			logger.info("Searching UserOpenPay..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<UserOpenPay> criteria = builder.createQuery(UserOpenPay.class);
			Root<UserOpenPay> root = criteria.from(UserOpenPay.class);

			// Both conditions must hold: estatusActivo is ENABLED and the user id matches.
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterioUser = builder.equal(root.get("user").get("id"), user.getId());

			criteria.where(builder.and(criterioActivo, criterioUser));

			// JPA's getSingleResult throws NoResultException when no row matches and
			// NonUniqueResultException when more than one does. Both are caught by the generic
			// handler below, so either case returns null after a rollback.
			result = session.createQuery(criteria).getSingleResult();

			logger.info("UserOpenPay found : " + result);
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load UserOpenPay ", e);
			super.rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillUserOpenPayByUser by User", e);
			super.rollback(transaction);
		}
		// null stands alike for not found, several found, or a failed query.
		return result;
	}
	
}

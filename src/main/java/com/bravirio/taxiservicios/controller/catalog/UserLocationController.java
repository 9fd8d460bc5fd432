/*
 * Persists UserLocation records and reads the enabled ones for a given location or user, each call
 * opening its own transaction on the session factory's current session. Writes return a boolean
 * and reads return a list, or null when anything fails. Each failure is logged, and the
 * transaction is rolled back, if one was begun, through the inherited null-safe helper, so no
 * exception reaches the caller. The save flag passed by the caller, not the entity's state,
 * decides between insert and update.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.UserLocation;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class UserLocationController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -6265444716269535946L;

	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	final Logger logger = LogManager.getLogger(getClass().getName());

	/**
	 * Insertar UserLocation
	 * 
	 * @param userLocation
	 * @param save         , true : nuevo insert, false, update
	 * @param user, usuario
	 *            que modifico o creo el registro
	 */
	public boolean addUserLocation(UserLocation userLocation, User user, boolean save) {
		logger.info("addUserLocation");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// With save true, a fresh random UUID replaces any id already set, and the creator and
			// creation time are stamped. With false, the entity must carry the id of an existing
			// row for update to work, and only the last updater is set.
			if (save) {
				userLocation.setId(UUID.randomUUID().toString());
				userLocation.setCreatedBy(user);
				userLocation.setCreatedOn(new Date());
				session.save(userLocation);
				// Commit sits inside each branch before success is set, so a failed commit leaves
				// success false and leads to the rollback below.
				transaction.commit();
				logger.info("UserLocation saved " + userLocation.getId());
			} else {
				userLocation.setLastUpdatedBy(user);
				session.update(userLocation);
				transaction.commit();
				logger.info("UserLocation updated " + userLocation.getId());

			}
			success = true;
		} catch (HibernateException e) {
			logger.error("UserLocation can not be added ", e);
			// transaction is still null if getCurrentSession or beginTransaction threw, and
			// rollback then does nothing.
			super.rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addUserLocation() ", e);
			super.rollback(transaction);
		}
		return success;
	}

	/**
	 * Retorna todas las UserLocation activas por location
	 * 
	 * @param location
	 * @return
	 */
	public List<UserLocation> fillAllUserLocationByLocation(Location location) {
		Transaction transaction = null;
		List<UserLocation> result = null;
		try {
			logger.info("Searching all UserLocation..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<UserLocation> criteria = builder.createQuery(UserLocation.class);
			Root<UserLocation> root = criteria.from(UserLocation.class);

			// Matches only rows whose estatusActivo is ENABLED and whose location id equals the
			// argument's. A null location throws NullPointerException here, which the generic
			// catch turns into a null return after rollback.
			criteria.where(builder.and(builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED),
					builder.equal(root.get("location").get("id"), location.getId())));
			// Oldest first, by creation time.
			criteria.orderBy(builder.asc(root.get("createdOn")));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of UserLocation found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of Predio ", e);
			super.rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAllUserLocationByLocation of location", e);
			super.rollback(transaction);
		}
		// null means the query failed, while an empty list means no matching rows.
		return result;
	}

	/**
	 * Retorna todas las UserLocation activas por usuario
	 * 
	 * @param user
	 * @return
	 */
	public List<UserLocation> fillAllUserLocationByUser(User user) {
		Transaction transaction = null;
		List<UserLocation> result = null;
		try {
			logger.info("Searching all UserLocation..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<UserLocation> criteria = builder.createQuery(UserLocation.class);
			Root<UserLocation> root = criteria.from(UserLocation.class);

			// Same query as the location lookup, with the user's id in place of the location id.
			criteria.where(builder.and(builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED),
					builder.equal(root.get("user").get("id"), user.getId())));
			criteria.orderBy(builder.asc(root.get("createdOn")));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of UserLocation found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of Predio ", e);
			super.rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAllUserLocationByLocation of location", e);
			super.rollback(transaction);
		}
		return result;
	}	
	
}

/*
 * Reads and writes system property rows through Hibernate. Each method opens a transaction on the
 * session factory's current session, then either commits it or hands it to the inherited rollback
 * helper. Reads use JPA criteria queries that build SystemProperty objects straight from the
 * selected columns. On failure the single lookup returns a placeholder fee property, the listing
 * returns an empty list, and the batch update returns false. Exceptions raised inside each try
 * block are logged rather than passed on.
 */
package com.bravirio.taxiservicios.controller.system;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.core.SystemProperty;
import com.bravirio.taxiservicios.model.enums.SystemPropertyType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SystemPropertyController extends ConnectionManager implements Serializable {

	final Logger logger = LogManager.getLogger(getClass());
	private static final long serialVersionUID = -1L;

	/**
	 * @param propertyName SystemPropertyTypes enumeration
	 * @return SystemProperty with id and value; on error a default FEE property
	 *         with value 50
	 */
	public SystemProperty findSystemPropertyControllerByPropertyName(SystemPropertyType propertyName) {
		logger.info("findSystemPropertyControllerByPropertyName");
		SystemProperty object = null;
		// This stays null if obtaining the session or beginning the transaction fails, and
		// rollback is then called with null.
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<SystemProperty> query = builder.createQuery(SystemProperty.class);
			Root<SystemProperty> root = query.from(SystemProperty.class);
			Path<String> id = root.get("id");
			Path<String> propertyValue = root.get("propertyValue");
			// The two-argument constructor receives only id and value, so the returned object
			// carries no property name.
			query.select(builder.construct(SystemProperty.class, id, propertyValue));
			query.where(builder.equal(root.get("propertyName"), propertyName));
			// If no row or more than one row matches, getSingleResult throws a JPA exception that
			// is not a HibernateException, so the general catch below handles it.
			object = session.createQuery(query).getSingleResult();
			transaction.commit();
			logger.info("System Property loaded " + object);
		} catch (HibernateException e) {
			logger.error("System property cannot be loaded ", e);
			rollback(transaction);
			// The same placeholder is returned whatever type was requested. For example, a failed
			// lookup of any other type still yields a FEE property with id "ERROR-ID" and value
			// "50".
			object = new SystemProperty("ERROR-ID", SystemPropertyType.FEE, "50");
		} catch (Exception e) {
			logger.error("Method findSystemPropertyControllerByPropertyName() ", e);
			rollback(transaction);
			object = new SystemProperty("ERROR-ID", SystemPropertyType.FEE, "50");
		}
		return object;
	}

	/**
	 * @return SystemProperty all system property of the system
	 */
	public List<SystemProperty> getAllSystemProperties() {
		logger.info("getAllSystemProperties");
		// Because the list starts empty, any failure returns an empty list rather than null.
		List<SystemProperty> results = new ArrayList<>();
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<SystemProperty> query = builder.createQuery(SystemProperty.class);
			Root<SystemProperty> root = query.from(SystemProperty.class);
			Path<String> id = root.get("id");
			Path<SystemPropertyType> propertyName = root.get("propertyName");
			Path<String> propertyValue = root.get("propertyValue");
			// Unlike the single lookup, this uses a three-argument constructor, so each result
			// also carries its property name.
			query.select(builder.construct(SystemProperty.class, id, propertyName, propertyValue));
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("System properties loaded " + results.size());
		} catch (HibernateException e) {
			logger.error("System properties cannot be loaded ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAllSystemProperties() ", e);
			rollback(transaction);
		}
		return results;
	}

	/**
	 * @param systemProperties properties whose values are stored by id
	 * @return true if all updates were committed
	 */
	public boolean updateSystemProperties(List<SystemProperty> systemProperties) {
		logger.info("updateSystemProperties");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			// Each property runs its own bulk UPDATE inside the one shared transaction. The
			// affected-row count is ignored, so an id that matches no row is silently skipped. If
			// any iteration throws, the loop stops and the updates already issued are rolled back
			// together.
			systemProperties.forEach(property -> {
				CriteriaUpdate<SystemProperty> updateQuery = builder.createCriteriaUpdate(SystemProperty.class);
				Root<SystemProperty> root = updateQuery.from(SystemProperty.class);
				updateQuery.set(root.get("propertyValue"), property.getPropertyValue());
				// Only the value column is written, so the name held in the passed object is never
				// stored.
				updateQuery.where(builder.equal(root.get("id"), property.getId()));
				session.createQuery(updateQuery).executeUpdate();
				// This call runs after the update, so a null property name throws here and rolls
				// back the whole batch.
				logger.info("System Property " + property.getPropertyName().getType()
						+ " will update, new value " + property.getPropertyValue());
			});
			transaction.commit();
			// The flag becomes true only once commit has returned without throwing.
			success = true;
		} catch (HibernateException e) {
			logger.error("System properties cannot be loaded ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAllSystemProperties() ", e);
			rollback(transaction);
		}
		return success;
	}
}

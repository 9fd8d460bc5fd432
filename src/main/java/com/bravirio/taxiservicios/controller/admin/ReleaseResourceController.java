/*
 * Records release-resource entries that pair a driver or a taxi with an active flag, and checks
 * whether one is still active. saveReleaseResource inserts a new entry.
 * updateReleaseResourceDetails closes or changes the entries that are currently enabled for a
 * driver or a taxi. The two boolean checks test for matching active entries before such changes.
 * Each method runs in its own transaction on the current session, commits through the inherited
 * commit helper, and on failure logs, rolls back and returns false.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.ReleaseResource;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ReleaseResourceController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -1L;

	final Logger logger = LogManager.getLogger(ReleaseResourceController.class);

	/**
	 * Inserts a new release-resource entry; returns true only if both the save and the commit
	 * finish without an exception.
	 */
	public boolean saveReleaseResource(ReleaseResource releaseResource) {
		logger.info("saveReleaseResource");

		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			session.save(releaseResource);

			commit(transaction);
			success = true;

			logger.info("The release resource was saved - " + releaseResource);
		} catch (HibernateException e) {
			logger.error("The release resource can not be saved - " + releaseResource, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method saveReleaseResource(" + releaseResource + ")", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Sets end date, active flag and audit fields on every currently enabled entry of the given
	 * driver, or of the taxi when driver is null; returns true even if no row matched.
	 */
	public boolean updateReleaseResourceDetails(Person driver, Taxi taxi, Date endDate, GenericEnumType active,
			User lastUpdatedBy, Date lastUpdatedOn) {
		logger.info("updateReleaseResourceDetails");

		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<ReleaseResource> update = builder.createCriteriaUpdate(ReleaseResource.class);
			Root<ReleaseResource> root = update.from(ReleaseResource.class);

			update.set("endDate", endDate);
			update.set("active", active);
			update.set("lastUpdatedBy", lastUpdatedBy);
			update.set("lastUpdatedOn", lastUpdatedOn);

			Predicate predicate;
			// A non-null driver takes precedence, so the taxi argument is ignored whenever a
			// driver is given.
			if (null == driver) {
				predicate = builder.equal(root.get("taxi"), taxi);
			} else {
				predicate = builder.equal(root.get("driver"), driver);
			}

			// Only rows still ENABLED are touched, so passing a different active value closes
			// them, and a repeat call finds nothing left to change.
			update.where(builder.and(predicate, builder.equal(root.get("active"), GenericEnumType.ENABLED)));

			session.createQuery(update).executeUpdate();

			commit(transaction);
			success = true;

			logger.info("Release resources was updated");
		} catch (HibernateException e) {
			logger.error("The release resource can not be updated", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateReleaseResourceDetails", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Tells whether the driver with this id has at least one enabled entry; returns false both
	 * when there is none and when the query fails.
	 */
	public boolean existDriverEnebledInReleaseResource(String driverId) {
		logger.info("findDriverInReleaseResource");

		boolean exist = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ReleaseResource> query = builder.createQuery(ReleaseResource.class);
			Root<ReleaseResource> root = query.from(ReleaseResource.class);

			// The driver is matched through a Person built from the id alone, comparing by
			// identifier without loading the person.
			query.where(builder.and(builder.equal(root.get("driver"), new Person(driverId)),
					builder.equal(root.get("active"), GenericEnumType.ENABLED)));

			List<ReleaseResource> results = session.createQuery(query).getResultList();

			if (!results.isEmpty()) {
				exist = true;
			}

			commit(transaction);

			logger.info("Find driver in release resources");
		} catch (HibernateException e) {
			logger.error("Driver in release resources can not be found", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findDriverInReleaseResource", e);
			rollback(transaction);
		}

		return exist;
	}

	/**
	 * Counts entries with the given active flag for a driver or a taxi id and returns true when
	 * the count is at least one; failures also give false.
	 */
	public boolean findReleaseResourcesByIdAndActiveStatus(String id, GenericEnumType active, boolean isDriver) {
		logger.info("findReleaseResourcesByIdAndActiveStatus");

		boolean exist = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			final StringBuilder hql = new StringBuilder("SELECT COUNT(rr.id) FROM ReleaseResource rr");

			hql.append(" WHERE rr.active = :active");
			hql.append(" AND ");
			// isDriver picks both the column and the parameter name; for example isDriver false
			// with id "T1" gives "rr.taxi = :taxy", bound to new Taxi("T1").
			hql.append(isDriver ? "rr.driver = :driver" : "rr.taxi = :taxy");
			
			Long value = (Long) session.createQuery(hql.toString())
					.setParameter("active", active)
					.setParameter(isDriver ? "driver" : "taxy", isDriver ? new Person(id) : new Taxi(id))
				.getSingleResult();

			commit(transaction);

			// COUNT always yields a number, so value is never null here; a count of 0 keeps exist
			// false and any count of 1 or more sets it.
			if (value.compareTo(new Long(1)) >= 0) {
				exist = true;
			}

			logger.info("Find release resources");
		} catch (HibernateException e) {
			logger.error("Release resources can not be found", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findReleaseResourcesByIdAndActiveStatus", e);
			rollback(transaction);
		}

		return exist;
	}
	
	public void releaseFromAddTaxi() {
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			transaction.commit();

			logger.info("Find release resources from add taxi");
		} catch (HibernateException e) {
			logger.error("Release resources can not be added from add taxi", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method releaseFromAddTaxi", e);
			rollback(transaction);
		}
	}

}

/*
 * Reads and writes TiempoAire records through Hibernate, with each public method opening its own
 * transaction on the factory's current session. findBetweenDates builds a Criteria query that
 * projects selected columns straight into TiempoAire objects, updateStatus runs a bulk Criteria
 * update keyed by id, and save persists a new entity. Every method catches failures, logs them,
 * hands the transaction to the inherited rollback helper, and reports the outcome through its
 * return value (a list or a boolean) instead of throwing.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.admin.TiempoAire;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Transaction;

public class TiempoAireController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -8772793021819350069L;

	/**
	 * Instance logger used by every method for entry messages, result counts and caught
	 * exceptions.
	 */
	final Logger logger = LogManager.getLogger(TiempoAireController.class);

	/**
	 * Loads the tiempo aire entries of a location created between two dates.
	 * 
	 * @param startDate
	 * @param endDate
	 * @param idLocation
	 * @return
	 */
	public List<TiempoAire> findBetweenDates(final Date startDate, final Date endDate, final String idLocation) {
		logger.info("findBetweenDates");
		// Starts as an empty list so a failure before the query runs returns an empty list rather
		// than null.
		List<TiempoAire> results = new ArrayList<>();
		Transaction transaction = null;
		try {
			var session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			var builder = session.getCriteriaBuilder();
			CriteriaQuery<TiempoAire> query = builder.createQuery(TiempoAire.class);
			Root<TiempoAire> root = query.from(TiempoAire.class);

			// These paths feed the constructor projection below, so only these nine attributes are
			// loaded for each row.
			var id = root.<String>get("id");
			var amountMayoreo = root.<BigDecimal>get("amountMayoreo");
			var amountMenudeo = root.<BigDecimal>get("amountMenudeo");
			var taxi = root.<Taxi>get("taxi");
			var vigencia = root.<Date>get("vigencia");
			var description = root.<String>get("description");
			var createdOn = root.<Date>get("createdOn");
			var createdByPath = root.<User>get("createdBy");
			var activeStatusPath = root.<Boolean>get("activeStatus");

			// Both date bounds are inclusive: an entry whose createdOn equals startDate or endDate
			// is returned.
			final Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), startDate);
			final Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
			// The location is matched against a Location built from the id alone, so the caller
			// needs only the id string.
			final Predicate locationPredicate = builder.equal(root.get("location"), new Location(idLocation));

			// JPA's construct needs a TiempoAire constructor whose parameters match these nine
			// selections in this exact order; reordering the array or the constructor breaks the
			// query.
			query.select(builder.construct(TiempoAire.class, new Selection[] { id, amountMayoreo, amountMenudeo,
					description, taxi, vigencia, activeStatusPath, createdByPath, createdOn }));
			query.where(builder.and(startDatePredicate, endDatePredicate, locationPredicate));
			query.orderBy(builder.asc(root.get("createdOn")));

			// If commit fails after this assignment, the catch blocks still return the rows
			// already fetched.
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Tiempo aire's list " + results.size());
		} catch (final HibernateException e) {
			logger.error("Can not load taxes list ", e);
			// The transaction is still null here if the session lookup or beginTransaction threw.
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findBetweenDates() ", e);
			rollback(transaction);
		}
		return results;
	}

	/**
	 * Updates the active status of a tiempo aire entry.
	 * 
	 * @param id
	 * @param status
	 * @param lastUpdatedBy
	 * @return
	 */
	public boolean updateStatus(final String id, final BasicType status, final User lastUpdatedBy) {
		logger.info("updateStatus");
		boolean success = false;
		Transaction transaction = null;
		try {
			var session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<TiempoAire> query = builder.createCriteriaUpdate(TiempoAire.class);
			Root<TiempoAire> root = query.from(TiempoAire.class);
			// Sets activeStatus, lastUpdatedBy and lastUpdatedOn in one statement, with
			// lastUpdatedOn taken from the JVM clock.
			query.set(root.get("activeStatus"), status);
			query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
			query.set(root.get("lastUpdatedOn"), new Date());
			query.where(builder.equal(root.get("id"), id));
			// The bulk update goes straight to the database; entities already loaded in the
			// session are not refreshed.
			int total = session.createQuery(query).executeUpdate();
			// Commits only when exactly one row changed; an unknown id gives total 0, so the
			// change is rolled back and false is returned.
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Update status successfully");
			} else {
				logger.info("CAN NOT update tiempo aire status");
				rollback(transaction);
			}
		} catch (final HibernateException e) {
			logger.error("Can not update tiempo aire status", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateStatus() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Save new TiempoAire
	 * 
	 * @param tiempo
	 * @return
	 */
	public boolean save(final TiempoAire tiempo) {
		logger.info("save");
		boolean success = false;
		Transaction transaction = null;
		try {
			var session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// success becomes true only after commit returns, so a failed save or commit returns
			// false.
			session.save(tiempo);
			transaction.commit();
			success = true;

		} catch (final HibernateException e) {
			logger.error("Can not save tiempo aire entry", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method save()", e);
			rollback(transaction);
		}

		return success;
	}

}

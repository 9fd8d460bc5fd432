/*
 * Reads and writes Adelantos records and looks up User records through Hibernate. Each public
 * method opens its own transaction on the session factory's current session and commits on
 * success. On any exception it logs and hands the transaction to the inherited rollback helper
 * instead of throwing. Callers therefore learn of failure only from the return value: the lookups
 * return null and save returns false. The methods share nothing but the logger, so they can be
 * called in any order.
 */
package com.bravirio.taxiservicios.controller.payroll;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.payroll.Adelantos;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class AdelantosController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -3049612223190797349L;

	/**
	 * 
	 * Search adelantos by createdOn
	 * @param startDate
	 * @param endDate
	 * @param idLocation
	 * @return List<Adelantos>
	 */
	@SuppressWarnings("rawtypes")
	public List<Adelantos> findAdelantosBetweenDates(Date startDate, Date endDate, String idLocation) {

		logger.info("findAdelantosBetweenDates");

		// Stays null if the query or commit fails, so callers get null rather than an empty list
		// on error.
		List<Adelantos> results = null;
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Adelantos> query = builder.createQuery(Adelantos.class);
			Root<Adelantos> root = query.from(Adelantos.class);

			// These paths go to construct in exactly this order, so Adelantos needs a constructor
			// taking (id, employee, amount, comment, createdOn, createdBy, location) with matching
			// types. Fields outside this list are not loaded into the returned objects.
			Path<String> id = root.get("id");
			Path<Person> employee = root.get("employee");
			Path<Double> amount = root.get("amount");
			Path<String> comment = root.get("comment");
			Path<Date> createdOn = root.get("createdOn");
			Path<User> createdByPath = root.get("createdBy");

			Path<Location> locationPath = root.get("location");

			// Restrictions
			Predicate activeStatusPredicate = builder.equal(root.get("active"), true);
			// Both bounds are inclusive and compare full timestamps. An endDate at midnight of a
			// day therefore excludes rows created at, say, 10:00 that same day; pass the end of
			// the day to include it.
			Predicate startDatePredicate = builder.greaterThanOrEqualTo((Path) root.get("createdOn"), startDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo((Path) root.get("createdOn"), endDate);
			// The equality is on the entity's identifier, so a Location carrying only the id is
			// enough. An id that matches no location simply yields an empty list.
			Predicate locationPredicate = builder.equal(root.get("location"), new Location(idLocation));

			query.select(
					builder.construct(Adelantos.class, id, employee, amount, comment, createdOn, createdByPath, locationPath));

			query.where(builder.and(activeStatusPredicate, startDatePredicate, endDatePredicate, locationPredicate));
			// Oldest first by creation time.
			query.orderBy(builder.asc((Expression) root.get("createdOn")));

			results = session.createQuery(query).getResultList();

			transaction.commit();

			logger.info("Adelantos list " + results.size());

		} catch (HibernateException e) {
			logger.error("Can not find Adelantos between dates", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findAdelantosBetweenDates()", e);
			rollback(transaction);
		}

		return results;
	}

	/**
	 * Save a new adelanto
	 * 
	 * @param adelantos
	 * @return
	 */
	public boolean save(Adelantos adelantos) {
		logger.info("save");

		boolean success = false;
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// The row is written when the transaction commits, so a constraint error raised during
			// that flush is caught below and turns into a false result.
			session.save(adelantos);

			transaction.commit();

			success = true;
		} catch (HibernateException e) {
			logger.error("Can not save adelanto", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method save()", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Find user by id
	 * 
	 * @param id
	 * @return
	 */
	public User findUserById(String id) {

		User result = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// find returns null when no User has this id, so a null result means either not found
			// or a failure.
			result = session.find(User.class, id);

			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not found user by id", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method findUserById", e);
		}

		return result;
	}

	/**
	 * Search user by location
	 * 
	 * @param location
	 */
	public List<User> fillUserByLocation(Location location) {
		logger.info("fillUserByLocation");

		List<User> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// The HQL binds the location's id, so location must be non-null. A null location
			// raises a NullPointerException, which the general catch logs, and the method returns
			// null. Users come back newest first.
			results = session.createQuery("FROM User WHERE location.id = :location ORDER BY createdOn DESC")
					.setParameter("location", location.getId()).getResultList();

			transaction.commit();

			logger.info("Total of user founds in auto complete search " + results.size());
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of user", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillUserByLocation", e);
		}

		return results;
	}

	/**
	 * Instance field set at construction; LogManager hands back the logger registered under this
	 * class name.
	 */
	final Logger logger = LogManager.getLogger(AdelantosController.class);
}

/*
 * Manages holiday records through Hibernate: listing them for a table, saving new or edited ones,
 * and deleting them for good. Each method runs in its own transaction on the session factory's
 * current session, commits on success and passes the transaction to the inherited rollback helper
 * on failure. Unlike the expense catalog there is no active flag, so deleteHoliday removes the row
 * outright.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Holiday;
import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class HolidayController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = 7348729555190223915L;

	/**
	 * This method return a list of {@link Holiday}
	 * 
	 * @return {@link List} {@link Holiday}
	 */
	public List<Holiday> fillHolidayDatatable() {
		logger.info("fillHolidayDatatable");
		List<Holiday> result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			// The select below fills each result through a Holiday constructor taking id, date and
			// description, so audit fields stay unset on the returned objects.
			CriteriaQuery<Holiday> criteria = builder.createQuery(Holiday.class);
			Root<Holiday> root = criteria.from(Holiday.class);
			Path<String> idPath = root.get("id");
			Path<Date> holiday = root.get("holiday");
			Path<String> description = root.get("description");

			criteria.select(builder.construct(Holiday.class, idPath, holiday, description));
			// Sorted by holiday date ascending, so the earliest date comes first.
			criteria.orderBy(builder.asc(root.get("holiday")));
			result = session.createQuery(criteria).getResultList();

			// Logs -1 instead of a size when the result is null.
			logger.info("Total of holidays found : " + (null == result ? -1 : result.size()));

			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of holidays", e);
			rollback(transaction);

		} catch (Exception e) {
			logger.error("Method fillHolidayDatatable", e);
			rollback(transaction);

		}
		// null is returned if the query threw.
		return result;

	}

	/**
	 * This method save or update {@link Holiday}
	 * 
	 * @param holiday {@link Holiday} to save or update
	 * @param userId  {@link String} of the user that has a session in the system
	 * @return {@link Boolean} true if the holiday was saved or false if not
	 */
	public boolean saveHoliday(Holiday holiday, String userId) {
		logger.info("saveHoliday");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			// A non-null id selects the update branch; a null id inserts a new row with a freshly
			// generated UUID.
			if (holiday.getId() != null) {
				CriteriaUpdate<Holiday> update = builder.createCriteriaUpdate(Holiday.class);
				Root<Holiday> root = update.from(Holiday.class);
				update.set("holiday", holiday.getHoliday());
				update.set("description", holiday.getDescription());
				update.set("lastUpdatedBy", new User(userId, ""));
				update.set("lastUpdatedOn", new Date());

				update.where(builder.equal(root.get("id"), holiday.getId()));
				// The number of updated rows is not checked, so success becomes true even when no
				// row has this id.
				session.createQuery(update).executeUpdate();
				logger.info("Holiday was edited - " + holiday);
			} else {
				// Only the id and creation audit fields are filled here; date and description come
				// from the caller's object as given.
				holiday.setId(UUID.randomUUID().toString());
				holiday.setCreatedBy(new User(userId, ""));
				holiday.setCreatedOn(new Date());
				session.save(holiday);
				logger.info("Holiday was saved - " + holiday);
			}
			transaction.commit();
			// Set only after commit, so any exception leaves the result false.
			success = true;
		} catch (HibernateException e) {
			logger.error("The holiday can not be saved - " + holiday, e);
			rollback(transaction);

		} catch (Exception e) {
			logger.error("Method saveHoliday(" + holiday + ")", e);
			rollback(transaction);

		}

		return success;

	}

	/**
	 * This method delete the holiday
	 * 
	 * @param holiday {@link Holiday} that we want to delete
	 * @return {@link Boolean} true if was deleted or false if not
	 */
	public boolean deleteHoliday(Holiday holiday) {
		logger.info("deleteHoliday");
		boolean success = false;
		Transaction transaction = null;
		try {

			// With a null id no transaction is opened and the method returns false without
			// touching the database.
			if (holiday.getId() != null) {
				Session session = HibernateUtil.getSessionFactory().getCurrentSession();
				transaction = session.beginTransaction();

				CriteriaBuilder builder = session.getCriteriaBuilder();
				CriteriaDelete<Holiday> delete = builder.createCriteriaDelete(Holiday.class);
				Root<Holiday> root = delete.from(Holiday.class);
				delete.where(builder.equal(root.get("id"), holiday.getId()));

				// A physical delete: the row is removed, not disabled, and the affected count is
				// ignored.
				session.createQuery(delete).executeUpdate();
				transaction.commit();
				logger.info("Holiday was deleted - " + holiday.getId());
				success = true;
			}

		} catch (HibernateException e) {
			logger.error("The holiday can not be deleted - " + holiday, e);
			rollback(transaction);

		} catch (Exception e) {
			logger.error("Method  deleteHoliday(" + holiday + ")", e);
			rollback(transaction);

		}

		return success;

	}

	/**
	 * Instance logger shared by all methods of this controller.
	 */
	final Logger logger = LogManager.getLogger(HolidayController.class);

}

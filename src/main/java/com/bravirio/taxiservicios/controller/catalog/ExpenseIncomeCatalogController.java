/*
 * Reads and writes the expense/income catalog through Hibernate, with every method opening a
 * transaction on the factory's current session, working on it, then committing, or handing the
 * transaction to the inherited rollback helper on any exception. The four finders filter on active
 * = ENEBLED and sort by createdOn ascending, so entries soft-deleted by delete (set to DISABLED)
 * drop out of all of them. saveExpense inserts when the id is null and otherwise overwrites the
 * editable columns in place. existExpenseIncomeCatalogEqToDate answers whether any active entry of
 * a location was created on a given calendar day.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.ExpenseIncomeCatalog;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.BoxType;
import com.bravirio.taxiservicios.model.enums.ExpenseIncomeType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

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
import org.hibernate.query.Query;

public class ExpenseIncomeCatalogController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -3049612223190797349L;

	/**
	 * This method return a list of active {@link ExpenseIncomeCatalog} of a
	 * location
	 * 
	 * @param location {@link Location}
	 * @return {@link List} {@link ExpenseIncomeCatalog}
	 */
	public List<ExpenseIncomeCatalog> findSExpenseIncomeCatalog(Location location) {

		// The result stays null if the query throws, so callers get null rather than an empty list
		// on failure.
		logger.info("findExpenseIncomeCatalogBetweenDates");
		List<ExpenseIncomeCatalog> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ExpenseIncomeCatalog> query = builder.createQuery(ExpenseIncomeCatalog.class);
			Root<ExpenseIncomeCatalog> root = query.from(ExpenseIncomeCatalog.class);
			// Both conditions must hold; the location is matched as an entity, so the query
			// compares it by its identifier.
			query.where(builder.and(builder.equal(root.get("active"), BasicType.ENEBLED),
					builder.equal(root.get("location"), location)));
			query.orderBy(builder.asc(root.get("createdOn")));
			results = session.createQuery(query).getResultList();
			// Committing after the read ends the transaction that getCurrentSession's session was
			// opened under.
			transaction.commit();

			logger.info("Expense Income Catalog list " + results.size());

		} catch (HibernateException e) {
			logger.error("Can not find Expense Income Catalog between dates", e);
			// The catch-all branch below also covers non-Hibernate failures such as a
			// NullPointerException, rolling back the same way.
			rollback(transaction);

		} catch (Exception e) {
			logger.error("Method findExpenseIncomeCatalogBetweenDates()", e);
			rollback(transaction);

		}

		return results;

	}

	/**
	 * This method return a list of {@link ExpenseIncomeCatalog} that has in
	 * active_box | SMALL || BOTH
	 * 
	 * @return {@link List} {@link ExpenseIncomeCatalog}
	 */
	public List<ExpenseIncomeCatalog> findExpenseIncomeCatalogSmallBox() {

		// Unlike findSExpenseIncomeCatalog this has no location filter, so active entries from
		// every location are returned.
		logger.info("findExpenseIncomeCatalogBetweenDates");
		List<ExpenseIncomeCatalog> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ExpenseIncomeCatalog> query = builder.createQuery(ExpenseIncomeCatalog.class);
			Root<ExpenseIncomeCatalog> root = query.from(ExpenseIncomeCatalog.class);

			Predicate predicateActive = builder.equal(root.get("active"), BasicType.ENEBLED);
			// An entry marked BOTH matches here and also in the two general-box finders; an entry
			// marked GENERAL is left out, e.g. an active BOTH row is returned while an active
			// GENERAL row is not.
			Predicate predicateBox = builder.or(builder.equal(root.get("activeBox"), BoxType.SMALL),
					builder.equal(root.get("activeBox"), BoxType.BOTH));

			query.where(builder.and(predicateActive, predicateBox));
			query.orderBy(builder.asc(root.get("createdOn")));
			results = session.createQuery(query).getResultList();
			transaction.commit();

			logger.info("Expense Income Catalog list " + results.size());

		} catch (HibernateException e) {
			logger.error("Can not find Expense Income Catalog between dates", e);
			rollback(transaction);

		} catch (Exception e) {
			logger.error("Method findExpenseIncomeCatalogBetweenDates()", e);
			rollback(transaction);

		}

		return results;

	}

	/**
	 * This method return a list of {@link ExpenseIncomeCatalog} that has in
	 * active_box EARNING | GENERAL || BOTH
	 * 
	 * @return {@link List} {@link ExpenseIncomeCatalog}
	 */
	public List<ExpenseIncomeCatalog> findExpenseIncomeCatalogGeneralBox() {

		logger.info("findExpenseIncomeCatalogBetweenDates");
		List<ExpenseIncomeCatalog> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ExpenseIncomeCatalog> query = builder.createQuery(ExpenseIncomeCatalog.class);
			Root<ExpenseIncomeCatalog> root = query.from(ExpenseIncomeCatalog.class);

			Predicate predicateActive = builder.equal(root.get("active"), BasicType.ENEBLED);
			// Combined with the box filter below, an active EARNING row with activeBox BOTH is
			// included, while an active EXPENSE row or an EARNING row with activeBox SMALL is not.
			Predicate predicateExpenseType = builder.equal(root.get("expenseIncomeCatalogType"),
					ExpenseIncomeType.EARNING);
			Predicate predicateBox = builder.or(builder.equal(root.get("activeBox"), BoxType.GENERAL),
					builder.equal(root.get("activeBox"), BoxType.BOTH));

			query.where(builder.and(predicateActive, predicateExpenseType, predicateBox));
			query.orderBy(builder.asc(root.get("createdOn")));
			results = session.createQuery(query).getResultList();
			transaction.commit();

			logger.info("Expense Income Catalog list " + results.size());

		} catch (HibernateException e) {
			logger.error("Can not find Expense Income Catalog between dates", e);
			rollback(transaction);

		} catch (Exception e) {
			logger.error("Method findExpenseIncomeCatalogBetweenDates()", e);
			rollback(transaction);

		}

		return results;

	}

	/**
	 * This method return a list of {@link ExpenseIncomeCatalog} that has in
	 * active_box EXPENSE | GENERAL || BOTH
	 * 
	 * @return {@link List} {@link ExpenseIncomeCatalog}
	 */
	public List<ExpenseIncomeCatalog> findExpenseCatalogGeneralBox() {

		logger.info("findExpenseIncomeCatalogBetweenDates");
		List<ExpenseIncomeCatalog> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ExpenseIncomeCatalog> query = builder.createQuery(ExpenseIncomeCatalog.class);
			Root<ExpenseIncomeCatalog> root = query.from(ExpenseIncomeCatalog.class);

			Predicate predicateActive = builder.equal(root.get("active"), BasicType.ENEBLED);
			// Mirrors findExpenseIncomeCatalogGeneralBox with EXPENSE in place of EARNING; the box
			// and active filters are the same.
			Predicate predicateExpenseType = builder.equal(root.get("expenseIncomeCatalogType"),
					ExpenseIncomeType.EXPENSE);
			Predicate predicateBox = builder.or(builder.equal(root.get("activeBox"), BoxType.GENERAL),
					builder.equal(root.get("activeBox"), BoxType.BOTH));

			query.where(builder.and(predicateActive, predicateExpenseType, predicateBox));
			query.orderBy(builder.asc(root.get("createdOn")));
			results = session.createQuery(query).getResultList();
			transaction.commit();

			logger.info("Expense Income Catalog list " + results.size());

		} catch (HibernateException e) {
			logger.error("Can not find Expense Income Catalog between dates", e);
			rollback(transaction);

		} catch (Exception e) {
			logger.error("Method findExpenseIncomeCatalogBetweenDates()", e);
			rollback(transaction);

		}

		return results;

	}

	/**
	 * This method delete the {@link ExpenseIncomeCatalog} as logically way
	 * 
	 * @param expense {@link ExpenseIncomeCatalog}
	 * @param userId  {@link String} id of the {@link User} that deletes it
	 */
	public void delete(ExpenseIncomeCatalog expense, String userId) {

		// Soft delete: the row is kept but set to DISABLED, which hides it from every finder in
		// this class.
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			// With no id there is no row to target, so the transaction is rolled back and nothing
			// changes.
			if (expense.getId() != null) {
				CriteriaUpdate<ExpenseIncomeCatalog> update = builder.createCriteriaUpdate(ExpenseIncomeCatalog.class);
				Root<ExpenseIncomeCatalog> rootPerson = update.from(ExpenseIncomeCatalog.class);
				update.set("active", BasicType.DISABLED);
				// Only the id of the updating user is set here; the empty second argument is
				// passed as shown.
				update.set("lastUpdatedBy", new User(userId, ""));
				update.set("lastUpdatedOn", new Date());
				update.where(builder.equal(rootPerson.get("id"), expense.getId()));
				int total = session.createQuery(update).executeUpdate();
				// Commits only when exactly one row matched the id; zero rows, for example an id
				// that no longer exists, leads to a rollback and an error log instead.
				if (1 == total) {
					logger.info("The expense was deleted - " + expense.getId());
					transaction.commit();
				} else {
					logger.error("Expense can not be updated " + expense.getId());
					transaction.rollback();
				}

			} else {
				rollback(transaction);
			}

		} catch (HibernateException e) {
			logger.error("The expense can not be deleted - " + expense, e);
			rollback(transaction);

		} catch (Exception e) {
			logger.error("Method  delete(" + expense + ")", e);
			rollback(transaction);

		}

	}

	/**
	 * This method save or update the {@link ExpenseIncomeCatalog}
	 * 
	 * @param expense {@link ExpenseIncomeCatalog}
	 * @param userId  {@link String} id of the {@link User} that saves it
	 */
	public void saveExpense(ExpenseIncomeCatalog expense, String userId) {

		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			// A non-null id means an existing row: it is changed with a bulk update instead of
			// merging the passed object.
			if (expense.getId() != null) {
				CriteriaUpdate<ExpenseIncomeCatalog> update = builder.createCriteriaUpdate(ExpenseIncomeCatalog.class);
				Root<ExpenseIncomeCatalog> root = update.from(ExpenseIncomeCatalog.class);
				// Only the fields listed here plus the audit columns are written; active,
				// location, createdBy and createdOn keep their stored values.
				update.set("name", expense.getName());
				update.set("expenseIncomeCatalogType", expense.getExpenseIncomeCatalogType());
				update.set("activePaymentCustomer", expense.getActivePaymentCustomer());
				update.set("activeBox", expense.getActiveBox());
				update.set("claveUnidad", expense.getClaveUnidad());
				update.set("claveProductoServicio", expense.getClaveProductoServicio());
				update.set("expenseCatalogType", expense.getExpenseCatalogType());

				update.set("lastUpdatedBy", new User(userId, ""));
				update.set("lastUpdatedOn", new Date());
				update.where(builder.equal(root.get("id"), expense.getId()));
				int total = session.createQuery(update).executeUpdate();
				if (1 == total) {
					logger.info("The expense was updated - " + expense.getId());

				} else {
					logger.error("Expense can not be updated " + expense.getId());
					transaction.rollback();

				}

			} else {

				// A new random UUID becomes the primary key, so the caller's object carries its id
				// after this call.
				expense.setId(UUID.randomUUID().toString());
				expense.setName(expense.getName());
				expense.setExpenseIncomeCatalogType(expense.getExpenseIncomeCatalogType());
				expense.setActivePaymentCustomer(expense.getActivePaymentCustomer());
				expense.setActiveBox(expense.getActiveBox());
				// New entries always start enabled so they appear in the finders right away.
				expense.setActive(BasicType.ENEBLED);
				expense.setClaveUnidad(expense.getClaveUnidad());
				expense.setClaveProductoServicio(expense.getClaveProductoServicio());
				expense.setExpenseCatalogType(expense.getExpenseCatalogType());
				expense.setCreatedBy(new User(userId, ""));
				// createdOn drives the ascending order of the finders and the same-day check in
				// existExpenseIncomeCatalogEqToDate.
				expense.setCreatedOn(new Date());
				session.save(expense);
				logger.info("The expense was saved - " + expense);

			}
			transaction.commit();

		} catch (HibernateException e) {
			logger.error("The expense can not be saved - " + expense, e);
			rollback(transaction);

		} catch (Exception e) {
			logger.error("Method saveEventType(" + expense + ")", e);
			rollback(transaction);

		}

	}

	/**
	 * This method check if exist expense income catalog that are equal to a date.
	 * 
	 * @param date       {@link Date}
	 * @param locationId {@link String}
	 * @return {@link Boolean}
	 */
	public boolean existExpenseIncomeCatalogEqToDate(Date date, String locationId) {
		logger.info("existExpenseIncomeCatalogEqToDate");
		boolean success = false;
		Transaction transaction = null;
		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// HQL with DATE() on both sides compares only the calendar day, so a row created at
			// 23:59 matches a date given with any time on that same day.
			String queryStr = "SELECT COUNT(ssb.id) FROM ExpenseIncomeCatalog ssb"
					+ " WHERE DATE(ssb.createdOn) = DATE(:date) AND ssb.active = 'ENEBLED' AND location = :location";

			Query query = session.createQuery(queryStr);
			query.setParameter("date", date);
			// The location is built from the id alone, enough for the equality comparison on the
			// association.
			query.setParameter("location", new Location(locationId));
			// COUNT comes back as Long; e.g. two matching rows give 2, so the result is true,
			// while 0 gives false.
			success = (Long) query.getSingleResult() > 0;

			transaction.commit();

		} catch (HibernateException e) {
			logger.error("Can not load the stable small box", e);
			rollback(transaction);

		} catch (Exception e) {
			logger.error("Method existExpenseIncomeCatalogEqToDate()", e);
			rollback(transaction);

		}

		// false is returned both when nothing matches and when the query failed.
		return success;

	}

	/**
	 * Instance logger shared by all methods of this controller.
	 */
	final Logger logger = LogManager.getLogger(ExpenseIncomeCatalogController.class);

}

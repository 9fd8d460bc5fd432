/*
 * Reads and updates ExpenseCompany records through Hibernate. Each public method opens its own
 * transaction on the current session from HibernateUtil, builds a JPA Criteria query or bulk
 * update (or saves directly), and commits on success. Exceptions are caught, logged and handed to
 * the inherited rollback helper instead of being propagated. On failure the type-and-dates reader
 * returns an empty list, the other readers return null, and the writers return false. The three
 * fill...BetweenDates readers share the same box, date and location filters and differ only in the
 * income and catalog types they require. The two bulk updaters commit only when exactly one row
 * changes.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.ExpenseCompany;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.BoxType;
import com.bravirio.taxiservicios.model.enums.ExpenseCatalogType;
import com.bravirio.taxiservicios.model.enums.ExpenseCompanyType;
import com.bravirio.taxiservicios.model.enums.ExpenseIncomeType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;

import java.io.Serializable;
import java.util.ArrayList;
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

/**
 * Inherits rollback from ConnectionManager, which every catch branch calls with a transaction that
 * is still null if getCurrentSession or beginTransaction failed.
 */
public class ExpenseCompanyController extends ConnectionManager implements Serializable{

	private static final long serialVersionUID = -8772793021819350069L;

	/**
	 * Returns entries of one ExpenseCompanyType created from startDate through endDate inclusive,
	 * at the location with id idLocation, oldest first. The bounds compare full timestamps, so an
	 * endDate at midnight leaves out entries made later that day.
	 */
	public List<ExpenseCompany> findExpenseCompanyByTypeAndBetweenDates(ExpenseCompanyType type, Date startDate, Date endDate, String idLocation){
		logger.info("findExpenseCompanyByTypeAndBetweenDates");
		// Starts as an empty list, so a failed query still hands the caller an empty list rather
		// than null.
		List<ExpenseCompany> results = new ArrayList<>();
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ExpenseCompany> query = builder.createQuery(ExpenseCompany.class);
			Root<ExpenseCompany> root = query.from(ExpenseCompany.class);
			Predicate searchType = builder.equal(root.get("expenseCompanyType"), type);
			Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), startDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
			// Compares the location association with a new Location built from idLocation, so the
			// match rests on the identifier that constructor sets, while the other date readers
			// compare location.id with the string directly.
			Predicate locationPredicate = builder.equal(root.get("location"), new Location(idLocation));
			query.where(builder.and(searchType, startDatePredicate, endDatePredicate , locationPredicate));
			query.orderBy(builder.asc(root.get("createdOn")));
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Expense Company's list " +   results.size());
		} catch (HibernateException e) {
			logger.error("Can not load  expense company list ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method findExpenseCompanyByTypeAndBetweenDates() ", e);
			rollback(transaction);
		}
		return results;
	}

	/**
	 * Earnings of the general box (or of both boxes) between dates for a location
	 * @param starDate
	 * @param endDate
	 * @param location
	 * @return
	 */
	public List<ExpenseCompany> fillExpenseCompanyDataTableBetweenDatesIngresosGeneral(Date starDate, Date endDate, String location ) {
		logger.info("fillExpenseDataTableBetweenDates");
		// Stays null if anything fails, unlike the empty-list default of the type-and-dates
		// search.
		List<ExpenseCompany> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ExpenseCompany> query = builder.createQuery(ExpenseCompany.class);
			Root<ExpenseCompany> root = query.from(ExpenseCompany.class);

			// Filters on the joined expense type: only EARNING entries, and only those whose type
			// is active in the GENERAL box or in BOTH boxes.
			Predicate predicateType = builder.equal(root.get("idExpenseType").get("expenseIncomeCatalogType"), ExpenseIncomeType.EARNING);	
			Predicate predicateBox = builder.or(builder.equal(root.get("idExpenseType").get("activeBox"),BoxType.GENERAL),builder.equal(root.get("idExpenseType").get("activeBox"),BoxType.BOTH));
		
			// Both bounds are inclusive on full timestamps. For starDate 1 March 00:00 and endDate
			// 31 March 00:00, an entry at 31 March 10:00 is left out.
			Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), starDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
			Predicate locationPredicate = builder.equal(root.get("location").get("id"), location);

			query.where( builder.and(predicateBox, predicateType, startDatePredicate, endDatePredicate, locationPredicate));
			query.orderBy(builder.asc(root.get("createdOn")));
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Total of Expense founds in auto complete search " + results.size());
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Expense", e);
		}catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillExpenseDataTableBetweenDates",e );
		}
		return results;
	}	

	/**
	 * Expense-side counterpart of the earnings reader. It returns entries whose type is EXPENSE
	 * for income and EXPENSE in the catalog, in the GENERAL or BOTH box, inside the inclusive date
	 * range at the location, oldest first, or null on failure.
	 */
	public List<ExpenseCompany> fillExpenseCompanyDataTableBetweenDatesEgresosGeneral(Date starDate, Date endDate, String location ) {
		logger.info("fillExpenseDataTableBetweenDates");
		List<ExpenseCompany> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ExpenseCompany> query = builder.createQuery(ExpenseCompany.class);
			Root<ExpenseCompany> root = query.from(ExpenseCompany.class);

			Predicate predicateType = builder.equal(root.get("idExpenseType").get("expenseIncomeCatalogType"), ExpenseIncomeType.EXPENSE);
			// This catalog-type filter separates plain expenses from the investments of the next
			// method; without it both kinds would come back together.
			Predicate predicateInversion = builder.equal(root.get("idExpenseType").get("expenseCatalogType"), ExpenseCatalogType.EXPENSE);
			Predicate predicateBox = builder.or(builder.equal(root.get("idExpenseType").get("activeBox"),BoxType.GENERAL),builder.equal(root.get("idExpenseType").get("activeBox"),BoxType.BOTH));
			
			Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), starDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
			Predicate locationPredicate = builder.equal(root.get("location").get("id"), location);

			query.where( builder.and(predicateBox ,predicateType, predicateInversion, startDatePredicate, endDatePredicate, locationPredicate));
			query.orderBy(builder.asc(root.get("createdOn")));
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Total of Expense founds in auto complete search " + results.size());
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Expense", e);
		}catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillExpenseDataTableBetweenDates",e );
		}
		return results;
	}	

	/**
	 * Same filters as the expense reader except that the catalog type must be INVESTMENT, so an
	 * entry appears in at most one of the two lists.
	 */
	public List<ExpenseCompany> fillExpenseCompanyDataTableBetweenDatesEgresosGeneralInversion(Date starDate, Date endDate, String location ) {
		logger.info("fillExpenseDataTableBetweenDates");
		List<ExpenseCompany> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ExpenseCompany> query = builder.createQuery(ExpenseCompany.class);
			Root<ExpenseCompany> root = query.from(ExpenseCompany.class);

			Predicate predicateType = builder.equal(root.get("idExpenseType").get("expenseIncomeCatalogType"), ExpenseIncomeType.EXPENSE);
			Predicate predicateInversion = builder.equal(root.get("idExpenseType").get("expenseCatalogType"), ExpenseCatalogType.INVESTMENT);
			Predicate predicateBox = builder.or(builder.equal(root.get("idExpenseType").get("activeBox"),BoxType.GENERAL),builder.equal(root.get("idExpenseType").get("activeBox"),BoxType.BOTH));
			
			Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), starDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
			Predicate locationPredicate = builder.equal(root.get("location").get("id"), location);

			query.where( builder.and(predicateBox ,predicateType, predicateInversion, startDatePredicate, endDatePredicate, locationPredicate));
			query.orderBy(builder.asc(root.get("createdOn")));
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Total of Expense founds in auto complete search " + results.size());
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Expense", e);
		}catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillExpenseDataTableBetweenDates",e );
		}
		return results;
	}	

	/**
	 * Sets activeStatus plus the last-updated user and time on the entry with this id through one
	 * bulk UPDATE. The update runs directly in the database, so ExpenseCompany objects already
	 * loaded in the session keep their old values.
	 */
	public boolean updateExpenseCompanyStatus(String id, BasicType status,  User lastUpdatedBy) {
		logger.info("updateExpenseCompanyStatus");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<ExpenseCompany> query = builder.createCriteriaUpdate(ExpenseCompany.class);
			Root<ExpenseCompany> root = query.from(ExpenseCompany.class);
			query.set(root.get("activeStatus"), status);
			query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
			query.set(root.get("lastUpdatedOn"), new Date());
			query.where(builder.equal(root.get("id"), id));
			int total = session.createQuery(query).executeUpdate();
			// Exactly one row must change. A count of 0 means no entry has this id, and a larger
			// count means the id matched several rows; both cases roll back and return false.
			if( 1 == total) {
				transaction.commit();
				success = true;
				logger.info("Update status successfully");
			}else {
				logger.info("CAN NOT update expense company status");
				rollback(transaction);
			}
		} catch (HibernateException e) {
			logger.error("Can not update expense company status", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method updateExpenseCompanyStatus() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Inserts a new entry with session.save and commits. Returns true only once the commit
	 * returns, and false after any logged failure with the transaction rolled back.
	 */
	public boolean saveExpenseCompany(ExpenseCompany expenseCompany) {
		logger.info("saveExpenseCompany");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			session.save(expenseCompany);
			transaction.commit();
			success = true;
		} catch (HibernateException e) {
			logger.error("Can not save expense company entry", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method saveExpenseCompany()", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Lists entries of the given type at the location that are still PENDING deposit and have a
	 * bankCard, oldest first, with no date limit. Entries without a card never show up, and the
	 * result is null on failure.
	 */
	public List<ExpenseCompany> fillExpenseDataTablePendingDeposit( ExpenseCompanyType type, Location location) {
		logger.info("fillExpenseDataTablePendingDeposit");
		List<ExpenseCompany> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ExpenseCompany> query = builder.createQuery(ExpenseCompany.class);
			Root<ExpenseCompany> root = query.from(ExpenseCompany.class);
			Predicate expenseCompanyType = builder.equal(root.get("expenseCompanyType"), type);
			Predicate pending = builder.equal(root.get("depositStatus"), ExpenseStatusType.PENDING);
			Predicate bankCardNotNull = builder.isNotNull(root.get("bankCard"));
			// Compares the location association with the passed entity, so its identifier decides
			// the match.
			Predicate locationPredicate = builder.equal(root.get("location"), location);

			query.where( builder.and( expenseCompanyType, locationPredicate, pending, bankCardNotNull));
			query.orderBy(builder.asc(root.get("createdOn")));
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Total of Expense founds in auto complete search " + results.size());
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Expense", e);
		}catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillExpenseDataTableBetweenDates",e );
		}
		return results;
	}

	/**
	 * Moves one entry's depositStatus to AUTHORIZED and stamps the user and time, keeping the same
	 * exactly-one-row rule as the status update.
	 */
	public boolean autorizarExpense(String expenseId , User user) {
		logger.info("autorizar");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<ExpenseCompany> update = builder.createCriteriaUpdate(ExpenseCompany.class);
			Root<ExpenseCompany> rootUpdate= update.from(ExpenseCompany.class);
			// Attributes are named as strings here, so renaming those entity fields means changing
			// these literals too.
			update.set("depositStatus", ExpenseStatusType.AUTHORIZED);
			update.set("lastUpdatedBy", user);
			update.set("lastUpdatedOn", new Date());
			update.where(builder.equal(rootUpdate.get("id"), expenseId));
			int total = session.createQuery(update).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success =  true;
				logger.info("ExpenseCompany "+ expenseId + " updated");
			}else {
				// Calls rollback on the transaction directly, since it was assigned by
				// beginTransaction before this point.
				transaction.rollback();
				logger.error("Error ExpenseCompany updated total: " + total);
			}
		} catch (HibernateException e) {
			logger.error("ExpenseCompany can not be updated ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method autorizar() ", e);
			rollback(transaction);
		}
		return success;
	}



	/**
	 * Instance logger declared after the methods; field initializers run at construction, so it is
	 * set before any method can use it.
	 */
	final Logger logger = LogManager.getLogger(ExpenseCompanyController.class);


}

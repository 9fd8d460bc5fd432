/*
 * Reads and updates Taxes entries per location. Each method opens its own transaction on the
 * Hibernate current session and commits or rolls back before returning. The list methods cover a
 * createdOn range and the pending-deposit queue, meaning PENDING entries that have a bank card.
 * The write methods insert an entry, change its activeStatus, or move its depositStatus to
 * AUTHORIZED. Both list methods return an empty list rather than null on failure, and both update
 * methods report true only when exactly one row changed.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Taxes;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.TaxesType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TaxesController extends ConnectionManager implements Serializable {
	
	private static final long serialVersionUID = -8772793021819350069L;
	
	final Logger logger = LogManager.getLogger(TaxesController.class);
	
	/**
	 * Returns the location's Taxes with createdOn between both bounds inclusive, oldest first.
	 * Rows are built through the constructor projection below, so only those eight fields are
	 * filled.
	 */
	public List<Taxes> findTaxesBetweenDates(Date startDate, Date endDate, String idLocation) {
		logger.info("findTaxesBetweenDates");
		
		List<Taxes> results = new ArrayList<>();
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Taxes> query = builder.createQuery(Taxes.class);
			Root<Taxes> root = query.from(Taxes.class);

			Path<String> id = root.<String> get("id");
			Path<BigDecimal> amount = root.<BigDecimal> get("amount");
			Path<String> description = root.<String> get("description");
			Path<Date> createdOn = root.<Date> get("createdOn");
			Path<User> createdByPath =  root.<User> get("createdBy");
			Path<Location> locationPath =  root.<Location> get("location");
			Path<Boolean> activeStatusPath = root.<Boolean> get("activeStatus");
			Path<TaxesType> taxesTypePath = root.<TaxesType> get("taxesType");
 
			Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.<Date>get("createdOn"), startDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo(root.<Date>get("createdOn"), endDate);
			// The location is compared by identifier through a Location built from idLocation.
			Predicate locationPredicate = builder.equal(root.<Location>get("location"), new Location(idLocation));

			// construct needs a Taxes constructor taking these paths in exactly this order: id,
			// amount, description, createdOn, createdBy, location, activeStatus, taxesType.
			query.select(builder.construct(Taxes.class, id, amount, 
				description, createdOn, createdByPath, locationPath, 
				activeStatusPath, taxesTypePath));
			query.where(builder.and(startDatePredicate, endDatePredicate, locationPredicate));
			query.orderBy(builder.asc(root.get("createdOn")));

			// On success the empty starting list is replaced; on failure that empty list is
			// returned as it is, never null.
			results = session.createQuery(query).getResultList();
			
			transaction.commit();

			logger.info("Taxes's list " + results.size());

		} catch (HibernateException e) {
			logger.error("Can not load taxes list ", e);
			rollback(transaction);

		}  catch (Exception e) {
			logger.error("Method findTaxesBetweenDates() ", e);
			rollback(transaction);
		}

		return results;
	}
	
	/**
	 * Selects whole Taxes entities, with no projection, at the location whose depositStatus is
	 * PENDING and whose bankCard is set, newest first. Entries without a bank card never appear
	 * here, however old they are.
	 */
	public List<Taxes> findTaxesPending(String idLocation) {
		logger.info("findTaxesBetweenDates");
		
		List<Taxes> results = new ArrayList<>();
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Taxes> query = builder.createQuery(Taxes.class);
			Root<Taxes> root = query.from(Taxes.class);

			Predicate pending = builder.equal(root.get("depositStatus"), ExpenseStatusType.PENDING);
			Predicate bankCardNotNull = builder.isNotNull(root.get("bankCard"));
			Predicate locationPredicate = builder.equal(root.<Location>get("location"), new Location(idLocation));

			query.where(builder.and(pending, bankCardNotNull, locationPredicate));
			query.orderBy(builder.desc(root.get("createdOn")));

			results = session.createQuery(query).getResultList();
			
			transaction.commit();

			logger.info("Taxes's list " + results.size());

		} catch (HibernateException e) {
			logger.error("Can not load taxes list ", e);
			rollback(transaction);

		}  catch (Exception e) {
			logger.error("Method findTaxesBetweenDates() ", e);
			rollback(transaction);
		}

		return results;
	}
	
	/**
	 * Bulk update that moves one Taxes row's depositStatus to AUTHORIZED and records the user and
	 * the current time. expenseId is matched against the Taxes id column.
	 */
	public boolean autorizarExpense(String expenseId, User user) {
		logger.info("autorizar");

		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaUpdate<Taxes> update = builder.createCriteriaUpdate(Taxes.class);
			Root<Taxes> rootUpdate = update.from(Taxes.class);

			update.set("depositStatus", ExpenseStatusType.AUTHORIZED);
			update.set("lastUpdatedBy", user);
			update.set("lastUpdatedOn", new Date());

			update.where(builder.equal(rootUpdate.get("id"), expenseId));

			int total = session.createQuery(update).executeUpdate();

			// LETS SEE IF THE UPDATE WORKED!!!!
			if (1 == total) {
				// Only a count of exactly one is committed. Any other count, such as 0 for an
				// unknown id, is rolled back here with transaction.rollback directly, and false is
				// returned.
				transaction.commit();

				success = true;
				
				logger.info("ExpenseCompany " + expenseId +  " updated");
			} else {
				transaction.rollback();

				logger.error("Error ExpenseCompany updated total: " + total);
			}

		} catch (HibernateException e) {
			logger.error("ExpenseCompany can not be updated ", e);
			rollback(transaction);

		} catch (Exception e) {
			logger.error("Method autorizar() ", e);
			rollback(transaction);
		}

		return success;
	}
	
	/**
	 * Follows the same single-row rule as autorizarExpense, but sets activeStatus to the given
	 * BasicType instead of changing depositStatus.
	 */
	public boolean updateTaxesStatus(String id, BasicType status, User lastUpdatedBy) {
		logger.info("updateTaxesStatus");

		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Taxes> query = builder.createCriteriaUpdate(Taxes.class);
			Root<Taxes> root = query.from(Taxes.class);

			query.set(root.get("activeStatus"), status);
			query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
			query.set(root.get("lastUpdatedOn"), new Date());

			query.where(builder.equal(root.get("id"), id));
			
			int total = session.createQuery(query).executeUpdate();

			// LETS SEE IF THE UPDATE WORKED!!!!
			if (1 == total) {
				transaction.commit();

				success = true;
				
				logger.info("Update status successfully");
			} else {
				logger.info("CAN NOT update Taxes status");
				rollback(transaction);
			}

		} catch (HibernateException e) {
			logger.error("Can not update Taxes status", e);
			rollback(transaction);

		}  catch (Exception e) {
			logger.error("Method updateTaxesStatus() ", e);
			rollback(transaction);
		}

		return success;
	}
	
	/**
	 * Inserts taxes in its own transaction with session.save; it returns false if either the save
	 * or the commit throws.
	 */
	public boolean saveTaxes(Taxes taxes) {
		logger.info("saveTaxes");

		boolean success = false; 
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			session.save(taxes);
			
			transaction.commit();
			
			success = true;

		} catch (HibernateException e) {
			logger.error("Can not save taxes entry", e);
			rollback(transaction);

		} catch (Exception e) {
			logger.error("Method saveTaxes()", e);
			rollback(transaction);
		}

		return success;
	}
}

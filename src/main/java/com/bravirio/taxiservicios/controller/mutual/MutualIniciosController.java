/*
 * Reads and writes MutualInicios rows and lists the users of a location through Hibernate, using
 * the session factory's current session. Each public method opens its own transaction and commits
 * once its work succeeds. On any exception it logs, rolls back through the inherited rollback
 * helper and returns a fallback value instead of throwing: an empty list, false or null depending
 * on the method. The methods share no state apart from the logger, so they can be called in any
 * order.
 */
package com.bravirio.taxiservicios.controller.mutual;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseCompanyType;
import com.bravirio.taxiservicios.model.mutual.MutualInicios;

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

public class MutualIniciosController extends ConnectionManager implements Serializable{

	private static final long serialVersionUID = -8772793021819350069L;

	/**
	 * Returns the records whose activeStatus is ENEBLED, whose createdOn lies inclusively between
	 * startDate and endDate, and whose location matches idLocation, oldest first. The type
	 * argument does not enter the query.
	 */
	public List<MutualInicios> findExpenseCompanyByTypeAndBetweenDates( 
			ExpenseCompanyType type,
			Date startDate,
			Date endDate,
			String idLocation) {
		logger.info("findExpenseCompanyByTypeAndBetweenDates");
		List<MutualInicios> results = new ArrayList<>();		
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<MutualInicios> query = builder.createQuery(MutualInicios.class);
			Root<MutualInicios> root = query.from(MutualInicios.class);
			//PATH SELECT
			Path<String> id								=root.get("id");
			Path<BigDecimal>amount						=root.get("amount");
			Path<User>	user							=root.get("user");
			Path<String>	description					=root.get("description");
			Path<Date>	createdOn						=root.get("createdOn");
			Path<User>	createdByPath					=root.get("createdBy");
			Path<Location> locationPath					=root.get("location");
			Path<Boolean> activeStatusPath				=root.get("activeStatus");
			//PREDICATES WHERE
			Predicate searchType						= builder.equal(root.get("activeStatus"), BasicType.ENEBLED);
			Predicate startDatePredicate					= builder.greaterThanOrEqualTo(root.get("createdOn"), startDate);
			Predicate endDatePredicate					= builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
			// The Location is built from the id alone, so the equality test compares the
			// association by its identifier.
			Predicate locationPredicate					= builder.equal(root.get("location"), new Location(idLocation));
			
			// construct passes these values by position, so MutualInicios needs a constructor
			// whose parameters follow exactly this order: id, amount, description, createdOn,
			// createdBy, location, activeStatus, user. Changing the order here or in that
			// constructor breaks the projection.
			query.select(builder.construct(
					MutualInicios.class,
					id,
					amount,
					description,
					createdOn,
					createdByPath,
					locationPath,
					activeStatusPath,
					user));

			query.where(builder.and(searchType,startDatePredicate,endDatePredicate,locationPredicate));
			query.orderBy(builder.asc(root.get("createdOn")));
			// If the query fails, results keeps its initial empty ArrayList, so callers never
			// receive null from this method.
			results = session.createQuery(query).getResultList(); 
			transaction.commit();
			logger.info("Expense Company's list " + results.size());
		} catch ( HibernateException e ) {
			logger.error("Can not load  expense company list ", e);
			rollback( transaction );
		} catch (Exception e) {
			logger.error("Method findExpenseCompanyByTypeAndBetweenDates() ", e );
			rollback( transaction );
		}
		return results;
	}



	/**
	 * Changes the status of one record with a bulk CriteriaUpdate, which runs directly in the
	 * database rather than through entities loaded in the session. It also stamps lastUpdatedBy
	 * and lastUpdatedOn, the latter taken from the clock at call time.
	 */
	public boolean  updateExpenseCompanyStatus(String id, BasicType status, User lastUpdatedBy) {
		logger.info("updateExpenseCompanyStatus");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<MutualInicios> query = builder.createCriteriaUpdate(MutualInicios.class);
			Root<MutualInicios> root = query.from(MutualInicios.class);
			query.set(root.get("activeStatus"),  status);
			query.set(root.get("lastUpdatedBy"),  lastUpdatedBy);
			query.set(root.get("lastUpdatedOn"),  new Date() );
			query.where( builder.equal( root.get("id"), id ) );
			int total = session.createQuery(query).executeUpdate();

			// The commit happens only when exactly one row changed. For example, an id that
			// matches no row gives total 0, so the transaction is rolled back and the method
			// returns false.
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Update status successfully");	
			} else {
				logger.info("CAN NOT update expense company status");	
				rollback( transaction );
			}			
		} catch ( HibernateException e ) {
			logger.error("Can not update expense company status", e);
			rollback( transaction );
		} catch (Exception e) {
			logger.error("Method updateExpenseCompanyStatus() ", e );
			rollback( transaction );
		}	
		return success;
	}

	/**
	 * Persists the given entity as a new row and reports true only after the commit succeeds. Any
	 * exception leaves success false after a rollback.
	 */
	public boolean saveExpenseCompany(MutualInicios expenseCompany) {
		logger.info("saveExpenseCompany");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			session.save(expenseCompany);
			transaction.commit();
			success = true;
		} catch ( HibernateException e ) {
			logger.error("Can not save expense company entry", e);
			rollback( transaction );
		} catch (Exception e) {
			logger.error("Method saveExpenseCompany()",e );
			rollback( transaction );
		}	

		return success;
	}

	@SuppressWarnings("unchecked")
	public List<User> findAllSystemUserByLocation(Location location) {
		logger.info("Searching all findAllSystemUser..");
		List<User> result = null;
		Transaction transaction = null;
		try{

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();	
			String query ="SELECT usr FROM User usr  WHERE  usr.userStatusType = 'ENABLED'  AND usr.active = true AND usr.location.id = :location  ORDER BY usr.createdOn DESC";
			result = session.createQuery(query, User.class).setParameter("location", location.getId()).getResultList();
			transaction.commit();	
			// The count is logged as -1 when result is null, but after a successful getResultList
			// it is the real size, zero included.
			logger.info("Total of find All System User found for ComboBox: " + (null == result ? -1 : result.size()));
		} catch ( HibernateException e ) {
			logger.error("Can not load list of find All System User  for ComboBox ", e);
			rollback( transaction ); 
		} catch (Exception e) {
			logger.error("Method findAllSystemUser of Expense", e );
			rollback( transaction );
		}
		// Unlike the first query method, this one returns null on failure, so callers must check
		// for null before using the list.
		return result;
	}

	/**
	 * An instance field rather than a static one; every method in this class uses it to log.
	 */
	final  Logger logger = LogManager.getLogger(MutualIniciosController.class);
}

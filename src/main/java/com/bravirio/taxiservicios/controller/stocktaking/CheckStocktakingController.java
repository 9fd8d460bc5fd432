/*
 * Manages stocktaking checks, each made of a CheckStocktaking header and its
 * CheckStocktakingDetail lines. Every method follows the same pattern: begin a transaction on the
 * current Hibernate session, run one query, save or bulk update, and commit. On any exception it
 * calls the inherited rollback helper, logs, and returns null or false. save stores a header
 * together with its details, and updateDetailById later changes single detail lines. updateById
 * sets status and people, and deleteById hides a check by clearing active, which findBetweenDates
 * filters on. The two detail queries read lines back for one check.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.CheckStatus;
import com.bravirio.taxiservicios.model.stocktaking.CheckStocktaking;
import com.bravirio.taxiservicios.model.stocktaking.CheckStocktakingDetail;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class CheckStocktakingController extends ConnectionManager implements Serializable
{
	final Logger logger = LogManager.getLogger(CheckStocktakingController.class);
	private static final long serialVersionUID = -3049612223190797349L;
	
	/**
	 * Returns the details of one check whose lastStocktaking is above zero, ordered by the
	 * product's brand name.
	 */
	public List<CheckStocktakingDetail> printDetailsFromCheckStocktakingID(CheckStocktaking check)
	{
		logger.info("findDetailsFromCheckStocktakingID");
		
		List<CheckStocktakingDetail> 	results 		= null;
		Transaction 					transaction 	= null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			results = session.createQuery("FROM CheckStocktakingDetail WHERE checkStocktaking = :check and lastStocktaking > 0 ORDER BY product.brand.name")
					.setParameter("check", check)
					.getResultList();
			transaction.commit();
			
			logger.info("CheckStocktakingDetail detail's list " + results.size());
		}
		catch (HibernateException e) 
		{
			logger.error("Can not find CheckStocktakingDetail details list", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method findDetailsFromCheckStocktakingID()", e);
			rollback(transaction);
		}
		
		return results;
	}
	/**
	 * Returns only the details of one check whose lastStocktaking and newStocktaking differ; a
	 * line where both are equal is left out. Under SQL comparison rules, a null in either column
	 * also leaves the line out.
	 */
	public List<CheckStocktakingDetail> findDetailsFromCheckStocktakingID(CheckStocktaking check)
	{
		logger.info("findDetailsFromCheckStocktakingID");
		
		List<CheckStocktakingDetail> 	results 		= null;
		Transaction 					transaction 	= null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			results = session.createQuery("FROM CheckStocktakingDetail WHERE checkStocktaking = :check AND lastStocktaking != newStocktaking ORDER BY product.brand.name")
					.setParameter("check", check)
					.getResultList();
			transaction.commit();
			
			logger.info("CheckStocktakingDetail detail's list " + results.size());
		}
		catch (HibernateException e) 
		{
			logger.error("Can not find CheckStocktakingDetail details list", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method findDetailsFromCheckStocktakingID()", e);
			rollback(transaction);
		}
		
		return results;
	}
	/**
	 * Returns full Product entities that are ENEBLED and whose service field is DISABLED, so
	 * products flagged as a service are not offered.
	 */
	public List<Product> fillProducts()
	{
		Transaction transaction = null;
		List<Product> result = null;
		
		try
		{
			logger.info("Searching all products to select..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			javax.persistence.criteria.CriteriaQuery<Product> criteria = builder.createQuery(Product.class);
			Root<Product> root = criteria.from(Product.class);
			criteria.where(builder.and(builder.equal(root.get("activeStatus"), BasicType.ENEBLED),
									   builder.equal(root.get("service"), BasicType.DISABLED)));
			result = session.createQuery(criteria).getResultList();
			
			logger.info("Total of products found for ComboBox: " + (null == result ? -1 : result.size()));
			transaction.commit();
		}
		catch (HibernateException e) 
		{
			rollback(transaction);
			logger.error("Can not load list of products for ComboBox ", e);
		}
		catch (Exception e)
		{
			rollback(transaction);
			logger.error("Method fillProducts for Invoice", e);
		}
		
		return result;
	}
	/**
	 * Unlike the DATE() comparisons in the other controllers, this compares full timestamps on
	 * both ends. An endDate set to midnight therefore excludes checks created later on that same
	 * day.
	 */
	public List<CheckStocktaking> findBetweenDates(Date startDate, Date endDate, String idLocation)
	{
		logger.info("findBetweenDates");
		
		List<CheckStocktaking> 	results		 = null;
		Transaction 			transaction  = null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			javax.persistence.criteria.CriteriaQuery<CheckStocktaking> query = builder.createQuery(CheckStocktaking.class);
			Root<CheckStocktaking> root = query.from(CheckStocktaking.class);
			
			Path<String>			id		 		= root.get("id"); 
			Path<String>			description		= root.get("description");
			Path<CheckStatus>		checkStatus		= root.get("checkStatus");
			Path<Boolean>			active			= root.get("active");
			Path<Date>				createdOn		= root.get("createdOn");
			Path<User>				createdByPath	= root.get("createdBy");
			Path<Location>			locationPath	= root.get("location");
			Path<Person>			revisorPath		= root.get("revisor");
			Path<Person> 			ejecutorPath	= root.get("ejecutor");
			
			Predicate startDatePredicate  	= builder.greaterThanOrEqualTo(root.get("createdOn"), startDate);
			Predicate endDatePredicate 		= builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
			// The location association is compared against a Location built from idLocation rather
			// than one loaded from the database.
			Predicate locationPredicate 	= builder.equal(root.get("location"), new Location(idLocation));
			Predicate activePredicate 		= builder.equal(root.get("active"), true);
			
			// builder.construct needs a CheckStocktaking constructor whose nine parameters match
			// these paths in this order and type.
			query.select(builder.construct(CheckStocktaking.class, id, description, checkStatus, active, createdOn, createdByPath, locationPath, revisorPath, ejecutorPath));
			query.where(builder.and(startDatePredicate, endDatePredicate, locationPredicate, activePredicate));
			// Oldest first, the opposite of the newest-first ordering of the adjustment and
			// history lists.
			query.orderBy(builder.asc(root.get("createdOn")));
			
			results = session.createQuery(query).getResultList();
			transaction.commit();
			
			logger.info("CheckStocktaking list " + results.size());
		}
		catch (HibernateException e) 
		{
			logger.error("Can not find CheckStocktaking between dates", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method findBetweenDates()", e);
			rollback(transaction);
		}
		
		return results;
	}
	/**
	 * Saves the header and then every detail in one transaction, so a failure on any detail
	 * requests rollback and returns false instead of leaving a partial check. An empty list stores
	 * only the header. A null list throws after the header save and is caught the same way.
	 */
	public boolean save(CheckStocktaking check, List<CheckStocktakingDetail> prds)
	{
		logger.info("save");
		
		boolean success = false;
		Transaction transaction = null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			session.save(check);
			prds.forEach(products -> session.save(products));
			transaction.commit();
			success = true;
		}
		catch (HibernateException e) 
		{
			logger.error("Can not save CheckStocktaking", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method save()", e);
			rollback(transaction);
		}
		
		return success;
	}
	/**
	 * Soft-deletes by clearing active and recording who changed it and when. It commits only when
	 * exactly one row matched the id.
	 */
	public boolean deleteById(String id, User lastUpdatedBy)
	{
		logger.info("deleteById");
		
		boolean success = false;
		Transaction transaction = null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<CheckStocktaking> query = builder.createCriteriaUpdate(CheckStocktaking.class);
			
			Root<CheckStocktaking> root = query.from(CheckStocktaking.class);
			query.set(root.get("active"), false);
			query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
			query.set(root.get("lastUpdatedOn"), new Date());
			query.where(builder.equal(root.get("id"), id));
			
			int total = session.createQuery(query).executeUpdate();
			
			if(1 == total)
			{
				transaction.commit();
				success = true;
				logger.info("delete status successfully");
			}
			else
			{
				logger.info("CAN NOT delete CheckStocktaking");
				rollback(transaction);
			}
		}
		catch (HibernateException e) 
		{
			logger.info("CAN NOT delete CheckStocktaking", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method deleteById()", e);
			rollback(transaction);
		}
		
		return success;
	}
	/**
	 * Overwrites status, both people and the audit fields in one bulk update. ejecutor and revisor
	 * are both always written, each wrapped in a new Person, so a caller changing one must still
	 * pass the current value of the other.
	 */
	public boolean updateById(String id, CheckStatus status, User lastUpdatedBy, String ejecutor, String revisor)
	{
		logger.info("updateById");
		
		boolean success = false;
		Transaction transaction = null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<CheckStocktaking> query = builder.createCriteriaUpdate(CheckStocktaking.class);
			
			Root<CheckStocktaking> root = query.from(CheckStocktaking.class);
			query.set(root.get("checkStatus"), status);
			query.set(root.get("ejecutor"), new Person(ejecutor));
			query.set(root.get("revisor"), new Person(revisor));
			query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
			query.set(root.get("lastUpdatedOn"), new Date());
			query.where(builder.equal(root.get("id"), id));
			
			int total = session.createQuery(query).executeUpdate();
			
			if(1 == total)
			{
				transaction.commit();
				success = true;
				logger.info("Update status successfully");
			}
			else
			{
				logger.info("CAN NOT update CheckStocktaking");
				rollback(transaction);
			}
		}
		catch (HibernateException e) 
		{
			logger.info("CAN NOT update CheckStocktaking", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method updateById()", e);
			rollback(transaction);
		}
		
		return success;
	}
	/**
	 * Primary-key lookup that returns null both when no check has this id and when the lookup
	 * fails.
	 */
	public CheckStocktaking findById(String id)
	{
		CheckStocktaking result 	 = null;
		Transaction transaction 	 = null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			result = session.find(CheckStocktaking.class, id);
			transaction.commit();
		}
		catch (HibernateException e) 
		{
			rollback(transaction);
			logger.error("Can not found CheckStocktaking by id", e);
		}
		catch (Exception e)
		{
			rollback(transaction);
			logger.error("Method findById", e);
		}

		return result;
	}
	/**
	 * Only newStocktaking and description are taken from tmp, matched by its id, and
	 * lastStocktaking keeps its stored value. Afterwards findDetailsFromCheckStocktakingID returns
	 * this line whenever the two values differ. It commits only on exactly one updated row.
	 */
	public boolean updateDetailById(CheckStocktakingDetail tmp, User user)
	{
		logger.info("updateDetailById");
		
		boolean success = false;
		Transaction transaction = null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<CheckStocktakingDetail> query = builder.createCriteriaUpdate(CheckStocktakingDetail.class);
			
			Root<CheckStocktakingDetail> root = query.from(CheckStocktakingDetail.class);
			query.set(root.get("newStocktaking"), tmp.getNewStocktaking());
			query.set(root.get("description"), tmp.getDescription());
			query.set(root.get("lastUpdatedOn"), new Date());
			query.set(root.get("lastUpdatedBy"), user);
			query.where(builder.equal(root.get("id"), tmp.getId()));
			
			int total = session.createQuery(query).executeUpdate();
			
			if(1 == total)
			{
				transaction.commit();
				success = true;
				logger.info("Update status successfully");
			}
			else
			{
				logger.info("CAN NOT update CheckStocktakingDetail");
				rollback(transaction);
			}
		}
		catch (HibernateException e) 
		{
			logger.info("CAN NOT update CheckStocktakingDetail", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method updateDetailById()", e);
			rollback(transaction);
		}
		
		return success;
	}
}

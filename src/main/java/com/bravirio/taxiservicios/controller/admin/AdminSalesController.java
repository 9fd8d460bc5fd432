/*
 * Serves the admin sales screens with Hibernate reads and writes over drivers and their ToCollect
 * entries. Every method opens its own transaction on the session factory's current session and
 * commits on success. On any exception it logs, calls the inherited rollback helper, and returns a
 * default: an empty list or false. getAllDrivers supplies the Person objects that the ToCollect
 * methods then filter or store by driver. addToCollect refuses an entry whose collect value
 * already exists for the same driver, and deleteToCollect removes one entry by id.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.dashboard.ToCollect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class AdminSalesController extends ConnectionManager implements Serializable {
	private static final long serialVersionUID = -6524705452020500808L;
	
	/**
	 * Returns active persons that appear as the driver of a taxi, using an HQL entity join; since
	 * no DISTINCT is applied, a person linked to two taxis comes back twice. On failure the
	 * initial empty list is returned, so a caller cannot tell an error from having no drivers.
	 */
	public List<Person> getAllDrivers() {
		logger.info("getAllDrivers");
		List<Person> persons = new ArrayList<>();
		Transaction transaction = null;
		try{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			String query = "SELECT P FROM Person P "
						+ "INNER JOIN Taxi TX on P.id = TX.driver "
						+ "WHERE P.active = true";
			
			persons = session.createQuery(query).getResultList();
			
			transaction.commit();
			logger.info("Driver's list " + persons);
		} catch (HibernateException e) {
    		logger.error("Can not load all drivers ", e);
    		rollback(transaction);
		} catch (Exception e){
			logger.error("Method getAllDrivers() ", e);
			rollback(transaction);
		}
		
		return persons;
	}
	
	public List<ToCollect> getAllToCollectsByDriver(Person driver){
		logger.info("getAllToCollectsByDriver");
		List<ToCollect> toCollects = new ArrayList<>();
		Transaction transaction = null;
		try{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			//Declaring the criteria builder
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ToCollect> criteria = builder.createQuery(ToCollect.class);
			Root<ToCollect> root = criteria.from(ToCollect.class);
			
			//Selecting columns to return
			Path<String> id = root.<String>get("id");
			Path<String> collect = root.<String>get("collect");
			// The constructor expression builds new ToCollect objects from id and collect only, so
			// the results are not managed entities and their driver is not filled in; ToCollect
			// needs a matching two-argument constructor.
			criteria.select(builder.construct(ToCollect.class,id,collect));
			
			//Defining predicate (restrict search)
			criteria.where(builder.equal(root.get("driver"), driver));
			
			//Ordering
			criteria.orderBy(builder.asc(root.get("collect")));
			
			toCollects = session.createQuery(criteria).getResultList();
			
			transaction.commit();
			logger.info("To Collect's list " + toCollects);
		} catch (HibernateException e) {
    		logger.error("Can not load all to colelcts ", e);
    		rollback(transaction);
		} catch (Exception e){
			logger.error("Method getAllToCollectsByDriver() ", e);
			rollback(transaction);
		}
		
		return toCollects;
	}
	public boolean addToCollect(ToCollect collect){
		logger.info("addToCollect");
		boolean success = false;
		Transaction transaction = null;
		try{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			//Check if exists
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ToCollect> criteria = builder.createQuery(ToCollect.class);
			Root<ToCollect> root = criteria.from(ToCollect.class);
			Path<String> id = root.<String>get("id");
			
			criteria.select(builder.construct(ToCollect.class, id));
			criteria.where(builder.and(
					builder.equal(root.get("collect"), collect.getCollect()),
					builder.equal(root.get("driver"), collect.getDriver()))
					);
			// uniqueResult yields null when no entry has this collect value and driver; if more
			// than one matches, Hibernate throws, which lands in the HibernateException branch and
			// returns false.
			ToCollect tc = (ToCollect)session.createQuery(criteria).uniqueResult();
			
			if(null==tc){
				//Save new
				session.save(collect);
				transaction.commit();
				logger.info("To collect saved "+collect);
				success = true;
			}else{
				// A duplicate is not treated as an error: the transaction is rolled back and false
				// is returned, the same value a failure gives.
				transaction.rollback();
			}
		} catch (HibernateException e) {
    		logger.error("Can not add the to collect "+collect, e);
    		rollback(transaction);
		} catch (Exception e){
			logger.error("Method addToCollect("+collect+") ", e);
			rollback(transaction);
		}
		return success;
	}
	public boolean deleteToCollect(String id) {
		logger.info("deleteToCollect");
		boolean success = false;
		Transaction transaction = null;
		try{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaDelete<ToCollect> delete = builder.createCriteriaDelete(ToCollect.class);
			Root<ToCollect> root = delete.from(ToCollect.class);
			
			delete.where(builder.equal(root.get("id"), id));
			// The bulk delete runs directly in the database and its affected-row count is ignored,
			// so an id that matches nothing still returns true.
			session.createQuery(delete).executeUpdate();
			
			transaction.commit();
			logger.info("To collect deleted");
			success = true;
		} catch (HibernateException e) {
    		logger.error("Can not delete the to collect id = "+id, e);
    		rollback(transaction);
		} catch (Exception e){
			logger.error("Method deleteToCollect("+id+") ", e);
			rollback(transaction);
		}
		return success;
	}
	/**
	 * Instance field initialized at construction, so it is ready before any method runs even
	 * though it is declared last.
	 */
	final Logger logger = LogManager.getLogger(AdminSalesController.class);
}

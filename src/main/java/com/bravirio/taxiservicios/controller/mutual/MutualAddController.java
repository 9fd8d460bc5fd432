/*
 * Supplies data for mutual-add entries: active taxis and drivers for selection lists, entries
 * filtered by date range and location, and creation, lookup and deletion of single MutualAdd rows.
 * Every method wraps its work in a transaction on the current Hibernate session from HibernateUtil
 * and commits before returning. On an exception each method logs and passes the transaction to the
 * inherited rollback helper. Writes then return false, and reads return null unless the failure
 * came after the query had produced its result. addMutualAdd accepts driver and taxi ids as
 * strings and wraps each in a reference object.
 */
package com.bravirio.taxiservicios.controller.mutual;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Vehicle;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.mutual.MutualAdd;

import java.io.Serializable;
import java.util.Date;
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

public class MutualAddController extends ConnectionManager implements Serializable{

	private static final long serialVersionUID = 1020525241432403643L;

	/**
	 * Fill data for Taxis
	 * @return List with Taxi
	 */
	public List<Taxi> fillTaxisComboBox(){		
		Transaction transaction = null;
		List<Taxi> result = null;
		try {
			logger.info("Searching all taxis to select..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
			Root<Taxi> root = criteria.from(Taxi.class);
			Path<String> id = root.get("id");
			Path<String> placa = root.get("placa");
			Path<String> year = root.get("year");
			Path<Vehicle> vehicle = root.get("vehicle");
			Path<Color> color = root.get("color");		
			// Projects five Taxi attributes through a Taxi constructor of matching order and
			// types. Other attributes of the returned taxis stay unset.
			criteria.select(builder.construct(Taxi.class, id, placa, year, vehicle, color));
			// Only taxis flagged active are listed, sorted by placa and then by year for ties.
			criteria.where(  builder.equal(root.get("active"), true) );					
			criteria.orderBy( builder.asc(root.get("placa")),
							  builder.asc(root.get("year")));						
			result = session.createQuery(criteria).getResultList();			
			transaction.commit();
			logger.info("Total of taxis found for ComboBox: " +  (null == result ? -1 : result.size()) );			
		} catch (HibernateException e) {
			logger.error("Can not load list of taxis for ComboBox ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillTaxisComboBox of Sale" , e);
			rollback(transaction);
		}
		return result;
	}
	
	/**
	 * Fill datatables
	 * @param starDate date
	 * @param endDate date
	 * @param location {@link Location}
	 * @return List with {@link MutualAdd}
	 */
	public List<MutualAdd> fillDataTableBetweenDates(Date starDate, Date endDate, Location location){
		logger.info("fillDataTableBetweenDates");
		List<MutualAdd> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// DATE() on the column and on both parameters compares calendar days only, so any
			// entry on endDate's day is included whatever its time. Rows must also be active and
			// belong to the given location, and they come back newest first.
			results = session.createQuery("SELECT exp FROM MutualAdd exp"
					+ " WHERE exp.active = 1"
					+ " AND (DATE(exp.createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate))"
					+ " AND exp.location.id = :location"
					+ " ORDER BY exp.createdOn DESC")
					.setParameter("starDate", starDate)
					.setParameter("endDate", endDate)
					.setParameter("location", location.getId())
					.getResultList();
			transaction.commit();
			logger.info("Total of MutualAdd founds in auto complete search " + results.size());
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error( "Can not load auto complete list of MutualAdd" , e);						
		} catch (Exception e) {
			rollback(transaction);
			logger.error( "Method fillDataTableBetweenDates" , e);						
		}
		return results;
	}
	
	/**
	 * Fill data for Drivers
	 * @return List with Person
	 */
	public List<Person> fillDriversComboBox(){		
		Transaction transaction = null;
		List<Person> result = null;
		try {
			logger.info("Searching all drivers to select..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Person> criteria = builder.createQuery(Person.class);
			Root<Person> root = criteria.from(Person.class);
			Path<String> idPath = root.get("id");
	        Path<String> firstNamePath = root.get("firstName");	        
	        Path<String> secondNamePath = root.get("secondName");
	        Path<String> lastNamePath = root.get("lastName");
	        Path<String> middleNamePath = root.get("middleName");
	        // Builds Person objects from the id and the four name parts only, for persons whose
	        // personType is DRIVER.
	        criteria.select(builder.construct(Person.class, idPath, firstNamePath, secondNamePath, lastNamePath, middleNamePath));
			criteria.where(  builder.equal(root.get("personType"), PersonType.DRIVER) );					
			// Sorts by first, second, last and middle name in that order. Two drivers sharing a
			// first name are therefore ordered by second name next.
			criteria.orderBy( builder.asc(root.get("firstName")),
							  builder.asc(root.get("secondName")),
							  builder.asc(root.get("lastName")),
							  builder.asc(root.get("middleName")) );					
			result = session.createQuery(criteria).getResultList();			
			transaction.commit();
			logger.info("Total of drivers found for datatable: " +  (null == result ? -1 : result.size()) );			
		} catch (HibernateException e) {
			logger.error("Can not load list of drivers for datatable ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillDriversComboBox of Sanction" , e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Persist a mutualAdd
	 * @param mutual {@link MutualAdd}
	 * @param userName String userName
	 * @param driverId String id
	 * @param taxiId String id
	 * @return true if saved successfully
	 */
	public boolean addMutualAdd(MutualAdd mutual, String userName, String driverId, String taxiId) {
		logger.info("addMutualAdd");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// The creator is a new User object built from userName rather than one read from the
			// database.
			mutual.setCreatedBy(new User(userName, ""));
			// A null or empty driverId clears the driver association; any other value becomes a
			// Person carrying only that id. The taxi below follows the same rule.
			if(driverId != null && !driverId.isEmpty()) {
				mutual.setDriver(new Person(driverId));
			}else {
				mutual.setDriver(null);
			}
			if(taxiId != null && !taxiId.isEmpty()) {
				mutual.setTaxi(new Taxi(taxiId));
			}else {
				mutual.setTaxi(null);
			}
			// Every entry saved here is forced active, which fillDataTableBetweenDates requires
			// before it will list it.
			mutual.setActive(true);
			session.save(mutual);
			// save has assigned the id by this point, so it can be logged before the commit.
			logger.info("mutual saved " + mutual.getId());			
			transaction.commit();
			// Set only after the commit succeeds; a failure anywhere above leaves false.
			success = true;
		}  catch (HibernateException e) {
			logger.error("mutual can not be added " , e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error( "Method addMutualAdd() " , e);
			rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Get mutualAdd by id
	 * @param mutualAddId String id
	 * @return mutualAdd from db
	 */
	public MutualAdd getMutualAddById(String mutualAddId) {
		logger.info("getMutualAddById");
		MutualAdd mutualAdd = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// session.get returns null when no row has this id, and null also comes back when the
			// lookup itself fails.
			mutualAdd = session.get(MutualAdd.class, mutualAddId);
			transaction.commit();
			logger.info("mutualAdd " + mutualAdd);
		}  catch (HibernateException e) {
			logger.error("mutualAdd cannot be loaded " + mutualAddId, e);	
			rollback(transaction);
		} catch (Exception e) {
			logger.error( "Method getMutualAddById(" + mutualAddId + ") " , e);						
			rollback(transaction);
		}
		return mutualAdd;
	}	
	
	/**
	 * Delete mutualAdd by id
	 * @param mutualAddId String id
	 * @return true if deleted success
	 */
	public boolean deleteById(String mutualAddId) {
		logger.info("deleteById");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			builder = session.getCriteriaBuilder();
			// A bulk criteria delete runs directly in the database by id and does not go through
			// any MutualAdd instance held by the session.
			CriteriaDelete<MutualAdd> delete = builder.createCriteriaDelete( MutualAdd.class );
			Root<MutualAdd> root = delete.from( MutualAdd.class );
			delete.where( builder.equal(root.get("id"), mutualAddId) );
			int total = session.createQuery( delete ).executeUpdate();	
			// Commits only if exactly one row was removed. An unknown id gives 0, a rollback and
			// false.
			if( 1 == total ) {
				transaction.commit();
				success = true;
				logger.info("MutualAdd " + mutualAddId + " deleted");
			}else {
				transaction.rollback();
				logger.error("Error MutualAdd deleted total: " + total);
			}
		}  catch (HibernateException e) {
			logger.error("MutualAdd can not be deleted ", e);	
			rollback(transaction);
		} catch (Exception e) {
			logger.error( "Method deleteById() " , e);						
			rollback(transaction);
		}
		return success;
	}
	
	final Logger logger = LogManager.getLogger(MutualAddController.class);
	
}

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
import com.bravirio.taxiservicios.model.mutual.MutualOut;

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

/**
 * Data access for MutualOut records and the combo box lists of taxis and drivers used with them.
 * Every method opens and ends its own transaction, rolls back on any exception and returns null or
 * false instead of throwing.
 */
public class MutualOutController extends ConnectionManager implements Serializable{


	private static final long serialVersionUID = 1020525241432403643L;

	final Logger logger = LogManager.getLogger(MutualOutController.class);

	/**
	 * Finds and returns a list of Taxi entities for populating a combo box.
	 * This method creates a criteria query to retrieve specific properties
	 * (ID, license plate, year, vehicle, color) from the database.
	 * It only selects taxis that are marked as active and orders them
	 * by license plate and then by year in ascending order.
	 *
	 * @return a list of Taxi entities that are currently active;
	 *         returns null if an exception occurs
	 */

	public List<Taxi> fillTaxisComboBox() {
		Transaction transaction = null;    	
		List<Taxi> result = null;
		try {
			logger.info("Searching all taxis to select..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
			Root<Taxi> root = criteria.from(Taxi.class);
			//PATH SELECT
			Path<String>id                             = root.get("id");				
			Path<String>placa						   = root.get("placa");
			Path<String>year                           = root.get("year");
			Path<Vehicle>vehicle                       = root.get("vehicle");
			Path<Color>color						   = root.get("color");
			//PREDICATES WHERE
			criteria.select(builder.construct(Taxi.class,id,placa,year,vehicle,color));
			criteria.where(builder.equal(root.get("active"), Boolean.TRUE));
			criteria.orderBy(builder.asc(root.get("placa")), builder.asc(root.get("year")));
			result = session.createQuery(criteria).getResultList();	
			transaction.commit();
			logger.info("Total of taxis found for ComboBox: " + (null == result ? -1 : result.size()));
		} catch ( HibernateException e ) {
			logger.error("Can not load list of taxis for ComboBox ", e);
			rollback( transaction );
		} catch (Exception e) {
			logger.error("Method fillTaxisComboBox of Sale", e );
			rollback( transaction );
		}
		return result;
	}


	/**
	 * Retrieves a list of MutualOut entities that fall within the specified date range and location.
	 *
	 * This method executes a Hibernate Query Language (HQL) query to select MutualOut entities from 
	 * the database. It filters the results based on the provided start date, end date, and location.
	 * Only active records are included in the result set, and the results are ordered in descending 
	 * order based on the creation date.
	 *
	 * @param starDate The start date for filtering records (inclusive).
	 * @param endDate The end date for filtering records (inclusive).
	 * @param location The location object used to filter records by location ID.
	 * @return A list of MutualOut entities matching the specified criteria, or null if an error occurs.
	 */
	@SuppressWarnings("unchecked")

	public List<MutualOut> fillDataTableBetweenDates(Date starDate,Date endDate,Location location) {
		logger.info("fillDataTableBetweenDates");
		// Stays null when the query fails, so callers must check for null, not only for an empty
		// list.
		List<MutualOut> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// DATE() truncates both sides to the calendar day, so the range covers whole days. A
			// start at 15:00 and an end at 09:00 two days later still include all three days from
			// midnight to midnight.
			results = session.createQuery("SELECT exp FROM MutualOut exp " +
					"WHERE exp.active = 1 AND (DATE(exp.createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)) " +
					"AND exp.location.id = :location ORDER BY exp.createdOn DESC")
					.setParameter("starDate", starDate)
					.setParameter("endDate", endDate)
					.setParameter("location", location.getId())
					.getResultList();
			transaction.commit();
			logger.info("Total of MutualOut founds in auto complete search " + results.size());
		} catch ( HibernateException e ) {
			rollback( transaction );
			logger.error("Can not load auto complete list of MutualOut", e);
		} catch (Exception e) {
			rollback( transaction );
			logger.error("Method fillDataTableBetweenDates", e);
		}	
		return results;
	}

	/**
	 * Finds and returns a list of Person entities for populating a combo box.
	 * This method creates a criteria query to retrieve specific properties
	 * (ID, first name, second name, last name, middle name) from the database.
	 * It only selects persons who are classified as drivers and orders them
	 * by their names in ascending order.
	 *
	 * @return a list of Person entities that are drivers;
	 *         returns null if an exception occurs
	 */
	public List<Person> fillDriversComboBox() {
		Transaction transaction = null;    	
		List<Person> result = null;
		try {
			logger.info("Searching all drivers to select..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Person> criteria = builder.createQuery(Person.class);
			Root<Person> root = criteria.from(Person.class);
			//PATH SELECT
			Path<String> idPath   	            		= root.get("id");
			Path<String> firstNamePath            		= root.get("firstName");
			Path<String> secondNamePath            		= root.get("secondName");
			Path<String> lastNamePath           		= root.get("lastName");
			Path<String> middleNamePath					= root.get("middleName");

			// Person needs a constructor taking id, firstName, secondName, lastName and middleName
			// in this order. Changing these paths means changing that constructor too.
			criteria.select(builder.construct(
					Person.class ,
					idPath,
					firstNamePath,
					secondNamePath,
					lastNamePath,
					middleNamePath));

			criteria.where(builder.equal(root.get("personType"), PersonType.DRIVER));
			criteria.orderBy(
					builder.asc(root.get("firstName")),
					builder.asc(root.get("secondName")),
					builder.asc(root.get("lastName")),
					builder.asc(root.get("middleName")));

			result = session.createQuery(criteria).getResultList();	
			transaction.commit();
			logger.info("Total of drivers found for datatable: " + (null == result ? -1 : result.size()));
		} catch ( HibernateException e ) {
			logger.error("Can not load list of drivers for datatable ", e);
			rollback( transaction );
		} catch (Exception e) {
			logger.error("Method fillDriversComboBox of Sanction", e );
			rollback( transaction );
		}
		return result;
	}




	/**
	 * Adds a new MutualOut record to the database.
	 *
	 * This method saves a new MutualOut entity to the database after setting the
	 * creating user, driver and taxi relationships and marking it active. It
	 * commits the transaction if successful.
	 *
	 * @param mutual The MutualOut entity to be added.
	 * @param userName The username of the user creating the record.
	 * @param driverId The ID of the driver associated with the record. Can be null.
	 * @param taxiId The ID of the taxi associated with the record. Can be null.
	 * @return true if the record was added successfully, false otherwise.
	 */
	public boolean addMutualOut(MutualOut mutual ,String userName,String driverId,String taxiId){
		logger.info("addMutualAdd");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			// The creator is referenced from userName with an empty second value. Any createdBy
			// set by the caller is replaced.
			mutual.setCreatedBy(new User(userName,""));
			
			// An empty driverId is treated like null, so a blank selection stores no driver rather
			// than a reference to an empty id.
			if(driverId!=null && !driverId.isEmpty())
			{
				mutual.setDriver(new Person(driverId));
			}
			else
			{
				mutual.setDriver(null);
			}
			
			// An empty taxiId is treated like null, so a blank selection leaves the taxi unset.
			if(taxiId!=null && !taxiId.isEmpty())
			{
				mutual.setTaxi(new Taxi(taxiId));
			}
			else
			{
				mutual.setTaxi(null);
			}
			
			// New records are always active, which keeps them visible to
			// fillDataTableBetweenDates, since it filters on active.
			mutual.setActive(true);
			session.save(mutual);	
			// save has already assigned the identifier here, so it can be logged before the
			// commit.
			logger.info("MutualOut saved " + mutual.getId());
			transaction.commit();
			success = true;
		} catch ( HibernateException e ) {
			logger.error("MutualOut can not be added ",e);
			rollback( transaction );
		} catch (Exception e) {
			logger.error("Method addMutualOut() ", e );
			rollback( transaction );
		}
		return success;
	}

	/**
	 * Retrieves a MutualOut record from the database based on the given ID.
	 *
	 * This method fetches a MutualOut entity using its unique identifier. It starts 
	 * a transaction, retrieves the record, commits the transaction and logs the result.
	 *
	 * @param mutualOutId The unique identifier of the MutualOut to be retrieved.
	 * @return The MutualOut entity corresponding to the provided ID, or null if not found.
	 */
	public MutualOut getMutualOutById(String mutualOutId) 	{
		logger.info("getMutualOutById");
		MutualOut mutualOut = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// Returns null when no row has this id. A failure also yields null, so callers cannot
			// tell the two cases apart.
			mutualOut = session.get(MutualOut.class, mutualOutId);
			transaction.commit(); 
			logger.info("MutualOut " + mutualOut);
		} catch ( HibernateException e ) {
			logger.error("MutualOut cannot be loaded " + mutualOutId,e);
			rollback( transaction );
		} catch (Exception e) {
			logger.error("Method getMutualOutById(" + mutualOutId +") ", e );
			rollback( transaction );
		}	
		return mutualOut;
	}

	/**
	 * Deletes a MutualOut record from the database based on the given ID.
	 *
	 * This method performs a hard delete of the MutualOut entity with the specified
	 * ID. It uses a Criteria API to construct and execute a delete query. 
	 * The method handles transactions and provides feedback on the success or 
	 * failure of the delete operation.
	 *
	 * @param mutualOutId The unique identifier of the MutualOut to be deleted.
	 * @return true if the deletion was successful (exactly one record deleted), false otherwise.
	 */
	public boolean deleteById(String mutualOutId) {
		// Bulk delete that bypasses the session, so entity cascades and already loaded instances
		// are not affected.
		logger.info("deleteById");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();			
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			builder = session.getCriteriaBuilder();
			CriteriaDelete<MutualOut> delete = builder.createCriteriaDelete(MutualOut.class);
			Root<MutualOut> root = delete.from(MutualOut.class);
			delete.where(builder.equal(root.get("id"), mutualOutId));
			int total = session.createQuery(delete).executeUpdate();

			// Commits only when exactly one row was removed. Zero rows, from an unknown id, rolls
			// back and returns false.
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("MutualOut " + mutualOutId + " deleted");
			} else {
				transaction.rollback();
				logger.error("Error MutualOut deleted total: " + total);
			}    
		} catch ( HibernateException e ) {
			logger.error("MutualOut can not be deleted ",e);
			rollback( transaction );
		} catch (Exception e) {
			logger.error("Method deleteById() ", e );
			rollback( transaction );
		}	
		return success;
	}
}

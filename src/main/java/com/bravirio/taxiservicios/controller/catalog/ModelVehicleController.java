/*
 * Reads, saves and deletes vehicle model records through Hibernate's current session. Each public
 * method opens its own transaction, commits it on success, and passes it to the inherited rollback
 * when any exception is caught. Errors are logged rather than thrown, so callers see null, false
 * or nothing at all. Saving chooses between a bulk criteria update and a fresh insert by whether
 * the incoming vehicle already carries an id.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Brand;
import com.bravirio.taxiservicios.model.catalog.Vehicle;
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

public class ModelVehicleController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -5695057885682423164L;

	/**
	 * method to fill a datatable with the models vehicle
	 * 
	 * @return list {@link Vehicle}
	 */
	public List<Vehicle> fillModelVehicleDatatable() {
		Transaction transaction = null;
		// Stays null if any exception is caught, so callers get null rather than an empty list.
		List<Vehicle> result = null;
		try {
			logger.info("Searching all models vehicles..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Vehicle> criteria = builder.createQuery(Vehicle.class);
			Root<Vehicle> root = criteria.from(Vehicle.class);

			Path<String> id = root.get("id");
			Path<String> name = root.get("name");
			Path<String> brand = root.get("brand");

			// A constructor projection that needs a Vehicle constructor taking id, name and brand
			// in this order; the returned objects carry only those three values.
			criteria.select(builder.construct(Vehicle.class, id, name, brand));

			result = session.createQuery(criteria).getResultList();
			// Logs -1 when the query produced a null list.
			logger.info("Total of models vehicles found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of models vehicles ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillModelVehicleDatatable of Vehicle", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * method to save or update a model vehicle
	 * 
	 * @param vehicle
	 * @param userId
	 * @param brandId
	 * @return true if the model vehicle was saved
	 */
	public boolean saveModelVehicle(Vehicle vehicle, String userId, String brandId) {
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			// A non-null id takes the update branch, which writes vehicle.getBrand() and ignores
			// brandId; only the insert branch uses brandId. An id that matches no row updates zero
			// rows and still reports success.
			if (null != vehicle.getId()) {
				CriteriaUpdate<Vehicle> criteria = builder.createCriteriaUpdate(Vehicle.class);
				Root<Vehicle> root = criteria.from(Vehicle.class);

				criteria.set("name", vehicle.getName());
				// The user is built from userId with an empty second argument, so only the id is
				// meaningful here.
				criteria.set("lastUpdatedBy", new User(userId, ""));
				criteria.set("lastUpdatedOn", new Date());
				criteria.set("brand", vehicle.getBrand());
				criteria.where(builder.equal(root.get("id"), vehicle.getId()));
				session.createQuery(criteria).executeUpdate();

				logger.info("The model vehicle was edited - " + vehicle);

			} else {
				// The random UUID string is set on the caller's object before save, so the object
				// keeps that id even if the commit later fails.
				vehicle.setId(UUID.randomUUID().toString());
				vehicle.setCreatedBy(new User(userId, ""));
				vehicle.setCreatedOn(new Date());
				vehicle.setBrand(new Brand(brandId));
				session.save(vehicle);
				logger.info("The model vehicle was saved - " + vehicle);
			}
			transaction.commit();
			// Set only after commit returns, so a failure anywhere above leaves the result false.
			success = true;
		} catch (HibernateException e) {
			logger.error("The model vehicle can not be saved - " + vehicle, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method saveModelVehicle(" + vehicle + ")", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * method to delete a model vehicle
	 * 
	 * @param vehicle
	 */
	public void deleteModelVehicle(Vehicle vehicle) {
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			// With a null id nothing is deleted, but the empty transaction is still committed and
			// nothing is logged.
			if (null != vehicle.getId()) {
				CriteriaDelete<Vehicle> criteria = builder.createCriteriaDelete(Vehicle.class);
				Root<Vehicle> root = criteria.from(Vehicle.class);
				criteria.where(builder.equal(root.get("id"), vehicle.getId()));
				session.createQuery(criteria).executeUpdate();
				logger.info("The model vehicle was deleted - " + vehicle.getId());
			}
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("The model vehicle can not be deleted - " + vehicle, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method  deleteModelVehicle(" + vehicle + ")", e);
			rollback(transaction);
		}
	}

	/**
	 * An instance field, initialised at construction, so it is ready before any of the methods
	 * above can run.
	 */
	final Logger logger = LogManager.getLogger(ModelVehicleController.class);

}

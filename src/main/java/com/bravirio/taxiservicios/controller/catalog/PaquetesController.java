/*
 * Creates and updates Paquetes and LocationPaquetes entities and runs criteria queries over them.
 * The queries are a lookup by id, listings of enabled packages ordered by costo (one of them
 * filtered by minimum limits), and per-location listings of LocationPaquetes. Each method opens
 * its own transaction on the current session, commits on success, and on any exception logs it,
 * rolls back through the inherited helper, and returns null or false. For the two write methods,
 * the caller's save flag decides between insert and update; the object's id plays no part in that
 * choice.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.LocationPaquetes;
import com.bravirio.taxiservicios.model.catalog.Paquetes;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class PaquetesController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -6265444716269535946L;
	/**
	 * getClass() names the logger after the runtime class, which may be a subclass.
	 */
	final Logger logger = LogManager.getLogger(getClass());

	/**
	 * method to add or save a Paquetes
	 * 
	 * @param paquetes
	 * @param user
	 * @param save
	 * @return boolean with the status of the transaction
	 */
	public boolean addPaquetes(Paquetes paquetes, User user, boolean save) {
		logger.info("addPaquetes");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			if (save) {
				paquetes.setId(UUID.randomUUID().toString());
				paquetes.setCreatedBy(user);
				paquetes.setCreatedOn(new Date());
				session.save(paquetes);
				// Each branch commits before logging, and success is set only after the commit
				// returns, so a failed commit leaves it false.
				transaction.commit();
				logger.info("Paquetes saved " + paquetes.getId());
			} else {
				paquetes.setLastUpdatedBy(user);
				paquetes.setLastUpdatedOn(new Date());
				session.update(paquetes);
				transaction.commit();
				logger.info("Paquetes updated " + paquetes.getId());
			}

			success = true;
		} catch (HibernateException e) {
			logger.error("Paquetes can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addPaquetes() ", e);
			rollback(transaction);
		}

		return success;
	}
	
	/**
	 * method to find a Paquetes by its id
	 * 
	 * @return {@link Paquetes}
	 */
	public Paquetes findPaqueteById(String id) {
		Transaction transaction = null;
		Paquetes result = null;
		try {
			logger.info("Searching all Paquetes..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			
			CriteriaQuery<Paquetes> criteria = builder.createQuery(Paquetes.class);
			Root<Paquetes> root = criteria.from(Paquetes.class);
			
			criteria.where(builder.equal(root.get("id"), id));
			result = session.createQuery(criteria).getSingleResult();			
			logger.info("Paquete : " + result.getNombre() );
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Could not find paquete ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findPaqueteById", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * method to fill a datatable with the Paquetes found by criterias
	 * 
	 * @return list {@link Paquetes}
	 */
	public List<Paquetes> fillAllPaquetes() {
		Transaction transaction = null;
		List<Paquetes> result = null;
		try {
			logger.info("Searching all Paquetes..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			
			CriteriaQuery<Paquetes> criteria = builder.createQuery(Paquetes.class);
			Root<Paquetes> root = criteria.from(Paquetes.class);
			
			criteria.where(builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED));
			criteria.orderBy(builder.asc(root.get("costo")));
			
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of Paquetes found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of Paquetes ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAllPaquetes", e);
			rollback(transaction);
		}
		return result;
	}
	
	/**
	 * method to fill a datatable with the Paquetes found by criterias
	 * 
	 * @return list {@link Paquetes}
	 */
	public List<Paquetes> fillAllPaquetesByMaximosLimites(int noLotes, int noUsuarios, int noProyectos, int noLocasiones) {
		Transaction transaction = null;
		List<Paquetes> result = null;
		try {
			logger.info("Searching all Paquetes..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			
			CriteriaQuery<Paquetes> criteria = builder.createQuery(Paquetes.class);
			Root<Paquetes> root = criteria.from(Paquetes.class);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterioNoLo = builder.greaterThanOrEqualTo(root.get("numeroLotes"), noLotes);
			Predicate criterioNoUs = builder.greaterThanOrEqualTo(root.get("numeroUsuarios"), noUsuarios);
			Predicate criterioNoPro = builder.greaterThanOrEqualTo(root.get("numeroProyectos"), noProyectos);
			Predicate criterioNoLoc = builder.greaterThanOrEqualTo(root.get("numLocaciones"), noLocasiones);
			// One fixed package id is always left out of this result, whatever limits are
			// requested.
			Predicate criterioValDemo = builder.notEqual(root.get("id"), "f6277e17-d1a1-405b-ac40-4475c6ea8034");
			
			criteria.where(builder.and(criterioActivo, criterioNoLo, criterioNoUs, criterioNoPro, criterioNoLoc, criterioValDemo));
			criteria.orderBy(builder.asc(root.get("costo")));
			
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of Paquetes found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of Paquetes ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAllPaquetes", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * method to add or save a LocationPackage
	 * 
	 * @param locationPaquetes
	 * @param user
	 * @param save
	 * @return boolean with the status of the transaction
	 */
	public boolean addLocationPaquetes(LocationPaquetes locationPaquetes, User user, boolean save) {
		logger.info("addLocationPaquetes");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			if (save) {
				locationPaquetes.setId(UUID.randomUUID().toString());
				locationPaquetes.setCreatedBy(user);
				locationPaquetes.setCreatedOn(new Date());
				session.save(locationPaquetes);
				transaction.commit();
				logger.info("Paquetes location saved " + locationPaquetes.getId());
			} else {
				locationPaquetes.setLastUpdatedBy(user);
				locationPaquetes.setLastUpdatedOn(new Date());
				session.update(locationPaquetes);
				transaction.commit();
				logger.info("Paquetes location updated " + locationPaquetes.getId());
			}

			success = true;
		} catch (HibernateException e) {
			logger.error("Paquetes location can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addLocationPaquetes() ", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * method to fill a datatable with the LocationPaquetes of a location
	 * 
	 * @return list
	 */
	public List<LocationPaquetes> fillAllLocationPaquetesByLocation(Location location) {
		Transaction transaction = null;
		List<LocationPaquetes> result = null;
		try {
			logger.info("Searching all Paquetes location..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			
			CriteriaQuery<LocationPaquetes> criteria = builder.createQuery(LocationPaquetes.class);
			Root<LocationPaquetes> root = criteria.from(LocationPaquetes.class);
			
			criteria.where(builder.equal(root.get("location").get("id"), location.getId()));
			criteria.orderBy(builder.desc(root.get("createdOn")));
			
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of Paquetes location found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of Paquetes location ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAllLocationPaquetes", e);
			rollback(transaction);
		}
		return result;
	}
	
	/**
	 * method to fill a datatable with the LocationPaquetes of a location with the given status
	 * 
	 * @return list
	 */
	public List<LocationPaquetes> fillAllLocationPaquetesByLocationAndEstatusActivo(Location location, GenericEnumType estatusActivo) {
		Transaction transaction = null;
		List<LocationPaquetes> result = null;
		try {
			logger.info("Searching all Paquetes location..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			
			CriteriaQuery<LocationPaquetes> criteria = builder.createQuery(LocationPaquetes.class);
			Root<LocationPaquetes> root = criteria.from(LocationPaquetes.class);
			
			Predicate criterio = builder.equal(root.get("location").get("id"), location.getId());
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), estatusActivo);
			
			criteria.where(builder.and(criterio, criterio2));
			criteria.orderBy(builder.asc(root.get("createdOn")));
			
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of Paquetes location found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of Paquetes location ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAllLocationPaquetes", e);
			rollback(transaction);
		}
		return result;
	}
		
}

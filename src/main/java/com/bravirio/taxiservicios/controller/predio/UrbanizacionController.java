/*
 * Manages the urbanizaciones of a predio and reads the urbanizacion detail rows of a lote. Writes
 * are either an insert or an update, chosen by whether the id is null, or a plain update with an
 * audit stamp. Reads list a predio's enabled urbanizaciones, check whether any exist, and list a
 * lote's detail rows, newest first. Each method runs one operation in its own transaction on the
 * current session. On any exception it logs, calls the inherited rollback and returns null or
 * false.
 */
package com.bravirio.taxiservicios.controller.predio;

import com.bravirio.taxiservicios.controller.admin.GenericPersonController;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.predio.DetalleLoteUrbanizacion;
import com.bravirio.taxiservicios.model.predio.Lote;
import com.bravirio.taxiservicios.model.predio.Predio;
import com.bravirio.taxiservicios.model.predio.Urbanizacion;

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

public class UrbanizacionController extends GenericPersonController implements Serializable {

	private static final long serialVersionUID = -6265444716269535946L;

	final Logger logger = LogManager.getLogger(UrbanizacionController.class);

	/**
	 * Changes no status field itself. It stamps the updater and time and writes the object as the
	 * caller left it, so any state change must already be set on it.
	 */
	public boolean disabledUrbanizacion(Urbanizacion urbanizacion, User user) {
		logger.info("disabledUrbanizacion");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			urbanizacion.setLastUpdatedBy(user);
			urbanizacion.setLastUpdatedOn(new Date());
			// update expects the object to carry the id of an existing row. Otherwise Hibernate
			// raises an exception, which is caught, and the method returns false.
			session.update(urbanizacion);
			transaction.commit();
			logger.info("Urbanizacion updated " + urbanizacion.getId());
			success = true;
		} catch (HibernateException e) {
			logger.error("Urbanizacion can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addUrbanizacion() ", e);
			rollback(transaction);
		}
		return success;
	}
	
	public boolean addUrbanizacion(Urbanizacion urbanizacion, User user) {
		logger.info("addUrbanizacion");

		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// A null id means a new record: it gets a random UUID and creation stamps and is
			// inserted. An object that already has an id is updated instead.
			if (urbanizacion.getId() == null) {
				urbanizacion.setId(UUID.randomUUID().toString());
				urbanizacion.setCreatedBy(user);
				urbanizacion.setCreatedOn(new Date());
				session.save(urbanizacion);
				transaction.commit();
				logger.info("Urbanizacion saved " + urbanizacion.getId());
			} else {
				// This path stamps only lastUpdatedBy. lastUpdatedOn keeps whatever value the
				// object already held.
				urbanizacion.setLastUpdatedBy(user);
				session.update(urbanizacion);
				transaction.commit();
				logger.info("Urbanizacion updated " + urbanizacion.getId());
			}
			success = true;

		} catch (HibernateException e) {
			logger.error("Urbanizacion can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addUrbanizacion() ", e);
			rollback(transaction);
		}
		return success;
	}

	public List<Urbanizacion> fillAllUrbanizacionesByPredio(Predio predio) {
		logger.info("Searching all urbanizaciones..");

		List<Urbanizacion> result = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Urbanizacion> criteria = builder.createQuery(Urbanizacion.class);
			Root<Urbanizacion> root = criteria.from(Urbanizacion.class);
			Predicate criteriaPredio = builder.equal(root.get("predio"), predio);
			// Urbanizacion's enabled flag is the attribute activo, not estatusActivo as on
			// manzanas and lotes. Results are newest first by createdOn.
			Predicate criteriaActivo = builder.equal(root.get("activo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(criteriaActivo, criteriaPredio));
			criteria.orderBy(builder.desc(root.get("createdOn")));
			result = session.createQuery(criteria).getResultList();

			logger.info("Total of urbanizaciones found: " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to load urbanizaciones list ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillAllUrbanizacionesByPredio", e);
		}

		return result;
	}

	/**
	 * Counts the enabled urbanizaciones for the predio id and reports whether there is at least
	 * one.
	 */
	public boolean checkIfUrbanizacionExistsByPredio(String idPredio) {
		logger.info("Checking if any urbanizacion exists...");

		boolean exists = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
			Root<Urbanizacion> root = criteria.from(Urbanizacion.class);

			criteria.select(builder.count(root));

			Predicate criteriaPredio = builder.equal(root.get("predio").get("id"), idPredio);
			Predicate criteriaActivo = builder.equal(root.get("activo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(criteriaActivo, criteriaPredio));

			Long count = session.createQuery(criteria).getSingleResult();
			// A count of 3 gives true and 0 gives false. A failed query also leaves false, so it
			// reads the same as none existing.
			exists = count > 0;

			logger.info("Urbanizacion exists: " + exists);
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to check if urbanizacion exists", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method checkIfUrbanizacionExistsByPredio", e);
		}

		return exists;
	}

	/**
	 * Returns all detail rows of the lote with no status filter, newest first. It returns null on
	 * failure and an empty list when none exist.
	 */
	public List<DetalleLoteUrbanizacion> fillAllDetalleLoteUrbanizacionByLote(Lote lote) {
		logger.info("Searching all detalles urbanizaciones..");

		List<DetalleLoteUrbanizacion> result = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<DetalleLoteUrbanizacion> criteria = builder.createQuery(DetalleLoteUrbanizacion.class);
			Root<DetalleLoteUrbanizacion> root = criteria.from(DetalleLoteUrbanizacion.class);
			Predicate criteriaLote = builder.equal(root.get("lote"), lote);

			criteria.where(builder.and(criteriaLote));
			criteria.orderBy(builder.desc(root.get("createdOn")));
			result = session.createQuery(criteria).getResultList();

			logger.info("Total of detalles urbanizaciones found: " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to load detalles urbanizaciones list ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillAllDetalleLoteUrbanizacionByLote", e);
		}
		return result;
	}
}

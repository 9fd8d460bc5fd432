/*
 * Counts, saves and lists DetalleLoteEtapa records, filtering by lote and by the location reached
 * through the lote's manzana and predio. Every method opens a transaction on the session factory's
 * current session, runs one operation and commits. On any exception it logs, rolls back through
 * the inherited helper and returns a default value instead of throwing. Unlike the catalog
 * controllers, the save method chooses insert or update from whether the entity already has an id.
 */
package com.bravirio.taxiservicios.controller.juridicas;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.juridicas.DetalleLoteEtapa;
import com.bravirio.taxiservicios.model.predio.Lote;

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

public class DetalleLoteEtapaController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -559465932081273592L;

	final Logger logger = LogManager.getLogger(DetalleLoteEtapaController.class);

	/**
	 * Contar DetalleLoteEtapa por Lote y Location
	 * 
	 * @param lote
	 */
	public Long contarLoteEtapabyLote(Lote lote, Location location) {
		logger.info("contarLoteEtapa");
		// Starts at zero, so a failed query returns 0, just like a lote with no matching rows.
		Long conteo = 0L;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
			Root<DetalleLoteEtapa> root = criteria.from(DetalleLoteEtapa.class);

			// Selects the count of matching rows rather than the entities, which is why the query
			// type is Long.
			criteria.select(builder.count(root));

			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			// Comparing the lote association with the given entity compares by its identifier.
			Predicate criterio = builder.equal(root.get("lote"), lote);
			// The path lote.manzana.predio.location makes the query join through lote, manzana and
			// predio to reach the location.
			Predicate criterioLocation = builder.equal(root.get("lote").get("manzana").get("predio").get("location"),
					location);
			// All three conditions must hold, so a lote whose predio lies in another location
			// counts 0.
			criteria.where(builder.and(criterio, criterioLocation, criterioActivo));

			conteo = session.createQuery(criteria).getSingleResult();
			transaction.commit();
			logger.info("LoteEtapa encontrados " + conteo);
		} catch (HibernateException e) {
			logger.error("LoteEtapa can not be added ", e);
			super.rollback(transaction);
		} catch (Exception e) {
			logger.error("Method contarLoteEtapa() ", e);
			super.rollback(transaction);
		}
		return conteo;
	}
	
	/**
	 *  Agregar o actualizar DetalleLoteEtapa
	 * @param detalleLoteEtapa
	 * @param user
	 * @return
	 */
	public boolean addDetalleLoteEtapa(DetalleLoteEtapa detalleLoteEtapa, User user) {
		logger.info("addDetalleLoteEtapa");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// A null id means a new record, which gets a random UUID, a creator and a creation
			// time. Otherwise the last updater and update time are stamped. An object the caller
			// gave an id before its first save therefore goes to update, not insert.
			if (detalleLoteEtapa.getId()==null) {
				detalleLoteEtapa.setId(UUID.randomUUID().toString());
				detalleLoteEtapa.setCreatedBy(user);
				detalleLoteEtapa.setCreatedOn(new Date());
				session.save(detalleLoteEtapa);
				// Commit precedes success being set, so a failed commit returns false and triggers
				// the rollback.
				transaction.commit();
				logger.info("DetalleLoteEtapa saved " + detalleLoteEtapa.getId());
			} else {
				detalleLoteEtapa.setLastUpdatedBy(user);
				detalleLoteEtapa.setLastUpdatedOn(new Date());
				session.update(detalleLoteEtapa);
				transaction.commit();
				logger.info("DetalleLoteEtapa updated " + detalleLoteEtapa.getId());

			}
			success = true;
		} catch (HibernateException e) {
			logger.error("DetalleLoteEtapa can not be added ", e);
			super.rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addDetalleLoteEtapa() ", e);
			super.rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Llenar la DetalleLoteEtapa para mostrar en el DataTable
	 * 
	 * @param location
	 * @return
	 */
	public List<DetalleLoteEtapa> fillDetalleLoteEtapaDatatable(Location location) {
		Transaction transaction = null;
		List<DetalleLoteEtapa> result = null;
		try {
			logger.info("Searching all DetalleLoteEtapa..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<DetalleLoteEtapa> criteria = builder.createQuery(DetalleLoteEtapa.class);
			Root<DetalleLoteEtapa> root = criteria.from(DetalleLoteEtapa.class);

			// Keeps only ENABLED rows whose lote lies, through manzana and predio, in the given
			// location.
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterioPredioLocation = builder
					.equal(root.get("lote").get("manzana").get("predio").get("location"), location);

			criteria.where(builder.and(criterioPredioLocation, criterioActivo));

			// Oldest first, by creation time.
			criteria.orderBy(builder.asc(root.get("createdOn")));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of DetalleLoteEtapa found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of DetalleLoteEtapa ", e);
			super.rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillDetalleLoteEtapa of location", e);
			super.rollback(transaction);
		}
		return result;
	}
	
	/**
	 * Regresar la relacion de lote por todas sus etapas jurídicas
	 * 
	 * @param lote
	 * @return
	 */
	public List<DetalleLoteEtapa> fillDetalleLoteEtapaByLote(Lote lote) {
		Transaction transaction = null;
		List<DetalleLoteEtapa> result = null;
		try {
			logger.info("Searching all DetalleLoteEtapa..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<DetalleLoteEtapa> criteria = builder.createQuery(DetalleLoteEtapa.class);
			Root<DetalleLoteEtapa> root = criteria.from(DetalleLoteEtapa.class);

			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterioLote = builder
					.equal(root.get("lote"), lote);

			criteria.where(builder.and(criterioLote, criterioActivo));

			// Newest first, unlike the location list, so the most recently created record for the
			// lote comes first.
			criteria.orderBy(builder.desc(root.get("createdOn")));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of DetalleLoteEtapa found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of DetalleLoteEtapa ", e);
			super.rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillDetalleLoteEtapa of location", e);
			super.rollback(transaction);
		}
		// null on failure, and an empty list when the lote has no enabled rows.
		return result;
	}
}

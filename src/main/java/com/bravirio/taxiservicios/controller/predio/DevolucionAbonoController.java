/*
 * Saves or updates four kinds of records through Hibernate, and runs criteria queries that return
 * enabled records filtered by location, lot or request status. Every public method works on its
 * own: it takes the session bound to the current context, begins its own transaction, does one
 * save, update or query, and commits. On any exception it logs the error, calls the inherited
 * rollback, and reports failure to the caller. Add methods report failure by returning false and
 * query methods by returning null. The only state the methods share is the logger, so no call
 * order is needed, but callers choose insert or update through the isNew flag.
 */
package com.bravirio.taxiservicios.controller.predio;

import com.bravirio.taxiservicios.controller.admin.GenericPersonController;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EstatusSolicitud;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.predio.AbonoLote;
import com.bravirio.taxiservicios.model.predio.DevolucionAbono;
import com.bravirio.taxiservicios.model.predio.DevolucionAbonoEntrada;
import com.bravirio.taxiservicios.model.predio.FoliosCancelados;
import com.bravirio.taxiservicios.model.predio.Lote;
import com.bravirio.taxiservicios.model.predio.SolicitudDevolucionAbono;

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

/**
 * Clase que guarda y consulta solicitudes de devolucion abono, devoluciones y folios cancelados.
 */
public class DevolucionAbonoController extends GenericPersonController implements Serializable{
	private static final long serialVersionUID = -6265444716269535946L;
	/**
	 * Instance logger named after the runtime class, so a subclass logs under its own name. Every
	 * method logs an info line on entry and an error with the stack trace on failure.
	 */
	final Logger logger = LogManager.getLogger(this.getClass().getName());
	
	//Solicitud devolucion abono --------------------------------------------------------------------------------------------------------
	public boolean addSolicitudDevolucionAbono(SolicitudDevolucionAbono newSolicitudDevolucion, User user, boolean isNew) {
		// Saves a new request or updates an existing one, choosing by the isNew flag and not by
		// whether the entity already has an id. Returns true only after the commit has gone
		// through, and false after any exception. Unlike the other add methods here, a new request
		// gets only creation stamps, and its last-updated fields stay as the caller set them.
		logger.info("addSolicitudDevolucionAbono");
		boolean success = false;
		// Declared outside the try so both catch blocks can pass it to rollback. It is still null
		// if getting the session or beginning the transaction throws.
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			if(isNew) {
				// A random UUID string is assigned before save, so any id the caller put on the
				// object is overwritten and the new row gets a fresh key.
				newSolicitudDevolucion.setId(UUID.randomUUID().toString());
				newSolicitudDevolucion.setCreatedBy(user);
				newSolicitudDevolucion.setCreatedOn(new Date());
				
				session.save(newSolicitudDevolucion);
				// Commit runs inside the branch before the log line, so the logged id belongs to a
				// committed row. If commit throws, control jumps to a catch and success stays
				// false.
				transaction.commit();
				logger.info("Solicitud devolucion abono saved " + newSolicitudDevolucion.getId());
			}else {
				// The update path expects the object to carry the id of a stored row. Only the
				// last-updated user and time are stamped, and creation fields are sent as they
				// are.
				newSolicitudDevolucion.setLastUpdatedBy(user);
				newSolicitudDevolucion.setLastUpdatedOn(new Date());
				
				session.update(newSolicitudDevolucion);
				transaction.commit();
				logger.info("Solicitud devolucion abono updated " +  newSolicitudDevolucion.getId());
			}
			
			// Reached only when the save or update and the commit both completed without throwing.
			success = true;
		}catch(HibernateException he) {
			logger.error("Solicitud devolucion abono can not be added ", he);
			// The exception is swallowed after logging, so the caller sees only the false result.
			rollback(transaction);
		}catch(Exception e) {
			logger.error("Method addSolicitudDevolucionAbono() ", e);
			rollback(transaction);
		}
		
		return success;
	}
	
	//Devolucion abono --------------------------------------------------------------------------------------------------------
	public boolean addDevolucionAbono(DevolucionAbono newDevolucionAbono, User user, boolean isNew) {
		// Same save-or-update flow as the request method, but a new refund also gets its
		// last-updated user and time set to the creator and the current moment. These come from a
		// separate Date created right after the creation one.
		logger.info("addDevolucionAbono");
		boolean success = false;
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			if(isNew) {
				newDevolucionAbono.setId(UUID.randomUUID().toString());
				newDevolucionAbono.setCreatedBy(user);
				newDevolucionAbono.setCreatedOn(new Date());
				newDevolucionAbono.setLastUpdatedBy(user);
				newDevolucionAbono.setLastUpdatedOn(new Date());
				
				session.save(newDevolucionAbono);
				transaction.commit();
				logger.info("Devolucion abono saved " + newDevolucionAbono.getId());
			}else {
				newDevolucionAbono.setLastUpdatedBy(user);
				newDevolucionAbono.setLastUpdatedOn(new Date());
				
				// The update is written to the database only by the commit on the next line, so an
				// error from the write can surface at that commit.
				session.update(newDevolucionAbono);
				transaction.commit();
				logger.info("Devolucion abono updated " +  newDevolucionAbono.getId());
			}
			
			success = true;
		}catch(HibernateException he) {
			logger.error("Devolucion abono can not be added ", he);
			rollback(transaction);
		}catch(Exception e) {
			logger.error("Method addDevolucionAbono() ", e);
			rollback(transaction);
		}
		
		return success;
	}
	
	public boolean addDevolucionAbonoEntrada(DevolucionAbonoEntrada newDevolucionAbonoEntrada, User user, boolean isNew) {
		// Same pattern for entry records. The returned flag is the only failure signal, since both
		// HibernateException and any other exception are logged and rolled back here.
		logger.info("addDevolucionAbonoEntrada");
		boolean success = false;
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			if(isNew) {
				newDevolucionAbonoEntrada.setId(UUID.randomUUID().toString());
				newDevolucionAbonoEntrada.setCreatedBy(user);
				newDevolucionAbonoEntrada.setCreatedOn(new Date());
				newDevolucionAbonoEntrada.setLastUpdatedBy(user);
				newDevolucionAbonoEntrada.setLastUpdatedOn(new Date());
				
				session.save(newDevolucionAbonoEntrada);
				transaction.commit();
				logger.info("Devolucion abono entrada saved " + newDevolucionAbonoEntrada.getId());
			}else {
				newDevolucionAbonoEntrada.setLastUpdatedBy(user);
				newDevolucionAbonoEntrada.setLastUpdatedOn(new Date());
				
				session.update(newDevolucionAbonoEntrada);
				transaction.commit();
				logger.info("Devolucion abono entrada updated " +  newDevolucionAbonoEntrada.getId());
			}
			
			success = true;
		}catch(HibernateException he) {
			logger.error("Devolucion abono entrada can not be added ", he);
			rollback(transaction);
		}catch(Exception e) {
			logger.error("Method addDevolucionAbonoEntrada() ", e);
			rollback(transaction);
		}
		
		return success;
	}
	
	/**
	 * Returns the enabled requests for one location, newest first. Returns null when building the
	 * query, running it or committing fails, so callers must tell null (error) apart from an empty
	 * list (no matches).
	 */
	public List<SolicitudDevolucionAbono> fillAllSolicitudDevolucionAbonoByLocation(Location location){
		logger.info("Searching all solicitud devolucion abono..");
		List<SolicitudDevolucionAbono> solicitudDevolucionAbonoList = null;
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<SolicitudDevolucionAbono> criteria = builder.createQuery(SolicitudDevolucionAbono.class);
			Root<SolicitudDevolucionAbono> root = criteria.from(SolicitudDevolucionAbono.class);
			
			// Only rows whose estatusActivo equals ENABLED are returned. Every query in this class
			// applies this same filter.
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			// Comparing the location association with an entity makes the query match on that
			// entity's identifier, so the argument needs its id set.
			Predicate criterioLocation = builder.equal(root.get("location"), location);
			
			criteria.where(builder.and(criterioActivo, criterioLocation));
			// Descending createdOn puts the latest first. Requests made at 09:00, 11:00 and 10:00
			// come back as 11:00, 10:00, 09:00.
			criteria.orderBy(builder.desc(root.get("createdOn")));
			
			solicitudDevolucionAbonoList = session.createQuery(criteria).getResultList();
			// If the result were null, the log message shows -1 in place of a size.
			logger.info("Total of solicitud devolucion abono found: " + (null == solicitudDevolucionAbonoList ? -1 : solicitudDevolucionAbonoList.size()));
			
			// The read-only query still commits, which ends the transaction opened above before
			// the list is returned.
			transaction.commit();
		}catch(HibernateException he) {
			rollback(transaction);
			logger.error("Unable to load solicitud devolucion abono list ", he);
		} catch(Exception e) {
			rollback(transaction);
			logger.error("Method fillAllSolicitudDevolucionAbono", e);
		}
		
		return solicitudDevolucionAbonoList;
	}
	
	
	/**
	 * Adds the request status to the location filter. The three predicates are joined with AND, so
	 * a row must be enabled, belong to the location and have exactly the given status.
	 */
	public List<SolicitudDevolucionAbono> fillAllSolicitudDevolucionAbonoByLocationAndEstatus(Location location, EstatusSolicitud estatusSolicitud){
		logger.info("Searching all solicitud devolucion abono..");
		List<SolicitudDevolucionAbono> solicitudDevolucionAbonoListByError = null;
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<SolicitudDevolucionAbono> criteria = builder.createQuery(SolicitudDevolucionAbono.class);
			Root<SolicitudDevolucionAbono> root = criteria.from(SolicitudDevolucionAbono.class);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterioLocation = builder.equal(root.get("location"), location);
			Predicate criterioEstatus = builder.equal(root.get("estatusSolicitud"), estatusSolicitud);
			
			// builder.and accepts any number of predicates. Adding a condition means creating it
			// above and listing it here.
			criteria.where(builder.and(criterioActivo, criterioLocation, criterioEstatus));
			criteria.orderBy(builder.desc(root.get("createdOn")));
			
			solicitudDevolucionAbonoListByError = session.createQuery(criteria).getResultList();
			logger.info("Total of solicitud devolucion abono found: " + (null == solicitudDevolucionAbonoListByError ? -1 : solicitudDevolucionAbonoListByError.size()));
			transaction.commit();
		}catch(HibernateException he) {
			rollback(transaction);
			logger.error("Unable to load solicitud devolucion abono list ", he);
		} catch(Exception e) {
			rollback(transaction);
			logger.error("Method fillAllSolicitudDevolucionAbono", e);
		}
		
		return solicitudDevolucionAbonoListByError;
	}
	
	/**
	 * Filters by lot through the path abonoLote, then lote, then id. This path reaches across two
	 * associations, so a request with no abonoLote link cannot match the lot id.
	 */
	public List<SolicitudDevolucionAbono> fillAllSolicitudDevolucionAbonoByLoteAndEstatus(Lote lote, EstatusSolicitud estatusSolicitud){
		logger.info("Searching all solicitud devolucion abono..");
		List<SolicitudDevolucionAbono> solicitudDevolucionAbonoList = null;
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<SolicitudDevolucionAbono> criteria = builder.createQuery(SolicitudDevolucionAbono.class);
			Root<SolicitudDevolucionAbono> root = criteria.from(SolicitudDevolucionAbono.class);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			// lote.getId() is called while the query is being built, so a null lote throws before
			// any SQL runs. The general catch then rolls back and the method returns null.
			Predicate criterioLote = builder.equal(root.get("abonoLote").get("lote").get("id"), lote.getId());
			Predicate criterioEstatus = builder.equal(root.get("estatusSolicitud"), estatusSolicitud);
			
			criteria.where(builder.and(criterioActivo, criterioLote, criterioEstatus));
			criteria.orderBy(builder.desc(root.get("createdOn")));
			
			// Ordering and the enabled filter are the same as in the location queries. Only the
			// way the lot is matched differs.
			solicitudDevolucionAbonoList = session.createQuery(criteria).getResultList();
			logger.info("Total of solicitud devolucion abono found: " + (null == solicitudDevolucionAbonoList ? -1 : solicitudDevolucionAbonoList.size()));
			transaction.commit();
		}catch(HibernateException he) {
			rollback(transaction);
			logger.error("Unable to load solicitud devolucion abono list ", he);
		} catch(Exception e) {
			rollback(transaction);
			logger.error("Method fillAllSolicitudDevolucionAbono", e);
		}
		
		return solicitudDevolucionAbonoList;
	}
	
	/**
	 * Strictest request query: the enabled flag, the location, the abonoLote and the status must
	 * all match. Here the abonoLote link is compared as a whole entity, not through the nested id
	 * path used in the lot query above.
	 */
	public List<SolicitudDevolucionAbono> fillAllSolicitudDevolucionAbonoByLocationAndAbonoLoteAndEstatusSolicitud(Location location, AbonoLote abonoLote, EstatusSolicitud estatusSolicitud){
		logger.info("Searching all solicitud devolucion abono..");
		List<SolicitudDevolucionAbono> solicitudDevolucionAbonoList = null;
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<SolicitudDevolucionAbono> criteria = builder.createQuery(SolicitudDevolucionAbono.class);
			Root<SolicitudDevolucionAbono> root = criteria.from(SolicitudDevolucionAbono.class);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterioLocation = builder.equal(root.get("location"), location);
			// Passing an AbonoLote entity matches on its identifier, so two different objects with
			// the same id select the same rows.
			Predicate criterioAbonoLote = builder.equal(root.get("abonoLote"), abonoLote);
			Predicate criterioEstatusSolicitud = builder.equal(root.get("estatusSolicitud"), estatusSolicitud);
			
			criteria.where(builder.and(criterioActivo, criterioLocation, criterioAbonoLote, criterioEstatusSolicitud));
			criteria.orderBy(builder.desc(root.get("createdOn")));
			
			solicitudDevolucionAbonoList = session.createQuery(criteria).getResultList();
			logger.info("Total of solicitud devolucion abono found: " + (null == solicitudDevolucionAbonoList ? -1 : solicitudDevolucionAbonoList.size()));
			transaction.commit();
		}catch(HibernateException he) {
			rollback(transaction);
			logger.error("Unable to load solicitud devolucion abono list ", he);
		} catch(Exception e) {
			rollback(transaction);
			logger.error("Method fillAllSolicitudDevolucionAbono", e);
		}
		
		return solicitudDevolucionAbonoList;
	}
	
	/**
	 * Same enabled-and-location query as for requests, but over refund records, newest first.
	 * Returns null on failure.
	 */
	public List<DevolucionAbono> fillAllDevolucionAbonoByLocation(Location location){
		logger.info("Searching all devolucion abono..");
		List<DevolucionAbono> devolucionAbonoList = null;
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<DevolucionAbono> criteria = builder.createQuery(DevolucionAbono.class);
			Root<DevolucionAbono> root = criteria.from(DevolucionAbono.class);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterioLocation = builder.equal(root.get("location"), location);
			
			criteria.where(builder.and(criterioActivo, criterioLocation));
			criteria.orderBy(builder.desc(root.get("createdOn")));
			
			// Both associations are compared inside the same open transaction, so lazy fields of
			// the returned entities are loaded only while it is active unless the mapping fetches
			// them eagerly.
			devolucionAbonoList = session.createQuery(criteria).getResultList();
			logger.info("Total of devolucion abono found: " + (null == devolucionAbonoList ? -1 : devolucionAbonoList.size()));
			
			transaction.commit();
		}catch(HibernateException he) {
			rollback(transaction);
			logger.error("Unable to load devolucion abono list ", he);
		} catch(Exception e) {
			rollback(transaction);
			logger.error("Method fillAllDevolucionAbonoByLocation", e);
		}
		
		return devolucionAbonoList;
	}
	
	/**
	 * Saves or updates a cancelled-folio record with the same UUID assignment and audit stamping
	 * as the refund methods. It returns true only after a successful commit.
	 */
	public boolean addFoliosCancelados(FoliosCancelados newFoliosCancelado, User user, boolean isNew) {
		logger.info("addFoliosCancelados");
		boolean success = false;
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			if(isNew) {
				newFoliosCancelado.setId(UUID.randomUUID().toString());
				newFoliosCancelado.setCreatedBy(user);
				newFoliosCancelado.setCreatedOn(new Date());
				newFoliosCancelado.setLastUpdatedBy(user);
				newFoliosCancelado.setLastUpdatedOn(new Date());
				
				// save schedules the insert, and the commit on the next line writes it. An error
				// such as a duplicate key therefore tends to appear at commit, and the
				// HibernateException branch below handles it.
				session.save(newFoliosCancelado);
				transaction.commit();
				logger.info("Folios cancelado saved " + newFoliosCancelado.getId());
			}else {
				newFoliosCancelado.setLastUpdatedBy(user);
				newFoliosCancelado.setLastUpdatedOn(new Date());
				
				session.update(newFoliosCancelado);
				transaction.commit();
				logger.info("Folios cancelado updated " +  newFoliosCancelado.getId());
			}
			
			// The flag is set only after the commit in whichever branch ran, so false means
			// nothing from this call was kept.
			success = true;
		}catch(HibernateException he) {
			logger.error("Devolucion abono can not be added ", he);
			rollback(transaction);
		}catch(Exception e) {
			logger.error("Method addFoliosCancelados() ", e);
			// The generic branch catches anything else, for example a runtime error from a setter
			// on the entity, and rolls back the same way.
			rollback(transaction);
		}
		
		return success;
	}
}

/*
 * Stores and reads AbonoLote payment records and related entities through Hibernate sessions bound
 * to the current context. Every method gets the current session from HibernateUtil, begins a
 * transaction, runs one save, update, delete or JPA Criteria query, and commits. On any exception
 * it calls the inherited rollback(tx) and logs the error. Write methods report the outcome as a
 * boolean, while query methods return the list or single object, or null when anything threw, so
 * callers must tell null (failure) apart from an empty list (no matches). Date-range queries
 * convert each java.util.Date bound to a LocalDate in the JVM default zone, compare inclusively by
 * day, and reach location and predio by walking the lote, manzana and predio associations.
 */
package com.bravirio.taxiservicios.controller.predio;

import com.bravirio.taxiservicios.controller.admin.GenericPersonController;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.ContactNumber;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PhoneType;
import com.bravirio.taxiservicios.model.enums.TipoAbono;
import com.bravirio.taxiservicios.model.predio.AbonoLote;
import com.bravirio.taxiservicios.model.predio.AbonoLoteDetalle;
import com.bravirio.taxiservicios.model.predio.AbonoLoteView;
import com.bravirio.taxiservicios.model.predio.FoliosCancelados;
import com.bravirio.taxiservicios.model.predio.Lote;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Holds no state besides the logger, so its methods are independent and can be called in any
 * order. Each method opens and closes its own transaction rather than joining a caller's. The
 * rollback(tx) used in every catch block is not declared in this class, so it comes from
 * GenericPersonController.
 */
public class AbonoLoteController extends GenericPersonController implements Serializable {

	/**
	 * Fixed serialization version for this Serializable controller; changing it makes previously
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -6265444716269535946L;
	final Logger logger = LogManager.getLogger(PredioController.class);
	
	
	
	/**
	 * Inserts a new AbonoLote, stamping the given user and the current time as creator before save
	 * so both values are part of the insert. Returns true only when commit returns normally. Any
	 * exception yields false after rollback, including one thrown before beginTransaction, in
	 * which case tx is still null when rollback is called.
	 */
	public boolean addAbonoLote(AbonoLote _abonoLote,User _user) {
		logger.info("addAbonoLote"); 
		boolean result = false;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			_abonoLote.setCreatedBy(_user); 
			_abonoLote.setCreatedOn(new Date());
			// save only schedules the insert in the session; constraint problems may not show
			// until tx.commit() flushes, and that path also lands in the catch blocks below.
			session.save(_abonoLote);
			tx.commit();
			// Set only after commit, so true means the commit completed without throwing.
			result = true;
		} catch (HibernateException e) {
			logger.error("Abono Lote can not be added ", e);
			result = false;
			rollback(tx);
		} catch (Exception e) {
			logger.error("Method addAbonoLote() ", e);
			result = false;
			rollback(tx);
		}
		return result;
	}
	
	/**
	 * Reattaches and updates an existing AbonoLote, stamping the given user and current time as
	 * last updater first. The lastUpdatedOn written here is the column the AbonoLote date-range
	 * queries below filter and sort on. As a result, every update through this method moves the
	 * record into the range of the day it was made.
	 */
	public boolean updateAbonoLote(AbonoLote _abonoLote,User _user) {
		logger.info("updateAbonoLote"); 
		boolean result = false;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction(); 
			_abonoLote.setLastUpdatedBy(_user); 
			_abonoLote.setLastUpdatedOn(new Date());
			// session.update throws NonUniqueObjectException if a different instance with the same
			// id is already in this session; that is a HibernateException and yields false after
			// rollback.
			session.update(_abonoLote); 
			tx.commit();
			result = true;
		} catch (HibernateException e) {
			logger.error("Abono Lote can not be updated ", e);
			result = false;
			rollback(tx);
		} catch (Exception e) {
			logger.error("Method updateAbonoLote() ", e);
			result = false;
			rollback(tx);
		}
		return result;
	}
	
	/**
	 * Same flow as updateAbonoLote but leaves lastUpdatedBy and lastUpdatedOn untouched. The
	 * record therefore keeps its previous position in every lastUpdatedOn-based range query and
	 * ordering below.
	 */
	public boolean updateAbonoLote2(AbonoLote _abonoLote,User _user) {
		logger.info("updateAbonoLote2"); 
		boolean result = false;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction(); 
			session.update(_abonoLote); 
			tx.commit();
			result = true;
		} catch (HibernateException e) {
			logger.error("Abono Lote can not be updated ", e);
			result = false;
			rollback(tx);
		} catch (Exception e) {
			logger.error("Method updateAbonoLote2() ", e);
			result = false;
			rollback(tx);
		}
		return result;
	}
	
	/**
	 * Removes the AbonoLote row from the table inside its own transaction. This differs from
	 * records whose estatusActivo is not ENABLED, which the queries below skip but which remain
	 * stored. Returns false after rollback on any failure.
	 */
	public boolean deleteAbonoLote(AbonoLote _abonoLote) {
		logger.info("deleteAbonoLote"); 
		boolean result = false;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			session.delete(_abonoLote);
			tx.commit();
			result = true;
		} catch (HibernateException e) {
			logger.error("Abono Lote could not be delete", e);
			result = false;
			rollback(tx);
		} catch (Exception e) {
			logger.error("Method deleteAbonoLote() ", e);
			result = false;
			rollback(tx);
		}
		return result;
	} 
	
	/**
	 * Returns active AbonoLote rows whose predio belongs to the given location and whose
	 * lastUpdatedOn day lies within fechaInicio to fechaFin, both inclusive, earliest update
	 * first. A null date makes toInstant throw inside the try, so the method then returns null
	 * rather than propagating the exception.
	 */
	public List<AbonoLote> buscarAbonoLotePorRangoFechas (Date fechaInicio,Date fechaFin, Location foranea){
		logger.info("buscarAbonoLotePorRangoFechas");
		List<AbonoLote> _result = null;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder criteriaBuilder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteriaQuery = criteriaBuilder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteriaQuery.from(AbonoLote.class);
			// The time of day is dropped through the default zone. For example, a fechaFin at
			// 00:00 and one at 23:59 on the same day both become that day, so the upper bound
			// always covers the whole end day.
			LocalDate fechaInicioLocal = fechaInicio.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate fechaFinLocal = fechaFin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			 
			
            // Compares the location association as an entity, which Hibernate matches by its
            // identifier; the View queries further down compare location.id against
            // foranea.getId() instead.
            Predicate criterioLocation = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("location"), foranea);
            // as(LocalDate.class) makes the stored timestamp compare as a date. Together with the
            // inclusive bounds, a range whose start and end fall on the same date returns
            // everything updated on that day.
            Predicate criterioInicio = criteriaBuilder.greaterThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), fechaInicioLocal);
            Predicate criterioFin = criteriaBuilder.lessThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), fechaFinLocal);
            // Rows whose estatusActivo is anything other than ENABLED are excluded, so disabled
            // abonos never appear in this result.
            Predicate criterioActivo = criteriaBuilder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

            criteriaQuery.where(criteriaBuilder.and(criterioLocation,criterioInicio,criterioFin,criterioActivo));
            
            // Sorts on the full timestamp, not the truncated date, so rows from the same day keep
            // their time-of-day order.
            criteriaQuery.orderBy(criteriaBuilder.asc(root.get("lastUpdatedOn")));
			
			// getResultList gives an empty list, not null, when nothing matches; null reaches the
			// caller only through the catch blocks.
			_result = session.createQuery(criteriaQuery).getResultList();
			
			tx.commit();
			
			// Runs after commit on the already-loaded list; if the query had failed, control would
			// have jumped to a catch before reaching this line.
			logger.info("Total AbonoLote son: "+_result.size());
		} catch (HibernateException e) {
			rollback(tx);
			logger.error("No se pudo encontrar los AbonoLote", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("Method AbonoLote", e);
		}
		return _result;
	}
	/**
	 * Detail-level counterpart of buscarAbonoLotePorRangoFechas that reaches the location through
	 * each detail's abonoLote. It filters and orders by the detail's own createdOn instead of the
	 * parent's lastUpdatedOn. A detail created inside the range is therefore returned even when
	 * its parent was last updated outside it, and the reverse also holds. Only the detail's
	 * estatusActivo is checked, not the parent's.
	 */
	public List<AbonoLoteDetalle> buscarAbonoLoteDetallePorRangoFechas (Date fechaInicio,Date fechaFin, Location foranea){
		logger.info("buscarAbonoLotePorRangoFechas");
		List<AbonoLoteDetalle> _result = null;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder criteriaBuilder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteDetalle> criteriaQuery = criteriaBuilder.createQuery(AbonoLoteDetalle.class);
			Root<AbonoLoteDetalle> root = criteriaQuery.from(AbonoLoteDetalle.class);
			LocalDate fechaInicioLocal = fechaInicio.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate fechaFinLocal = fechaFin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			 
			
            Predicate criterioLocation = criteriaBuilder.equal(root.get("abonoLote").get("lote").get("manzana").get("predio").get("location"), foranea);
            Predicate criterioInicio = criteriaBuilder.greaterThanOrEqualTo(root.get("createdOn").as(LocalDate.class), fechaInicioLocal);
            Predicate criterioFin = criteriaBuilder.lessThanOrEqualTo(root.get("createdOn").as(LocalDate.class), fechaFinLocal);
            Predicate criterioActivo = criteriaBuilder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

            criteriaQuery.where(criteriaBuilder.and(criterioLocation,criterioInicio,criterioFin,criterioActivo));
            
            criteriaQuery.orderBy(criteriaBuilder.asc(root.get("createdOn")));
			
			_result = session.createQuery(criteriaQuery).getResultList();
			
			tx.commit();
			
			logger.info("Total AbonoLote son: "+_result.size());
		} catch (HibernateException e) {
			rollback(tx);
			logger.error("No se pudo encontrar los AbonoLote", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("Method AbonoLote", e);
		}
		return _result;
	}
	/**
	 * Reads AbonoLoteView rows for one location whose lastUpdatedOn day is in range. Unlike the
	 * entity queries, it has no estatusActivo filter and no ORDER BY, so rows of every status come
	 * back in whatever order the database yields.
	 */
	public List<AbonoLoteView> buscarAbonoLoteViewPorRangoFechas (Date fechaInicio,Date fechaFin, Location foranea){
		logger.info("buscarAbonoLoteViewPorRangoFechas");
		List<AbonoLoteView> _result = null;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder criteriaBuilder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteView> criteriaQuery = criteriaBuilder.createQuery(AbonoLoteView.class);
			Root<AbonoLoteView> root = criteriaQuery.from(AbonoLoteView.class);
			LocalDate fechaInicioLocal = fechaInicio.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate fechaFinLocal = fechaFin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			 
			
            // Matches by location id taken from foranea.getId(), so a null foranea throws here and
            // the generic catch turns that into a null result.
            Predicate criterioLocation = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("location").get("id"), foranea.getId());
            Predicate criterioInicio = criteriaBuilder.greaterThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), fechaInicioLocal);
            Predicate criterioFin = criteriaBuilder.lessThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), fechaFinLocal);
          

            criteriaQuery.where(criteriaBuilder.and(criterioLocation,criterioInicio,criterioFin));
             
			
			_result = session.createQuery(criteriaQuery).getResultList();
			
			tx.commit();
			
			logger.info("Total AbonoLoteView son: "+_result.size());
		} catch (HibernateException e) {
			rollback(tx);
			logger.error("No se pudo encontrar los AbonoLoteView", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("Method buscarAbonoLoteViewPorRangoFechas", e);
		}
		return _result;
	}
	

	/**
	 * Same as buscarAbonoLoteViewPorRangoFechas, but the day range applies to fechaAPagar,
	 * selecting rows by when payment falls due rather than when the record last changed.
	 */
	public List<AbonoLoteView> buscarAbonoLoteViewPorfechaAPagarRangoFechas (Date fechaInicio,Date fechaFin, Location foranea){
		logger.info("buscarAbonoLoteViewPorfechaAPagarRangoFechas");
		List<AbonoLoteView> _result = null;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder criteriaBuilder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteView> criteriaQuery = criteriaBuilder.createQuery(AbonoLoteView.class);
			Root<AbonoLoteView> root = criteriaQuery.from(AbonoLoteView.class);
			LocalDate fechaInicioLocal = fechaInicio.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate fechaFinLocal = fechaFin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			 
			
            Predicate criterioLocation = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("location").get("id"), foranea.getId());
            // fechaAPagar is compared as a LocalDate like the timestamps above. For example, with
            // fechaInicio on the first and fechaFin on the last day of a month, every view row due
            // in that month matches.
            Predicate criterioInicio = criteriaBuilder.greaterThanOrEqualTo(root.get("fechaAPagar").as(LocalDate.class), fechaInicioLocal);
            Predicate criterioFin = criteriaBuilder.lessThanOrEqualTo(root.get("fechaAPagar").as(LocalDate.class), fechaFinLocal);
          

            criteriaQuery.where(criteriaBuilder.and(criterioLocation,criterioInicio,criterioFin));
             
			
			_result = session.createQuery(criteriaQuery).getResultList();
			
			tx.commit();
			
			logger.info("Total AbonoLoteView son: "+_result.size());
		} catch (HibernateException e) {
			rollback(tx);
			logger.error("No se pudo encontrar los AbonoLoteView", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("Method buscarAbonoLoteViewPorfechaAPagarRangoFechas", e);
		}
		return _result;
	} 
	
	
	/**
	 * Narrows buscarAbonoLotePorRangoFechas to one predio, matched by its id against the String
	 * idPredio. Both the location and the predio conditions must hold, so a predio id belonging to
	 * a different location yields an empty list.
	 */
	public List<AbonoLote> buscarAbonoLotePorRangoFechasAndPredio (Date fechaInicio,Date fechaFin, Location foranea, String idPredio){
		logger.info("buscarAbonoLotePorRangoFechas");
		List<AbonoLote> _result = null;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder criteriaBuilder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteriaQuery = criteriaBuilder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteriaQuery.from(AbonoLote.class);
			LocalDate fechaInicioLocal = fechaInicio.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate fechaFinLocal = fechaFin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			 
			
            Predicate criterioLocation = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("location"), foranea);
            Predicate criterioTipoPredio = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("id"), idPredio);
            Predicate criterioInicio = criteriaBuilder.greaterThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), fechaInicioLocal);
            Predicate criterioFin = criteriaBuilder.lessThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), fechaFinLocal);
            Predicate criterioActivo = criteriaBuilder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

            // The order of predicates inside and() does not change which rows match; all five
            // conditions must hold together.
            criteriaQuery.where(criteriaBuilder.and(criterioLocation,criterioInicio,criterioFin,criterioActivo,criterioTipoPredio));
            
            criteriaQuery.orderBy(criteriaBuilder.asc(root.get("lastUpdatedOn")));
			
			_result = session.createQuery(criteriaQuery).getResultList();
			
			tx.commit();
			
			logger.info("Total AbonoLote son: "+_result.size());
		} catch (HibernateException e) {
			rollback(tx);
			logger.error("No se pudo encontrar los AbonoLote", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("Method AbonoLote", e);
		}
		return _result;
	} 
	
	/**
	 * Detail counterpart of buscarAbonoLotePorRangoFechasAndPredio that reaches both location and
	 * predio through abonoLote. The range and the ordering use the detail's createdOn.
	 */
	public List<AbonoLoteDetalle> buscarAbonoLoteDetallePorRangoFechasAndPredio (Date fechaInicio,Date fechaFin, Location foranea, String idPredio){
		logger.info("buscarAbonoLoteDetallePorRangoFechasAndPredio");
		List<AbonoLoteDetalle> _result = null;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder criteriaBuilder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteDetalle> criteriaQuery = criteriaBuilder.createQuery(AbonoLoteDetalle.class);
			Root<AbonoLoteDetalle> root = criteriaQuery.from(AbonoLoteDetalle.class);
			LocalDate fechaInicioLocal = fechaInicio.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate fechaFinLocal = fechaFin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			 
			
            Predicate criterioLocation = criteriaBuilder.equal(root.get("abonoLote").get("lote").get("manzana").get("predio").get("location"), foranea);
            Predicate criterioTipoPredio = criteriaBuilder.equal(root.get("abonoLote").get("lote").get("manzana").get("predio").get("id"), idPredio);
            Predicate criterioInicio = criteriaBuilder.greaterThanOrEqualTo(root.get("createdOn").as(LocalDate.class), fechaInicioLocal);
            Predicate criterioFin = criteriaBuilder.lessThanOrEqualTo(root.get("createdOn").as(LocalDate.class), fechaFinLocal);
            Predicate criterioActivo = criteriaBuilder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

            criteriaQuery.where(criteriaBuilder.and(criterioLocation,criterioInicio,criterioFin,criterioActivo,criterioTipoPredio));
            
            criteriaQuery.orderBy(criteriaBuilder.asc(root.get("createdOn")));
			
			_result = session.createQuery(criteriaQuery).getResultList();
			
			tx.commit();
			
			logger.info("Total AbonoLoteDetalle son: "+_result.size());
		} catch (HibernateException e) {
			rollback(tx);
			logger.error("No se pudo encontrar los AbonoLoteDetalle", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("Method AbonoLoteDetalle", e);
		}
		return _result;
	} 
	
	/**
	 * Lists the ENABLED detail rows of one AbonoLote, oldest createdOn first. It matches
	 * abonoLote.id against abono.getId(), so the argument only needs its id populated. A null
	 * abono makes getId throw, and the method then returns null.
	 */
	public List<AbonoLoteDetalle> buscarAbonoLoteDetalleByAbonoLote (AbonoLote abono){
		logger.info("buscarAbonoLoteDetallePorRangoFechasAndPredio");
		List<AbonoLoteDetalle> _result = null;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder criteriaBuilder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteDetalle> criteriaQuery = criteriaBuilder.createQuery(AbonoLoteDetalle.class);
			Root<AbonoLoteDetalle> root = criteriaQuery.from(AbonoLoteDetalle.class);
			 
			
            Predicate criterioAbono = criteriaBuilder.equal(root.get("abonoLote").get("id"), abono.getId());
            Predicate criterioActivo = criteriaBuilder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

            // No date condition here, so every enabled detail of that abono is returned regardless
            // of when it was created.
            criteriaQuery.where(criteriaBuilder.and(criterioActivo,criterioAbono));
            
            criteriaQuery.orderBy(criteriaBuilder.asc(root.get("createdOn")));
			
			_result = session.createQuery(criteriaQuery).getResultList();
			
			tx.commit();
			
			logger.info("Total AbonoLoteDetalle son: "+_result.size());
		} catch (HibernateException e) {
			rollback(tx);
			logger.error("No se pudo encontrar los AbonoLoteDetalle", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("Method AbonoLoteDetalle", e);
		}
		return _result;
	} 
	
	/**
	 * View query limited to one location and one predio, both matched by id, and ranged on
	 * lastUpdatedOn. Like the other View queries, it neither checks estatusActivo nor sorts.
	 */
	public List<AbonoLoteView> buscarAbonoLoteViewPorRangoFechasAndPredio (Date fechaInicio,Date fechaFin, Location foranea, String idPredio){
		logger.info("buscarAbonoLoteViewPorRangoFechasAndPredio");
		List<AbonoLoteView> _result = null;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder criteriaBuilder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteView> criteriaQuery = criteriaBuilder.createQuery(AbonoLoteView.class);
			Root<AbonoLoteView> root = criteriaQuery.from(AbonoLoteView.class);
			LocalDate fechaInicioLocal = fechaInicio.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate fechaFinLocal = fechaFin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			 
			
            Predicate criterioLocation = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("location").get("id"), foranea.getId());
            Predicate criterioPredio = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("id"), idPredio);
            Predicate criterioInicio = criteriaBuilder.greaterThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), fechaInicioLocal);
            Predicate criterioFin = criteriaBuilder.lessThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), fechaFinLocal);
          

            criteriaQuery.where(criteriaBuilder.and(criterioLocation,criterioInicio,criterioFin,criterioPredio));
             
			
			_result = session.createQuery(criteriaQuery).getResultList();
			
			tx.commit();
			
			logger.info("Total AbonoLoteView son: "+_result.size());
		} catch (HibernateException e) {
			rollback(tx);
			logger.error("No se pudo encontrar los AbonoLoteView", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("Method buscarAbonoLoteViewPorRangoFechasAndPredio", e);
		}
		return _result;
	}
	

	/**
	 * Combines the fechaAPagar day range with the predio filter, returning view rows of one predio
	 * in one location that fall due within the given days.
	 */
	public List<AbonoLoteView> buscarAbonoLoteViewPorfechaAPagarRangoFechasAndPredio (Date fechaInicio,Date fechaFin, Location foranea, String idPredio){
		logger.info("buscarAbonoLoteViewPorfechaAPagarRangoFechasAndPredio");
		List<AbonoLoteView> _result = null;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder criteriaBuilder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteView> criteriaQuery = criteriaBuilder.createQuery(AbonoLoteView.class);
			Root<AbonoLoteView> root = criteriaQuery.from(AbonoLoteView.class);
			LocalDate fechaInicioLocal = fechaInicio.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate fechaFinLocal = fechaFin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			 
			
            Predicate criterioLocation = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("location").get("id"), foranea.getId());
            Predicate criterioPredio = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("id"), idPredio);
            Predicate criterioInicio = criteriaBuilder.greaterThanOrEqualTo(root.get("fechaAPagar").as(LocalDate.class), fechaInicioLocal);
            Predicate criterioFin = criteriaBuilder.lessThanOrEqualTo(root.get("fechaAPagar").as(LocalDate.class), fechaFinLocal);
          

            criteriaQuery.where(criteriaBuilder.and(criterioLocation,criterioInicio,criterioFin,criterioPredio));
             
			
			_result = session.createQuery(criteriaQuery).getResultList();
			
			tx.commit();
			
			logger.info("Total AbonoLoteView son: "+_result.size());
		} catch (HibernateException e) {
			rollback(tx);
			logger.error("No se pudo encontrar los AbonoLoteView", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("Method buscarAbonoLoteViewPorfechaAPagarRangoFechasAndPredio", e);
		}
		return _result;
	} 
	
	
	
	
	/**
	 * Lists active AbonoLote rows of one predio and location with the given pagoEstatus, with no
	 * date restriction, earliest fechaAPagar first. estatusPago is compared directly with
	 * pagoEstatus, so a value that pagoEstatus never holds gives an empty list.
	 */
	public List<AbonoLote> buscarAbonoLoteForEstatusPagoAndLocationAndPredio(GenericEnumType estatusPago ,Location location,  String idPredio ){
		logger.info("buscarAbonoLotePorRangoFechas");
		List<AbonoLote> _result = null;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder criteriaBuilder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteriaQuery = criteriaBuilder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteriaQuery.from(AbonoLote.class);

			
            Predicate criterioLocation = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("location"), location);
            Predicate criterioTipoPredio = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("id"), idPredio);
            Predicate criterioPagoEstatus = criteriaBuilder.equal(root.get("pagoEstatus"), estatusPago);
            Predicate criterioActivo = criteriaBuilder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

            
            criteriaQuery.where(criteriaBuilder.and(criterioPagoEstatus,criterioLocation,criterioTipoPredio,criterioActivo)); 
            
            // Ordering by due date places the earliest payment owed at index 0 of the result.
            criteriaQuery.orderBy(criteriaBuilder.asc(root.get("fechaAPagar")));
			
			_result = session.createQuery(criteriaQuery).getResultList();
			
			tx.commit();
			
			logger.info("Total AbonoLote son: "+_result.size());
		} catch (HibernateException e) {
			rollback(tx);
			logger.error("No se pudo encontrar los AbonoLote", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("Method AbonoLote", e);
		}
		return _result;
	} 
	 
	
	/**
	 * Like buscarAbonoLotePorRangoFechasAndPredio with an added pagoEstatus match. The range still
	 * applies to lastUpdatedOn, so a status change saved through updateAbonoLote lands on the day
	 * it was saved. A change saved through updateAbonoLote2 keeps the record's earlier
	 * lastUpdatedOn date.
	 */
	public List<AbonoLote> buscarAbonoLotePagadosPorRangoFechasAndPredio(GenericEnumType estatusPago,Date fechaInicio,Date fechaFin, Location foranea, String idPredio){
		logger.info("buscarAbonoLotePorRangoFechas");
		List<AbonoLote> _result = null;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder criteriaBuilder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteriaQuery = criteriaBuilder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteriaQuery.from(AbonoLote.class);
			LocalDate fechaInicioLocal = fechaInicio.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate fechaFinLocal = fechaFin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			 
			
            Predicate criterioLocation = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("location"), foranea);
            Predicate criterioTipoPredio = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("id"), idPredio);
            Predicate criterioInicio = criteriaBuilder.greaterThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), fechaInicioLocal);
            Predicate criterioFin = criteriaBuilder.lessThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), fechaFinLocal);
            Predicate criterioPagoEstatus = criteriaBuilder.equal(root.get("pagoEstatus"), estatusPago);
            Predicate criterioActivo = criteriaBuilder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

            criteriaQuery.where(criteriaBuilder.and(criterioPagoEstatus,criterioLocation,criterioInicio,criterioFin,criterioActivo,criterioTipoPredio ));
            
            criteriaQuery.orderBy(criteriaBuilder.asc(root.get("lastUpdatedOn")));
			
			_result = session.createQuery(criteriaQuery).getResultList();
			
			tx.commit();
			
			logger.info("Total AbonoLote son: "+_result.size());
		} catch (HibernateException e) {
			rollback(tx);
			logger.error("No se pudo encontrar los AbonoLote", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("Method AbonoLote", e);
		}
		return _result;
	} 
	
	
	
	/**
	 * View counterpart of buscarAbonoLotePagadosPorRangoFechasAndPredio, with no estatusActivo
	 * filter and no ordering. Here location is compared as an entity, as in the AbonoLote queries,
	 * rather than by id as in the other View queries, so foranea is never dereferenced in this
	 * method.
	 */
	public List<AbonoLoteView> buscarAbonoLoteViewPagadosPorRangoFechasAndPredio(GenericEnumType estatusPago, Date fechaInicio,Date fechaFin, Location foranea, String idPredio){
		logger.info("buscarAbonoLoteViewPagadosPorRangoFechasAndPredio");
		List<AbonoLoteView> _result = null;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder criteriaBuilder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteView> criteriaQuery = criteriaBuilder.createQuery(AbonoLoteView.class);
			Root<AbonoLoteView> root = criteriaQuery.from(AbonoLoteView.class);
			LocalDate fechaInicioLocal = fechaInicio.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate fechaFinLocal = fechaFin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			 
			
            Predicate criterioLocation = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("location"), foranea);
            Predicate criterioTipoPredio = criteriaBuilder.equal(root.get("lote").get("manzana").get("predio").get("id"), idPredio);
            Predicate criterioInicio = criteriaBuilder.greaterThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), fechaInicioLocal);
            Predicate criterioFin = criteriaBuilder.lessThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), fechaFinLocal);
            Predicate criterioPagoEstatus = criteriaBuilder.equal(root.get("pagoEstatus"), estatusPago);
          

            criteriaQuery.where(criteriaBuilder.and(criterioPagoEstatus,criterioLocation,criterioInicio,criterioFin,criterioTipoPredio));
             
			
			_result = session.createQuery(criteriaQuery).getResultList();
			
			tx.commit();
			
			logger.info("Total AbonoLoteView son: "+_result.size());
		} catch (HibernateException e) {
			rollback(tx);
			logger.error("No se pudo encontrar los AbonoLoteView", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("Method AbonoLoteView", e);
		}
		return _result;
	}
	
	/**
	 * Looks up the single MOBILE ContactNumber flagged as preferenced for the person with the
	 * given id. getSingleResult throws NoResultException when no row matches and
	 * NonUniqueResultException when several do. Both are caught by the generic catch, rolled back
	 * and logged, so either case returns null just like a database failure.
	 */
	public ContactNumber finPhoneByClient(String idCliente) {
		logger.info("finPhoneByClient");
		ContactNumber result = null;
		Transaction tx = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder cb = session.getCriteriaBuilder();
			CriteriaQuery<ContactNumber> query = cb.createQuery(ContactNumber.class);
			Root<ContactNumber> root = query.from(ContactNumber.class);
			Predicate criterio = cb.equal(root.get("person").get("id"),idCliente); 
			Predicate criterio2 = cb.equal(root.get("phoneType"), PhoneType.MOBILE);
			// Only MOBILE rows with preferenced equal to 1 count, so a person whose preferred
			// number has another PhoneType gets null.
			Predicate criterio3 = cb.equal(root.get("preferenced"), 1);

			query.where(cb.and(criterio,criterio2,criterio3));
		 
			result = session.createQuery(query).getSingleResult();
			tx.commit(); 
		} catch (HibernateException e) {
			rollback(tx);
			 
			logger.error("No se encontro el Contact Number ", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("Method finPhoneByClient Contact Number: ", e);
		}
		return result;
	}
	
	
	/**
	 * Returns the ENABLED AbonoLote rows of a lote with the given tipoAbono, earliest fechaAPagar
	 * first. The lote is compared as an entity, so the argument must carry its identifier. A null
	 * _lote throws at getId before the transaction begins, so tx is still null when rollback is
	 * called.
	 */
	public List<AbonoLote> fillAbonoLoteByLoteAndTipoAbono(Lote _lote, TipoAbono _tipo) {
		List<AbonoLote> resultList = null;
		Transaction tx = null;
		try {
			logger.info("Searching for Lote.." + _lote.getId());
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);
			Predicate criterio = builder.equal(root.get("lote"), _lote);
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterio3 = builder.equal(root.get("tipoAbono"), _tipo);
			criteria.where(builder.and(criterio,criterio2,criterio3));  
			criteria.orderBy(builder.asc(root.get("fechaAPagar")));
			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 :  resultList.size()));
			tx.commit();
		} catch (HibernateException h) {
			// Concatenating the exception logs only its toString, without the stack trace that
			// methods passing it as a separate argument produce.
			logger.error("Abonos cannot be loaded " + h);
			rollback(tx);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteByLote() " + e);
			rollback(tx);
		}
		return resultList;
	}
	
	/**
	 * Adds a pagoEstatus match to fillAbonoLoteByLoteAndTipoAbono. Given one lote, one TipoAbono
	 * and one status, it returns only that lote's enabled installments of that type in that
	 * status, in due-date order.
	 */
	public List<AbonoLote> fillAbonoLoteByLoteAndTipoAbonoAndEstatus(Lote _lote, TipoAbono _tipo, GenericEnumType _estatus) {
		List<AbonoLote> resultList = null;
		Transaction tx = null;
		try {
			logger.info("Searching for Lote.." + _lote.getId());
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);
			Predicate criterio = builder.equal(root.get("lote"), _lote);
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterio3 = builder.equal(root.get("pagoEstatus"), _estatus);
			Predicate criterio4 = builder.equal(root.get("tipoAbono"), _tipo);
			criteria.where(builder.and(criterio,criterio2,criterio3,criterio4));  
			criteria.orderBy(builder.asc(root.get("fechaAPagar")));
			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 :  resultList.size()));
			tx.commit();
		} catch (HibernateException h) {
			logger.error("Abonos cannot be loaded " + h);
			rollback(tx);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteByLote() " + e);
			rollback(tx);
		}
		return resultList;
	}
	
	
	/**
	 * Returns the FoliosCancelados history of one predio, matched by predio id, newest
	 * fechaEliminacion first. There is no location or status filter, so every cancelled folio
	 * stored for that predio is returned, and null comes back only on failure.
	 */
	public List<FoliosCancelados> fillFoliosCanceladosByPredio(String idPredio) {
		logger.info("fillFoliosCanceladosBy");
		List<FoliosCancelados> _result = null;
		Transaction tx = null;
		try { 
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder criteriaBuilder = session.getCriteriaBuilder();
			CriteriaQuery<FoliosCancelados> criteriaQuery = criteriaBuilder.createQuery(FoliosCancelados.class);
			Root<FoliosCancelados> root = criteriaQuery.from(FoliosCancelados.class);
			 
			Predicate criterio = criteriaBuilder.equal(root.get("predio").get("id"), idPredio);
			// and() over a single predicate is equivalent to that predicate alone.
			criteriaQuery.where(criteriaBuilder.and(criterio)); 
			criteriaQuery.orderBy(criteriaBuilder.desc(root.get("fechaEliminacion")));
			_result = session.createQuery(criteriaQuery).getResultList();
			tx.commit();
			logger.info("Total de folios cancelados encontrados\u00a0: "+_result.size());
		} catch (HibernateException e) {
			rollback(tx);
			logger.error("Ocurrió un error al tratar de cargar el historiala de folios cancelados: ", e);
		} catch (Exception e) {
			rollback(tx);
			logger.error("fillFoliosCanceladosBy() ", e);
		}
		return _result;
	}
}

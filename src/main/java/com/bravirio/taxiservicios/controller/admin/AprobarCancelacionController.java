/*
 * Persists and queries the lot-purchase cancellation flow: SolicitudesCancelacionCompraLote
 * requests, the RembolsosCancelacionCompraLote records tied to them, their
 * AbonosRembolsoCancelacionCompraLote entries, and AbonoLote payments on a lot. Each method runs
 * in its own transaction on the session factory's current session and commits on success. On any
 * exception it logs, calls the inherited rollback helper, and returns false for the add methods or
 * null for the queries. The add methods share one shape: a save flag chooses an insert with
 * creation stamps or an update with last-updated stamps. Every query keeps only rows whose
 * estatusActivo is ENABLED.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.predio.PredioController;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EstatusRembolso;
import com.bravirio.taxiservicios.model.enums.EstatusSolicitud;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.predio.AbonoLote;
import com.bravirio.taxiservicios.model.predio.AbonosRembolsoCancelacionCompraLote;
import com.bravirio.taxiservicios.model.predio.Lote;
import com.bravirio.taxiservicios.model.predio.RembolsosCancelacionCompraLote;
import com.bravirio.taxiservicios.model.predio.SolicitudesCancelacionCompraLote;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class AprobarCancelacionController extends GenericPersonController implements Serializable{

	private static final long serialVersionUID = -6265444716269535946L;
	/**
	 * The logger is named after PredioController, so this class's log lines appear under that
	 * logger name.
	 */
	final Logger logger = LogManager.getLogger(PredioController.class);
	
	/**
	 * With save true, the request gets createdBy and createdOn and is inserted. Otherwise
	 * lastUpdatedBy and lastUpdatedOn are set and update reattaches the object, which throws if
	 * the session already holds another instance with that id. True is returned only once the
	 * commit completes.
	 */
	public boolean addSolcitud(SolicitudesCancelacionCompraLote solicitud, User user, boolean save) {
		logger.info("addSolcitud");
		boolean success = false;
	    Transaction transaction = null;
	    try
	    {
	    	Session session = HibernateUtil.getSessionFactory().getCurrentSession();
	        transaction = session.beginTransaction();
	        if(save)
	        {
	        	solicitud.setCreatedBy(user);
	        	solicitud.setCreatedOn(new Date());
	        	session.save(solicitud);
	            // The commit sits inside each branch, so the log line that follows it runs only
	            // after the row has been written.
	            transaction.commit();
	            logger.info("Solicitud saved " + solicitud.getId());
	        }
	        else
	        {
	        	solicitud.setLastUpdatedBy(user);
	        	solicitud.setLastUpdatedOn(new Date());
	        	session.update(solicitud);
	            transaction.commit();
	            logger.info("Solicitud updated " + solicitud.getId());
	        }
	        success = true;
	    } catch (HibernateException e) {
	    	logger.error("Solicitud can not be added ", e);
	        rollback(transaction);
	    } catch (Exception e){
	        logger.error("Method addSolcitud() ", e);
	        rollback(transaction);
	    }
		return success;
	}
	
	/**
	 * Returns the enabled requests whose lot belongs to a predio at the given location, newest
	 * first. It returns null, not an empty list, when the query fails.
	 */
	public List<SolicitudesCancelacionCompraLote> fillAllSolicitudesByLocation(Location location){
		logger.info("Searching all solicitudes..");
		List<SolicitudesCancelacionCompraLote> result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			//Criteria
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<SolicitudesCancelacionCompraLote> criteria = builder.createQuery(SolicitudesCancelacionCompraLote.class);
			Root<SolicitudesCancelacionCompraLote> root = criteria.from(SolicitudesCancelacionCompraLote.class);
			
			//Predicate
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED); 
			// Each get across an association becomes an inner join, so a request whose lot has no
			// manzana, or whose manzana has no predio, is left out.
			Predicate criterioPredioLocation = builder.equal(root.get("lote").get("manzana").get("predio").get("location"), location);
			criteria.where(builder.and(criterioActivo, criterioPredioLocation));
					
			//Ordering
			criteria.orderBy(builder.desc(root.get("createdOn")));
			
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of solicitudes found: " + (null == result ? -1 : result.size()));
			
			transaction.commit();
		}catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to load solicitudes list ", e);
		}catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillAllSolicitudesByEstatus", e);
		}
		return result;
	}
	
	/**
	 * Matches the lot by its id, so a null lote throws inside the try and the method returns null.
	 * All three conditions must hold, and results come newest first.
	 */
	public List<SolicitudesCancelacionCompraLote> fillAllSolicitudesByLoteAndEstatus(Lote lote, EstatusSolicitud estatus){
		logger.info("Searching all solicitudes..");
		List<SolicitudesCancelacionCompraLote> result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			//Criteria
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<SolicitudesCancelacionCompraLote> criteria = builder.createQuery(SolicitudesCancelacionCompraLote.class);
			Root<SolicitudesCancelacionCompraLote> root = criteria.from(SolicitudesCancelacionCompraLote.class);
			
			//Predicate
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterioEstatus = builder.equal(root.get("estatusSolicitud"), estatus);
			Predicate criterioLote = builder.equal(root.get("lote").get("id"), lote.getId());
			criteria.where(builder.and(criterioActivo,criterioLote, criterioEstatus));
			
			//Ordering
			criteria.orderBy(builder.desc(root.get("createdOn")));
			
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of solicitudes found: " + (null == result ? -1 : result.size()));
			
			transaction.commit();
		}catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to load solicitudes list ", e);
		}catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillAllSolicitudesByEstatus", e);
		}
		return result;
	}
	
	/**
	 * Follows the same insert-or-update flow as addSolcitud, applied to a refund record.
	 */
	public boolean addRembolso(RembolsosCancelacionCompraLote rembolso, User user, boolean save) {
		logger.info("addSolcitud");
		boolean success = false;
	    Transaction transaction = null;
	    try
	    {
	    	Session session = HibernateUtil.getSessionFactory().getCurrentSession();
	        transaction = session.beginTransaction();
	        if(save)
	        {
	        	rembolso.setCreatedBy(user);
	        	rembolso.setCreatedOn(new Date());
	        	session.save(rembolso);
	            transaction.commit();
	            logger.info("Rembolso saved " + rembolso.getId());
	        }
	        else
	        {
	        	rembolso.setLastUpdatedBy(user);
	        	rembolso.setLastUpdatedOn(new Date());
	        	session.update(rembolso);
	            transaction.commit();
	            logger.info("Rembolso updated " + rembolso.getId());
	        }
	        success = true;
	    } catch (HibernateException e) {
	    	logger.error("Rembolso can not be added ", e);
	        rollback(transaction);
	    } catch (Exception e){
	        logger.error("Method addRembolso() ", e);
	        rollback(transaction);
	    }
		return success;
	}
	
	/**
	 * Returns enabled refunds at a location, reached through the same lote, manzana and predio
	 * joins as the request query, newest first; returns null on failure.
	 */
	public List<RembolsosCancelacionCompraLote> fillAllRembolsosByLocation(Location location){
		logger.info("Searching all rembolsos..");
		List<RembolsosCancelacionCompraLote> result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			//Criteria
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<RembolsosCancelacionCompraLote> criteria = builder.createQuery(RembolsosCancelacionCompraLote.class);
			Root<RembolsosCancelacionCompraLote> root = criteria.from(RembolsosCancelacionCompraLote.class);
			
			//Predicate
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterioPredioLocation = builder.equal(root.get("lote").get("manzana").get("predio").get("location"), location);
			criteria.where(builder.and(criterioActivo, criterioPredioLocation));
			
			//Ordering
			criteria.orderBy(builder.desc(root.get("createdOn")));
			
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of rembolsos found: " + (null == result ? -1 : result.size()));
			
			transaction.commit();
		}catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to load rembolsos list ", e);
		}catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillAllRembolsosByEstatus", e);
		}
		return result;
	}
	
	/**
	 * Finds the one enabled refund in ESPERA for the request's id. getSingleResult throws when no
	 * row or more than one row matches, and the generic catch turns that into null. So null means
	 * no waiting refund, several of them, or a failure.
	 */
	public RembolsosCancelacionCompraLote fillRembolsoBySolicitud(SolicitudesCancelacionCompraLote solicitud) {
		logger.info("Searching rembolso..");
		RembolsosCancelacionCompraLote result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			//Criteria
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<RembolsosCancelacionCompraLote> criteria = builder.createQuery(RembolsosCancelacionCompraLote.class);
			Root<RembolsosCancelacionCompraLote> root = criteria.from(RembolsosCancelacionCompraLote.class);
			
			//Predicate
			Predicate criterioSolicitud = builder.equal(root.get("solicitud").get("id"), solicitud.getId());
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			// Refunds in any status other than ESPERA are ignored, even when they are enabled.
			Predicate criterioActivoR = builder.equal(root.get("estatusRembolso"), EstatusRembolso.ESPERA);
			criteria.where(builder.and(criterioSolicitud,criterioActivo,criterioActivoR));
			result = session.createQuery(criteria).getSingleResult();
			
			transaction.commit();
		}catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to load rembolsos ", e);
		}catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillAllRembolsosBySolicitud", e);
		}
		return result;
	}
	
	 /**
	  * Returns the lot's enabled payments with the given pagoEstatus, earliest fechaAPagar first.
	  * The lote is compared as an entity, which compares its identifier.
	  */
	 public List<AbonoLote> fillAbonoLoteByLoteAndPagoEstatus(Lote lote, GenericEnumType pagoEstatus)
	    {
	        List<AbonoLote> resultList = null;
	        Transaction transaction = null;
	        try
	        {
	            // This runs before the transaction starts, so a null lote throws here and rollback
	            // receives a transaction that is still null.
	            logger.info("Searching for Lote.." + lote.getId());
	            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
	            
	            transaction = session.beginTransaction();
	            
	            //Criteria 
	            CriteriaBuilder builder = session.getCriteriaBuilder();
	            CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
	            Root<AbonoLote> root = criteria.from(AbonoLote.class);
	            
	            Predicate criterio = builder.equal(root.get("lote"), lote);
	            Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
	            Predicate criterio3 = builder.equal(root.get("pagoEstatus"), pagoEstatus);
	            criteria.where(builder.and(criterio,criterio2, criterio3));
	            
	            //Ordering
	            criteria.orderBy(builder.asc(root.get("fechaAPagar")));
	            
	            resultList = session.createQuery(criteria).getResultList();
	            logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
	            transaction.commit();
	        }
	        catch (HibernateException e)
	        {
	           logger.error("Abonos cannot be loaded " + e);
	           rollback(transaction);
	        }
	        catch (Exception e)
	        {
	            logger.error("Method fillAbonoLoteByLote() " + e);
	            rollback(transaction);
	        }
	        return resultList;
	    }
	 
	    /**
	     * Insert-or-update like the other add methods; in the update branch only lastUpdatedBy is
	     * stamped, and lastUpdatedOn keeps whatever value the object already carries.
	     */
	    public boolean addAbonosRembolso(AbonosRembolsoCancelacionCompraLote abono, User user, boolean save) {
			logger.info("add Abonos Rembolso");
			boolean success = false;
	        Transaction transaction = null;
	        try
	        {
	            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
	            transaction = session.beginTransaction();
	            if (save)
	            {
	            	abono.setCreatedBy(user);
	            	abono.setCreatedOn(new Date());
	                session.save(abono);
	                transaction.commit();
	                logger.info("Abono saved " + abono.getId());
	            }
	            else
	            {
	            	abono.setLastUpdatedBy(user);
	                session.update(abono);
	                transaction.commit();
	                logger.info("Abono updated " + abono.getId());
	            }
	            success = true;
	        }
	        catch (HibernateException e)
	        {
	            logger.error("Abono can not be added ", e);
	            rollback(transaction);
	        }
	        catch (Exception e)
	        {
	            logger.error("Method addAbonosRembolso() ", e);
	            rollback(transaction);
	        }
	        return success;
	    }
	    
	    /**
	     * Returns the refund's enabled entries in ascending consecutivo order, matching the refund
	     * by id; a null rembolso throws inside the try and the method returns null.
	     */
	    public List<AbonosRembolsoCancelacionCompraLote> fillAllAbonosByRembolso(RembolsosCancelacionCompraLote rembolso){
			logger.info("Searching all rembolsos..");
			List<AbonosRembolsoCancelacionCompraLote> result = null;
			Transaction transaction = null;
			try {
				Session s = HibernateUtil.getSessionFactory().getCurrentSession();
				transaction = s.beginTransaction();
				
				//Criteria
				CriteriaBuilder builder = s.getCriteriaBuilder();
				CriteriaQuery<AbonosRembolsoCancelacionCompraLote> criteria = builder.createQuery(AbonosRembolsoCancelacionCompraLote.class);
				Root<AbonosRembolsoCancelacionCompraLote> root = criteria.from(AbonosRembolsoCancelacionCompraLote.class);
				
				//Predicate
				Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
				Predicate escriterioRembolso = builder.equal(root.get("rembolso").get("id"), rembolso.getId());
				criteria.where(builder.and(criterioActivo, escriterioRembolso));
				
				//Ordering
				criteria.orderBy(builder.asc(root.get("consecutivo")));
				
				result = s.createQuery(criteria).getResultList();
				logger.info("Total of rembolsos found: " + (null == result ? -1 : result.size()));
				
				transaction.commit();
			}catch (HibernateException e) {
				rollback(transaction);
				logger.error("Unable to load rembolsos list ", e);
			}catch (Exception e) {
				rollback(transaction);
				logger.error("Method fillAllAbonosByRembolso", e);
			}
			return result;
		}
}

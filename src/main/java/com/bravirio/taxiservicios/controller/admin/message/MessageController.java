/*
 * Data access for predefined messages and sent messages, built on Hibernate sessions and JPA
 * criteria queries. Each public method gets the current session from HibernateUtil, begins a
 * transaction, runs one query or one save/update, and commits. On any exception it logs the error
 * and calls the inherited rollback helper, then returns null or false instead of throwing. The
 * logger is the only state the methods share; callers must check the returned value to detect
 * failure.
 */
package com.bravirio.taxiservicios.controller.admin.message;

import com.bravirio.taxiservicios.controller.admin.GenericPersonController;
import com.bravirio.taxiservicios.controller.predio.PredioController;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.MensajePredefinido;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.predio.MensajeEnviado;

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

public class MessageController extends GenericPersonController implements Serializable{

	private static final long serialVersionUID = -6265444716269535946L;
	final Logger logger = LogManager.getLogger(PredioController.class);
	
	/**
	 * Returns active predefined messages whose creating user belongs to the given location, oldest
	 * first. Returns null when the query or transaction fails, so callers must handle null as well
	 * as an empty list.
	 */
	public List<MensajePredefinido> fillAllMensajePredefinido(Location location){
		List<MensajePredefinido> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for mensajes predefinidos..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<MensajePredefinido> criteria = builder.createQuery(MensajePredefinido.class);
			
			Root<MensajePredefinido> root = criteria.from(MensajePredefinido.class);
			
			// Both conditions must hold: the active flag equals 1 and the location reached through
			// createdBy equals the argument.
			Predicate criterio = builder.and(
					builder.equal(root.get("active"), 1),
					builder.equal(root.get("createdBy").get("location"), location));    
			criteria.where(criterio);
			
			criteria.orderBy(builder.asc(root.get("createdOn")));
			resultList = session.createQuery(criteria).getResultList();

			// A logged -1 marks a null list rather than a count.
			logger.info("Total of mensajes predefinidos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Mensajes predefinidos cannot be loaded "+e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAllMensajePredefinido() " + e);
			rollback(transaction);
		}
		return resultList;
	}
	
	/**
	 * Looks up one predefined message by id. getSingleResult throws when no row or more than one
	 * row matches. Either exception lands in the catch blocks below, so a missing id yields null
	 * rather than an exception.
	 */
	public MensajePredefinido fillByIdMensajePredefinido(String id){
		MensajePredefinido result = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for mensajes predefinidos..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<MensajePredefinido> criteria = builder.createQuery(MensajePredefinido.class);
			
			Root<MensajePredefinido> root = criteria.from(MensajePredefinido.class);
			
			Predicate criterio = builder.equal(root.get("id"), id);   
			criteria.where(builder.and(criterio));
			
			result = session.createQuery(criteria).getSingleResult();

			logger.info("Mensaje predefinido found: " + result);
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Mensaje predefinido cannot be loaded "+e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillByIdMensajePredefinido() " + e);
			rollback(transaction);
		}
		return result;
	}
	
	/**
	 * When save is true, inserts the message and stamps the creator and creation time. When save
	 * is false, updates it and stamps the last updater and update time. Returns true only after a
	 * successful commit; otherwise it rolls back and returns false.
	 */
	public boolean addMensajePredefinido(MensajePredefinido mensaje, User user, boolean save) {
		logger.info("addMensajePredefinido");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			if(save) {
				mensaje.setCreatedBy(user);
				mensaje.setCreatedOn(new Date());
				session.save(mensaje);
				
				transaction.commit();
				// The id is logged after save, so it shows the identifier assigned on insert.
				logger.info("Mensaje predefinido saved " + mensaje.getId());
			}else{
				mensaje.setLastUpdatedBy(user);
				mensaje.setLastUpdatedOn(new Date());
				
				session.update(mensaje);
				
				transaction.commit();
				logger.info("Mensaje predefinido updated " + mensaje.getId());
			}
			// Reached only after commit in either branch, so a failing commit leaves success
			// false.
			success = true;
		} catch (HibernateException e) {
			logger.error("Mensaje predefinido can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addMensajePredefinido() ", e);
			rollback(transaction);
		}
		
		return success;
	}
	
	/**
	 * Same insert/update flow as addMensajePredefinido, applied to sent messages. The boxed
	 * Boolean is never null, because the method always returns the primitive flag.
	 */
	public Boolean addMensajeEnviado(MensajeEnviado mensaje, User user, boolean save) {
		logger.info("addMensajeEnviado");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			if(save) {
				mensaje.setCreatedBy(user);
				mensaje.setCreatedOn(new Date());
				session.save(mensaje);
				
				transaction.commit();
				logger.info("Mensaje enviado saved " + mensaje.getId());
			}else{
				mensaje.setLastUpdatedBy(user);
				mensaje.setLastUpdatedOn(new Date());
				
				session.update(mensaje);
				
				transaction.commit();
				logger.info("Mensaje enviado updated " + mensaje.getId());
			}
			success = true;
		} catch (HibernateException e) {
			logger.error("Mensaje enviado can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addMensajeEnviado() ", e);
			rollback(transaction);
		}
		
		return success;
		
	}
}

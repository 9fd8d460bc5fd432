/*
 * Reads and stores EtapasJuridico records with Hibernate, each method running inside its own
 * transaction on the context's current session. Listing returns the enabled records of one
 * Location in creation order. The lookup fetches a single record by id. addEtapaJuridica inserts
 * or updates according to a flag from the caller and reports the outcome as a boolean. Any
 * exception is logged and rolled back through rollback, inherited via GenericPersonController, and
 * the method then returns null or false.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.admin.GenericPersonController;
import com.bravirio.taxiservicios.controller.predio.PredioController;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.EtapasJuridico;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;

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

public class EtapasJuridicoController extends GenericPersonController implements Serializable{

	private static final long serialVersionUID = -6265444716269535946L;
	final Logger logger = LogManager.getLogger(PredioController.class);
	
	public List<EtapasJuridico> fillAllEtapasJuridicas(Location location){
		List<EtapasJuridico> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for etapas juridicas..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			
			CriteriaQuery<EtapasJuridico> criteria = builder.createQuery(EtapasJuridico.class);
			Root<EtapasJuridico> root = criteria.from(EtapasJuridico.class);	
			
			// Both conditions must hold: the record's location equals the given Location and
			// estatusActivo is GenericEnumType.ENABLED, so disabled records never appear. Ordering
			// by createdOn ascending lists them in creation order.
			Predicate criterioLocation = builder.equal(root.get("location"),location);
			Predicate criterio = builder.equal(root.get("estatusActivo"),GenericEnumType.ENABLED);
		
			criteria.where(builder.and(criterioLocation,criterio));
			criteria.orderBy(builder.asc(root.get("createdOn")));	
            resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of etapas juridicas found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Etapas juridicas cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception ex) {
			logger.error("Method fillAllEtapasJuridicas() " + ex);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * getSingleResult throws NoResultException when no row has this id and
	 * NonUniqueResultException when more than one does. The general Exception branch catches both,
	 * so either case returns null after a rollback. builder.and with a single predicate behaves
	 * the same as that predicate alone.
	 */
	public EtapasJuridico fillEtapaJuridicoById(String id) {
		Transaction transaction = null;
		EtapasJuridico result = null;
		try {
			logger.info("Searching lote..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			
			CriteriaQuery<EtapasJuridico> criteria = builder.createQuery(EtapasJuridico.class);
			Root<EtapasJuridico> root = criteria.from(EtapasJuridico.class);
			
			Predicate criterio = builder.equal(root.get("id"),id);
			criteria.where(builder.and(criterio));
			
			result = session.createQuery(criteria).getSingleResult();
			
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load EtapasJuridico",e);
			rollback(transaction);
		} catch (Exception ex) {
			logger.error("Method fillEtapasJuridico ", ex);
			rollback(transaction);
		}
		
		return result;
	}

	/**
	 * The save flag picks the branch, not the id. True inserts with the creator and creation date;
	 * false updates with lastUpdatedBy and lastUpdatedOn. No id is assigned here, so the object
	 * must already carry one or the mapping must generate it. Returns true only when the commit
	 * inside the chosen branch returned without throwing.
	 */
	public boolean addEtapaJuridica(EtapasJuridico etapa,User user,boolean save) {
		logger.info("addEtapaJuridica");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			if(save) {
				etapa.setCreatedBy(user);
				etapa.setCreatedOn(new Date());

				session.save(etapa);
				transaction.commit();
				logger.info("Etapa juridica saved " + etapa.getId());
			}
			else {
				etapa.setLastUpdatedBy(user);
				etapa.setLastUpdatedOn(new Date());
				session.update(etapa);
				transaction.commit();
				logger.info("Etapa juridica updated " + etapa.getId());
				
			}
			success = true;
		} catch(HibernateException e) {
			logger.error("Mensaje predefinido can not be added ", e);
			rollback(transaction);
		} catch (Exception ex) {
			logger.error("Method addMensajePredefinido() ", ex);
			rollback(transaction);
		}
		return success;
	}

}

/*
 * Lists and stores Documento entities with Hibernate, one transaction per call on the context's
 * current session. The two listing methods load full entities with the newest createdOn first: one
 * returns all documents, the other only those of one predio. Both return null if anything throws.
 * addDocumento chooses insert or update by whether the object already has an id, and reports the
 * outcome as a boolean. Failures in every method are rolled back through the inherited rollback.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Documento;
import com.bravirio.taxiservicios.model.core.User;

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

public class DocumentoController extends ConnectionManager implements Serializable {
	private static final long serialVersionUID = 1020525241432403643L;
	
	public List<Documento> fillDocumentoDatatable() {
		Transaction transaction = null;
		List<Documento> result = null;
		try {
			logger.info("Searching all locations..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Documento> criteria = builder.createQuery(Documento.class);
			Root<Documento> root = criteria.from(Documento.class);
			
			// Descending createdOn puts the most recent documents first.
			criteria.orderBy(builder.desc(root.get("createdOn")));	
			
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of documentos found : " + (null ==  result ? -1 : result.size()));

			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of documentos ", e);
			rollback(transaction);
		} catch(Exception ex) {
			rollback(transaction);
		}
		return  result;
	}
	
	/**
	 * Filters on the id of the related predio by navigating the predio association. A predio with
	 * no documents yields an empty list, while null means the query failed.
	 */
	public List<Documento> fillDocumentoDatatableByIdPredio(String idPredio) {
		Transaction transaction = null;
		List<Documento> result = null;
		try {
			logger.info("Searching all locations..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Documento> criteria = builder.createQuery(Documento.class);
			Root<Documento> root = criteria.from(Documento.class);
			
			// Aquí ajustas la cláusula WHERE usando el ID del Predio
			Predicate predioIdPredicate = builder.equal(root.get("predio").get("id"), idPredio);
			criteria.where(predioIdPredicate);
			
			criteria.orderBy(builder.desc(root.get("createdOn")));
			
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of documentos found : " + (null ==  result ? -1 : result.size()));

			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of documentos ", e);
			rollback(transaction);
		} catch(Exception ex) {
			rollback(transaction);
		}
		return  result;
	}

	/**
	 * Returns true only when the insert or update committed without throwing. A null id marks a
	 * new document: a random UUID id, the creator and the creation date are set on the caller's
	 * object, and then it is saved. Otherwise only lastUpdatedBy is set before session.update
	 * reattaches the object, so its current state is written at flush.
	 */
	public boolean addDocumento(Documento documento, User user) {
		logger.info("addDocumento");
		boolean success = false;
		Transaction transaction = null;
		try {
			
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			if(documento.getId() == null) {
								
				documento.setId(UUID.randomUUID().toString());
				documento.setCreatedBy(user);
				documento.setCreatedOn(new Date());
				session.save(documento);
				// The commit sits inside each branch, so success is set only after the commit has
				// returned.
				transaction.commit();
				logger.info("Documento saved " + documento.getId());
			}
			else {
				documento.setLastUpdatedBy(user);
				
				session.update(documento);
				transaction.commit();
				logger.info("Documento updated " + documento.getId());
				
			}
			success = true;
		} catch(HibernateException e) {
			logger.error("Documento can not be added ", e);
			rollback(transaction);
		} catch (Exception ex) {
			logger.error("Method addDocumento() ", ex);
			rollback(transaction);
		}
		return success;
	}
	
	final Logger logger = LogManager.getLogger(ClaveProductoServicioController.class);
}

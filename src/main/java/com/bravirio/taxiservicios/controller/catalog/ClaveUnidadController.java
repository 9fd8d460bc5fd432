/*
 * Reads the ClaveUnidad catalogue with Hibernate Criteria queries, one transaction per call on the
 * context's current session. Each call runs one query and commits; on any exception it calls the
 * inherited rollback and returns null. The list and search methods project id, claveUnidad and
 * nombre into new ClaveUnidad objects, and getById loads the full entity by primary key.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.ClaveUnidad;

import java.io.Serializable;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ClaveUnidadController extends ConnectionManager implements Serializable{
	   
	private static final long serialVersionUID = 1020525241432403643L;

	public List<ClaveUnidad> fillClaveUnidadDatatable() {
		Transaction transaction = null;
		List<ClaveUnidad> result = null;
		try {
			logger.info("Searching all locations..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ClaveUnidad> criteria = builder.createQuery(ClaveUnidad.class);
			Root<ClaveUnidad> root = criteria.from(ClaveUnidad.class);			
			
			Path<String> idPath = root.get("id");
			Path<String> nombrePath = root.get("nombre");
			Path<String> claveUnidadPath = root.get("claveUnidad");
			
			// The arguments go in as id, claveUnidad, nombre, which differs from the order the
			// paths are declared above. The ClaveUnidad constructor used by construct must take
			// them in this order. Since all three are strings, a constructor with a different
			// order would silently fill the wrong fields.
			criteria.select(builder.construct(ClaveUnidad.class,
					idPath,
					claveUnidadPath,
					nombrePath));
			
			// Sorted by the claveUnidad code ascending. A null from this method means the query or
			// commit failed, while an empty list means the table has no rows.
			criteria.orderBy(builder.asc(root.get("claveUnidad")));	
			
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of clave unidad found : " + (null == result ? -1 : result.size()));	
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of clave unidad ", e);
			rollback(transaction);
		} catch (Exception e) {
			rollback(transaction);
		}
		return result;
	}

	
	/**
	 * session.get returns null when no unit has this id. Null is also returned after a failure has
	 * been logged and rolled back.
	 */
	public ClaveUnidad getById(String claveUnidadId) {
		logger.info("getById");
		ClaveUnidad sanction = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			sanction = (ClaveUnidad) session.get(ClaveUnidad.class, claveUnidadId);
			transaction.commit();
			logger.info("User " + sanction);
		} catch (HibernateException e) {
			logger.error("User cannot be loaded " + claveUnidadId, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getById(" + claveUnidadId + ") ", e);
			rollback(transaction);
		}
		return sanction;
	}
	
	/**
	 * Matches units whose nombre, not claveUnidad, contains the text; for example "kg" becomes
	 * "%kg%". Wildcards in the input are not escaped, and no ordering is applied, so row order is
	 * left to the database.
	 */
	public List<ClaveUnidad> getClaveUnidadLike(String like) {
		logger.info("getClaveUnidadsLike");
		List<ClaveUnidad> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for claveProsuctoServicio..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ClaveUnidad> criteria = builder.createQuery(ClaveUnidad.class);
			Root<ClaveUnidad> root = criteria.from(ClaveUnidad.class);			
			
			Path<String> idPath = root.get("id");
			Path<String> nombrePath = root.get("nombre");
			Path<String> claveUnidadPath = root.get("claveUnidad");
			
			criteria.select(builder.construct(ClaveUnidad.class,idPath,claveUnidadPath,nombrePath));
			
	        criteria.where(builder.like(root.get("nombre"), "%"+like+"%"));
		
			resultList = session.createQuery(criteria).getResultList();
			
			transaction.commit();
			logger.info("Coincidences " + resultList);
		} catch (HibernateException e) {
			logger.error("Economic numbers cannot be loaded " + like, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getEconomicNumberLike(" + like + ") ", e);
			rollback(transaction);
		}
		return resultList;
	}
	
	final Logger logger = LogManager.getLogger(ClaveUnidadController.class);

	
}

/*
 * Reads the ClaveProductoServicio catalogue through Hibernate Criteria queries and never writes to
 * it. Each method takes the context's current session, opens a transaction, runs one query and
 * commits. On any exception it calls the inherited rollback and returns null instead of throwing.
 * The list and search methods build lightweight ClaveProductoServicio objects from the id, codigo
 * and descripcion columns, while getById loads the full mapped entity. Callers should read null as
 * a failure and an empty list as no matching rows.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.ClaveProductoServicio;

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

public class ClaveProductoServicioController extends ConnectionManager implements Serializable{
	   
	private static final long serialVersionUID = 1020525241432403643L;

	/**
	 * Returns every key sorted by codigo ascending, or null when the query or the commit throws.
	 */
	public List<ClaveProductoServicio> fillClaveProductoServicioDatatable() {
		Transaction transaction = null;
		List<ClaveProductoServicio> result = null;
		try {
			logger.info("Searching all locations..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ClaveProductoServicio> criteria = builder.createQuery(ClaveProductoServicio.class);
			Root<ClaveProductoServicio> root = criteria.from(ClaveProductoServicio.class);		
			
			Path<String> idPath = root.get("id");
			Path<String> codigoPath = root.get("codigo");
			Path<String> descripciondPath = root.get("descripcion");
			
			// The three paths must match, in type and order, a ClaveProductoServicio constructor
			// taking (id, codigo, descripcion). construct creates one new, unmanaged object per
			// row rather than loading managed entities, so any other mapped fields on these
			// objects stay unset.
			criteria.select(builder.construct(ClaveProductoServicio.class,
					idPath,codigoPath,
					descripciondPath));
			
			criteria.orderBy(builder.asc(root.get("codigo")));	
			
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
	 * Finds keys whose descripcion contains the given text anywhere. The text is wrapped as
	 * "%text%" without escaping, so a % or _ in the input acts as a wildcard. For example "taxi"
	 * becomes "%taxi%", and an empty string gives "%%", which matches every non-null descripcion.
	 * The query applies no ordering, so the database decides the row order.
	 */
	public List<ClaveProductoServicio> getClaveProductoServicioLike(String like) {
		logger.info("getClaveProductoServiciosLike");
		List<ClaveProductoServicio> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for claveProsuctoServicio..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ClaveProductoServicio> criteria = builder.createQuery(ClaveProductoServicio.class);
			Root<ClaveProductoServicio> root = criteria.from(ClaveProductoServicio.class);		
			
			Path<String> idPath = root.get("id");
			Path<String> codigoPath = root.get("codigo");
			Path<String> descripciondPath = root.get("descripcion");
			
			criteria.select(builder.construct(ClaveProductoServicio.class,idPath,codigoPath,descripciondPath));
			criteria.where(builder.like(root.get("descripcion"), "%"+like+"%"));
		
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

	
	/**
	 * Loads by primary key with session.get, which returns null when no row has that id. Null also
	 * comes back when the lookup throws and is rolled back.
	 */
	public ClaveProductoServicio getById(String claveProductoServicioId) {
		logger.info("getById");
		ClaveProductoServicio sanction = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			sanction = (ClaveProductoServicio) session.get(ClaveProductoServicio.class, claveProductoServicioId);
			transaction.commit();
			logger.info("User " + sanction);
		} catch (HibernateException e) {
			logger.error("User cannot be loaded " + claveProductoServicioId, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getById(" + claveProductoServicioId + ") ", e);
			rollback(transaction);
		}
		return sanction;
	}
	
	final Logger logger = LogManager.getLogger(ClaveProductoServicioController.class);

}

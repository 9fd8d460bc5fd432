/*
 * Maintains the Color catalogue: listing rows, inserting or updating one, and deleting one, each
 * in its own transaction on the context's current Hibernate session. Inserts go through
 * session.save on the passed object. Updates and deletes are bulk Criteria statements keyed by id,
 * so they bypass the passed object and any entity already loaded. Every method logs exceptions and
 * calls the inherited rollback. A caller learns of a failure only through a null list from the
 * listing method, because saveColor and deleteColor return nothing either way.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ColorController extends ConnectionManager implements Serializable {
	private static final long serialVersionUID = -559465932081273592L;
	
	/**
	 * Returns every color as a new Color built from id and name only, with no ordering. The Color
	 * class needs a constructor taking those two values in that order.
	 */
	public List<Color> fillColorDatatable(){
		Transaction transaction = null;
		List<Color> result = null;
		try {
			logger.info("Searching all colors..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Color> criteria = builder.createQuery(Color.class);
			Root<Color> root = criteria.from(Color.class);
			
			Path<String> idPath = root.get("id");
			Path<String> namePath = root.get("name");
			
			criteria.select(builder.construct(Color.class,
					idPath,
					namePath));
			result = session.createQuery(criteria).getResultList();
			
			logger.info("Total of colors found : " + (null ==  result ? -1 : result.size()));

			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of colors ", e);
			rollback(transaction);
		}
		catch(Exception ex) {
			logger.error("Method fillColorDatatable of Color",ex);
			rollback(transaction);
		}
		return  result;
	}
	
	@SuppressWarnings("deprecation")
	public void saveColor(Color color,String userId) {
		Transaction transaction = null;
		try {
			
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			
			// Only a non-null id selects the update path. An id with no matching row therefore
			// updates zero rows and inserts nothing, without raising an error.
			if(color.getId()!=null) {
				CriteriaUpdate<Color> update = builder.createCriteriaUpdate(Color.class);
				Root<Color> root = update.from(Color.class);
				update.set("name", color.getName());
				// Only the name and the audit fields change. lastUpdatedBy is written as a User
				// built from userId, not as a user loaded from the session.
				update.set("lastUpdatedBy",new User(userId,""));
				update.set("lastUpdatedOn", new Date());
				update.where(builder.equal(root.get("id"), color.getId()));
				session.createQuery(update).executeUpdate();
				
				logger.info("The color was edited - " + color);
			}
			else {
				// The id is a random UUID string set on the caller's object before save. It stays
				// on that object even if the commit then fails, so a later call with the same
				// object takes the update branch.
				color.setId(UUID.randomUUID().toString());
				color.setCreatedBy(new User(userId,""));
				color.setCreatedOn(new Date());
				session.save(color);
				logger.info("The color was saved - "+ color);
			}
			
			transaction.commit();
		} catch(HibernateException e) {
			logger.error("The color can not be saved - "+color,e);
			rollback(transaction);
		} catch(Exception ex) {
			logger.error("Method saveEventType("+color+")", ex);
			rollback(transaction);
		}
	}
	
	public void deleteColor(Color color) {
		Transaction transaction = null;
		try {
			
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			
			// A color without an id deletes nothing, but the empty transaction is still committed.
			// The delete matches by id only, so a missing row is not an error.
			if(color.getId()!=null) {				
				CriteriaDelete<Color> delete = builder.createCriteriaDelete(Color.class);
				Root<Color> root = delete.from(Color.class);
				delete.where(builder.equal(root.get("id"), color.getId()));
				session.createQuery(delete).executeUpdate();
				
				logger.info("The color was deleted - " + color.getId());
			}	
			
			transaction.commit();
		} catch(HibernateException e) {
			logger.error("The color can not be deleted - "+color,e);
			rollback(transaction);
		} catch(Exception ex) {
			logger.error("Method  deleteColorType("+color+")", ex);
			rollback(transaction);
		}
		
	}
	
	final Logger logger = LogManager.getLogger(ColorController.class);
}

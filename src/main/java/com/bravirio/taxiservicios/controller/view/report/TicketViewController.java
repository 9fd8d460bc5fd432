/*
 * Lists the TicketView rows that belong to one location, using a JPA criteria query filtered on
 * the location association inside a transaction on the current Hibernate session. Errors are
 * logged, the transaction goes to the inherited rollback helper, and null is returned.
 */
package com.bravirio.taxiservicios.controller.view.report;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.view.admin.TicketView;

import java.io.Serializable;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TicketViewController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = 3680049238403721378L;
	final Logger logger = LogManager.getLogger(TicketViewController.class);

	public List<TicketView> findAllTicket(String idLocation) {
		logger.info("findAllDailySalesByDate");
		List<TicketView> ticket = null;
		Transaction tx = null;
	    try {    	
	    	Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<TicketView> criteria = builder.createQuery(TicketView.class);
			Root<TicketView> root = criteria.from(TicketView.class);
			criteria.select(root);
			// The filter compares the location association with a Location built from idLocation,
			// so matching is by that entity's identifier. The and() wraps only this one predicate,
			// giving a place to add further conditions.
			criteria.where(
					builder.and(
							builder.equal(root.get("location"), new Location(idLocation))
							)
					);
			// An unmatched idLocation yields an empty list, not null; null only comes from the
			// catch blocks.
			ticket = session.createQuery(criteria).getResultList();
			tx.commit();			
			logger.info("Total of tickets sales records found " + ticket.size());			
			
		}catch(HibernateException e){
			rollback(tx);
			logger.error("Cannot load ticket list", e);
		}catch(Exception bdex){
			rollback(tx);
			logger.error("Method findAllTicket", bdex);
		}
	    return ticket;
	}
}

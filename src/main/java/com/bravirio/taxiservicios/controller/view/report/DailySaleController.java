/*
 * Fetches all DailySale rows with an unfiltered JPA criteria query in one transaction on the
 * current Hibernate session. On any exception the transaction goes to the inherited rollback
 * helper, the error is logged and null is returned, so callers must tell null (failure) apart from
 * an empty list (no rows).
 */
package com.bravirio.taxiservicios.controller.view.report;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.view.report.DailySale;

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

public class DailySaleController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = 3764852012618598578L;
	final Logger logger = LogManager.getLogger(DailySaleController.class);

	public List<DailySale> findAllDailySalesByDate() {
		logger.info("findAllDailySalesByDate");
		List<DailySale> dailySales = null;
		Transaction tx = null;
	    try {    	
	    	Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<DailySale> criteria = builder.createQuery(DailySale.class);
			Root<DailySale> root = criteria.from(DailySale.class);
			// No where clause is added, so every DailySale row is returned and no date is passed
			// in.
			criteria.select(root);
			dailySales = session.createQuery(criteria).getResultList();
			tx.commit();			
			// Reached only after commit, and getResultList returns a list rather than null, so
			// dailySales is not null at this point.
			logger.info("Total of daily sales records found " + dailySales.size());			
			
		}catch(HibernateException e){
			rollback(tx);
			logger.error("Can not load list of of daily sales", e);
		}catch(Exception bdex){
			rollback(tx);
			logger.error("Method findAllDailySalesByDate", bdex);
		}
	    return dailySales;
	}
}

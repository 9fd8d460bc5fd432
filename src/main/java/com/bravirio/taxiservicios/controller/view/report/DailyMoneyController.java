/*
 * Loads the single DailyMoney row through a JPA criteria query inside a transaction on the current
 * Hibernate session. Any failure is logged, the transaction is handed to the inherited rollback
 * helper, and null is returned instead of an exception, so callers must check for null.
 */
package com.bravirio.taxiservicios.controller.view.report;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.view.report.DailyMoney;

import java.io.Serializable;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class DailyMoneyController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = 3680049238403721378L;
	final Logger logger = LogManager.getLogger(DailyMoneyController.class);

	/**
	 * Selects every DailyMoney row with no filter and expects exactly one. getSingleResult throws
	 * when there are none or several, which lands in the generic catch and yields null.
	 */
	public DailyMoney getReportDailyMoney() {
		logger.info("findAllDailyMoneyToday");
		DailyMoney money = null;
		Transaction tx = null;
	    try {    	
	    	Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<DailyMoney> criteria = builder.createQuery(DailyMoney.class);
			Root<DailyMoney> root = criteria.from(DailyMoney.class);
			criteria.select(root);
			money = session.createQuery(criteria).getSingleResult();
			tx.commit();			
			logger.info("Report daily money " + money );			
			
		}catch(HibernateException e){
			// tx is still null here if getting the session or beginning the transaction failed.
			rollback(tx);
			logger.error("Can not load list of of daily money", e);
		}catch(Exception bdex){
			rollback(tx);
			logger.error("Method findAllDailyMoneyToday", bdex);
		}
	    return money;
	}
}

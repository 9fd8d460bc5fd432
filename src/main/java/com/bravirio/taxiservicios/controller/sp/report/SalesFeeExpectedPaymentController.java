/*
 * Computes two money totals for one location with native SQL. getTotalSale sums today's SALE
 * amounts, and getTotalToCollect sums TO_COLLECT totals over a given range. Each method opens a
 * transaction on the current Hibernate session, reads a single value and commits. On any exception
 * it logs, calls the inherited rollback and returns null.
 */
package com.bravirio.taxiservicios.controller.sp.report;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;

import java.io.Serializable;
import java.time.LocalDate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.NativeQuery;

public class SalesFeeExpectedPaymentController extends ConnectionManager implements Serializable {

	
	private static final long serialVersionUID = 1020525241432403643L;
	
	final Logger logger = LogManager.getLogger(SalesFeeExpectedPaymentController.class);

	/**
	 * Adds pay_day + pay_saving + accident for every sale created today by a user whose
	 * id_location matches. IF(ISNULL(...)) turns an empty set into 0. A row in which any of the
	 * three amounts is NULL adds nothing. For example, 100 + 20 + NULL is NULL, and SUM skips it.
	 */
	public Double getTotalSale(String locationId) {
		logger.info("getTotalSale");
		Double total = null;
		Transaction transaction = null;
		try {
			Session session =HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String sqlQuery = 
					"SELECT IF(ISNULL(SUM(s.pay_day + s.pay_saving + s.accident)),0,SUM(s.pay_day + s.pay_saving + s.accident)) FROM SALE s \n" + 
					"INNER JOIN CAR_DRIVER_USER u ON u.id = s.created_by \n" + 
					"WHERE DATE(s.created_on) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d') \n" + 
					"AND u.id_location = :locationId";

			// LocalDate.now() uses the JVM default time zone, and its toString is yyyy-MM-dd, the
			// format STR_TO_DATE expects. The same day is bound as both start and end.
			String today = LocalDate.now().toString();
			NativeQuery nativeQuery = session.createSQLQuery(sqlQuery).setParameter("starDate", today).setParameter("endDate", today).setParameter("locationId", locationId);
			total = (Double)nativeQuery.uniqueResult();
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load the total in sale", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getTotalSale()", e);
			rollback(transaction);
		}

		// null means the query or the cast failed. 0 means there were no matching sales.
		return total;
	}
	
	
	/**
	 * Sums TO_COLLECT.total for rows created within the yyyy-MM-dd range whose driver's
	 * id_location matches. An empty range gives 0.
	 */
	public Long getTotalToCollect(String starDate, String endDate, String locationId) {
		logger.info("getTotalSale");
		Long total = null;
		Transaction transaction = null;
		try {
			Session session =HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String sqlQuery = 
					"SELECT IF(ISNULL(SUM(s.total)),0,SUM(s.total)) FROM TO_COLLECT s \n" + 
					"INNER JOIN PERSON u ON u.id = s.driver_id \n" + 
					"WHERE DATE(s.created_on) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d') \n" + 
					"AND u.id_location = :locationId";

					NativeQuery nativeQuery = session.createSQLQuery(sqlQuery).setParameter("starDate", starDate).setParameter("endDate",endDate).setParameter("locationId", locationId);
					// Reading the result through Number accepts whatever numeric type the driver
					// returns. longValue drops any fraction, so a sum of 10.75 becomes 10.
					total = ((Number)nativeQuery.uniqueResult()).longValue();
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load the total in sale", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getTotalSale()", e);
			rollback(transaction);
		}

		// null means the query failed. It is never used for an empty result.
		return total;
	}
	
	
}

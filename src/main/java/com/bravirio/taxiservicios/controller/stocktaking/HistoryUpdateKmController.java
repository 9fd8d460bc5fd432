/*
 * Reads and saves HistoryUpdateKm records through Hibernate. Each method runs in its own
 * transaction on the current session and commits on success. On any exception it calls the
 * inherited rollback helper, logs, and returns null or false.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.stocktaking.view.HistoryUpdateKm;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class HistoryUpdateKmController extends ConnectionManager implements Serializable
{
	final Logger logger = LogManager.getLogger(HistoryUpdateKmController.class );
	private static final long serialVersionUID = -793156951909596418L;

	private final float iva = 0.16f;

	/**
	 * Lists records created on any calendar day from starDate through endDate, newest first.
	 * DATE() strips the time, so both ends count as whole days. Unlike the adjustment query, there
	 * is no location or active filter here.
	 */
	public List<HistoryUpdateKm> fillDataTableBetweenDates(Date starDate, Date endDate)
	{
		logger.info("fillDataTableBetweenDates");
		
		List<HistoryUpdateKm> 	results 	 = null;
		Transaction 			transaction  = null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			results = session.createQuery("FROM HistoryUpdateKm WHERE DATE(createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)" + " ORDER BY createdOn DESC")
					.setParameter("starDate", starDate)
					.setParameter("endDate", endDate)
					.getResultList();
			transaction.commit();
			logger.info("Total of history update km founds " + results.size());
		}
		catch (HibernateException e) 
		{
			rollback(transaction);
			logger.error("Can not load auto complete list of history update km", e);
		}
		catch (Exception e)
		{
			rollback(transaction);
			logger.error("Method fillDataTableBetweenDates", e);
		}
		
		return results;
	}
	/**
	 * Inserts a single record and returns true only after the commit succeeds.
	 */
	public boolean save(HistoryUpdateKm historyUpdateKm)
	{
		logger.info("save");
		boolean success = false;
		Transaction transaction = null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			session.save(historyUpdateKm);

			logger.info("historyUpdateKm saved " + historyUpdateKm.getId());
			
			transaction.commit();
			success = true;
		}
		catch (HibernateException e) 
		{
			logger.error("historyUpdateKm can not be added ", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method save() ", e);
			rollback(transaction);
		} 
		
		return success;
	}

}

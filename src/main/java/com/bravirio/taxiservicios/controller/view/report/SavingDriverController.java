/*
 * Queries SavingDriver rows for autocomplete lookups and single fetches by id. Each method opens a
 * transaction on the current Hibernate session, runs one query and commits. On any exception it
 * passes the transaction to the inherited rollback helper, logs, and returns null. The two search
 * methods differ only in the field matched by LIKE, and both sort by personName.
 */
package com.bravirio.taxiservicios.controller.view.report;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.view.report.SavingDriver;

import java.io.Serializable;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SavingDriverController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -6208327646228124619L;
	final Logger logger = LogManager.getLogger(SavingDriverController.class);

	public List<SavingDriver> autoCompleEconomicNumber(String economicNumber) {
		logger.info("autoCompleEconomicNumber");
		List<SavingDriver> savingDrivers = null;
		Transaction tx = null;
	    try {    	
	    	Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();			
			// The argument is bound unchanged as the LIKE pattern, so the caller must add any % or
			// _ wildcards. Without them the match is exact: "12" finds only economic number "12",
			// while "12%" also finds "123".
			savingDrivers = session.createQuery("FROM SavingDriver WHERE economicNumber LIKE :economicNumber ORDER BY personName")
							.setParameter("economicNumber", economicNumber).getResultList();					
			tx.commit();			
			logger.info("Total of drivers founs in auto complete economic number are " + savingDrivers.size());			
			
		}catch(HibernateException e){
			rollback(tx);
			logger.error("Can not load auto complete economic number list", e);
		}catch(Exception bdex){
			rollback(tx);
			logger.error("Method autoCompleEconomicNumber", bdex);
		}
	    return savingDrivers;
	}
	
	public List<SavingDriver> autoCompleDriverNamer(String driverName) {
		logger.info("autoCompleDriverNamer");
		List<SavingDriver> savingDrivers = null;
		Transaction tx = null;
	    try {    	
	    	Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();			
			// Same pattern rule as the economic-number search: pass "Jo%" to match names starting
			// with Jo, since a bare "Jo" matches only that exact name.
			savingDrivers = session.createQuery("FROM SavingDriver WHERE personName LIKE :driverName ORDER BY personName")
							.setParameter("driverName", driverName).getResultList();					
			tx.commit();			
			logger.info("Total of drivers founds in auto complete search " + savingDrivers.size());			
			
		}catch(HibernateException e){
			rollback(tx);
			logger.error("Can not load auto complete list of drivers", e);
		}catch(Exception bdex){
			rollback(tx);
			logger.error("Method autoCompleDriverNamer", bdex);
		}
	    return savingDrivers;
	}
	
	public SavingDriver findSavingDriverById(String id) {
		SavingDriver driver = null;
		Transaction tx = null;
	    try {    	
	    	Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();			
			// find looks up by primary key and returns null when no row has that id, so a missing
			// driver and a failed query both give null to the caller.
			driver = session.find(SavingDriver.class, id);
			tx.commit();						
		}catch(HibernateException e){
			rollback(tx);
			logger.error("Can not faind saving driver by id", e);
		}catch(Exception bdex){
			rollback(tx);
			logger.error("Method findSavingDriverById", bdex);
		}
	    return driver;
	}
}

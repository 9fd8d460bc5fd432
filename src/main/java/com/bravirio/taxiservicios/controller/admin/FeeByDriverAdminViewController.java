/*
 * Reads the FeeByDriverAdminView projection and a driver list for name searches, each method in
 * its own transaction on the current Hibernate session. Fee queries are HQL strings ordered by
 * feeDate; where they filter by date, they compare calendar days through DATE(). Every fee query
 * except the plain date search is limited to one location's id. Failures are logged, passed to the
 * inherited rollback helper and reported as a null result.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.enums.FeeType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.view.PersonListView;
import com.bravirio.taxiservicios.model.view.admin.FeeByDriverAdminView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class FeeByDriverAdminViewController extends ConnectionManager implements Serializable {

	
	private static final long serialVersionUID = -1L;
	
	/**
	 * Find fees between dates on any status 
	 * @param startDate
	 * @param endDate
	 * @return List<FeeByDriverAdminView>
	 */
	public List<FeeByDriverAdminView> findFeesBetweenDates(Date startDate, Date endDate){
		// Includes every status and every location. BETWEEN is inclusive and DATE() drops the
		// time, so an endDate of 10 May 08:00 still takes a fee at 10 May 23:00.
		List<FeeByDriverAdminView> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction  = session.beginTransaction();
			StringBuilder hql = new StringBuilder("From FeeByDriverAdminView WHERE ");
			hql.append("DATE(feeDate) BETWEEN DATE(:startDate) AND DATE(:endDate) ");
			hql.append("ORDER BY feeDate");
			results = session.createQuery(hql.toString(),FeeByDriverAdminView.class).setParameter("startDate", startDate).setParameter("endDate", endDate).getResultList();
			transaction.commit();
		}catch (HibernateException e) {
			logger.error("List can not be loaded findFeesBetweenDates", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method findFeesBetweenDates() ", e);
			rollback(transaction);
		}
		return results;
		
	}
	
	/**
	 * Find fees between dates for a location, optionally filtered by driver and status
	 * @param driverId
	 * @param startDate
	 * @param endDate
	 * @param listStatus
	 * @param location
	 * @return
	 */
	public List<FeeByDriverAdminView> searchFees(String driverId, Date startDate, Date endDate, List<FeeType> listStatus, Location location){
		// listStatus and location must not be null: isEmpty or getId would throw, and the generic
		// catch would turn that into a null result.
		List<FeeByDriverAdminView> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction  = session.beginTransaction();
			StringBuilder hql = new StringBuilder("From FeeByDriverAdminView WHERE ");
			hql.append("(DATE(feeDate) BETWEEN DATE(:startDate) AND DATE(:endDate)) AND " );
			hql.append("location.id = :location " );
			//Filtering by driver 
			if (null != driverId) {
				hql.append("AND driverId = :driverId " );
			}
			if (!listStatus.isEmpty()) {
				hql.append("AND status IN(:listStatus) ");
			}
			hql.append("ORDER BY feeDate");
			// Plain javax.persistence.Query, so getResultList below yields a raw list that is
			// assigned unchecked.
			Query query = session.createQuery(hql.toString(),FeeByDriverAdminView.class);
			// Each parameter is bound under the same condition that appended its clause. Binding a
			// name missing from the HQL, or leaving one unbound, makes the query fail, so the two
			// condition blocks must change together.
			query.setParameter("startDate", startDate);
			query.setParameter("endDate", endDate);
			query.setParameter("location",location.getId());
			//driver
			if (null != driverId) {
				query.setParameter("driverId", driverId);
			}
			//status
			if(!listStatus.isEmpty()) {
				query.setParameter("listStatus", listStatus);
			}
			results = query.getResultList();
			transaction.commit();
		}catch (HibernateException e) {
			logger.error("List can not be loaded findFeesBetweenDates", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method findFeesBetweenDates() ", e);
			rollback(transaction);
		}
		return results;
		
	}
	
	/**
	 * Find fees by driver
	 * @param driverId
	 * @param location
	 * @return
	 */
	public List<FeeByDriverAdminView> findFeesByDriver( String driverId, Location location){
		// Returns every status and date for one driver at one location, oldest first.
		List<FeeByDriverAdminView> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction  = session.beginTransaction();
			StringBuilder hql = new StringBuilder("From FeeByDriverAdminView WHERE ");
			hql.append("driverId = :driverId " );
			hql.append("AND location.id = :location " );
			hql.append("ORDER BY feeDate");
			results = session.createQuery(hql.toString(),FeeByDriverAdminView.class).setParameter("driverId", driverId).setParameter("location", location.getId()).getResultList();
			transaction.commit();
		}catch (HibernateException e) {
			logger.error("List can not be loaded findFeesByDriver", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method findFeesByDriver() ", e);
			rollback(transaction);
		}
		return results;
	}
	
	
	/**
	 * Find fees by status
	 * @param listStatus
	 * @param location
	 * @return List FeeByDriverAdminView
	 */
	public List<FeeByDriverAdminView> findFeesInStatus(List<FeeType> listStatus, Location location){
		// Returns the fees at the location whose status is in listStatus, oldest first, with no
		// date limit.
		List<FeeByDriverAdminView> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction  = session.beginTransaction();
			StringBuilder hql = new StringBuilder("From FeeByDriverAdminView WHERE ");
			hql.append("status IN(:listStatus) ");
			hql.append("AND location.id = :location ");
			hql.append("ORDER BY feeDate");
			results = session.createQuery(hql.toString(),FeeByDriverAdminView.class).setParameter("listStatus", listStatus).setParameter("location", location.getId()).getResultList();
			transaction.commit();
		}catch (HibernateException e) {
			logger.error("List can not be loaded findFeesInStatus", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method findFeesInStatus() ", e);
			rollback(transaction);
		}
		return results;
	}
	
	
	/**
	 * Drivers whose full name matches the given LIKE pattern
	 * @param searchFullName
	 * @return
	 */
	public List<PersonListView> likeDriverName(String searchFullName){
		// searchFullName is used unchanged as the LIKE pattern, so callers must add % wildcards
		// themselves; without them only an exact full name matches.
		List<PersonListView> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction  = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<PersonListView> query = builder.createQuery(PersonListView.class);
			Root<PersonListView> root = query.from(PersonListView.class);
			Path<String> id = root.get("id");
			Path<String> fullName = root.get("fullName");
			Predicate likeFullName   = builder.like(root.get("fullName"),searchFullName);
			Predicate equalToDriver = builder.equal(root.get("type"), PersonType.DRIVER);
			
			// Builds each result through the PersonListView constructor taking id and fullName, so
			// only those two fields are filled in.
			query.select(builder.construct(PersonListView.class,id, fullName));
			
			// The predicates passed to where are combined with AND, so results must match the name
			// pattern and be of type DRIVER.
			query.where(likeFullName, equalToDriver);
			query.orderBy(builder.asc(root.get("fullName")));
			results = session.createQuery(query).getResultList();
			transaction.commit();
		}catch (HibernateException e) {
			logger.error("List can not be loaded likeDriverName", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method likeDriverName() ", e);
			rollback(transaction);
		}
		return results;
	}
	
	
	/**
	 * getClass() gives the runtime class, so a subclass logs under its own name.
	 */
	final Logger logger = LogManager.getLogger(getClass());
	
	
	
	
	
	
}

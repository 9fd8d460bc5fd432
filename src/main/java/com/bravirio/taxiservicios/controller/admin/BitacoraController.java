/*
 * Reads and writes Bitacora log records scoped to a location given by its id string. Both methods
 * wrap their work in a transaction on the current Hibernate session and commit on success. On
 * failure they log and call the inherited rollback helper; the reader then returns null and the
 * writer returns false. saveNewRecordInBitacora implements BitacoraService.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Bitacora;
import com.bravirio.taxiservicios.model.catalog.Location;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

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

public class BitacoraController extends ConnectionManager implements Serializable, BitacoraService{
	private static final long serialVersionUID = -6732331411572526429L;
	
	/**
	 * Both date bounds are inclusive, so a record created exactly at startDate or at endDate is
	 * returned. The location is matched against a new Location built from idLocation, and entity
	 * equality compares identifiers, so only the id matters.
	 */
	public List<Bitacora> findBitacoraListBetweenDates(Date startDate, Date endDate, String idLocation){
		logger.info("findBitacoraListBetweenDates");
		List<Bitacora> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Bitacora> query = builder.createQuery(Bitacora.class);
			Root<Bitacora> root = query.from(Bitacora.class);
			Path<String> id = root.<String>get("id");
			Path<String> commentsUser = root.get("commentsUser");
			Path<String> action = root.get("action");
			Path<String> description = root.get("description");
			Path<String> nameUser = root.get("nameUser");
			Path<Date> createdOn = root.get("createdOn");
			Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.<Date>get("createdOn"), startDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo(root.<Date>get("createdOn"), endDate);
			Predicate locationPredicate = builder.equal(root.get("location"), new Location(idLocation));
			// Six columns are projected into new Bitacora objects through a six-argument
			// constructor, so location and any other fields stay unset on the results, which are
			// ordered oldest first.
			query.select(builder.construct(Bitacora.class, id,commentsUser,action,description,nameUser,createdOn));
			query.where(builder.and(startDatePredicate, endDatePredicate, locationPredicate));
			query.orderBy(builder.asc(root.get("createdOn")));
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Bitacora list " + results.size());
		} catch (HibernateException e) {
			logger.error("Can not find bitacora list between dates", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findBitacoraListBetweenDates()", e);
			rollback(transaction);
		}
		return results;
	}
	
	public boolean saveNewRecordInBitacora(Bitacora bitacora, String idLocation) {
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// Any location already on the record is replaced by one built from idLocation alone,
			// so the caller does not need to load the Location first.
			bitacora.setLocation(new Location(idLocation));
			session.save(bitacora);
			transaction.commit();
			success = true;
			logger.info("New record was inserted in bitacora");
		} catch (HibernateException e) {
			logger.error("Can not insert a bitacora event", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method saveNewRecordInBitacora()", e);
			rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Declared last but initialized at construction, before any method uses it.
	 */
	final Logger logger = LogManager.getLogger(BitacoraController.class);
}

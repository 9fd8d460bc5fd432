/*
 * Stores and lists the owner records of predios. addPropietarioPredio inserts one record, and the
 * two list methods return either all records or those of one predio, oldest first by creation
 * time. Each method begins a transaction on the session factory's current session and commits on
 * success. On any exception it logs, calls the inherited rollback and returns false or null.
 */
package com.bravirio.taxiservicios.controller.predio;

import com.bravirio.taxiservicios.controller.admin.GenericPersonController;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.predio.Predio;
import com.bravirio.taxiservicios.model.predio.PropietarioPredio;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class PropietarioPredioController extends GenericPersonController implements Serializable {

	private static final long serialVersionUID = -6265444716269535946L;

	final Logger logger = LogManager.getLogger(PropietarioPredioController.class);

	/**
	 * Every call replaces the id with a new random UUID and stamps the creator and creation time.
	 * So this method only inserts and has no update path.
	 */
	public boolean addPropietarioPredio(PropietarioPredio propietarioPredio, User user) {
		logger.info("addPredio");

		boolean success = false;

		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			propietarioPredio.setId(UUID.randomUUID().toString());
			propietarioPredio.setCreatedBy(user);
			propietarioPredio.setCreatedOn(new Date());

			session.save(propietarioPredio);

			// success becomes true only after the commit returns. A failure at any earlier step
			// leaves it false.
			transaction.commit();
			logger.info("PropietarioPredio saved " + propietarioPredio.getId());
			success = true;

		} catch (HibernateException e) {
			logger.error("PropietarioPredio can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addPropietarioPredio() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Returns every record with no filter, ascending by createdOn, so the earliest created comes
	 * first. It returns null on failure.
	 */
	public List<PropietarioPredio> fillPropietarioPredio() {
		Transaction transaction = null;

		List<PropietarioPredio> result = null;

		try {
			logger.info("Searching all PropietarioPredio..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<PropietarioPredio> criteria = builder.createQuery(PropietarioPredio.class);
			Root<PropietarioPredio> root = criteria.from(PropietarioPredio.class);

			criteria.orderBy(builder.asc(root.get("createdOn")));
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of PropietarioPredio found : " + (null == result ? -1 : result.size()));
			transaction.commit();

		} catch (HibernateException e) {
			logger.error("Can not load list of PropietarioPredio ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillPropietarioPredio", e);
			rollback(transaction);
		}
		return result;
	}

	public List<PropietarioPredio> fillPropietarioPredioByPredio(Predio predio) {
		Transaction transaction = null;

		List<PropietarioPredio> result = null;

		try {
			logger.info("Searching all PropietarioPredio..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<PropietarioPredio> criteria = builder.createQuery(PropietarioPredio.class);
			Root<PropietarioPredio> root = criteria.from(PropietarioPredio.class);
			// Matches the predio association by identifier. Order and failure handling are the
			// same as in fillPropietarioPredio.
			Predicate criterio = builder.equal(root.get("predio"), predio);
			criteria.where(criterio);
			criteria.orderBy(builder.asc(root.get("createdOn")));
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of PropietarioPredio found : " + (null == result ? -1 : result.size()));
			transaction.commit();

		} catch (HibernateException e) {
			logger.error("Can not load list of PropietarioPredio ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillPropietarioPredio", e);
			rollback(transaction);
		}
		return result;
	}
}

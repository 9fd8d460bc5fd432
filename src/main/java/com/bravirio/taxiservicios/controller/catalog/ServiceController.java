/*
 * Reads, filters, writes and deletes Service rows through Hibernate, with each public method
 * opening its own transaction on the session factory's current session. The two listing methods
 * build Criteria queries and return the result list, or null when any exception is caught.
 * saveService chooses between a Criteria bulk update and a fresh insert, depending on whether the
 * service already carries an id. Every failure path logs the error and passes the transaction to
 * the inherited rollback; that transaction is still null if the failure happened before
 * beginTransaction returned.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Service;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ServiceController extends ConnectionManager implements Serializable
{

	private static final long serialVersionUID = -559465932081273592L;

	public List<Service> fillServiceDatatable()
	{
		Transaction transaction = null;
		// result stays null when the query fails, so callers get null rather than an empty list on
		// error.
		List<Service> result = null;
		try
		{
			logger.info("Searching all services..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Service> criteria = builder.createQuery(Service.class);
			// A root is registered but no where clause is added, so every Service row is selected.
			criteria.from(Service.class);

			result = session.createQuery(criteria).getResultList();

			// The count logs -1 only when getResultList itself returned null.
			logger.info("Total of services found : " + (null == result ? -1 : result.size()));

			transaction.commit();
		}
		catch (HibernateException e)
		{
			logger.error("Can not load list of services ", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method fillServiceDatatable of Service", e);
			rollback(transaction);
		}
		return result;
	}

	public List<Service> fillServiceDatatableByLocation(String idLocation)
	{
		Transaction transaction = null;
		List<Service> result = null;
		logger.info("******************************** id location*******************+");
		logger.info(idLocation);
		try
		{
			logger.info("Searching all services..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Service> criteria = builder.createQuery(Service.class);
			Root<Service> root = criteria.from(Service.class);

			// Filters on the location association by comparing it with a Location built from the
			// id alone. For example, "abc" keeps only the services whose location has id "abc".
			criteria.where(builder.equal(root.get("location"), new Location(idLocation)));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of services found : " + (null == result ? -1 : result.size()));

			transaction.commit();
		}
		catch (HibernateException e)
		{
			logger.error("Can not load list of services ", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method fillServiceDatatable of Service", e);
			rollback(transaction);
		}
		return result;
	}

	public boolean saveService(Service service, String userId)
	{
		boolean success = false;
		Transaction transaction = null;
		try
		{

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			// A non-null id is treated as an existing row, and only the listed columns are
			// overwritten, so the creation fields stay as they were. The row count from
			// executeUpdate is ignored, so an id that matches no row still ends with success true.
			if (service.getId() != null)
			{
				CriteriaUpdate<Service> update = builder.createCriteriaUpdate(Service.class);
				Root<Service> root = update.from(Service.class);
				update.set("name", service.getName());
				update.set("charge", service.getCharge());
				update.set("discountFix", service.getDiscountFix());
				// The updater is referenced through a User holding only userId and an empty second
				// argument, the same form used for the creator on insert.
				update.set("lastUpdatedBy", new User(userId, ""));
				update.set("lastUpdatedOn", new Date());
				update.set("claveUnidad", service.getClaveUnidad());
				update.set("claveProductoServicio", service.getClaveProductoServicio());

				update.where(builder.equal(root.get("id"), service.getId()));

				session.createQuery(update).executeUpdate();

				logger.info("The service was edited - " + service);
			}
			else
			{
				// New services get a random UUID string as id before save, and the passed object
				// is modified, so the caller can read the assigned id afterwards.
				service.setId(UUID.randomUUID().toString());
				service.setCreatedBy(new User(userId, ""));
				service.setCreatedOn(new Date());

				session.save(service);

				logger.info("The service was saved - " + service);
			}

			transaction.commit();
			// success becomes true only after commit returns; any caught exception leaves it
			// false.
			success = true;
		}
		catch (HibernateException e)
		{
			logger.error("The service can not be saved - " + service, e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method saveService(" + service + ")", e);
			rollback(transaction);
		}
		return success;
	}

	public void deleteService(Service service)
	{
		Transaction transaction = null;
		try
		{

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			// A service without an id deletes nothing, but the transaction is still begun and
			// committed.
			if (service.getId() != null)
			{
				CriteriaDelete<Service> delete = builder.createCriteriaDelete(Service.class);

				Root<Service> root = delete.from(Service.class);
				delete.where(builder.equal(root.get("id"), service.getId()));

				session.createQuery(delete).executeUpdate();

				logger.info("The service was deleted - " + service.getId());
			}

			transaction.commit();

		}
		catch (HibernateException e)
		{
			logger.error("The service can not be deleted - " + service, e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method  deleteService(" + service + ")", e);
			rollback(transaction);
		}
	}

	/**
	 * This is an instance field initialized at construction, so it is set before any method can
	 * use it even though it is declared last.
	 */
	final Logger logger = LogManager.getLogger(ServiceController.class);
}

/*
 * Reads, saves and deletes product brands through Hibernate. Each public method opens a
 * transaction on the session factory's current session, commits on success, and hands the
 * transaction to the inherited rollback helper on any exception. Only brands whose brandType is
 * OTHER are listed, and new brands are stamped OTHER on insert, so brands saved here are the ones
 * both list queries return. The list queries project id and name into new Brand objects rather
 * than loading managed entities. Failures are logged and never rethrown, so callers see them only
 * as a null list, an empty list or a false return.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Brand;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BrandType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ProductBrandController extends ConnectionManager implements Serializable
{

	private static final long serialVersionUID = 6362659639985879901L;

	/**
	 * Returns OTHER brands in no set order, each carrying only id and name. If the query fails it
	 * returns null, because result is still null when the catch blocks run.
	 */
	public List<Brand> fillProductBrandDatatable()
	{
		Transaction transaction = null;
		List<Brand> result = null;
		try
		{
			logger.info("Searching all product brands..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Brand> criteria = builder.createQuery(Brand.class);
			Root<Brand> root = criteria.from(Brand.class);

			Path<String> idPath = root.get("id");
			Path<String> namePath = root.get("name");

			// construct needs a Brand constructor taking id and name in this order. The objects it
			// builds are plain values, not entities the session tracks.
			criteria.select(
					builder.construct(Brand.class, new Selection[]
			{ idPath, namePath }));
			criteria.where(builder.equal(root.get("brandType"), BrandType.OTHER));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of product brands found : " + (null == result ? -1 : result.size()));

			transaction.commit();
		}
		catch (HibernateException e)
		{
			logger.error("Can not load list of product brands ", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method fillProductBrandDatatable of ProductBrand", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Updates when the brand already has an id and inserts otherwise. Returns true only after the
	 * commit succeeds.
	 */
	public boolean saveProductBrand(Brand brand, String userId)
	{
		boolean success = false;
		Transaction transaction = null;
		try
		{

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			if (brand.getId() != null)
			{
				// This bulk update writes straight to the database without loading the brand. It
				// touches only name and the last-updated audit fields, so brandType and the
				// creation fields keep their stored values.
				CriteriaUpdate<Brand> update = builder.createCriteriaUpdate(Brand.class);
				Root<Brand> root = update.from(Brand.class);
				update.set("name", brand.getName());
				update.set("lastUpdatedBy", new User(userId, ""));
				update.set("lastUpdatedOn", new Date());

				update.where(builder.equal(root.get("id"), brand.getId()));

				session.createQuery(update).executeUpdate();

				logger.info("The product brand was edited - " + brand);
			}
			else
			{
				// A new brand gets a random UUID string as id, creation audit fields built from
				// userId, and type OTHER so that it appears in the list queries.
				brand.setId(UUID.randomUUID().toString());
				brand.setCreatedBy(new User(userId, ""));
				brand.setCreatedOn(new Date());
				brand.setBrandType(BrandType.OTHER);

				session.save(brand);

				logger.info("The product brand was saved - " + brand);
			}

			transaction.commit();
			// Set after the commit, so a failing commit makes the method return false.
			success = true;
		}
		catch (HibernateException e)
		{
			logger.error("The product brand can not be saved - " + brand, e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method saveProductBrand(" + brand + ")", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Removes the row with the brand's id outright. With a null id nothing is deleted, but the
	 * empty transaction is still committed; failures are only logged.
	 */
	public void deleteProductBrand(Brand brand)
	{
		Transaction transaction = null;
		try
		{

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			if (brand.getId() != null)
			{
				CriteriaDelete<Brand> delete = builder.createCriteriaDelete(Brand.class);

				Root<Brand> root = delete.from(Brand.class);
				delete.where(builder.equal(root.get("id"), brand.getId()));

				session.createQuery(delete).executeUpdate();

				logger.info("The product brand was deleted - " + brand.getId());
			}

			transaction.commit();

		}
		catch (HibernateException e)
		{
			logger.error("The product brand can not be deleted - " + brand, e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method  deleteProductBrand(" + brand + ")", e);
			rollback(transaction);
		}
	}

	/**
	 * Uses the same projection and OTHER filter as the datatable query, sorted by name ascending.
	 * result starts as an empty list, so a failure gives the caller an empty list rather than
	 * null.
	 */
	public List<Brand> fillProductBrandComboBox()
	{
		Transaction transaction = null;
		List<Brand> result = new ArrayList<Brand>();
		try
		{
			logger.info("Searching all products brands to select..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Brand> criteria = builder.createQuery(Brand.class);
			Root<Brand> root = criteria.from(Brand.class);

			Path<String> idPath = root.get("id");
			Path<String> namePath = root.get("name");

			criteria.select(
					builder.construct(Brand.class, new Selection[]
			{ idPath, namePath }));
			criteria.where(builder.equal(root.get("brandType"), BrandType.OTHER));
			criteria.orderBy(
					builder.asc(root.get("name")));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of products brands found for ComboBox: " + (null == result ? -1 : result.size()));

			transaction.commit();
		}
		catch (HibernateException e)
		{
			logger.error("Can not load list of products brands for ComboBox ", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method fillProductBrandComboBox of ProductBrand", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Instance logger used by every method; it is initialised when the object is constructed,
	 * before any method can run.
	 */
	final Logger logger = LogManager.getLogger(ProductBrandController.class);
}

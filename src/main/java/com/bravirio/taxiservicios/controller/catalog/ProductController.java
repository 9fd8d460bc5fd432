/*
 * Manages products with the same per-call transaction pattern: open a transaction on the current
 * Hibernate session, run one lookup or write, commit, and on any exception log it and pass the
 * transaction to the inherited rollback helper. Listing queries return only products whose
 * activeStatus is ENEBLED. Deleting sets activeStatus to DISABLED instead of removing the row, so
 * deleted products drop out of every list but can still be found by id. Saving either bulk-updates
 * an existing row by id or inserts a new one with a generated UUID, and a brandId of "nada" leaves
 * the brand as it is.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Brand;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ProductController extends ConnectionManager implements Serializable
{

	private static final long serialVersionUID = -6251140789373986268L;

	/**
	 * Looks the product up by primary key and returns it with all mapped fields. Returns null when
	 * no row has that id or when the lookup fails. Unlike the lists, it does not check
	 * activeStatus.
	 */
	public Product findProductById(String id)
	{
		Product product = null;
		Transaction transaction = null;
		try
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			product = (Product) session.find(Product.class, id);

			transaction.commit();

		}
		catch (HibernateException e)
		{
			logger.error("Can not find product by id", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method findProductById of Product", e);
			rollback(transaction);
		}
		return product;
	}

	/**
	 * Matches either name or code against textToSearch with SQL LIKE among enabled products,
	 * choosing the field by isProductName, and sorts by that same field. The text is used as the
	 * pattern unchanged, so the caller supplies any wildcards: "abc%" matches codes starting with
	 * abc, while "abc" matches only abc itself. Returns null if the query fails.
	 */
	public List<Product> searchProductsLikeField(boolean isProductName, String textToSearch)
	{
		Transaction transaction = null;
		List<Product> result = null;
		try
		{

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Product> criteria = builder.createQuery(Product.class);
			Root<Product> root = criteria.from(Product.class);

			Path<String> idPath = root.get("id");
			Path<String> namePath = root.get("name");
			Path<String> codePath = root.get("code");

			// The projection into Product needs a constructor taking id, name and code. Other
			// fields of the returned products stay unset.
			criteria.select(
					builder.construct(Product.class, new Selection[]
			{ idPath, namePath, codePath }));

			Predicate like = isProductName ? builder.like(root.get("name"), textToSearch)
					: builder.like(root.get("code"), textToSearch);

			Predicate predicate = builder.equal(root.get("activeStatus"), BasicType.ENEBLED);

			// where joins its arguments with AND, so a row must match the LIKE and also be
			// enabled. The and() around the single predicate adds no further condition.
			criteria.where(like, builder.and(predicate));

			criteria.orderBy(isProductName ? builder.asc(root.get("name")) : builder.asc(root.get("code")));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of products found : " + (null == result ? -1 : result.size()));

			transaction.commit();
		}
		catch (HibernateException e)
		{
			logger.error("Can not load list of products ", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method fillProductDatatable of Product", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Lists the full mapped fields of enabled products belonging to one brand, sorted by name.
	 * Returns null on failure.
	 */
	public List<Product> searchProductByBrand(String brandId)
	{
		Transaction transaction = null;
		List<Product> result = null;
		try
		{
			logger.info("Searching all products..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Product> criteria = builder.createQuery(Product.class);
			Root<Product> root = criteria.from(Product.class);

			Predicate predicate = builder.equal(root.get("activeStatus"), BasicType.ENEBLED);

			// A Brand carrying only brandId is compared with the brand association. The match is
			// made on the brand's identifier, so no brand has to be loaded.
			criteria.where(builder.equal(root.get("brand"), new Brand(brandId)), builder.and(predicate));

			criteria.orderBy(builder.asc(root.get("name")));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of products found : " + (null == result ? -1 : result.size()));

			transaction.commit();
		}
		catch (HibernateException e)
		{
			logger.error("Can not load list of products ", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method fillProductDatatable of Product", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Loads full enabled products sorted by name. Returns null on failure.
	 */
	public List<Product> fillProductDatatable()
	{
		Transaction transaction = null;
		List<Product> result = null;
		try
		{
			logger.info("Searching all products..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Product> criteria = builder.createQuery(Product.class);
			Root<Product> root = criteria.from(Product.class);
			criteria.where(builder.equal(root.get("activeStatus"), BasicType.ENEBLED));

			criteria.orderBy(builder.asc(root.get("name")));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of products found : " + (null == result ? -1 : result.size()));

			transaction.commit();
		}
		catch (HibernateException e)
		{
			logger.error("Can not load list of products ", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method fillProductDatatable of Product", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Updates when product has an id and inserts otherwise. Returns true only after a successful
	 * commit.
	 */
	public boolean saveProduct(Product product, String userId, String brandId)
	{
		boolean success = false;
		Transaction transaction = null;
		try
		{

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			if (product.getId() != null)
			{
				// This bulk update by id writes each listed column from product's current values.
				// activeStatus, the creation fields and any column not listed keep their stored
				// values.
				CriteriaUpdate<Product> update = builder.createCriteriaUpdate(Product.class);
				Root<Product> root = update.from(Product.class);
				update.set("name", product.getName());
				update.set("lastUpdatedBy", new User(userId, ""));
				update.set("lastUpdatedOn", new Date());

				// When brandId is "nada" the brand column is left out of the update, so the
				// existing brand stays.
				if (!"nada".equals(brandId))
					update.set("brand", new Brand(brandId));

				update.set("quantity", product.getQuantity());
				update.set("utility", product.getUtility());
				update.set("utility2", product.getUtility2());
				update.set("code", product.getCode());
				update.set("amount", product.getAmount());
				update.set("amount2", product.getAmount2());
				update.set("life", product.getLife());
				update.set("quantity2", product.getQuantity2());
				update.set("tipoUso", product.getTipoUso());
				update.set("compatibilidad", product.getCompatibilidad());
				update.set("service", product.getService());
				update.set("herramienta", product.getHerramienta());
				update.set("claveUnidad", product.getClaveUnidad());
				update.set("claveProductoServicio", product.getClaveProductoServicio());

				update.where(builder.equal(root.get("id"), product.getId()));

				session.createQuery(update).executeUpdate();

				logger.info("The product was edited - " + product);
			}
			else
			{
				// On insert the product gets a random UUID id and creation audit fields from
				// userId. With brandId "nada", whatever brand the product already holds is saved
				// unchanged.
				product.setId(UUID.randomUUID().toString());
				product.setCreatedBy(new User(userId, ""));
				product.setCreatedOn(new Date());

				if (!"nada".equals(brandId))
					product.setBrand(new Brand(brandId));

				session.save(product);

				logger.info("The product was saved - " + product);
			}

			transaction.commit();
			success = true;
		}
		catch (HibernateException e)
		{
			logger.error("The product can not be saved - " + product, e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method saveProduct(" + product + ")", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Soft delete that sets activeStatus to DISABLED for the product's id. It commits only if
	 * exactly one row changed. When zero rows change, for example for an unknown id, the
	 * transaction is rolled back directly, and a null id also ends in rollback. Nothing is
	 * returned, so callers learn of failure only from the log.
	 */
	public void deleteProduct(Product product)
	{
		Transaction transaction = null;
		try
		{

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			if (product.getId() != null)
			{
				CriteriaUpdate<Product> update = builder.createCriteriaUpdate(Product.class);
				Root<Product> rootPerson = update.from(Product.class);
				update.set("activeStatus", BasicType.DISABLED);
				update.where(builder.equal(rootPerson.get("id"), product.getId()));

				int total = session.createQuery(update).executeUpdate();

				if (1 == total)
				{
					logger.info("The product was deleted - " + product.getId());
					transaction.commit();
				}
				else
				{
					logger.error("product can not be updated " + product.getId());
					transaction.rollback();
				}
			}
			else
			{
				rollback(transaction);
			}

		}
		catch (HibernateException e)
		{
			logger.error("The product can not be deleted - " + product, e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method  deleteProduct(" + product + ")", e);
			rollback(transaction);
		}
	}

	/**
	 * Instance logger shared by all methods.
	 */
	final Logger logger = LogManager.getLogger(ProductController.class);
}

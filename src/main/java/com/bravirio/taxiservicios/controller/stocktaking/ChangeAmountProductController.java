/*
 * Reads and writes stock-adjustment records and product stock through Hibernate. Each public
 * method opens its own transaction on the session factory's current session, runs one query, save
 * or bulk update, and commits. Any exception is caught, the inherited rollback helper is called
 * and the error is logged, so callers get null or false instead of an exception. save stores a
 * ChangeAmountProduct and copies its amount onto the product in one transaction.
 * deleteChangeProductAmountById only clears the record's active flag, which
 * fillDataTableBetweenDates then filters on.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Brand;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.stocktaking.ChangeAmountProduct;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ChangeAmountProductController extends ConnectionManager implements Serializable
{
	final Logger logger = LogManager.getLogger(ChangeAmountProductController.class );
	
	/**
	 * Returns Product objects built from six selected columns rather than full entities, limited
	 * to products whose activeStatus is ENEBLED. Returns null if the query fails.
	 */
	public List<Product> fillProductsComboBox()
	{
		Transaction transaction = null;
		List<Product> result = null;
		
		try
		{
			logger.info("Searching all products to select..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			javax.persistence.criteria.CriteriaQuery<Product> criteria = builder.createQuery(Product.class);
			Root<Product> root = criteria.from(Product.class);
			
			Path<String> idPath = root.get("id");
			Path<String> namePath = root.get("name");
			Path<String> codePath = root.get("code");
			Path<Brand> brandPath = root.get("brand");
			Path<Double> amount = root.get("amount");
			Path<Integer> quantity = root.get("quantity");
			
			
			// builder.construct calls a Product constructor taking (id, name, code, brand, amount,
			// quantity) in exactly this order and with these types, so changing the path list
			// needs a matching constructor or the query fails at run time.
			criteria.select(builder.construct(Product.class, idPath, namePath, codePath, brandPath, amount, quantity));
			criteria.where(builder.equal(root.get("activeStatus"), BasicType.ENEBLED));
			
			result = session.createQuery(criteria).getResultList();
			
			// The -1 only marks a null list in the log, because getResultList returns an empty
			// list rather than null when nothing matches.
			logger.info("Total of products found for ComboBox: " + (null == result ? -1 : result.size()));
			transaction.commit();
		}
		catch (HibernateException e) 
		{
			rollback(transaction);
			logger.error("Can not load list of products for ComboBox ", e);
		}
		catch (Exception e)
		{
			rollback(transaction);
			logger.error("Method fillProductsComboBox for Invoice", e);
		}
		
		return result;
	}
	
	/**
	 * Lists one location's active adjustments whose creation day falls in the inclusive range,
	 * newest first. DATE() on both sides compares calendar days only, so when starDate and endDate
	 * fall on the same day every record from that whole day is returned. A null location throws
	 * inside the try and is caught, so the method returns null.
	 */
	public List<ChangeAmountProduct> fillDataTableBetweenDates(Date starDate, Date endDate, Location location)
	{
		logger.info("fillDataTableBetweenDates");
		
		List<ChangeAmountProduct> results 	= null;
		Transaction 		transaction 	= null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			results = session.createQuery("FROM ChangeAmountProduct WHERE active = :active AND "
										+ "(DATE(createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)) AND location.id = :location " 
										+ " ORDER BY createdOn DESC")
					.setParameter("starDate", starDate)
					.setParameter("endDate", endDate)
					.setParameter("location", location.getId())
					.setParameter("active", true)
					.getResultList();
			transaction.commit();
			logger.info("Total of ChangeAmountProduct founds in auto complete search " + results.size());
		}
		catch (HibernateException e) 
		{
			rollback(transaction);
			logger.error("Can not load auto complete list of ChangeAmountProduct", e);
		}
		catch (Exception e)
		{
			rollback(transaction);
			logger.error("Method fillDataTableBetweenDates", e);
		}
		
		return results;
	}

	/**
	 * Primary-key lookup that returns null both when no row has this id, per find's contract, and
	 * when the lookup fails.
	 */
	public ChangeAmountProduct findById(String id)
	{
		ChangeAmountProduct result 	 = null;
		Transaction transaction 	 = null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			result = session.find(ChangeAmountProduct.class, id);
			transaction.commit();
		}
		catch (HibernateException e) 
		{
			rollback(transaction);
			logger.error("Can not found ChangeAmountProduct by id", e);
		}
		catch (Exception e)
		{
			rollback(transaction);
			logger.error("Method findById", e);
		}

		return result;
	}
	/**
	 * Same primary-key lookup as findById, for Product, with the same null result on a missing row
	 * or a failure.
	 */
	public Product findProductById(String id)
	{
		Product result		 = null;
		Transaction transaction = null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			result = session.find(Product.class, id);
			transaction.commit();
		}
		catch (HibernateException e) 
		{
			rollback(transaction);
			logger.error("Can not found Product by id", e);
		}
		catch (Exception e)
		{
			rollback(transaction);
			logger.error("Method findProductById", e);
		}

		return result;
	}
	/**
	 * Inserts the change and updates the product in the same transaction, so both writes commit
	 * together or rollback is requested and false is returned. The passed product object is
	 * modified before the commit, so it keeps the new amount in memory even when the commit fails.
	 */
	public boolean save(ChangeAmountProduct change, Product product)
	{
		logger.info("save");
		boolean success = false;
		Transaction transaction = null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			session.save(change);
			
			logger.info("change saved " + change.getId());
			
			// this location keeps its stock in amount, any other location in amount2
			if (change.getLocation().getId().equalsIgnoreCase("4d0859be-e31a-4acb-a690-2a5c2cb027a7")) 
			{
				// The stock field is replaced by the change's amount, not incremented by it.
				product.setAmount(change.getAmount());	
				session.update(product);
			}
			else 
			{
				// Same replacement as above, applied to the second stock field.
				product.setAmount2(change.getAmount());	
				session.update(product);
			}
	
			transaction.commit();
			success = true;
		}
		catch (HibernateException e) 
		{
			logger.error("Invoice can not be added ", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Method saveInvoice() ", e);
			rollback(transaction);
		}
		
		return success;
	}
	/**
	 * Bulk-updates amount, amount2 and lastUpdatedOn for the product's id directly in the
	 * database. It commits only when exactly one row changed, so an unknown id (0 rows) rolls back
	 * and returns false.
	 */
	public boolean updateProductAmountById(Product product)
	{
		logger.info("updateProductAmountById");
		boolean success = false;
		Transaction transaction = null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Product> update = builder.createCriteriaUpdate(Product.class);
			
			Root<Product> rootUpdate = update.from(Product.class);
			// Both stock fields are written from the passed object, so the caller must carry the
			// current value of the field it is not changing, or that value is overwritten.
			update.set("amount", product.getAmount());
			update.set("amount2", product.getAmount2());
			update.set("lastUpdatedOn", new Date());
			update.where(builder.equal(rootUpdate.get("id"), product.getId()));
			
			int total = session.createQuery(update).executeUpdate();
			
			if(1 == total)
			{
				transaction.commit();
				success = true;
				logger.info("Product " + product.getId() + " updated");
			}
			else
			{
				transaction.rollback();
				logger.error("Error product updated total: " + total);
			}
		}
		catch (HibernateException e) 
		{
			logger.error("Taxi can not be updated ", e);
			rollback(transaction);
		}
		catch (Exception e) 
		{
			logger.error("Method updateProductAmountById() ", e);
			rollback(transaction);
		}
		
		return success;
	}
	/**
	 * Soft-deletes the record by setting active to false instead of removing the row. The product
	 * stock written by save is left as it is. Like updateProductAmountById, it commits only when
	 * exactly one row matched.
	 */
	public boolean deleteChangeProductAmountById(ChangeAmountProduct changeAmountProduct)
	{
		logger.info("deleteChangeProductAmountById");
		boolean success = false;
		Transaction transaction = null;
		
		try 
		{
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<ChangeAmountProduct> update = builder.createCriteriaUpdate(ChangeAmountProduct.class);
			
			Root<ChangeAmountProduct> rootUpdate = update.from(ChangeAmountProduct.class);
			update.set("active", false);
			update.set("lastUpdatedOn", new Date());
			update.where(builder.equal(rootUpdate.get("id"), changeAmountProduct.getId()));
			
			// A bulk update does not refresh entities already loaded in a session, so a
			// ChangeAmountProduct object fetched earlier still reports its old active value.
			int total = session.createQuery(update).executeUpdate();
			
			if(1 == total)
			{
				transaction.commit();
				success = true;
				logger.info("changeAmountProduct " + changeAmountProduct.getId() + " deleted");
			}
			else
			{
				transaction.rollback();
				logger.error("Error changeAmountProduct deleted total: " + total);
			}
		}
		catch (HibernateException e) 
		{
			logger.error("changeAmountProduct can not be deleted ", e);
			rollback(transaction);
		}
		catch (Exception e) 
		{
			logger.error("Method deleteChangeProductAmountById() ", e);
			rollback(transaction);
		}
		
		return success;
	}
}

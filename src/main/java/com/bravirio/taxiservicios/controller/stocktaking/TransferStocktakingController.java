/*
 * Loads the choices a stock transfer form offers (enabled products and active locations), lists
 * one location's transfers over a day range, fetches one transfer by id, and records a new
 * transfer. Each public method opens its own transaction on the factory's current session and
 * commits on success. On any exception it hands the transaction to the inherited rollback and
 * returns its default, null or false. Only save writes: it stores the transfer header and its
 * product lines, then moves each line's quantity between a product's two stock counters, all in
 * that one transaction.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Brand;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.stocktaking.TransferStocktaking;
import com.bravirio.taxiservicios.model.stocktaking.TransferStocktakingHasProduct;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Extends ConnectionManager for the rollback helper that every catch block in this class calls.
 */
public class TransferStocktakingController extends ConnectionManager implements Serializable {

    final Logger logger = LogManager.getLogger(TransferStocktakingController.class);

    /**
     * Returns enabled products built through a six-argument Product constructor, so only id, name,
     * code, brand, amount and quantity are filled. Returns null when the query or the commit
     * fails.
     */
    public List<Product> fillProductsComboBox() {

        // 1. Declare
        Transaction transaction = null;
        List<Product> result = null;

        try {
            logger.info("Searching all products to select..");

            // 2. Get CurrentSession
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            // 3. Start Transaction
            transaction = session.beginTransaction();

            // --- Use this kind of Query here.... CriteriaBuilder, Root, Predicate and TypedQuery ---
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Product> criteria = builder.createQuery(Product.class);
            Root<Product> root = criteria.from(Product.class);

            Path<String> idPath = root.get("id");
            Path<String> namePath = root.get("name");
            Path<String> codePath = root.get("code");
            Path<Brand> brandPath = root.get("brand");
            Path<Double> amount = root.get("amount");
            Path<Integer> quantity = root.get("quantity");
            
            // The paths must stay in the order of that constructor's parameters. Reordering them,
            // or adding one without a matching constructor, makes the query fail and the method
            // return null.
            criteria.select(builder.construct(Product.class,
                    idPath, namePath, codePath, brandPath, amount, quantity)
            );

            // -- Like this as Where .....
            criteria.where(builder.equal(root.get("activeStatus"), BasicType.ENEBLED));
            
            result = session.createQuery(criteria).getResultList();

            logger.info("Total of products found for ComboBox: " + (null == result ? -1 : result.size()));

            transaction.commit();

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of products for ComboBox ", e);

        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillProductsComboBox for Invoice", e);
        }

        return result;
    }
    
    /**
     * Follows the same pattern as the product list, but for locations whose active flag is true,
     * filling only id and name through a two-argument constructor.
     */
    public List<Location> fillLocationComboBox() {

        logger.info("Searching all locations to select..");

        // 1. Declare
        List<Location> result = null;
        Transaction transaction = null;

        try {

            // 2. Get CurrentSession
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            // 3. Start Transaction
            transaction = session.beginTransaction();

            // --- Use this kind of Query here.... CriteriaBuilder, Root, Predicate and TypedQuery ---
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Location> criteria = builder.createQuery(Location.class);
            Root<Location> root = criteria.from(Location.class);

            Path<String> idPath = root.get("id");
            Path<String> namePath = root.get("name");

            criteria.select(builder.construct(Location.class, idPath, namePath )
            );

            // -- Like this as Where .....
            criteria.where(builder.equal(root.get("active"), true));
            
            result = session.createQuery(criteria).getResultList();

            logger.info("Total of locations found for ComboBox: " + (null == result ? -1 : result.size()));

            transaction.commit();

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of locations for ComboBox ", e);

        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillLocationComboBox for Transfer", e);
        }

        return result;
    }

    /**
     * Lists the transfers of one location created between the two dates, newest first, or returns
     * null on failure. A null location throws at getId, and the generic catch turns that into a
     * null return.
     */
    public List<TransferStocktaking> fillDataTableBetweenDates(Date starDate, Date endDate, Location location) {

        logger.info("fillDataTableBetweenDates");

        // 1. Declare
        List<TransferStocktaking> results = null;
        Transaction transaction = null;

        try {

            // 2. Get CurrentSession
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            // 3. Start Transaction
            transaction = session.beginTransaction();

            // DATE() strips the time part on both sides, so the range is inclusive by calendar
            // day. If start and end fall on the same day, every transfer made at any hour of that
            // day is returned.
            results = session
                    .createQuery("FROM TransferStocktaking "
                            + "WHERE (DATE(createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)) AND location.id = :location  ORDER BY createdOn DESC")
                    .setParameter("starDate", starDate)
                    .setParameter("endDate", endDate)
                    .setParameter("location", location.getId())
                    .getResultList();

            transaction.commit();

            // Reached only when the query returned, so results is set here and the size call has a
            // list to read.
            logger.info("Total of TransferStocktaking founds in auto complete search " + results.size());

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load auto complete list of TransferStocktaking", e);

        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillDataTableBetweenDates", e);
        }
        return results;
    }

    /**
     * Looks up a transfer by primary key and returns null when no row matches or when the lookup
     * fails.
     */
    public TransferStocktaking findById(String id) {

        // 1. Declare
        TransferStocktaking result = null;
        Transaction transaction = null;

        try {
            // 2. Get CurrentSession
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            // 3. Start Transaction
            transaction = session.beginTransaction();

            // --- Use Session find .....
            result = session.find(TransferStocktaking.class, id);

            transaction.commit();

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not found stocktaking invoice by id", e);

        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findStocktakingInvoiceById", e);
        }

        return result;
    }

    /**
     * Persists a transfer and its product lines and adjusts stock, returning true only after the
     * commit succeeds. A failure on any line rolls back the header, the lines and every stock
     * change together.
     */
    public boolean save(TransferStocktaking transferStocktaking, List<TransferStocktakingHasProduct> products) {

        logger.info("save");

        // 1. Declare
        boolean success = false;
        Transaction transaction = null;

        try {
            // 2. Get CurrentSession
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();

            // 3. Start Transaction
            transaction = session.beginTransaction();

            // --- Use Save in active Transaction ---
            session.save(transferStocktaking);
            logger.info("transferStocktaking saved " + transferStocktaking.getId());

            // --- Save details ----
            products.forEach(transferStocktakingProduct -> session.save(transferStocktakingProduct));
            logger.info("Backup product details: " + products.size());

            // --- Update Stock of Item ----
            // Quantity is the stock in the default location
            // Quantity2 is the stock in the secondary location
            products.forEach(prdct -> {

                // get product by id
                Product productFromDB = session.get(Product.class, prdct.getId().getProductId());

                int totalQuantityIn = 0;
                int totalQuantityOut = 0;
                // Check if location is the secondary location
                if (transferStocktaking.getLocation().getId().equalsIgnoreCase("4d0859be-e31a-4acb-a690-2a5c2cb027a7")) {

                    // Example: transferring 5 units with quantity 20 and quantity2 10 gives
                    // quantity2 15 and quantity 15. The subtraction has no lower bound, so moving
                    // more than the source holds leaves a negative count.
                    totalQuantityIn = prdct.getQuantity() + productFromDB.getQuantity2();

                    totalQuantityOut = productFromDB.getQuantity() - prdct.getQuantity();

                    // save quantity 2  
                    productFromDB.setQuantity2(totalQuantityIn);

                    // save quantity 1
                    productFromDB.setQuantity(totalQuantityOut);

                    // The line's price becomes the unit amount of the receiving counter: amount2
                    // in this branch, amount in the other.
                    productFromDB.setAmount2((double) prdct.getPrice());

                } else {

                    // Example: with the same 5 units, quantity 20 and quantity2 10, this branch
                    // gives quantity 25 and quantity2 5.
                    totalQuantityIn = prdct.getQuantity() + productFromDB.getQuantity();

                    totalQuantityOut = productFromDB.getQuantity2() - prdct.getQuantity();

                    // save quantity 2
                    productFromDB.setQuantity2(totalQuantityOut);

                    // save quantity 1
                    productFromDB.setQuantity(totalQuantityIn);

                    productFromDB.setAmount((double) prdct.getPrice());
                }

                // The audit fields take the user from the transfer line and the time from the
                // current server clock.
                productFromDB.setLastUpdatedBy(prdct.getLastUpdatedBy());

                productFromDB.setLastUpdatedOn(new Date());

                session.save(productFromDB);
            });

            // The commit writes the header, the lines and the product changes at once, and success
            // becomes true only after it returns.
            transaction.commit();

            success = true;

        } catch (HibernateException e) {
            logger.error("Invoice can not be added ", e);
            rollback(transaction);

        } catch (Exception e) {
            logger.error("Method saveInvoice() ", e);
            rollback(transaction);
        }
        return success;
    }
}

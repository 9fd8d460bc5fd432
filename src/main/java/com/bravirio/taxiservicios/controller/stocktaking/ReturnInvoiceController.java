/*
 * Supports recording returns against invoices. It lists invoices and return invoices for a
 * location, loads an invoice and its product lines, and saves a return while taking the returned
 * quantities off product stock. Each method opens a transaction on the current Hibernate session
 * and commits when done. On any exception it logs the error, calls the inherited rollback and
 * returns its default, which is null for the reads and false for the save. The read methods do not
 * depend on each other; saveReturnInvoice writes the return and every stock change in one
 * transaction, so they are committed or rolled back together.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.stocktaking.Invoice;
import com.bravirio.taxiservicios.model.stocktaking.InvoiceHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.InvoiceHasProductId;
import com.bravirio.taxiservicios.model.stocktaking.ReturnInvoice;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ReturnInvoiceController extends ConnectionManager implements Serializable {

        final Logger              logger           = LogManager.getLogger(ReturnInvoiceController.class);
        private final float iva = 0.16f;

        /**
         * Loads the product lines of the invoice with the given id. Each line is built through a
         * constructor expression from selected fields, rather than loaded as a whole entity.
         */
        public List<InvoiceHasProduct> findAllProductByInvoiceId(String id) {
                logger.info("findAllProductByInvoiceId");
                List<InvoiceHasProduct> list = null;
                Transaction transaction = null;
                try {
                        Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction = session.beginTransaction();
                        CriteriaBuilder builder = session.getCriteriaBuilder();
                        javax.persistence.criteria.CriteriaQuery<InvoiceHasProduct> query = builder
                                .createQuery(InvoiceHasProduct.class);
                        Root<InvoiceHasProduct> root = query.from(InvoiceHasProduct.class);
                        Path<InvoiceHasProductId> sohpId = root.<InvoiceHasProductId> get("id");
                        Path<Product> product = root.<Product> get("product");
                        Path<Integer> quantity = root.<Integer> get("quantity");
                        Path<Float> price = root.<Float> get("priceMenudeo");
                        Path<User> usuario = root.get("createdBy");
                        // The argument order id, product, priceMenudeo, quantity, createdBy must
                        // match an InvoiceHasProduct constructor with those parameter types; note
                        // that price comes before quantity.
                        query.select(
                                builder.construct(
                                        InvoiceHasProduct.class, sohpId, product, price, quantity, usuario));
                        // A new Invoice that carries only the id is enough here, because the
                        // equality on the invoice association is made on its identifier.
                        query.where(builder.equal(root.get("invoice"), new Invoice(id)));
                        list = session.createQuery(query).getResultList();
                        transaction.commit();
                        logger.info("Load all products by Invoice");
                } catch (HibernateException e) {
                        logger.error("HibernateException findAllProductByInvoiceId()", e);
                        rollback(transaction);
                } catch(Exception e) {
                        logger.error("Method findAllProductByInvoiceId() ", e);
                        rollback(transaction);
                }
                return list;
        }

        /**
         * Lists return invoices at the given location that were created on a day from starDate to
         * endDate inclusive, newest createdOn first.
         */
        public List<ReturnInvoice> fillDataTableBetweenDates(Date starDate, Date endDate, Location location) {
                logger.info("fillDataTableBetweenDates");
                List<ReturnInvoice> results = null;
                Transaction transaction = null;
                try {
                        Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction = session.beginTransaction();
                        // The range uses DATE() but the ordering uses the full createdOn, so
                        // returns made on the same day are sorted by time, latest first.
                        results = session.createQuery("FROM ReturnInvoice WHERE (DATE(createdOn) BETWEEN DATE(:starDate)"
                                + " AND DATE(:endDate)) AND location.id = :location ORDER BY createdOn DESC")
                                .setParameter("starDate", starDate)
                                .setParameter("endDate", endDate)
                                .setParameter("location", location.getId())
                            .getResultList();
                        transaction.commit();
                        logger.info("Total of ReturnInvoice founds in auto complete search " + results.size());
                } catch (HibernateException e) {
                        rollback(transaction);
                        logger.error("Can not load auto complete list of ReturnInvoice", e);
                } catch (Exception e) {
                        rollback(transaction);
                        logger.error("Method fillDataTableBetweenDates", e);
                }
                return results;
        }

        /**
         * Lists every invoice of the location, newest createdOn first, with no date limit; a null
         * location gives null through the generic catch.
         */
        public List<Invoice> fillInvoiceByLocation(Location location) {
                logger.info("fillInvoiceByLocation");
                List<Invoice> results = null;
                Transaction transaction = null;
                try {
                        Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction = session.beginTransaction();
                        results = session.createQuery("FROM Invoice WHERE location.id = :location ORDER BY createdOn DESC")
                                .setParameter("location", location.getId())
                                .getResultList();
                        transaction.commit();
                        logger.info("Total of Invoice founds in auto complete search " + results.size());
                } catch (HibernateException e) {
                        rollback(transaction);
                        logger.error("Can not load auto complete list of Invoice", e);
                } catch (Exception e) {
                        rollback(transaction);
                        logger.error("Method fillInvoiceByLocation", e);
                }
                return results;
        }

        /**
         * Loads the full InvoiceHasProduct entities of an invoice by its id.
         * findAllProductByInvoiceId instead builds partial objects through a constructor.
         */
        public List<InvoiceHasProduct> getProductsByInvoice(Invoice invoice) {
                logger.info("getProductsByInvoice");
                List<InvoiceHasProduct> results = null;
                Transaction transaction = null;
                try {
                        Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction = session.beginTransaction();
                        results = session.createQuery("FROM InvoiceHasProduct WHERE invoice.id = :invoice")
                                .setParameter("invoice", invoice.getId())
                                .getResultList();
                        transaction.commit();
                        logger.info("Total of InvoiceHasProduct founds search " + results.size());
                } catch (HibernateException e) {
                        rollback(transaction);
                        logger.error("Can not load auto complete list of InvoiceHasProduct", e);
                } catch (Exception e) {
                        rollback(transaction);
                        logger.error("Method getProductsByInvoice", e);
                }
                return results;
        }

        /**
         * Looks up an invoice by primary key. find returns null when no row matches, so a null
         * result means either that there is no such invoice or that the lookup failed and was
         * logged.
         */
        public Invoice findInvoiceById(String id) {
                Invoice result = null;
                Transaction transaction = null;
                try {
                        Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction = session.beginTransaction();
                        result = session.find(Invoice.class, id);
                        transaction.commit();
                } catch (HibernateException e) {
                        rollback(transaction);
                        logger.error("Can not found invoice by id", e);
                } catch (Exception e) {
                        rollback(transaction);
                        logger.error("Method findInvoiceById", e);
                }
                return result;
        }

        /**
         * Returns true only after the commit succeeds. A failure anywhere, including in a single
         * product line, rolls back the return invoice and every stock change already made in this
         * transaction.
         */
        public boolean saveReturnInvoice(ReturnInvoice returnInvoice, List<InvoiceHasProduct> invoiceHasProduct) {
                logger.info("saveReturnInvoice");
                boolean success = false;
                Transaction transaction = null;
                try {
                        Session session = HibernateUtil.getSessionFactory().getCurrentSession();
                        transaction = session.beginTransaction();
                        // The return invoice is saved before any product is changed, but none of
                        // it becomes permanent until the commit, so a failure part-way does not
                        // leave a half-saved return.
                        session.save(returnInvoice);
                        // An empty list saves only the return invoice. Each line's quantity is
                        // subtracted from the product as reloaded from the database, not from the
                        // Product object held inside the line.
                        invoiceHasProduct.forEach((prdct) -> {
                                // If no product has that id, get returns null and the next
                                // dereference throws, which rolls back the whole save.
                                Product productFromDB = session.get(Product.class, prdct.getProduct().getId());
                                int totalQuantity = 0;
                                // Stock of this location is kept in quantity; every other location uses quantity2
                                if (returnInvoice.getLocation().getId().equalsIgnoreCase("4d0859be-e31a-4acb-a690-2a5c2cb027a7")) {
                                        // Example: a stored quantity of 10 and a returned line of
                                        // 3 leave 7 in quantity.
                                        totalQuantity = productFromDB.getQuantity().intValue() - prdct.getQuantity().intValue();
                                        productFromDB.setQuantity(totalQuantity);
                                } else {
                                        totalQuantity = productFromDB.getQuantity2().intValue() - prdct.getQuantity().intValue();
                                        // The same subtraction applied to quantity2; 10 minus 3
                                        // stores 7.
                                        productFromDB.setQuantity2(totalQuantity);
                                }
                                // The product's audit fields take the user from the line's
                                // lastUpdatedBy and the current time.
                                productFromDB.setLastUpdatedBy(prdct.getLastUpdatedBy());
                                productFromDB.setLastUpdatedOn(new Date());
                                // productFromDB is already attached to the session through get, so
                                // its changes are written at commit.
                                session.save(productFromDB);
                        });
                        transaction.commit();
                        success = true;
                } catch (HibernateException e) {
                        logger.error("Invoice can not be added ", e);
                        rollback(transaction);
                } catch(Exception e) {
                        logger.error("Method saveInvoice() ", e);
                        rollback(transaction);
                }
                return success;
        }

}

package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Brand;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.catalog.Vehicle;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.StatusType;
import com.bravirio.taxiservicios.model.stocktaking.Invoice;
import com.bravirio.taxiservicios.model.stocktaking.InvoiceHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.InvoiceHasProductId;
import com.bravirio.taxiservicios.model.stocktaking.ProductInvoiceBk;
import com.bravirio.taxiservicios.model.stocktaking.view.StocktakingInvoiceView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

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

/**
 * Holds no state besides the tax constant and the logger; every method gets its session and
 * transaction when called, so nothing stays open between calls.
 */
public class InvoiceController extends ConnectionManager implements Serializable {

    private static final long serialVersionUID = -793156951909596418L;

    /**
     * Tax rate stored as a fraction, so 0.16 means 16 percent; a subtotal of 100 times this rate
     * gives 16, subject to float rounding.
     */
    private final float iva = 0.16f;

    /**
     * Returns the distinct economic numbers from the invoice view that match the given pattern,
     * for an autocomplete field.
     */
    public List<String> autoCompleVehicle(String economicNumber) {
        logger.info("autoCompleVehicle");
        List<String> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // The argument is bound exactly as given, so any % wildcards must already be in
            // economicNumber; without them LIKE matches only equal values. DISTINCT yields one
            // entry per vehicle even when the view has several invoices for it.
            results = session.createQuery("SELECT DISTINCT(economicNumber) FROM StocktakingInvoiceView WHERE economicNumber LIKE :economicNumber")
                    .setParameter("economicNumber", economicNumber)
                    .getResultList();
            transaction.commit();
            logger.info("Total of vehicles founds in auto complete search " + results.size());
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load auto complete list of vehicles", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method autoCompleVehicle", e);
        }
        return results;
    }

    /**
     * Loads the lines of one invoice as projected objects rather than managed entities, so only
     * the five selected attributes are filled.
     */
    public List<InvoiceHasProduct> findAllProductByInvoiceId(String id) {
        logger.info("findAllProductByInvoiceId");
        List<InvoiceHasProduct> list = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<InvoiceHasProduct> query = builder.createQuery(InvoiceHasProduct.class);
            Root<InvoiceHasProduct> root = query.from(InvoiceHasProduct.class);
            // select
            Path<InvoiceHasProductId> sohpId = root.get("id");
            Path<Product> product = root.get("product");
            Path<Integer> quantity = root.get("quantity");
            Path<Float> price = root.get("priceMenudeo");
            Path<User> usuario = root.get("createdBy");
            // construct needs an InvoiceHasProduct constructor that takes (id, product,
            // priceMenudeo, quantity, createdBy) in this order. The third argument is the retail
            // price attribute, not price, and fillInvoiceHasProductDatatable differs from this
            // method on that point.
            query.select(builder.construct(InvoiceHasProduct.class, sohpId, product, price, quantity, usuario));
            // where
            query.where(builder.equal(root.get("invoice"), new Invoice(id)));
            list = session.createQuery(query).getResultList();
            transaction.commit();
            logger.info("Load all products by Invoice");
        } catch (HibernateException e) {
            logger.error("HibernateException findAllProductByInvoiceId()", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findAllProductByInvoiceId() ", e);
            rollback(transaction);
        }
        return list;
    }

    /**
     * Returns view rows created on any calendar day from starDate to endDate, both days included,
     * newest first.
     */
    public List<StocktakingInvoiceView> fillDataTableBetweenDates(Date starDate, Date endDate) {
        logger.info("autoCompleVehicle");
        List<StocktakingInvoiceView> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // DATE() cuts both sides down to the day, so a row created late on the end day still
            // matches; if starDate is after endDate, BETWEEN matches nothing and the result is
            // empty.
            results = session.createQuery("FROM StocktakingInvoiceView WHERE DATE(createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate) ORDER BY createdOn DESC")
                    .setParameter("starDate", starDate)
                    .setParameter("endDate", endDate)
                    .getResultList();
            transaction.commit();
            logger.info("Total of vehicles founds in auto complete search " + results.size());
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load auto complete list of vehicles", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method autoCompleVehicle", e);
        }
        return results;
    }

    /**
     * Returns full Invoice entities for one location whose deposit is still pending and that have
     * a bank card set, newest first; these are the candidates for authorizeInvoiceDeposit.
     */
    public List<Invoice> fillDataTableDepositPending(String idLocation) {
        logger.info("autoCompleVehicle");
        List<Invoice> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // Get a criteria builder.
            CriteriaBuilder builder = session.getCriteriaBuilder();
            // Tell the criteria API type of query we want.
            CriteriaQuery<Invoice> query = builder.createQuery(Invoice.class);
            // Define table to query.
            Root<Invoice> root = query.from(Invoice.class);

            Predicate pending = builder.equal(root.get("depositStatus"), ExpenseStatusType.PENDING);
            Predicate bankCardNotNull = builder.isNotNull(root.get("bankCard"));
            // The location is matched by id through a Location that carries only that identifier.
            Predicate locationPredicate = builder.equal(root.get("location"), new Location(idLocation));

            // All three conditions must hold. An invoice with a PENDING deposit but no bankCard is
            // left out.
            query.where(builder.and(pending, bankCardNotNull, locationPredicate));

            query.orderBy(builder.desc(root.get("createdOn")));

            results = session.createQuery(query).getResultList();

            transaction.commit();
            logger.info("Total of vehicles founds in auto complete search " + results.size());
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load auto complete list of vehicles", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method autoCompleVehicle", e);
        }
        return results;
    }

    /**
     * Same day-inclusive range and newest-first order as fillDataTableBetweenDates, restricted to
     * one location.
     */
    public List<StocktakingInvoiceView> fillDataTableBetweenDatesByLocation(Date starDate, Date endDate, String idLocation) {
        logger.info("fillDataTableBetweenDatesByLocation");
        List<StocktakingInvoiceView> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            results = session.createQuery("FROM StocktakingInvoiceView WHERE DATE(createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate) AND location = :location ORDER BY createdOn DESC")
                    .setParameter("starDate", starDate)
                    .setParameter("endDate", endDate)
                    .setParameter("location", idLocation)
                    .getResultList();
            transaction.commit();
            logger.info("Total of vehicles founds in auto complete search " + results.size());
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load auto complete list of vehicles", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method autoCompleVehicle", e);
        }
        return results;
    }

    /**
     * Lists every view row for one vehicle by exact economic number. The order is oldest first and
     * then by provider, the reverse of the date-range methods.
     */
    public List<StocktakingInvoiceView> findAllInvoicesByEconomicNumber(String economicNumber) {
        logger.info("autoCompleVehicle");
        List<StocktakingInvoiceView> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            results = session.createQuery("FROM StocktakingInvoiceView WHERE economicNumber = :economicNumber ORDER BY createdOn, provider")
                    .setParameter("economicNumber", economicNumber)
                    .getResultList();
            transaction.commit();
            logger.info("Total of vehicles founds in auto complete search " + results.size());
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load auto complete list of vehicles", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllInvoicesByEconomicNumber", e);
        }
        return results;
    }

    /**
     * Looks up one view row by primary key. find gives null when the id matches nothing, and null
     * is also returned when the lookup throws.
     */
    public StocktakingInvoiceView findStocktakingInvoiceById(String id) {
        StocktakingInvoiceView result = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            result = session.find(StocktakingInvoiceView.class, id);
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
     * Loads one Invoice entity by id. get returns null for an unknown id, and logging the invoice
     * calls its toString.
     */
    public Invoice loadInvoicebyId(String id) {
        logger.info("loadInvoicebyId, id: " + id);
        Transaction transaction = null;
        Invoice invoice = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            invoice = session.get(Invoice.class, id);
            transaction.commit();
            logger.info(invoice);
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of invoices ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillInvoiceDatatable of Invoice", e);
        }
        return invoice;
    }

    /**
     * Menthod that has the responsability to select those invoices that belong
     * to vehicle or to manage ejempla.
     *
     * @return listado completo de facturas
     */
    public List<Invoice> fillInvoiceDatatableLeftJoin() {
        // Returns every invoice, active or not, newest first, whether or not it is linked to a
        // taxi.
        logger.info("Searching all invoice..");
        List<Invoice> result = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // The LEFT JOIN only pairs each invoice with the taxi whose id it references. Only exp
            // is selected and tax.id identifies a single taxi, so invoices with no taxi stay in
            // the list and none appears twice.
            String query = "SELECT exp FROM Invoice exp LEFT JOIN Taxi tax ON exp.taxi = tax.id ORDER BY exp.createdOn DESC";
            result = session.createQuery(query).getResultList();

            transaction.commit();
            // A -1 in the log means no list was assigned.
            logger.info("Total of invoice found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            logger.error("Can not load list of invoice for ComboBox ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method fillInvoiceDatatableLeftJoin of invoice", e);
            rollback(transaction);
        }
        return result;
    }

    /**
     * Retrive all invoice object from view
     * StocktakingInvoiceView
     */
    public List<StocktakingInvoiceView> fillInvoiceFromStocktakinfInvoiceView() {
        // Loads every row of the invoice view with no filter and no ordering, through a typed
        // query so the list needs no cast.
        logger.info("Searching all invoice from view..");
        List<StocktakingInvoiceView> result = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            String query = "FROM StocktakingInvoiceView";
            result = session.createQuery(query, StocktakingInvoiceView.class).getResultList();
            transaction.commit();
            logger.info("Total of invoice from view found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            logger.error("Can not load list of invoice fom view for ComboBox ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method fillInvoiceFromStocktakinfInvoiceView of invoice", e);
            rollback(transaction);
        }
        return result;
    }

    /**
     * Method that has the responsability to load all information of invoice to
     * fill a datatabla
     *
     * @return listado completo de facturas
     */
    public List<Invoice> fillInvoiceDatatable() {
        Transaction transaction = null;
        List<Invoice> result = null;
        try {
            logger.info("Searching all invoices..");
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // Get a criteria builder.
            CriteriaBuilder builder = session.getCriteriaBuilder();
            // Tell the criteria API type of query we want.
            CriteriaQuery<Invoice> criteria = builder.createQuery(Invoice.class);
            // Define table to query.
            Root<Invoice> root = criteria.from(Invoice.class);
            // Make selection.
            Path<String> idPath = root.get("id");
            Path<String> folioPath = root.get("folio");
            Path<String> buyDatePath = root.get("buyDate");
            Path<String> personPath = root.get("person");
            Path<String> subtotalPath = root.get("subtotal");
            Path<String> ivaPath = root.get("iva");
            Path<String> totalPath = root.get("total");
            Path<String> statusTypePath = root.get("statusType");
            Path<String> createdOnPath = root.get("createdOn");
            Path<String> commentPath = root.get("comment");
            Path<String> taxiPath = root.get("taxi");
            // The Path<String> type arguments are only static declarations. construct passes the
            // attribute values through, so what must match is an Invoice constructor with this
            // parameter order and the attributes' actual types.
            criteria.select(builder.construct(Invoice.class, idPath, folioPath, buyDatePath, personPath, subtotalPath, ivaPath, totalPath, statusTypePath, createdOnPath, commentPath, taxiPath));
            // Only invoices whose active flag is TRUE are returned, unlike
            // fillInvoiceDatatableLeftJoin, which returns all of them.
            criteria.where(builder.equal(root.get("active"), Boolean.TRUE));
            // executing the query
            result = session.createQuery(criteria).getResultList();
            logger.info("Total of invoices found : " + (null == result ? -1 : result.size()));
            transaction.commit();
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of invoices ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillInvoiceDatatable of Invoice", e);
        }
        return result;
    }

    /**
     * Reverses saveInvoice in one transaction: restores stock from the backup rows, deletes those
     * rows, then deletes the invoice lines and the invoice. Returns true only when the commit
     * succeeds. A null list or an unknown invoiceId ends in an exception, a rollback and false, so
     * no partial change is kept.
     */
    public boolean deleteInvoiceById(String invoiceId, List<ProductInvoiceBk> productInvoiceBks) {
        logger.info("deleteInvoiceById");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // Recorre la lista recuperada en el backup de facturas
            productInvoiceBks.forEach((backupProduct) -> {
                // Recupera el producto que se va a actualizar
                Product productToBackup = session.get(Product.class, backupProduct.getProduct().getId());
                // Resta la cantidad de productos que ingresaron a existencia
                if (session.get(Invoice.class, invoiceId).getLocation().getId().equalsIgnoreCase("4d0859be-e31a-4acb-a690-2a5c2cb027a7")) {
                    // Takes back what the invoice added. With 10 in stock and 4 recorded in the
                    // backup, the product is left with 6. No lower bound is applied, so 3 in stock
                    // minus 4 gives -1.
                    Integer quantity = productToBackup.getQuantity() - backupProduct.getQuantity();
                    // Actualiza el monto y la cantidad
                    productToBackup.setAmount(backupProduct.getAmount());
                    productToBackup.setQuantity(quantity);
                } else {
                    productToBackup.setAmount2(backupProduct.getAmount());
                    productToBackup.setQuantity2(productToBackup.getQuantity2() - backupProduct.getQuantity());
                }
                // La actualización se hace con el metodo update de la sesión de conexión a base de datos
                session.update(productToBackup);
                // Recupera el detalle de productos insertados y respaldados de la factura que pretende eliminarse
                ProductInvoiceBk productToDelete = session.get(ProductInvoiceBk.class, backupProduct.getId());
                // Despues de realizar la actualizacion a product se procede
                // a eliminar el detalle de productos insertados y respaldados
                session.delete(productToDelete);
            });

            // Recupera el detalle de todos los productos insertados con la factura que se pretende eliminar
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<InvoiceHasProduct> criteria = builder.createQuery(InvoiceHasProduct.class);
            Root<InvoiceHasProduct> root = criteria.from(InvoiceHasProduct.class);
            criteria.where(builder.equal(root.get("invoice"), new Invoice(invoiceId)));
            // Ejecutando la query y eliminando cada uno de los registros recuperados
            session.createQuery(criteria).getResultList().forEach((result) -> {
                session.delete(result);
            });

            // Recuperando la factura que pretende eliminarse, una vez recuperada se elimina de la base de datos
            Invoice invoice = session.get(Invoice.class, invoiceId);
            session.delete(invoice);

            transaction.commit();
            success = true;
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not delete the invoice", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method deleteInvoiceById", e);
        }
        return success;
    }

    /**
     * Lists all persons of type PROVIDER, projected to id and the four name parts.
     */
    public List<Person> fillProviderComboBox() {
        logger.info("Searching all providers to select..");
        List<Person> result = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // Get a criteria builder.
            CriteriaBuilder builder = session.getCriteriaBuilder();
            // Tell the criteria API type of query we want.
            CriteriaQuery<Person> criteria = builder.createQuery(Person.class);
            // Define table to query.
            Root<Person> root = criteria.from(Person.class);
            // Make selection
            Path<String> idPath = root.get("id");
            Path<String> firstNamePath = root.get("firstName");
            Path<String> secondNamePath = root.get("secondName");
            Path<String> lastNamePath = root.get("lastName");
            Path<String> middleNamePath = root.get("middleName");
            // Needs a Person constructor taking (id, firstName, secondName, lastName, middleName)
            // in this order; the result objects carry only these fields.
            criteria.select(builder.construct(Person.class, idPath, firstNamePath, secondNamePath, lastNamePath, middleNamePath));
            criteria.where(builder.equal(root.get("personType"), PersonType.PROVIDER));

            result = session.createQuery(criteria).getResultList();
            logger.info("Total of providers found for ComboBox: " + (null == result ? -1 : result.size()));
            transaction.commit();
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of providers for ComboBox ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillProviderComboBox for Invoice", e);
        }
        return result;
    }

    /**
     * Same projection as fillProviderComboBox, filtered to persons of type DRIVER.
     */
    public List<Person> fillDriversComboBox() {
        logger.info("Searching all drivers to select..");
        List<Person> result = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // Get a criteria builder.
            CriteriaBuilder builder = session.getCriteriaBuilder();
            // Tell the criteria API type of query we want.
            CriteriaQuery<Person> criteria = builder.createQuery(Person.class);
            // Define table to query.
            Root<Person> root = criteria.from(Person.class);
            // Make selection
            Path<String> idPath = root.get("id");
            Path<String> firstNamePath = root.get("firstName");
            Path<String> secondNamePath = root.get("secondName");
            Path<String> lastNamePath = root.get("lastName");
            Path<String> middleNamePath = root.get("middleName");
            criteria.select(builder.construct(Person.class, idPath, firstNamePath, secondNamePath, lastNamePath, middleNamePath));
            criteria.where(builder.equal(root.get("personType"), PersonType.DRIVER));

            result = session.createQuery(criteria).getResultList();
            logger.info("Total of providers found for ComboBox: " + (null == result ? -1 : result.size()));
            transaction.commit();
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of providers for ComboBox ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillProviderComboBox for Invoice", e);
        }
        return result;
    }

    /**
     * Saves a new invoice with its lines, writes one backup row per line, and adds the purchased
     * quantities and prices to the products, all in one transaction. Returns true only after the
     * commit. Any exception, such as a null person or location on the invoice, rolls everything
     * back and returns false.
     */
    public boolean saveInvoice(Invoice invoice, List<InvoiceHasProduct> products) {
        logger.info("saveInvoice");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // Salvando la factura con las caracteristicas del formulario
            session.save(invoice);
            logger.info("Invoice saved " + invoice.getId());
            // Needs getPerson() to be non-null. A null person throws, the transaction rolls back
            // and false is returned.
            logger.info("Provider saved " + invoice.getPerson().getId());
            // Salvando el detalle de la factura con los producos añadidos desde el formulario
            products.forEach((invoiceHasProduct) -> {
                session.save(invoiceHasProduct);
            });
            // Guardar el detalle de los productos que se van a backup
            products.forEach((prdct) -> {
                // The product id comes from the line's composite key, so each InvoiceHasProductId
                // must be filled in before the call.
                Product productToBackup = session.get(Product.class, prdct.getId().getProductId());
                // Crea una copia de los datos del producto que se va a respaldar en la tabla ProductInvoiceBackup
                ProductInvoiceBk backup = new ProductInvoiceBk(UUID.randomUUID().toString(), invoice, new Product(prdct.getId().getProductId()), invoice.getLocation().getId().equalsIgnoreCase("4d0859be-e31a-4acb-a690-2a5c2cb027a7") ? productToBackup.getAmount() : productToBackup.getAmount2(), prdct.getQuantity(), prdct.getCreatedBy(), new Date(), productToBackup.getUtility());
                session.save(backup);
            });
            logger.info("Backup product details: " + products.size());
            // Applies each line to its product. productFromDB is managed by the session, so the
            // setter changes are written to the database at commit.
            products.forEach((prdct) -> {
                Product productFromDB = session.get(Product.class, prdct.getId().getProductId());
                int totalQuantity = 0;
                if (invoice.getLocation().getId().equalsIgnoreCase("4d0859be-e31a-4acb-a690-2a5c2cb027a7")) {
                    // Total quantity
                    totalQuantity = prdct.getQuantity() + productFromDB.getQuantity();
                    // Ingresa la cantidad disponible de los productos
                    productFromDB.setQuantity(totalQuantity);
                    // Guardar el precio de venta último
                    productFromDB.setAmount(prdct.getPriceMenudeo());
                    // Guardar el precio de la última compra
                    productFromDB.setUtility(prdct.getPrice());
                } else {
                    // Total quantity 2
                    totalQuantity = prdct.getQuantity() + productFromDB.getQuantity2();
                    productFromDB.setQuantity2(totalQuantity);
                    productFromDB.setAmount2(prdct.getPriceMenudeo());
                    productFromDB.setUtility2(prdct.getPrice());
                }
                // The audit fields are set in both branches, using the line's lastUpdatedBy and
                // the current time.
                productFromDB.setLastUpdatedBy(prdct.getLastUpdatedBy());
                productFromDB.setLastUpdatedOn(new Date());
                session.save(prdct);
            });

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

    /**
     * Update an invoice that was edited
     */
    public boolean updateInvoice(Invoice invoice) {
        logger.info("updateInvoice");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // An unknown id makes get return null, so the next setter throws and the method
            // returns false after the rollback.
            Invoice invoicetoUpdate = session.get(Invoice.class, invoice.getId());
            invoicetoUpdate.setFolio(invoice.getFolio());
            invoicetoUpdate.setBuyDate(invoice.getBuyDate());
            invoicetoUpdate.setPerson(invoice.getPerson());
            invoicetoUpdate.setComment(invoice.getComment());
            invoicetoUpdate.setLastUpdatedBy(invoice.getLastUpdatedBy());
            invoicetoUpdate.setLastUpdatedOn(invoice.getLastUpdatedOn());

            session.update(invoicetoUpdate);
            transaction.commit();
            success = true;
        } catch (HibernateException e) {
            logger.error("Invoice can not be updated ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updateInvoice() ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Set as APPROVED the authorization of the invoice
     */
    public boolean authorizeInvoice(StocktakingInvoiceView invoice, User user) {
        logger.info("authorizeInvoice");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            Invoice invoicetoUpdate = session.get(Invoice.class, invoice.getId());
            invoicetoUpdate.setAuthorize(StatusType.APPROVED);
            // Save the user who gives the authorization
            invoicetoUpdate.setLastUpdatedBy(user);
            invoicetoUpdate.setLastUpdatedOn(new Date());

            session.update(invoicetoUpdate);

            transaction.commit();
            success = true;
        } catch (HibernateException e) {
            logger.error("Invoice can not be updated ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updateInvoice() ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Works on the Invoice object passed in, typically one from fillDataTableDepositPending, and
     * sets its deposit status to AUTHORIZED.
     */
    public boolean authorizeInvoiceDeposit(Invoice invoice, User user) {
        logger.info("authorizeInvoice");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // These setters change the caller's object before the commit, so after a failed commit
            // the object still shows AUTHORIZED although the database was rolled back.
            invoice.setDepositStatus(ExpenseStatusType.AUTHORIZED);
            invoice.setLastUpdatedBy(user);
            invoice.setLastUpdatedOn(new Date());
            // update attaches the object to the session, so all its current field values are
            // written, not only the three set here.
            session.update(invoice);
            transaction.commit();
            success = true;
        } catch (HibernateException e) {
            logger.error("Invoice can not be updated ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updateInvoice() ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Lists enabled products projected to id, name, code and brand, for a product selector.
     */
    public List<Product> fillProductsComboBox() {
        Transaction transaction = null;
        List<Product> result = null;
        try {
            logger.info("Searching all products to select..");
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // Get a criteria builder.
            CriteriaBuilder builder = session.getCriteriaBuilder();
            // Tell the criteria API type of query we want.
            CriteriaQuery<Product> criteria = builder.createQuery(Product.class);
            // Define table to query.
            Root<Product> root = criteria.from(Product.class);
            // Make selection
            Path<String> idPath = root.get("id");
            Path<String> namePath = root.get("name");
            Path<String> codePath = root.get("code");
            Path<Brand> brandPath = root.get("brand");
            // Needs a Product constructor taking (id, name, code, brand) in this order.
            criteria.select(builder.construct(Product.class, idPath, namePath, codePath, brandPath));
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
     * Loads the lines of one invoice as four-field projections. It selects price where
     * findAllProductByInvoiceId selects priceMenudeo.
     */
    public List<InvoiceHasProduct> fillInvoiceHasProductDatatable(String invoiceId) {
        logger.info("Searching all InvoiceHasProduct for datatable..");
        List<InvoiceHasProduct> result = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // Get a criteria builder.
            CriteriaBuilder builder = session.getCriteriaBuilder();
            // Tell the criteria API type of query we want.
            CriteriaQuery<InvoiceHasProduct> criteria = builder.createQuery(InvoiceHasProduct.class);
            // Define table to query.
            Root<InvoiceHasProduct> root = criteria.from(InvoiceHasProduct.class);
            // Make selection
            Path<String> idPath = root.get("id");
            Path<String> productPath = root.get("product");
            Path<String> pricePath = root.get("price");
            Path<String> quantityPath = root.get("quantity");
            // Needs an InvoiceHasProduct constructor taking (id, product, price, quantity) in this
            // order.
            criteria.select(builder.construct(InvoiceHasProduct.class, idPath, productPath, pricePath, quantityPath));
            criteria.where(builder.equal(root.get("invoice"), new Invoice(invoiceId)));

            result = session.createQuery(criteria).getResultList();
            logger.info("Total of InvoiceHasProduct found for datatable: " + (null == result ? -1 : result.size()));
            transaction.commit();
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load list of InvoiceHasProduct for datatable ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillInvoiceHasProductDatatable for InvoiceHasProduct", e);
        }
        return result;
    }

    /**
     * Search in Backup table to discover the invoice and their details
     */
    public List<ProductInvoiceBk> seachInvoiceInBackupById(String invoiceId) {
        logger.info("seachInvoiceInBackupById");
        List<ProductInvoiceBk> invoiceBks = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // Get a criteria builder.
            CriteriaBuilder builder = session.getCriteriaBuilder();
            // Tell the criteria API type of query we want.
            CriteriaQuery<ProductInvoiceBk> criteria = builder.createQuery(ProductInvoiceBk.class);
            // Define table to query.
            Root<ProductInvoiceBk> root = criteria.from(ProductInvoiceBk.class);
            // Make selection
            Path<String> idPath = root.get("id");
            Path<Product> productPath = root.get("product");
            Path<Double> amountPath = root.get("amount");
            Path<Integer> quantityPath = root.get("quantity");
            // Projects exactly the id, product, amount and quantity that deleteInvoiceById reads
            // from each backup.
            criteria.select(builder.construct(ProductInvoiceBk.class, idPath, productPath, amountPath, quantityPath));
            criteria.where(builder.equal(root.get("invoice"), new Invoice(invoiceId)));
            invoiceBks = session.createQuery(criteria).getResultList();
            transaction.commit();
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Error searching for a invoice in Bakup table", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method seachInvoiceInBackupById", e);
        }
        return invoiceBks;
    }

    /**
     * Lists active taxis as id and economic number only, sorted by economic number in ascending
     * order.
     */
    public List<Taxi> fillTaxisComboBox() {
        Transaction transaction = null;
        List<Taxi> result = null;
        try {
            logger.info("Searching all taxis to select..");
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // Get a criteria builder.
            CriteriaBuilder builder = session.getCriteriaBuilder();
            // Tell the criteria API type of query we want.
            CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            // Define table to query.
            Root<Taxi> root = criteria.from(Taxi.class);
            // Make selection
            Path<String> idPath = root.get("id");
            Path<String> economicNumberPath = root.get("economicNumber");
            criteria.select(builder.construct(Taxi.class, idPath, economicNumberPath));
            criteria.where(builder.equal(root.get("active"), Boolean.TRUE));
            criteria.orderBy(builder.asc(root.get("economicNumber")));
            result = session.createQuery(criteria).getResultList();
            transaction.commit();
            logger.info("Total of taxis found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            logger.error("Can not load list of taxis for ComboBox ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method fillTaxisComboBox of Expense", e);
            rollback(transaction);
        }
        return result;
    }

    /**
     * Like fillTaxisComboBox, but limited to taxis whose gps is ENEBLED, and it also returns the
     * customer, color and vehicle.
     */
    public List<Taxi> fillTaxisComboBox2() {
        Transaction transaction = null;
        List<Taxi> result = null;
        try {
            logger.info("Searching all taxis to select..");
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // Get a criteria builder.
            CriteriaBuilder builder = session.getCriteriaBuilder();
            // Tell the criteria API type of query we want.
            CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            // Define table to query.
            Root<Taxi> root = criteria.from(Taxi.class);
            // Make selection
            Path<String> idPath = root.get("id");
            Path<String> economicNumberPath = root.get("economicNumber");
            Path<Color> colorPath = root.get("color");

            Path<Vehicle> vehiclePath = root.get("vehicle");
            Path<Person> personPath = root.get("customer");

            // The constructor order here is (id, customer, economicNumber, color, vehicle), with
            // the customer second, which differs from the order the paths are declared in.
            criteria.select(builder.construct(Taxi.class, idPath, personPath, economicNumberPath, colorPath, vehiclePath));

            criteria.where(builder.and(
                    builder.equal(root.get("active"), Boolean.TRUE),
                    builder.equal(root.get("gps"), BasicType.ENEBLED)
            ));
            criteria.orderBy(builder.asc(root.get("economicNumber")));

            result = session.createQuery(criteria).getResultList();
            transaction.commit();
            logger.info("Total of taxis found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            logger.error("Can not load list of taxis for ComboBox ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method fillTaxisComboBox of Expense", e);
            rollback(transaction);
        }
        return result;
    }

    /**
     * An instance field set when the object is constructed, so being declared after the methods
     * does not matter; every method can use it.
     */
    final Logger logger = LogManager.getLogger(InvoiceController.class);
}

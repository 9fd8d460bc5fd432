/*
 * Reads and writes taxi service orders through Hibernate: autocomplete lookups of active taxis and
 * enabled general-public vehicles, order listings filtered by workflow status, taxi location and
 * date range, an order's line items, the product catalog, and bulk updates marking items charged
 * or deposits authorized. Every method runs one transaction on the thread's current session:
 * begin, query, commit, and on any exception log and pass the transaction to the inherited
 * rollback helper. Failures reach callers as null or false, except in getAllProducts, which
 * rethrows. Listings mostly return ServiceOrder objects built by constructor projections, so the
 * filled fields depend on the constructor each query targets.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.DateWrapper;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.GeneralPublic;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Brand;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.ServiceOrderType;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProductId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Declares no state of its own besides the logger field. That field is set when an instance is
 * constructed, so it is ready in every method even though it is declared last.
 */
public class ServiceOrderController extends ConnectionManager implements Serializable {

    /**
     * Fixed serialization version for this Serializable controller, so serialized instances stay
     * compatible across compatible changes to the class.
     */
    private static final long serialVersionUID = 1525444638959433303L;

    /**
     * Returns the economic numbers of active taxis that contain the given text anywhere, for
     * autocomplete. No orderBy is set, so the list comes back in whatever order the database
     * returns. On any failure the method returns null rather than an empty list, so callers must
     * check for null.
     */
    public List<String> getEconomicNumbersLike(String like) {
        logger.info("getEconomicNumberLike");
        List<String> resultList = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // The transaction begun here is ended either by the commit after the query or by the
            // rollback helper in the catch blocks.
            transaction = session.beginTransaction();

            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<String> query = builder.createQuery(String.class);
            final Root<Taxi> root = query.from(Taxi.class);
            query.select(root.get("economicNumber"));
            // The predicates passed to where are combined with AND, and the builder.and around a
            // single predicate adds nothing to it. The pattern wraps the input in % on both sides,
            // so "12" matches both "A12" and "120". A % or _ inside the input also acts as a
            // wildcard. An empty string matches every non-null number, and a null input becomes
            // the text "null".
            query.where(builder.like(root.get("economicNumber"), "%" + like + "%"),
                    builder.and(builder.equal(root.get("active"), true)));
            resultList = session.createQuery(query)
                    .getResultList();

            // getResultList has already materialized the list, so committing here ends the
            // transaction before the values are returned.
            transaction.commit();
            logger.info("Coincidences " + resultList);
        } catch (HibernateException e) {
            //log exception
            logger.error("Economic numbers cannot be loaded " + like, e);
            // After a failure resultList stays null, and that null is what the caller receives.
            rollback(transaction);
        } catch (Exception e) {
            // TODO Handle other Exception
            logger.error("Method getEconomicNumberLike(" + like + ") ", e);
            rollback(transaction);
        }
        // returns list
        return resultList;
    }

    /**
     * Same substring lookup as getEconomicNumbersLike, but over the placas of GeneralPublic
     * records whose activeStatus is BasicType.ENEBLED. It returns an unordered list, or null on
     * failure.
     */
    public List<String> getPlacaLike(String like) {
        logger.info("getPlacaLike");
        List<String> resultList = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<String> query = builder.createQuery(String.class);
            final Root<GeneralPublic> root = query.from(GeneralPublic.class);
            query.select(root.get("placas"));
            // Wildcards sit on both sides, so "AB1" matches "XAB12". An empty input matches every
            // enabled record with non-null placas.
            query.where(builder.like(root.get("placas"), "%" + like + "%"),
                    builder.and(builder.equal(root.get("activeStatus"), BasicType.ENEBLED)));
            resultList = session.createQuery(query)
                    .getResultList();

            transaction.commit();
            logger.info("Coincidences " + resultList);
        } catch (HibernateException e) {
            logger.error("Placa general public cannot be loaded " + like, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getPlacaLike(" + like + ") ", e);
            rollback(transaction);
        }

        // returns list
        return resultList;
    }

    /**
     * Loads the whole active Taxi whose economicNumber equals the argument exactly, with no
     * wildcards. It returns null when there is no such taxi or when the lookup fails.
     */
    public Taxi getTaxiByEconomicNumber(String economicNumber) {
        logger.info("getTaxiByEconomicNumber");
        Taxi result = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Taxi> query = builder.createQuery(Taxi.class);
            final Root<Taxi> root = query.from(Taxi.class);
            query.select(root);
            query.where(builder.and(
                    builder.equal(root.get("active"), true),
                    builder.equal(root.get("economicNumber"), economicNumber)));
            // uniqueResult returns null for no row and throws NonUniqueResultException, a
            // HibernateException, when two active taxis share the number. That exception lands in
            // the first catch, and the method then returns null.
            result = session.createQuery(query).uniqueResult();
            transaction.commit();
            logger.info("Taxi loaded");
        } catch (HibernateException e) {
            logger.error("Taxi cannot be loaded " + economicNumber, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getTaxiByEconomicNumber(" + economicNumber + ") ", e);
            rollback(transaction);
        }

        // returns taxi
        return result;
    }

    /**
     * Exact-match counterpart for general-public vehicles: returns the enabled record whose placas
     * equals the argument. It returns null if none matches, if more than one matches (uniqueResult
     * throws and the catch absorbs it), or on any other failure.
     */
    public GeneralPublic getGeneralPublicByPlaca(String placa) {
        logger.info("getGeneralPublicByPlaca");
        GeneralPublic result = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<GeneralPublic> query = builder.createQuery(GeneralPublic.class);
            final Root<GeneralPublic> root = query.from(GeneralPublic.class);
            query.select(root);
            query.where(builder.and(
                    builder.equal(root.get("activeStatus"), BasicType.ENEBLED),
                    builder.equal(root.get("placas"), placa)));
            result = session.createQuery(query).uniqueResult();
            transaction.commit();
            logger.info("GeneralPublic loaded");
        } catch (HibernateException e) {
            logger.error("GeneralPublic cannot be loaded " + placa, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getGeneralPublicByPlaca(" + placa + ") ", e);
            rollback(transaction);
        }

        // returns general public
        return result;
    }

    /**
     * Lists every active service order in ascending nameNumber order. Each one is built with only
     * id, name, nameNumber, km, serviceOrderType and taxi; no other field is read by this query.
     */
    public List<ServiceOrder> getAllServiceOrderActive() {
        logger.info("getAllServiceOrderActive");
        List<ServiceOrder> serviceOrders = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<ServiceOrder> query = builder.createQuery(ServiceOrder.class);
            final Root<ServiceOrder> root = query.from(ServiceOrder.class);
            //select 
            Path<String> id = root.get("id");
            Path<String> name = root.get("name");
            Path<Integer> nameNumber = root.get("nameNumber");
            Path<Float> km = root.get("km");
            Path<ServiceOrderType> serviceOrderType = root.get("serviceOrderType");
            Path<Taxi> taxi = root.get("taxi");

            // builder.construct needs a ServiceOrder constructor whose parameter types and order
            // match these six paths. Reordering the arguments without a matching constructor makes
            // the query fail at runtime. Objects built this way are new instances, not entities
            // tracked by the session.
            query.select(
                    builder.construct(
                            ServiceOrder.class,
                            id, name, nameNumber, km, serviceOrderType, taxi
                    )
            );
            query.where(builder.equal(root.get("active"), true));
            // Ascending nameNumber puts the lowest folio first: stored folios 3, 10 and 7 come
            // back as 3, 7, 10.
            query.orderBy(builder.asc(root.get("nameNumber")));
            serviceOrders = session.createQuery(query).getResultList();

            transaction.commit();
            logger.info("Total of Service Orders loaded " + serviceOrders.size());
        } catch (HibernateException e) {
            logger.error("Service Orders cannot be loaded ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getAllServiceOrderActive() ", e);
            rollback(transaction);
        }
        // returns list
        return serviceOrders;
    }

    /**
     * Returns active orders whose status is PASE_TALLER, PENDING, APPROVED or PROGRESS and whose
     * taxi belongs to the given location, in ascending nameNumber order. On failure it returns
     * null.
     */
    public List<ServiceOrder> getAllServiceOrderNotIn(Location location) {
        logger.info("getAllServiceOrderToAuthorize");
        List<ServiceOrder> serviceOrders = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<ServiceOrder> query = builder.createQuery(ServiceOrder.class);
            final Root<ServiceOrder> root = query.from(ServiceOrder.class);
            final Join<ServiceOrder, GeneralPublic> b = root.join("generalPublic", JoinType.LEFT);
            query.multiselect(root, b);
            //select 
            Path<String> id = root.get("id");
            Path<String> name = root.get("name");
            Path<ServiceOrderType> serviceOrderType = root.get("serviceOrderType");
            Path<Taxi> taxi = root.get("taxi");
            Path<String> createdOn = root.get("createdOn");
            Path<String> pendingDate = root.get("pendingDate");
            Path<String> approvateDate = root.get("approvateDate");
            Path<String> progressDate = root.get("progressDate");
            Path<String> finishDate = root.get("finishDate");
            Path<String> description = root.get("description");
            Path<Float> km = root.get("km");
            Path<String> paseTallerDate = root.get("paseTallerDate");
            Path<String> paseTaller = root.get("tallerExterno");
            Path<User> createdBy = root.get("createdBy");
            Path<GeneralPublic> general = root.get("generalPublic");
            //Predicate to watch
            List<ServiceOrderType> status = new ArrayList<>();
            status.add(ServiceOrderType.PASE_TALLER);
            status.add(ServiceOrderType.PENDING);
            status.add(ServiceOrderType.APPROVED);
            status.add(ServiceOrderType.PROGRESS);
            Expression<ServiceOrderType> expression = root.get("serviceOrderType");
            Predicate inClause = expression.in(status);
            // Compares the taxi's location association with the given Location, which the query
            // matches by identifier. An order with no taxi cannot satisfy this test.
            Predicate locationPrm = builder.equal(root.get("taxi").get("location"), location);

            // The fifteen arguments must match a ServiceOrder constructor by position. The
            // tallerExterno value travels in the paseTaller variable, right after paseTallerDate,
            // and generalPublic comes last.
            query.select(
                    builder.construct(
                            ServiceOrder.class,
                            id, name, serviceOrderType, taxi, createdOn, pendingDate, approvateDate, progressDate, finishDate, description,
                            km, createdBy, paseTallerDate, paseTaller, general
                    )
            );
            query.where(
                    builder.and(
                            builder.equal(root.get("active"), true),
                            inClause,
                            locationPrm
                    ));
            query.orderBy(builder.asc(root.get("nameNumber")));
            serviceOrders = session.createQuery(query).getResultList();

            transaction.commit();
            logger.info("Total of Service Orders to authorize loaded " + serviceOrders.size());
        } catch (HibernateException e) {
            logger.error("Service Orders to authorize cannot be loaded ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getAllServiceOrderToAuthorize() ", e);
            rollback(transaction);
        }
        // returns list
        return serviceOrders;
    }

    /**
     * Returns enabled products as new Product objects carrying only id, name, code, both amounts,
     * both utilities, quantity and brand. Unlike the other readers, it rolls back and then lets
     * the exception propagate. Callers therefore get either a list or an exception, never null
     * from a failure.
     */
    public List<Product> getAllProducts() {
        logger.info("Searching all products..");
        List<Product> result = null;
        Transaction transaction = null;

        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Product> criteria = builder.createQuery(Product.class);
            final Root<Product> root = criteria.from(Product.class);
            //select 
            final Path<String> idPath = root.get("id");
            final Path<String> namePath = root.get("name");
            final Path<String> codePath = root.get("code");
            final Path<Double> amountPath = root.get("amount");
            final Path<Integer> utilityPath = root.get("utility");
            final Path<Integer> quantityPath = root.get("quantity");
            final Path<Brand> brandPath = root.get("brand");
            final Path<Double> amount2Path = root.get("amount2");
            final Path<Integer> utility2Path = root.get("utility2");
            criteria.select(builder.construct(Product.class,
                    idPath, namePath, codePath, amountPath, utilityPath, quantityPath, brandPath, amount2Path, utility2Path)
            );
            // Only products whose activeStatus is BasicType.ENEBLED are listed, in no set order.
            criteria.where(builder.equal(root.get("activeStatus"), BasicType.ENEBLED));
            result = session.createQuery(criteria).getResultList();

            transaction.commit();
            // Logs -1 in place of a size if result were null, so this log line cannot itself
            // throw.
            logger.info("Total of products found : " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            logger.error("Can not load list of products ", e);
            rollback(transaction);
            throw e;
        } catch (Exception e) {
            logger.error("Method getAllProducts of Product", e);
            rollback(transaction);
            // Rethrowing e compiles without a throws clause because nothing in the try block
            // declares a checked exception, so only unchecked exceptions can arrive here.
            throw e;
        }

        return result;
    }

    /**
     * Marks every line item of the given order as charged. A single bulk update sets cobrado to
     * ENEBLED, records the updating user, and stamps lastUpdatedOn and payDate. It returns true
     * once the update commits, whatever the number of rows touched, so an unknown id or an order
     * with no items still yields true. False means an exception was caught.
     */
    public boolean payServiceOrderHasProduct(String idServiceOrder, String userId) {
        logger.debug("updateStatus");
        boolean success = false;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaUpdate<ServiceOrderHasProduct> update = builder.createCriteriaUpdate(ServiceOrderHasProduct.class);
            final Root<ServiceOrderHasProduct> root = update.from(ServiceOrderHasProduct.class);
            update.set(root.get("cobrado"), BasicType.ENEBLED);
            // The user is given as a new User built from the id and an empty second argument. Only
            // its identifier is used to fill the association in the bulk update.
            update.set(root.get("lastUpdatedBy"), new User(userId, ""));
            update.set(root.get("lastUpdatedOn"), DateWrapper.getTodayMXTime());
            // getTodayMXTime is called separately for lastUpdatedOn and for payDate, so the two
            // stamps come from two calls rather than one shared value.
            update.set(root.get("payDate"), DateWrapper.getTodayMXTime());
            // Filtering on serviceOrder.id goes through each item's association to its order, so
            // all items of that order change together.
            update.where(builder.equal(root.get("serviceOrder").get("id"), idServiceOrder));
            // The bulk update runs directly in the database and does not refresh
            // ServiceOrderHasProduct objects already loaded in a session; reload them to see the
            // new values. The returned row count is discarded.
            session.createQuery(update).executeUpdate();
            transaction.commit();
            logger.debug("service order has product "
                    + idServiceOrder + " was updated.");
            success = true;
        } catch (HibernateException e) {
            logger.error("Service Orders cannot be authorized ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method authorizeServiceOrder() ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Persists a new order and its line items in one transaction, committing only after every save
     * has succeeded. It returns true after the commit, and false if any save or the commit throws.
     * A null item list fails inside the try and also yields false with nothing committed.
     */
    public boolean createServiceOrder(final ServiceOrder serviceOrder, final List<ServiceOrderHasProduct> sohps) {
        logger.info("saveServiceOrder");
        boolean success = false;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // The order is saved before its items, so the order each item refers to is already
            // persistent in this session when that item is saved.
            session.save(serviceOrder);
            // Items are saved in list order within the same session and transaction as the order.
            sohps.forEach(sohp -> session.save(sohp));
            transaction.commit();
            logger.info("Service order saved");
            success = true;
        } catch (HibernateException e) {
            logger.error("Service order cannot be saved " + serviceOrder, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method saveServiceOrder(" + serviceOrder + sohps + ")", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Runs an HQL query joining a taxi with its driver and customer (both Person rows), its
     * vehicle, the vehicle's brand and its color. It selects economic number, placa, the vehicle,
     * brand and color names, and the four name parts of both people. With several selected
     * columns, Hibernate returns one Object[] of 13 values, or null when nothing matches.
     */
    @Deprecated
    public Object getTaxiDetailsInnerJoin(String economicNumber) {
        logger.info("getTaxiDetailsInnerJoin");
        Object result = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            StringBuilder sb = new StringBuilder("select ");
            sb.append("t.economicNumber, t.placa, v.name ,b.name, c.name, ");
            sb.append("driver.firstName, driver.secondName, driver.lastName, driver.middleName, ");
            sb.append("customer.firstName, customer.secondName, customer.lastName, customer.middleName ");
            sb.append("from Taxi t ");
            // These are inner joins, so a taxi lacking a driver, customer, vehicle, brand or color
            // produces no row, and the method returns null for it.
            sb.append("inner join Person driver on t.driver = driver.id ");
            sb.append("inner join Person customer on t.customer = customer.id ");
            sb.append("inner join Vehicle v on t.vehicle = v.id ");
            sb.append("inner join Brand b on v.brand = b.id ");
            sb.append("inner join Color c on t.color = c.id ");
            sb.append("where t.economicNumber = :economicNumber");
            // The economic number is bound as a named parameter rather than spliced into the HQL
            // text. No active filter is applied, and if more than one row matches, uniqueResult
            // throws and the catch turns that into null.
            result = session.createQuery(sb.toString())
                    .setParameter("economicNumber", economicNumber)
                    .uniqueResult();
            transaction.commit();
            logger.info("Taxi details loaded");
        } catch (HibernateException e) {
            logger.error("Taxi details cannot be loaded " + economicNumber, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getTaxiDetailsInnerJoin(" + economicNumber + ") ", e);
            rollback(transaction);
        }

        // returns taxi details
        return result;
    }

    /**
     * Computes the next folio as the highest stored nameNumber plus one. The synchronized keyword
     * serializes callers on the same controller instance only. The number is not reserved: it is
     * taken only once an order carrying it is saved, so two calls before any save return the same
     * value. Returns null if the query or the cast fails.
     */
    public synchronized Integer getNextFolio() {
        logger.info("getNextFolio");
        Integer nextFolio = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final StringBuilder sb = new StringBuilder("select ");
            // The aggregate covers every ServiceOrder row, active or not, so deactivated orders
            // still count toward the maximum.
            sb.append("max(nameNumber) as nameNumber from ServiceOrder");
            Object val = session.createQuery(sb.toString())
                    .uniqueResult();
            transaction.commit();
            //Autoincrement 
            nextFolio = null == val ? 0 : (Integer) val;
            nextFolio++;
            logger.info("next folio " + nextFolio);
        } catch (HibernateException e) {
            logger.error("HibernateException getNextFolio()", e);
            rollback(transaction);
        } catch (Exception e) {
            // TODO Handle other Exception
            logger.error("Method getNextFolio() ", e);
            rollback(transaction);
        }
        // returns next folio
        return nextFolio;
    }

    /**
     * Lists the line items of one order, each built from its composite id, product, quantity,
     * price and total; the projection passes no other fields. Returns an empty list when the order
     * has no items, and null on failure.
     */
    public List<ServiceOrderHasProduct> findAllProductByOrderId(String id) {
        logger.info("getServiceOrderHasProduct");
        List<ServiceOrderHasProduct> list = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<ServiceOrderHasProduct> query = builder.createQuery(ServiceOrderHasProduct.class);
            final Root<ServiceOrderHasProduct> root = query.from(ServiceOrderHasProduct.class);
            final Path<ServiceOrderHasProductId> sohpId = root.get("id");
            final Path<Product> product = root.get("product");
            final Path<Integer> quantity = root.get("quantity");
            final Path<Float> price = root.get("price");
            final Path<Float> total = root.get("total");
            query.select(builder.construct(ServiceOrderHasProduct.class,
                    sohpId, product, quantity, price, total));
            // The comparison uses a new ServiceOrder built from the id alone. Entity equality in a
            // criteria query compares identifiers, so the order does not need to be loaded first.
            query.where(
                    builder.equal(root.get("serviceOrder"), new ServiceOrder(id))
            );
            list = session.createQuery(query).getResultList();
            transaction.commit();
            logger.info("Load all products by Service Order");
        } catch (HibernateException e) {
            logger.error("HibernateException getServiceOrderHasProduct()", e);
            rollback(transaction);
        } catch (Exception e) {
            // TODO Handle other Exception
            logger.error("Method getServiceOrderHasProduct() ", e);
            rollback(transaction);
        }
        // returns list
        return list;
    }

    /**
     * Lists active orders in PENDING or PASE_TALLER status across all locations, in ascending
     * folio order. Each is built with its dates, description, km and kmMaintenance, creator, and
     * the paseTallerUser, pendienteUser, aprobadoUser, progresoUser and terminadoUser
     * associations. Returns null on failure.
     */
    public List<ServiceOrder> getAllServiceOrderActiveAndPending() {
        logger.info("getAllServiceOrderActive");
        List<ServiceOrder> serviceOrders = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<ServiceOrder> query = builder.createQuery(ServiceOrder.class);
            final Root<ServiceOrder> root = query.from(ServiceOrder.class);
            // Each of these joins is LEFT, so joining the user associations does not by itself
            // drop orders where a user is unset.
            final Join<ServiceOrder, User> c = root.join("paseTallerUser", JoinType.LEFT);
            query.multiselect(root, c);
            final Join<ServiceOrder, User> d = root.join("pendienteUser", JoinType.LEFT);
            query.multiselect(root, d);
            final Join<ServiceOrder, User> e = root.join("aprobadoUser", JoinType.LEFT);
            query.multiselect(root, e);
            final Join<ServiceOrder, User> f = root.join("progresoUser", JoinType.LEFT);
            query.multiselect(root, f);
            final Join<ServiceOrder, User> j = root.join("terminadoUser", JoinType.LEFT);
            query.multiselect(root, j);
            //select 
            final Path<String> id = root.get("id");
            final Path<String> name = root.get("name");
            final Path<Integer> nameNumber = root.get("nameNumber");
            final Path<Float> km = root.get("km");
            final Path<Float> kmMaintenance = root.get("kmMaintenance");
            final Path<ServiceOrderType> serviceOrderType = root.get("serviceOrderType");
            final Path<Taxi> taxi = root.get("taxi");
            final Path<String> createdOn = root.get("createdOn");
            final Path<String> pendingDate = root.get("pendingDate");
            final Path<String> approvateDate = root.get("approvateDate");
            final Path<String> progressDate = root.get("progressDate");
            final Path<String> finishDate = root.get("finishDate");
            final Path<String> description = root.get("description");
            final Path<String> paseTallerDate = root.get("paseTallerDate");
            final Path<User> createdBy = root.get("createdBy");
            //Usuarios
            final Path<User> paseTallerUser = root.get("paseTallerUser");
            final Path<User> pendienteUSer = root.get("pendienteUser");
            final Path<User> aprobadoUser = root.get("aprobadoUser");
            final Path<User> progresoUser = root.get("progresoUser");
            final Path<User> terminadoUser = root.get("terminadoUser");

            // Twenty arguments are matched by position to a ServiceOrder constructor. Here the
            // order is description, kmMaintenance, paseTallerDate, createdBy, then the five users;
            // the report methods below use a different sequence and count, so each targets its own
            // constructor signature.
            query.select(
                    builder.construct(
                            ServiceOrder.class,
                            id, name, nameNumber, km, serviceOrderType, taxi, createdOn,
                            pendingDate, approvateDate, progressDate, finishDate,
                            description, kmMaintenance, paseTallerDate, createdBy,
                            paseTallerUser, pendienteUSer, aprobadoUser, progresoUser,
                            terminadoUser
                    )
            );
            // An order matches only when it is active and its status is PENDING or PASE_TALLER; an
            // active APPROVED order is excluded.
            query.where(
                    builder.and(
                            builder.equal(root.get("active"), true),
                            builder.or(
                                    builder.equal(root.get("serviceOrderType"), ServiceOrderType.PENDING),
                                    builder.equal(root.get("serviceOrderType"), ServiceOrderType.PASE_TALLER)
                            )
                    ));
            query.orderBy(builder.asc(root.get("nameNumber")));
            serviceOrders = session.createQuery(query).getResultList();

            transaction.commit();
            logger.info("Total of Service Orders loaded " + serviceOrders.size());
        } catch (HibernateException e) {
            logger.error("Service Orders cannot be loaded ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getAllServiceOrderActive() ", e);
            rollback(transaction);
        }
        // returns list
        return serviceOrders;
    }

    /**
     * Same listing as getAllServiceOrderActiveAndPending, but restricted to orders whose taxi
     * belongs to the given location. It also passes subtotal as a twenty-first constructor
     * argument.
     */
    public List<ServiceOrder> getAllServiceOrderActiveAndPendingByLocation(Location location) {
        logger.info("getAllServiceOrderActive");
        List<ServiceOrder> serviceOrders = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<ServiceOrder> query = builder.createQuery(ServiceOrder.class);
            final Root<ServiceOrder> root = query.from(ServiceOrder.class);
            final Join<ServiceOrder, User> c = root.join("paseTallerUser", JoinType.LEFT);
            query.multiselect(root, c);
            final Join<ServiceOrder, User> d = root.join("pendienteUser", JoinType.LEFT);
            query.multiselect(root, d);
            final Join<ServiceOrder, User> e = root.join("aprobadoUser", JoinType.LEFT);
            query.multiselect(root, e);
            final Join<ServiceOrder, User> f = root.join("progresoUser", JoinType.LEFT);
            query.multiselect(root, f);
            final Join<ServiceOrder, User> j = root.join("terminadoUser", JoinType.LEFT);
            query.multiselect(root, j);
            final Join<ServiceOrder, User> k = root.join("payUser", JoinType.LEFT);
            query.multiselect(root, k);
            //select 
            final Path<String> id = root.get("id");
            final Path<String> name = root.get("name");
            final Path<Integer> nameNumber = root.get("nameNumber");
            final Path<Float> km = root.get("km");
            final Path<Float> kmMaintenance = root.get("kmMaintenance");
            final Path<ServiceOrderType> serviceOrderType = root.get("serviceOrderType");
            final Path<Taxi> taxi = root.get("taxi");
            final Path<String> createdOn = root.get("createdOn");
            final Path<String> pendingDate = root.get("pendingDate");
            final Path<String> approvateDate = root.get("approvateDate");
            final Path<String> progressDate = root.get("progressDate");
            final Path<String> finishDate = root.get("finishDate");
            final Path<String> description = root.get("description");
            final Path<String> paseTallerDate = root.get("paseTallerDate");
            final Path<User> createdBy = root.get("createdBy");
            //Usuarios
            final Path<User> paseTallerUser = root.get("paseTallerUser");
            final Path<User> pendienteUSer = root.get("pendienteUser");
            final Path<User> aprobadoUser = root.get("aprobadoUser");
            final Path<User> progresoUser = root.get("progresoUser");
            final Path<User> terminadoUser = root.get("terminadoUser");
            final Path<Float> subtotal = root.get("subtotal");
            query.select(
                    builder.construct(
                            ServiceOrder.class,
                            id, name, nameNumber, km, serviceOrderType, taxi, createdOn,
                            pendingDate, approvateDate, progressDate, finishDate,
                            description, kmMaintenance, paseTallerDate, createdBy,
                            paseTallerUser, pendienteUSer, aprobadoUser, progresoUser,
                            terminadoUser, subtotal
                    )
            );
            // The inner builder.and wraps a single predicate and adds nothing to it. The full
            // condition is: active, AND taxi location equals the argument, AND status is PENDING
            // or PASE_TALLER. Location is compared by identifier, so a Location object holding
            // just the right id is enough.
            query.where(
                    builder.and(
                            builder.equal(root.get("active"), true),
                            builder.and(
                                    builder.equal(root.get("taxi").get("location"), location)),
                            builder.or(
                                    builder.equal(root.get("serviceOrderType"), ServiceOrderType.PENDING),
                                    builder.equal(root.get("serviceOrderType"), ServiceOrderType.PASE_TALLER)
                            )
                    ));
            query.orderBy(builder.asc(root.get("nameNumber")));
            serviceOrders = session.createQuery(query).getResultList();

            transaction.commit();
            logger.info("Total of Service Orders loaded " + serviceOrders.size());
        } catch (HibernateException e) {
            logger.error("Service Orders cannot be loaded ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getAllServiceOrderActive() ", e);
            rollback(transaction);
        }
        // returns list
        return serviceOrders;
    }

    /**
     * Report query for active orders whose status is in the given list, created between startDate
     * and endDate inclusive, and whose taxi is in the given location, in ascending folio order.
     * Each order is built from 25 values, including general-public data, tallerExterno, payDate,
     * payUser and subtotal. Returns null on failure.
     */
    public List<ServiceOrder> getAllServiceOrderActiveAndStatusIn(List<ServiceOrderType> types, Date startDate, Date endDate, Location location) {
        logger.info("getAllServiceOrderActive");
        List<ServiceOrder> serviceOrders = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<ServiceOrder> query = builder.createQuery(ServiceOrder.class);
            final Root<ServiceOrder> root = query.from(ServiceOrder.class);
            final Join<ServiceOrder, GeneralPublic> b = root.join("generalPublic", JoinType.LEFT);
            query.multiselect(root, b);
            final Join<ServiceOrder, User> c = root.join("paseTallerUser", JoinType.LEFT);
            query.multiselect(root, c);
            final Join<ServiceOrder, User> d = root.join("pendienteUser", JoinType.LEFT);
            query.multiselect(root, d);
            final Join<ServiceOrder, User> e = root.join("aprobadoUser", JoinType.LEFT);
            query.multiselect(root, e);
            final Join<ServiceOrder, User> f = root.join("progresoUser", JoinType.LEFT);
            query.multiselect(root, f);
            final Join<ServiceOrder, User> j = root.join("terminadoUser", JoinType.LEFT);
            query.multiselect(root, j);
            final Join<ServiceOrder, User> k = root.join("payUser", JoinType.LEFT);
            query.multiselect(root, k);
            //select 
            final Path<String> id = root.get("id");
            final Path<String> name = root.get("name");
            final Path<Integer> nameNumber = root.get("nameNumber");
            final Path<Float> km = root.get("km");
            final Path<Float> kmMaintenance = root.get("kmMaintenance");
            final Path<ServiceOrderType> serviceOrderType = root.get("serviceOrderType");
            final Path<Taxi> taxi = root.get("taxi");
            final Path<String> createdOn = root.get("createdOn");
            final Path<String> pendingDate = root.get("pendingDate");
            final Path<String> approvateDate = root.get("approvateDate");
            final Path<String> progressDate = root.get("progressDate");
            final Path<String> finishDate = root.get("finishDate");
            final Path<String> payDate = root.get("payDate");
            final Path<String> description = root.get("description");
            final Path<User> createdByPath = root.get("createdBy");
            final Path<String> paseTallerDate = root.get("paseTallerDate");
            final Path<String> paseTaller = root.get("tallerExterno");
            final Path<GeneralPublic> general = root.get("generalPublic");
            //Usuarios
            final Path<User> paseTallerUser = root.get("paseTallerUser");
            final Path<User> pendienteUSer = root.get("pendienteUser");
            final Path<User> aprobadoUser = root.get("aprobadoUser");
            final Path<User> progresoUser = root.get("progresoUser");
            final Path<User> terminadoUser = root.get("terminadoUser");
            final Path<User> payUser = root.get("payUser");
            final Path<Float> subtotal = root.get("subtotal");

            //Predicate to watch
            Expression<ServiceOrderType> expression = root.get("serviceOrderType");
            // expression.in(types) becomes an SQL IN over the given statuses; passing PENDING and
            // PAYED returns orders in either stage.
            Predicate inClause = expression.in(types);
            // Both bounds on createdOn are inclusive. With startDate and endDate at the same
            // instant, only orders stamped exactly at that instant match, so callers who want
            // whole days must widen the bounds themselves.
            Predicate initialDate = builder.greaterThanOrEqualTo(root.get("createdOn"), startDate);
            Predicate lastDate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
            Predicate locationPrm = builder.equal(root.get("taxi").get("location"), location);

            // Twenty-five arguments are matched by position. tallerExterno and generalPublic
            // follow paseTallerDate, and after the five stage users come payDate, payUser and
            // finally subtotal.
            query.select(
                    builder.construct(
                            ServiceOrder.class,
                            id, name, nameNumber, km, serviceOrderType, taxi, createdOn,
                            pendingDate, approvateDate, progressDate, finishDate,
                            description, kmMaintenance, createdByPath, paseTallerDate,
                            paseTaller, general,
                            paseTallerUser, pendienteUSer, aprobadoUser, progresoUser,
                            terminadoUser, payDate, payUser, subtotal
                    )
            );
            query.where(
                    builder.and(
                            builder.equal(
                                    root.get("active"), true
                            ), inClause, initialDate, lastDate, locationPrm
                    ));
            query.orderBy(builder.asc(root.get("nameNumber")));
            serviceOrders = session.createQuery(query).getResultList();

            transaction.commit();
            logger.info("Total of Service Orders loaded " + serviceOrders.size());
        } catch (HibernateException e) {
            logger.error("Service Orders cannot be loaded ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getAllServiceOrderActive() ", e);
            rollback(transaction);
        }
        // returns list
        return serviceOrders;
    }

    /**
     * Lists active orders in PAYED status whose payDate falls between the two dates inclusive and
     * whose taxi's location has the given id, in ascending folio order. It is the only
     * ServiceOrder listing here that also projects total, giving 26 constructor values. Returns
     * null on failure.
     */
    public List<ServiceOrder> findServiceOrderPayedByDates(Date startDate, Date endDate, String location) {
        logger.info("getAllServiceOrderActive");
        List<ServiceOrder> serviceOrders = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<ServiceOrder> query = builder.createQuery(ServiceOrder.class);

            final Root<ServiceOrder> root = query.from(ServiceOrder.class);
            final Join<ServiceOrder, GeneralPublic> b = root.join("generalPublic", JoinType.LEFT);
            query.multiselect(root, b);
            final Join<ServiceOrder, User> c = root.join("paseTallerUser", JoinType.LEFT);
            query.multiselect(root, c);
            final Join<ServiceOrder, User> d = root.join("pendienteUser", JoinType.LEFT);
            query.multiselect(root, d);
            final Join<ServiceOrder, User> e = root.join("aprobadoUser", JoinType.LEFT);
            query.multiselect(root, e);
            final Join<ServiceOrder, User> f = root.join("progresoUser", JoinType.LEFT);
            query.multiselect(root, f);
            final Join<ServiceOrder, User> j = root.join("terminadoUser", JoinType.LEFT);
            query.multiselect(root, j);
            final Join<ServiceOrder, User> k = root.join("payUser", JoinType.LEFT);
            query.multiselect(root, k);
            //select 
            final Path<String> id = root.get("id");
            final Path<String> name = root.get("name");
            final Path<Integer> nameNumber = root.get("nameNumber");
            final Path<Float> km = root.get("km");
            final Path<Float> kmMaintenance = root.get("kmMaintenance");
            final Path<ServiceOrderType> serviceOrderType = root.get("serviceOrderType");
            final Path<Taxi> taxi = root.get("taxi");
            final Path<String> createdOn = root.get("createdOn");
            final Path<String> pendingDate = root.get("pendingDate");
            final Path<String> approvateDate = root.get("approvateDate");
            final Path<String> progressDate = root.get("progressDate");
            final Path<String> finishDate = root.get("finishDate");
            final Path<String> payDate = root.get("payDate");
            final Path<String> description = root.get("description");
            final Path<User> createdByPath = root.get("createdBy");
            final Path<String> paseTallerDate = root.get("paseTallerDate");
            final Path<String> paseTaller = root.get("tallerExterno");
            final Path<GeneralPublic> general = root.get("generalPublic");
            //Usuarios
            final Path<User> paseTallerUser = root.get("paseTallerUser");
            final Path<User> pendienteUSer = root.get("pendienteUser");
            final Path<User> aprobadoUser = root.get("aprobadoUser");
            final Path<User> progresoUser = root.get("progresoUser");
            final Path<User> terminadoUser = root.get("terminadoUser");
            final Path<User> payUser = root.get("payUser");
            final Path<Float> subtotal = root.get("subtotal");
            final Path<Float> total = root.get("total");

            //Predicate to watch
            Expression<ServiceOrderType> expression = root.get("serviceOrderType");
            // An in with a single value acts as an equality test on PAYED.
            Predicate inClause = expression.in(ServiceOrderType.PAYED);
            // The date range applies to payDate rather than createdOn, so an order created long
            // before the range still appears if it was paid within it.
            Predicate initialDate = builder.greaterThanOrEqualTo(root.get("payDate"), startDate);
            Predicate lastDate = builder.lessThanOrEqualTo(root.get("payDate"), endDate);
            // This location filter takes the location id as a String and compares it with
            // location.id directly, so no Location object is needed.
            Predicate locationPrm = builder.equal(root.get("taxi").get("location").get("id"), location);

            // Same sequence as the report in getAllServiceOrderActiveAndStatusIn, with total
            // appended after subtotal as the twenty-sixth argument.
            query.select(
                    builder.construct(
                            ServiceOrder.class,
                            id, name, nameNumber, km, serviceOrderType, taxi, createdOn,
                            pendingDate, approvateDate, progressDate, finishDate,
                            description, kmMaintenance, createdByPath, paseTallerDate,
                            paseTaller, general,
                            paseTallerUser, pendienteUSer, aprobadoUser, progresoUser,
                            terminadoUser, payDate, payUser, subtotal, total
                    )
            );
            query.where(
                    builder.and(
                            builder.equal(
                                    root.get("active"), true
                            ), inClause, initialDate, lastDate, locationPrm
                    ));
            query.orderBy(builder.asc(root.get("nameNumber")));
            serviceOrders = session.createQuery(query).getResultList();

            transaction.commit();
            logger.info("Total of Service Orders loaded " + serviceOrders.size());
        } catch (HibernateException e) {
            logger.error("Service Orders cannot be loaded ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getAllServiceOrderActive() ", e);
            rollback(transaction);
        }
        // returns list
        return serviceOrders;
    }

    /**
     * Lists active persons of type DRIVER as new Person objects holding only id and the four name
     * parts, for a selection list. The list comes back in whatever order the database returns, or
     * null on failure.
     */
    public List<Person> fillDriversComboBox() {
        logger.info("Searching all drivers to select..");
        List<Person> result = null;
        Transaction transaction = null;
        try {
            // Opens session and begins transaction
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Person> criteria = builder.createQuery(Person.class);
            final Root<Person> root = criteria.from(Person.class);
            //select 
            final Path<String> idPath = root.get("id");
            final Path<String> firstNamePath = root.get("firstName");
            final Path<String> secondNamePath = root.get("secondName");
            final Path<String> lastNamePath = root.get("lastName");
            final Path<String> middleNamePath = root.get("middleName");
            criteria.select(builder.construct(
                    Person.class, idPath, firstNamePath, secondNamePath, lastNamePath, middleNamePath
            ));
            criteria.where(builder.and(
                    builder.equal(root.get("personType"), PersonType.DRIVER),
                    builder.equal(root.get("active"), Boolean.TRUE)
            ));
            //Execute and generate result
            result = session.createQuery(criteria).getResultList();
            //Close session
            transaction.commit();
            logger.info("Total of drivers found for ComboBox: "
                    + (null == result ? -1 : result.size())
            );

        } catch (HibernateException e) {
            // Rollback happens before logging here. On failure result stays null and is returned
            // as such.
            rollback(transaction);
            logger.error("Can not load list of drivers for ComboBox ", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method fillDriversComboBox of Taxi", e);
        }
        //return list
        return result;
    }

    /**
     * Lists full ServiceOrder entities, not projections, whose deposit is PENDING, that have a
     * bank card, and whose taxi is in the location with the given id. Newest createdOn comes
     * first. Returns null on failure.
     */
    public List<ServiceOrder> fillDataTableDepositPending(String idLocation) {
        logger.info("fillDataTableDepositPending");
        List<ServiceOrder> results = null;
        Transaction transaction = null;

        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            //guardan los criterios para poder filtrar
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<ServiceOrder> query = builder.createQuery(ServiceOrder.class);
            // The three filters below are combined with AND, so a pending deposit with no bankCard
            // is left out. The location is matched through a new Location built from idLocation,
            // which is compared by identifier.
            final Root<ServiceOrder> root = query.from(ServiceOrder.class);
            //Segun parametros 
            //Filltro de abono pendiente
            Predicate pending = builder.equal(root.get("depositStatus"), ExpenseStatusType.PENDING);
            //Filtro que tiene bank card
            Predicate bankCardNotNull = builder.isNotNull(root.get("bankCard"));
            //Filtro de sucursal
            Predicate locationPredicate = builder.equal(root.get("taxi").get("location"), new Location(idLocation));
            //Defino mis filtros
            query.where(builder.and(pending, bankCardNotNull, locationPredicate));
            //ordeno
            query.orderBy(builder.desc(root.get("createdOn")));
            //realizo la consulta
            results = session.createQuery(query).getResultList();

            transaction.commit();
            logger.info("Total of paymentClient founds " + results.size());

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Can not load PaymentCllient list", e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("fillDataTableDepositPending", e);
        }
        return results;
    }

    /**
     * Sets depositStatus of the order with the given id to AUTHORIZED, recording the user and the
     * current time. The change commits only when exactly one row was updated; zero rows (an
     * unknown id) or more than one roll back and return false. The current depositStatus is not
     * checked, so an already authorized order is updated again and still returns true.
     */
    public boolean autorizarDeposito(String expenseId, User user) {
        logger.info("autorizar");
        boolean success = false;
        Transaction transaction = null;

        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            //referencia del update 
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaUpdate<ServiceOrder> update = builder.createCriteriaUpdate(ServiceOrder.class);
            Root<ServiceOrder> rootUpdate = update.from(ServiceOrder.class);
            // The String overloads of set name the attributes directly rather than going through
            // root paths, so a misspelled name fails only when the query is built at runtime.
            update.set("depositStatus", ExpenseStatusType.AUTHORIZED);
            update.set("lastUpdatedBy", user);
            // lastUpdatedOn uses new Date(), the JVM's current instant, whereas
            // payServiceOrderHasProduct stamps its times with DateWrapper.getTodayMXTime().
            update.set("lastUpdatedOn", new Date());
            update.where(builder.equal(rootUpdate.get("id"), expenseId));
            // executeUpdate returns the number of rows changed. That count decides below whether
            // the change is kept.
            int total = session.createQuery(update).executeUpdate();
            //validate updates
            if (1 == total) {
                transaction.commit();
                success = true;
                logger.info("Sale " + expenseId + " updated");
            } else {
                // The transaction is known to be non-null here, so it is rolled back directly and
                // nothing is committed when the row count is not exactly one.
                transaction.rollback();
                logger.error("Error Sale updated total: " + total);
            }
        } catch (HibernateException e) {
            logger.error("Sale can not be updated ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method autorizar() ", e);
            rollback(transaction);
        }

        //return update value
        return success;
    }

    /**
     * Loads the full ServiceOrder entity by primary key with session.get, which returns null when
     * no row has that id. Null is also returned on any failure.
     */
    public ServiceOrder loadServiceOrderById(String id) {
        logger.info("loadServiceOrderById");
        ServiceOrder serviceOrder = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            //load SO
            serviceOrder = (ServiceOrder) session.get(ServiceOrder.class, id);
            transaction.commit();
            logger.info("Service order loaded");
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Cannot find SO Id = "
                    + id, e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method loadServiceOrderById(" + id + ")", e);
        }
        return serviceOrder;
    }

    /**
     * Create reference Logger
     */
    private final Logger logger = LogManager.getLogger(ServiceOrderController.class);

}

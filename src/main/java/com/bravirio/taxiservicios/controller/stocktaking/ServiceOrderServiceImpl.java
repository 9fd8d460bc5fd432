/*
 * Runs the lifecycle of taxi service orders on Hibernate. A dispatcher reads the order's current
 * type and passes the request to a private worker. That worker either replaces the order's
 * products, authorizes it, deletes it or moves it to another status, each in its own transaction
 * on the current session. Authorizing changes the taxi's km fields, product stock and the order's
 * prices and status together, so they commit or roll back as one. Other methods save
 * notifications, find recipients with a named query, pass delivery to
 * ServiceOrderSingletonController and build a driver's order date ranges with native SQL.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.DateWrapper;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.ServiceOrderType;
import com.bravirio.taxiservicios.model.enums.StopNotificationType;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderNotification;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderNotificationDeliveryTo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.enterprise.context.SessionScoped;
import javax.persistence.Tuple;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Transaction;

/**
 * Session-scoped CDI bean, so each HTTP session gets its own instance, which the container may
 * passivate through Serializable. Synchronization on the public entry points only serializes calls
 * within that one instance.
 */
@SessionScoped
public class ServiceOrderServiceImpl extends ConnectionManager implements ServiceOrderService, Serializable {

    private static final long serialVersionUID = -5442217801740543194L;

    /**
     * Operation codes map to allowed moves: 1 replaces the products of a PENDING order, 2
     * authorizes a PENDING order, 3 deletes a PENDING order, 4 moves APPROVED to PROGRESS, 5 moves
     * PROGRESS to FINISHED, 6 moves PASE_TALLER back to PENDING. A missing order, an unknown code
     * or an order in the wrong state returns false without writing anything. For example,
     * operation 4 on a PENDING order returns false.
     */
    @Override
    public synchronized boolean workWithServiceOrder(final int operation, final String orderId
            , final List<ServiceOrderHasProduct> orderHasProducts, final ServiceOrder so
            , final String userId, final String taxiId, final Float km, final Float kmMaintenance
            , final Location location) {
        boolean success = false;
        Transaction transaction = null;

        try {
            final var session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // The order is read only to check its type, and this read transaction is committed
            // before any worker runs. Each worker begins its own transaction on the current
            // session, so the read and the write are separate units of work.
            final var serviceOrder = session.get(ServiceOrder.class, orderId);
            transaction.commit();

            if (Objects.nonNull(serviceOrder)) {
                switch (operation) {
                    case 1:
                        /*This case is to update the products of service order*/
                        if (ServiceOrderType.PENDING.equals(serviceOrder.getServiceOrderType())) {
                            success = updateServiceOrderProducts(orderHasProducts, so);
                        }
                        break;
                    case 2:
                        /*This case is to attend the service order. In this case it changes to approved state
                         * and update the data in the taxi and also decrement the quantity in the products*/
                        if (ServiceOrderType.PENDING.equals(serviceOrder.getServiceOrderType())) {
                            success = authorizeServiceOrder(orderId, userId, taxiId, km, orderHasProducts
                                    , kmMaintenance, location);
                        }
                        break;
                    case 3:
                        /*This case is to delete the service order and their products*/
                        if (ServiceOrderType.PENDING.equals(serviceOrder.getServiceOrderType())) {
                            success = deleteServiceOrder(orderId);
                        }
                        break;
                    case 4:
                        if (ServiceOrderType.APPROVED.equals(serviceOrder.getServiceOrderType())) {
                            success = updateStatus(orderId, ServiceOrderType.PROGRESS, userId);
                        }
                        break;
                    case 5:
                        if (ServiceOrderType.PROGRESS.equals(serviceOrder.getServiceOrderType())) {
                            success = updateStatus(orderId, ServiceOrderType.FINISHED, userId);
                        }
                        break;
                    case 6:
                        if (ServiceOrderType.PASE_TALLER.equals(serviceOrder.getServiceOrderType())) {
                            success = updateStatus(orderId, ServiceOrderType.PENDING, userId);
                        }
                    default:

                }
            }
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Cannot workWithServiceOrder " + e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method workWithServiceOrderList", e);
        }

        return success;
    }

    /**
     * Saves the notification in its own transaction. The method is void and catches every
     * exception, so a failed save shows only in the log and the caller cannot detect it.
     */
    @Override
    public synchronized void saveServiceOrderNotification(final ServiceOrderNotification notification) {
        logger.debug("saveServiceOrderNotification");
        Transaction transaction = null;

        try {
            final var session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            session.save(notification);
            transaction.commit();

            logger.debug("Notification created successfully");
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Cannot create a notification " + e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method saveServiceOrderNotification", e);
        }
    }

    /**
     * Runs the named query findAllUsersByPermissionHowWillReciveNotification with the user id, the
     * permission list and the stop-notification type as parameters. The result starts as an empty
     * list, which is what comes back when the query throws before assigning it.
     */
    @Override
    public synchronized List<String> findAllUsersByPermissionHowWillReciveNotification(final String userId, final List<String> permissionLst, final StopNotificationType stopNotificationType) {
        logger.debug("findAllUsersByPermissionHowWillReciveNotification");
        List<String> usrLst = new ArrayList<>();
        Transaction transaction = null;

        try {
            final var session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            usrLst = session.createNamedQuery("findAllUsersByPermissionHowWillReciveNotification")
                    .setParameter("id", userId)
                    .setParameter("permissionlst", permissionLst)
                    .setParameter("stopNotificationType", stopNotificationType)
                    .getResultList();
            transaction.commit();

            logger.debug("Total of user notifications total: " + usrLst.size());
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Cannot find a notifiaction users" + e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method findAllUsersByPermissionHowWillReciveNotification", e);
        }

        return usrLst;
    }

    /**
     * Opens no transaction here. The list goes as it is to the singleton controller, which does
     * the actual sending.
     */
    @Override
    public synchronized void sendNotifications(final List<ServiceOrderNotificationDeliveryTo> deliveryToLst) {
        ServiceOrderSingletonController.getInstance().sendNotifications(deliveryToLst);
    }

    /**
     * Update the service order and her products. In this case These actions
     * always go together, if it fails, the transaction should be rollback
     *
     * @param sohps list of service order has product to updated
     * @param order service order to be updated
     * @return true if the update was successful
     */
    private boolean updateServiceOrderProducts(final List<ServiceOrderHasProduct> sohps, final ServiceOrder order) {
        // The whole replacement is one transaction: delete all detail rows, copy the header
        // fields, insert the new rows. A failure at any step rolls back the delete as well.
        logger.debug("updateServiceOrderProducts");
        boolean success = false;
        Transaction transaction = null;

        try {
            final var session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final var builder = session.getCriteriaBuilder();
            final var delete = builder.createCriteriaDelete(ServiceOrderHasProduct.class);
            final var root = delete.from(ServiceOrderHasProduct.class);
            // Compares the association to a ServiceOrder that carries only the id, so the delete
            // matches by identifier without loading the order.
            delete.where(builder.equal(root.get("serviceOrder")
                    , new ServiceOrder(order.getId())));

            final int total = session.createQuery(delete).executeUpdate();
            // Zero deleted rows is accepted, so an order that had no products yet still receives
            // its new list.
            if (total >= 0) {
                logger.debug("Service order has deleted total or assigned products: " + total);
                // Loads the managed order inside this transaction and copies only the listed
                // fields from the caller's object. Fields not listed here, such as the order type
                // and the approval, progress and finish dates, keep their stored values.
                final var orderToUpdate = session.get(ServiceOrder.class, order.getId());

                orderToUpdate.setSubtotal(order.getSubtotal());
                orderToUpdate.setIva(order.getIva());
                orderToUpdate.setDescription(order.getDescription());
                orderToUpdate.setTotal(order.getTotal());
                orderToUpdate.setPendingDate(order.getPendingDate());
                orderToUpdate.setLastUpdatedBy(order.getLastUpdatedBy());
                orderToUpdate.setLastUpdatedOn(order.getLastUpdatedOn());

                session.update(orderToUpdate);
                // Each new detail is inserted after the bulk delete in the same transaction. Rows
                // passed in therefore replace the old set rather than adding to it.
                sohps.forEach((sohp) -> {
                    session.save(sohp);
                });

                transaction.commit();
                logger.debug("Service order has products updated");

                success = true;
            } else {
                rollback(transaction);
                logger.error("No product deleted for service order: " + order.getId());
            }

        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Cannot update products in Service order " + order.getId(), e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method updateServiceOrderProducts(List<ServiceOrderHasProduct> "
            + sohps + ", ServiceOrder " + order + ')', e);
        }

        return success;
    }

    /**
     * In this case, an update is made to the "taxi" table, one to
     * "service_order" and a update inside the service table called product and
     * if it fails it is rollback, data should be consistent
     *
     * @param orderId order id
     * @param userId user id who is reister this operation
     * @param taxiId taxi id to be updated
     * @param km taxi km to be updated
     * @param products products whose stock is decremented
     * @param kmMaintenance km maintenance to be updated yo taxi
     * @param location location where can be get prices for sale
     * @return true if everyting is fine, otherwise false
     */
    private boolean authorizeServiceOrder(final String orderId, final String userId
            , final String taxiId, final Float km, final List<ServiceOrderHasProduct> products
            , final Float kmMaintenance, final Location location) {
        logger.debug("authorizeServiceOrder");
        boolean success = false;
        // Built from the id and an empty string only to serve as the lastUpdatedBy reference on
        // the taxi, the products, the details and the order.
        final var user = new User(userId, "");
        Transaction transaction = null;

        try {
            final var session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final var builder = session.getCriteriaBuilder();
            final var updateTaxi = builder.createCriteriaUpdate(Taxi.class);
            final var rootTaxi = updateTaxi.from(Taxi.class);
            // The taxi's km and kmMaintenance are overwritten with the values passed in, not added
            // to the stored ones.
            updateTaxi.set(rootTaxi.get("km"), km);
            updateTaxi.set(rootTaxi.get("kmMaintenance"), kmMaintenance);
            updateTaxi.set(rootTaxi.get("lastUpdatedBy"), user);
            updateTaxi.set(rootTaxi.get("lastUpdatedOn"), DateWrapper.getTodayMXTime());
            updateTaxi.where(builder.equal(rootTaxi.get("id"), taxiId));

            int total = session.createQuery(updateTaxi).executeUpdate();
            // Exactly one taxi row must change. Otherwise the transaction rolls back before stock,
            // prices or the order are touched, and the method returns false.
            if (1 == total) {
                logger.debug("Taxi was updated.");

                // this location uses the primary stock and price columns, any other one the secondary columns
                if (location.getId().equalsIgnoreCase("4d0859be-e31a-4acb-a690-2a5c2cb027a7")) {
                    products.forEach((p) -> {
                        CriteriaUpdate<Product> updateProduct = builder.createCriteriaUpdate(Product.class);
                        final var rootProduct = updateProduct.from(Product.class);
                        // The subtraction runs in the database as quantity = quantity - ordered
                        // quantity. For example, stock 10 and an ordered quantity of 3 leaves 7.
                        // The number of product rows changed is not checked.
                        updateProduct.set(rootProduct.<Number>get("quantity")
                        , builder.diff(rootProduct.<Number>get("quantity"), p.getQuantity()));
                        updateProduct.set(rootProduct.get("lastUpdatedBy"), user);
                        updateProduct.set(rootProduct.get("lastUpdatedOn")
                        , DateWrapper.getTodayMXTime());
                        updateProduct.where(builder.equal(rootProduct.get("id")
                        , p.getProduct().getId()));
                        session.createQuery(updateProduct).executeUpdate();
                        logger.debug("Product stock was updated.");
                    });
                } else {
                    products.forEach((p) -> {
                        CriteriaUpdate<Product> updateProduct = builder.createCriteriaUpdate(Product.class);
                        final var rootProduct = updateProduct.from(Product.class);
                        updateProduct.set(rootProduct.<Number>get("quantity2")
                        , builder.diff(rootProduct.<Number>get("quantity2"), p.getQuantity()));
                        updateProduct.set(rootProduct.get("lastUpdatedBy"), user);
                        updateProduct.set(rootProduct.get("lastUpdatedOn")
                        , DateWrapper.getTodayMXTime());
                        updateProduct.where(builder.equal(rootProduct.get("id"), p.getProduct().getId()));
                        session.createQuery(updateProduct).executeUpdate();
                        logger.debug("Product stock was updated.");
                    });
                }

                // Reads the order's detail rows from the database rather than from the products
                // argument. Only rows still priced at zero are selected, so details that already
                // have a price keep it and are left out of subTotals.
                CriteriaQuery<ServiceOrderHasProduct> queryFindProducts
                        = builder.createQuery(ServiceOrderHasProduct.class);
                final var rootFindProducts = queryFindProducts.from(ServiceOrderHasProduct.class);

                final var equalsToServiceOrder = builder.equal(rootFindProducts.get("serviceOrder")
                        , new ServiceOrder(orderId));
                final var priceEqualsToZero = builder.equal(rootFindProducts.get("price")
                        , (float) 0.0);//products of the order whose price is still zero
                queryFindProducts.where(builder.and(equalsToServiceOrder, priceEqualsToZero));

                final var productsByServiceOrder = session.createQuery(queryFindProducts).getResultList();
                var subTotals = (float) 0.0;

                if (!productsByServiceOrder.isEmpty()) {
                    if (location.getId().equalsIgnoreCase("4d0859be-e31a-4acb-a690-2a5c2cb027a7")) {
                        for (final var sohp : productsByServiceOrder) {
                            final var serviceOrderHasProduct = session.find(ServiceOrderHasProduct.class
                                    , sohp.getId());
                            // Price comes from the product's current catalog amount, and total is
                            // price times quantity. For example, an amount of 150.0 and a quantity
                            // of 2 give 300.0, which is added to subTotals.
                            serviceOrderHasProduct.setPrice(sohp.getProduct().getAmount());
                            serviceOrderHasProduct.setTotal(serviceOrderHasProduct.getPrice()
                                    * serviceOrderHasProduct.getQuantity());
                            // mayoreo takes the product's utility value from the same column set
                            // as the price.
                            serviceOrderHasProduct.setMayoreo(sohp.getProduct().getUtility());

                            serviceOrderHasProduct.setLastUpdatedBy(user);
                            serviceOrderHasProduct.setLastUpdatedOn(DateWrapper.getTodayMXTime());
                            session.update(serviceOrderHasProduct);
                            subTotals += serviceOrderHasProduct.getTotal();

                            logger.info("Service order detail for product "
                                    + serviceOrderHasProduct.getProduct()
                                    + " was updated.");
                        }
                    } else {
                        for (final var sohp : productsByServiceOrder) {
                            final var serviceOrderHasProduct = session.find(ServiceOrderHasProduct.class
                                    , sohp.getId());
                            // Secondary column set: amount2 and utility2 feed the detail's price
                            // and mayoreo, otherwise the same as the branch above.
                            serviceOrderHasProduct.setPrice(sohp.getProduct().getAmount2());
                            serviceOrderHasProduct.setTotal(serviceOrderHasProduct.getPrice()
                                    * serviceOrderHasProduct.getQuantity());
                            serviceOrderHasProduct.setMayoreo(sohp.getProduct().getUtility2());

                            serviceOrderHasProduct.setLastUpdatedBy(user);
                            serviceOrderHasProduct.setLastUpdatedOn(DateWrapper.getTodayMXTime());
                            session.update(serviceOrderHasProduct);
                            subTotals += serviceOrderHasProduct.getTotal();

                            logger.info("Service order detail for product "
                                    + serviceOrderHasProduct.getProduct() + " was updated.");
                        }
                    }
                }

                final var updateOrder = builder.createCriteriaUpdate(ServiceOrder.class);
                final var rootOrder = updateOrder.from(ServiceOrder.class);
                // Header amounts change only when some detail was priced in this call. subTotals
                // is added to the stored subtotal, and 16% of it to the stored iva. For example,
                // subtotal 500, iva 80 and subTotals 300 give subtotal 800, iva 128 and total 928.
                if (!productsByServiceOrder.isEmpty()) {
                    // Loads the order only to read its stored subtotal and iva before adding the
                    // newly priced amounts.
                    final var tmpServiceOrder = session.find(ServiceOrder.class, orderId);
                    final var ivaSO = tmpServiceOrder.getIva() + (subTotals * 0.16f);
                    final var subtotalSO = tmpServiceOrder.getSubtotal() + subTotals;

                    updateOrder.set(rootOrder.get("subtotal"), subtotalSO);
                    updateOrder.set(rootOrder.get("iva"), ivaSO);
                    updateOrder.set(rootOrder.get("total"), subtotalSO + ivaSO);
                }

                // Status becomes APPROVED and the approval date is set even when no detail needed
                // pricing.
                updateOrder.set(rootOrder.get("serviceOrderType")
                        , ServiceOrderType.APPROVED);
                updateOrder.set(rootOrder.get("approvateDate"), DateWrapper.getTodayMXTime());
                updateOrder.set(rootOrder.get("lastUpdatedBy"), user);
                updateOrder.set(rootOrder.get("lastUpdatedOn"), DateWrapper.getTodayMXTime());
                updateOrder.where(builder.equal(rootOrder.get("id"), orderId));

                total = session.createQuery(updateOrder).executeUpdate();
                // Commit happens only when exactly one order row was updated, so the taxi, stock,
                // detail and order changes persist together or not at all.
                if (1 == total) {
                    logger.debug("Service order was updated.");

                    transaction.commit();
                    logger.debug("order " + orderId + " was authorized.");
                    success = true;
                } else {
                    logger.error("Service Orders cannot be authorized, reason: service order not updated");
                    rollback(transaction);
                }
            } else {
                logger.error("Service Orders cannot be authorized, reason: Taxi details not updated");
                rollback(transaction);
            }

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
     * Delete a service order and their products
     *
     * @param orderId service order id
     * @return true if is fine, otherwise rollback the transaction
     */
    private boolean deleteServiceOrder(final String orderId) {
        // Detail rows are deleted before the order row, in the same transaction.
        logger.debug("deleteServiceOrder");
        boolean success = false;
        Transaction transaction = null;

        try {
            final var session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final var builder = session.getCriteriaBuilder();
            final var delete = builder.createCriteriaDelete(ServiceOrderHasProduct.class);
            final var root = delete.from(ServiceOrderHasProduct.class);
            delete.where(builder.equal(root.get("serviceOrder")
                    , new ServiceOrder(orderId)));

            int total = session.createQuery(delete).executeUpdate();
            logger.debug("Total of products deleted " + total);

            final var deleteOrder = builder.createCriteriaDelete(ServiceOrder.class);
            final var rootOrder = deleteOrder.from(ServiceOrder.class);
            deleteOrder.where(builder.equal(rootOrder.get("id"), orderId));

            total = session.createQuery(deleteOrder).executeUpdate();
            // Exactly one order row must be deleted to commit. Otherwise the rollback also
            // restores the detail rows deleted just before.
            if (1 == total) {
                transaction.commit();
                success = true;
                logger.debug("Service order " + orderId + " was deleted");
            } else {
                logger.error("Total " + total + ", Service order " + orderId + " can't be deleted.");
                transaction.rollback();
            }
        } catch (HibernateException e) {
            logger.error("Service Orders cannot be deleted ", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method deleteServiceOrder() ", e);
            rollback(transaction);
        }

        return success;
    }

    /**
     *
     * @param orderId service order te be updated
     * @param status new status to be asigned
     * @param userId id user to be set as last updated by
     * @return true iff everything is fine
     */
    private boolean updateStatus(final String orderId, final ServiceOrderType status, final String userId) {
        // statusPath chooses which date column receives today's time. pendingDate stays the
        // default, so PENDING, the target of operation 6, and any other type not listed stamp
        // pendingDate. For example, FINISHED sets finishDate.
        logger.debug("updateStatus");
        boolean success = false;
        String statusPath = "pendingDate";
        Transaction transaction = null;

        try {

            switch (status) {
                case APPROVED:
                    statusPath = "approvateDate";
                    break;
                case PROGRESS:
                    statusPath = "progressDate";
                    break;
                case FINISHED:
                    statusPath = "finishDate";
                    break;
                default:
                    break;
            }

            final var session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            final var builder = session.getCriteriaBuilder();
            final var update = builder.createCriteriaUpdate(ServiceOrder.class);
            final var root = update.from(ServiceOrder.class);
            // The chosen date, the new type and the audit fields are written in one bulk update
            // keyed by the order id.
            update.set(root.get(statusPath), DateWrapper.getTodayMXTime());
            update.set(root.get("serviceOrderType"), status);
            update.set(root.get("lastUpdatedBy"), new User(userId, ""));
            update.set(root.get("lastUpdatedOn"), DateWrapper.getTodayMXTime());
            update.where(builder.equal(root.get("id"), orderId));

            session.createQuery(update).executeUpdate();

            transaction.commit();
            logger.debug("order " + orderId + " was updated.");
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
     * Unlike the other public methods this one is not synchronized. It returns detached
     * ServiceOrder objects that carry only name, pendingDate and a computed finishDate.
     */
    @Override
    public List<ServiceOrder> findRangeOfDateFromOrderByDriverIdBetweenStartAndEndDate(String driverId
            , Date startDate, Date endDate) {

        final var results = new ArrayList<ServiceOrder>();
        Transaction transaction = null;

        try {
            var session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            //First get the most recently created active taxi of the driver
            final var findTaxiByDriver = "SELECT id as id FROM Taxi WHERE driver = :driver AND active = true ORDER BY createdOn DESC";
            // Takes the first row by createdOn descending. getSingleResult throws
            // NoResultException when the driver has no active taxi, and that exception ends in the
            // catch block, which returns an empty list.
            final var taxiId = session.createQuery(findTaxiByDriver, String.class)
                    .setParameter("driver", new Person(driverId)).setMaxResults(1).getSingleResult();

            StringBuilder builder = new StringBuilder();
            // Open orders (PENDING, APPROVED, PROGRESS) count days from pending_date to today, and
            // FINISHED orders count to finish_date. Both counts come from the database function
            // totalDaysInARangeOfDates, called with false as its third argument.
            builder.append("SELECT name AS name, pending_date AS pending_date, ");
            builder.append("CASE ");
            builder.append("WHEN service_order_type IN ('PENDING','APPROVED','PROGRESS') ");
            builder.append("THEN totalDaysInARangeOfDates(pending_date, CURDATE(), false) ");
            builder.append("WHEN service_order_type = 'FINISHED' ");
            builder.append("THEN totalDaysInARangeOfDates(pending_date, finish_date, false) ");
            builder.append("END AS total_of_days ");
            builder.append("FROM SERVICE_ORDER ");
            // An open order is kept when it was pending on or before endDate, whatever startDate
            // is. A finished order is kept only when its finish date falls between startDate and
            // endDate, and every other row is excluded. All rows must also belong to the taxi
            // found above.
            builder.append("WHERE service_order_type IN ('PENDING','APPROVED','PROGRESS','FINISHED') AND ");
            builder.append("CASE ");
            builder.append("WHEN service_order_type IN ('PENDING','APPROVED','PROGRESS') AND DATE(pending_date) <= DATE(:endDate) ");
            builder.append("THEN 1 = 1 ");
            builder.append("WHEN DATE(finish_date) BETWEEN DATE(:startDate) AND DATE(:endDate) ");
            builder.append("THEN 1 = 1 ");
            builder.append("ELSE 1 = 0 ");
            builder.append("END ");
            builder.append("AND taxi_id = :taxiId");

            final var strQuery = builder.toString();
            final var query = session.createNativeQuery(strQuery, Tuple.class);
            query.setParameter("startDate", startDate);
            query.setParameter("endDate", endDate);
            query.setParameter("taxiId", taxiId);

            final var tuples = query.getResultList().stream();
            tuples.map((tuple) -> {
                final var calendar = Calendar.getInstance();
                final var serviceOrder = new ServiceOrder();

                // finishDate is pendingDate moved forward by total_of_days, but only when the
                // count is above 1. For example, pending on the 1st with 5 days gives the 6th,
                // while a count of 1 or less leaves finishDate equal to pendingDate.
                calendar.setTime(tuple.get("pending_date", Date.class));
                serviceOrder.setName(tuple.get("name", String.class));
                serviceOrder.setPendingDate(calendar.getTime());

                if (1 < tuple.get("total_of_days", Integer.class)) {
                    calendar.add(Calendar.DATE, tuple.get("total_of_days", Integer.class));
                }

                // This finishDate is derived for display and is not the stored finish_date column.
                serviceOrder.setFinishDate(calendar.getTime());

                return serviceOrder;
            }).forEachOrdered(serviceOrder -> {
                results.add(serviceOrder);
            });

            transaction.commit();
        } catch (Exception e) {
            logger.error("Method findRangeOfDateFromOrderByTaxiBetweenStartAndEndDate() ", e);
            // Rollback is skipped when the exception came before beginTransaction, because then no
            // transaction exists.
            if (null != transaction) {
                transaction.rollback();
            }
        }

        return results;
    }

    /**
     * Instance field named after the runtime class. It is initialized when the object is
     * constructed, so it is ready before any method runs despite being declared last.
     */
    private final Logger logger = LogManager.getLogger(getClass());

}

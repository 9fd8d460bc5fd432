/*
 * Moves service orders through their states and records their notifications, using one shared
 * instance obtained from getInstance. workWithServiceOrder reads the order's current
 * ServiceOrderType and then, by an integer operation code, calls one of four private helpers, but
 * only when the order is in the state that code expects. The helpers replace the order's product
 * lines, authorize it, delete it, or stamp a new status on it. Each helper and each notification
 * method begins, commits or rolls back its own transaction on the thread's current Hibernate
 * session. The public instance methods are synchronized, so calls through the shared instance run
 * one at a time. Failures inside these methods are logged and turned into false, an empty list or
 * no result, and are not rethrown.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.DateWrapper;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.ServiceOrderType;
import com.bravirio.taxiservicios.model.enums.StopNotificationType;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderNotification;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderNotificationDeliveryTo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * rollback(transaction), used in every catch block below, is not declared here and comes from
 * ConnectionManager.
 */
public class ServiceOrderSingletonController extends ConnectionManager implements Serializable {

    private static final long serialVersionUID = -5442217801740543193L;

    /**
     * Returns true only when the order exists, its current type is the one the operation code
     * requires, and the chosen helper reports success. An unknown code, a missing order or a wrong
     * state returns false and changes nothing. Which parameters matter depends on the code: 1 uses
     * orderHasProducts and so; 2 uses userId, taxiId, km, orderHasProducts, kmMaintenance and
     * location; 3 uses only orderId; 4 to 7 use orderId and userId.
     */
    public synchronized boolean workWithServiceOrder(int operation, String orderId, List<ServiceOrderHasProduct> orderHasProducts, ServiceOrder so, String userId, String taxiId, Float km, Float kmMaintenance, Location location) {
        boolean success = false;
        Transaction transaction = null;

        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // The order is read, and this transaction committed, before any helper runs, because
            // each helper begins its own transaction on the current session. The state check and
            // the change therefore happen in separate transactions.
            ServiceOrder serviceOrder = session.get(ServiceOrder.class, orderId);
            transaction.commit();

            // A missing order skips the switch, and success stays false.
            if (null != serviceOrder) {
                switch (operation) {
                    case 1:
                        if (ServiceOrderType.PENDING.equals(serviceOrder.getServiceOrderType())) {
                            // The product replacement is keyed by so.getId(), not by orderId. The
                            // caller must pass an so whose id is the order checked above.
                            success = updateServiceOrderProducts(orderHasProducts, so);
                        }
                        break;
                    case 2:
                        if (ServiceOrderType.PENDING.equals(serviceOrder.getServiceOrderType())) {
                            success = authorizeServiceOrder(orderId, userId, taxiId, km, orderHasProducts, kmMaintenance, location);
                        }
                        break;
                    case 3:
                        if (ServiceOrderType.PENDING.equals(serviceOrder.getServiceOrderType())) {
                            success = deleteServiceOrder(orderId);
                        }
                        break;
                    // Codes 4, 5 and 7 step an order forward from APPROVED to PROGRESS, then
                    // FINISHED, then PAYED. Reaching APPROVED itself happens only through code 2.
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
                    // Code 6 returns an order from PASE_TALLER to PENDING, which updateStatus
                    // stamps in pendingDate and pendienteUser.
                    case 6:
                        if (ServiceOrderType.PASE_TALLER.equals(serviceOrder.getServiceOrderType())) {
                            success = updateStatus(orderId, ServiceOrderType.PENDING, userId);
                        }
                        break;
                    case 7:
                        //is payed
                        if (ServiceOrderType.FINISHED.equals(serviceOrder.getServiceOrderType())) {
                            success = updateStatus(orderId, ServiceOrderType.PAYED, userId);
                        }
                        break;
                    default:
                        break;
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
     * Saves one notification in its own transaction. The method returns nothing, so a failed save
     * shows only in the error log.
     */
    public synchronized void saveServiceOrderNotification(ServiceOrderNotification notification) {
        logger.debug("saveServiceOrderNotification");
        Transaction transaction = null;

        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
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
     * Returns the strings produced by the named query
     * findAllUsersByPermissionHowWillReciveNotification, bound to the given user id, permission
     * list and stop type. If the query or commit fails, the initial empty list is returned instead
     * of null.
     */
    public synchronized List<String> findAllUsersByPermissionHowWillReciveNotification(String userId, List<String> permissionLst, StopNotificationType stopNotificationType) {
        logger.debug("findAllUsersByPermissionHowWillReciveNotification");
        List<String> usrLst = new ArrayList<>();
        Transaction transaction = null;

        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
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
     * All deliveries are saved in one transaction, so an exception on any of them rolls back every
     * earlier save in the list. An empty list commits without writing anything.
     */
    public synchronized void sendNotifications(List<ServiceOrderNotificationDeliveryTo> deliveryToLst) {
        logger.debug("sendNotifications");
        Transaction transaction = null;

        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            deliveryToLst.forEach(delivery -> {
                session.save(delivery);
            });
            transaction.commit();
            logger.debug("Notifications sent");
        } catch (HibernateException e) {
            rollback(transaction);
            logger.error("Cannot send Notifications" + e);
        } catch (Exception e) {
            rollback(transaction);
            logger.error("Method sendNotifications", e);
        }
    }

    /**
     * Get a singleton instance of the service order controller
     *
     * @return an instance of ServiceOrderSingletonController
     */
    public static ServiceOrderSingletonController getInstance() {
        // The first call creates the instance held in the static field, and later calls return
        // that same instance.
        if (null == serviceOrderSingletonController) {
            serviceOrderSingletonController = new ServiceOrderSingletonController();
        }
        return serviceOrderSingletonController;
    }

    /**
     * Replaces an order's product lines in one transaction. It deletes every
     * ServiceOrderHasProduct row of order.getId(), then copies subtotal, iva, description, total,
     * pendingDate and the last-updated fields from order onto the stored order, then saves each
     * element of sohps as a new row. It returns true after the commit. On any exception it rolls
     * back, leaving the old lines and totals in place.
     */
    private boolean updateServiceOrderProducts(List<ServiceOrderHasProduct> sohps, ServiceOrder order) {
        logger.debug("updateServiceOrderProducts");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            //delete all service order produts assigned 
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaDelete<ServiceOrderHasProduct> delete = builder.createCriteriaDelete(ServiceOrderHasProduct.class);
            Root<ServiceOrderHasProduct> root = delete.from(ServiceOrderHasProduct.class);
            // The stub new ServiceOrder(id) is matched against the serviceOrder association as an
            // entity reference, so rows are selected by the order's identifier.
            delete.where(builder.equal(root.get("serviceOrder"), new ServiceOrder(order.getId())));
            int total = session.createQuery(delete).executeUpdate();
            // The count is the number of rows deleted. A count of 0, for an order that had no
            // lines yet, still passes this test and goes on to the update.
            if (total >= 0) {
                logger.debug("Service order has deleted total or assigned products: " + total);
                // The stored order is loaded inside this transaction and only the listed fields
                // are copied onto it. Every other field keeps its stored value, so the caller's
                // order needs only those fields filled.
                ServiceOrder orderToUpdate = session.get(ServiceOrder.class, order.getId());
                orderToUpdate.setSubtotal(order.getSubtotal());
                orderToUpdate.setIva(order.getIva());
                orderToUpdate.setDescription(order.getDescription());
                orderToUpdate.setTotal(order.getTotal());
                orderToUpdate.setPendingDate(order.getPendingDate());
                orderToUpdate.setLastUpdatedBy(order.getLastUpdatedBy());
                orderToUpdate.setLastUpdatedOn(order.getLastUpdatedOn());
                session.update(orderToUpdate);
                // The new lines are saved after the delete has run, in the same transaction, so a
                // failure on any save also undoes the delete.
                sohps.forEach(sohp -> {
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
            logger.error("Method updateServiceOrderProducts(List<ServiceOrderHasProduct> " + sohps + ", ServiceOrder " + order + ')', e);
        }
        return success;
    }

    /**
     * Approves a pending order in one transaction. It sets the taxi's km, kmMaintenance and audit
     * fields, and lowers stock for every product line passed in. It prices the stored lines whose
     * price is 0 from the product catalog and adds them to the order totals. Finally it marks the
     * order APPROVED with the approval date and user. It commits only when exactly one taxi row
     * and then exactly one order row are updated; otherwise everything is rolled back and false is
     * returned.
     */
    private boolean authorizeServiceOrder(String orderId, String userId, String taxiId, Float km, List<ServiceOrderHasProduct> products, Float kmMaintenance, Location location) {
        logger.debug("authorizeServiceOrder");
        boolean success = false;
        // A User built from userId is the reference written into every lastUpdatedBy field and
        // into aprobadoUser.
        User user = new User(userId, "");
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            //update taxi data            
            CriteriaUpdate<Taxi> updateTaxi = builder.createCriteriaUpdate(Taxi.class);
            Root<Taxi> rootTaxi = updateTaxi.from(Taxi.class);
            // The taxi's mileage fields are overwritten with the caller's values, not added to.
            updateTaxi.set(rootTaxi.get("km"), km);
            updateTaxi.set(rootTaxi.get("kmMaintenance"), kmMaintenance);
            updateTaxi.set(rootTaxi.get("lastUpdatedBy"), user);
            updateTaxi.set(rootTaxi.get("lastUpdatedOn"), DateWrapper.getTodayMXTime());
            updateTaxi.where(builder.equal(rootTaxi.get("id"), taxiId));
            int total = session.createQuery(updateTaxi).executeUpdate();
            // Exactly one taxi must match taxiId. An unknown id gives a count of 0 and stops the
            // authorization before any stock or price is touched.
            if (1 == total) {
                logger.debug("Taxi was updated.");
                //update all products stock                       
                if (location.getId().equalsIgnoreCase("4d0859be-e31a-4acb-a690-2a5c2cb027a7")) {
                    products.forEach(p -> {
                        CriteriaUpdate<Product> updateProduct = builder.createCriteriaUpdate(Product.class);
                        Root<Product> rootProduct = updateProduct.from(Product.class);
                        // The subtraction runs in the database against the current stored value.
                        // For example, a product with quantity 10 and a line of 3 ends at 7.
                        updateProduct.set(rootProduct.<Number>get("quantity"), builder.diff(rootProduct.<Number>get("quantity"), p.getQuantity()));
                        updateProduct.set(rootProduct.get("lastUpdatedBy"), user);
                        updateProduct.set(rootProduct.get("lastUpdatedOn"), DateWrapper.getTodayMXTime());
                        updateProduct.where(builder.equal(rootProduct.get("id"), p.getProduct().getId()));
                        // The update count is not read, so a product id with no matching row
                        // updates nothing and the loop continues.
                        session.createQuery(updateProduct).executeUpdate();
                        logger.debug("Product stock was updated.");
                    });
                } else {
                    products.forEach(p -> {
                        CriteriaUpdate<Product> updateProduct = builder.createCriteriaUpdate(Product.class);
                        Root<Product> rootProduct = updateProduct.from(Product.class);
                        updateProduct.set(rootProduct.<Number>get("quantity2"), builder.diff(rootProduct.<Number>get("quantity2"), p.getQuantity()));
                        updateProduct.set(rootProduct.get("lastUpdatedBy"), user);
                        updateProduct.set(rootProduct.get("lastUpdatedOn"), DateWrapper.getTodayMXTime());
                        updateProduct.where(builder.equal(rootProduct.get("id"), p.getProduct().getId()));
                        session.createQuery(updateProduct).executeUpdate();
                        logger.debug("Product stock was updated.");
                    });
                }

                //get products has price = 0           
                CriteriaQuery<ServiceOrderHasProduct> queryFindProducts = builder.createQuery(ServiceOrderHasProduct.class);
                Root<ServiceOrderHasProduct> rootFindProducts = queryFindProducts.from(ServiceOrderHasProduct.class);
                Predicate equalsToServiceOrder = builder.equal(rootFindProducts.get("serviceOrder"), new ServiceOrder(orderId));
                Predicate priceEqualsToZero = builder.equal(rootFindProducts.get("price"), 0f);
                queryFindProducts.where(builder.and(equalsToServiceOrder, priceEqualsToZero));
                List<ServiceOrderHasProduct> productsByServiceOrder = session.createQuery(queryFindProducts).getResultList();
                Float subTotals = 0f;
                if (!productsByServiceOrder.isEmpty()) {
                    if (location.getId().equalsIgnoreCase("4d0859be-e31a-4acb-a690-2a5c2cb027a7")) {
                        for (ServiceOrderHasProduct sohp : productsByServiceOrder) {
                            ServiceOrderHasProduct serviceOrderHasProduct = session.find(ServiceOrderHasProduct.class, sohp.getId());
                            // Each zero-price line takes the product's amount as its price and its
                            // utility as mayoreo, and its total becomes price times quantity. For
                            // example, amount 50 with quantity 2 gives a total of 100, which is
                            // added to subTotals.
                            serviceOrderHasProduct.setPrice(sohp.getProduct().getAmount().floatValue());
                            serviceOrderHasProduct.setTotal(serviceOrderHasProduct.getPrice() * serviceOrderHasProduct.getQuantity());
                            serviceOrderHasProduct.setMayoreo(sohp.getProduct().getUtility().floatValue());
                            serviceOrderHasProduct.setLastUpdatedBy(user);
                            serviceOrderHasProduct.setLastUpdatedOn(DateWrapper.getTodayMXTime());
                            session.update(serviceOrderHasProduct);
                            subTotals += serviceOrderHasProduct.getTotal();
                            logger.info("Service order detail for product " + serviceOrderHasProduct.getProduct() + " was updated.");
                        }

                    } else {
                        for (ServiceOrderHasProduct sohp : productsByServiceOrder) {
                            ServiceOrderHasProduct serviceOrderHasProduct = session.find(ServiceOrderHasProduct.class, sohp.getId());
                            // This branch matches the one above but reads amount2 and utility2.
                            serviceOrderHasProduct.setPrice(sohp.getProduct().getAmount2().floatValue());
                            serviceOrderHasProduct.setTotal(serviceOrderHasProduct.getPrice() * serviceOrderHasProduct.getQuantity());
                            serviceOrderHasProduct.setMayoreo(sohp.getProduct().getUtility2().floatValue());
                            serviceOrderHasProduct.setLastUpdatedBy(user);
                            serviceOrderHasProduct.setLastUpdatedOn(DateWrapper.getTodayMXTime());
                            session.update(serviceOrderHasProduct);
                            subTotals += serviceOrderHasProduct.getTotal();
                            logger.info("Service order detail for product " + serviceOrderHasProduct.getProduct() + " was updated.");
                        }
                    }
                }

                //update order
                CriteriaUpdate<ServiceOrder> updateOrder = builder.createCriteriaUpdate(ServiceOrder.class);
                Root<ServiceOrder> rootOrder = updateOrder.from(ServiceOrder.class);
                // The totals change only when some line was priced here. For example, with a
                // stored subtotal of 200, iva of 32 and subTotals of 100, the order gets subtotal
                // 300, iva 32 + 16 = 48 and total 348. When no line had price 0, the stored totals
                // are left unchanged.
                if (!productsByServiceOrder.isEmpty()) {
                    ServiceOrder tmpServiceOrder = session.find(ServiceOrder.class, orderId);
                    Float ivaSO = tmpServiceOrder.getIva() + (subTotals * 0.16f);
                    Float subtotalSO = tmpServiceOrder.getSubtotal() + subTotals;
                    updateOrder.set(rootOrder.get("subtotal"), subtotalSO);
                    updateOrder.set(rootOrder.get("iva"), ivaSO);
                    updateOrder.set(rootOrder.get("total"), subtotalSO + ivaSO);
                }

                // The status and approval stamps are set on both paths, so an order with no
                // zero-price lines is still approved with its totals untouched.
                updateOrder.set(rootOrder.get("serviceOrderType"), ServiceOrderType.APPROVED);
                updateOrder.set(rootOrder.get("approvateDate"), DateWrapper.getTodayMXTime());
                updateOrder.set(rootOrder.get("lastUpdatedBy"), user);
                updateOrder.set(rootOrder.get("aprobadoUser"), user);
                updateOrder.set(rootOrder.get("lastUpdatedOn"), DateWrapper.getTodayMXTime());
                updateOrder.where(builder.equal(rootOrder.get("id"), orderId));
                total = session.createQuery(updateOrder).executeUpdate();
                // Exactly one order row must change for the commit. Otherwise the taxi, stock and
                // line-price changes made above are all rolled back together.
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
     * Deletes the order's product lines and then the order row itself, in one transaction. It
     * commits and returns true only when exactly one order row was deleted. Otherwise the line
     * deletions are rolled back too.
     */
    private boolean deleteServiceOrder(String orderId) {
        logger.debug("deleteServiceOrder");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            //delete all service order products assigned 
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaDelete<ServiceOrderHasProduct> delete = builder.createCriteriaDelete(ServiceOrderHasProduct.class);
            Root<ServiceOrderHasProduct> root = delete.from(ServiceOrderHasProduct.class);
            delete.where(builder.equal(root.get("serviceOrder"), new ServiceOrder(orderId)));
            // The line count is only logged; an order with no lines deletes zero rows here and
            // still proceeds.
            int total = session.createQuery(delete).executeUpdate();
            logger.debug("Total of products deleted " + total);
            //delete service order
            CriteriaDelete<ServiceOrder> deleteOrder = builder.createCriteriaDelete(ServiceOrder.class);
            Root<ServiceOrder> rootOrder = deleteOrder.from(ServiceOrder.class);
            deleteOrder.where(builder.equal(rootOrder.get("id"), orderId));
            total = session.createQuery(deleteOrder).executeUpdate();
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
     * Stamps a new status on an order with one bulk update. The status chooses which date field
     * and which user field receive the current time and userId. serviceOrderType and the
     * last-updated fields are set as well. The update count is not read, so true means the commit
     * went through, not that a row matched orderId.
     */
    private boolean updateStatus(String orderId, ServiceOrderType status, String userId) {
        logger.debug("updateStatus");
        boolean success = false;
        // These defaults apply to any status the switch does not list, which here means PENDING.
        // For example, code 6 arrives with PENDING and writes pendingDate and pendienteUser.
        String statusPath = "pendingDate";
        String userPath = "pendienteUser";
        Transaction transaction = null;
        try {
            switch (status) {
                case APPROVED:
                    statusPath = "approvateDate";
                    userPath = "aprobadoUser";
                    break;
                case PROGRESS:
                    statusPath = "progressDate";
                    userPath = "progresoUser";
                    break;
                case FINISHED:
                    statusPath = "finishDate";
                    userPath = "terminadoUser";
                    break;
                case PAYED:
                    statusPath = "payDate";
                    userPath = "payUser";
            }
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaUpdate<ServiceOrder> update = builder.createCriteriaUpdate(ServiceOrder.class);
            Root<ServiceOrder> root = update.from(ServiceOrder.class);
            update.set(root.get(statusPath), DateWrapper.getTodayMXTime());
            update.set(root.get(userPath), new User(userId, ""));
            update.set(root.get("serviceOrderType"), status);
            update.set(root.get("lastUpdatedBy"), new User(userId, ""));
            update.set(root.get("lastUpdatedOn"), DateWrapper.getTodayMXTime());
            update.where(builder.equal(root.get("id"), orderId));
            // A single bulk statement sets the date, the user, the status and the audit fields
            // together, so they are committed or rolled back as one change.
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
     * Singleton instance
     */
    private static ServiceOrderSingletonController serviceOrderSingletonController;
    /**
     * Log4J2 Logger for auditing events and errors
     */
    private final Logger logger = LogManager.getLogger(ServiceOrderSingletonController.class);
}

/*
 * Declares the service-order operations an implementation must supply: acting on an order with its
 * lines and totals, storing and sending notifications, choosing whom to notify, and listing a
 * driver's orders for a range of dates. The interface holds no state and fixes no order of calls.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.enums.StopNotificationType;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderNotification;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderNotificationDeliveryTo;

import java.util.Date;
import java.util.List;

public interface ServiceOrderService {

        /**
         * Takes an int action code together with the order, its id, product lines, comments, user
         * id, subtotal, total and location, and reports the outcome as a boolean; the interface
         * gives the action codes no fixed meaning.
         */
        boolean workWithServiceOrder(
                int                          action,
                String                       serviceOrderId,
                List<ServiceOrderHasProduct> serviceOrderHasProduct,
                ServiceOrder                 serviceOrder,
                String                       comments,
                String                       userId,
                Float                        subTotal,
                Float                        total,
                Location                     location
        );

        void saveServiceOrderNotification(ServiceOrderNotification serviceOrderNotification);

        /**
         * Returns a list of strings computed from a Firebase token, a list of candidate users and
         * a StopNotificationType value.
         */
        List<String> findAllUsersByPermissionHowWillReciveNotification(String firebaseToken, List<String> listOfUserToNotificate, StopNotificationType maintenance);

        void sendNotifications(List<ServiceOrderNotificationDeliveryTo> listOfUsersToSendNotificationTo);

        /**
         * Returns the ServiceOrder records for a driver id between two dates; whether the bounds
         * are inclusive is left to the implementation.
         */
        List<ServiceOrder> findRangeOfDateFromOrderByDriverIdBetweenStartAndEndDate(String driverId, Date startDate, Date endDate);

}

/*
 * String constants for notification-delivery lookups: three query identifiers, then the names of
 * the user, statusType and serviceOrderNotification fields.
 */
package com.bravirio.taxiservicios.controller.queries;

public interface ServiceOrderNotificationDeliveryToNQ {

	String QUERY_COUNT_NOTIFICATION_BY_USER_ID = "countNotificationByUserId";
	String QUERY_FIND_DELIVERY_NOTIFICATION = "findDeliveryNotificationByUserAndNotificationId";
	String QUERY_FIND_DELIVERY_NOTIFICATION_BY_USER = "findDeliveryNotificationByUser";
	String FIELD_USER = "user";
	String FIELD_STATUS_TYPE = "statusType";
	String FIELD_SERVICE_ORDER_NOTIFICATION = "serviceOrderNotification";
}

/*
 * String constants for notification queries: three query identifiers and the userName field name.
 */
package com.bravirio.taxiservicios.controller.queries;

public interface ServiceOrderNotificationNQ {

	
	String QUERY_FIND_ALL_NOTIFICATIONS = "findAllNotifications";
	
	
	String QUERY_COUNT_ALL_NOTIFICATIONS_BY_USER = "countAllNotificationsByUser";
	
	String QUERY_FIND_NOTIFICATION_DETAILS_BY_USER_ID_AND_DELIVERY_STATUS = "findNotificationDetailsByUserIdAndDeliveryStatus";
	String FIELD_USER_NAME = "userName";
}

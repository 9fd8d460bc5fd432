/*
 * Two query identifiers for stop-notification lookups and the name of the user field.
 */
package com.bravirio.taxiservicios.controller.queries;

public interface StopNotificationNQ {
	String QUERY_IS_ACTIVE_NOTIFICATION_BY_USER="isActiveNotificationByUser";
	String QUERY_GET_ALL_STOP_NOTIFICATION ="getAllStopNotification";
	
	String FIELD_USER="user";

}

/*
 * Reasons for a notification opt-out; MAINTENANCE is the only one.
 */
package com.bravirio.taxiservicios.model.enums;

public enum StopNotificationType {
	MAINTENANCE
}

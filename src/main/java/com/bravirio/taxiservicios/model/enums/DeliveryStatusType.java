/*
 * Delivery progress stages, declared in the order sent, delivered, read.
 */
package com.bravirio.taxiservicios.model.enums;

public enum DeliveryStatusType {
	SENT, DELIVERED, READ
}

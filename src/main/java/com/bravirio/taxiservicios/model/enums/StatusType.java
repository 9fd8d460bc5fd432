/*
 * Review status: pending, approved or rejected, the same values as ActionStatus.
 */
package com.bravirio.taxiservicios.model.enums;

public enum StatusType {
	PENDING, APPROVED, REJECTED
}

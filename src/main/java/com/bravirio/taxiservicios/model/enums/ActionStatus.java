/*
 * Three states of an action: awaiting decision, approved or rejected.
 */
package com.bravirio.taxiservicios.model.enums;

public enum ActionStatus {
	PENDING, APPROVED, REJECTED
}

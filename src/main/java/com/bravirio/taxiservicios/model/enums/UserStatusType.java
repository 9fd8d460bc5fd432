/*
 * User account states: enabled, disabled, or marked as deleted.
 */
package com.bravirio.taxiservicios.model.enums;

public enum UserStatusType {
	ENABLED, DISABLED, DELETED
}

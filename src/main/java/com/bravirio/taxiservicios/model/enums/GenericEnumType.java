/*
 * General status that adds INCOMPLETE to enabled and disabled.
 */
package com.bravirio.taxiservicios.model.enums;

public enum GenericEnumType {
	ENABLED, DISABLED, INCOMPLETE
}

/*
 * Two-value status; stored by constant name, so renaming affects stored rows.
 */
package com.bravirio.taxiservicios.model.enums;

public enum BasicType {
	ENEBLED, DISABLED
}

/*
 * Which box something applies to: general, small, or both.
 */
package com.bravirio.taxiservicios.model.enums;

public enum BoxType {
	GENERAL, SMALL, BOTH
}

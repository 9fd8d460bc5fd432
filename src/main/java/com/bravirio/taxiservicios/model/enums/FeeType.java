/*
 * Fee states; DELETED sits beside PAID and NO_PAID as a third.
 */
package com.bravirio.taxiservicios.model.enums;

public enum FeeType {
	PAID, NO_PAID, DELETED
}

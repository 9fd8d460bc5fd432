/*
 * Distinguishes an ABONO entry from a SUBABONO entry by type.
 */
package com.bravirio.taxiservicios.model.enums;

public enum TipoAbono {
	ABONO, SUBABONO
}

/*
 * Six service order states, including PASE_TALLER and PAYED as named.
 */
package com.bravirio.taxiservicios.model.enums;

public enum ServiceOrderType {
	PENDING, APPROVED, PROGRESS, PASE_TALLER, FINISHED, PAYED
}

/*
 * Request decision states: PENDIENTE, then either APROBADA or RECHAZADA.
 */
package com.bravirio.taxiservicios.model.enums;

public enum EstatusSolicitud {
	PENDIENTE, APROBADA, RECHAZADA
}

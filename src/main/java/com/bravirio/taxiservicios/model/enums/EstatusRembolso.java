/*
 * Two refund states: ESPERA while waiting, REMBOLSADO once done.
 */
package com.bravirio.taxiservicios.model.enums;

public enum EstatusRembolso {
	ESPERA, REMBOLSADO
}

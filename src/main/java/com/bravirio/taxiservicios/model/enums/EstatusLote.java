/*
 * Four lot states, declared DISPONIBLE, APARTADO, VENDIDO, then LIQUIDADO.
 */
package com.bravirio.taxiservicios.model.enums;

public enum EstatusLote {
	DISPONIBLE, APARTADO, VENDIDO, LIQUIDADO
}

/*
 * Six movement kinds; each _NOMINA constant sits beside a plain counterpart.
 */
package com.bravirio.taxiservicios.model.enums;

public enum EmployeeSanctionType {
	ABONO_DEUDA, ABONO_DEUDA_NOMINA, AGREGAR_DEUDA, SAVING, SAVING_NOMINA, DISPOSICION_AHORRO
}

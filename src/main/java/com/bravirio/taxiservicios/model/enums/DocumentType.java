/*
 * Document categories kept on file, with OTRO as the catch-all.
 */
package com.bravirio.taxiservicios.model.enums;

public enum DocumentType {
	INE, COMPROBANTE_DOMICILIO, LICENCIA, CURP, RFC, CONTRATO, OTRO
}

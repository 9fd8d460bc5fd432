/*
 * Tax kinds, with OTHER for taxes beyond ISR and IVA.
 */
package com.bravirio.taxiservicios.model.enums;

public enum TaxesType {
	ISR, IVA, OTHER
}

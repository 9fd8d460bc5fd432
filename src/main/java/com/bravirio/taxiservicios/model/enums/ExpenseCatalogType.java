/*
 * Splits catalog entries into ordinary expenses and investments.
 */
package com.bravirio.taxiservicios.model.enums;

public enum ExpenseCatalogType {
	EXPENSE, INVESTMENT
}

/*
 * Expense approval state: pending until it is authorized.
 */
package com.bravirio.taxiservicios.model.enums;

public enum ExpenseStatusType {
	PENDING, AUTHORIZED
}

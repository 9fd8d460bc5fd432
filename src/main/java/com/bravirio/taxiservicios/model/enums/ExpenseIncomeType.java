/*
 * Marks a money movement as an earning or an expense.
 */
package com.bravirio.taxiservicios.model.enums;

public enum ExpenseIncomeType {
	EARNING, EXPENSE
}

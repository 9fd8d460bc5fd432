/*
 * Direction of a MutualExpenseCompany movement: money in or out.
 */
package com.bravirio.taxiservicios.model.enums;

public enum ExpenseCompanyType {
	PAYMENT_IN, PAYMENT_OUT
}

/*
 * Payment periods: weekly, every two weeks, or monthly.
 */
package com.bravirio.taxiservicios.model.enums;

public enum PaymentType {
	WEEKLY, BIWEEKLY, MONTHLY
}

/*
 * Roles a person record can hold: driver, customer, employee, provider.
 */
package com.bravirio.taxiservicios.model.enums;

public enum PersonType {
	DRIVER, CUSTOMER, EMPLOYEE, PROVIDER
}

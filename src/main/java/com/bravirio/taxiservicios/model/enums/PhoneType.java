/*
 * Whether a phone number is a home or a mobile line.
 */
package com.bravirio.taxiservicios.model.enums;

public enum PhoneType {
	HOME, MOBILE
}

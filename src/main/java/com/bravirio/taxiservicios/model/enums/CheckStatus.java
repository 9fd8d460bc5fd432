/*
 * Two-step review state: pending until it is marked checked.
 */
package com.bravirio.taxiservicios.model.enums;

public enum CheckStatus {
	PENDING, CHECKED
}

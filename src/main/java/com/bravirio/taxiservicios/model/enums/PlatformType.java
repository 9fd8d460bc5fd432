/*
 * Ride platforms, with OTHER for anything beyond the two named.
 */
package com.bravirio.taxiservicios.model.enums;

public enum PlatformType {
	UBER, DIDI, OTHER
}

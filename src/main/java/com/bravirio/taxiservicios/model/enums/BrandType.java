/*
 * Classifies a brand as a vehicle brand or something else.
 */
package com.bravirio.taxiservicios.model.enums;

public enum BrandType {
	VEHICLE, OTHER
}

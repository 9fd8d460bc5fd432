/*
 * System property keys, each exposing its key text through getType.
 */
package com.bravirio.taxiservicios.model.enums;

public enum SystemPropertyType {
	FEE("FEE");

	private final String type;

	SystemPropertyType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}

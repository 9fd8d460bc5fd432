/*
 * Plain holder that pairs a query parameter name with its value; both stay null after the
 * no-argument constructor until the setters run.
 */
package com.bravirio.taxiservicios.controller.util;

/** Name and value of a query parameter. */
public class ModelParameter {

	private String parameter;
	private Object value;

	public ModelParameter() {
	}

	public ModelParameter(String parameter, Object value) {
		this.parameter = parameter;
		this.value = value;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "ModelParameter{" + parameter + "=" + value + "}";
	}
}

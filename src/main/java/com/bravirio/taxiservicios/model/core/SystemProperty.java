/*
 * JPA entity for SYSTEM_PROPERTY rows that pairs a key with a free-text value. The key is a
 * SystemPropertyType stored by name, and the id is caller-assigned.
 */
package com.bravirio.taxiservicios.model.core;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import com.bravirio.taxiservicios.model.enums.SystemPropertyType;

/** Configurable property of the system. */
@Entity
@Table(name = "SYSTEM_PROPERTY")
public class SystemProperty implements Serializable {

	private static final long serialVersionUID = 7331290114576023117L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Stored as the constant's name in up to 40 characters, so renaming a constant leaves existing
	 * rows unmatched.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "property_name", length = 40)
	private SystemPropertyType propertyName;

	@Column(name = "property_value")
	private String propertyValue;

	public SystemProperty() {
	}

	/**
	 * Leaves propertyName null, so the row carries a value without a key.
	 */
	public SystemProperty(String id, String propertyValue) {
		this.id = id;
		this.propertyValue = propertyValue;
	}

	public SystemProperty(String id, SystemPropertyType propertyName, String propertyValue) {
		this.id = id;
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SystemPropertyType getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(SystemPropertyType propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	@Override
	public String toString() {
		// Includes the value itself, so whatever a property holds appears wherever the object is
		// printed.
		return "SystemProperty{" + "id=" + id + ", propertyName=" + propertyName + ", propertyValue=" + propertyValue + "}";
	}
}

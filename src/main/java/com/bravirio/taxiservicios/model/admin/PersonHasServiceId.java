/*
 * Embeddable composite key of two strings that JPA uses to identify PersonHasService rows, so it
 * is Serializable and compares by value.
 */
package com.bravirio.taxiservicios.model.admin;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/** Composite id of PersonHasService: (person_id, service_id). */
@Embeddable
public class PersonHasServiceId implements Serializable {

	private static final long serialVersionUID = -1849906652907035162L;

	@Column(name = "person_id", length = 36)
	private String personId;

	@Column(name = "service_id", length = 36)
	private String serviceId;

	public PersonHasServiceId() {
	}

	public PersonHasServiceId(String personId, String serviceId) {
		this.personId = personId;
		this.serviceId = serviceId;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	@Override
	public boolean equals(Object o) {
		// Checks identity first, then instanceof, which also rejects null and accepts subclasses.
		if (this == o) {
			return true;
		}
		if (!(o instanceof PersonHasServiceId)) {
			return false;
		}
		PersonHasServiceId other = (PersonHasServiceId) o;
		// Objects.equals is null-safe, so two keys with both fields null are equal; the entity
		// manager depends on this value equality to match keys.
		return Objects.equals(personId, other.personId) && Objects.equals(serviceId, other.serviceId);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields as equals, so equal keys always produce the same hash.
		return Objects.hash(personId, serviceId);
	}

	@Override
	public String toString() {
		return "PersonHasServiceId [personId=" + personId + ", serviceId=" + serviceId + "]";
	}
}

/*
 * Maps PERSON_LIST_VIEW onto a read-only JPA entity with id, full name, person type and location.
 * Hibernate fills all four from the view, resolving location through id_location; the two-argument
 * constructor builds a detached object with only id and name.
 */
package com.bravirio.taxiservicios.model.view;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.enums.PersonType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/** Read-only view: active persons with their full name, person type and location (id = person id). */
@Entity
@Immutable
@Table(name = "PERSON_LIST_VIEW")
public class PersonListView implements Serializable {

	private static final long serialVersionUID = -2264903196520637105L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "full_name")
	private String fullName;

	/**
	 * EnumType.STRING needs the column to hold a PersonType constant name, else the row fails to
	 * load.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "person_type", length = 40)
	private PersonType type;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	public PersonListView() {
	}

	/**
	 * Sets only id and fullName, so type and location stay null on objects built this way; the
	 * object is not tied to any session.
	 */
	public PersonListView(String id, String fullName) {
		this.id = id;
		this.fullName = fullName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public PersonType getType() {
		return type;
	}

	public void setType(PersonType type) {
		this.type = type;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public String toString() {
		return "PersonListView [id=" + id + ", fullName=" + fullName + "]";
	}
}

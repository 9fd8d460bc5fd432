/*
 * JPA entity linking a person to a service, keyed by the two ids held in PersonHasServiceId, with
 * the Person loaded as a read-only association.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.core.Person;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** Service given to a customer; the columns are written through the id, person is read-only. */
@Entity
@Table(name = "PERSON_HAS_SERVICE")
public class PersonHasService implements Serializable {

	private static final long serialVersionUID = 2286315990375406342L;

	@EmbeddedId
	private PersonHasServiceId id;

	/**
	 * Because the join column is neither inserted nor updated, setPerson alone never changes the
	 * stored person_id; keep it in line with id.personId.
	 */
	@ManyToOne
	@JoinColumn(name = "person_id", insertable = false, updatable = false)
	private Person person;

	public PersonHasService() {
	}

	public PersonHasService(PersonHasServiceId id) {
		this.id = id;
	}

	public PersonHasServiceId getId() {
		return id;
	}

	public void setId(PersonHasServiceId id) {
		this.id = id;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	@Override
	public String toString() {
		return "PersonHasService [id=" + id + "]";
	}
}

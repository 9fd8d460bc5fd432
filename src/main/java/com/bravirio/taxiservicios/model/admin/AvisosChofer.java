/*
 * JPA entity for AVISOS_CHOFER rows: a 36-character string id, a many-to-one link to Person
 * through id_person, and a creation timestamp.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.core.Person;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** A notice (aviso) given to a driver; counted per driver by the fee report. */
@Entity
@Table(name = "AVISOS_CHOFER")
public class AvisosChofer implements Serializable {

	private static final long serialVersionUID = 7732951826031649380L;

	/**
	 * There is no generator, so a caller must assign the id (up to 36 characters, the length of a
	 * UUID string) before saving.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Many notices may point at the same Person.
	 */
	@ManyToOne
	@JoinColumn(name = "id_person")
	private Person person;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	public AvisosChofer() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	@Override
	public String toString() {
		return "AvisosChofer [id=" + id + ", createdOn=" + createdOn + "]";
	}
}

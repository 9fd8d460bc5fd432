/*
 * JPA entity for one personal reference of a person in REFERENCE. It holds a name, address, phone,
 * a free-text type, the owning person, and creation and update audit data. Fields are reached
 * through plain getters and setters with no checks, and the caller assigns the 36-character id
 * before saving.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;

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

/** A personal reference (contact) given by a driver. */
@Entity
@Table(name = "REFERENCE")
public class Reference implements Serializable {

	private static final long serialVersionUID = -3908017262149753184L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "complete_name")
	private String completeName;

	@Column(name = "complete_address")
	private String completeAddress;

	/**
	 * Stored as text, so leading zeros and separators survive exactly as entered.
	 */
	@Column(name = "phone")
	private String phone;

	/**
	 * Plain text rather than an enum, so any value up to 40 characters is accepted, and consistent
	 * type values depend on callers.
	 */
	@Column(name = "reference_type", length = 40)
	private String referenceType;

	/** The person (driver) the reference belongs to. */
	@ManyToOne
	@JoinColumn(name = "person_id")
	private Person person;

	/**
	 * Records only the creation time, with no created-by user, while updates record both user and
	 * time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public Reference() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompleteName() {
		return completeName;
	}

	public void setCompleteName(String completeName) {
		this.completeName = completeName;
	}

	public String getCompleteAddress() {
		return completeAddress;
	}

	public void setCompleteAddress(String completeAddress) {
		this.completeAddress = completeAddress;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getReferenceType() {
		return referenceType;
	}

	public void setReferenceType(String referenceType) {
		this.referenceType = referenceType;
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

	public User getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(User lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(Date lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	/**
	 * Prints the id and name only, leaving the Person entity out of the output.
	 */
	@Override
	public String toString() {
		return "Reference [id=" + id + ", completeName=" + completeName + "]";
	}
}

/*
 * JPA entity for one row of CONTACT_NUMBER: a phone string, its PhoneType and the Person it
 * belongs to, plus who created and last changed it and when. The person and both audit users are
 * many-to-one links held as foreign-key columns, so many numbers can point at the same person or
 * user. The audit fields are only plain properties here and stay null until a caller sets them.
 */
package com.bravirio.taxiservicios.model.core;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.bravirio.taxiservicios.model.enums.PhoneType;

/** Phone number of a person. */
@Entity
@Table(name = "CONTACT_NUMBER")
public class ContactNumber implements Serializable {

	private static final long serialVersionUID = 5102334878123449001L;

	/**
	 * The id is a string of up to 36 characters with no generator annotation, so it must be set
	 * through the constructor or setId before the entity is persisted.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "contact_number")
	private String phone;

	/**
	 * The type is stored as the enum constant's name, not its ordinal. Reordering PhoneType
	 * constants leaves stored rows valid, but renaming one leaves old rows unreadable.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "number_type", length = 40)
	private PhoneType phoneType;

	@ManyToOne
	@JoinColumn(name = "person_id")
	private Person person;

	// new numbers are the preferred one of their type (callers look numbers up by preferenced = 1)
	@Column(name = "preferenced")
	private boolean preferenced = true;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public ContactNumber() {
	}

	/**
	 * Leaves person and the audit fields null, while preferenced keeps its initial value of true.
	 */
	public ContactNumber(String id, String phone, PhoneType phoneType) {
		this.id = id;
		this.phone = phone;
		this.phoneType = phoneType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public PhoneType getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(PhoneType phoneType) {
		this.phoneType = phoneType;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public boolean isPreferenced() {
		return preferenced;
	}

	public void setPreferenced(boolean preferenced) {
		this.preferenced = preferenced;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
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

	@Override
	public String toString() {
		// Prints only the number's own columns and leaves out the linked person and users.
		return "ContactNumber{" + "id=" + id + ", phone=" + phone + ", phoneType=" + phoneType + "}";
	}
}

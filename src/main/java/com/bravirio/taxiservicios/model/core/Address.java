/*
 * Persists a postal address in ADDRESS, linked to a Person through person_id. It holds street,
 * extended address, locality, region, zip code, a map-oriented address string, an address type, a
 * preferred flag and audit fields. A person can have many such rows. Nothing in this class limits
 * how many of a person's addresses carry the preferred flag.
 */
package com.bravirio.taxiservicios.model.core;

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

/** Postal address of a person. */
@Entity
@Table(name = "ADDRESS")
public class Address implements Serializable {

	/**
	 * The serialVersionUID is fixed explicitly. Changing it makes previously serialized Address
	 * objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2741156003527469215L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "street")
	private String street;

	@Column(name = "extended_address")
	private String extendedAddress;

	@Column(name = "locality")
	private String locality;

	@Column(name = "region")
	private String region;

	@Column(name = "zip_code")
	private String zipCode;

	@Column(name = "address_google_maps")
	private String addressGoogleMaps;

	/**
	 * addressType is a plain String capped at 40 characters, not an enum. Any text is accepted,
	 * and comparisons work by exact text.
	 */
	@Column(name = "address_type", length = 40)
	private String addressType;

	/**
	 * Address owns the person_id key, so setting person here is what links the row to its Person.
	 */
	@ManyToOne
	@JoinColumn(name = "person_id")
	private Person person;

	/**
	 * This is a primitive boolean, so a new Address is not preferred until setPreferenced(true) is
	 * called. Its getter is isPreferenced.
	 */
	@Column(name = "preferenced")
	private boolean preferenced;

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

	public Address() {
	}

	/**
	 * Leaves addressGoogleMaps, addressType, person and the audit fields unset, so person must be
	 * set separately to link the address.
	 */
	public Address(String id, String street, String extendedAddress, String locality, String region, String zipCode) {
		this.id = id;
		this.street = street;
		this.extendedAddress = extendedAddress;
		this.locality = locality;
		this.region = region;
		this.zipCode = zipCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getExtendedAddress() {
		return extendedAddress;
	}

	public void setExtendedAddress(String extendedAddress) {
		this.extendedAddress = extendedAddress;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getAddressGoogleMaps() {
		return addressGoogleMaps;
	}

	public void setAddressGoogleMaps(String addressGoogleMaps) {
		this.addressGoogleMaps = addressGoogleMaps;
	}

	public String getAddressType() {
		return addressType;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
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
		// Prints only id and street.
		return "Address{" + "id=" + id + ", street=" + street + "}";
	}
}

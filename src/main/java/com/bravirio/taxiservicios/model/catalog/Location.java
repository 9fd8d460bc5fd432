/*
 * Persists a company branch in LOCATION with its name, its split address fields plus a separate
 * completeAddress, contact and tax data, a person limit, logo and printer settings, an active flag
 * and audit fields. completeAddress is its own column and is not built from the other address
 * parts here. Whoever sets the parts must also keep completeAddress in step.
 */
package com.bravirio.taxiservicios.model.catalog;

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

/** Branch (tenant) of the company. */
@Entity
@Table(name = "LOCATION")
public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared. Location(String id) yields an instance that carries only the key,
	 * with every other reference field null and active false.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "name")
	private String name;

	@Column(name = "address")
	private String address;

	@Column(name = "suburb")
	private String suburb;

	@Column(name = "municipality")
	private String municipality;

	@Column(name = "state")
	private String state;

	@Column(name = "postal_code")
	private String postalCode;

	@Column(name = "complete_address")
	private String completeAddress;

	@Column(name = "phone")
	private String phone;

	/**
	 * rfc and taxRegime are free strings. taxRegime is not joined to RegimenFiscal, so no foreign
	 * key checks its value.
	 */
	@Column(name = "rfc")
	private String rfc;

	@Column(name = "tax_regime")
	private String taxRegime;

	@Column(name = "gerente")
	private String gerente;

	@Column(name = "mail")
	private String mail;

	@Column(name = "business_name")
	private String businessName;

	/**
	 * This is an Integer, so null means no value is stored rather than zero. Code that reads it
	 * must check for null before unboxing.
	 */
	@Column(name = "max_person")
	private Integer maxPerson;

	/**
	 * logo and printer are plain strings; this class does not interpret them.
	 */
	@Column(name = "logo")
	private String logo;

	@Column(name = "printer")
	private String printer;

	/**
	 * This is a primitive boolean, so a new Location starts inactive (false) until setActive(true)
	 * is called. Its getter is isActive, not getActive.
	 */
	@Column(name = "active")
	private boolean active;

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

	public Location() {
	}

	public Location(String id) {
		this.id = id;
	}

	/**
	 * Only id and name are set; the rest stay null.
	 */
	public Location(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSuburb() {
		return suburb;
	}

	public void setSuburb(String suburb) {
		this.suburb = suburb;
	}

	public String getMunicipality() {
		return municipality;
	}

	public void setMunicipality(String municipality) {
		this.municipality = municipality;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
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

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getTaxRegime() {
		return taxRegime;
	}

	public void setTaxRegime(String taxRegime) {
		this.taxRegime = taxRegime;
	}

	public String getGerente() {
		return gerente;
	}

	public void setGerente(String gerente) {
		this.gerente = gerente;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public Integer getMaxPerson() {
		return maxPerson;
	}

	public void setMaxPerson(Integer maxPerson) {
		this.maxPerson = maxPerson;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPrinter() {
		return printer;
	}

	public void setPrinter(String printer) {
		this.printer = printer;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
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
		// Prints only id and name.
		return "Location [id=" + id + ", name=" + name + "]";
	}
}

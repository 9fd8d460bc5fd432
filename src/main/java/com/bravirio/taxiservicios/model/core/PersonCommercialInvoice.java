/*
 * JPA entity for PERSON_COMMERCIAL_INVOICE: one person's business name, address fields, rfc and
 * postal code, plus a RegimenFiscal catalog row. The person is referenced by a plain id string
 * rather than a mapped relation, so JPA neither loads the Person nor checks that it exists.
 * Queries must join id_person to Person.id themselves.
 */
package com.bravirio.taxiservicios.model.core;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.bravirio.taxiservicios.model.catalog.RegimenFiscal;

/** Invoicing (fiscal) data of a person. */
@Entity
@Table(name = "PERSON_COMMERCIAL_INVOICE")
public class PersonCommercialInvoice implements Serializable {

	private static final long serialVersionUID = -3902287781632270458L;

	/**
	 * Caller-assigned key of up to 36 characters, with no generator.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Holds a Person id as text of the same 36-character size as Person.id. Nothing here stops two
	 * rows from carrying the same person id.
	 */
	@Column(name = "id_person", length = 36)
	private String idPerson;

	@Column(name = "business_name")
	private String businessName;

	@Column(name = "address")
	private String address;

	@Column(name = "country")
	private String country;

	@Column(name = "municipality")
	private String municipality;

	@Column(name = "rfc")
	private String rfc;

	@Column(name = "postal_code")
	private String postalCode;

	@Column(name = "suburb")
	private String suburb;

	@Column(name = "state")
	private String state;

	/**
	 * Many-to-one link through regimen_fiscal_id, so many invoice rows can share one catalog
	 * entry.
	 */
	@ManyToOne
	@JoinColumn(name = "regimen_fiscal_id")
	private RegimenFiscal regimenFiscal;

	/**
	 * This is the only constructor, so each field, including id, has to be filled through its
	 * setter.
	 */
	public PersonCommercialInvoice() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdPerson() {
		return idPerson;
	}

	public void setIdPerson(String idPerson) {
		this.idPerson = idPerson;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getMunicipality() {
		return municipality;
	}

	public void setMunicipality(String municipality) {
		this.municipality = municipality;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getSuburb() {
		return suburb;
	}

	public void setSuburb(String suburb) {
		this.suburb = suburb;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public RegimenFiscal getRegimenFiscal() {
		return regimenFiscal;
	}

	public void setRegimenFiscal(RegimenFiscal regimenFiscal) {
		this.regimenFiscal = regimenFiscal;
	}

	@Override
	public String toString() {
		// Prints id, idPerson and businessName and leaves out the address fields.
		return "PersonCommercialInvoice{" + "id=" + id + ", idPerson=" + idPerson + ", businessName=" + businessName + "}";
	}
}

/*
 * JPA entity for one outside vehicle in GENERAL_PUBLIC. It holds the owner name, plates, debt,
 * mileage and maintenance mileage, an active flag stored by enum name, and creation and update
 * audit data. Everything sits in fields behind plain getters and setters with no checks, and the
 * caller must set the 36-character id before saving.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;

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

/** Vehicle of a general public customer (not of the fleet) served by the workshop. */
@Entity
@Table(name = "GENERAL_PUBLIC")
public class GeneralPublic implements Serializable {

	private static final long serialVersionUID = -3946200045578194039L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "name")
	private String name;

	@Column(name = "placas")
	private String placas;

	/**
	 * Float holds about seven significant digits, so 1234567.89 is stored as 1234567.875; large
	 * debts or mileages lose their cents.
	 */
	@Column(name = "adeudo")
	private Float adeudo;

	@Column(name = "km")
	private Float km;

	/**
	 * No rule here relates km and kmMaintenance; any comparison between them is done by callers.
	 */
	@Column(name = "km_maintenance")
	private Float kmMaintenance;

	/**
	 * Stored by constant name, so renaming a BasicType constant breaks rows that already hold the
	 * old name.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "active_status", length = 40)
	private BasicType activeStatus;

	/**
	 * No lifecycle callback fills the audit fields, so callers set user and time on create and on
	 * update.
	 */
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

	public GeneralPublic() {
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

	public String getPlacas() {
		return placas;
	}

	public void setPlacas(String placas) {
		this.placas = placas;
	}

	public Float getAdeudo() {
		return adeudo;
	}

	public void setAdeudo(Float adeudo) {
		this.adeudo = adeudo;
	}

	public Float getKm() {
		return km;
	}

	public void setKm(Float km) {
		this.km = km;
	}

	public Float getKmMaintenance() {
		return kmMaintenance;
	}

	public void setKmMaintenance(Float kmMaintenance) {
		this.kmMaintenance = kmMaintenance;
	}

	public BasicType getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(BasicType activeStatus) {
		this.activeStatus = activeStatus;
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

	/**
	 * Prints the id and plates only, keeping the owner name and the audit users out of logs.
	 */
	@Override
	public String toString() {
		return "GeneralPublic [id=" + id + ", placas=" + placas + "]";
	}
}

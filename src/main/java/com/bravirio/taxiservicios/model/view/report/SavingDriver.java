/*
 * Maps the database view SAVING_DRIVER to an @Immutable Hibernate entity carrying a driver's name,
 * economic number, active flag, location id and saving total. Nothing here sums the savings; the
 * value arrives as the view computes it, and changes made through setters are not saved.
 */
package com.bravirio.taxiservicios.model.view.report;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/** Read-only view: the savings (sum of SALE.pay_saving) of every driver (id = driver person id). */
@Entity
@Immutable
@Table(name = "SAVING_DRIVER")
public class SavingDriver implements Serializable {

	private static final long serialVersionUID = 1183604912266354752L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "person_name")
	private String personName;

	@Column(name = "economic_number")
	private String economicNumber;

	/**
	 * Boolean, so a null stays null; use Boolean.TRUE.equals before treating it as a condition.
	 */
	@Column(name = "active")
	private Boolean active;

	@Column(name = "id_location")
	private String idLocation;

	/**
	 * Double, so adding these totals in Java can show binary rounding (0.1 + 0.2 yields
	 * 0.30000000000000004); round the result before display.
	 */
	@Column(name = "total_saving")
	private Double totalSaving;

	public SavingDriver() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getEconomicNumber() {
		return economicNumber;
	}

	public void setEconomicNumber(String economicNumber) {
		this.economicNumber = economicNumber;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getIdLocation() {
		return idLocation;
	}

	public void setIdLocation(String idLocation) {
		this.idLocation = idLocation;
	}

	public Double getTotalSaving() {
		return totalSaving;
	}

	public void setTotalSaving(Double totalSaving) {
		this.totalSaving = totalSaving;
	}

	@Override
	public String toString() {
		return "SavingDriver [id=" + id + ", personName=" + personName + ", totalSaving=" + totalSaving + "]";
	}
}

/*
 * Maps the database view MAINTENANCE_VIEW to a Hibernate entity marked @Immutable, so loaded
 * instances are not written back when their setters are called. Each row pairs a taxi's current
 * kilometers with its maintenance kilometers and a difference column, all read as stored.
 */
package com.bravirio.taxiservicios.model.view.dashboard;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/** Read-only view: kilometers left to the next maintenance of every active taxi (id = taxi id). */
@Entity
@Immutable
@Table(name = "MAINTENANCE_VIEW")
public class MaintenanceView implements Serializable {

	private static final long serialVersionUID = 7734069284012295818L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "id_location")
	private String id_location;

	@Column(name = "economic_number")
	private String economicNumber;

	@Column(name = "driver_name")
	private String driverName;

	/**
	 * Float keeps about seven significant digits, so large values lose their last digits:
	 * 123456789 stored here reads back as 123456792.
	 */
	@Column(name = "km")
	private Float km;

	@Column(name = "km_maintenance")
	private Float kmMaintenance;

	/**
	 * Taken as the view delivers it; nothing here recomputes it from km and kmMaintenance, so it
	 * agrees with them only as far as the view's query does.
	 */
	@Column(name = "difference")
	private Float difference;

	public MaintenanceView() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId_location() {
		return id_location;
	}

	public void setId_location(String id_location) {
		this.id_location = id_location;
	}

	public String getEconomicNumber() {
		return economicNumber;
	}

	public void setEconomicNumber(String economicNumber) {
		this.economicNumber = economicNumber;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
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

	public Float getDifference() {
		return difference;
	}

	public void setDifference(Float difference) {
		this.difference = difference;
	}

	@Override
	public String toString() {
		return "MaintenanceView [id=" + id + ", economicNumber=" + economicNumber + ", difference=" + difference + "]";
	}
}

/*
 * Maps DASHBOARD_TO_COLLECT_VIEW onto a read-only JPA entity keyed by taxi id, one field per
 * column. Platform is read by PlatformType constant name; charges and payments are Double while
 * the debt is Float, and location stays a raw id string with no relation. The twelve-argument
 * constructor builds a detached row without styleClass or idLocation. Because of @Immutable,
 * setter changes are not written back.
 */
package com.bravirio.taxiservicios.model.view.dashboard;

import com.bravirio.taxiservicios.model.enums.PlatformType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/** Read-only view: one row per active taxi with driver, with today's expected charges, today's payments and the driver's debt. */
@Entity
@Immutable
@Table(name = "DASHBOARD_TO_COLLECT_VIEW")
public class DashboardToCollectView implements Serializable {

	private static final long serialVersionUID = -8123925163419512461L;

	/**
	 * The taxi id is the key, so the view must give one row per taxi; two rows for the same taxi
	 * would come back as one instance within a session.
	 */
	@Id
	@Column(name = "id_taxi", length = 36)
	private String idTaxi;

	@Column(name = "economic_number")
	private String economicNumber;

	@Column(name = "model_vehicle")
	private String modelVehicle;

	/**
	 * Driver id and name are plain strings from the view; no driver entity is loaded.
	 */
	@Column(name = "id_driver")
	private String idDriver;

	@Column(name = "driver_name")
	private String driverName;

	/**
	 * Read by constant name; a value with no PlatformType constant makes the row fail to load.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "platform", length = 40)
	private PlatformType platform;

	/**
	 * The expected charges are given as separate columns; totalToPay is read from the view as well
	 * and not computed from them here.
	 */
	@Column(name = "pay_day")
	private Double payDay;

	@Column(name = "pay_saving")
	private Double paySaving;

	@Column(name = "pay_accident")
	private Double payAccident;

	@Column(name = "total_to_pay")
	private Double totalToPay;

	@Column(name = "amount_paid")
	private Double amountPaid;

	/**
	 * Float, unlike the Double amounts above, keeps about seven significant digits: a debt of
	 * 1234567.89 reads back as 1234567.875.
	 */
	@Column(name = "total_adeudo")
	private Float totalAdeudo;

	/**
	 * A string taken as-is from the view column; this class does not compute it.
	 */
	@Column(name = "style_class")
	private String styleClass;

	/**
	 * Raw location id string, not a relation, so no Location is loaded.
	 */
	@Column(name = "id_location")
	private String idLocation;

	public DashboardToCollectView() {
	}

	/**
	 * Sets twelve of the fourteen fields in column order and leaves styleClass and idLocation
	 * null, so code using objects built this way must handle null for those two. The object is not
	 * managed by any session.
	 */
	public DashboardToCollectView(String idTaxi, String economicNumber, String modelVehicle, String idDriver,
			String driverName, PlatformType platform, Double payDay, Double paySaving, Double payAccident,
			Double totalToPay, Double amountPaid, Float totalAdeudo) {
		this.idTaxi = idTaxi;
		this.economicNumber = economicNumber;
		this.modelVehicle = modelVehicle;
		this.idDriver = idDriver;
		this.driverName = driverName;
		this.platform = platform;
		this.payDay = payDay;
		this.paySaving = paySaving;
		this.payAccident = payAccident;
		this.totalToPay = totalToPay;
		this.amountPaid = amountPaid;
		this.totalAdeudo = totalAdeudo;
	}

	public String getIdTaxi() {
		return idTaxi;
	}

	public void setIdTaxi(String idTaxi) {
		this.idTaxi = idTaxi;
	}

	public String getEconomicNumber() {
		return economicNumber;
	}

	public void setEconomicNumber(String economicNumber) {
		this.economicNumber = economicNumber;
	}

	public String getModelVehicle() {
		return modelVehicle;
	}

	public void setModelVehicle(String modelVehicle) {
		this.modelVehicle = modelVehicle;
	}

	public String getIdDriver() {
		return idDriver;
	}

	public void setIdDriver(String idDriver) {
		this.idDriver = idDriver;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public PlatformType getPlatform() {
		return platform;
	}

	public void setPlatform(PlatformType platform) {
		this.platform = platform;
	}

	public Double getPayDay() {
		return payDay;
	}

	public void setPayDay(Double payDay) {
		this.payDay = payDay;
	}

	public Double getPaySaving() {
		return paySaving;
	}

	public void setPaySaving(Double paySaving) {
		this.paySaving = paySaving;
	}

	public Double getPayAccident() {
		return payAccident;
	}

	public void setPayAccident(Double payAccident) {
		this.payAccident = payAccident;
	}

	public Double getTotalToPay() {
		return totalToPay;
	}

	public void setTotalToPay(Double totalToPay) {
		this.totalToPay = totalToPay;
	}

	public Double getAmountPaid() {
		return amountPaid;
	}

	public void setAmountPaid(Double amountPaid) {
		this.amountPaid = amountPaid;
	}

	public Float getTotalAdeudo() {
		return totalAdeudo;
	}

	public void setTotalAdeudo(Float totalAdeudo) {
		this.totalAdeudo = totalAdeudo;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public String getIdLocation() {
		return idLocation;
	}

	public void setIdLocation(String idLocation) {
		this.idLocation = idLocation;
	}

	@Override
	public String toString() {
		// Prints idTaxi, economicNumber and driverName only.
		return "DashboardToCollectView [idTaxi=" + idTaxi + ", economicNumber=" + economicNumber + ", driverName=" + driverName + "]";
	}
}

/*
 * Maps the database view INSURANCE_DASHBOARD_LIST_VIEW to a Hibernate entity that is read but not
 * updated, since @Immutable makes Hibernate ignore changes made through the setters. Each row
 * carries taxi, driver, customer and policy data as plain columns, so reading a list loads no
 * related entities. The days left until the policy ends arrive precomputed in daysToExpire;
 * nothing here derives them from insuranceEndDate.
 */
package com.bravirio.taxiservicios.model.view.dashboard;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Immutable;

/** Read-only view: insurance data of every active taxi (id = taxi id). */
@Entity
@Immutable
@Table(name = "INSURANCE_DASHBOARD_LIST_VIEW")
public class InsuranceDashboardListView implements Serializable {

	private static final long serialVersionUID = -1502886312974452937L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * The field keeps its underscore, so the accessors are getId_location and setId_location, and
	 * HQL or criteria queries must name the attribute id_location.
	 */
	@Column(name = "id_location")
	private String id_location;

	@Column(name = "economic_number")
	private String economicNumber;

	@Column(name = "driver_name")
	private String driverName;

	@Column(name = "customer_name")
	private String customerName;

	@Column(name = "insurance_name")
	private String insuranceName;

	@Column(name = "insurance_cobertura")
	private String insuranceCobertura;

	@Column(name = "insurance_number")
	private String insuranceNumber;

	/**
	 * TemporalType.DATE keeps only the day the policy ends, with no time part.
	 */
	@Column(name = "insurance_end_date")
	@Temporal(TemporalType.DATE)
	private Date insuranceEndDate;

	/**
	 * Integer rather than int, so a null from the view stays null; unboxing it into an int throws
	 * NullPointerException, so check it before comparing it with a threshold.
	 */
	@Column(name = "days_to_expire")
	private Integer daysToExpire;

	public InsuranceDashboardListView() {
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

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getInsuranceName() {
		return insuranceName;
	}

	public void setInsuranceName(String insuranceName) {
		this.insuranceName = insuranceName;
	}

	public String getInsuranceCobertura() {
		return insuranceCobertura;
	}

	public void setInsuranceCobertura(String insuranceCobertura) {
		this.insuranceCobertura = insuranceCobertura;
	}

	public String getInsuranceNumber() {
		return insuranceNumber;
	}

	public void setInsuranceNumber(String insuranceNumber) {
		this.insuranceNumber = insuranceNumber;
	}

	public Date getInsuranceEndDate() {
		return insuranceEndDate;
	}

	public void setInsuranceEndDate(Date insuranceEndDate) {
		this.insuranceEndDate = insuranceEndDate;
	}

	public Integer getDaysToExpire() {
		return daysToExpire;
	}

	public void setDaysToExpire(Integer daysToExpire) {
		this.daysToExpire = daysToExpire;
	}

	@Override
	public String toString() {
		// Prints only id, economicNumber and insuranceEndDate.
		return "InsuranceDashboardListView [id=" + id + ", economicNumber=" + economicNumber + ", insuranceEndDate=" + insuranceEndDate + "]";
	}
}

/*
 * Maps the database view DAILY_SALE to an @Immutable Hibernate entity, one row per sale. Each row
 * carries the taxi's economic number, the driver name, the amounts split into pay day, saving and
 * accident, and the user name and location id. Related records appear as plain strings rather than
 * associations, so loading a list of sales triggers no further queries. Changes made through
 * setters are not saved.
 */
package com.bravirio.taxiservicios.model.view.report;

import com.bravirio.taxiservicios.model.enums.BasicType;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Immutable;

/** Read-only view: today's sales (SALE rows) with taxi, driver and cashier. */
@Entity
@Immutable
@Table(name = "DAILY_SALE")
public class DailySale implements Serializable {

	private static final long serialVersionUID = -7960315028246418905L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * TemporalType.TIMESTAMP keeps the time of day as well, unlike the DATE-only fields of the
	 * other views, so sorting by it orders sales within a day.
	 */
	@Column(name = "pay_date")
	@Temporal(TemporalType.TIMESTAMP)
	private Date payDate;

	@Column(name = "economic_number")
	private String economicNumber;

	@Column(name = "driver_name")
	private String driverName;

	@Column(name = "pay_day")
	private Double payDay;

	@Column(name = "pay_saving")
	private Double paySaving;

	@Column(name = "accident")
	private Double accident;

	/**
	 * Read as stored; this class does not add payDay, paySaving and accident to produce it.
	 */
	@Column(name = "total")
	private Double total;

	/**
	 * Stored as the BasicType constant's name in up to 40 characters; a name in the column with no
	 * matching constant fails the load of that row.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "transfer", length = 40)
	private BasicType transfer;

	@Column(name = "description")
	private String description;

	@Column(name = "created_on")
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdOn;

	/**
	 * A plain string rather than a User entity, so it is matched by text and cannot be followed to
	 * the user record.
	 */
	@Column(name = "user_name")
	private String userName;

	@Column(name = "id_location")
	private String idLocation;

	public DailySale() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getPayDate() {
		return payDate;
	}

	public void setPayDate(Date payDate) {
		this.payDate = payDate;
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

	public Double getAccident() {
		return accident;
	}

	public void setAccident(Double accident) {
		this.accident = accident;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public BasicType getTransfer() {
		return transfer;
	}

	public void setTransfer(BasicType transfer) {
		this.transfer = transfer;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIdLocation() {
		return idLocation;
	}

	public void setIdLocation(String idLocation) {
		this.idLocation = idLocation;
	}

	@Override
	public String toString() {
		return "DailySale [id=" + id + ", economicNumber=" + economicNumber + ", total=" + total + "]";
	}
}

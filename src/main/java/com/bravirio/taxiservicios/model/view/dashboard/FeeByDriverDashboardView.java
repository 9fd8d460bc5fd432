/*
 * Maps each row of the database view FEE_BY_DRIVER_DASHBOARD_VIEW onto a flat Hibernate entity
 * with plain fields and accessors. @Immutable makes Hibernate treat loaded instances as read-only,
 * so calling a setter changes the object in memory but is not written back. Driver data is held as
 * plain columns rather than as an association, so loading a row loads no other entity.
 */
package com.bravirio.taxiservicios.model.view.dashboard;

import com.bravirio.taxiservicios.model.enums.FeeType;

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

/** Read-only view: the fees (FEE_BY_DRIVER) of each driver, with the driver's name. */
@Entity
@Immutable
@Table(name = "FEE_BY_DRIVER_DASHBOARD_VIEW")
public class FeeByDriverDashboardView implements Serializable {

	/**
	 * Changing this value makes instances serialized under the current value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 5046519187716034410L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "driver_id")
	private String driverId;

	@Column(name = "driver_name")
	private String driverName;

	/**
	 * TemporalType.DATE maps only the calendar day, so any time of day in a Date set here is not
	 * part of the mapping.
	 */
	@Column(name = "fee_date")
	@Temporal(TemporalType.DATE)
	private Date feeDate;

	@Column(name = "amount")
	private Double amount;

	@Column(name = "comment")
	private String comment;

	/**
	 * Stored as the constant's name: a column value that matches no FeeType constant fails on
	 * load, and renaming a constant breaks rows that still hold the old name.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "fee_status", length = 40)
	private FeeType status;

	public FeeByDriverDashboardView() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public Date getFeeDate() {
		return feeDate;
	}

	public void setFeeDate(Date feeDate) {
		this.feeDate = feeDate;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public FeeType getStatus() {
		return status;
	}

	public void setStatus(FeeType status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "FeeByDriverDashboardView [id=" + id + ", driverId=" + driverId + ", feeDate=" + feeDate + "]";
	}
}

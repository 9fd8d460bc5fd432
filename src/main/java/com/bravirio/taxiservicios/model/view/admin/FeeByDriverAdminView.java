/*
 * Maps FEE_BY_DRIVER_ADMIN_VIEW onto a read-only JPA entity, one field per column with id as the
 * key. The fee status is read by FeeType constant name from fee_status, and location is a
 * many-to-one relation loaded through id_location. feeDate keeps only the day while createdOn and
 * lastUpdatedOn keep the time. Because of @Immutable, setter changes stay in memory.
 */
package com.bravirio.taxiservicios.model.view.admin;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.enums.FeeType;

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

import org.hibernate.annotations.Immutable;

/** Read-only view: every fee (FEE_BY_DRIVER) with its driver and the driver's location. */
@Entity
@Immutable
@Table(name = "FEE_BY_DRIVER_ADMIN_VIEW")
public class FeeByDriverAdminView implements Serializable {

	private static final long serialVersionUID = 6507600789436896980L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * driverId is a plain string, not a relation, so no driver entity is loaded; driverName
	 * already carries the name.
	 */
	@Column(name = "driver_id", length = 36)
	private String driverId;

	@Column(name = "driver_name")
	private String driverName;

	/**
	 * TemporalType.DATE drops the time, so feeDate holds only the day the fee applies to.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "fee_date")
	private Date feeDate;

	@Column(name = "amount")
	private Double amount;

	@Column(name = "comment")
	private String comment;

	/**
	 * The field is named status but maps to fee_status; JPQL must use the field name status.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "fee_status", length = 40)
	private FeeType status;

	/**
	 * Eagerly fetched by default, so each fee row also loads its Location.
	 */
	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	/**
	 * TIMESTAMP keeps date and time, unlike feeDate.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public FeeByDriverAdminView() {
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

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(Date lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	@Override
	public String toString() {
		// Prints id, driverName and feeDate, formatting feeDate through its own toString.
		return "FeeByDriverAdminView [id=" + id + ", driverName=" + driverName + ", feeDate=" + feeDate + "]";
	}
}

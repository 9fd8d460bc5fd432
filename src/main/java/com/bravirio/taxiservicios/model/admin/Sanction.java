/*
 * JPA entity for one charge or income tied to a driver, recording the amount, its date, a
 * SanctionType, a location and two separate status values, plus who created and last updated it.
 * Enums are stored by constant name, and the audit fields are plain columns the class never fills
 * on its own.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.SanctionType;

import java.io.Serializable;
import java.math.BigDecimal;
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

/** Charge or income of a driver (sanction, fee, debt, accident, ...). */
@Entity
@Table(name = "SANCTION")
public class Sanction implements Serializable {

	private static final long serialVersionUID = -7385578903371570953L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * BigDecimal keeps exact cents; compare amounts with compareTo, since equals treats 100.0 and
	 * 100.00 as different.
	 */
	@Column(name = "payment")
	private BigDecimal payment;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "payment_date")
	private Date paymentDate;

	@Column(name = "description")
	private String description;

	/**
	 * Persisted by name in a 40-character column, so renaming a SanctionType constant breaks rows
	 * already stored.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "type", length = 40)
	private SanctionType type;

	@ManyToOne
	@JoinColumn(name = "driver_id")
	private Person driver;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	/**
	 * status and depositStatus share the ExpenseStatusType enum but live in separate columns;
	 * setting one never touches the other.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "status", length = 40)
	private ExpenseStatusType status;

	@Enumerated(EnumType.STRING)
	@Column(name = "deposit_status", length = 40)
	private ExpenseStatusType depositStatus;

	/**
	 * Primitive boolean, so a new Sanction is inactive (false) until setActive(true) is called;
	 * neither argument constructor sets it.
	 */
	@Column(name = "active")
	private boolean active;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	/**
	 * lastUpdatedBy and lastUpdatedOn are written only through their setters; no constructor sets
	 * them, so a freshly built Sanction has both null.
	 */
	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public Sanction() {
	}

	/**
	 * The six-argument form plus createdBy; location, both statuses, active and the update audit
	 * fields remain unset.
	 */
	public Sanction(String id, BigDecimal payment, Date paymentDate, String description, SanctionType type, Person driver, User createdBy) {
		this.id = id;
		this.payment = payment;
		this.paymentDate = paymentDate;
		this.description = description;
		this.type = type;
		this.driver = driver;
		this.createdBy = createdBy;
	}

	/**
	 * Leaves createdBy null along with location, both statuses and the audit dates; active starts
	 * false.
	 */
	public Sanction(String id, BigDecimal payment, Date paymentDate, String description, SanctionType type, Person driver) {
		this.id = id;
		this.payment = payment;
		this.paymentDate = paymentDate;
		this.description = description;
		this.type = type;
		this.driver = driver;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BigDecimal getPayment() {
		return payment;
	}

	public void setPayment(BigDecimal payment) {
		this.payment = payment;
	}

	public Date getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public SanctionType getType() {
		return type;
	}

	public void setType(SanctionType type) {
		this.type = type;
	}

	public Person getDriver() {
		return driver;
	}

	public void setDriver(Person driver) {
		this.driver = driver;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public ExpenseStatusType getStatus() {
		return status;
	}

	public void setStatus(ExpenseStatusType status) {
		this.status = status;
	}

	public ExpenseStatusType getDepositStatus() {
		return depositStatus;
	}

	public void setDepositStatus(ExpenseStatusType depositStatus) {
		this.depositStatus = depositStatus;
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

	/**
	 * Limited to id, type and payment so the driver and user references stay out of the string.
	 */
	@Override
	public String toString() {
		return "Sanction [id=" + id + ", type=" + type + ", payment=" + payment + "]";
	}
}

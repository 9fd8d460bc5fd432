/*
 * Entity for one movement of money into or out of the mutual general box. It carries an amount, a
 * description, a location, a status and audit fields for creation and last update. The direction
 * is held in expenseCompanyType rather than in the sign of the amount. The seven-argument
 * constructor does not set that direction, so callers must call setExpenseCompanyType. A null or
 * empty id is replaced with a random UUID at persist time.
 */
package com.bravirio.taxiservicios.model.mutual;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseCompanyType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** Money put into or taken out of the mutual general box. */
@Entity
@Table(name = "MUTUAL_EXPENSE_COMPANY")
public class MutualExpenseCompany implements Serializable {

	private static final long serialVersionUID = 5830972215473300952L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Nothing here checks the sign of the amount; which way the money moves is read from
	 * expenseCompanyType.
	 */
	@Column(name = "amount")
	private BigDecimal amount;

	@Column(name = "description")
	private String description;

	/**
	 * The user who recorded the movement; lastUpdatedBy tracks later edits separately.
	 */
	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	/**
	 * Constant name stored in up to 40 characters. Unlike the direction, the constructor does set
	 * it.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "active_status", length = 40)
	private BasicType activeStatus;

	/**
	 * Stored by name, PAYMENT_IN or PAYMENT_OUT. It stays null until the setter is called.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "expense_company_type", length = 40)
	private ExpenseCompanyType expenseCompanyType;

	/**
	 * lastUpdatedBy and lastUpdatedOn are set only through setters; no hook updates them.
	 */
	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public MutualExpenseCompany() {
	}

	/**
	 * Leaves expenseCompanyType and the last-update pair null.
	 */
	public MutualExpenseCompany(String id, BigDecimal amount, String description, Date createdOn, User createdBy, Location location, BasicType activeStatus) {
		this.id = id;
		this.amount = amount;
		this.description = description;
		this.createdOn = createdOn;
		this.createdBy = createdBy;
		this.location = location;
		this.activeStatus = activeStatus;
	}

	/** Gives the row a UUID when the caller did not set one. */
	@PrePersist
	void assignIdIfMissing() {
		// Only a null or empty id is replaced with a random UUID; a caller's non-empty id survives
		// the insert.
		if (null == id || id.isEmpty()) {
			id = UUID.randomUUID().toString();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public BasicType getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(BasicType activeStatus) {
		this.activeStatus = activeStatus;
	}

	public ExpenseCompanyType getExpenseCompanyType() {
		return expenseCompanyType;
	}

	public void setExpenseCompanyType(ExpenseCompanyType expenseCompanyType) {
		this.expenseCompanyType = expenseCompanyType;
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

	@Override
	public String toString() {
		// Shows only id and amount, not the direction.
		return "MutualExpenseCompany [id=" + id + ", amount=" + amount + "]";
	}
}

/*
 * JPA entity for a tax amount of a given TaxesType charged against a location, with an active
 * status, a deposit status, an optional bank card, and creation and update audit fields. The enums
 * are stored by constant name, and the single argument constructor fills the core columns while
 * leaving deposit and bank card data to setters.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.catalog.BankCard;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.TaxesType;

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

/** Tax (ISR, IVA, ...) paid from the general box of a location. */
@Entity
@Table(name = "taxes")
public class Taxes implements Serializable {

	private static final long serialVersionUID = 432683688992788855L;

	/**
	 * The 36-character String key has no generator, so the application assigns it before saving.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Exact BigDecimal amount; with equals, 10.0 and 10.00 differ, so compare with compareTo.
	 */
	@Column(name = "amount")
	private BigDecimal amount;

	@Column(name = "description")
	private String description;

	/**
	 * Stored as the TaxesType constant name in a 40-character column; renaming a constant breaks
	 * rows already saved.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "taxes_type", length = 40)
	private TaxesType taxesType;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@Enumerated(EnumType.STRING)
	@Column(name = "active_status", length = 40)
	private BasicType activeStatus;

	/**
	 * depositStatus is independent of activeStatus and is not set by the constructor, so new Taxes
	 * objects start with it null.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "deposit_status", length = 40)
	private ExpenseStatusType depositStatus;

	/**
	 * Optional link through bank_card_id; null when no card is set.
	 */
	@ManyToOne
	@JoinColumn(name = "bank_card_id")
	private BankCard bankCard;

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

	/**
	 * Used by JPA when loading rows; every field starts null.
	 */
	public Taxes() {
	}

	/**
	 * Sets id, amount, description, creation audit, location, activeStatus and taxesType, taking
	 * createdOn before createdBy; depositStatus, bankCard and the update audit fields remain null.
	 */
	public Taxes(String id, BigDecimal amount, String description, Date createdOn, User createdBy, Location location, BasicType activeStatus, TaxesType taxesType) {
		this.id = id;
		this.amount = amount;
		this.description = description;
		this.createdOn = createdOn;
		this.createdBy = createdBy;
		this.location = location;
		this.activeStatus = activeStatus;
		this.taxesType = taxesType;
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

	public TaxesType getTaxesType() {
		return taxesType;
	}

	public void setTaxesType(TaxesType taxesType) {
		this.taxesType = taxesType;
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

	public ExpenseStatusType getDepositStatus() {
		return depositStatus;
	}

	public void setDepositStatus(ExpenseStatusType depositStatus) {
		this.depositStatus = depositStatus;
	}

	public BankCard getBankCard() {
		return bankCard;
	}

	public void setBankCard(BankCard bankCard) {
		this.bankCard = bankCard;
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
	 * Shows id, taxesType and amount only, leaving referenced entities out.
	 */
	@Override
	public String toString() {
		return "Taxes [id=" + id + ", taxesType=" + taxesType + ", amount=" + amount + "]";
	}
}

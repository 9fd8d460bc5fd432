/*
 * Maps one row of the expense_company table to a JPA entity. The row holds an amount, its
 * direction type, a catalog entry, a location, an optional bank card, two status enums, and
 * creation and update audit data. All state sits in private fields reached through plain getters
 * and setters, and nothing is computed or checked here. Callers must therefore fill the key and
 * audit fields themselves before the entity manager persists the object.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.catalog.BankCard;
import com.bravirio.taxiservicios.model.catalog.ExpenseIncomeCatalog;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseCompanyType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;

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

/** Income (PAYMENT_IN) or expense (PAYMENT_OUT) of the general box of a location. */
@Entity
@Table(name = "expense_company")
public class ExpenseCompany implements Serializable {

	/**
	 * Fixed serial version; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 9189344455923030885L;

	/**
	 * No generator is declared, so the caller must set a unique string of at most 36 characters
	 * before persisting; an entity without an id cannot be persisted.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * BigDecimal keeps decimal amounts exact, unlike the Double used by the fee and financing
	 * entities. BigDecimal.equals also compares scale, so 10.0 and 10.00 are not equal there,
	 * while compareTo treats them as equal.
	 */
	@Column(name = "amount")
	private BigDecimal amount;

	@Column(name = "description")
	private String description;

	/**
	 * Stored by constant name in a 40-character column, so renaming a constant leaves existing
	 * rows unreadable, and a longer name does not fit.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "expense_company_type", length = 40)
	private ExpenseCompanyType expenseCompanyType;

	/**
	 * Many-to-one links use the JPA default eager fetch, so loading an expense also loads its
	 * catalog entry, location, bank card and users.
	 */
	@ManyToOne
	@JoinColumn(name = "id_expense_type")
	private ExpenseIncomeCatalog idExpenseType;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@Enumerated(EnumType.STRING)
	@Column(name = "active_status", length = 40)
	private BasicType activeStatus;

	/**
	 * Also stored by name; it and activeStatus are separate columns, and nothing in this class
	 * ties one to the other.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "deposit_status", length = 40)
	private ExpenseStatusType depositStatus;

	@ManyToOne
	@JoinColumn(name = "bank_card_id")
	private BankCard bankCard;

	/**
	 * No lifecycle callback in this class fills the audit fields, so whoever saves the entity sets
	 * creator, timestamps and last updater.
	 */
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
	 * JPA needs the public no-argument constructor to build instances when loading rows.
	 */
	public ExpenseCompany() {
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

	public ExpenseCompanyType getExpenseCompanyType() {
		return expenseCompanyType;
	}

	public void setExpenseCompanyType(ExpenseCompanyType expenseCompanyType) {
		this.expenseCompanyType = expenseCompanyType;
	}

	public ExpenseIncomeCatalog getIdExpenseType() {
		return idExpenseType;
	}

	public void setIdExpenseType(ExpenseIncomeCatalog idExpenseType) {
		this.idExpenseType = idExpenseType;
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
	 * Prints only scalar fields, so logging never walks into the related entities and their own
	 * toString methods.
	 */
	@Override
	public String toString() {
		return "ExpenseCompany [id=" + id + ", expenseCompanyType=" + expenseCompanyType + ", amount=" + amount + "]";
	}
}

/*
 * JPA entity for the expense table: one money movement of a location. It carries a folio, amounts,
 * dates, a description and several enum codes. Many-to-one links lead to a catalog entry, taxi,
 * driver, service order, bank card, a sending location, two client payments, and the creating and
 * updating users. Each enum is stored by constant name in a 40-character column. Each relation is
 * a foreign key column, nullable by JPA default.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.catalog.BankCard;
import com.bravirio.taxiservicios.model.catalog.ExpenseIncomeCatalog;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.ExpenseType;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.view.report.PaymentClient;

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

/** Money movement of a location (expense, income, inicio, customer payment...). */
@Entity
@Table(name = "expense")
public class Expense implements Serializable {

	private static final long serialVersionUID = -8713994456230780748L;

	/**
	 * No generator: callers assign the id before saving.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "folio")
	private String folio;

	@Column(name = "payment")
	private BigDecimal payment;

	/**
	 * payment and amountMenudeo are separate columns; neither is derived from the other here.
	 */
	@Column(name = "amount_menudeo")
	private BigDecimal amountMenudeo;

	/**
	 * TIMESTAMP keeps the time of day. paymentDate, financeDate, createdOn and lastUpdatedOn are
	 * independent and none is filled automatically.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "payment_date")
	private Date paymentDate;

	@Column(name = "description")
	private String description;

	@Enumerated(EnumType.STRING)
	@Column(name = "expense_type", length = 40)
	private ExpenseType type;

	/**
	 * status and depositStatus share ExpenseStatusType but are stored in different columns, so
	 * setting one leaves the other unchanged.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "expense_status_type", length = 40)
	private ExpenseStatusType status;

	/**
	 * Holds the whole ExpenseIncomeCatalog entity joined through id_expense_type, not a raw key;
	 * read the key through the entity.
	 */
	@ManyToOne
	@JoinColumn(name = "id_expense_type")
	private ExpenseIncomeCatalog idExpenseType;

	@ManyToOne
	@JoinColumn(name = "taxi_id")
	private Taxi taxi;

	@ManyToOne
	@JoinColumn(name = "driver_id")
	private Person driver;

	@ManyToOne
	@JoinColumn(name = "service_order_id")
	private ServiceOrder serviceOrder;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	/**
	 * A second Location in its own column, so one row can reference two locations.
	 */
	@ManyToOne
	@JoinColumn(name = "location_send_id")
	private Location locationSend;

	@Enumerated(EnumType.STRING)
	@Column(name = "deposit_status", length = 40)
	private ExpenseStatusType depositStatus;

	@ManyToOne
	@JoinColumn(name = "bank_card_id")
	private BankCard bankCard;

	/**
	 * paid and finance are separate BasicType flags. Each has its own PaymentClient relation, and
	 * finance also has financeDate. Nothing in this class keeps a flag and its link in step.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "paid", length = 40)
	private BasicType paid;

	@ManyToOne
	@JoinColumn(name = "payment_client_id")
	private PaymentClient paymentClient;

	@Enumerated(EnumType.STRING)
	@Column(name = "finance", length = 40)
	private BasicType finance;

	/**
	 * Targets the same PaymentClient entity as paymentClient but through its own column, so a row
	 * can point at two different client payments.
	 */
	@ManyToOne
	@JoinColumn(name = "payment_client_finance_id")
	private PaymentClient paymentClientFinance;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "finance_date")
	private Date financeDate;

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

	public Expense() {
	}

	/**
	 * Leaves amountMenudeo, the catalog entry, driver, service order, both locations, bank card,
	 * the paid and finance data, and all audit fields null.
	 */
	public Expense(String id, String folio, BigDecimal payment, Date paymentDate, String description, ExpenseType type, ExpenseStatusType status, Taxi taxi) {
		this.id = id;
		this.folio = folio;
		this.payment = payment;
		this.paymentDate = paymentDate;
		this.description = description;
		this.type = type;
		this.status = status;
		this.taxi = taxi;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public BigDecimal getPayment() {
		return payment;
	}

	public void setPayment(BigDecimal payment) {
		this.payment = payment;
	}

	public BigDecimal getAmountMenudeo() {
		return amountMenudeo;
	}

	public void setAmountMenudeo(BigDecimal amountMenudeo) {
		this.amountMenudeo = amountMenudeo;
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

	public ExpenseType getType() {
		return type;
	}

	public void setType(ExpenseType type) {
		this.type = type;
	}

	public ExpenseStatusType getStatus() {
		return status;
	}

	public void setStatus(ExpenseStatusType status) {
		this.status = status;
	}

	public ExpenseIncomeCatalog getIdExpenseType() {
		return idExpenseType;
	}

	public void setIdExpenseType(ExpenseIncomeCatalog idExpenseType) {
		this.idExpenseType = idExpenseType;
	}

	public Taxi getTaxi() {
		return taxi;
	}

	public void setTaxi(Taxi taxi) {
		this.taxi = taxi;
	}

	public Person getDriver() {
		return driver;
	}

	public void setDriver(Person driver) {
		this.driver = driver;
	}

	public ServiceOrder getServiceOrder() {
		return serviceOrder;
	}

	public void setServiceOrder(ServiceOrder serviceOrder) {
		this.serviceOrder = serviceOrder;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Location getLocationSend() {
		return locationSend;
	}

	public void setLocationSend(Location locationSend) {
		this.locationSend = locationSend;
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

	public BasicType getPaid() {
		return paid;
	}

	public void setPaid(BasicType paid) {
		this.paid = paid;
	}

	public PaymentClient getPaymentClient() {
		return paymentClient;
	}

	public void setPaymentClient(PaymentClient paymentClient) {
		this.paymentClient = paymentClient;
	}

	public BasicType getFinance() {
		return finance;
	}

	public void setFinance(BasicType finance) {
		this.finance = finance;
	}

	public PaymentClient getPaymentClientFinance() {
		return paymentClientFinance;
	}

	public void setPaymentClientFinance(PaymentClient paymentClientFinance) {
		this.paymentClientFinance = paymentClientFinance;
	}

	public Date getFinanceDate() {
		return financeDate;
	}

	public void setFinanceDate(Date financeDate) {
		this.financeDate = financeDate;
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
	 * Prints only id, type and payment, so no related entity is touched.
	 */
	@Override
	public String toString() {
		return "Expense [id=" + id + ", type=" + type + ", payment=" + payment + "]";
	}
}

/*
 * Maps the PAYMENT_CLIENT table to a writable Hibernate entity: unlike the @Immutable views, its
 * changes are saved. It links a payment amount to its taxi, two locations, a bank card and the
 * users who created and last updated it, and it tracks state in four enum columns. JPA fetches
 * @ManyToOne eagerly by default, and every reference here is a @ManyToOne, so loading one payment
 * also loads those related rows.
 */
package com.bravirio.taxiservicios.model.view.report;

import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.BankCard;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.StatusType;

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

/** Payment of a customer (owner of a taxi) for its expenses, service orders and financing. */
@Entity
@Table(name = "PAYMENT_CLIENT")
public class PaymentClient implements Serializable {

	private static final long serialVersionUID = -6384961141341295905L;

	/**
	 * No generator is declared, so the id must be set before saving; Hibernate rejects saving an
	 * entity whose assigned id is null.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * No cascade is set, so the Taxi, Location, BankCard and User objects referenced here must
	 * already be persistent when the payment is flushed; otherwise Hibernate fails with a
	 * transient object error.
	 */
	@ManyToOne
	@JoinColumn(name = "taxi_id")
	private Taxi taxi;

	@Column(name = "payment")
	private Double payment;

	@Column(name = "description")
	private String description;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	/**
	 * A second link to Location through its own column, so a payment can refer to two different
	 * locations or to the same one twice.
	 */
	@ManyToOne
	@JoinColumn(name = "location_send_id")
	private Location locationSend;

	/**
	 * Each of the four enum fields is stored as its constant's name in up to 40 characters, so
	 * renaming a constant leaves rows that hold the old name unreadable.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "active_status", length = 40)
	private BasicType activeStatus;

	@Enumerated(EnumType.STRING)
	@Column(name = "action_status", length = 40)
	private StatusType actionStatus;

	@Enumerated(EnumType.STRING)
	@Column(name = "paid", length = 40)
	private BasicType paid;

	@Enumerated(EnumType.STRING)
	@Column(name = "deposit_status", length = 40)
	private ExpenseStatusType depositStatus;

	@ManyToOne
	@JoinColumn(name = "bank_card_id")
	private BankCard bankCard;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	/**
	 * This class fills neither timestamp nor either user field; the code that saves or updates a
	 * payment has to set them.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public PaymentClient() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Taxi getTaxi() {
		return taxi;
	}

	public void setTaxi(Taxi taxi) {
		this.taxi = taxi;
	}

	public Double getPayment() {
		return payment;
	}

	public void setPayment(Double payment) {
		this.payment = payment;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public BasicType getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(BasicType activeStatus) {
		this.activeStatus = activeStatus;
	}

	public StatusType getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(StatusType actionStatus) {
		this.actionStatus = actionStatus;
	}

	public BasicType getPaid() {
		return paid;
	}

	public void setPaid(BasicType paid) {
		this.paid = paid;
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

	@Override
	public String toString() {
		return "PaymentClient [id=" + id + ", payment=" + payment + "]";
	}
}

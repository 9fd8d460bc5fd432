/*
 * JPA entity for one movement of a driver's debt in FINANCING_DRIVER. It records the previous
 * debit, increase and discount with their comments, the payment, the resulting debit, the driver,
 * and the creator with a creation time. It has only the no-argument constructor, so every field,
 * including the id, is filled through setters before the entity is saved; nothing is derived or
 * validated here.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A movement of the debt of a driver. Callers only save it (DriverController.saveFinancingDriver); the fields
 * follow FinancingCustomer, with the driver in place of the taxi.
 */
@Entity
@Table(name = "FINANCING_DRIVER")
public class FinancingDriver implements Serializable {

	private static final long serialVersionUID = 5219647019334471823L;

	/**
	 * Caller-assigned key of up to 36 characters; with no generator declared, the entity cannot be
	 * saved without it.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@ManyToOne
	@JoinColumn(name = "driver_id")
	private Person driver;

	/**
	 * Unlike FinancingCustomer there is no monthly debit column, so a movement carries only the
	 * previous debit and its adjustments.
	 */
	@Column(name = "last_debit")
	private Double lastDebit;

	@Column(name = "increase")
	private Double increase;

	@Column(name = "discount")
	private Double discount;

	@Column(name = "comments_discount")
	private String commentsDiscount;

	@Column(name = "comments_increase")
	private String commentsIncrease;

	@Column(name = "payment")
	private Double payment;

	@Column(name = "actually_debit")
	private Double actuallyDebit;

	/**
	 * Creator and creation time are the only audit fields; with no last-updated pair, changes
	 * after creation leave no trace in this row.
	 */
	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	public FinancingDriver() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Person getDriver() {
		return driver;
	}

	public void setDriver(Person driver) {
		this.driver = driver;
	}

	public Double getLastDebit() {
		return lastDebit;
	}

	public void setLastDebit(Double lastDebit) {
		this.lastDebit = lastDebit;
	}

	public Double getIncrease() {
		return increase;
	}

	public void setIncrease(Double increase) {
		this.increase = increase;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public String getCommentsDiscount() {
		return commentsDiscount;
	}

	public void setCommentsDiscount(String commentsDiscount) {
		this.commentsDiscount = commentsDiscount;
	}

	public String getCommentsIncrease() {
		return commentsIncrease;
	}

	public void setCommentsIncrease(String commentsIncrease) {
		this.commentsIncrease = commentsIncrease;
	}

	public Double getPayment() {
		return payment;
	}

	public void setPayment(Double payment) {
		this.payment = payment;
	}

	public Double getActuallyDebit() {
		return actuallyDebit;
	}

	public void setActuallyDebit(Double actuallyDebit) {
		this.actuallyDebit = actuallyDebit;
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

	/**
	 * Prints only the id and resulting debit, leaving the driver entity out of the output.
	 */
	@Override
	public String toString() {
		return "FinancingDriver [id=" + id + ", actuallyDebit=" + actuallyDebit + "]";
	}
}

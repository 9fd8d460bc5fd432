/*
 * JPA entity for one movement of a taxi's financing balance in FINANCING_CUSTOMER. It records the
 * previous debit, monthly debit, increase and discount with their comments, the payment and the
 * resulting debit, plus links to the taxi and to a PaymentClient. Values come in through setters
 * or two constructors; the longer one delegates to the shorter and then adds the comments and
 * creation time. Neither constructor sets the taxi or payment client, and no balance arithmetic
 * happens here, so callers compute actuallyDebit and attach the links before saving.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.view.report.PaymentClient;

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

/** A movement of the financing (debt) of a customer's taxi. */
@Entity
@Table(name = "FINANCING_CUSTOMER")
public class FinancingCustomer implements Serializable {

	private static final long serialVersionUID = -4410687126371695734L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * All money values are nullable Double wrappers, so a missing value stays null rather than 0,
	 * and unboxing it in arithmetic throws NullPointerException.
	 */
	@Column(name = "last_debit")
	private Double lastDebit;

	@Column(name = "month_debit")
	private Double monthDebit;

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

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "taxi_id")
	private Taxi taxi;

	@ManyToOne
	@JoinColumn(name = "payment_client_id")
	private PaymentClient paymentClient;

	public FinancingCustomer() {
	}

	/**
	 * The delegated call fills the id and the six amounts first, then the two comments and the
	 * creation time are added.
	 */
	public FinancingCustomer(String id, Double lastDebit, Double monthDebit, Double increase, Double discount,
			String commentsDiscount, String commentsIncrease, Double payment, Double actuallyDebit, Date createdOn) {
		this(id, lastDebit, monthDebit, increase, discount, payment, actuallyDebit);
		this.commentsDiscount = commentsDiscount;
		this.commentsIncrease = commentsIncrease;
		this.createdOn = createdOn;
	}

	/**
	 * Leaves both comments, createdOn, taxi and paymentClient null, so a caller that saves this
	 * form must set createdOn itself.
	 */
	public FinancingCustomer(String id, Double lastDebit, Double monthDebit, Double increase, Double discount,
			Double payment, Double actuallyDebit) {
		this.id = id;
		this.lastDebit = lastDebit;
		this.monthDebit = monthDebit;
		this.increase = increase;
		this.discount = discount;
		this.payment = payment;
		this.actuallyDebit = actuallyDebit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Double getLastDebit() {
		return lastDebit;
	}

	public void setLastDebit(Double lastDebit) {
		this.lastDebit = lastDebit;
	}

	public Double getMonthDebit() {
		return monthDebit;
	}

	public void setMonthDebit(Double monthDebit) {
		this.monthDebit = monthDebit;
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

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public Taxi getTaxi() {
		return taxi;
	}

	public void setTaxi(Taxi taxi) {
		this.taxi = taxi;
	}

	public PaymentClient getPaymentClient() {
		return paymentClient;
	}

	public void setPaymentClient(PaymentClient paymentClient) {
		this.paymentClient = paymentClient;
	}

	/**
	 * Prints only the id and resulting debit, so logging does not print the taxi or payment
	 * client.
	 */
	@Override
	public String toString() {
		return "FinancingCustomer [id=" + id + ", actuallyDebit=" + actuallyDebit + "]";
	}
}

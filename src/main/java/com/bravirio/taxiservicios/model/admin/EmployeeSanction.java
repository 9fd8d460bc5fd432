/*
 * JPA entity for employee_sanction rows: a payment amount, a type, the employee Person, weekly and
 * to-pay figures, an active flag, the location, and who created the row and when.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EmployeeSanctionType;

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

/** Debt or saving movement of an employee (loan, payment of a loan, saving, withdrawal of savings). */
@Entity
@Table(name = "employee_sanction")
public class EmployeeSanction implements Serializable {

	private static final long serialVersionUID = 1972129716416715133L;

	/**
	 * No generator: callers assign the id before saving.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * BigDecimal.equals counts scale, so 10.0 and 10.00 differ; compare amounts with compareTo.
	 */
	@Column(name = "payment")
	private BigDecimal payment;

	@Column(name = "description")
	private String description;

	/**
	 * Stored by constant name in a 40-character column, so names must fit and cannot be renamed
	 * once rows exist.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "employee_sanction_type", length = 40)
	private EmployeeSanctionType type;

	@ManyToOne
	@JoinColumn(name = "employee_id")
	private Person employee;

	/**
	 * paymentWeek and amountToPay are plain columns; this class keeps no rule linking them to
	 * payment.
	 */
	@Column(name = "payment_week")
	private BigDecimal paymentWeek;

	@Column(name = "amount_to_pay")
	private BigDecimal amountToPay;

	/**
	 * Defaults to false, and the constructor does not set it, so a sanction built that way is
	 * inactive until setActive(true).
	 */
	@Column(name = "active")
	private boolean active;

	/**
	 * The constructor does not set this either; it stays null unless setLocation is called.
	 */
	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	public EmployeeSanction() {
	}

	/**
	 * Argument order differs from field order: paymentWeek and amountToPay come last, after
	 * createdBy and createdOn, so positional calls must follow this signature.
	 */
	public EmployeeSanction(String id, BigDecimal payment, String description, EmployeeSanctionType type, Person employee, User createdBy, Date createdOn, BigDecimal paymentWeek, BigDecimal amountToPay) {
		this.id = id;
		this.payment = payment;
		this.description = description;
		this.type = type;
		this.employee = employee;
		this.createdBy = createdBy;
		this.createdOn = createdOn;
		this.paymentWeek = paymentWeek;
		this.amountToPay = amountToPay;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public EmployeeSanctionType getType() {
		return type;
	}

	public void setType(EmployeeSanctionType type) {
		this.type = type;
	}

	public Person getEmployee() {
		return employee;
	}

	public void setEmployee(Person employee) {
		this.employee = employee;
	}

	public BigDecimal getPaymentWeek() {
		return paymentWeek;
	}

	public void setPaymentWeek(BigDecimal paymentWeek) {
		this.paymentWeek = paymentWeek;
	}

	public BigDecimal getAmountToPay() {
		return amountToPay;
	}

	public void setAmountToPay(BigDecimal amountToPay) {
		this.amountToPay = amountToPay;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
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

	@Override
	public String toString() {
		return "EmployeeSanction [id=" + id + ", type=" + type + ", payment=" + payment + "]";
	}
}

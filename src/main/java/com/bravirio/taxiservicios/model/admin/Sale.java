/*
 * Maps one row of the SALE table to a JPA entity holding a dated payment record: a day amount, a
 * saving amount and an accident amount, flags and a description, with optional links to a person,
 * a taxi and the creating user. Scalar fields map straight to columns, the three @ManyToOne fields
 * hold foreign keys, and the two enums are stored by constant name. There is no id generator, so
 * whoever builds a Sale must put an id in it before persisting; the shorter constructors leave it
 * null.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;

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

/** Daily payment (pago del dia, ahorro, accidente) of a driver for a taxi. */
@Entity
@Table(name = "SALE")
public class Sale implements Serializable {

	private static final long serialVersionUID = -1166749790153333574L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Amounts are Double wrappers, so an unset amount is stored as NULL rather than 0, and sums
	 * over these columns must allow for that.
	 */
	@Column(name = "pay_day")
	private Double payDay;

	@Column(name = "pay_saving")
	private Double paySaving;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "pay_date")
	private Date payDate;

	@Column(name = "accident")
	private Double accident;

	@Column(name = "description")
	private String description;

	@ManyToOne
	@JoinColumn(name = "person_id")
	private Person person;

	@ManyToOne
	@JoinColumn(name = "taxi_id")
	private Taxi taxi;

	/**
	 * garage, nuevaAsignacion and banca are Boolean wrappers, so null is a third value distinct
	 * from false; only the 13-argument constructor sets the last two.
	 */
	@Column(name = "garage")
	private Boolean garage;

	@Column(name = "nueva_asignacion")
	private Boolean nuevaAsignacion;

	@Column(name = "banca")
	private Boolean banca;

	/**
	 * Kept in its own column beside payDay, so the two values can differ; nothing in the class
	 * compares them.
	 */
	@Column(name = "pay_day_as_spected")
	private Double payDayAsSpected;

	/**
	 * Stored as the enum constant's name in a 40-character column, so renaming a BasicType
	 * constant leaves existing rows unreadable.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "transfer", length = 40)
	private BasicType transfer;

	@Enumerated(EnumType.STRING)
	@Column(name = "status", length = 40)
	private ExpenseStatusType status;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	public Sale() {
	}

	/**
	 * Sets only payDate and person; id is left null and must be set before the entity is saved.
	 */
	public Sale(Date payDate, Person person) {
		this.payDate = payDate;
		this.person = person;
	}

	/**
	 * Fills the ten core columns; transfer, status, createdBy, nuevaAsignacion, banca and
	 * payDayAsSpected stay null.
	 */
	public Sale(String id, Double payDay, Double paySaving, Date payDate, Double accident, String description, Person person, Date createdOn, Taxi taxi, Boolean garage) {
		this.id = id;
		this.payDay = payDay;
		this.paySaving = paySaving;
		this.payDate = payDate;
		this.accident = accident;
		this.description = description;
		this.person = person;
		this.createdOn = createdOn;
		this.taxi = taxi;
		this.garage = garage;
	}

	/**
	 * Same as the ten-argument constructor plus nuevaAsignacion, banca and payDayAsSpected at the
	 * end; it repeats the assignments instead of delegating, so a new core field has to be added
	 * to both.
	 */
	public Sale(String id, Double payDay, Double paySaving, Date payDate, Double accident, String description, Person person, Date createdOn, Taxi taxi, Boolean garage, Boolean nuevaAsignacion, Boolean banca, Double payDayAsSpected) {
		this.id = id;
		this.payDay = payDay;
		this.paySaving = paySaving;
		this.payDate = payDate;
		this.accident = accident;
		this.description = description;
		this.person = person;
		this.createdOn = createdOn;
		this.taxi = taxi;
		this.garage = garage;
		this.nuevaAsignacion = nuevaAsignacion;
		this.banca = banca;
		this.payDayAsSpected = payDayAsSpected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Double getPayDay() {
		return payDay;
	}

	public void setPayDay(Double payDay) {
		this.payDay = payDay;
	}

	public Double getPaySaving() {
		return paySaving;
	}

	public void setPaySaving(Double paySaving) {
		this.paySaving = paySaving;
	}

	public Date getPayDate() {
		return payDate;
	}

	public void setPayDate(Date payDate) {
		this.payDate = payDate;
	}

	public Double getAccident() {
		return accident;
	}

	public void setAccident(Double accident) {
		this.accident = accident;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Taxi getTaxi() {
		return taxi;
	}

	public void setTaxi(Taxi taxi) {
		this.taxi = taxi;
	}

	public Boolean getGarage() {
		return garage;
	}

	public void setGarage(Boolean garage) {
		this.garage = garage;
	}

	public Boolean getNuevaAsignacion() {
		return nuevaAsignacion;
	}

	public void setNuevaAsignacion(Boolean nuevaAsignacion) {
		this.nuevaAsignacion = nuevaAsignacion;
	}

	public Boolean getBanca() {
		return banca;
	}

	public void setBanca(Boolean banca) {
		this.banca = banca;
	}

	public Double getPayDayAsSpected() {
		return payDayAsSpected;
	}

	public void setPayDayAsSpected(Double payDayAsSpected) {
		this.payDayAsSpected = payDayAsSpected;
	}

	public BasicType getTransfer() {
		return transfer;
	}

	public void setTransfer(BasicType transfer) {
		this.transfer = transfer;
	}

	public ExpenseStatusType getStatus() {
		return status;
	}

	public void setStatus(ExpenseStatusType status) {
		this.status = status;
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
	 * Prints only id, payDate and payDay, so logging a Sale never walks into the person or taxi.
	 */
	@Override
	public String toString() {
		return "Sale [id=" + id + ", payDate=" + payDate + ", payDay=" + payDay + "]";
	}
}

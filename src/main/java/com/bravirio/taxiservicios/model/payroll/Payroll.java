/*
 * Stores one employee's pay for a period as a row of the payroll table. A row holds the salary,
 * imss, increase and discount amounts, the two descriptions, the cajeado, adelanto, saving and
 * abono amounts, a total, and the period's start and end days. The class only holds values: total
 * and every other amount are stored exactly as the caller sets them, and no arithmetic here links
 * them. As with the advance entity, the 36-character key may be supplied, or the pre-persist hook
 * fills it with a random UUID on first insert.
 */
package com.bravirio.taxiservicios.model.payroll;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** Weekly payroll of an employee. */
@Entity
@Table(name = "payroll")
public class Payroll implements Serializable {

	private static final long serialVersionUID = 8459003217345560173L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * The paid user and createdBy both point at User rows through separate join columns. One is
	 * the employee the payroll belongs to; the other records who entered it.
	 */
	@ManyToOne
	@JoinColumn(name = "user_id")
	private User user;

	@Column(name = "salary")
	private Double salary;

	@Column(name = "imss")
	private Double imss;

	@Column(name = "increase")
	private Double increase;

	@Column(name = "discount")
	private Double discount;

	@Column(name = "description_increase")
	private String descriptionIncrease;

	@Column(name = "description_discount")
	private String descriptionDiscount;

	@Column(name = "cajeado")
	private Double cajeado;

	@Column(name = "adelanto")
	private Double adelanto;

	/**
	 * Stored as supplied. No method recomputes it from salary, increase, discount or the other
	 * amounts, so callers keep it consistent with them.
	 */
	@Column(name = "total")
	private Double total;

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
	 * TemporalType.DATE keeps only the calendar day, so any time of day on initDate or endDate is
	 * dropped on save and reads back without a time part.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "init_date")
	private Date initDate;

	@Temporal(TemporalType.DATE)
	@Column(name = "end_date")
	private Date endDate;

	@Column(name = "saving")
	private Double saving;

	@Column(name = "active")
	private Boolean active;

	@Column(name = "abono")
	private Double abono;

	public Payroll() {
	}

	/**
	 * Sets all nineteen fields in one call. The argument order differs from the field order:
	 * createdOn comes before createdBy here. Swapping any of the many Double parameters or the
	 * three Date parameters still compiles without error.
	 */
	public Payroll(String id, User user, Double salary, Double imss, Double increase, Double discount, String descriptionIncrease, String descriptionDiscount, Double cajeado, Double adelanto, Double total, Date createdOn, User createdBy, Location location, Date initDate, Date endDate, Double saving, Boolean active, Double abono) {
		this.id = id;
		this.user = user;
		this.salary = salary;
		this.imss = imss;
		this.increase = increase;
		this.discount = discount;
		this.descriptionIncrease = descriptionIncrease;
		this.descriptionDiscount = descriptionDiscount;
		this.cajeado = cajeado;
		this.adelanto = adelanto;
		this.total = total;
		this.createdOn = createdOn;
		this.createdBy = createdBy;
		this.location = location;
		this.initDate = initDate;
		this.endDate = endDate;
		this.saving = saving;
		this.active = active;
		this.abono = abono;
	}

	/** Gives the row a UUID when the caller did not set one. */
	@PrePersist
	void assignIdIfMissing() {
		// Fires on the first persist. A preset non-empty id is kept, so the caller can choose the
		// key; reusing an existing id makes the insert collide with that row's primary key.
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

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Double getSalary() {
		return salary;
	}

	public void setSalary(Double salary) {
		this.salary = salary;
	}

	public Double getImss() {
		return imss;
	}

	public void setImss(Double imss) {
		this.imss = imss;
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

	public String getDescriptionIncrease() {
		return descriptionIncrease;
	}

	public void setDescriptionIncrease(String descriptionIncrease) {
		this.descriptionIncrease = descriptionIncrease;
	}

	public String getDescriptionDiscount() {
		return descriptionDiscount;
	}

	public void setDescriptionDiscount(String descriptionDiscount) {
		this.descriptionDiscount = descriptionDiscount;
	}

	public Double getCajeado() {
		return cajeado;
	}

	public void setCajeado(Double cajeado) {
		this.cajeado = cajeado;
	}

	public Double getAdelanto() {
		return adelanto;
	}

	public void setAdelanto(Double adelanto) {
		this.adelanto = adelanto;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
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

	public Date getInitDate() {
		return initDate;
	}

	public void setInitDate(Date initDate) {
		this.initDate = initDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Double getSaving() {
		return saving;
	}

	public void setSaving(Double saving) {
		this.saving = saving;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Double getAbono() {
		return abono;
	}

	public void setAbono(Double abono) {
		this.abono = abono;
	}

	@Override
	public String toString() {
		// Shows just id and total, which keeps the output short and free of the nested User and
		// Location objects.
		return "Payroll [id=" + id + ", total=" + total + "]";
	}
}

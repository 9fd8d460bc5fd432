/*
 * Persists a salary advance as a row of the adelantos table, linking the employee (a Person), the
 * User who recorded it and a Location. The primary key is a 36-character string. Callers may pass
 * one in; otherwise the pre-persist hook fills in a random UUID just before the first insert. The
 * creation timestamp and the active flag are stored exactly as given, and nothing in the class
 * sets them on its own.
 */
package com.bravirio.taxiservicios.model.payroll;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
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

/** Salary advance given to an employee. */
@Entity
@Table(name = "adelantos")
public class Adelantos implements Serializable {

	private static final long serialVersionUID = -3178640951270246018L;

	/**
	 * Length 36 matches the text form of a UUID, which is 32 hex digits plus 4 hyphens, so a
	 * generated key always fits.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@ManyToOne
	@JoinColumn(name = "employee_id")
	private Person employee;

	@Column(name = "amount")
	private Double amount;

	@Column(name = "comment")
	private String comment;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@Column(name = "active")
	private Boolean active;

	public Adelantos() {
	}

	/**
	 * Sets every field except active, which stays null until setActive is called. A null or empty
	 * id passed here is replaced later by assignIdIfMissing.
	 */
	public Adelantos(String id, Person employee, Double amount, String comment, Date createdOn, User createdBy, Location location) {
		this.id = id;
		this.employee = employee;
		this.amount = amount;
		this.comment = comment;
		this.createdOn = createdOn;
		this.createdBy = createdBy;
		this.location = location;
	}

	/** Gives the row a UUID when the caller did not set one. */
	@PrePersist
	void assignIdIfMissing() {
		// Runs when the provider persists the entity. An empty id is treated like null and
		// replaced, while a non-empty preset id is kept unchanged.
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

	public Person getEmployee() {
		return employee;
	}

	public void setEmployee(Person employee) {
		this.employee = employee;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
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

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	@Override
	public String toString() {
		// Prints only id and amount and leaves out the related Person, User and Location objects.
		return "Adelantos [id=" + id + ", amount=" + amount + "]";
	}
}

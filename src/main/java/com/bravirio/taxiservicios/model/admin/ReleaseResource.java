/*
 * JPA entity for one release period in RELEASE_RESOURCE, pointing at a driver or a taxi. It holds
 * start and end timestamps, an active flag stored by enum name, and creation and update audit
 * data. The two six-argument constructors each build an open period for one kind of resource. Each
 * sets the id, start, active flag and creator, and leaves the other resource, the end date and the
 * update fields null.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** A period in which a driver or a taxi is released (on the bench, "en banca"). */
@Entity
@Table(name = "RELEASE_RESOURCE")
public class ReleaseResource implements Serializable {

	private static final long serialVersionUID = -1395771226503581402L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Both links are nullable and nothing here makes them exclusive; the constructors set just
	 * one, but setters can fill both.
	 */
	@ManyToOne
	@JoinColumn(name = "driver_id")
	private Person driver;

	@ManyToOne
	@JoinColumn(name = "taxi_id")
	private Taxi taxi;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "start_date")
	private Date startDate;

	/**
	 * Null until set through setEndDate, since neither constructor takes an end date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "end_date")
	private Date endDate;

	/**
	 * GenericEnumType is stored by constant name in a 40-character column, so renaming a constant
	 * breaks stored rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "active", length = 40)
	private GenericEnumType active;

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

	public ReleaseResource() {
	}

	/**
	 * Overloaded with the Taxi form; the static type of the second argument picks the constructor,
	 * so a literal null there does not compile without a cast.
	 */
	public ReleaseResource(String id, Person driver, Date startDate, GenericEnumType active, User createdBy,
			Date createdOn) {
		this.id = id;
		this.driver = driver;
		this.startDate = startDate;
		this.active = active;
		this.createdBy = createdBy;
		this.createdOn = createdOn;
	}

	public ReleaseResource(String id, Taxi taxi, Date startDate, GenericEnumType active, User createdBy,
			Date createdOn) {
		this.id = id;
		this.taxi = taxi;
		this.startDate = startDate;
		this.active = active;
		this.createdBy = createdBy;
		this.createdOn = createdOn;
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

	public Taxi getTaxi() {
		return taxi;
	}

	public void setTaxi(Taxi taxi) {
		this.taxi = taxi;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public GenericEnumType getActive() {
		return active;
	}

	public void setActive(GenericEnumType active) {
		this.active = active;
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
		// Prints the id and flag only, without the driver or taxi.
		return "ReleaseResource [id=" + id + ", active=" + active + "]";
	}
}

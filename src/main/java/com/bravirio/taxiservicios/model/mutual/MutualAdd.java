/*
 * Entity for one incoming payment to the mutual fund. It has many-to-one links to the driver, the
 * taxi, the location and the creating user. A @PrePersist hook fills a missing id, so callers can
 * save a new instance without choosing a key. The kind of entry is free text, not an enum, and
 * active is a nullable Boolean.
 */
package com.bravirio.taxiservicios.model.mutual;

import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;
import java.math.BigDecimal;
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

/** Money that comes into the mutual fund (an entry of the mutual closing day). */
@Entity
@Table(name = "MUTUAL_ADD")
public class MutualAdd implements Serializable {

	private static final long serialVersionUID = -2873546112906633301L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * BigDecimal keeps the exact decimal amount. Compare amounts with compareTo, because equals
	 * also checks scale, so 2.0 and 2.00 are not equal.
	 */
	@Column(name = "payment")
	private BigDecimal payment;

	/**
	 * Free text rather than an enum. MUTUAL_IN rows read by MutualClosingDayDetail carry it as
	 * their second column and append it to the detail type.
	 */
	@Column(name = "mutual_add_type")
	private String mutualAddType;

	@Column(name = "description")
	private String description;

	/**
	 * Many payments may point at one Person, whose key goes into driver_id.
	 */
	@ManyToOne
	@JoinColumn(name = "driver_id")
	private Person driver;

	@ManyToOne
	@JoinColumn(name = "taxi_id")
	private Taxi taxi;

	/**
	 * Boxed Boolean, so it can be null as well as true or false; check for null before unboxing.
	 */
	@Column(name = "active")
	private Boolean active;

	/**
	 * Column name id_location differs from the location_id style; keep it as is when writing
	 * native queries.
	 */
	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	/**
	 * Nothing in this class sets the timestamp, so the caller must fill it before saving.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	public MutualAdd() {
	}

	/** Gives the row a UUID when the caller did not set one. */
	@PrePersist
	void assignIdIfMissing() {
		// Both null and an empty string get a fresh random UUID, whose 36-character text fits the
		// length-36 id column. A non-empty id set by the caller is kept as is.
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

	public BigDecimal getPayment() {
		return payment;
	}

	public void setPayment(BigDecimal payment) {
		this.payment = payment;
	}

	public String getMutualAddType() {
		return mutualAddType;
	}

	public void setMutualAddType(String mutualAddType) {
		this.mutualAddType = mutualAddType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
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
		// Shows only id and payment and leaves out the linked entities.
		return "MutualAdd [id=" + id + ", payment=" + payment + "]";
	}
}

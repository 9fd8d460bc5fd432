/*
 * Maps rows of transfer_money_location to a JPA entity describing an amount moved between a
 * sending and a receiving Location. It also holds an authorization value, an active flag and audit
 * data. It has three separate many-to-one Location links: the sender, the receiver and a third one
 * joined through id_location. Values arrive through the full constructor or the setters, with no
 * checks between them, and the caller must supply the id.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;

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

/** Money sent from the general box of one location to another. */
@Entity
@Table(name = "transfer_money_location")
public class TransferMoneyLocation implements Serializable {

	private static final long serialVersionUID = -1528991905712151127L;

	/**
	 * Caller-assigned primary key of up to 36 characters; nothing in the mapping generates it.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Held as a Double, unlike the BigDecimal amounts in the other admin entities, so a value such
	 * as 0.1 is stored as its nearest binary fraction.
	 */
	@Column(name = "amount")
	private Double amount;

	@Column(name = "description")
	private String description;

	/**
	 * Uses BasicType, stored by constant name in up to 40 characters.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "autorizacion", length = 40)
	private BasicType autorizacion;

	@ManyToOne
	@JoinColumn(name = "location_send")
	private Location locationSend;

	@ManyToOne
	@JoinColumn(name = "location_receiver")
	private Location locationReceiver;

	/**
	 * Distinct from locationSend and locationReceiver; the constructor fills it separately, so it
	 * can point at either of them or at neither.
	 */
	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	/**
	 * A nullable Boolean rather than the BasicType status the sibling entities use, so three
	 * states are possible: true, false and null.
	 */
	@Column(name = "active")
	private Boolean active;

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

	public TransferMoneyLocation() {
	}

	/**
	 * Argument order differs from field order: createdOn comes before createdBy, and location and
	 * active come last; lastUpdatedBy and lastUpdatedOn are left null.
	 */
	public TransferMoneyLocation(String id, Double amount, String description, BasicType autorizacion, Location locationSend, Location locationReceiver, Date createdOn, User createdBy, Location location, Boolean active) {
		this.id = id;
		this.amount = amount;
		this.description = description;
		this.autorizacion = autorizacion;
		this.locationSend = locationSend;
		this.locationReceiver = locationReceiver;
		this.createdOn = createdOn;
		this.createdBy = createdBy;
		this.location = location;
		this.active = active;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BasicType getAutorizacion() {
		return autorizacion;
	}

	public void setAutorizacion(BasicType autorizacion) {
		this.autorizacion = autorizacion;
	}

	public Location getLocationSend() {
		return locationSend;
	}

	public void setLocationSend(Location locationSend) {
		this.locationSend = locationSend;
	}

	public Location getLocationReceiver() {
		return locationReceiver;
	}

	public void setLocationReceiver(Location locationReceiver) {
		this.locationReceiver = locationReceiver;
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
		// Only id and amount appear, so printing does not reach the Location or User objects.
		return "TransferMoneyLocation [id=" + id + ", amount=" + amount + "]";
	}
}

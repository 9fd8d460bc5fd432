/*
 * Maps one CHANGE_AMOUNT_PRODUCT row to a mutable JPA entity. The row holds a Double amount, an
 * active flag, a many-to-one link to a Location and two timestamps. There is only the no-argument
 * constructor, which JPA also uses when it loads rows. Every field, including the string key, must
 * therefore be filled through setters before the entity is persisted.
 */
package com.bravirio.taxiservicios.model.stocktaking;

import com.bravirio.taxiservicios.model.catalog.Location;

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

/** A change of a product's sale amount in a location. */
@Entity
@Table(name = "CHANGE_AMOUNT_PRODUCT")
public class ChangeAmountProduct implements Serializable {

	private static final long serialVersionUID = -8794716010950224863L;

	/**
	 * The key is a string of up to 36 characters with no generation strategy, so the caller must
	 * assign it before persisting.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "amount")
	private Double amount;

	@Column(name = "active")
	private Boolean active;

	/**
	 * The id_location foreign key is written from this field; a null location stores NULL in that
	 * column.
	 */
	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public ChangeAmountProduct() {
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

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(Date lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	/**
	 * Prints only id and amount, so logging an instance does not pull in the Location association
	 * or the dates.
	 */
	@Override
	public String toString() {
		return "ChangeAmountProduct [id=" + id + ", amount=" + amount + "]";
	}
}

/*
 * JPA entity for the header of a stock transfer: an id, one location and a creation timestamp.
 * Product lines refer to it through transfer_stocktaking_id in TransferStocktakingHasProduct's
 * composite key.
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

/** A transfer of stock from this location to the other one; its lines are TransferStocktakingHasProduct rows. */
@Entity
@Table(name = "TRANSFER_STOCKTAKING")
public class TransferStocktaking implements Serializable {

	private static final long serialVersionUID = -3327519468202571940L;

	/**
	 * No generator is declared; the caller assigns the id of up to 36 characters, and line rows
	 * reuse it as their transferStocktakingId.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * The only location this header maps, joined on id_location.
	 */
	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	public TransferStocktaking() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	@Override
	public String toString() {
		// Leaves out the location association.
		return "TransferStocktaking [id=" + id + ", createdOn=" + createdOn + "]";
	}
}

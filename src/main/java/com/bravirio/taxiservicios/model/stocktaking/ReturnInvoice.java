/*
 * Maps a RETURN_INVOICE row holding just an id, a Location link and a creation timestamp. All
 * three are set through setters after the no-argument constructor.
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

/** A return of invoice products to the provider (stock goes out). */
@Entity
@Table(name = "RETURN_INVOICE")
public class ReturnInvoice implements Serializable {

	private static final long serialVersionUID = 7098854709168711044L;

	/**
	 * String key of up to 36 characters that must be assigned before persisting.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * The id_location column is written from this link; a null location stores NULL.
	 */
	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	public ReturnInvoice() {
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

	/**
	 * createdOn prints through Date.toString, which formats the instant in the JVM's default time
	 * zone, so the same row logs differently on machines with different zones.
	 */
	@Override
	public String toString() {
		return "ReturnInvoice [id=" + id + ", createdOn=" + createdOn + "]";
	}
}

/*
 * JPA entity for a named service with a charge and a fixed discount, tied to a location and to two
 * catalog keys (ClaveUnidad and ClaveProductoServicio), with creation and update audit fields.
 * Only id, name and charge can be set through a constructor; everything else goes through setters.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.catalog.ClaveProductoServicio;
import com.bravirio.taxiservicios.model.catalog.ClaveUnidad;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;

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

/** A service (with its charge) that can be put in a taxi contract or given to a customer. */
@Entity
@Table(name = "SERVICE")
public class Service implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized Service objects readable after recompiling, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 3354760921486608519L;

	/**
	 * A String key of up to 36 characters with no generator; the application must assign it before
	 * persisting.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "name")
	private String name;

	/**
	 * charge is a Float, so amounts like 0.10 are held only approximately; mixing it with
	 * BigDecimal amounts needs an explicit conversion.
	 */
	@Column(name = "charge")
	private Float charge;

	/** Fixed discount; SUM(discount_fix) is read with Integer.valueOf by the customer pay report. */
	@Column(name = "discount_fix")
	private Integer discountFix;

	/**
	 * Primitive boolean defaulting to false; the three-argument constructor does not set it, so a
	 * service built that way is inactive until setActive(true).
	 */
	@Column(name = "active")
	private boolean active;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@ManyToOne
	@JoinColumn(name = "clave_unidad_id")
	private ClaveUnidad claveUnidad;

	@ManyToOne
	@JoinColumn(name = "clave_producto_servicio_id")
	private ClaveProductoServicio claveProductoServicio;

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

	public Service() {
	}

	/**
	 * Sets id, name and charge; discountFix, location, the catalog keys and the audit fields all
	 * stay null.
	 */
	public Service(String id, String name, Float charge) {
		this.id = id;
		this.name = name;
		this.charge = charge;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Float getCharge() {
		return charge;
	}

	public void setCharge(Float charge) {
		this.charge = charge;
	}

	public Integer getDiscountFix() {
		return discountFix;
	}

	public void setDiscountFix(Integer discountFix) {
		this.discountFix = discountFix;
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

	public ClaveUnidad getClaveUnidad() {
		return claveUnidad;
	}

	public void setClaveUnidad(ClaveUnidad claveUnidad) {
		this.claveUnidad = claveUnidad;
	}

	public ClaveProductoServicio getClaveProductoServicio() {
		return claveProductoServicio;
	}

	public void setClaveProductoServicio(ClaveProductoServicio claveProductoServicio) {
		this.claveProductoServicio = claveProductoServicio;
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

	/**
	 * Prints only id and name, leaving out the charge and every referenced entity.
	 */
	@Override
	public String toString() {
		return "Service [id=" + id + ", name=" + name + "]";
	}
}

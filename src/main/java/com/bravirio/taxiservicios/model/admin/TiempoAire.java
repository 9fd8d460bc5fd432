/*
 * Maps one row of the TIEMPO_AIRE table to a JPA entity. It holds two BigDecimal amounts, a
 * description, a validity date and a status. It is linked many-to-one to a Taxi, a Location and
 * the users who created and last changed it. Fields are read and written only through plain
 * getters and setters, with no logic or validation between them. The mapping does not generate the
 * id, so it must be set before the entity is persisted.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;

import java.io.Serializable;
import java.math.BigDecimal;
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

/** Air time (phone credit) bought for a taxi. */
@Entity
@Table(name = "TIEMPO_AIRE")
public class TiempoAire implements Serializable {

	/**
	 * Fixed so that serialized instances stay compatible while the class shape is unchanged;
	 * changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = -1755756788242896254L;

	/**
	 * Primary key assigned by the caller, since no generation strategy is declared; the column
	 * holds at most 36 characters.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "amount_mayoreo")
	private BigDecimal amountMayoreo;

	@Column(name = "amount_menudeo")
	private BigDecimal amountMenudeo;

	@Column(name = "description")
	private String description;

	@ManyToOne
	@JoinColumn(name = "taxi_id")
	private Taxi taxi;

	/**
	 * Stored as DATE, so only the calendar day survives a round trip through the database and the
	 * time of day is dropped, unlike the TIMESTAMP audit fields.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "vigencia")
	private Date vigencia;

	/**
	 * Persisted by constant name rather than ordinal, so reordering BasicType constants keeps
	 * stored rows valid but renaming one does not; names must fit in 40 characters.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "active_status", length = 40)
	private BasicType activeStatus;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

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

	public TiempoAire() {
	}

	/**
	 * Sets everything except location, lastUpdatedBy and lastUpdatedOn, which stay null until
	 * their setters are called.
	 */
	public TiempoAire(String id, BigDecimal amountMayoreo, BigDecimal amountMenudeo, String description, Taxi taxi, Date vigencia, BasicType activeStatus, User createdBy, Date createdOn) {
		this.id = id;
		this.amountMayoreo = amountMayoreo;
		this.amountMenudeo = amountMenudeo;
		this.description = description;
		this.taxi = taxi;
		this.vigencia = vigencia;
		this.activeStatus = activeStatus;
		this.createdBy = createdBy;
		this.createdOn = createdOn;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BigDecimal getAmountMayoreo() {
		return amountMayoreo;
	}

	public void setAmountMayoreo(BigDecimal amountMayoreo) {
		this.amountMayoreo = amountMayoreo;
	}

	public BigDecimal getAmountMenudeo() {
		return amountMenudeo;
	}

	public void setAmountMenudeo(BigDecimal amountMenudeo) {
		this.amountMenudeo = amountMenudeo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Taxi getTaxi() {
		return taxi;
	}

	public void setTaxi(Taxi taxi) {
		this.taxi = taxi;
	}

	public Date getVigencia() {
		return vigencia;
	}

	public void setVigencia(Date vigencia) {
		this.vigencia = vigencia;
	}

	public BasicType getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(BasicType activeStatus) {
		this.activeStatus = activeStatus;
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
		// Reads only id and the menudeo amount, so printing never walks into the related Taxi,
		// Location or User objects.
		return "TiempoAire [id=" + id + ", amountMenudeo=" + amountMenudeo + "]";
	}
}

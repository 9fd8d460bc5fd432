/*
 * Maps a check_stocktaking row. It holds a description, a CheckStatus stored by its constant name,
 * an active flag, a Location, two Person links held in separate columns, and creator/updater audit
 * pairs. Instances come from the no-argument constructor, which JPA uses, or from the
 * nine-argument constructor. That constructor fills everything except the last-updated pair. Every
 * field stays mutable through setters, and the class holds no collection of its detail lines.
 */
package com.bravirio.taxiservicios.model.stocktaking;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.CheckStatus;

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

/** A physical stock count of a location; its lines are CheckStocktakingDetail rows. */
@Entity
@Table(name = "check_stocktaking")
public class CheckStocktaking implements Serializable {

	private static final long serialVersionUID = -5316405129657003372L;

	/**
	 * String key of up to 36 characters that the caller assigns; nothing here generates it.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "description")
	private String description;

	/**
	 * Stored as the constant's name in a column of up to 40 characters. Reordering CheckStatus
	 * constants leaves existing rows readable, but renaming a constant makes rows holding the old
	 * name fail to load.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "check_status", length = 40)
	private CheckStatus checkStatus;

	@Column(name = "active")
	private Boolean active;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	/**
	 * revisor and ejecutor both reference Person through different join columns, so the same
	 * person may fill both roles on one count.
	 */
	@ManyToOne
	@JoinColumn(name = "revisor_id")
	private Person revisor;

	@ManyToOne
	@JoinColumn(name = "ejecutor_id")
	private Person ejecutor;

	/**
	 * createdBy and lastUpdatedBy are separate User links; nothing here copies one into the other
	 * on creation.
	 */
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

	public CheckStocktaking() {
	}

	/**
	 * Leaves lastUpdatedBy and lastUpdatedOn null. The parameter order (createdOn before
	 * createdBy, location after both) differs from the field order, so callers must follow the
	 * parameter list. The two Person arguments share a type, so a swap still compiles.
	 */
	public CheckStocktaking(String id, String description, CheckStatus checkStatus, Boolean active, Date createdOn,
			User createdBy, Location location, Person revisor, Person ejecutor) {
		this.id = id;
		this.description = description;
		this.checkStatus = checkStatus;
		this.active = active;
		this.createdOn = createdOn;
		this.createdBy = createdBy;
		this.location = location;
		this.revisor = revisor;
		this.ejecutor = ejecutor;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public CheckStatus getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(CheckStatus checkStatus) {
		this.checkStatus = checkStatus;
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

	public Person getRevisor() {
		return revisor;
	}

	public void setRevisor(Person revisor) {
		this.revisor = revisor;
	}

	public Person getEjecutor() {
		return ejecutor;
	}

	public void setEjecutor(Person ejecutor) {
		this.ejecutor = ejecutor;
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
	 * Includes checkStatus through the enum's own toString, but skips the Location, Person and
	 * User links.
	 */
	@Override
	public String toString() {
		return "CheckStocktaking [id=" + id + ", description=" + description + ", checkStatus=" + checkStatus + "]";
	}
}

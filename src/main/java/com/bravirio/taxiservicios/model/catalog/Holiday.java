/*
 * Stores one non-working day in the HOLIDAY table as a date plus a description, with audit users
 * and timestamps. Three convenience constructors fill different subsets of the date, description
 * and id. The audit fields are set only through setters.
 */
package com.bravirio.taxiservicios.model.catalog;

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

/** Holiday (non-working day). */
@Entity
@Table(name = "HOLIDAY")
public class Holiday implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * TemporalType.DATE keeps only the calendar day, so a Date carrying 15:30 is read back with
	 * its time part dropped. created_on and last_updated_on keep the full timestamp instead.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "holiday")
	private Date holiday;

	@Column(name = "description")
	private String description;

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

	public Holiday() {
	}

	public Holiday(String id, Date holiday, String description) {
		this.id = id;
		this.holiday = holiday;
		this.description = description;
	}

	/**
	 * Leaves id null, so setId must be called before this instance is persisted.
	 */
	public Holiday(Date holiday, String description) {
		this.holiday = holiday;
		this.description = description;
	}

	/**
	 * Leaves description null; only the key and the date are set.
	 */
	public Holiday(String id, Date holiday) {
		this.id = id;
		this.holiday = holiday;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getHoliday() {
		return holiday;
	}

	public void setHoliday(Date holiday) {
		this.holiday = holiday;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
		// The holiday date itself is not printed; only id and description appear.
		return "Holiday [id=" + id + ", description=" + description + "]";
	}
}

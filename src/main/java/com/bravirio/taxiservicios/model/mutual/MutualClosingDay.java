/*
 * Entity for one user's daily mutual cash closing: the amount paid, the amount expected, the
 * amount transferred, comments, location and status. It also carries audit fields for creation and
 * last update. MutualClosingDayDetail rows point back to it through closing_day_id, making it the
 * parent of the per-line breakdown, but it holds no collection of them. The id comes from the
 * constructor or, if still null or empty when the row is persisted, from the @PrePersist hook.
 */
package com.bravirio.taxiservicios.model.mutual;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** Daily mutual cash closing of one user. */
@Entity
@Table(name = "MUTUAL_CLOSING_DAY")
public class MutualClosingDay implements Serializable {

	private static final long serialVersionUID = -1466019867436327145L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * The user whose cash is being closed, a separate link from createdBy, which records who
	 * entered the closing.
	 */
	@ManyToOne
	@JoinColumn(name = "user_id")
	private User user;

	/**
	 * amountPaid and amountExpected are independent columns. Nothing here computes or checks the
	 * difference between them.
	 */
	@Column(name = "amount_paid")
	private BigDecimal amountPaid;

	@Column(name = "amount_expected")
	private BigDecimal amountExpected;

	/**
	 * The long constructor does not set this, so it stays null unless setAmountTransfer is called.
	 */
	@Column(name = "amount_transfer")
	private BigDecimal amountTransfer;

	@Column(name = "comments")
	private String comments;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	/**
	 * Stored as the constant name in a 40-character column. A row whose stored name no longer
	 * matches a BasicType constant cannot be mapped back. The constructor leaves it null.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "active_status", length = 40)
	private BasicType activeStatus;

	/**
	 * lastUpdatedBy and lastUpdatedOn change only through their setters; no hook refreshes them on
	 * update.
	 */
	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public MutualClosingDay() {
	}

	public MutualClosingDay(String id, User user, BigDecimal amountPaid, BigDecimal amountExpected, String comments, Date createdOn, User createdBy, Location location) {
		this.id = id;
		this.user = user;
		this.amountPaid = amountPaid;
		this.amountExpected = amountExpected;
		this.comments = comments;
		this.createdOn = createdOn;
		this.createdBy = createdBy;
		this.location = location;
	}

	/** Gives the row a UUID when the caller did not set one. */
	@PrePersist
	void assignIdIfMissing() {
		// Runs just before insert. A null or empty id becomes a random UUID, while a non-empty id
		// from the constructor is kept.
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

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public BigDecimal getAmountPaid() {
		return amountPaid;
	}

	public void setAmountPaid(BigDecimal amountPaid) {
		this.amountPaid = amountPaid;
	}

	public BigDecimal getAmountExpected() {
		return amountExpected;
	}

	public void setAmountExpected(BigDecimal amountExpected) {
		this.amountExpected = amountExpected;
	}

	public BigDecimal getAmountTransfer() {
		return amountTransfer;
	}

	public void setAmountTransfer(BigDecimal amountTransfer) {
		this.amountTransfer = amountTransfer;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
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

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public BasicType getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(BasicType activeStatus) {
		this.activeStatus = activeStatus;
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
		// Shows only id and amountPaid.
		return "MutualClosingDay [id=" + id + ", amountPaid=" + amountPaid + "]";
	}
}

/*
 * Maps one row of TRANSFER to a JPA entity recording an amount moved between two users, with
 * comments, two status enums and creation and update audit data. The transmitter and the receiver
 * are both many-to-one links to the same User type, joined through separate columns. The only
 * constructor takes no arguments, so every value, the id included, comes in through setters before
 * persisting.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.ActionStatus;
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

/** Cash handed over from one user (transmitter) to another (receiver). */
@Entity
@Table(name = "TRANSFER")
public class Transfer implements Serializable {

	private static final long serialVersionUID = -6926977027324819522L;

	/**
	 * No generation strategy is declared, so setId must be called with a key of at most 36
	 * characters before the entity is saved.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * BigDecimal keeps the exact decimal value, e.g. 150.50 stays 150.50 without binary rounding.
	 */
	@Column(name = "amount_to_transfer")
	private BigDecimal amountToTransfer;

	@ManyToOne
	@JoinColumn(name = "user_transmitter_id")
	private User userTransmitter;

	@ManyToOne
	@JoinColumn(name = "user_receiver_id")
	private User userReceiver;

	@Column(name = "comments")
	private String comments;

	/**
	 * Both enum columns store constant names, not ordinals, in up to 40 characters; actionStatus
	 * uses ActionStatus while activeStatus uses BasicType, so the two are set independently.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "action_status", length = 40)
	private ActionStatus actionStatus;

	@Enumerated(EnumType.STRING)
	@Column(name = "active_status", length = 40)
	private BasicType activeStatus;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	/**
	 * Kept as TIMESTAMP, so both the date and the time of day are stored, as for lastUpdatedOn.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public Transfer() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BigDecimal getAmountToTransfer() {
		return amountToTransfer;
	}

	public void setAmountToTransfer(BigDecimal amountToTransfer) {
		this.amountToTransfer = amountToTransfer;
	}

	public User getUserTransmitter() {
		return userTransmitter;
	}

	public void setUserTransmitter(User userTransmitter) {
		this.userTransmitter = userTransmitter;
	}

	public User getUserReceiver() {
		return userReceiver;
	}

	public void setUserReceiver(User userReceiver) {
		this.userReceiver = userReceiver;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public ActionStatus getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(ActionStatus actionStatus) {
		this.actionStatus = actionStatus;
	}

	public BasicType getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(BasicType activeStatus) {
		this.activeStatus = activeStatus;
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
		// Prints only id and amount, keeping the two User links out of the text.
		return "Transfer [id=" + id + ", amountToTransfer=" + amountToTransfer + "]";
	}
}

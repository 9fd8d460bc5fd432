/*
 * Maps TRANSFER_VIEW onto a read-only JPA entity, one field per column with id as the key. Amount
 * is exact BigDecimal; actionStatus and activeStatus are two separate enum columns read by
 * constant name. Unlike the other views, the location is kept as a raw id string, so no Location
 * entity is loaded with a transfer. Because of @Immutable, Hibernate does not write setter changes
 * back.
 */
package com.bravirio.taxiservicios.model.view.admin;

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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Immutable;

/** Read-only view: cash transfers between users (TRANSFER) with both user names. */
@Entity
@Immutable
@Table(name = "TRANSFER_VIEW")
public class TransferView implements Serializable {

	private static final long serialVersionUID = 750883177291979593L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * BigDecimal keeps the amount exactly; compare amounts with compareTo, since equals also
	 * checks scale.
	 */
	@Column(name = "amount_to_transfer")
	private BigDecimal amountToTransfer;

	/**
	 * Sender and receiver are plain id strings with their names beside them, so no user entities
	 * are loaded.
	 */
	@Column(name = "transmitter_id", length = 36)
	private String transmitterId;

	@Column(name = "transmitter_name")
	private String transmitterName;

	@Column(name = "receiver_id", length = 36)
	private String receiverId;

	@Column(name = "receiver_name")
	private String receiverName;

	@Column(name = "comments")
	private String comments;

	/**
	 * Both status fields are read by constant name: actionStatus against ActionStatus,
	 * activeStatus against BasicType; an unknown name in either column makes the row fail to load.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "action_status", length = 40)
	private ActionStatus actionStatus;

	@Enumerated(EnumType.STRING)
	@Column(name = "active_status", length = 40)
	private BasicType activeStatus;

	/**
	 * TIMESTAMP keeps the time of the transfer, not only the day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "transfer_date")
	private Date transferDate;

	/**
	 * A raw id string rather than a Location relation; code needing the location must look it up
	 * by this value.
	 */
	@Column(name = "id_location", length = 36)
	private String id_location;

	public TransferView() {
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

	public String getTransmitterId() {
		return transmitterId;
	}

	public void setTransmitterId(String transmitterId) {
		this.transmitterId = transmitterId;
	}

	public String getTransmitterName() {
		return transmitterName;
	}

	public void setTransmitterName(String transmitterName) {
		this.transmitterName = transmitterName;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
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

	public Date getTransferDate() {
		return transferDate;
	}

	public void setTransferDate(Date transferDate) {
		this.transferDate = transferDate;
	}

	/**
	 * The accessor names follow the field name, so the bean property is id_location and JPQL or EL
	 * must use that spelling.
	 */
	public String getId_location() {
		return id_location;
	}

	public void setId_location(String id_location) {
		this.id_location = id_location;
	}

	@Override
	public String toString() {
		// Prints id and amountToTransfer only.
		return "TransferView [id=" + id + ", amountToTransfer=" + amountToTransfer + "]";
	}
}

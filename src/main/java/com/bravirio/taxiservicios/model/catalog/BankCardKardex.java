/*
 * Maps rows of BANK_CARD_KARDEX to a JPA entity that links one BankCard to the user who created
 * the row and to its creation timestamp. Many rows may point at the same card through
 * bank_card_id.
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

/** Movement record of a bank card. */
@Entity
@Table(name = "BANK_CARD_KARDEX")
public class BankCardKardex implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Caller-assigned key of at most 36 characters.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@ManyToOne
	@JoinColumn(name = "bank_card_id")
	private BankCard bankCard;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	/**
	 * Timestamp precision keeps the time of day, so rows for one card can be ordered by when they
	 * were created.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	public BankCardKardex() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BankCard getBankCard() {
		return bankCard;
	}

	public void setBankCard(BankCard bankCard) {
		this.bankCard = bankCard;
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

	@Override
	public String toString() {
		return "BankCardKardex [id=" + id + "]";
	}
}

/*
 * Maps rows of BANK_CARD to a JPA entity holding a card's bank, holder, number and balance as
 * text. It also holds a status, an owning Location and audit users and times. The two convenience
 * constructors fill only the descriptive fields, so status, location and the audit data must be
 * set through setters. The caller assigns the id.
 */
package com.bravirio.taxiservicios.model.catalog;

import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;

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

/** Bank card / account of a location. */
@Entity
@Table(name = "BANK_CARD")
public class BankCard implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so a key of up to 36 characters must be set before persisting.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "bank")
	private String bank;

	@Column(name = "titular")
	private String titular;

	@Column(name = "numero")
	private String numero;

	/**
	 * The balance is kept as a String, so any arithmetic requires parsing it first, and a value
	 * that is not numeric is stored as given.
	 */
	@Column(name = "balance")
	private String balance;

	/**
	 * Enum persisted by constant name, up to 40 characters.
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

	public BankCard() {
	}

	/**
	 * Fills id and the four text fields; status, location and audit fields stay null.
	 */
	public BankCard(String id, String bank, String titular, String numero, String balance) {
		this.id = id;
		this.bank = bank;
		this.titular = titular;
		this.numero = numero;
		this.balance = balance;
	}

	/**
	 * Same as the five-argument form but leaves balance null, e.g. new BankCard(id, bank, titular,
	 * numero).getBalance() returns null.
	 */
	public BankCard(String id, String bank, String titular, String numero) {
		this.id = id;
		this.bank = bank;
		this.titular = titular;
		this.numero = numero;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getTitular() {
		return titular;
	}

	public void setTitular(String titular) {
		this.titular = titular;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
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
		// Shows only id and bank, leaving number, holder and balance out of any printed text.
		return "BankCard [id=" + id + ", bank=" + bank + "]";
	}
}

/*
 * JPA entity for one balance snapshot of a location's general box: the box total, envelope,
 * bank-note, bank and coin amounts, a stable total, a description and an active-status flag, plus
 * audit fields. All totals are stored exactly as given; the class does no arithmetic among them.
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

/** Balance (cuadre) of the general box of a location. */
@Entity
@Table(name = "stable_general_box")
public class StableGeneralBox implements Serializable {

	private static final long serialVersionUID = -1434690634155719049L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * BigDecimal keeps each total exact; the class never derives totalStable or totalGeneralBox
	 * from the other amounts, so any relation among them is kept by the code that fills them.
	 */
	@Column(name = "total_general_box")
	private BigDecimal totalGeneralBox;

	@Column(name = "total_envelope")
	private BigDecimal totalEnvelope;

	@Column(name = "total_bank_note")
	private BigDecimal totalBankNote;

	/**
	 * totalBank is declared between bankNote and coin but comes last in the constructor's
	 * parameters, after activeStatus.
	 */
	@Column(name = "total_bank")
	private BigDecimal totalBank;

	@Column(name = "total_coin")
	private BigDecimal totalCoin;

	@Column(name = "total_stable")
	private BigDecimal totalStable;

	@Column(name = "description")
	private String description;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	/**
	 * A BasicType stored by name rather than a boolean, so the flag can also be null; renaming a
	 * BasicType constant breaks stored rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "active_status", length = 40)
	private BasicType activeStatus;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	/**
	 * The constructor never sets lastUpdatedBy or lastUpdatedOn; they are null until their setters
	 * run.
	 */
	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	/**
	 * Needed by JPA to build instances when loading rows; it leaves every field null.
	 */
	public StableGeneralBox() {
	}

	/**
	 * Parameter order differs from field order: totalCoin comes before totalStable, createdOn
	 * before createdBy, and totalBank is the last argument; swapping two BigDecimal arguments
	 * compiles without error and stores the amounts in the wrong columns.
	 */
	public StableGeneralBox(String id, BigDecimal totalGeneralBox, BigDecimal totalEnvelope, BigDecimal totalBankNote, BigDecimal totalCoin, BigDecimal totalStable, String description, Date createdOn, User createdBy, Location location, BasicType activeStatus, BigDecimal totalBank) {
		this.id = id;
		this.totalGeneralBox = totalGeneralBox;
		this.totalEnvelope = totalEnvelope;
		this.totalBankNote = totalBankNote;
		this.totalCoin = totalCoin;
		this.totalStable = totalStable;
		this.description = description;
		this.createdOn = createdOn;
		this.createdBy = createdBy;
		this.location = location;
		this.activeStatus = activeStatus;
		this.totalBank = totalBank;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BigDecimal getTotalGeneralBox() {
		return totalGeneralBox;
	}

	public void setTotalGeneralBox(BigDecimal totalGeneralBox) {
		this.totalGeneralBox = totalGeneralBox;
	}

	public BigDecimal getTotalEnvelope() {
		return totalEnvelope;
	}

	public void setTotalEnvelope(BigDecimal totalEnvelope) {
		this.totalEnvelope = totalEnvelope;
	}

	public BigDecimal getTotalBankNote() {
		return totalBankNote;
	}

	public void setTotalBankNote(BigDecimal totalBankNote) {
		this.totalBankNote = totalBankNote;
	}

	public BigDecimal getTotalBank() {
		return totalBank;
	}

	public void setTotalBank(BigDecimal totalBank) {
		this.totalBank = totalBank;
	}

	public BigDecimal getTotalCoin() {
		return totalCoin;
	}

	public void setTotalCoin(BigDecimal totalCoin) {
		this.totalCoin = totalCoin;
	}

	public BigDecimal getTotalStable() {
		return totalStable;
	}

	public void setTotalStable(BigDecimal totalStable) {
		this.totalStable = totalStable;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
	 * Shows only id and totalGeneralBox, keeping the location and users out of the output.
	 */
	@Override
	public String toString() {
		return "StableGeneralBox [id=" + id + ", totalGeneralBox=" + totalGeneralBox + "]";
	}
}

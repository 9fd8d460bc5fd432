/*
 * Entity for one count of the mutual small box. It records totals for the box, envelope, bank
 * notes, coins, the stable amount and transfers, plus description, location, status and audit
 * fields. Each total is its own column, and nothing in the class adds or checks them, so any
 * relation between them is kept by whoever fills them. The twelve-argument constructor sets
 * everything except the last-update pair and takes totalTransfer last. A null or empty id gets a
 * random UUID at persist time.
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

/** Cash count of the mutual small box. */
@Entity
@Table(name = "MUTUAL_STABLE_SMALL_BOX")
public class MutualStableSmallBox implements Serializable {

	private static final long serialVersionUID = 3391823745106021946L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * BigDecimal totals keep exact cents. Compare them with compareTo, because equals also
	 * compares scale.
	 */
	@Column(name = "total_small_box")
	private BigDecimal totalSmallBox;

	/**
	 * Kept apart from the small-box total; nothing here adds one to the other.
	 */
	@Column(name = "total_envelope")
	private BigDecimal totalEnvelope;

	/**
	 * Bank notes and coins are stored separately, and their sum is not kept in any field here.
	 */
	@Column(name = "total_bank_note")
	private BigDecimal totalBankNote;

	@Column(name = "total_coin")
	private BigDecimal totalCoin;

	/**
	 * The only total that toString prints.
	 */
	@Column(name = "total_stable")
	private BigDecimal totalStable;

	/**
	 * Declared among the totals but passed as the constructor's last argument.
	 */
	@Column(name = "total_transfer")
	private BigDecimal totalTransfer;

	@Column(name = "description")
	private String description;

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
	 * Stored by constant name in a 40-character column.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "active_status", length = 40)
	private BasicType activeStatus;

	/**
	 * lastUpdatedBy and lastUpdatedOn are set only through setters; the constructor leaves them
	 * null.
	 */
	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public MutualStableSmallBox() {
	}

	/**
	 * Argument order differs from field order: totalStable is followed by description, createdOn,
	 * createdBy, location and activeStatus, and totalTransfer comes last. Swapping two BigDecimal
	 * arguments would still compile, so check positions when calling.
	 */
	public MutualStableSmallBox(String id, BigDecimal totalSmallBox, BigDecimal totalEnvelope, BigDecimal totalBankNote, BigDecimal totalCoin, BigDecimal totalStable, String description, Date createdOn, User createdBy, Location location, BasicType activeStatus, BigDecimal totalTransfer) {
		this.id = id;
		this.totalSmallBox = totalSmallBox;
		this.totalEnvelope = totalEnvelope;
		this.totalBankNote = totalBankNote;
		this.totalCoin = totalCoin;
		this.totalStable = totalStable;
		this.description = description;
		this.createdOn = createdOn;
		this.createdBy = createdBy;
		this.location = location;
		this.activeStatus = activeStatus;
		this.totalTransfer = totalTransfer;
	}

	/** Gives the row a UUID when the caller did not set one. */
	@PrePersist
	void assignIdIfMissing() {
		// A null or empty id becomes a random UUID just before insert, while a non-empty id is
		// kept.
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

	public BigDecimal getTotalSmallBox() {
		return totalSmallBox;
	}

	public void setTotalSmallBox(BigDecimal totalSmallBox) {
		this.totalSmallBox = totalSmallBox;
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

	public BigDecimal getTotalTransfer() {
		return totalTransfer;
	}

	public void setTotalTransfer(BigDecimal totalTransfer) {
		this.totalTransfer = totalTransfer;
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
		// Shows only id and totalStable.
		return "MutualStableSmallBox [id=" + id + ", totalStable=" + totalStable + "]";
	}
}

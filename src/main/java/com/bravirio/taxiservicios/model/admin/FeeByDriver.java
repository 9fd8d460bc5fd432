/*
 * JPA entity for one fee charged to a driver, stored in FEE_BY_DRIVER, that also holds grouped
 * query results. Loaded rows fill the mapped fields. The Object[] constructor instead fills only
 * driver, amount and the transient totalFees count from a per-driver aggregate row, leaving id,
 * date, status and audit fields null. The caller must assign the id before persisting, since no
 * generator is declared.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.FeeType;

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
import javax.persistence.Transient;

/** Fee (multa / cuota) charged to a driver. */
@Entity
@Table(name = "FEE_BY_DRIVER")
public class FeeByDriver implements Serializable {

	private static final long serialVersionUID = -3489137136339000013L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@ManyToOne
	@JoinColumn(name = "driver_id")
	private Person driver;

	/**
	 * The DATE mapping keeps only the calendar day; any time part set here is dropped when stored.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "fee_date")
	private Date feeDate;

	/**
	 * Double amounts are binary floating point, so sums such as 0.1 + 0.2 give 0.30000000000000004
	 * rather than an exact cent value.
	 */
	@Column(name = "amount")
	private Double amount;

	@Column(name = "comment")
	private String comment;

	@Enumerated(EnumType.STRING)
	@Column(name = "fee_status", length = 40)
	private FeeType status;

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

	/** Number of fees grouped in this row (grouped queries only). */
	@Transient
	private Long totalFees;

	public FeeByDriver() {
	}

	/**
	 * Leaves status and the audit fields null; callers set them before saving if needed.
	 */
	public FeeByDriver(String id, Person driver, Date feeDate, Double amount, String comment) {
		this.id = id;
		this.driver = driver;
		this.feeDate = feeDate;
		this.amount = amount;
		this.comment = comment;
	}

	/**
	 * Row of "SELECT fee.driver, SUM(fee.amount), COUNT(fee.id) FROM FeeByDriver fee ... GROUP BY fee.driver":
	 * the driver, the sum of the amounts and the number of fees.
	 */
	public FeeByDriver(Object[] row) {
		// Each element is checked for presence and type, so a null, short or mistyped row leaves
		// the matching field null instead of throwing.
		if (null != row && row.length > 0 && row[0] instanceof Person) {
			this.driver = (Person) row[0];
		}
		if (null != row && row.length > 1 && row[1] instanceof Number) {
			// Goes through Number so that whatever numeric subtype the query yields is accepted;
			// for example, a row (driver, 150L, 3L) gives amount 150.0 and totalFees 3.
			this.amount = ((Number) row[1]).doubleValue();
		}
		if (null != row && row.length > 2 && row[2] instanceof Number) {
			this.totalFees = ((Number) row[2]).longValue();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Person getDriver() {
		return driver;
	}

	public void setDriver(Person driver) {
		this.driver = driver;
	}

	public Date getFeeDate() {
		return feeDate;
	}

	public void setFeeDate(Date feeDate) {
		this.feeDate = feeDate;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public FeeType getStatus() {
		return status;
	}

	public void setStatus(FeeType status) {
		this.status = status;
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

	public Long getTotalFees() {
		return totalFees;
	}

	public void setTotalFees(Long totalFees) {
		this.totalFees = totalFees;
	}

	/**
	 * Leaves out the driver, so printing does not reach into the Person entity.
	 */
	@Override
	public String toString() {
		return "FeeByDriver [id=" + id + ", feeDate=" + feeDate + ", amount=" + amount + "]";
	}
}

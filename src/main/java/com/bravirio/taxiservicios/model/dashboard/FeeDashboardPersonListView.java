/*
 * Read-only entity over a dashboard table holding one row per driver with a fee count and a total.
 * @Immutable makes Hibernate skip updates to loaded instances, so the setters change only the
 * in-memory copy and nothing is written back.
 */
package com.bravirio.taxiservicios.model.dashboard;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/** Read-only view: one row per driver with unpaid fees (NO_PAID), with their count and total (id = driver id). */
@Entity
@Immutable
@Table(name = "FEE_DASHBOARD_PERSON_LIST_VIEW")
public class FeeDashboardPersonListView implements Serializable {

	private static final long serialVersionUID = 3395208461507226735L;

	/**
	 * The only key column, so this entity loads each id at most once.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "driver_name")
	private String driverName;

	/**
	 * Boxed Long, so a missing count reads as null rather than zero.
	 */
	@Column(name = "num_fees")
	private Long numFees;

	/**
	 * Boxed Double, so a null total stays null; callers must check before unboxing.
	 */
	@Column(name = "total")
	private Double total;

	public FeeDashboardPersonListView() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public Long getNumFees() {
		return numFees;
	}

	public void setNumFees(Long numFees) {
		this.numFees = numFees;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	@Override
	public String toString() {
		// numFees is not part of this text.
		return "FeeDashboardPersonListView [id=" + id + ", driverName=" + driverName + ", total=" + total + "]";
	}
}

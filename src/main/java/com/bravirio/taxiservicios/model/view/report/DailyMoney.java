/*
 * Maps the database view DAILY_MONEY to an @Immutable Hibernate entity whose fields carry the
 * day's sale count and its money totals, split into pay day, saving and accident parts plus an
 * overall total. Loading is read-only: setters change the object in memory but not the view.
 */
package com.bravirio.taxiservicios.model.view.report;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Immutable;

/** Read-only view: exactly one row with today's sale totals. */
@Entity
@Immutable
@Table(name = "DAILY_MONEY")
public class DailyMoney implements Serializable {

	private static final long serialVersionUID = 2290517740624916623L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * TemporalType.DATE holds just the day the totals belong to.
	 */
	@Column(name = "money_date")
	@Temporal(TemporalType.DATE)
	private Date moneyDate;

	@Column(name = "num_sales")
	private Long numSales;

	@Column(name = "total_pay_day")
	private Double totalPayDay;

	@Column(name = "total_pay_saving")
	private Double totalPaySaving;

	@Column(name = "total_accident")
	private Double totalAccident;

	/**
	 * Read as stored rather than summed from the three parts in this class; for 100.0, 20.0 and
	 * 5.0 a consistent view gives 125.0, but nothing here checks that.
	 */
	@Column(name = "total")
	private Double total;

	public DailyMoney() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getMoneyDate() {
		return moneyDate;
	}

	public void setMoneyDate(Date moneyDate) {
		this.moneyDate = moneyDate;
	}

	public Long getNumSales() {
		return numSales;
	}

	public void setNumSales(Long numSales) {
		this.numSales = numSales;
	}

	public Double getTotalPayDay() {
		return totalPayDay;
	}

	public void setTotalPayDay(Double totalPayDay) {
		this.totalPayDay = totalPayDay;
	}

	public Double getTotalPaySaving() {
		return totalPaySaving;
	}

	public void setTotalPaySaving(Double totalPaySaving) {
		this.totalPaySaving = totalPaySaving;
	}

	public Double getTotalAccident() {
		return totalAccident;
	}

	public void setTotalAccident(Double totalAccident) {
		this.totalAccident = totalAccident;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "DailyMoney [id=" + id + ", total=" + total + "]";
	}
}

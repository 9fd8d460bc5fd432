/*
 * Entity for the TO_COLLECT table, holding a calendar date, the driver it belongs to, an amount
 * and a creation timestamp. It has no @PrePersist hook, unlike the mutual entities. Callers must
 * therefore set the id themselves, through a constructor or setId, before saving.
 */
package com.bravirio.taxiservicios.model.dashboard;

import com.bravirio.taxiservicios.model.core.Person;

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

/** A day on which a driver owes his daily payment ("día a cobrar"), with the amount to collect. */
@Entity
@Table(name = "TO_COLLECT")
public class ToCollect implements Serializable {

	private static final long serialVersionUID = -8046170529638207715L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * TemporalType.DATE keeps only the calendar day, so the time part of a Date set here is
	 * dropped when stored.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "collect")
	private Date collect;

	/**
	 * Many rows may point at one Person, whose key goes into driver_id.
	 */
	@ManyToOne
	@JoinColumn(name = "driver_id")
	private Person driver;

	@Column(name = "total")
	private Double total;

	/**
	 * TIMESTAMP keeps date and time. Nothing here fills it, so the caller has to set it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	public ToCollect() {
	}

	/**
	 * Builds an instance from the id alone and leaves every other field null.
	 */
	public ToCollect(String id) {
		this.id = id;
	}

	/**
	 * Sets the id and date only; driver, total and createdOn stay null.
	 */
	public ToCollect(String id, Date collect) {
		this.id = id;
		this.collect = collect;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getCollect() {
		return collect;
	}

	public void setCollect(Date collect) {
		this.collect = collect;
	}

	public Person getDriver() {
		return driver;
	}

	public void setDriver(Person driver) {
		this.driver = driver;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	@Override
	public String toString() {
		// Shows only id and date, so the driver reference is not printed.
		return "ToCollect [id=" + id + ", collect=" + collect + "]";
	}
}

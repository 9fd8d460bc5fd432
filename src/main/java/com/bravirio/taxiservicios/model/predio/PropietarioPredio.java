/*
 * JPA entity for table PROPIETARIO_PREDIO that links one row to a Predio and records who created
 * it and when. Nothing here generates or fills in a value, so the caller sets the id, the Predio
 * and both audit values before persisting.
 */
package com.bravirio.taxiservicios.model.predio;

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

/** Owner record of a project. */
@Entity
@Table(name = "PROPIETARIO_PREDIO")
public class PropietarioPredio implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no generation strategy, so the caller must assign this 36-character string id
	 * before persist. A hyphenated UUID string is exactly 36 characters.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * The foreign key column is id_proyecto, and many rows may point at the same Predio.
	 */
	@ManyToOne
	@JoinColumn(name = "id_proyecto")
	private Predio predio;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	/**
	 * TIMESTAMP keeps both date and time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	public PropietarioPredio() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Predio getPredio() {
		return predio;
	}

	public void setPredio(Predio predio) {
		this.predio = predio;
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
}

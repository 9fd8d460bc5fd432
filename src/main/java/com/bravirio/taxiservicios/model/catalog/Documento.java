/*
 * Persists a DOCUMENTO row that ties a record to one Predio, the user who created it and the user
 * who last updated it, with a creation timestamp. Only the no-argument constructor exists, so
 * every field, including the id, is filled through setters.
 */
package com.bravirio.taxiservicios.model.catalog;

import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.predio.Predio;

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

/** Document attached to a land project (predio). */
@Entity
@Table(name = "DOCUMENTO")
public class Documento implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so setId must be called with a 36-character value before the
	 * entity is persisted.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Stored as the predio_id foreign key. As a default many-to-one it is loaded eagerly with the
	 * document.
	 */
	@ManyToOne
	@JoinColumn(name = "predio_id")
	private Predio predio;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	public Documento() {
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

	public User getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(User lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	@Override
	public String toString() {
		// Prints only the id, so logging a document does not walk into its Predio or User objects.
		return "Documento [id=" + id + "]";
	}
}

/*
 * Maps a reusable message text in MENSAJE_PREDEFINIDO through JPA, with an active flag and the
 * users and timestamps of its creation and last change. The class holds state only, and nothing in
 * it fills the audit fields, so callers set them.
 */
package com.bravirio.taxiservicios.model.catalog;

import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/** Predefined message, scoped by the location of its creator. */
@Entity
@Table(name = "MENSAJE_PREDEFINIDO")
public class MensajePredefinido implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's uuid2 generator fills this with a 36-character UUID string when the entity is
	 * persisted, so a new instance is saved with a null id and getId() is read afterwards.
	 */
	@Id
	@GeneratedValue(generator = "uuid2")
	@GenericGenerator(name = "uuid2", strategy = "uuid2")
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Texts longer than 1000 characters do not fit the column.
	 */
	@Column(name = "mensaje", length = 1000)
	private String mensaje;

	/**
	 * A Boolean, so null is a third state besides true and false, and unboxing a null into a
	 * boolean throws.
	 */
	@Column(name = "active")
	private Boolean active;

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

	public MensajePredefinido() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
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
		// Shows only the id, keeping the message text and the users out of logs.
		return "MensajePredefinido [id=" + id + "]";
	}
}

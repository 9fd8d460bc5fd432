/*
 * Maps COMENTARIO_LOTE, linking a Lote to the user who created the row and to the creation time.
 * There is no generator, so the caller assigns the 36-character id.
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

/** Comment on a lot. */
@Entity
@Table(name = "COMENTARIO_LOTE")
public class ComentarioLote implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Many rows may point to one Lote. Lote keeps no collection of them, so comments are found by
	 * querying id_lote.
	 */
	@ManyToOne
	@JoinColumn(name = "id_lote")
	private Lote lote;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	/**
	 * TIMESTAMP keeps the full creation instant. The value is whatever the caller sets, since no
	 * lifecycle hook fills it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	public ComentarioLote() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Lote getLote() {
		return lote;
	}

	public void setLote(Lote lote) {
		this.lote = lote;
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

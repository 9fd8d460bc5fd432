/*
 * JPA entity for a history record of km updates. Only an id and a creation timestamp are mapped,
 * with no link to a taxi or a km value in this class.
 */
package com.bravirio.taxiservicios.model.stocktaking.view;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** A record of a taxi's km update (a plain table, despite the package). */
@Entity
@Table(name = "HISTORY_UPDATE_KM")
public class HistoryUpdateKm implements Serializable {

	private static final long serialVersionUID = -7751265930881407422L;

	/**
	 * No generator is declared; the caller supplies the id of up to 36 characters.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Stored with date and time (TIMESTAMP).
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	public HistoryUpdateKm() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	@Override
	public String toString() {
		return "HistoryUpdateKm [id=" + id + ", createdOn=" + createdOn + "]";
	}
}

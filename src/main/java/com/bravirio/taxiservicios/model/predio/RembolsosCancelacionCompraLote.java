/*
 * JPA entity for table rembolsos_cancelacion_compra_lote. Each row ties a refund to one
 * SolicitudesCancelacionCompraLote and one Lote, holds two enum statuses stored as text, and keeps
 * creation and last-update audit data. Nothing here sets ids, statuses or audit fields. The code
 * that saves a row must fill them, including lastUpdatedBy and lastUpdatedOn on every change.
 */
package com.bravirio.taxiservicios.model.predio;

import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EstatusRembolso;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;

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

/** Refund plan of a cancelled lot purchase. */
@Entity
@Table(name = "rembolsos_cancelacion_compra_lote")
public class RembolsosCancelacionCompraLote implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is not generated, so the 36-character value must be assigned before persisting.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Many refund rows may reference the same request and the same Lote. ManyToOne joins load
	 * eagerly by default, so reading a refund also reads both.
	 */
	@ManyToOne
	@JoinColumn(name = "id_solicitud")
	private SolicitudesCancelacionCompraLote solicitud;

	@ManyToOne
	@JoinColumn(name = "id_lote")
	private Lote lote;

	/**
	 * The constant's name is stored in a 40-character column. Renaming an EstatusRembolso constant
	 * therefore makes existing rows fail to load, and a name longer than 40 characters does not
	 * fit.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "estatus_rembolso", length = 40)
	private EstatusRembolso estatusRembolso;

	/**
	 * This status is stored the same way as estatusRembolso but kept separate, so the two statuses
	 * change independently.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "estatus_activo", length = 40)
	private GenericEnumType estatusActivo;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	/**
	 * TIMESTAMP keeps date and time, and no lifecycle callback here updates it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public RembolsosCancelacionCompraLote() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SolicitudesCancelacionCompraLote getSolicitud() {
		return solicitud;
	}

	public void setSolicitud(SolicitudesCancelacionCompraLote solicitud) {
		this.solicitud = solicitud;
	}

	public Lote getLote() {
		return lote;
	}

	public void setLote(Lote lote) {
		this.lote = lote;
	}

	public EstatusRembolso getEstatusRembolso() {
		return estatusRembolso;
	}

	public void setEstatusRembolso(EstatusRembolso estatusRembolso) {
		this.estatusRembolso = estatusRembolso;
	}

	public GenericEnumType getEstatusActivo() {
		return estatusActivo;
	}

	public void setEstatusActivo(GenericEnumType estatusActivo) {
		this.estatusActivo = estatusActivo;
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
}

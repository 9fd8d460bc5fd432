/*
 * Records one part-payment against an AbonoLote in the abono_lote_detalle table, so one instalment
 * can be settled across several rows. Each row splits its amount into pago, cobranza and mandado,
 * and each may also reference the HitorialAbonoMultiple it was paid through. There is no
 * generator, so the caller assigns the key before persisting, and callers also set the audit
 * fields.
 */
package com.bravirio.taxiservicios.model.predio;

import com.bravirio.taxiservicios.model.core.User;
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

/** Partial payment (sub-abono) of one instalment. */
@Entity
@Table(name = "abono_lote_detalle")
public class AbonoLoteDetalle implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * This table holds the foreign key. AbonoLote keeps no collection of its details, so finding
	 * the parts of an instalment means querying this table by id_abono_lote.
	 */
	@ManyToOne
	@JoinColumn(name = "id_abono_lote")
	private AbonoLote abonoLote;

	@ManyToOne
	@JoinColumn(name = "abono_multiple_id")
	private HitorialAbonoMultiple abonoMultiple;

	/**
	 * These three amounts sit beside cantidadPagada, cobranzaPagada and mandadoPagado on the
	 * parent. Nothing in these classes adds them into the parent's fields, so callers keep the two
	 * levels in step.
	 */
	@Column(name = "pago")
	private Double pago;

	@Column(name = "cobranza")
	private Double cobranza;

	@Column(name = "mandado")
	private Double mandado;

	/**
	 * Stored by constant name in at most 40 characters, like the other GenericEnumType columns.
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

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public AbonoLoteDetalle() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public AbonoLote getAbonoLote() {
		return abonoLote;
	}

	public void setAbonoLote(AbonoLote abonoLote) {
		this.abonoLote = abonoLote;
	}

	public HitorialAbonoMultiple getAbonoMultiple() {
		return abonoMultiple;
	}

	public void setAbonoMultiple(HitorialAbonoMultiple abonoMultiple) {
		this.abonoMultiple = abonoMultiple;
	}

	public Double getPago() {
		return pago;
	}

	public void setPago(Double pago) {
		this.pago = pago;
	}

	public Double getCobranza() {
		return cobranza;
	}

	public void setCobranza(Double cobranza) {
		this.cobranza = cobranza;
	}

	public Double getMandado() {
		return mandado;
	}

	public void setMandado(Double mandado) {
		this.mandado = mandado;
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

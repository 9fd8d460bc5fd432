/*
 * Maps the abono_lote table, where each row is one instalment of a lot. A row holds the pago
 * amount, the fechaAPagar day, the received amounts split into cantidadPagada, cobranzaPagada and
 * mandadoPagado, a diferenciaPago value, and status flags. A row points to its Lote and client,
 * and can point to a HitorialAbonoMultiple; AbonoLoteDetalle rows point back to it. There is no
 * generator or pre-persist hook, so the caller assigns the 36-character key before persisting. The
 * created and last-updated user and time are plain fields that callers fill in.
 */
package com.bravirio.taxiservicios.model.predio;

import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.TipoAbono;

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

/** Scheduled or paid instalment of a lot. */
@Entity
@Table(name = "abono_lote")
public class AbonoLote implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Many instalments can reference the same lot. By JPA default this to-one link is fetched
	 * eagerly whenever an AbonoLote is loaded.
	 */
	@ManyToOne
	@JoinColumn(name = "id_lote")
	private Lote lote;

	@ManyToOne
	@JoinColumn(name = "id_cliente")
	private Person cliente;

	@Column(name = "folio")
	private String folio;

	/**
	 * Stored by constant name in at most 40 characters. Renaming a TipoAbono constant makes
	 * existing rows that hold the old name fail to load, while reordering the constants has no
	 * effect on them.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "tipo_abono", length = 40)
	private TipoAbono tipoAbono;

	@Temporal(TemporalType.DATE)
	@Column(name = "fecha_a_pagar")
	private Date fechaAPagar;

	@Column(name = "pago")
	private Double pago;

	@Column(name = "cantidad_pagada")
	private Double cantidadPagada;

	@Column(name = "cobranza_pagada")
	private Double cobranzaPagada;

	@Column(name = "mandado_pagado")
	private Double mandadoPagado;

	@Column(name = "diferencia_pago")
	private Double diferenciaPago;

	/**
	 * pagoEstatus here and estatusActivo below are separate columns that use the same
	 * GenericEnumType constants, and they are set independently of each other.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "pago_estatus", length = 40)
	private GenericEnumType pagoEstatus;

	/**
	 * convenio and pagoJuridico are Integer columns, and this class defines no meaning or range
	 * for their values.
	 */
	@Column(name = "convenio")
	private Integer convenio;

	@Column(name = "pago_juridico")
	private Integer pagoJuridico;

	/**
	 * AbonoLoteDetalle and AbonoLoteView map the same abono_multiple_id column name to the same
	 * HitorialAbonoMultiple type.
	 */
	@ManyToOne
	@JoinColumn(name = "abono_multiple_id")
	private HitorialAbonoMultiple abonoMultiple;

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

	public AbonoLote() {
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

	public Person getCliente() {
		return cliente;
	}

	public void setCliente(Person cliente) {
		this.cliente = cliente;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public TipoAbono getTipoAbono() {
		return tipoAbono;
	}

	public void setTipoAbono(TipoAbono tipoAbono) {
		this.tipoAbono = tipoAbono;
	}

	public Date getFechaAPagar() {
		return fechaAPagar;
	}

	public void setFechaAPagar(Date fechaAPagar) {
		this.fechaAPagar = fechaAPagar;
	}

	public Double getPago() {
		return pago;
	}

	public void setPago(Double pago) {
		this.pago = pago;
	}

	public Double getCantidadPagada() {
		return cantidadPagada;
	}

	public void setCantidadPagada(Double cantidadPagada) {
		this.cantidadPagada = cantidadPagada;
	}

	public Double getCobranzaPagada() {
		return cobranzaPagada;
	}

	public void setCobranzaPagada(Double cobranzaPagada) {
		this.cobranzaPagada = cobranzaPagada;
	}

	public Double getMandadoPagado() {
		return mandadoPagado;
	}

	public void setMandadoPagado(Double mandadoPagado) {
		this.mandadoPagado = mandadoPagado;
	}

	public Double getDiferenciaPago() {
		return diferenciaPago;
	}

	public void setDiferenciaPago(Double diferenciaPago) {
		this.diferenciaPago = diferenciaPago;
	}

	public GenericEnumType getPagoEstatus() {
		return pagoEstatus;
	}

	public void setPagoEstatus(GenericEnumType pagoEstatus) {
		this.pagoEstatus = pagoEstatus;
	}

	public Integer getConvenio() {
		return convenio;
	}

	public void setConvenio(Integer convenio) {
		this.convenio = convenio;
	}

	public Integer getPagoJuridico() {
		return pagoJuridico;
	}

	public void setPagoJuridico(Integer pagoJuridico) {
		this.pagoJuridico = pagoJuridico;
	}

	public HitorialAbonoMultiple getAbonoMultiple() {
		return abonoMultiple;
	}

	public void setAbonoMultiple(HitorialAbonoMultiple abonoMultiple) {
		this.abonoMultiple = abonoMultiple;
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

	@Override
	public String toString() {
		// Prints id and folio only.
		return "AbonoLote [id=" + id + ", folio=" + folio + "]";
	}
}

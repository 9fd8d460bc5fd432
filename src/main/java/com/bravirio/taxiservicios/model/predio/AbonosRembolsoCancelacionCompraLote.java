/*
 * Maps one numbered payment of a refund in the abonos_rembolso_cancelacion_compra_lote table,
 * linked to its RembolsosCancelacionCompraLote. Each row carries a consecutivo number, the pago
 * and cantidadPagada amounts, a payment status and an active status, plus creation and last-update
 * audit data. There is no id generator or pre-persist hook, so the caller sets the 36-character
 * key before persisting.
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

/** One instalment of a purchase-cancellation refund. */
@Entity
@Table(name = "abonos_rembolso_cancelacion_compra_lote")
public class AbonosRembolsoCancelacionCompraLote implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * This table holds the id_rembolso foreign key. As a many-to-one link, the refund is loaded
	 * eagerly by JPA default whenever a payment row is loaded.
	 */
	@ManyToOne
	@JoinColumn(name = "id_rembolso")
	private RembolsosCancelacionCompraLote rembolso;

	/**
	 * A plain Integer with no unique constraint declared here, so keeping the numbers distinct
	 * within one refund is left to the code that creates the rows.
	 */
	@Column(name = "consecutivo")
	private Integer consecutivo;

	/**
	 * pago and cantidadPagada are independent stored values. No method compares them or updates
	 * pagoEstatus, so callers keep the three consistent.
	 */
	@Column(name = "pago")
	private Double pago;

	@Column(name = "cantidad_pagada")
	private Double cantidadPagada;

	/**
	 * Both status columns store the GenericEnumType constant name, limited to 40 characters.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "pago_estatus", length = 40)
	private GenericEnumType pagoEstatus;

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

	public AbonosRembolsoCancelacionCompraLote() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public RembolsosCancelacionCompraLote getRembolso() {
		return rembolso;
	}

	public void setRembolso(RembolsosCancelacionCompraLote rembolso) {
		this.rembolso = rembolso;
	}

	public Integer getConsecutivo() {
		return consecutivo;
	}

	public void setConsecutivo(Integer consecutivo) {
		this.consecutivo = consecutivo;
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

	public GenericEnumType getPagoEstatus() {
		return pagoEstatus;
	}

	public void setPagoEstatus(GenericEnumType pagoEstatus) {
		this.pagoEstatus = pagoEstatus;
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

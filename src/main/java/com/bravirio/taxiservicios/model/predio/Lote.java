/*
 * Maps the lote table: a lot within a Manzana, tied to a client Person, identified by folio, with
 * an active flag, a lot status and the montoPagado amount. Instalments, comments and view rows
 * refer to a Lote through id_lote. This class holds no collections back to them, so loading a lot
 * never loads its payments. The caller assigns the 36-character id before persisting, and the
 * audit fields are plain values.
 */
package com.bravirio.taxiservicios.model.predio;

import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EstatusLote;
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

/** Lot of a block, sold to a client. */
@Entity
@Table(name = "lote")
public class Lote implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@ManyToOne
	@JoinColumn(name = "id_manzana")
	private Manzana manzana;

	@ManyToOne
	@JoinColumn(name = "id_cliente")
	private Person cliente;

	@Column(name = "folio")
	private String folio;

	@Enumerated(EnumType.STRING)
	@Column(name = "estatus_activo", length = 40)
	private GenericEnumType estatusActivo;

	/**
	 * estatusLote uses its own EstatusLote enum, stored by name in up to 40 characters. Renaming a
	 * constant breaks rows already saved with the old name.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "estatus_lote", length = 40)
	private EstatusLote estatusLote;

	/**
	 * Stored as a single value that nothing here derives from the AbonoLote rows, so it changes
	 * only when a caller sets it.
	 */
	@Column(name = "monto_pagado")
	private Double montoPagado;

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

	public Lote() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Manzana getManzana() {
		return manzana;
	}

	public void setManzana(Manzana manzana) {
		this.manzana = manzana;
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

	public GenericEnumType getEstatusActivo() {
		return estatusActivo;
	}

	public void setEstatusActivo(GenericEnumType estatusActivo) {
		this.estatusActivo = estatusActivo;
	}

	public EstatusLote getEstatusLote() {
		return estatusLote;
	}

	public void setEstatusLote(EstatusLote estatusLote) {
		this.estatusLote = estatusLote;
	}

	public Double getMontoPagado() {
		return montoPagado;
	}

	public void setMontoPagado(Double montoPagado) {
		this.montoPagado = montoPagado;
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
		// Prints id and folio only and leaves out the nested Manzana and client.
		return "Lote [id=" + id + ", folio=" + folio + "]";
	}
}

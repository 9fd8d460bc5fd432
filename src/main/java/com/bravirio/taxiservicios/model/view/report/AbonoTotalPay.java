/*
 * Maps the database view ABONO_TOTAL_PAY to an @Immutable Hibernate entity whose rows hold a
 * folio, a customer name, the lote status, abono counts and money totals. The view delivers the
 * totals already summed; the class only carries them, and its setters do not change the stored
 * data.
 */
package com.bravirio.taxiservicios.model.view.report;

import com.bravirio.taxiservicios.model.enums.EstatusLote;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/** Read-only view: payment totals of every active lote, by manzana (id = lote id). */
@Entity
@Immutable
@Table(name = "ABONO_TOTAL_PAY")
public class AbonoTotalPay implements Serializable {

	private static final long serialVersionUID = -6609784207813397245L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "id_manzana")
	private String idManzana;

	@Column(name = "folio")
	private String folio;

	@Column(name = "cliente")
	private String cliente;

	/**
	 * Stored as the EstatusLote constant's name; a column value with no matching constant fails
	 * the load.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "estatus_lote", length = 40)
	private EstatusLote estatusLote;

	/**
	 * Long, so a count can be null and needs a check before it is unboxed.
	 */
	@Column(name = "num_abonos")
	private Long numAbonos;

	@Column(name = "num_abonos_pagados")
	private Long numAbonosPagados;

	/**
	 * No balance field exists, so the caller derives the remaining amount: a totalAPagar of 1500.0
	 * minus a totalPagado of 600.0 leaves 900.0. Because these are Double values, such results can
	 * carry binary rounding, so compare them with a tolerance.
	 */
	@Column(name = "total_a_pagar")
	private Double totalAPagar;

	@Column(name = "total_pagado")
	private Double totalPagado;

	public AbonoTotalPay() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdManzana() {
		return idManzana;
	}

	public void setIdManzana(String idManzana) {
		this.idManzana = idManzana;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public EstatusLote getEstatusLote() {
		return estatusLote;
	}

	public void setEstatusLote(EstatusLote estatusLote) {
		this.estatusLote = estatusLote;
	}

	public Long getNumAbonos() {
		return numAbonos;
	}

	public void setNumAbonos(Long numAbonos) {
		this.numAbonos = numAbonos;
	}

	public Long getNumAbonosPagados() {
		return numAbonosPagados;
	}

	public void setNumAbonosPagados(Long numAbonosPagados) {
		this.numAbonosPagados = numAbonosPagados;
	}

	public Double getTotalAPagar() {
		return totalAPagar;
	}

	public void setTotalAPagar(Double totalAPagar) {
		this.totalAPagar = totalAPagar;
	}

	public Double getTotalPagado() {
		return totalPagado;
	}

	public void setTotalPagado(Double totalPagado) {
		this.totalPagado = totalPagado;
	}

	@Override
	public String toString() {
		return "AbonoTotalPay [id=" + id + ", folio=" + folio + ", totalPagado=" + totalPagado + "]";
	}
}

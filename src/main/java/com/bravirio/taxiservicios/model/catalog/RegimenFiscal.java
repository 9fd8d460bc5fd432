/*
 * Maps a row of the REGIMEN_FISCAL table that holds a tax regime code and its name, keyed by a
 * caller-assigned 36-character id.
 */
package com.bravirio.taxiservicios.model.catalog;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** SAT catalogue: tax regime. */
@Entity
@Table(name = "REGIMEN_FISCAL")
public class RegimenFiscal implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "regimen_fiscal")
	private String regimenFiscal;

	@Column(name = "nombre")
	private String nombre;

	public RegimenFiscal() {
	}

	/**
	 * Sets only the key. regimenFiscal and nombre stay null, so the instance carries no code or
	 * name until they are loaded or set.
	 */
	public RegimenFiscal(String id) {
		this.id = id;
	}

	public RegimenFiscal(String id, String regimenFiscal, String nombre) {
		this.id = id;
		this.regimenFiscal = regimenFiscal;
		this.nombre = nombre;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRegimenFiscal() {
		return regimenFiscal;
	}

	public void setRegimenFiscal(String regimenFiscal) {
		this.regimenFiscal = regimenFiscal;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	@Override
	public String toString() {
		// Prints id and the regime code; nombre is left out.
		return "RegimenFiscal [id=" + id + ", regimenFiscal=" + regimenFiscal + "]";
	}
}

/*
 * Maps one row of the CLAVE_UNIDAD table to a JPA entity that holds a unit key code and its name.
 * Other entities reach it through a many-to-one join column.
 */
package com.bravirio.taxiservicios.model.catalog;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** SAT catalogue: unit key. */
@Entity
@Table(name = "CLAVE_UNIDAD")
public class ClaveUnidad implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the caller must assign the 36-character id before persisting;
	 * the three-argument constructor sets it together with both values.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "clave_unidad")
	private String claveUnidad;

	@Column(name = "nombre")
	private String nombre;

	public ClaveUnidad() {
	}

	public ClaveUnidad(String id, String claveUnidad, String nombre) {
		this.id = id;
		this.claveUnidad = claveUnidad;
		this.nombre = nombre;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClaveUnidad() {
		return claveUnidad;
	}

	public void setClaveUnidad(String claveUnidad) {
		this.claveUnidad = claveUnidad;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	@Override
	public String toString() {
		// Prints only id and claveUnidad; nombre is left out.
		return "ClaveUnidad [id=" + id + ", claveUnidad=" + claveUnidad + "]";
	}
}

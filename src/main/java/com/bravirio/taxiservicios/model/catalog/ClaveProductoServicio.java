/*
 * Maps rows of CLAVE_PRODUCTO_SERVICIO to a plain JPA entity of three text columns (an id, a code
 * and a description) with no relations or audit fields.
 */
package com.bravirio.taxiservicios.model.catalog;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** SAT catalogue: product/service key. */
@Entity
@Table(name = "CLAVE_PRODUCTO_SERVICIO")
public class ClaveProductoServicio implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key of up to 36 characters supplied by the caller; codigo is a separate column, and the
	 * mapping does not make it unique.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "codigo")
	private String codigo;

	@Column(name = "descripcion")
	private String descripcion;

	public ClaveProductoServicio() {
	}

	public ClaveProductoServicio(String id, String codigo, String descripcion) {
		this.id = id;
		this.codigo = codigo;
		this.descripcion = descripcion;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public String toString() {
		// Leaves descripcion out of the printed text.
		return "ClaveProductoServicio [id=" + id + ", codigo=" + codigo + "]";
	}
}

/*
 * Reads abonos_view as an immutable entity that exposes an id, the linked Predio, a free-text tipo
 * and a folio. Hibernate never writes back changes made through the setters.
 */
package com.bravirio.taxiservicios.model.predio;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/** Read-only view: one row per issued receipt folio, with its project and kind. */
@Entity
@Immutable
@Table(name = "abonos_view")
public class AbonosView implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * The column is id_proyecto, and the target is Predio, which maps the proyecto table. The tipo
	 * field below is a plain String, so its values are not checked against any enum.
	 */
	@ManyToOne
	@JoinColumn(name = "id_proyecto")
	private Predio predio;

	@Column(name = "tipo")
	private String tipo;

	@Column(name = "folio")
	private String folio;

	public AbonosView() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Predio getPredio() {
		return predio;
	}

	public void setPredio(Predio predio) {
		this.predio = predio;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}
}

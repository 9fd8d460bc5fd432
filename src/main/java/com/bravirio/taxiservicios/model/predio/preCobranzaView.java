/*
 * Maps the database view pre_cobranza_view as a read-only entity, with a due date, a payment
 * status and a Location per id. @Immutable makes Hibernate ignore changes to these rows. Calling
 * the setters changes only the loaded object, never the view.
 */
package com.bravirio.taxiservicios.model.predio;

import com.bravirio.taxiservicios.model.catalog.Location;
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

import org.hibernate.annotations.Immutable;

/** Read-only view: unpaid active instalments with due date and branch. */
@Entity
@Immutable
@Table(name = "pre_cobranza_view")
public class preCobranzaView implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * TemporalType.DATE keeps only the calendar date and drops any time part.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "fecha_a_pagar")
	private Date fechaAPagar;

	/**
	 * The value is read back from the stored constant name, so a value that is not among the
	 * GenericEnumType constants makes loading the row fail.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "pago_estatus", length = 40)
	private GenericEnumType pagoEstatus;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	public preCobranzaView() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getFechaAPagar() {
		return fechaAPagar;
	}

	public void setFechaAPagar(Date fechaAPagar) {
		this.fechaAPagar = fechaAPagar;
	}

	public GenericEnumType getPagoEstatus() {
		return pagoEstatus;
	}

	public void setPagoEstatus(GenericEnumType pagoEstatus) {
		this.pagoEstatus = pagoEstatus;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}

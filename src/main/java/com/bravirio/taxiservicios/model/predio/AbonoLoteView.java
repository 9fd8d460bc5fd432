/*
 * Reads abono_lote_view rows as a read-only entity. Each row gives a lot, its tipoAbono and
 * payment status, the due day, the last update time, the multiple-payment link and the folio.
 * Because of Hibernate's @Immutable, changes made through the setters are never flushed to the
 * database; they only alter the loaded object.
 */
package com.bravirio.taxiservicios.model.predio;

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

import org.hibernate.annotations.Immutable;

/** Read-only view: active lot instalments (ABONO...) plus their sub-payments (SUBABONO). */
@Entity
@Immutable
@Table(name = "abono_lote_view")
public class AbonoLoteView implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Entity identity depends on this column being unique across the view. Rows that share an id
	 * would come back as a single instance within one persistence context.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@ManyToOne
	@JoinColumn(name = "id_lote")
	private Lote lote;

	/**
	 * Both enums are read by constant name, so a value in the view that matches no constant makes
	 * loading that row fail.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "tipo_abono", length = 40)
	private TipoAbono tipoAbono;

	@Enumerated(EnumType.STRING)
	@Column(name = "pago_estatus", length = 40)
	private GenericEnumType pagoEstatus;

	@Temporal(TemporalType.DATE)
	@Column(name = "fecha_a_pagar")
	private Date fechaAPagar;

	/**
	 * Mapped as TIMESTAMP, while fechaAPagar is DATE, so only this column keeps the time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	@ManyToOne
	@JoinColumn(name = "abono_multiple_id")
	private HitorialAbonoMultiple abonoMultiple;

	@Column(name = "folio")
	private String folio;

	public AbonoLoteView() {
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

	public TipoAbono getTipoAbono() {
		return tipoAbono;
	}

	public void setTipoAbono(TipoAbono tipoAbono) {
		this.tipoAbono = tipoAbono;
	}

	public GenericEnumType getPagoEstatus() {
		return pagoEstatus;
	}

	public void setPagoEstatus(GenericEnumType pagoEstatus) {
		this.pagoEstatus = pagoEstatus;
	}

	public Date getFechaAPagar() {
		return fechaAPagar;
	}

	public void setFechaAPagar(Date fechaAPagar) {
		this.fechaAPagar = fechaAPagar;
	}

	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(Date lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	public HitorialAbonoMultiple getAbonoMultiple() {
		return abonoMultiple;
	}

	public void setAbonoMultiple(HitorialAbonoMultiple abonoMultiple) {
		this.abonoMultiple = abonoMultiple;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}
}

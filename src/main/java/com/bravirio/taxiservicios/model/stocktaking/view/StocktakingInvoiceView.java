/*
 * Maps each row of stocktaking_invoice_view onto a read-only JPA entity, one field per view
 * column, with id as the key. Hibernate fills the fields from the view on load and, because of
 * @Immutable, does not write changes back, so the setters only alter the in-memory copy. The
 * provider name and the economic number arrive already joined by the view, so reading them needs
 * no further lookup of related entities.
 */
package com.bravirio.taxiservicios.model.stocktaking.view;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Immutable;

/** Read-only view: one row per invoice, with its provider's name and its taxi's economic number (db/views-stocktaking.sql). */
@Entity
@Immutable
@Table(name = "stocktaking_invoice_view")
public class StocktakingInvoiceView implements Serializable {

	private static final long serialVersionUID = -2867019358012257343L;

	/**
	 * Within one session rows are told apart by this id, so it must be distinct per invoice row in
	 * the view.
	 */
	@Id
	@Column(name = "id")
	private String id;

	@Column(name = "folio")
	private String folio;

	/**
	 * TemporalType.DATE keeps only the calendar day, so any time part in buy_date is dropped on
	 * load; createdOn below is a TIMESTAMP and keeps the time.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "buy_date")
	private Date buyDate;

	/**
	 * providerId is a plain string column and not a relation, so loading a row does not load a
	 * provider entity; the name is already in provider.
	 */
	@Column(name = "provider_id")
	private String providerId;

	@Column(name = "provider")
	private String provider;

	@Column(name = "economic_number")
	private String economicNumber;

	/**
	 * Float holds about seven significant digits, so large amounts lose cents: 1234567.89 in the
	 * column reads back as 1234567.875. The same holds for iva and total.
	 */
	@Column(name = "subtotal")
	private Float subtotal;

	@Column(name = "iva")
	private Float iva;

	@Column(name = "total")
	private Float total;

	@Column(name = "status_type")
	private String statusType;

	@Column(name = "authorize")
	private String authorize;

	@Column(name = "comment")
	private String comment;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@Column(name = "location")
	private String location;

	/**
	 * No-argument constructor required by JPA to create the object before filling it from a row.
	 */
	public StocktakingInvoiceView() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public Date getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(Date buyDate) {
		this.buyDate = buyDate;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getEconomicNumber() {
		return economicNumber;
	}

	public void setEconomicNumber(String economicNumber) {
		this.economicNumber = economicNumber;
	}

	public Float getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(Float subtotal) {
		this.subtotal = subtotal;
	}

	public Float getIva() {
		return iva;
	}

	public void setIva(Float iva) {
		this.iva = iva;
	}

	public Float getTotal() {
		return total;
	}

	public void setTotal(Float total) {
		this.total = total;
	}

	public String getStatusType() {
		return statusType;
	}

	public void setStatusType(String statusType) {
		this.statusType = statusType;
	}

	public String getAuthorize() {
		return authorize;
	}

	public void setAuthorize(String authorize) {
		this.authorize = authorize;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String toString() {
		// Prints only the id, e.g. "StocktakingInvoiceView [id=abc]".
		return "StocktakingInvoiceView [id=" + id + "]";
	}
}

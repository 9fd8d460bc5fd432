/*
 * Hibernate entity over kardex_in_stocktaking_view that exposes flat columns for stock entries:
 * invoice, provider, product, quantity, prices, taxi and location, all as plain values rather than
 * associations. @Immutable makes Hibernate skip updates to loaded instances, so the setters change
 * only the object in memory.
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

/** Read-only view: stock entries, one row per invoice product line (db/views-stocktaking.sql). */
@Entity
@Immutable
@Table(name = "kardex_in_stocktaking_view")
public class KardexInStocktakingView implements Serializable {

	private static final long serialVersionUID = 6520473815129946310L;

	/**
	 * Each view row must yield a distinct id. Rows that share an id are returned as the same
	 * instance within one persistence context.
	 */
	@Id
	@Column(name = "id")
	private String id;

	@Column(name = "invoice_id")
	private String invoiceId;

	@Column(name = "folio")
	private String folio;

	/**
	 * Mapped as TIMESTAMP and so keeps the time of day, while buyDate below is DATE and keeps only
	 * the calendar day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "fecha")
	private Date fecha;

	@Temporal(TemporalType.DATE)
	@Column(name = "buy_date")
	private Date buyDate;

	/**
	 * Provider id and name arrive as separate strings; nothing here joins to a provider entity.
	 */
	@Column(name = "provider_id")
	private String providerId;

	@Column(name = "provider")
	private String provider;

	@Column(name = "product_id")
	private String productId;

	@Column(name = "product")
	private String product;

	@Column(name = "code")
	private String code;

	@Column(name = "quantity")
	private Integer quantity;

	/**
	 * Mapped as Integer, whereas priceMenudeo is Double, so the two prices come back as different
	 * Java types.
	 */
	@Column(name = "price")
	private Integer price;

	@Column(name = "price_menudeo")
	private Double priceMenudeo;

	/**
	 * Taxi id and economic number are plain strings.
	 */
	@Column(name = "taxi_id")
	private String taxiId;

	@Column(name = "economic_number")
	private String economicNumber;

	/**
	 * A plain string column, not a Location association.
	 */
	@Column(name = "location")
	private String location;

	public KardexInStocktakingView() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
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

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public Double getPriceMenudeo() {
		return priceMenudeo;
	}

	public void setPriceMenudeo(Double priceMenudeo) {
		this.priceMenudeo = priceMenudeo;
	}

	public String getTaxiId() {
		return taxiId;
	}

	public void setTaxiId(String taxiId) {
		this.taxiId = taxiId;
	}

	public String getEconomicNumber() {
		return economicNumber;
	}

	public void setEconomicNumber(String economicNumber) {
		this.economicNumber = economicNumber;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String toString() {
		// Prints only the id.
		return "KardexInStocktakingView [id=" + id + "]";
	}
}

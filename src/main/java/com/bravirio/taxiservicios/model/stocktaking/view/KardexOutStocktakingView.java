/*
 * Hibernate entity over kardex_out_stocktaking_view that exposes flat columns for stock exits:
 * service order, status, pay date, location, taxi, product, brand, quantity, price, total and the
 * cobrado and financiado marks. @Immutable makes Hibernate ignore changes to loaded instances, so
 * the setters affect only memory.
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

/** Read-only view: stock exits, one row per product line of a service order that took stock (db/views-stocktaking.sql). */
@Entity
@Immutable
@Table(name = "kardex_out_stocktaking_view")
public class KardexOutStocktakingView implements Serializable {

	private static final long serialVersionUID = -4193382650917782125L;

	/**
	 * Must be unique per view row; rows that share an id are returned as the same instance within
	 * one persistence context.
	 */
	@Id
	@Column(name = "id")
	private String id;

	/**
	 * serviceOrderId and ordenServicio are two separate string columns.
	 */
	@Column(name = "service_order_id")
	private String serviceOrderId;

	@Column(name = "orden_servicio")
	private String ordenServicio;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "fecha")
	private Date fecha;

	/**
	 * A plain string, not an enum.
	 */
	@Column(name = "estatus")
	private String estatus;

	/**
	 * TIMESTAMP, like fecha, so both keep the time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "pay_date")
	private Date payDate;

	@Column(name = "location")
	private String location;

	@Column(name = "taxi_id")
	private String taxiId;

	@Column(name = "economic_number")
	private String economicNumber;

	@Column(name = "product_id")
	private String productId;

	@Column(name = "product")
	private String product;

	@Column(name = "code")
	private String code;

	/**
	 * Only the brand id is exposed, with no name and no association.
	 */
	@Column(name = "brand_id")
	private String brandId;

	@Column(name = "quantity")
	private Integer quantity;

	/**
	 * Float here, as in ServiceOrderHasProduct's price and total, while the entry view maps its
	 * price as Integer.
	 */
	@Column(name = "price")
	private Float price;

	@Column(name = "total")
	private Float total;

	/**
	 * Strings here, whereas ServiceOrderHasProduct maps columns of the same names as the BasicType
	 * enum stored by constant name. Filters on these fields should therefore compare against the
	 * constant names, for example BasicType.X.name().
	 */
	@Column(name = "cobrado")
	private String cobrado;

	@Column(name = "financiado")
	private String financiado;

	public KardexOutStocktakingView() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServiceOrderId() {
		return serviceOrderId;
	}

	public void setServiceOrderId(String serviceOrderId) {
		this.serviceOrderId = serviceOrderId;
	}

	public String getOrdenServicio() {
		return ordenServicio;
	}

	public void setOrdenServicio(String ordenServicio) {
		this.ordenServicio = ordenServicio;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public String getEstatus() {
		return estatus;
	}

	public void setEstatus(String estatus) {
		this.estatus = estatus;
	}

	public Date getPayDate() {
		return payDate;
	}

	public void setPayDate(Date payDate) {
		this.payDate = payDate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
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

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public Float getTotal() {
		return total;
	}

	public void setTotal(Float total) {
		this.total = total;
	}

	public String getCobrado() {
		return cobrado;
	}

	public void setCobrado(String cobrado) {
		this.cobrado = cobrado;
	}

	public String getFinanciado() {
		return financiado;
	}

	public void setFinanciado(String financiado) {
		this.financiado = financiado;
	}

	@Override
	public String toString() {
		// Prints only the id.
		return "KardexOutStocktakingView [id=" + id + "]";
	}
}

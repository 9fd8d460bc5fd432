/*
 * Maps each row of the kardex_view database view onto a JPA entity that Hibernate loads but,
 * because of @Immutable, never writes back. Each field matches one view column through @Column,
 * and id is the key the persistence context uses to tell rows apart. The getters and setters only
 * read and replace fields with no checks, so a setter changes the loaded object in memory and the
 * change never reaches the database.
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

/** Read-only view: stock entries (invoices) and exits (service orders) of each taxi (db/views-stocktaking.sql). */
@Entity
@Immutable
@Table(name = "kardex_view")
public class KardexView implements Serializable {

	private static final long serialVersionUID = 1841163927403586612L;

	/**
	 * The view must give each row its own id: within one session Hibernate keys loaded entities by
	 * id, so two rows sharing an id would come back as one instance.
	 */
	@Id
	@Column(name = "id")
	private String id;

	@Column(name = "economic_number")
	private String economicNumber;

	@Column(name = "taxi_id")
	private String taxiId;

	/**
	 * TIMESTAMP keeps the time of day as well as the date, so rows from the same day can still be
	 * ordered by createdOn.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@Column(name = "movement")
	private String movement;

	@Column(name = "document")
	private String document;

	@Column(name = "product_id")
	private String productId;

	@Column(name = "product")
	private String product;

	@Column(name = "code")
	private String code;

	/**
	 * Wrapper types rather than primitives let a NULL column load as null instead of failing when
	 * Hibernate sets the field.
	 */
	@Column(name = "quantity")
	private Integer quantity;

	@Column(name = "price")
	private Double price;

	@Column(name = "total")
	private Double total;

	@Column(name = "location")
	private String location;

	/**
	 * JPA needs a no-argument constructor to create instances before it fills the fields from a
	 * row.
	 */
	public KardexView() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEconomicNumber() {
		return economicNumber;
	}

	public void setEconomicNumber(String economicNumber) {
		this.economicNumber = economicNumber;
	}

	public String getTaxiId() {
		return taxiId;
	}

	public void setTaxiId(String taxiId) {
		this.taxiId = taxiId;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public String getMovement() {
		return movement;
	}

	public void setMovement(String movement) {
		this.movement = movement;
	}

	public String getDocument() {
		return document;
	}

	public void setDocument(String document) {
		this.document = document;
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

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String toString() {
		// Only the id is printed, e.g. "KardexView [id=abc]", so log lines stay short whatever the
		// row holds.
		return "KardexView [id=" + id + "]";
	}
}

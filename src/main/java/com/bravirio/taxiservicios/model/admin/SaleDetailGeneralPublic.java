/*
 * JPA entity for one product line of a general-public sale: it points to its parent sale and to a
 * product, and stores description, quantity, unit price and line total. The link runs only from
 * line to sale, so the lines of a sale are found by querying on saleGeneralPublic.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** Line (product) of a SaleGeneralPublic. */
@Entity
@Table(name = "SALE_DETAIL_GENERAL_PUBLIC")
public class SaleDetailGeneralPublic implements Serializable {

	private static final long serialVersionUID = -8157969113048455554L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Owns the sale_general_public_id foreign key; SaleGeneralPublic holds no collection of lines,
	 * so setting this field is the only way to attach a line to its sale.
	 */
	@ManyToOne
	@JoinColumn(name = "sale_general_public_id")
	private SaleGeneralPublic saleGeneralPublic;

	@ManyToOne
	@JoinColumn(name = "product_id")
	private Product product;

	@Column(name = "description")
	private String description;

	@Column(name = "quantity")
	private Integer quantity;

	/**
	 * total is stored as given and is not computed from quantity and price; for 3 units at 25.50
	 * the caller must set 76.50 itself.
	 */
	@Column(name = "price")
	private BigDecimal price;

	@Column(name = "total")
	private BigDecimal total;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	/**
	 * Only the no-argument constructor exists, so every column, id included, is filled through
	 * setters before persisting.
	 */
	public SaleDetailGeneralPublic() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SaleGeneralPublic getSaleGeneralPublic() {
		return saleGeneralPublic;
	}

	public void setSaleGeneralPublic(SaleGeneralPublic saleGeneralPublic) {
		this.saleGeneralPublic = saleGeneralPublic;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	/**
	 * Shows id, quantity and total only, leaving the product and sale references out of log
	 * output.
	 */
	@Override
	public String toString() {
		return "SaleDetailGeneralPublic [id=" + id + ", quantity=" + quantity + ", total=" + total + "]";
	}
}

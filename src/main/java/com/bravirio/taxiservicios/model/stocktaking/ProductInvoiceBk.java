/*
 * Maps a PRODUCT_INVOICE_BK row that pairs an Invoice and a Product with a Double amount, an
 * Integer quantity, an Integer utility and creation audit fields. The four-argument constructor
 * fills id, product, amount and quantity. The eight-argument constructor delegates to it and then
 * adds invoice, creator, creation time and utility. The class keeps no last-update fields.
 */
package com.bravirio.taxiservicios.model.stocktaking;

import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** Backup of a product's amount / quantity / utility taken before an invoice changed them. */
@Entity
@Table(name = "PRODUCT_INVOICE_BK")
public class ProductInvoiceBk implements Serializable {

	private static final long serialVersionUID = 7361840913245508271L;

	/**
	 * String key of up to 36 characters supplied by the caller; each snapshot row needs its own id
	 * even for the same invoice and product.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@ManyToOne
	@JoinColumn(name = "invoice_id")
	private Invoice invoice;

	@ManyToOne
	@JoinColumn(name = "product_id")
	private Product product;

	/**
	 * amount is a Double but utility an Integer, so a value with a fractional part must be
	 * converted before it goes into utility.
	 */
	@Column(name = "amount")
	private Double amount;

	@Column(name = "quantity")
	private Integer quantity;

	@Column(name = "utility")
	private Integer utility;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	public ProductInvoiceBk() {
	}

	/**
	 * Leaves invoice, utility, createdBy and createdOn null, so a row built only this way is not
	 * tied to any invoice.
	 */
	public ProductInvoiceBk(String id, Product product, Double amount, Integer quantity) {
		this.id = id;
		this.product = product;
		this.amount = amount;
		this.quantity = quantity;
	}

	/**
	 * Delegating first fills the four shared fields, and the extra ones are set afterwards.
	 * utility comes last in the parameter list although it sits beside amount and quantity in the
	 * fields, and both it and quantity are Integer, so swapping them still compiles.
	 */
	public ProductInvoiceBk(String id, Invoice invoice, Product product, Double amount, Integer quantity,
			User createdBy, Date createdOn, Integer utility) {
		this(id, product, amount, quantity);
		this.invoice = invoice;
		this.createdBy = createdBy;
		this.createdOn = createdOn;
		this.utility = utility;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Integer getUtility() {
		return utility;
	}

	public void setUtility(Integer utility) {
		this.utility = utility;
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
	 * Omits utility and the associations; only id, amount and quantity are printed.
	 */
	@Override
	public String toString() {
		return "ProductInvoiceBk [id=" + id + ", amount=" + amount + ", quantity=" + quantity + "]";
	}
}

/*
 * Maps an INVOICE_HAS_PRODUCT row keyed by the embedded pair of invoice_id and product_id. The row
 * holds a quantity, a Double price_menudeo, an Integer price, and creator/updater links. The
 * invoice and product associations reuse the key columns but are marked neither insertable nor
 * updatable. The stored foreign keys therefore come only from the InvoiceHasProductId. Each of the
 * two argument constructors fills one price field and leaves the other null.
 */
package com.bravirio.taxiservicios.model.stocktaking;

import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A product line of an invoice; the key columns are written through the id. priceMenudeo is the new sale price
 * (it goes to Product.amount) and price the purchase price (it goes to Product.utility).
 */
@Entity
@Table(name = "INVOICE_HAS_PRODUCT")
public class InvoiceHasProduct implements Serializable {

	private static final long serialVersionUID = -4307525936630190876L;

	/**
	 * The embedded key must be set, with both parts, before persisting. A line is identified by
	 * its invoice-product pair, so one invoice can hold a given product only once.
	 */
	@EmbeddedId
	private InvoiceHasProductId id;

	/**
	 * Because insertable and updatable are false, assigning invoice or product changes only the
	 * in-memory object. For example, calling setInvoice(b) on a line whose id holds invoice a
	 * still stores invoice a.
	 */
	@ManyToOne
	@JoinColumn(name = "invoice_id", insertable = false, updatable = false)
	private Invoice invoice;

	@ManyToOne
	@JoinColumn(name = "product_id", insertable = false, updatable = false)
	private Product product;

	@Column(name = "quantity")
	private Integer quantity;

	/**
	 * priceMenudeo holds a Double while price holds an Integer, so price keeps whole units only
	 * and a value such as 12.50 must be converted before it fits.
	 */
	@Column(name = "price_menudeo")
	private Double priceMenudeo;

	@Column(name = "price")
	private Integer price;

	/**
	 * createdBy and lastUpdatedBy are ordinary writable foreign keys, unlike the two read-only key
	 * associations above.
	 */
	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	public InvoiceHasProduct() {
	}

	/**
	 * Sets priceMenudeo and createdBy; price, invoice and lastUpdatedBy stay null, and product is
	 * kept only in memory because its column is read-only.
	 */
	public InvoiceHasProduct(InvoiceHasProductId id, Product product, Double priceMenudeo, Integer quantity,
			User createdBy) {
		this.id = id;
		this.product = product;
		this.priceMenudeo = priceMenudeo;
		this.quantity = quantity;
		this.createdBy = createdBy;
	}

	/**
	 * Sets the Integer price but not priceMenudeo or createdBy, so a line built this way has no
	 * creator recorded.
	 */
	public InvoiceHasProduct(InvoiceHasProductId id, Product product, Integer price, Integer quantity) {
		this.id = id;
		this.product = product;
		this.price = price;
		this.quantity = quantity;
	}

	public InvoiceHasProductId getId() {
		return id;
	}

	public void setId(InvoiceHasProductId id) {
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

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Double getPriceMenudeo() {
		return priceMenudeo;
	}

	public void setPriceMenudeo(Double priceMenudeo) {
		this.priceMenudeo = priceMenudeo;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}

	public User getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(User lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	@Override
	public String toString() {
		// Prints the composite id through its own toString plus the quantity.
		return "InvoiceHasProduct [id=" + id + ", quantity=" + quantity + "]";
	}
}

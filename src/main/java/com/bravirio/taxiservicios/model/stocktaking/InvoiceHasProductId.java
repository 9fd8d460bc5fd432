/*
 * Embedded two-string key of InvoiceHasProduct, compared by value. JPA and hash-based collections
 * treat two instances with equal invoiceId and productId as the same key. equals and hashCode read
 * the same two fields, so equal keys always give equal hashes. Null parts compare equal to null
 * parts.
 */
package com.bravirio.taxiservicios.model.stocktaking;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/** Composite id of InvoiceHasProduct: (invoice_id, product_id). */
@Embeddable
public class InvoiceHasProductId implements Serializable {

	private static final long serialVersionUID = 2385021766813270925L;

	@Column(name = "invoice_id", length = 36)
	private String invoiceId;

	@Column(name = "product_id", length = 36)
	private String productId;

	public InvoiceHasProductId() {
	}

	public InvoiceHasProductId(String invoiceId, String productId) {
		this.invoiceId = invoiceId;
		this.productId = productId;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also returns false for null, so equals(null) is false without a separate
		// check.
		if (!(o instanceof InvoiceHasProductId)) {
			return false;
		}
		InvoiceHasProductId other = (InvoiceHasProductId) o;
		// Objects.equals treats two null ids as equal; a key with both parts null equals any other
		// such key.
		return Objects.equals(invoiceId, other.invoiceId) && Objects.equals(productId, other.productId);
	}

	@Override
	public int hashCode() {
		// The hash is built from the current field values, so changing invoiceId or productId
		// after adding the key to a HashSet or HashMap leaves it stranded under its old hash.
		return Objects.hash(invoiceId, productId);
	}

	@Override
	public String toString() {
		return "InvoiceHasProductId [invoiceId=" + invoiceId + ", productId=" + productId + "]";
	}
}

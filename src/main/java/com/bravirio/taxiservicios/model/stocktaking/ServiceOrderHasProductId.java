/*
 * Composite key of ServiceOrderHasProduct, made of two string columns of up to 36 characters each.
 * Equality and hashing use only those two strings. Six transient fields ride along with the key
 * without being stored or affecting identity.
 */
package com.bravirio.taxiservicios.model.stocktaking;

import com.bravirio.taxiservicios.model.admin.Expense;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.view.report.PaymentClient;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

/**
 * Composite id of ServiceOrderHasProduct: (service_order_id, product_id). The @Transient members only carry
 * payment / financing values from the UI to the updates; they are no part of the key.
 */
@Embeddable
public class ServiceOrderHasProductId implements Serializable {

	private static final long serialVersionUID = -1650386339532093164L;

	@Column(name = "service_order_id", length = 36)
	private String serviceOrderId;

	@Column(name = "product_id", length = 36)
	private String productId;

	/**
	 * Not persisted and left out of equals and hashCode. Two ids for the same order and product
	 * with different payDate or paymentClient values compare equal, so one replaces the other in a
	 * HashSet or persistence context.
	 */
	@Transient
	private PaymentClient paymentClient;

	@Transient
	private User payCreatedBy;

	@Transient
	private Date payDate;

	@Transient
	private User financeCreatedBy;

	@Transient
	private Date financeDate;

	@Transient
	private Expense expense;

	public ServiceOrderHasProductId() {
	}

	/**
	 * Sets only the key parts; every transient field starts null.
	 */
	public ServiceOrderHasProductId(String serviceOrderId, String productId) {
		this.serviceOrderId = serviceOrderId;
		this.productId = productId;
	}

	public String getServiceOrderId() {
		return serviceOrderId;
	}

	public void setServiceOrderId(String serviceOrderId) {
		this.serviceOrderId = serviceOrderId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public PaymentClient getPaymentClient() {
		return paymentClient;
	}

	public void setPaymentClient(PaymentClient paymentClient) {
		this.paymentClient = paymentClient;
	}

	public User getPayCreatedBy() {
		return payCreatedBy;
	}

	public void setPayCreatedBy(User payCreatedBy) {
		this.payCreatedBy = payCreatedBy;
	}

	public Date getPayDate() {
		return payDate;
	}

	public void setPayDate(Date payDate) {
		this.payDate = payDate;
	}

	public User getFinanceCreatedBy() {
		return financeCreatedBy;
	}

	public void setFinanceCreatedBy(User financeCreatedBy) {
		this.financeCreatedBy = financeCreatedBy;
	}

	public Date getFinanceDate() {
		return financeDate;
	}

	public void setFinanceDate(Date financeDate) {
		this.financeDate = financeDate;
	}

	public Expense getExpense() {
		return expense;
	}

	public void setExpense(Expense expense) {
		this.expense = expense;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Also covers null, because instanceof is false for null, and it accepts subclass
		// instances.
		if (!(o instanceof ServiceOrderHasProductId)) {
			return false;
		}
		ServiceOrderHasProductId other = (ServiceOrderHasProductId) o;
		// Objects.equals treats two null parts as equal, so two freshly built ids with both parts
		// unset are equal.
		return Objects.equals(serviceOrderId, other.serviceOrderId) && Objects.equals(productId, other.productId);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, which keeps the two methods consistent.
		// Changing a key part after the id is inside a hashed collection leaves it in the wrong
		// bucket.
		return Objects.hash(serviceOrderId, productId);
	}

	@Override
	public String toString() {
		return "ServiceOrderHasProductId [serviceOrderId=" + serviceOrderId + ", productId=" + productId + "]";
	}
}

/*
 * Maps one row of SERVICE_ORDER_HAS_PRODUCT as a JPA entity whose key is the pair of strings held
 * in ServiceOrderHasProductId. The serviceOrder and product associations read the same key columns
 * but never write them, so the id alone decides which order and product a row belongs to. Besides
 * quantity, price and total, the row records a payment mark and a financing mark, each with its
 * own date, user and PaymentClient link, plus an optional Expense and last-update audit fields.
 * The overloaded setPrice and setMayoreo accept Double and Integer values and narrow them to
 * Float.
 */
package com.bravirio.taxiservicios.model.stocktaking;

import com.bravirio.taxiservicios.model.admin.Expense;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.view.report.PaymentClient;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** A product line of a service order; the key columns are written through the id. */
@Entity
@Table(name = "SERVICE_ORDER_HAS_PRODUCT")
public class ServiceOrderHasProduct implements Serializable {

	private static final long serialVersionUID = 8052517793127346712L;

	/**
	 * Only this id writes service_order_id and product_id. Setting serviceOrder or product without
	 * a matching id changes nothing in the row, because both of those joins are insertable = false
	 * and updatable = false.
	 */
	@EmbeddedId
	private ServiceOrderHasProductId id;

	/**
	 * Reads service_order_id, the same column as id.serviceOrderId, so the two must name the same
	 * order to stay consistent.
	 */
	@ManyToOne
	@JoinColumn(name = "service_order_id", insertable = false, updatable = false)
	private ServiceOrder serviceOrder;

	@ManyToOne
	@JoinColumn(name = "product_id", insertable = false, updatable = false)
	private Product product;

	@Column(name = "quantity")
	private Integer quantity;

	@Column(name = "price")
	private Float price;

	/**
	 * Stored exactly as given; nothing in this class derives it from quantity and price. A caller
	 * that wants 3 × 12.5 must set 37.5 itself.
	 */
	@Column(name = "total")
	private Float total;

	@Column(name = "mayoreo")
	private Float mayoreo;

	/**
	 * Stored as the BasicType constant name in at most 40 characters, so renaming a constant
	 * leaves existing rows unreadable as that enum.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "cobrado", length = 40)
	private BasicType cobrado;

	@Enumerated(EnumType.STRING)
	@Column(name = "financiado", length = 40)
	private BasicType financiado;

	/**
	 * ServiceOrderHasProductId carries transient fields with these same names, but no code in this
	 * class copies values between the id and these columns.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "pay_date")
	private Date payDate;

	@ManyToOne
	@JoinColumn(name = "pay_created_by")
	private User payCreatedBy;

	@ManyToOne
	@JoinColumn(name = "payment_client_id")
	private PaymentClient paymentClient;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "finance_date")
	private Date financeDate;

	@ManyToOne
	@JoinColumn(name = "finance_created_by")
	private User financeCreatedBy;

	@ManyToOne
	@JoinColumn(name = "payment_client_finance_id")
	private PaymentClient paymentClientFinance;

	@ManyToOne
	@JoinColumn(name = "expense_id")
	private Expense expense;

	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public ServiceOrderHasProduct() {
	}

	/**
	 * Leaves serviceOrder null. The product argument is held in memory only; the stored product_id
	 * comes from id. For example, a Product "A" passed with an id whose productId is "B" persists
	 * "B".
	 */
	public ServiceOrderHasProduct(ServiceOrderHasProductId id, Product product, Integer quantity, Float price,
			Float total) {
		this.id = id;
		this.product = product;
		this.quantity = quantity;
		this.price = price;
		this.total = total;
	}

	public ServiceOrderHasProductId getId() {
		return id;
	}

	public void setId(ServiceOrderHasProductId id) {
		this.id = id;
	}

	public ServiceOrder getServiceOrder() {
		return serviceOrder;
	}

	public void setServiceOrder(ServiceOrder serviceOrder) {
		this.serviceOrder = serviceOrder;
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

	public Float getMayoreo() {
		return mayoreo;
	}

	public void setMayoreo(Float mayoreo) {
		this.mayoreo = mayoreo;
	}

	public BasicType getCobrado() {
		return cobrado;
	}

	public void setCobrado(BasicType cobrado) {
		this.cobrado = cobrado;
	}

	public BasicType getFinanciado() {
		return financiado;
	}

	public void setFinanciado(BasicType financiado) {
		this.financiado = financiado;
	}

	public Date getPayDate() {
		return payDate;
	}

	public void setPayDate(Date payDate) {
		this.payDate = payDate;
	}

	public User getPayCreatedBy() {
		return payCreatedBy;
	}

	public void setPayCreatedBy(User payCreatedBy) {
		this.payCreatedBy = payCreatedBy;
	}

	public PaymentClient getPaymentClient() {
		return paymentClient;
	}

	public void setPaymentClient(PaymentClient paymentClient) {
		this.paymentClient = paymentClient;
	}

	public Date getFinanceDate() {
		return financeDate;
	}

	public void setFinanceDate(Date financeDate) {
		this.financeDate = financeDate;
	}

	public User getFinanceCreatedBy() {
		return financeCreatedBy;
	}

	public void setFinanceCreatedBy(User financeCreatedBy) {
		this.financeCreatedBy = financeCreatedBy;
	}

	public PaymentClient getPaymentClientFinance() {
		return paymentClientFinance;
	}

	public void setPaymentClientFinance(PaymentClient paymentClientFinance) {
		this.paymentClientFinance = paymentClientFinance;
	}

	public Expense getExpense() {
		return expense;
	}

	public void setExpense(Expense expense) {
		this.expense = expense;
	}

	public User getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(User lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(Date lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	/** The price also comes as a Double (a Product amount). */
	public void setPrice(Double price) {
		// A null stays null; any other value is narrowed to float, which keeps about 7 significant
		// digits. Because setPrice(Float) also exists, a bare setPrice(null) call does not
		// compile, since it is ambiguous between the two.
		this.price = null == price ? null : price.floatValue();
	}

	/** The wholesale price also comes as an Integer (a Product utility). */
	public void setMayoreo(Integer mayoreo) {
		// Integer to float is exact up to 16,777,216 (2^24) and rounds above that. As with
		// setPrice, a bare setMayoreo(null) is ambiguous and does not compile.
		this.mayoreo = null == mayoreo ? null : mayoreo.floatValue();
	}

	@Override
	public String toString() {
		// Omits the associations, so printing a line does not walk into the order, product, users
		// or payment clients.
		return "ServiceOrderHasProduct [id=" + id + ", quantity=" + quantity + ", price=" + price + "]";
	}
}

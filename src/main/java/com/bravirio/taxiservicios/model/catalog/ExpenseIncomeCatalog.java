/*
 * Persists one expense or income concept of a Location in expense_income_catalog. It combines
 * several enum flags stored by name with links to the unit and product/service key catalogs, plus
 * audit users and timestamps. Callers fill it through setters after the no-argument constructor.
 * Nothing in the class checks that the type agrees with the other flags.
 */
package com.bravirio.taxiservicios.model.catalog;

import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.BoxType;
import com.bravirio.taxiservicios.model.enums.ExpenseCatalogType;
import com.bravirio.taxiservicios.model.enums.ExpenseIncomeType;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** Catalog of expense / earning concepts of a location. */
@Entity
@Table(name = "expense_income_catalog")
public class ExpenseIncomeCatalog implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the caller assigns the 36-character id before persisting.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "name")
	private String name;

	/**
	 * The column is named type while the field is expenseIncomeCatalogType. The value is stored as
	 * the enum constant's name in up to 40 characters, so renaming a constant in ExpenseIncomeType
	 * leaves existing rows that can no longer be mapped back, and a name longer than 40 characters
	 * does not fit.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "type", length = 40)
	private ExpenseIncomeType expenseIncomeCatalogType;

	/**
	 * activePaymentCustomer and active both use BasicType, so both columns hold the same set of
	 * names; activeBox uses BoxType instead.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "active_payment_customer", length = 40)
	private BasicType activePaymentCustomer;

	@Enumerated(EnumType.STRING)
	@Column(name = "active_box", length = 40)
	private BoxType activeBox;

	@Enumerated(EnumType.STRING)
	@Column(name = "active", length = 40)
	private BasicType active;

	/**
	 * expenseCatalogType is a separate enum column from type, so each row carries two independent
	 * classifications.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "expense_catalog_type", length = 40)
	private ExpenseCatalogType expenseCatalogType;

	/**
	 * Neither key link is marked non-null, so a concept may be saved with no unit key or no
	 * product/service key.
	 */
	@ManyToOne
	@JoinColumn(name = "clave_unidad_id")
	private ClaveUnidad claveUnidad;

	@ManyToOne
	@JoinColumn(name = "clave_producto_servicio_id")
	private ClaveProductoServicio claveProductoServicio;

	/**
	 * The owning location is stored in id_location, unlike the *_id naming of the other joins, so
	 * native queries must use this exact column name.
	 */
	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public ExpenseIncomeCatalog() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ExpenseIncomeType getExpenseIncomeCatalogType() {
		return expenseIncomeCatalogType;
	}

	public void setExpenseIncomeCatalogType(ExpenseIncomeType expenseIncomeCatalogType) {
		this.expenseIncomeCatalogType = expenseIncomeCatalogType;
	}

	public BasicType getActivePaymentCustomer() {
		return activePaymentCustomer;
	}

	public void setActivePaymentCustomer(BasicType activePaymentCustomer) {
		this.activePaymentCustomer = activePaymentCustomer;
	}

	public BoxType getActiveBox() {
		return activeBox;
	}

	public void setActiveBox(BoxType activeBox) {
		this.activeBox = activeBox;
	}

	public BasicType getActive() {
		return active;
	}

	public void setActive(BasicType active) {
		this.active = active;
	}

	public ExpenseCatalogType getExpenseCatalogType() {
		return expenseCatalogType;
	}

	public void setExpenseCatalogType(ExpenseCatalogType expenseCatalogType) {
		this.expenseCatalogType = expenseCatalogType;
	}

	public ClaveUnidad getClaveUnidad() {
		return claveUnidad;
	}

	public void setClaveUnidad(ClaveUnidad claveUnidad) {
		this.claveUnidad = claveUnidad;
	}

	public ClaveProductoServicio getClaveProductoServicio() {
		return claveProductoServicio;
	}

	public void setClaveProductoServicio(ClaveProductoServicio claveProductoServicio) {
		this.claveProductoServicio = claveProductoServicio;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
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

	@Override
	public String toString() {
		// Prints only id and name; the enum flags and links are omitted.
		return "ExpenseIncomeCatalog [id=" + id + ", name=" + name + "]";
	}
}

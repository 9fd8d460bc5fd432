/*
 * Persists a stock item in PRODUCT with its brand, two parallel price, margin and stock triplets,
 * several flags stored as enum names, free-text usage and compatibility notes, links to the unit
 * and product/service key catalogs, and audit fields. The unsuffixed and "2" fields are kept
 * independently; nothing here copies or sums one into the other. Which set a caller reads or
 * writes decides whose stock changes. The overloaded constructors fill growing subsets of fields,
 * and the rest come through setters.
 */
package com.bravirio.taxiservicios.model.catalog;

import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;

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

/** Stock product (quantity/amount for the main location, quantity2/amount2 for the others). */
@Entity
@Table(name = "PRODUCT")
public class Product implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared. Product(String id) yields a key-only instance with every other
	 * field null.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "name")
	private String name;

	@Column(name = "code")
	private String code;

	@ManyToOne
	@JoinColumn(name = "brand_id")
	private Brand brand;

	/**
	 * amount is a Double while utility is an Integer. The class does not compute a price from
	 * them, so any margin arithmetic happens in the callers.
	 */
	@Column(name = "amount")
	private Double amount;

	@Column(name = "utility")
	private Integer utility;

	/**
	 * This is a nullable Integer, so null and 0 are different states. No range is enforced here,
	 * so a negative count can be stored.
	 */
	@Column(name = "quantity")
	private Integer quantity;

	@Column(name = "amount2")
	private Double amount2;

	@Column(name = "utility2")
	private Integer utility2;

	/**
	 * No constructor sets quantity2; it is filled only through setQuantity2.
	 */
	@Column(name = "quantity2")
	private Integer quantity2;

	/**
	 * activeStatus, service and herramienta all use BasicType, stored by constant name in up to 40
	 * characters.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "active_status", length = 40)
	private BasicType activeStatus;

	@Enumerated(EnumType.STRING)
	@Column(name = "service", length = 40)
	private BasicType service;

	/**
	 * life is an Integer with no unit given in the mapping; the class only stores it.
	 */
	@Column(name = "life")
	private Integer life;

	@Column(name = "tipo_uso")
	private String tipoUso;

	@Column(name = "compatibilidad")
	private String compatibilidad;

	@Enumerated(EnumType.STRING)
	@Column(name = "herramienta", length = 40)
	private BasicType herramienta;

	@ManyToOne
	@JoinColumn(name = "clave_unidad_id")
	private ClaveUnidad claveUnidad;

	@ManyToOne
	@JoinColumn(name = "clave_producto_servicio_id")
	private ClaveProductoServicio claveProductoServicio;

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

	public Product() {
	}

	public Product(String id) {
		this.id = id;
	}

	public Product(String id, String name, String code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}

	public Product(String id, String name, String code, Brand brand) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.brand = brand;
	}

	/**
	 * Sets only the main price and stock. utility and all of the "2" fields stay null.
	 */
	public Product(String id, String name, String code, Brand brand, Double amount, Integer quantity) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.brand = brand;
		this.amount = amount;
		this.quantity = quantity;
	}

	/**
	 * The argument order differs from the six-argument constructor: here brand comes after
	 * quantity, followed by amount2 and utility2. For example, new Product(id, name, code, 100.0,
	 * 30, 5, brand, 90.0, 25) sets amount 100.0, utility 30, quantity 5, amount2 90.0 and utility2
	 * 25, and leaves quantity2 null.
	 */
	public Product(String id, String name, String code, Double amount, Integer utility, Integer quantity, Brand brand, Double amount2, Integer utility2) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.amount = amount;
		this.utility = utility;
		this.quantity = quantity;
		this.brand = brand;
		this.amount2 = amount2;
		this.utility2 = utility2;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Integer getUtility() {
		return utility;
	}

	public void setUtility(Integer utility) {
		this.utility = utility;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Double getAmount2() {
		return amount2;
	}

	public void setAmount2(Double amount2) {
		this.amount2 = amount2;
	}

	public Integer getUtility2() {
		return utility2;
	}

	public void setUtility2(Integer utility2) {
		this.utility2 = utility2;
	}

	public Integer getQuantity2() {
		return quantity2;
	}

	public void setQuantity2(Integer quantity2) {
		this.quantity2 = quantity2;
	}

	public BasicType getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(BasicType activeStatus) {
		this.activeStatus = activeStatus;
	}

	public BasicType getService() {
		return service;
	}

	public void setService(BasicType service) {
		this.service = service;
	}

	public Integer getLife() {
		return life;
	}

	public void setLife(Integer life) {
		this.life = life;
	}

	public String getTipoUso() {
		return tipoUso;
	}

	public void setTipoUso(String tipoUso) {
		this.tipoUso = tipoUso;
	}

	public String getCompatibilidad() {
		return compatibilidad;
	}

	public void setCompatibilidad(String compatibilidad) {
		this.compatibilidad = compatibilidad;
	}

	public BasicType getHerramienta() {
		return herramienta;
	}

	public void setHerramienta(BasicType herramienta) {
		this.herramienta = herramienta;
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
		// Prints only id and name.
		return "Product [id=" + id + ", name=" + name + "]";
	}
}

/*
 * Maps rows of BRAND to a JPA entity carrying a name, a BrandType category stored by constant
 * name, and creation and update audit data. The constructors build an empty entity, one with only
 * its key, or one with key and name; every other field is set through setters.
 */
package com.bravirio.taxiservicios.model.catalog;

import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BrandType;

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

/** Brand of a vehicle model or of a product. */
@Entity
@Table(name = "BRAND")
public class Brand implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Caller-assigned primary key of up to 36 characters; no generator is declared.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "name")
	private String name;

	/**
	 * Stored by constant name, not ordinal, so reordering BrandType constants keeps existing rows
	 * readable.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "brand_type", length = 40)
	private BrandType brandType;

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

	public Brand() {
	}

	/**
	 * Produces an instance whose fields other than id are all null.
	 */
	public Brand(String id) {
		this.id = id;
	}

	/**
	 * Leaves brandType and all audit fields null.
	 */
	public Brand(String id, String name) {
		this.id = id;
		this.name = name;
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

	public BrandType getBrandType() {
		return brandType;
	}

	public void setBrandType(BrandType brandType) {
		this.brandType = brandType;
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
		// Includes only id and name, so printing does not touch the User references.
		return "Brand [id=" + id + ", name=" + name + "]";
	}
}

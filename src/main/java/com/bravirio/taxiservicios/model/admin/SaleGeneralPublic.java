/*
 * JPA entity for a sale to a general-public customer, holding a sale type, the total, the amount
 * paid and the amount still owed, with links to the customer, a location and the creating user.
 * Product lines live in SaleDetailGeneralPublic, which points back here; this class keeps no list
 * of them.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.catalog.Location;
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

/** Sale (cash or CREDIT) to a general public customer. */
@Entity
@Table(name = "SALE_GENERAL_PUBLIC")
public class SaleGeneralPublic implements Serializable {

	private static final long serialVersionUID = 2594696287719097158L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@ManyToOne
	@JoinColumn(name = "general_public_id")
	private GeneralPublic generalPublic;

	/**
	 * A plain String rather than an enum, so any text up to 40 characters is accepted, and values
	 * must match exactly whatever queries compare against them.
	 */
	@Column(name = "type_sale", length = 40)
	private String typeSale;

	@Column(name = "total")
	private BigDecimal total;

	@Column(name = "payment")
	private BigDecimal payment;

	/**
	 * adeudo is not derived from total and payment here; a sale of 500 with 200 paid shows 300
	 * owed only if the caller sets adeudo to 300.
	 */
	@Column(name = "adeudo")
	private BigDecimal adeudo;

	@Column(name = "description")
	private String description;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	/**
	 * The only constructor is empty; the id has no generator and must be set before saving.
	 */
	public SaleGeneralPublic() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public GeneralPublic getGeneralPublic() {
		return generalPublic;
	}

	public void setGeneralPublic(GeneralPublic generalPublic) {
		this.generalPublic = generalPublic;
	}

	public String getTypeSale() {
		return typeSale;
	}

	public void setTypeSale(String typeSale) {
		this.typeSale = typeSale;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public BigDecimal getPayment() {
		return payment;
	}

	public void setPayment(BigDecimal payment) {
		this.payment = payment;
	}

	public BigDecimal getAdeudo() {
		return adeudo;
	}

	public void setAdeudo(BigDecimal adeudo) {
		this.adeudo = adeudo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	@Override
	public String toString() {
		return "SaleGeneralPublic [id=" + id + ", typeSale=" + typeSale + ", total=" + total + "]";
	}
}

/*
 * Maps one line of a stock count. The line links to its CheckStocktaking header through
 * check_stocktaking_id and to a Product, and holds two Integer counts, a free-text description and
 * the last updater with its time. The header has no collection of lines, so lines are found only
 * from this side, by their header link. Unlike the header, a line keeps no creation audit pair,
 * only the last-update one.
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

/** One product of a stock count: the stock the system had (last) and the stock counted (new). */
@Entity
@Table(name = "CHECK_STOCKTAKING_DETAIL")
public class CheckStocktakingDetail implements Serializable {

	private static final long serialVersionUID = 1297745029846172534L;

	/**
	 * String key of up to 36 characters assigned by the caller before persisting.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * This side owns the relation: the check_stocktaking_id column is written from this field, so
	 * a line saved with a null header has no parent.
	 */
	@ManyToOne
	@JoinColumn(name = "check_stocktaking_id")
	private CheckStocktaking checkStocktaking;

	@ManyToOne
	@JoinColumn(name = "product_id")
	private Product product;

	/**
	 * Both counts are Integer wrappers, so either may be null and map to a NULL column. A
	 * difference such as newStocktaking minus lastStocktaking must check for null before unboxing,
	 * or it throws NullPointerException. For example, 12 counted against 15 recorded gives -3.
	 */
	@Column(name = "last_stocktaking")
	private Integer lastStocktaking;

	@Column(name = "new_stocktaking")
	private Integer newStocktaking;

	@Column(name = "description")
	private String description;

	/**
	 * Only the latest editor and time are kept; each update overwrites both, so earlier editors
	 * are not retained in this row.
	 */
	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public CheckStocktakingDetail() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public CheckStocktaking getCheckStocktaking() {
		return checkStocktaking;
	}

	public void setCheckStocktaking(CheckStocktaking checkStocktaking) {
		this.checkStocktaking = checkStocktaking;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Integer getLastStocktaking() {
		return lastStocktaking;
	}

	public void setLastStocktaking(Integer lastStocktaking) {
		this.lastStocktaking = lastStocktaking;
	}

	public Integer getNewStocktaking() {
		return newStocktaking;
	}

	public void setNewStocktaking(Integer newStocktaking) {
		this.newStocktaking = newStocktaking;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	/**
	 * Shows the two counts next to the id so a logged line reveals the recorded-versus-counted
	 * pair without touching the product.
	 */
	@Override
	public String toString() {
		return "CheckStocktakingDetail [id=" + id + ", lastStocktaking=" + lastStocktaking + ", newStocktaking="
				+ newStocktaking + "]";
	}
}

/*
 * Maps one product line of a stock transfer. The key is a nested embeddable pair of transfer id
 * and product id, and the transferStocktaking and product associations read those key columns
 * without writing them. The line stores a quantity, a unit price and the last user who updated it.
 */
package com.bravirio.taxiservicios.model.stocktaking;

import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** A product line of a stock transfer; the key columns are written through the id. */
@Entity
@Table(name = "TRANSFER_STOCKTAKING_HAS_PRODUCT")
public class TransferStocktakingHasProduct implements Serializable {

	private static final long serialVersionUID = 4460261955129390718L;

	/**
	 * The only writer of transfer_stocktaking_id and product_id. Setting transferStocktaking or
	 * product alone does not change the stored row.
	 */
	@EmbeddedId
	private TransferStocktakingHasProductId id;

	/**
	 * Reads the same column as id.transferStocktakingId, so the two must name the same transfer.
	 */
	@ManyToOne
	@JoinColumn(name = "transfer_stocktaking_id", insertable = false, updatable = false)
	private TransferStocktaking transferStocktaking;

	@ManyToOne
	@JoinColumn(name = "product_id", insertable = false, updatable = false)
	private Product product;

	@Column(name = "quantity")
	private Integer quantity;

	/**
	 * Unit price only; unlike ServiceOrderHasProduct, no total column is mapped here.
	 */
	@Column(name = "price")
	private Float price;

	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	/**
	 * With no other constructor, the id must be built and set before persisting.
	 */
	public TransferStocktakingHasProduct() {
	}

	public TransferStocktakingHasProductId getId() {
		return id;
	}

	public void setId(TransferStocktakingHasProductId id) {
		this.id = id;
	}

	public TransferStocktaking getTransferStocktaking() {
		return transferStocktaking;
	}

	public void setTransferStocktaking(TransferStocktaking transferStocktaking) {
		this.transferStocktaking = transferStocktaking;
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

	public User getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(User lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	@Override
	public String toString() {
		// Prints the key and quantity only, without touching associations.
		return "TransferStocktakingHasProduct [id=" + id + ", quantity=" + quantity + "]";
	}

	/** Composite id: (transfer_stocktaking_id, product_id). */
	@Embeddable
	public static class TransferStocktakingHasProductId implements Serializable {

		private static final long serialVersionUID = -6942375014218466391L;

		/**
		 * Up to 36 characters and the same value as TransferStocktaking.id, as the join on this
		 * column expects.
		 */
		@Column(name = "transfer_stocktaking_id", length = 36)
		private String transferStocktakingId;

		@Column(name = "product_id", length = 36)
		private String productId;

		public TransferStocktakingHasProductId() {
		}

		/**
		 * Sets both key parts; the no-argument constructor leaves them null for JPA to fill.
		 */
		public TransferStocktakingHasProductId(String transferStocktakingId, String productId) {
			this.transferStocktakingId = transferStocktakingId;
			this.productId = productId;
		}

		public String getTransferStocktakingId() {
			return transferStocktakingId;
		}

		public void setTransferStocktakingId(String transferStocktakingId) {
			this.transferStocktakingId = transferStocktakingId;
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
			// instanceof also rejects null and accepts subclass instances.
			if (!(o instanceof TransferStocktakingHasProductId)) {
				return false;
			}
			TransferStocktakingHasProductId other = (TransferStocktakingHasProductId) o;
			// Null parts compare equal to null parts through Objects.equals.
			return Objects.equals(transferStocktakingId, other.transferStocktakingId)
					&& Objects.equals(productId, other.productId);
		}

		@Override
		public int hashCode() {
			// Hashes exactly the fields equals compares, keeping hashed lookups consistent with
			// equality.
			return Objects.hash(transferStocktakingId, productId);
		}

		@Override
		public String toString() {
			return "TransferStocktakingHasProductId [transferStocktakingId=" + transferStocktakingId + ", productId="
					+ productId + "]";
		}
	}
}

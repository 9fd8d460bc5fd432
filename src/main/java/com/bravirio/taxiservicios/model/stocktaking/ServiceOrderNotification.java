/*
 * JPA entity for a notification attached to a service order, holding a message, creation time and
 * creating user. Its own table stores no recipients; those live in
 * ServiceOrderNotificationDeliveryTo rows that point back here. Named queries declared on this
 * class list notifications newest first and count or fetch them through the delivery rows of one
 * user.
 */
package com.bravirio.taxiservicios.model.stocktaking;

import com.bravirio.taxiservicios.model.core.User;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** A notification about a service order; its recipients are ServiceOrderNotificationDeliveryTo rows. */
@Entity
@Table(name = "SERVICE_ORDER_NOTIFICATION")
@NamedQueries({
	// countAllNotificationsByUser matches the recipient by its userName string, while
	// findNotificationDetailsByUserIdAndDeliveryStatus takes a whole User entity plus a
	// DeliveryStatusType. Both of those read ServiceOrderNotificationDeliveryTo rows. DISTINCT
	// returns a notification once even if the same user holds two delivery rows with that status.
	@NamedQuery(name = "findAllNotifications",
			query = "SELECT n FROM ServiceOrderNotification n ORDER BY n.createdOn DESC"),
	@NamedQuery(name = "countAllNotificationsByUser",
			query = "SELECT COUNT(d.id) FROM ServiceOrderNotificationDeliveryTo d WHERE d.user.userName = :userName"),
	@NamedQuery(name = "findNotificationDetailsByUserIdAndDeliveryStatus",
			query = "SELECT DISTINCT n FROM ServiceOrderNotificationDeliveryTo d JOIN d.serviceOrderNotification n "
					+ "WHERE d.user = :user AND d.statusType = :statusType ORDER BY n.createdOn DESC")
})
public class ServiceOrderNotification implements Serializable {

	private static final long serialVersionUID = -2304186912617318350L;

	// No generator is declared, so the caller must assign an id of up to 36 characters before
	// persisting.
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@ManyToOne
	@JoinColumn(name = "service_order_id")
	private ServiceOrder serviceOrder;

	@Column(name = "message")
	private String message;

	// Sorts every listing query, newest first. Where nulls fall in that order is up to the
	// database.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	public ServiceOrderNotification() {
	}

	// Builds an instance with only the key set, leaving the order, message, date and creator null.
	public ServiceOrderNotification(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ServiceOrder getServiceOrder() {
		return serviceOrder;
	}

	public void setServiceOrder(ServiceOrder serviceOrder) {
		this.serviceOrder = serviceOrder;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public String toString() {
		// Includes the message text but no associations.
		return "ServiceOrderNotification [id=" + id + ", message=" + message + "]";
	}
}

/*
 * JPA entity linking one notification to one user together with a delivery status, one row per
 * recipient. Its named queries count a user's rows, fetch them all, or fetch the row for a given
 * user and notification. ServiceOrderNotification's queries filter these same rows by user and
 * statusType.
 */
package com.bravirio.taxiservicios.model.stocktaking;

import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.DeliveryStatusType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/** One recipient (user) of a service order notification, with its delivery status. */
@Entity
@Table(name = "SERVICE_ORDER_NOTIFICATION_DELIVERY_TO")
@NamedQueries({
	// countNotificationByUserId binds a User entity, not an id string, despite its name. No unique
	// constraint on (user, notification) is declared here, so
	// findDeliveryNotificationByUserAndNotificationId can return more than one row.
	// findDeliveryNotificationByUser returns rows in no declared order.
	@NamedQuery(name = "countNotificationByUserId",
			query = "SELECT COUNT(d.id) FROM ServiceOrderNotificationDeliveryTo d WHERE d.user = :user"),
	@NamedQuery(name = "findDeliveryNotificationByUserAndNotificationId",
			query = "SELECT d FROM ServiceOrderNotificationDeliveryTo d "
					+ "WHERE d.user = :user AND d.serviceOrderNotification = :serviceOrderNotification"),
	@NamedQuery(name = "findDeliveryNotificationByUser",
			query = "SELECT d FROM ServiceOrderNotificationDeliveryTo d WHERE d.user = :user")
})
public class ServiceOrderNotificationDeliveryTo implements Serializable {

	private static final long serialVersionUID = 5630904775121448623L;

	// No generator is declared; the caller assigns an id of up to 36 characters before persisting.
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@ManyToOne
	@JoinColumn(name = "service_order_notification_id")
	private ServiceOrderNotification serviceOrderNotification;

	@ManyToOne
	@JoinColumn(name = "user_id")
	private User user;

	// Stored as the constant name in at most 40 characters. The status-filter query in
	// ServiceOrderNotification compares against this column.
	@Enumerated(EnumType.STRING)
	@Column(name = "status_type", length = 40)
	private DeliveryStatusType statusType;

	// Only a no-argument constructor exists, so every field, the id included, is set through
	// setters.
	public ServiceOrderNotificationDeliveryTo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ServiceOrderNotification getServiceOrderNotification() {
		return serviceOrderNotification;
	}

	public void setServiceOrderNotification(ServiceOrderNotification serviceOrderNotification) {
		this.serviceOrderNotification = serviceOrderNotification;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public DeliveryStatusType getStatusType() {
		return statusType;
	}

	public void setStatusType(DeliveryStatusType statusType) {
		this.statusType = statusType;
	}

	@Override
	public String toString() {
		return "ServiceOrderNotificationDeliveryTo [id=" + id + ", statusType=" + statusType + "]";
	}
}

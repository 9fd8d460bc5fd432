/*
 * Entity for a user's notification opt-out, linking a user to a reason of type
 * StopNotificationType. The named query isActiveNotificationByUser returns the user's row with the
 * smallest id, so callers get at most one row even when several exist. getAllStopNotification
 * loads every row. There is no @PrePersist hook, so the id must be set before saving.
 */
package com.bravirio.taxiservicios.model.notification;

import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.StopNotificationType;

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

/** A user's opt-out from notifications (a row means the user does not receive them). */
@Entity
@Table(name = "STOP_NOTIFICATION")
@NamedQueries({
	// at most one row: the first opt-out of the user (null means his notifications are active)
	@NamedQuery(name = "isActiveNotificationByUser",
			query = "SELECT sn FROM StopNotification sn WHERE sn.user = :user "
					+ "AND sn.id = (SELECT MIN(sn2.id) FROM StopNotification sn2 WHERE sn2.user = :user)"),
	@NamedQuery(name = "getAllStopNotification",
			query = "SELECT sn FROM StopNotification sn")
})
public class StopNotification implements Serializable {

	private static final long serialVersionUID = 4719020567419824318L;

	// The named query takes MIN over these string ids, so it picks the lowest id in text order,
	// not the earliest inserted row.
	@Id
	@Column(name = "id", length = 36)
	private String id;

	// Several rows may share one user; the named query then keeps only the one with the lowest id.
	@ManyToOne
	@JoinColumn(name = "user_id")
	private User user;

	// Stored by constant name, and MAINTENANCE is the only value StopNotificationType declares.
	@Enumerated(EnumType.STRING)
	@Column(name = "stop_notification_type", length = 40)
	private StopNotificationType stopNotificationType;

	public StopNotification() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public StopNotificationType getStopNotificationType() {
		return stopNotificationType;
	}

	public void setStopNotificationType(StopNotificationType stopNotificationType) {
		this.stopNotificationType = stopNotificationType;
	}

	@Override
	public String toString() {
		// Leaves out the user.
		return "StopNotification [id=" + id + ", stopNotificationType=" + stopNotificationType + "]";
	}
}

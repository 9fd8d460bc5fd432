/*
 * Declares the notification operations callers use without touching storage: counting and listing
 * a user's notifications, reading and setting whether a user is muted, finding users by mute
 * state, replacing all mute records, and removing delivery entries.
 */
package com.bravirio.taxiservicios.controller.notification;

import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.DeliveryStatusType;
import com.bravirio.taxiservicios.model.notification.StopNotification;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderNotification;

import java.util.List;

public interface NotificationService {

	public int countNotificationByUserId(String userId);

	public List<ServiceOrderNotification> findNotificationDetailsByUserId(String userId, DeliveryStatusType statusType);

	public boolean isActiveNotificationByUser(String userId);

	public void stopNotifiationByUser(String userId, final StopNotification notification);

	public List<User> findNotificationUsers(boolean isOnStopNotification);
	
	public boolean updateStopNotificationData(List<StopNotification> newNotifications);
	
	public boolean deleteNotificationRecipient(String orderNotificationId, String userId);
	
	public boolean cleanAllNotificationsByUser(String userId);

}

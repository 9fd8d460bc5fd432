/*
 * Exercises the notification inbox and the per-user opt-out through both NotificationController
 * and NotificationServiceImpl, which must agree on shared data. The inbox test saves notifications
 * with deliveries to several users, then checks counts, status filters, single dismissal and
 * clearing all. The opt-out test stops and resumes notifications per user and replaces the whole
 * stop list. It also checks which users count as stopped or notifiable.
 */
package com.bravirio.taxiservicios.controller.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.DeliveryStatusType;
import com.bravirio.taxiservicios.model.enums.StopNotificationType;
import com.bravirio.taxiservicios.model.enums.UserStatusType;
import com.bravirio.taxiservicios.model.notification.StopNotification;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderNotification;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderNotificationDeliveryTo;

/** The notification inbox and the notification opt-out. */
public class NotificationJobsTest {

	@Test
	void inboxCountsListsAndDismissesAUsersNotifications() {
		Location location = Db.location();
		User sender = Db.user(location);
		User reader = Db.user(location);
		List<String> ids = new ArrayList<>();
		// Three notifications, created 0, 1 and 2 minutes ago; the oldest is delivered as READ,
		// the others as SENT.
		for (int i = 0; i < 3; i++) {
			ServiceOrderNotification notification = new ServiceOrderNotification(Db.id());
			notification.setMessage("order " + i);
			notification.setCreatedBy(sender);
			notification.setCreatedOn(new Date(System.currentTimeMillis() - i * 60000L));
			Db.save(notification);
			Db.save(delivery(notification, reader, i == 2 ? DeliveryStatusType.READ : DeliveryStatusType.SENT));
			ids.add(notification.getId());
		}
		User other = Db.user(location);
		// A new object with an existing id points the extra delivery at the first notification
		// without reloading it; dismissing reader's copy must leave other's intact.
		Db.save(delivery(new ServiceOrderNotification(ids.get(0)), other, DeliveryStatusType.SENT));
		NotificationController controller = new NotificationController();
		NotificationService service = new NotificationServiceImpl();
		// Count is 3 even with one delivery READ, so every delivery to the user counts; the sender
		// has none.
		assertEquals(3, controller.countNotificationByUserId(reader.getId()));
		assertEquals(0, service.countNotificationByUserId(sender.getId()));
		// The two SENT deliveries come back newest first.
		assertEquals(ids.subList(0, 2), idsOf(controller.findNotificationDetailsByUserId(reader.getId(), DeliveryStatusType.SENT)));
		assertEquals(ids.subList(2, 3), idsOf(service.findNotificationDetailsByUserId(reader.getId(), DeliveryStatusType.READ)));

		assertTrue(controller.deleteNotificationRecipient(ids.get(0), reader.getId()));
		// An unknown notification still reports success.
		assertTrue(service.deleteNotificationRecipient(Db.id(), reader.getId()), "unknown notification: nothing to delete");
		// The reader keeps two after dismissing one; other's single delivery is untouched.
		assertEquals(List.of(2, 1), List.of(service.countNotificationByUserId(reader.getId()), service.countNotificationByUserId(other.getId())));
		assertTrue(service.cleanAllNotificationsByUser(reader.getId()));
		assertEquals(0, controller.countNotificationByUserId(reader.getId()));
	}

	@Test
	void optOutStopsAndResumesAUsersNotifications() {
		Location location = Db.location();
		User user = Db.user(location);
		User other = Db.user(location);
		NotificationController controller = new NotificationController();
		NotificationService service = new NotificationServiceImpl();
		// A user with no stop row is active.
		assertTrue(controller.isActiveNotificationByUser(user.getId()));

		controller.stopNotifiationByUser(user.getId(), stop(user));
		assertFalse(service.isActiveNotificationByUser(user.getId()));
		// true lists stopped users and false lists those still notified.
		assertTrue(idsOfUsers(controller.findNotificationUsers(true)).contains(user.getId()));
		assertFalse(idsOfUsers(service.findNotificationUsers(false)).contains(user.getId()));
		assertTrue(idsOfUsers(service.findNotificationUsers(false)).contains(other.getId()));
		User disabled = Db.user(location);
		Db.tx(s -> { s.get(User.class, disabled.getId()).setUserStatusType(UserStatusType.DISABLED); return null; });
		controller.stopNotifiationByUser(disabled.getId(), stop(disabled));
		// A disabled user is left out even when stopped.
		assertFalse(idsOfUsers(controller.findNotificationUsers(true)).contains(disabled.getId()), "disabled user");

		// Passing null instead of a stop row resumes notifications.
		service.stopNotifiationByUser(user.getId(), null);
		assertTrue(controller.isActiveNotificationByUser(user.getId()), "null resumes");

		// the whole list is replaced: the rows already there are passed back unchanged, plus the new one
		List<StopNotification> all = Db.tx(s -> s.createNamedQuery("getAllStopNotification", StopNotification.class).getResultList());
		// The new stop row for other goes in alongside the rows already stored.
		all.add(stop(other));
		assertTrue(service.updateStopNotificationData(all));
		assertFalse(controller.isActiveNotificationByUser(other.getId()));
		assertTrue(controller.isActiveNotificationByUser(user.getId()));
		controller.stopNotifiationByUser(other.getId(), null);
		assertTrue(controller.isActiveNotificationByUser(other.getId()));
	}

	/**
	 * Builds an unsaved delivery; the caller saves it.
	 */
	public static ServiceOrderNotificationDeliveryTo delivery(ServiceOrderNotification notification, User user, DeliveryStatusType status) {
		ServiceOrderNotificationDeliveryTo delivery = new ServiceOrderNotificationDeliveryTo();
		delivery.setId(Db.id());
		delivery.setServiceOrderNotification(notification);
		delivery.setUser(user);
		delivery.setStatusType(status);
		return delivery;
	}

	/**
	 * Builds an unsaved stop row of the maintenance type for the user.
	 */
	public static StopNotification stop(User user) {
		StopNotification stop = new StopNotification();
		stop.setId(Db.id());
		stop.setUser(user);
		stop.setStopNotificationType(StopNotificationType.MAINTENANCE);
		return stop;
	}

	private static List<String> idsOf(List<ServiceOrderNotification> notifications) {
		return notifications.stream().map(ServiceOrderNotification::getId).collect(Collectors.toList());
	}

	private static List<String> idsOfUsers(List<User> users) {
		return users.stream().map(User::getId).collect(Collectors.toList());
	}
}

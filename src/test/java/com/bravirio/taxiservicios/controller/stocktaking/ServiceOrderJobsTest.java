/*
 * Exercises the service-order controllers and the service behind them on the shared database:
 * opening orders with parts, listing them by status, branch and dates, approving deposits,
 * stepping an order through the numbered workflow, choosing who gets notified and finding a
 * driver's workshop orders. The workflow is reached both through ServiceOrderServiceImpl and
 * through the ServiceOrderSingletonController instance, and the two are expected to give the same
 * answers. The static helpers build unsaved orders and lines for createServiceOrder and read stock
 * back, and KardexJobsTest reuses order and line. Each test makes its own branch, so branch-scoped
 * queries see only its orders.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import static com.bravirio.taxiservicios.controller.stocktaking.StocktakingJobsTest.FROM;
import static com.bravirio.taxiservicios.controller.stocktaking.StocktakingJobsTest.TO;
import static com.bravirio.taxiservicios.controller.stocktaking.StocktakingJobsTest.days;
import static com.bravirio.taxiservicios.controller.stocktaking.StocktakingJobsTest.mainLocation;
import static com.bravirio.taxiservicios.controller.stocktaking.StocktakingJobsTest.product;
import static com.bravirio.taxiservicios.controller.stocktaking.StocktakingJobsTest.taxi;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.notification.NotificationController;
import com.bravirio.taxiservicios.controller.notification.NotificationJobsTest;
import com.bravirio.taxiservicios.model.admin.GeneralPublic;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.BankCard;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.Permission;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.core.UserHasPermission;
import com.bravirio.taxiservicios.model.core.UserHasPermissionId;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.DeliveryStatusType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.ServiceOrderType;
import com.bravirio.taxiservicios.model.enums.StopNotificationType;
import com.bravirio.taxiservicios.model.enums.UserStatusType;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProductId;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderNotification;

/** Service orders, their deposit approval, workflow with notifications, and a driver's workshop days. */
class ServiceOrderJobsTest {

	private final ServiceOrderController orders = new ServiceOrderController();

	@Test
	void opensAnOrderWithPartsAndListsItByStatusAndBranch() {
		Location location = Db.location();
		Person driver = Db.person(PersonType.DRIVER, location);
		Taxi taxi = taxi(location, driver);
		Product oil = product(10, 20, 100.0, 150.0);
		GeneralPublic walkIn = new GeneralPublic();
		walkIn.setId(Db.id());
		walkIn.setPlacas(Db.name("PL"));
		walkIn.setActiveStatus(BasicType.ENEBLED);
		Db.save(walkIn);
		// A fragment of the economic number is enough for the LIKE lookup, and it is expected to
		// match only this taxi.
		assertEquals(List.of(taxi.getEconomicNumber()), orders.getEconomicNumbersLike(taxi.getEconomicNumber().substring(2)));
		assertEquals(taxi.getId(), orders.getTaxiByEconomicNumber(taxi.getEconomicNumber()).getId());
		// Walk-in vehicles are found by a plate fragment in the same way, and an unknown plate
		// gives null.
		assertEquals(List.of(walkIn.getPlacas()), orders.getPlacaLike(walkIn.getPlacas().substring(3)));
		assertEquals(walkIn.getId(), orders.getGeneralPublicByPlaca(walkIn.getPlacas()).getId());
		assertNull(orders.getGeneralPublicByPlaca(Db.name("none")));

		// The next folio numbers the order, and once the order is created the next folio must be
		// larger.
		ServiceOrder order = order(taxi, orders.getNextFolio());
		assertTrue(orders.createServiceOrder(order, List.of(line(order, oil, 2, 0f), line(order, product(5, 6, 30.0, 40.0), 1, 50f))));
		assertTrue(orders.getNextFolio() > order.getNameNumber());
		assertEquals(2, orders.findAllProductByOrderId(order.getId()).size());
		// The branch is new, so lists scoped to it hold only this order, and another new branch
		// sees none.
		assertEquals(List.of(order.getId()), ids(orders.getAllServiceOrderNotIn(location)));
		assertEquals(List.of(order.getId()), ids(orders.getAllServiceOrderActiveAndPendingByLocation(location)));
		assertTrue(ids(orders.getAllServiceOrderActive()).contains(order.getId()));
		assertTrue(ids(orders.getAllServiceOrderActiveAndPending()).contains(order.getId()));
		// Status and date range both filter: PENDING in the current range matches, while APPROVED,
		// or a range nine to eight days back, does not.
		assertEquals(1, orders.getAllServiceOrderActiveAndStatusIn(List.of(ServiceOrderType.PENDING), FROM, TO, location).size());
		assertEquals(0, orders.getAllServiceOrderActiveAndStatusIn(List.of(ServiceOrderType.APPROVED), FROM, TO, location).size());
		assertEquals(0, orders.getAllServiceOrderActiveAndStatusIn(List.of(ServiceOrderType.PENDING), days(-9), days(-8), location).size());
		assertEquals(0, orders.getAllServiceOrderNotIn(Db.location()).size());
		assertTrue(orders.fillDriversComboBox().stream().anyMatch(p -> p.getId().equals(driver.getId())));
		assertTrue(orders.getAllProducts().stream().anyMatch(p -> p.getId().equals(oil.getId())));

		// Charging the order marks every line cobrado, and each line is reread in its own session
		// so the stored value is what gets checked.
		assertTrue(orders.payServiceOrderHasProduct(order.getId(), Db.user(location).getId()));
		assertTrue(orders.findAllProductByOrderId(order.getId()).stream()
				.allMatch(l -> Db.tx(s -> s.get(ServiceOrderHasProduct.class, l.getId())).getCobrado() == BasicType.ENEBLED));
	}

	@Test
	void depositOfAPaidOrderIsApprovedOnce() {
		Location location = Db.location();
		ServiceOrder order = order(taxi(location, null), 1);
		order.setDepositStatus(ExpenseStatusType.PENDING);
		BankCard card = new BankCard();
		card.setId(Db.id());
		order.setBankCard(Db.save(card));
		orders.createServiceOrder(order, List.of());
		orders.createServiceOrder(order(taxi(location, null), 2), List.of());
		ServiceOrder elsewhere = order(taxi(Db.location(), null), 3);
		elsewhere.setDepositStatus(ExpenseStatusType.PENDING);
		elsewhere.setBankCard(card);
		orders.createServiceOrder(elsewhere, List.of());
		User user = Db.user(location);
		// Of the three orders (a pending deposit with a card here, one with no deposit status
		// here, and a pending deposit in another branch), only the first is listed.
		assertEquals(List.of(order.getId()), ids(orders.fillDataTableDepositPending(location.getId())));
		// Authorizing sets AUTHORIZED and drops the order from the pending list, while an unknown
		// id returns false.
		assertTrue(orders.autorizarDeposito(order.getId(), user));
		assertEquals(ExpenseStatusType.AUTHORIZED, orders.loadServiceOrderById(order.getId()).getDepositStatus());
		assertEquals(0, orders.fillDataTableDepositPending(location.getId()).size());
		assertFalse(orders.autorizarDeposito(Db.id(), user), "unknown order");
	}

	@Test
	void workflowApprovesTakesStockAndMovesThroughItsStates() {
		Location location = Db.location();
		User user = Db.user(location);
		Taxi taxi = taxi(location, null);
		Product oil = product(10, 20, 100.0, 150.0);
		Product filter = product(5, 6, 30.0, 40.0);
		ServiceOrderService service = new ServiceOrderServiceImpl();
		ServiceOrderSingletonController singleton = ServiceOrderSingletonController.getInstance();
		ServiceOrder order = order(taxi, 1);
		// The second order stays PENDING for the reopen and delete steps at the end.
		ServiceOrder other = order(taxi, 2);
		orders.createServiceOrder(order, List.of(line(order, oil, 1, 0f)));
		orders.createServiceOrder(other, List.of(line(other, oil, 1, 0f)));

		// 1: the parts are replaced
		order.setDescription("changed");
		order.setTotal(70f);
		// Step 1 replaces the lines with the given list and copies the description and total from
		// the passed order; null goes in for the user, taxi and kilometre arguments.
		assertTrue(service.workWithServiceOrder(1, order.getId(), List.of(line(order, oil, 2, 0f), line(order, filter, 1, 50f)), order, null, null, null, null, location));
		ServiceOrder edited = orders.loadServiceOrderById(order.getId());
		assertEquals(List.of("changed", 70f), List.of(edited.getDescription(), edited.getTotal()));

		// 2: approval takes the parts out of this branch's stock, prices the zero-priced lines and updates the taxi
		assertTrue(service.workWithServiceOrder(2, order.getId(), orders.findAllProductByOrderId(order.getId()), null, user.getId(), taxi.getId(), 1234f, 5000f, location));
		ServiceOrder approved = orders.loadServiceOrderById(order.getId());
		assertEquals(ServiceOrderType.APPROVED, approved.getServiceOrderType());
		// Approval adds the newly priced oil line to the order's starting subtotal of 50 and IVA
		// of 8: 2 units at 150.0 give 300, so the subtotal is 350, the IVA 8 + 48 = 56 (48 being
		// 16 % of 300) and the total 406.
		assertEquals(50f + 300f, approved.getSubtotal());
		assertEquals(8f + 48f, approved.getIva());
		assertEquals(406f, approved.getTotal());
		assertEquals(300f, orders.findAllProductByOrderId(order.getId()).stream().filter(l -> l.getProduct().getId().equals(oil.getId())).findFirst().get().getTotal());
		// Outside the main branch the parts come from the second stock, so oil goes 20 − 2 = 18
		// and the filter 6 − 1 = 5, with the first stock untouched.
		assertEquals(List.of(10, 18), stock(oil));
		assertEquals(List.of(5, 5), stock(filter));
		// Approval also writes the kilometre readings to the taxi.
		Taxi updated = Db.tx(s -> s.get(Taxi.class, taxi.getId()));
		assertEquals(1234f, updated.getKm());
		assertEquals(5000f, updated.getKmMaintenance());

		// each step only from its state
		assertFalse(service.workWithServiceOrder(2, order.getId(), List.of(), null, user.getId(), taxi.getId(), 1f, 1f, location));
		assertFalse(service.workWithServiceOrder(3, order.getId(), null, null, user.getId(), null, null, null, location));
		assertFalse(singleton.workWithServiceOrder(7, order.getId(), null, null, user.getId(), null, null, null, location));
		// Step 4 starts the work by setting the progress date, with no finish date yet.
		assertTrue(service.workWithServiceOrder(4, order.getId(), null, null, user.getId(), null, null, null, location));
		ServiceOrder inProgress = orders.loadServiceOrderById(order.getId());
		assertEquals(List.of(true, false), List.of(null != inProgress.getProgressDate(), null != inProgress.getFinishDate()), "progress date set");
		// Step 5 finishes the order and records who finished it; 6 then fails, while 7 pays and
		// turns it PAYED, and the paid-by-dates list then shows it.
		assertTrue(singleton.workWithServiceOrder(5, order.getId(), null, null, user.getId(), null, null, null, location));
		assertEquals(user.getId(), orders.loadServiceOrderById(order.getId()).getTerminadoUser().getId());
		assertFalse(singleton.workWithServiceOrder(6, order.getId(), null, null, user.getId(), null, null, null, location), "6 does not pay");
		assertTrue(singleton.workWithServiceOrder(7, order.getId(), null, null, user.getId(), null, null, null, location));
		assertEquals(ServiceOrderType.PAYED, orders.loadServiceOrderById(order.getId()).getServiceOrderType());
		assertEquals(List.of(order.getId()), ids(orders.findServiceOrderPayedByDates(FROM, TO, location.getId())));
		// An unknown order id and an unknown step number both return false.
		assertFalse(service.workWithServiceOrder(4, Db.id(), null, null, user.getId(), null, null, null, location), "unknown order");
		assertFalse(service.workWithServiceOrder(9, other.getId(), null, null, user.getId(), null, null, null, location), "unknown step");

		// Forced into PASE_TALLER by SQL, the order can't take step 5, takes 6, and step 3 then
		// deletes it with its lines, so loading it gives null.
		Db.sql("UPDATE SERVICE_ORDER SET service_order_type = 'PASE_TALLER' WHERE id = '" + other.getId() + "'");
		assertFalse(singleton.workWithServiceOrder(5, other.getId(), null, null, user.getId(), null, null, null, location), "5 does not reopen");
		assertTrue(service.workWithServiceOrder(6, other.getId(), null, null, user.getId(), null, null, null, location));
		assertTrue(singleton.workWithServiceOrder(3, other.getId(), null, null, user.getId(), null, null, null, location));
		assertNull(orders.loadServiceOrderById(other.getId()));
		assertEquals(0, orders.findAllProductByOrderId(other.getId()).size());
	}

	@Test
	void approvalInTheMainBranchUsesTheFirstStockAndPrice() {
		Location main = mainLocation();
		Product oil = product(10, 20, 100.0, 150.0);
		Taxi taxi = taxi(main, null);
		ServiceOrder order = order(taxi, 1);
		orders.createServiceOrder(order, List.of(line(order, oil, 3, 0f)));
		String user = Db.user(main).getId();
		// In the main branch approval draws on the first stock and price: 3 units leave 10 − 3 = 7
		// with the second stock still at 20, and 3 × 100.0 = 300 lands on the starting subtotal of
		// 50.
		assertTrue(ServiceOrderSingletonController.getInstance().workWithServiceOrder(2, order.getId(), orders.findAllProductByOrderId(order.getId()), null, user, taxi.getId(), 1f, 1f, main));
		assertEquals(List.of(7, 20), stock(oil));
		ServiceOrderHasProductId lineId = orders.findAllProductByOrderId(order.getId()).get(0).getId();
		assertEquals(7f, Db.tx(s -> s.get(ServiceOrderHasProduct.class, lineId)).getMayoreo(), "purchase price of the main branch");
		assertEquals(50f + 300f, orders.loadServiceOrderById(order.getId()).getSubtotal());

		// lines loaded, then 4 units come in: each approval takes its part from the stock of now
		for (boolean bySingleton : List.of(true, false)) {
			ServiceOrder next = order(taxi, 2);
			orders.createServiceOrder(next, List.of(line(next, oil, 1, 0f)));
			List<ServiceOrderHasProduct> loaded = orders.findAllProductByOrderId(next.getId());
			Db.sql("UPDATE PRODUCT SET quantity = quantity + 4 WHERE id = '" + oil.getId() + "'");
			assertTrue(bySingleton ? ServiceOrderSingletonController.getInstance().workWithServiceOrder(2, next.getId(), loaded, null, user, taxi.getId(), 1f, 1f, main)
					: new ServiceOrderServiceImpl().workWithServiceOrder(2, next.getId(), loaded, null, user, taxi.getId(), 1f, 1f, main));
		}
		// 7 + 4 − 1 = 10 after the singleton's pass and 10 + 4 − 1 = 13 after the service's.
		assertEquals(List.of(13, 20), stock(oil));
	}

	@Test
	void notificationsGoToUsersWithThePermissionWhoDidNotOptOut() {
		Location location = Db.location();
		User sender = Db.user(location);
		User stopped = Db.user(location);
		User receiver = Db.user(location);
		User withoutPermission = Db.user(location);
		User disabled = Db.user(location);
		Permission permission = Db.save(new Permission(Db.id(), Db.name("PERM"), "workshop", 1));
		// Everyone but withoutPermission gets the permission.
		for (User user : List.of(sender, stopped, receiver, disabled)) {
			UserHasPermission grant = new UserHasPermission(new UserHasPermissionId(user.getId(), permission.getId()));
			grant.setUser(user);
			grant.setPermission(permission);
			Db.save(grant);
		}
		// stopped opts out and disabled is switched off in a session, which leaves only the sender
		// and receiver as candidates.
		Db.save(NotificationJobsTest.stop(stopped));
		Db.tx(s -> { s.get(User.class, disabled.getId()).setUserStatusType(UserStatusType.DISABLED); return null; });
		ServiceOrderSingletonController singleton = ServiceOrderSingletonController.getInstance();
		// The sender is left out of its own recipients, so only receiver remains.
		List<String> recipients = new ServiceOrderServiceImpl().findAllUsersByPermissionHowWillReciveNotification(sender.getId(), List.of(permission.getName()), StopNotificationType.MAINTENANCE);
		assertEquals(List.of(receiver.getId()), recipients);
		assertFalse(recipients.contains(withoutPermission.getId()));
		assertEquals(recipients, singleton.findAllUsersByPermissionHowWillReciveNotification(sender.getId(), List.of(permission.getName()), StopNotificationType.MAINTENANCE));

		ServiceOrderNotification notification = new ServiceOrderNotification(Db.id());
		notification.setMessage("order approved");
		notification.setCreatedOn(new Date());
		// The notification is stored before a delivery refers to it, and one SENT delivery to
		// receiver brings their count to 1.
		singleton.saveServiceOrderNotification(notification);
		ServiceOrderService service = new ServiceOrderServiceImpl();
		service.sendNotifications(List.of(NotificationJobsTest.delivery(notification, receiver, DeliveryStatusType.SENT)));
		assertEquals(1, new NotificationController().countNotificationByUserId(receiver.getId()));
	}

	@Test
	void driversWorkshopDaysCoverOpenOrdersAndOrdersFinishedInThePeriod() {
		Location location = Db.location();
		Person driver = Db.person(PersonType.DRIVER, location);
		// A first taxi of the driver is backdated nine days, then a second taxi created now
		// carries the orders.
		Db.sql("UPDATE TAXI SET created_on = NOW() - INTERVAL 9 DAY WHERE id = '" + taxi(location, driver).getId() + "'");
		Taxi taxi = taxi(location, driver);
		// open has been pending for three days with no finish date, finished spans five to two
		// days back, and finishedBefore ended twenty days back.
		ServiceOrder open = order(taxi, 1);
		open.setPendingDate(days(-3));
		ServiceOrder finished = order(taxi, 2);
		finished.setServiceOrderType(ServiceOrderType.FINISHED);
		finished.setPendingDate(days(-5));
		finished.setFinishDate(days(-2));
		ServiceOrder finishedBefore = order(taxi, 3);
		finishedBefore.setServiceOrderType(ServiceOrderType.FINISHED);
		finishedBefore.setPendingDate(days(-30));
		finishedBefore.setFinishDate(days(-20));
		for (ServiceOrder order : List.of(open, finished, finishedBefore)) {
			orders.createServiceOrder(order, List.of());
		}
		// The range is the last seven days up to now, so finishedBefore, which ended twenty days
		// back, is left out.
		List<ServiceOrder> found = new ServiceOrderServiceImpl().findRangeOfDateFromOrderByDriverIdBetweenStartAndEndDate(driver.getId(), days(-7), new Date());
		assertEquals(Set.of(open.getName(), finished.getName()), found.stream().map(ServiceOrder::getName).collect(Collectors.toSet()));
		ServiceOrder days = found.stream().filter(o -> o.getName().equals(finished.getName())).findFirst().get();
		assertEquals(4, Math.round((days.getFinishDate().getTime() - days.getPendingDate().getTime()) / 86400000.0), "3 days apart count 4");
		// A new driver with no taxi or orders finds nothing.
		assertEquals(0, new ServiceOrderServiceImpl().findRangeOfDateFromOrderByDriverIdBetweenStartAndEndDate(Db.person(PersonType.DRIVER, location).getId(), days(-7), new Date()).size());
	}

	/**
	 * Builds an unsaved PENDING order with a creator in the taxi's branch and starting figures of
	 * subtotal 50, IVA 8 and total 58, which approval adds to.
	 */
	static ServiceOrder order(Taxi taxi, int number) {
		ServiceOrder order = new ServiceOrder(Db.id(), Db.name("OS"), number, 1000f, ServiceOrderType.PENDING, taxi);
		order.setActive(true);
		order.setCreatedBy(Db.user(taxi.getLocation()));
		order.setCreatedOn(new Date());
		order.setPendingDate(new Date());
		order.setSubtotal(50f);
		order.setIva(8f);
		order.setTotal(58f);
		return order;
	}

	/**
	 * Builds an unsaved line whose total is price × quantity; the workflow tests pass a zero price
	 * for lines that approval must price.
	 */
	static ServiceOrderHasProduct line(ServiceOrder order, Product product, int quantity, float price) {
		return new ServiceOrderHasProduct(new ServiceOrderHasProductId(order.getId(), product.getId()), product, quantity, price, price * quantity);
	}

	/**
	 * Reads the product anew and returns its quantity and quantity2, the first and second stock
	 * that the approval tests compare.
	 */
	static List<Integer> stock(Product product) {
		Product stored = new ChangeAmountProductController().findProductById(product.getId());
		return List.of(stored.getQuantity(), stored.getQuantity2());
	}

	private static List<String> ids(List<ServiceOrder> orders) {
		return orders.stream().map(ServiceOrder::getId).collect(Collectors.toList());
	}
}

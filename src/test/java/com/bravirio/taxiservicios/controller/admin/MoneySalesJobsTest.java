/*
 * Integration tests drive the admin controllers against a real database through the Db helper.
 * Each test creates its own branch, people and records with fresh ids, so lists that span the
 * whole table are narrowed by id or location before asserting. The tests cover driver collection
 * days, the audit log by branch and date window, walk-in customers with their sales and credit,
 * airtime sales per branch, and transfers between users. Static helpers insert one row, assert
 * that the save succeeded and return the entity so later checks can compare ids; days is also
 * imported by the sanction tests.
 */
package com.bravirio.taxiservicios.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.admin.Bitacora;
import com.bravirio.taxiservicios.model.admin.GeneralPublic;
import com.bravirio.taxiservicios.model.admin.SaleDetailGeneralPublic;
import com.bravirio.taxiservicios.model.admin.SaleGeneralPublic;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.admin.TiempoAire;
import com.bravirio.taxiservicios.model.admin.Transfer;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.dashboard.ToCollect;
import com.bravirio.taxiservicios.model.enums.ActionStatus;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.PersonType;

/** Collection days, audit log, walk-in customers, airtime and user transfers. */
class MoneySalesJobsTest {

	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000.
	 */
	static final long DAY = 86_400_000L;

	/**
	 * Returns a moment n days from now. n × DAY is computed as a long because DAY is long, so
	 * days(-5) is 432,000,000 ms before the call. Two calls made in the same test differ by a few
	 * milliseconds.
	 */
	static Date days(int n) {
		return new Date(System.currentTimeMillis() + n * DAY);
	}

	static Taxi taxi(Person driver, Location location) {
		Taxi taxi = new Taxi(Db.id(), Db.name("T"), driver);
		taxi.setActive(true);
		taxi.setLocation(location);
		// Returns whatever Db.save returns, so callers use the saved instance.
		return Db.save(taxi);
	}

	@Test
	void collectionDaysOfADriver() {
		Location location = Db.location();
		Person driver = Db.person(PersonType.DRIVER, location);
		// idle is an active driver with no taxi, and gone is a driver with a taxi who is then made
		// inactive; getAllDrivers must leave both out and keep only driver.
		Person idle = Db.person(PersonType.DRIVER, location);
		taxi(driver, location);
		Person gone = Db.person(PersonType.DRIVER, location);
		gone.setActive(false);
		// The inactive flag is merged in a transaction before the taxi is attached; the cast is
		// needed because the merge result is used as a Person.
		taxi(Db.tx(t -> (Person) t.merge(gone)), location);
		AdminSalesController controller = new AdminSalesController();
		List<String> drivers = controller.getAllDrivers().stream().map(Person::getId).collect(Collectors.toList());
		assertTrue(drivers.contains(driver.getId()));
		assertFalse(drivers.contains(idle.getId()) || drivers.contains(gone.getId()));

		// Days are added out of order, +2 then +1, so the ascending check below proves the
		// controller sorts by date rather than returning insertion order.
		for (int n : new int[] { 2, 1 }) {
			ToCollect collect = new ToCollect(Db.id(), java.sql.Date.valueOf(java.time.LocalDate.now().plusDays(n)));
			collect.setDriver(driver);
			assertTrue(controller.addToCollect(collect));
		}
		// Same driver and same date as the +1 day already stored, so addToCollect is expected to
		// refuse it and the count stays at 2.
		ToCollect twice = new ToCollect(Db.id(), java.sql.Date.valueOf(java.time.LocalDate.now().plusDays(1)));
		twice.setDriver(driver);
		assertFalse(controller.addToCollect(twice));
		List<ToCollect> days = controller.getAllToCollectsByDriver(driver);
		assertEquals(2, days.size());
		assertTrue(days.get(0).getCollect().before(days.get(1).getCollect()));

		// The earliest day is deleted. Deleting an unknown id also returns true, so the result
		// does not show whether a row matched; the remaining count does.
		assertTrue(controller.deleteToCollect(days.get(0).getId()));
		assertTrue(controller.deleteToCollect(Db.id()));
		assertEquals(1, controller.getAllToCollectsByDriver(driver).size());
	}

	@Test
	void auditLogOfABranch() {
		Location location = Db.location();
		Location other = Db.location();
		BitacoraService service = new BitacoraController();
		for (String action : new String[] { "first", "second" }) {
			assertTrue(service.saveNewRecordInBitacora(new Bitacora(Db.id(), "c", action, "d", "u", new Date()), location.getId()));
		}
		// This record belongs to another branch and must not appear in this branch's log.
		assertTrue(service.saveNewRecordInBitacora(new Bitacora(Db.id(), "c", "elsewhere", "d", "u", new Date()), other.getId()));
		// Records 5 days before and 5 days after fall outside the days(-1)..days(1) window, so
		// only first and second remain, in the order they were created.
		Bitacora old = new Bitacora(Db.id(), "c", "old", "d", "u", days(-5));
		service.saveNewRecordInBitacora(old, location.getId());
		service.saveNewRecordInBitacora(new Bitacora(Db.id(), "c", "future", "d", "u", days(5)), location.getId());
		List<Bitacora> log = new BitacoraController().findBitacoraListBetweenDates(days(-1), days(1), location.getId());
		assertEquals(List.of("first", "second"), log.stream().map(Bitacora::getAction).collect(Collectors.toList()));
	}

	@Test
	void walkInCustomers() {
		GeneralPublicController controller = new GeneralPublicController();
		// first is dated a day earlier, so fillGeneralPublic is expected to list second (newer)
		// before first.
		GeneralPublic first = generalPublic(days(-1));
		GeneralPublic second = generalPublic(new Date());
		List<String> all = controller.fillGeneralPublic().stream().map(GeneralPublic::getId).collect(Collectors.toList());
		assertTrue(all.indexOf(second.getId()) < all.indexOf(first.getId()));
		User user = Db.user(Db.location());
		assertTrue(controller.updateGeneralPublicById(first.getId(), BasicType.DISABLED, user));
		// Status and debt updates report false when no row has the given id.
		assertFalse(controller.updateGeneralPublicById(Db.id(), BasicType.DISABLED, user));
		// A fresh object with no id only carries adeudo, km and kmMaintenance, which
		// updateAdeudoById writes onto second's row by id.
		GeneralPublic debt = new GeneralPublic();
		debt.setAdeudo(150f);
		debt.setKm(1200f);
		debt.setKmMaintenance(5000f);
		assertTrue(controller.updateAdeudoById(debt, second.getId()));
		assertFalse(controller.updateAdeudoById(debt, Db.id()));
		assertEquals(BasicType.DISABLED, controller.getById(first.getId()).getActiveStatus());
		assertEquals(150f, controller.getById(second.getId()).getAdeudo());
		assertEquals(1200f, controller.getById(second.getId()).getKm());
		assertEquals(5000f, controller.getById(second.getId()).getKmMaintenance());
	}

	/**
	 * Creates an enabled walk-in customer; createdOn sets its place in the newest-first listing.
	 */
	static GeneralPublic generalPublic(Date createdOn) {
		GeneralPublic general = new GeneralPublic();
		general.setId(Db.id());
		general.setName(Db.name("Public"));
		general.setActiveStatus(BasicType.ENEBLED);
		general.setCreatedOn(createdOn);
		assertTrue(new GeneralPublicController().addGeneralPublic(general));
		return general;
	}

	@Test
	void walkInSalesAndCredit() {
		GeneralPublicController controller = new GeneralPublicController();
		GeneralPublic customer = generalPublic(new Date());
		// Both sales owe 100, but the open-credit list is expected to hold only the CREDIT one.
		// findSaleForGeneralPublic returns them oldest first: credit from yesterday, then cash.
		SaleGeneralPublic credit = sale(customer, "CREDIT", "100", days(-1));
		SaleGeneralPublic cash = sale(customer, "CASH", "100", new Date());
		SaleDetailGeneralPublic line = new SaleDetailGeneralPublic();
		line.setId(Db.id());
		line.setSaleGeneralPublic(credit);
		line.setQuantity(2);
		line.setTotal(new BigDecimal("100"));
		assertTrue(controller.addSaleDetailGeneralPublic(line));
		assertEquals(List.of(credit.getId(), cash.getId()), controller.findSaleForGeneralPublic(customer.getId()).stream()
				.map(SaleGeneralPublic::getId).collect(Collectors.toList()));
		assertEquals(List.of(credit.getId()), openCredits(controller, customer));

		// Once the credit's debt is written as zero it drops out of the open-credit list.
		credit.setAdeudo(BigDecimal.ZERO);
		assertTrue(controller.updateAdeudoByIdSaleGeneralPublic(credit, credit.getId()));
		assertFalse(controller.updateAdeudoByIdSaleGeneralPublic(credit, Db.id()));
		assertEquals(List.of(), openCredits(controller, customer));
		// signum is used because a BigDecimal zero read back may have a different scale, which
		// equals would reject.
		assertEquals(0, controller.getByIdSaleGeneralPublic(credit.getId()).getAdeudo().signum());
	}

	/**
	 * findSaleCreditForGeneralPublic covers every customer, so the rows are filtered to this
	 * test's customer to ignore other tests' data.
	 */
	static List<String> openCredits(GeneralPublicController controller, GeneralPublic customer) {
		return controller.findSaleCreditForGeneralPublic().stream()
				.filter(s -> customer.getId().equals(s.getGeneralPublic().getId())).map(SaleGeneralPublic::getId)
				.collect(Collectors.toList());
	}

	/**
	 * Total is fixed at 100; adeudo is parsed from the given string.
	 */
	static SaleGeneralPublic sale(GeneralPublic customer, String type, String adeudo, Date createdOn) {
		SaleGeneralPublic sale = new SaleGeneralPublic();
		sale.setId(Db.id());
		sale.setGeneralPublic(customer);
		sale.setTypeSale(type);
		sale.setTotal(new BigDecimal("100"));
		sale.setAdeudo(new BigDecimal(adeudo));
		sale.setCreatedOn(createdOn);
		assertTrue(new GeneralPublicController().addSaleGeneralPublic(sale));
		return sale;
	}

	@Test
	void airtimeSalesOfABranch() {
		Location location = Db.location();
		User user = Db.user(location);
		TiempoAireController controller = new TiempoAireController();
		Taxi taxi = taxi(Db.person(PersonType.DRIVER, location), location);
		// The 50 sale is from yesterday and the 100 sale from today; the 20 sale belongs to
		// another branch and is excluded. Results come oldest first, and compareTo ignores
		// BigDecimal scale.
		TiempoAire first = airtime(location, taxi, user, "50", days(-1));
		airtime(location, taxi, user, "100", new Date());
		airtime(Db.location(), taxi, user, "20", new Date());
		List<TiempoAire> sales = controller.findBetweenDates(days(-2), days(1), location.getId());
		assertEquals(List.of(0, 0), List.of(new BigDecimal("50").compareTo(sales.get(0).getAmountMenudeo()),
				new BigDecimal("100").compareTo(sales.get(1).getAmountMenudeo())));
		// Mayoreo is menudeo minus ten in the airtime helper: 50 − 10 = 40.
		assertEquals(0, new BigDecimal("40").compareTo(sales.get(0).getAmountMayoreo()));
		assertEquals(user.getId(), sales.get(0).getCreatedBy().getId());
		assertTrue(controller.updateStatus(first.getId(), BasicType.DISABLED, user));
		assertFalse(controller.updateStatus(Db.id(), BasicType.DISABLED, user));
		// The disabled sale is still returned by the date query, now with DISABLED status, so
		// findBetweenDates does not filter by status.
		assertEquals(BasicType.DISABLED, controller.findBetweenDates(days(-2), days(1), location.getId()).get(0).getActiveStatus());
	}

	static TiempoAire airtime(Location location, Taxi taxi, User user, String amount, Date createdOn) {
		TiempoAire tiempo = new TiempoAire();
		tiempo.setId(Db.id());
		tiempo.setAmountMenudeo(new BigDecimal(amount));
		// The wholesale amount is set ten below the retail amount.
		tiempo.setAmountMayoreo(new BigDecimal(amount).subtract(BigDecimal.TEN));
		tiempo.setActiveStatus(BasicType.ENEBLED);
		tiempo.setLocation(location);
		tiempo.setTaxi(taxi);
		tiempo.setCreatedBy(user);
		tiempo.setCreatedOn(createdOn);
		assertTrue(new TiempoAireController().save(tiempo));
		return tiempo;
	}

	@Test
	void transfersBetweenUsers() {
		Location location = Db.location();
		User sender = Db.user(location);
		User receiver = Db.user(location);
		TransferController controller = new TransferController();
		User gone = Db.user(location);
		gone.setActive(false);
		// The inactive flag is merged in a transaction so findAllSystemUser, expected to skip
		// inactive users, sees it.
		Db.tx(s -> s.merge(gone));
		assertTrue(controller.findAllSystemUser().stream().anyMatch(u -> receiver.getId().equals(u.getId())));
		assertTrue(controller.findAllSystemUser().stream().noneMatch(u -> gone.getId().equals(u.getId())));
		Transfer first = transfer(sender, receiver, "300");
		Transfer second = transfer(sender, receiver, "200");
		// The helper orders by amount, largest first, so the list is 300 then 200 whatever order
		// the controller returns.
		assertEquals(List.of(first.getId(), second.getId()), mine(controller, sender));
		// After first is disabled, findAllTransfer no longer lists it.
		assertTrue(controller.updateTransferTStatus(first.getId(), BasicType.DISABLED, sender));
		assertFalse(controller.updateTransferTStatus(Db.id(), BasicType.DISABLED, sender));
		assertEquals(List.of(second.getId()), mine(controller, sender));
	}

	static List<String> mine(TransferController controller, User sender) {
		// Only the sender's transfers are kept, sorted by amount descending.
		return controller.findAllTransfer().stream().filter(t -> sender.getId().equals(t.getUserTransmitter().getId()))
				.sorted((a, b) -> b.getAmountToTransfer().compareTo(a.getAmountToTransfer())).map(Transfer::getId)
				.collect(Collectors.toList());
	}

	static Transfer transfer(User sender, User receiver, String amount) {
		Transfer transfer = new Transfer();
		transfer.setId(Db.id());
		transfer.setAmountToTransfer(new BigDecimal(amount));
		transfer.setUserTransmitter(sender);
		transfer.setUserReceiver(receiver);
		// New transfers start PENDING and enabled.
		transfer.setActionStatus(ActionStatus.PENDING);
		transfer.setActiveStatus(BasicType.ENEBLED);
		transfer.setCreatedOn(new Date());
		assertTrue(new TransferController().saveTransfer(transfer));
		return transfer;
	}
}

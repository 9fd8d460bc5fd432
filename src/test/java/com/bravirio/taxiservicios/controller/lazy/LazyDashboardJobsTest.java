/*
 * Drives the lazy services behind the paged dashboard tables. Each test saves its own rows through
 * Db, sometimes adjusts columns with raw SQL, then calls countPaginator and
 * lazyEntityListPaginator and checks counts, ids and order. Those calls take a first row, page
 * size, sort field, sort order and filter map. Filters are keyed by view column names, and some
 * services take a location id as an extra argument to limit rows to one branch. Expected orders
 * show each service's default sort when no sort field or order is given.
 */
package com.bravirio.taxiservicios.controller.lazy;

import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toMap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.primefaces.model.SortOrder;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.lazy.services.FeeDashboardPersonListViewLazyServiceImpl;
import com.bravirio.taxiservicios.controller.lazy.services.InsuranceServiceImpl;
import com.bravirio.taxiservicios.controller.lazy.services.MaintenanceServiceImpl;
import com.bravirio.taxiservicios.controller.lazy.services.ToCollectServiceImpl;
import com.bravirio.taxiservicios.controller.lazy.services.TransferServiceImpl;
import com.bravirio.taxiservicios.model.admin.FeeByDriver;
import com.bravirio.taxiservicios.model.admin.Sale;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.admin.Transfer;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.dashboard.ToCollect;
import com.bravirio.taxiservicios.model.enums.ActionStatus;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.FeeType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.UserStatusType;
import com.bravirio.taxiservicios.model.stocktaking.view.HistoryUpdateKm;
import com.bravirio.taxiservicios.model.view.dashboard.DashboardToCollectView;
import com.bravirio.taxiservicios.model.view.dashboard.InsuranceDashboardListView;
import com.bravirio.taxiservicios.model.view.dashboard.MaintenanceView;

/** Paged dashboard lists (fines, insurance, maintenance, amounts to collect, transfers). */
class LazyDashboardJobsTest {

	/** The dashboard's business "now": today minus 6 hours. */
	static final long NOW = System.currentTimeMillis() - 6 * 3_600_000L;

	/**
	 * These are created anew for each test method, so each test works in its own location and the
	 * location-scoped counts stay exact.
	 */
	final Location loc = Db.location();
	final User user = Db.user(loc);
	final Person d1 = Db.person(PersonType.DRIVER, loc);
	final Person d2 = Db.person(PersonType.DRIVER, loc);

	/**
	 * Returns the date n days from the dashboard's now, using long arithmetic; days(-1) is
	 * yesterday and days(-2) two days back.
	 */
	static Date days(int n) {
		return new Date(NOW + n * 86_400_000L);
	}

	/**
	 * Turns rows into a list of strings, so both membership and order can be checked in one
	 * assertEquals.
	 */
	static <T> List<String> ids(List<T> rows, Function<T, String> id) {
		return rows.stream().map(id).collect(toList());
	}

	/**
	 * Quotas of 300, 50 and 20 make the daily total to pay 370 for each taxi.
	 */
	Taxi taxi(Person driver) {
		Taxi taxi = new Taxi(Db.id(), Db.name("E"));
		taxi.setDriver(driver);
		taxi.setLocation(loc);
		taxi.setActive(true);
		taxi.setPayDay(300f);
		taxi.setPaySaving(50f);
		taxi.setPayAccident(20f);
		taxi.setApc(BasicType.DISABLED);
		return Db.save(taxi);
	}

	/** A payment for today: a SALE pays for the day after its pay date. */
	void sale(Taxi taxi, double payDay, double paySaving, double accident) {
		Sale sale = new Sale();
		sale.setId(Db.id());
		sale.setTaxi(taxi);
		sale.setPerson(taxi.getDriver());
		sale.setPayDate(days(-1));
		sale.setPayDay(payDay);
		sale.setPaySaving(paySaving);
		sale.setAccident(accident);
		sale.setCreatedOn(new Date());
		Db.save(sale);
	}

	/**
	 * The status decides whether a fee counts in the fines dashboard; only the NO_PAID fees are
	 * totalled below.
	 */
	void fee(Person driver, double amount, FeeType status) {
		FeeByDriver fee = new FeeByDriver(Db.id(), driver, new Date(), amount, "fee");
		fee.setStatus(status);
		fee.setCreatedOn(new Date());
		Db.save(fee);
	}

	@Test
	void finesDashboardTotalsUnpaidFeesPerDriver() {
		FeeDashboardPersonListViewLazyServiceImpl service = new FeeDashboardPersonListViewLazyServiceImpl();
		fee(d1, 40, FeeType.NO_PAID);
		fee(d1, 60, FeeType.NO_PAID);
		fee(d1, 500, FeeType.PAID);
		fee(d2, 10, FeeType.NO_PAID);
		// The name filter leaves one row, d1's, with a fee count of 2 and a total of 40 + 60 =
		// 100; the 500 PAID fee is left out.
		Map<String, Object> first = Map.of("driverName", d1.getFirstName());
		assertEquals(1, service.countPaginator(first));
		assertEquals(2L, service.lazyEntityListPaginator(0, 5, null, null, first).get(0).getNumFees());
		assertEquals(100.0, service.lazyEntityListPaginator(0, 5, null, null, first).get(0).getTotal());

		Map<String, Object> both = Map.of("id", List.of(d1.getId(), d2.getId()));
		// A sort field that is not a plain column name is not applied, so the rows keep the
		// default order, d1 (total 100) before d2 (10).
		assertEquals(List.of(d1.getId(), d2.getId()),
				ids(service.lazyEntityListPaginator(0, 5, "total;DROP", null, both), v -> v.getId()));
		// With only a field given the sort is descending, 100 before 10; ASCENDING flips it.
		assertEquals(List.of(d1.getId(), d2.getId()), ids(service.lazyEntityListPaginator(0, 5, "total", null, both), v -> v.getId()));
		assertEquals(List.of(d2.getId(), d1.getId()),
				ids(service.lazyEntityListPaginator(0, 5, "total", SortOrder.ASCENDING, both), v -> v.getId()));
	}

	@Test
	void insuranceListPerBranchAndInsuranceEdit() {
		InsuranceServiceImpl service = new InsuranceServiceImpl();
		Taxi soon = taxi(d1);
		Taxi later = taxi(d2);
		// The last argument is the policy number, later read back as insuranceNumber; an unknown
		// taxi id returns false.
		assertTrue(service.updateInsuranceInformation("GNP", "Amplia", days(5), soon.getId(), "POL-1"));
		assertTrue(service.updateInsuranceInformation("AXA", "Basica", days(20), later.getId(), "POL-2"));
		assertFalse(service.updateInsuranceInformation("GNP", "Amplia", days(5), Db.id(), "POL-1"));
		// Both taxis are in loc; filtering by insuranceName "GNP" leaves only soon.
		assertEquals(2, service.countPaginator(Map.of(), loc.getId()));
		assertEquals(1, service.countPaginator(Map.of("insuranceName", "GNP"), loc.getId()));

		List<InsuranceDashboardListView> rows = service.lazyEntityListPaginator(0, 5, null, null, Map.of(), loc.getId());
		// Without a sort, rows come by nearest end date, soon (5 days) before later (20);
		// DESCENDING on insuranceEndDate reverses that.
		assertEquals(List.of(soon.getId(), later.getId()), ids(rows, InsuranceDashboardListView::getId));
		assertEquals("POL-1", rows.get(0).getInsuranceNumber());
		assertEquals("Amplia", rows.get(0).getInsuranceCobertura());
		assertEquals(5, rows.get(0).getDaysToExpire());
		assertEquals(List.of(later.getId(), soon.getId()), ids(service.lazyEntityListPaginator(0, 5, "insuranceEndDate",
				SortOrder.DESCENDING, Map.of(), loc.getId()), InsuranceDashboardListView::getId));
	}

	@Test
	void maintenanceListByKmLeftAndKmUpdate() {
		MaintenanceServiceImpl service = new MaintenanceServiceImpl();
		Taxi nearly = taxi(d1);
		Taxi far = taxi(d2);
		// Sets the maintenance km of both taxis to 5000 directly in the table; after km updates of
		// 4900 and 3000, the km left are 100 and 2000.
		Db.sql("UPDATE TAXI SET km_maintenance = 5000 WHERE id IN ('" + nearly.getId() + "', '" + far.getId() + "')");
		assertTrue(service.updateKilometrajeInformation(4900, nearly.getId()));
		assertTrue(service.updateKilometrajeInformation(3000, far.getId()));
		assertFalse(service.updateKilometrajeInformation(1, Db.id()));
		assertEquals(4900f, service.getTaxiObject(nearly.getId()).getKm());

		// A null filter map is accepted and counts every taxi of the location.
		assertEquals(2, service.countPaginator(null, loc.getId()));
		// The default order is by least km left, so 100 comes before 2000; first = 1 with size 1
		// returns the second row, far.
		assertEquals(List.of(100f, 2000f), service.lazyEntityListPaginator(0, 5, null, null, null, loc.getId()).stream()
				.map(MaintenanceView::getDifference).collect(toList()));
		assertEquals(List.of(far.getId()),
				ids(service.lazyEntityListPaginator(1, 1, null, null, null, loc.getId()), MaintenanceView::getId));
		HistoryUpdateKm history = new HistoryUpdateKm();
		history.setId(Db.id());
		history.setCreatedOn(new Date());
		assertTrue(service.saveHistoryUpdateKm(history));
	}

	@Test
	void amountsToCollectWithTodaysPaymentState() {
		ToCollectServiceImpl service = new ToCollectServiceImpl();
		Taxi paid = taxi(d1);
		Taxi partial = taxi(d2);
		Taxi empty = taxi(Db.person(PersonType.DRIVER, loc));
		Taxi rest = taxi(Db.person(PersonType.DRIVER, loc));
		// Clearing every working day marks this taxi as resting, which gives its row the rest
		// style even though no sale was made for it.
		Db.sql("UPDATE TAXI SET day_monday = 'DISABLED', day_tuesday = 'DISABLED', day_wednesday = 'DISABLED', day_thursday"
				+ " = 'DISABLED', day_friday = 'DISABLED', day_saturday = 'DISABLED', day_sunday = 'DISABLED' WHERE id = '"
				+ rest.getId() + "'");
		// paid covers the full 370, partial pays 100 and empty gets no sale, which yields the
		// complete, incomplete and empty styles.
		sale(paid, 300, 50, 20);
		sale(partial, 100, 0, 0);
		// A debt of 80 dated two days back shows up as partial's totalAdeudo, next to today's
		// figures.
		ToCollect debt = new ToCollect(Db.id(), days(-2));
		debt.setDriver(d2);
		debt.setTotal(80.0);
		Db.save(debt);

		List<DashboardToCollectView> rows = service.lazyEntityListPaginator(0, 10, null, null, Map.of(), loc.getId());
		assertEquals(Map.of(paid.getId(), "datatableRowComplete", partial.getId(), "datatableRowIncomplete",
				empty.getId(), "datatableRowEmpty", rest.getId(), "datatableRowRest"),
				rows.stream().collect(toMap(DashboardToCollectView::getIdTaxi, DashboardToCollectView::getStyleClass)));
		List<String> drivers = ids(rows, DashboardToCollectView::getDriverName);
		// Without a sort field, rows come ordered by driver name.
		assertEquals(drivers.stream().sorted().collect(toList()), drivers, "by driver name");
		DashboardToCollectView row = rows.stream().filter(v -> v.getIdTaxi().equals(partial.getId())).findFirst().get();
		// partial owes 370, has paid 100 today and carries the 80 debt.
		assertEquals(List.of(370.0, 100.0, 80.0), List.of(row.getTotalToPay(), row.getAmountPaid(),
				(double) row.getTotalAdeudo()));
		assertEquals(4, service.countPaginator(Map.of(), loc.getId()));
		// styleClass can be filtered like a column, which leaves only the empty taxi.
		assertEquals(1, service.countPaginator(Map.of("styleClass", "datatableRowEmpty"), loc.getId()));
		// This overload takes the branch as an idLocation filter entry instead of a separate
		// argument and counts the same 4 rows.
		Map<String, Object> branch = Map.of("idLocation", loc.getId());
		assertEquals(4, service.countPaginator(branch));
		List<String> economic = ids(service.lazyEntityListPaginator(0, 2, "economicNumber", SortOrder.DESCENDING, branch),
				DashboardToCollectView::getEconomicNumber);
		// The expected page is the two largest economic numbers of the four taxis, matching
		// DESCENDING order with size 2.
		assertEquals(List.of(paid, partial, empty, rest).stream().map(Taxi::getEconomicNumber)
				.sorted((a, b) -> b.compareTo(a)).limit(2).collect(toList()), economic);
	}

	@Test
	void moneyTransfersPagedSavedAndCancelled() {
		TransferServiceImpl service = new TransferServiceImpl();
		User receiver = Db.user(loc);
		String comment = Db.name("transfer");
		Transfer older = null;
		for (String amount : new String[] { "150.50", "20.00" }) {
			Transfer transfer = new Transfer();
			transfer.setId(Db.id());
			transfer.setAmountToTransfer(new BigDecimal(amount));
			transfer.setUserTransmitter(user);
			transfer.setUserReceiver(receiver);
			transfer.setComments(comment);
			transfer.setActionStatus(ActionStatus.PENDING);
			transfer.setActiveStatus(BasicType.ENEBLED);
			// The first transfer is dated 60 seconds back, so the second is strictly newer and the
			// default order is fixed.
			transfer.setCreatedOn(new Date(System.currentTimeMillis() - (null == older ? 60_000 : 0)));
			assertTrue(service.saveTransfer(transfer));
			// Keeps the first transfer saved, the 150.50 one, for the cancel step below.
			older = null == older ? transfer : older;
		}
		Map<String, Object> mine = Map.of("comments", comment);
		assertEquals(2, service.countPaginator(mine));
		// The default order is newest first; amounts come back with two decimals and names as
		// first name plus " Test".
		List<String> newestFirst = service.lazyEntityListPaginator(0, 5, null, null, mine).stream()
				.map(v -> v.getAmountToTransfer() + " " + v.getTransmitterName() + " > " + v.getReceiverName())
				.collect(toList());
		String names = user.getPerson().getFirstName() + " Test > " + receiver.getPerson().getFirstName() + " Test";
		assertEquals(List.of("20.00 " + names, "150.50 " + names), newestFirst);
		// A malformed sort field still returns rows, each carrying loc's id.
		assertEquals(loc.getId(), service.lazyEntityListPaginator(0, 5, "amount;", null, mine).get(0).getId_location());

		// Disabling the older transfer leaves one enabled row; an unknown id returns false.
		assertTrue(service.updateTransferTStatus(older.getId(), BasicType.DISABLED, receiver));
		assertFalse(service.updateTransferTStatus(Db.id(), BasicType.DISABLED, receiver));
		assertEquals(1, service.countPaginator(Map.of("comments", comment, "activeStatus", BasicType.ENEBLED)));
		assertTrue(service.findAllSystemUser().stream().anyMatch(u -> u.getId().equals(receiver.getId())));
		User disabled = Db.user(loc);
		// The status is changed on the entity loaded inside the transaction, so it is written when
		// the transaction commits, without an explicit update.
		Db.tx(s -> { s.get(User.class, disabled.getId()).setUserStatusType(UserStatusType.DISABLED); return null; });
		// Disabled users are not offered as system users.
		assertFalse(service.findAllSystemUser().stream().anyMatch(u -> u.getId().equals(disabled.getId())), "disabled user");
	}
}

/*
 * Exercises driver fines through three entry points: FeeByDriverAdminViewController for admin
 * searches over view rows; FeeByDriverController for recording, paying, forgiving and summarizing
 * fines, and for written warnings; and FeeByDriverServiceImpl directly for two of the same
 * operations. The fee builder saves each fine through the controller, so the later queries read
 * what saveFeeByDriver stored. Each test builds its own branch and drivers, and one fine sits at
 * another branch to prove the location filters.
 */
package com.bravirio.taxiservicios.controller.admin;

import static com.bravirio.taxiservicios.controller.admin.MoneySalesJobsTest.days;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.admin.AvisosChofer;
import com.bravirio.taxiservicios.model.admin.FeeByDriver;
import com.bravirio.taxiservicios.model.admin.FeeByDriverGroup;
import com.bravirio.taxiservicios.model.admin.Sanction;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.dashboard.FeeDashboardPersonListView;
import com.bravirio.taxiservicios.model.enums.FeeType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.SanctionType;
import com.bravirio.taxiservicios.model.view.admin.FeeByDriverAdminView;

/** Driver fines (admin search, record/pay/forgive, summary report) and written warnings. */
class MoneyFeeJobsTest {

	/**
	 * Saves a fine for the driver on feeDate with the given status. createdOn is always now, so
	 * the date-window results below can only come from feeDate.
	 */
	static FeeByDriver fee(Person driver, double amount, Date feeDate, FeeType status) {
		FeeByDriver fee = new FeeByDriver(Db.id(), driver, feeDate, amount, "fee");
		fee.setStatus(status);
		fee.setCreatedOn(new Date());
		assertTrue(new FeeByDriverController().saveFeeByDriver(fee));
		return fee;
	}

	/**
	 * Maps any row list to strings with the given getter, keeping order so assertEquals checks the
	 * sequence too.
	 */
	static <T> List<String> ids(List<T> rows, Function<T, String> id) {
		return rows.stream().map(id).collect(Collectors.toList());
	}

	static List<String> viewIds(List<FeeByDriverAdminView> rows) {
		return ids(rows, FeeByDriverAdminView::getId);
	}

	/**
	 * With a null driver and an empty status list, searchFees returns every fine of the branch in
	 * the window, ordered by fee date (old, others, recent). A driver id plus NO_PAID narrows the
	 * result to recent. A null status list makes it return null, not an empty list.
	 */
	@Test
	void finesSearchOfABranch() {
		Location location = Db.location();
		Person driver = Db.person(PersonType.DRIVER, location);
		Person other = Db.person(PersonType.DRIVER, location);
		FeeByDriver old = fee(driver, 50, days(-2), FeeType.PAID);
		FeeByDriver recent = fee(driver, 70, new Date(), FeeType.NO_PAID);
		FeeByDriver others = fee(other, 90, days(-1), FeeType.NO_PAID);
		fee(Db.person(PersonType.DRIVER, Db.location()), 10, new Date(), FeeType.NO_PAID);
		FeeByDriverAdminViewController controller = new FeeByDriverAdminViewController();
		List<FeeByDriverAdminView> all = controller.searchFees(null, days(-3), new Date(), List.of(), location);
		assertEquals(List.of(old.getId(), others.getId(), recent.getId()), viewIds(all));
		assertEquals(driver.getFirstName() + " Test", all.get(0).getDriverName());
		assertEquals(location.getId(), all.get(0).getLocation().getId());
		assertEquals(List.of(recent.getId()),
				viewIds(controller.searchFees(driver.getId(), days(-3), new Date(), List.of(FeeType.NO_PAID), location)));
		assertNull(controller.searchFees(driver.getId(), days(-3), new Date(), null, location));
		assertEquals(List.of(old.getId(), recent.getId()), viewIds(controller.findFeesByDriver(driver.getId(), location)));
		assertEquals(List.of(others.getId(), recent.getId()),
				viewIds(controller.findFeesInStatus(List.of(FeeType.NO_PAID), location)));
		// Both bounds are the same day: others, dated days(-1), is in; recent, dated now, is out.
		// The query is not scoped to a branch, so only membership is checked.
		List<String> yesterday = viewIds(controller.findFeesBetweenDates(days(-1), days(-1)));
		assertTrue(yesterday.contains(others.getId()) && !yesterday.contains(recent.getId()));
		// The pattern ends in %, and only driver, whose first name is the prefix, comes back.
		assertEquals(List.of(driver.getId()), ids(controller.likeDriverName(driver.getFirstName() + "%"), v -> v.getId()));
	}

	/**
	 * Five unpaid fines are resolved in different ways. fees[0] is paid with a sanction, fees[1]
	 * is forgiven with a sanction, fees[2] is paid and fees[3] forgiven through the bulk method,
	 * and fees[4] is deleted. The sanction is stored only for the PAID change.
	 * deleteFeeByDriverById returns true even for an id never saved.
	 */
	@Test
	void recordPayAndForgiveFines() {
		Location location = Db.location();
		User user = Db.user(location);
		Person driver = Db.person(PersonType.DRIVER, location);
		FeeByDriverController controller = new FeeByDriverController();
		FeeByDriver[] fees = new FeeByDriver[5];
		for (int i = 0; i < fees.length; i++) {
			// i - 5 puts fees[0] at days(-5) and fees[4] at days(-1). Amounts run 10, 20, 30, 40,
			// 50.
			fees[i] = fee(driver, 10 * (i + 1), days(i - 5), FeeType.NO_PAID);
		}
		assertEquals(List.of(fees[1].getId(), fees[2].getId(), fees[3].getId()),
				ids(controller.findFeesBetweenDatesByDriver(days(-4), days(-2), driver.getId()), FeeByDriver::getId));
		Sanction paid = sanction(driver, location, user);
		assertTrue(controller.updateFeeStatusById(fees[0].getId(), FeeType.PAID, "paid", user, paid));
		Sanction notSaved = sanction(driver, location, user);
		assertTrue(controller.updateFeeStatusById(fees[1].getId(), FeeType.DELETED, "forgiven", user, notSaved));
		assertTrue(controller.updateAllFeesSelected(List.of(fees[2].getId()), FeeType.PAID, user, "all", null));
		assertTrue(new FeeByDriverServiceImpl().updateAllFeesSelected(List.of(fees[3].getId()), FeeType.DELETED, user, "x", null));
		assertTrue(controller.deleteFeeByDriverById(fees[4].getId()));
		assertTrue(controller.deleteFeeByDriverById(Db.id()));

		// The paid sanction exists with active false, although sanction() set it true. The
		// forgiven sanction was never stored.
		assertEquals(false, Db.tx(s -> s.get(Sanction.class, paid.getId())).isActive());
		assertNull(Db.tx(s -> s.get(Sanction.class, notSaved.getId())));
		assertEquals(List.of(fees[0].getId(), fees[2].getId()),
				ids(controller.findAllFeesByDriverAndStatus(driver, FeeType.PAID), FeeByDriver::getId));
		assertEquals(List.of(fees[1].getId(), fees[3].getId()),
				ids(new FeeByDriverServiceImpl().findAllFeesByDriverAndStatus(driver, FeeType.DELETED), FeeByDriver::getId));
		assertEquals(List.of(fees[0].getId()),
				ids(controller.findFeesPaidBetweenDatesByDriver(days(-6), days(-4), driver.getId()), FeeByDriver::getId));
		// fees[4] is gone, so four statuses remain, in fee-date order.
		assertEquals(List.of("PAID", "DELETED", "PAID", "DELETED"),
				ids(controller.findFeesByDriverBetweenDates(days(-6), new Date(), driver.getId()), v -> v.getStatus().name()));
		// The same window that returned fees[1..3] now returns nothing, because all three are PAID
		// or DELETED.
		assertEquals(List.of(), controller.findFeesBetweenDatesByDriver(days(-4), days(-2), driver.getId()));
	}

	/**
	 * The two unpaid fines, 30 + 45, give amount 75.0 and count 2 in both the totals and the
	 * dashboard row. The PAID 99 and DELETED 10 are left out. payAllFeesByDriverId moves only the
	 * NO_PAID fines to PAID (1 + 2 = 3) and keeps the DELETED one, and the driver then drops off
	 * the dashboard.
	 */
	@Test
	void unpaidFinesTotalsAndPayAll() {
		Location location = Db.location();
		Person driver = Db.person(PersonType.DRIVER, location);
		FeeByDriverController controller = new FeeByDriverController();
		FeeByDriver first = fee(driver, 30, days(-1), FeeType.NO_PAID);
		FeeByDriver second = fee(driver, 45, new Date(), FeeType.NO_PAID);
		fee(driver, 99, new Date(), FeeType.PAID);
		FeeByDriver deleted = fee(driver, 10, new Date(), FeeType.DELETED);
		assertEquals(List.of(first.getId(), second.getId()), controller.findAllFeesNoPaid().stream()
				.filter(f -> driver.getId().equals(f.getDriver().getId())).map(FeeByDriver::getId).collect(Collectors.toList()));
		FeeByDriver total = controller.findTotalFeesByStatus(FeeType.NO_PAID).stream()
				.filter(f -> driver.getId().equals(f.getDriver().getId())).findFirst().get();
		assertEquals(75.0, total.getAmount());
		assertEquals(2L, total.getTotalFees());
		FeeDashboardPersonListView row = controller.findFeeDashboardPersonListViewByStatus().stream()
				.filter(v -> driver.getId().equals(v.getId())).findFirst().get();
		assertEquals(List.of(2L, 75.0), List.of(row.getNumFees(), row.getTotal()));

		assertTrue(controller.payAllFeesByDriverId(driver, Db.user(location)));
		assertEquals(3, controller.findAllFeesByDriverAndStatus(driver, FeeType.PAID).size());
		assertEquals(List.of(deleted.getId()), ids(controller.findAllFeesByDriverAndStatus(driver, FeeType.DELETED), FeeByDriver::getId));
		assertTrue(controller.findFeeDashboardPersonListViewByStatus().stream().noneMatch(v -> driver.getId().equals(v.getId())));
	}

	/**
	 * Builds an active FEE sanction of 10 without storing it. Whether it gets stored depends on
	 * updateFeeStatusById.
	 */
	static Sanction sanction(Person driver, Location location, User user) {
		Sanction sanction = new Sanction(Db.id(), new BigDecimal("10"), new Date(), "fee paid", SanctionType.FEE, driver, user);
		sanction.setLocation(location);
		sanction.setActive(true);
		return sanction;
	}

	/**
	 * driver ends with four fines: one paid (20), one forgiven (15) and two unpaid (40 + 35 = 75),
	 * plus two warnings. clean is inactive and has no fines. The grouped report still lists clean,
	 * with 0 fines and status "Banca", after the active driver, whose status is "Activo".
	 */
	@Test
	void finesSummaryPerDriverAndWarnings() {
		Location location = Db.location();
		User user = Db.user(location);
		Person driver = Db.person(PersonType.DRIVER, location);
		Person clean = Db.person(PersonType.DRIVER, location);
		clean.setActive(false);
		Db.tx(s -> s.merge(clean));
		FeeByDriverController controller = new FeeByDriverController();
		FeeByDriver paid = fee(driver, 20, new Date(), FeeType.NO_PAID);
		FeeByDriver forgiven = fee(driver, 15, new Date(), FeeType.NO_PAID);
		fee(driver, 40, new Date(), FeeType.NO_PAID);
		fee(driver, 35, new Date(), FeeType.NO_PAID);
		controller.updateFeeStatusById(paid.getId(), FeeType.PAID, "", user, null);
		controller.updateFeeStatusById(forgiven.getId(), FeeType.DELETED, "", user, null);
		// days(-i) dates the warnings today and days(-1), so findAvisosChofer is expected to
		// return them newest first.
		for (int i = 0; i < 2; i++) {
			AvisosChofer warning = new AvisosChofer();
			warning.setId(Db.id());
			warning.setPerson(driver);
			warning.setCreatedOn(days(-i));
			assertTrue(controller.saveAvisosByDriver(warning));
		}
		List<AvisosChofer> warnings = controller.findAvisosChofer(driver.getId());
		assertEquals(2, warnings.size());
		assertTrue(warnings.get(0).getCreatedOn().after(warnings.get(1).getCreatedOn()));

		// The report takes yyyy-MM-dd strings. Using today for both bounds covers the four fines,
		// whose fee date is now.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<FeeByDriverGroup> report = controller.callReportFeeByDriverGroupToMySQLQuery(today, today, location);
		assertEquals(List.of(driver.getId(), clean.getId()), ids(report, FeeByDriverGroup::getId));
		FeeByDriverGroup row = report.get(0);
		assertEquals(List.of(4L, 1L, 2L, 1L), List.of(row.getNumFee(), row.getTotalNumFeePaid(), row.getTotalNumFeeToPaid(),
				row.getTotalNumFeeCondonadas()));
		assertEquals(List.of(20.0, 75.0), List.of(row.getTotalFeePaid(), row.getTotalFeeToPaid()));
		assertEquals(2, row.getNumAvisos());
		assertEquals("Activo", row.getStatus());
		assertEquals(0L, report.get(1).getNumFee());
		assertEquals("Banca", report.get(1).getStatus());
	}
}

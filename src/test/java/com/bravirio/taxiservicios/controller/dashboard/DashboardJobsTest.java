/*
 * Exercises the dashboard controller against the test database: each test saves taxis, sales,
 * amounts to collect, holidays or person dates through the Db helper, then calls controller
 * queries and checks the rows they return. The fields build a fresh location, two drivers and a
 * customer for each test method. Assertions filter results down to these rows, because the shared
 * database may hold others. Dates are derived from NOW and compared only at day precision through
 * day(). Taxis always carry quotas of 300, 50 and 20, which is where the expected total to pay of
 * 370 comes from.
 */
package com.bravirio.taxiservicios.controller.dashboard;

import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.admin.Sale;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Holiday;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.dashboard.ToCollect;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.stocktaking.view.HistoryUpdateKm;
import com.bravirio.taxiservicios.model.view.dashboard.DashboardToCollectView;
import com.bravirio.taxiservicios.model.view.dashboard.InsuranceDashboardListView;

/** Dashboard quick edits, alerts and metrics. */
class DashboardJobsTest {

	/** The dashboard's business "now": today minus 6 hours. */
	static final long NOW = System.currentTimeMillis() - 6 * 3_600_000L;

	/**
	 * JUnit creates a new instance for each test method by default, so each test gets its own
	 * location and people and never sees another test's drivers through these fields.
	 */
	final DashboardController dc = new DashboardController();
	final Location loc = Db.location();
	final Person d1 = Db.person(PersonType.DRIVER, loc);
	final Person d2 = Db.person(PersonType.DRIVER, loc);
	final Person customer = Db.person(PersonType.CUSTOMER, loc);

	/**
	 * The multiplier is a long, so n * 86_400_000L cannot overflow int; days(5) is NOW plus
	 * 432,000,000 ms, five days after the business now.
	 */
	static Date days(int n) {
		return new Date(NOW + n * 86_400_000L);
	}

	/**
	 * Reduces a date to its calendar day, so values read back from the database compare equal even
	 * if the stored time of day differs.
	 */
	static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * Persists changes to an already saved entity in its own transaction and returns the same
	 * object, which lets a call like update(retired).getId() chain.
	 */
	static <T> T update(T entity) {
		return Db.tx(s -> {
			s.update(entity);
			return entity;
		});
	}

	/**
	 * The daily, saving and accident quotas sum to 370, the total to pay asserted for this taxi's
	 * row in the collection view.
	 */
	Taxi taxi(Person driver) {
		Taxi taxi = new Taxi(Db.id(), Db.name("E"));
		taxi.setDriver(driver);
		taxi.setCustomer(customer);
		taxi.setLocation(loc);
		taxi.setActive(true);
		taxi.setPayDay(300f);
		taxi.setPaySaving(50f);
		taxi.setPayAccident(20f);
		taxi.setApc(BasicType.DISABLED);
		return Db.save(taxi);
	}

	/**
	 * Every sale is dated days(0), so it falls on the dashboard's current day.
	 */
	void sale(Taxi taxi, double payDay, double paySaving, double accident) {
		Sale sale = new Sale();
		sale.setId(Db.id());
		sale.setTaxi(taxi);
		sale.setPerson(taxi.getDriver());
		sale.setPayDate(days(0));
		sale.setPayDay(payDay);
		sale.setPaySaving(paySaving);
		sale.setAccident(accident);
		sale.setCreatedOn(new Date());
		Db.save(sale);
	}

	/**
	 * Each call adds a separate row dated today, so two calls for one driver give a count of 2 and
	 * a summed debt.
	 */
	void toCollect(Person driver, double total) {
		ToCollect collect = new ToCollect(Db.id(), days(0));
		collect.setDriver(driver);
		collect.setTotal(total);
		collect.setCreatedOn(new Date());
		Db.save(collect);
	}

	/** Dates of the rows of d1 and d2, found by the full name the named queries build. */
	List<String> mine(List<Person> people, Function<Person, Date> date) {
		// The trailing space keeps out a person whose first name merely begins with d1's or d2's
		// name.
		return people.stream().filter(p -> p.getFirstName().startsWith(d1.getFirstName() + " ")
				|| p.getFirstName().startsWith(d2.getFirstName() + " ")).map(p -> day(date.apply(p))).collect(toList());
	}

	@Test
	void insuranceAndKmQuickEdits() {
		Taxi taxi = taxi(d1);
		// Both edits return true for an existing taxi and false for an unknown id instead of
		// throwing, as the last two checks show.
		assertTrue(dc.updateInsuranceInformation("Qualitas", "Amplia", days(5), taxi.getId()));
		assertTrue(dc.updateKilometrajeInformation(12345.5, taxi.getId()));
		Taxi loaded = dc.getTaxiObject(taxi.getId());
		assertEquals("Qualitas", loaded.getInsuranceName());
		assertEquals("Amplia", loaded.getInsuranceCobertura());
		assertEquals(day(days(5)), day(loaded.getInsuranceEndDate()));
		// Km comes back as a float, so the expected value is a float literal.
		assertEquals(12345.5f, loaded.getKm());
		assertFalse(dc.updateInsuranceInformation("Qualitas", "Amplia", days(5), Db.id()));
		assertFalse(dc.updateKilometrajeInformation(1, Db.id()));

		HistoryUpdateKm history = new HistoryUpdateKm();
		history.setId(Db.id());
		history.setCreatedOn(new Date());
		assertTrue(dc.saveHistoryUpdateKm(history));
		// The row is read back in a separate transaction to show the history was committed, not
		// only kept in memory.
		assertNotNull(Db.tx(s -> s.get(HistoryUpdateKm.class, history.getId())));
	}

	@Test
	void taxiOfADriverOnlyWhenHeHasExactlyOne() {
		Taxi taxi = taxi(d1);
		// A driver with exactly one taxi gets its id and a driver with none gets null; adding a
		// second taxi to d1 also turns the result into null.
		assertEquals(taxi.getId(), dc.getTaxiByDriver(d1.getId()));
		assertNull(dc.getTaxiByDriver(d2.getId()));
		taxi(d1);
		assertNull(dc.getTaxiByDriver(d1.getId()));
	}

	@Test
	void insuranceLicenceAndBlackListAlerts() {
		Taxi soon = taxi(d1);
		Taxi later = taxi(d2);
		dc.updateInsuranceInformation("GNP", "Basica", days(5), soon.getId());
		dc.updateInsuranceInformation("GNP", "Basica", days(30), later.getId());
		// The retired taxi is saved inactive before its insurance edit, so it has the same 5-day
		// end date as soon and only the active flag keeps it out of the alert list.
		Taxi retired = taxi(d2);
		retired.setActive(false);
		dc.updateInsuranceInformation("GNP", "Basica", days(5), update(retired).getId());
		List<String> expiring = dc.getAllTaxiWithInsuranceEndDateToFinish().stream().map(Taxi::getEconomicNumber)
				.collect(toList());
		assertTrue(expiring.contains(soon.getEconomicNumber()));
		assertFalse(expiring.contains(later.getEconomicNumber()));
		assertFalse(expiring.contains(retired.getEconomicNumber()), "inactive taxi");
		InsuranceDashboardListView view = dc.getInsuranceDashboardListView().stream()
				.filter(v -> v.getId().equals(soon.getId())).findFirst().get();
		// End date days(5) relative to NOW yields 5 days to expire; names in the view are the
		// first name followed by " Test".
		assertEquals(5, view.getDaysToExpire());
		assertEquals(loc.getId(), view.getId_location());
		assertEquals(d1.getFirstName() + " Test", view.getDriverName());
		assertEquals(customer.getFirstName() + " Test", view.getCustomerName());

		// d1's licence expires in 3 days and d2's in 40, and only d1 is returned for this
		// location.
		d1.setExpirationLicenseDate(days(3));
		d2.setExpirationLicenseDate(days(40));
		update(d1);
		update(d2);
		assertEquals(List.of(d1.getFirstName()), dc.getAllDriverLicenseEndDateToFinish(loc).stream()
				.map(Person::getFirstName).collect(toList()));

		// The black list lookup returns descriptions only for blacklisted persons who are
		// inactive: banned yields "robo", while d1, blacklisted but still active, yields an empty
		// list.
		Person banned = Db.person(PersonType.DRIVER, loc);
		banned.setActive(false);
		banned.setBlackList(GenericEnumType.ENABLED);
		banned.setBlackListDescription("robo");
		update(banned);
		d1.setBlackList(GenericEnumType.ENABLED);
		d1.setBlackListDescription("still active");
		update(d1);
		assertEquals(List.of("robo"), dc.findPersonInBlackListByName(banned.getFirstName()));
		assertEquals(List.of(), dc.findPersonInBlackListByName(d1.getFirstName()));
	}

	@Test
	void birthdaysAnniversariesAndSixMonthMarksInARange() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		d1.setBirthdate(format.parse("1990-03-15"));
		d1.setAdmissionDate(format.parse("2020-03-16"));
		d2.setAdmissionDate(format.parse("2024-09-14"));
		customer.setAdmissionDate(format.parse("2021-03-17"));
		update(d1);
		update(d2);
		update(customer);
		// The range matches by month and day whatever the year. Type 1 finds d1's 1990-03-15
		// birthday. Type 2 finds the 2020-03-16 admission of drivers only, so the customer's
		// 2021-03-17 is left out. Type 3 finds d2's 2024-09-14 admission, whose six-month mark
		// 2025-03-14 lands in range. Type 9 returns d1's admission here.
		Date from = format.parse("2025-03-10");
		Date to = format.parse("2025-03-20");
		assertEquals(List.of("1990-03-15"), mine(dc.findAllInADate(1, from, to), Person::getBirthdate));
		assertEquals(List.of("2020-03-16"), mine(dc.findAllInADate(2, from, to), Person::getAdmissionDate));
		assertFalse(dc.findAllInADate(2, from, to).stream().anyMatch(p -> p.getFirstName().startsWith(customer.getFirstName() + " ")), "drivers only");
		assertEquals(List.of("2024-09-14"), mine(dc.findAllInADate(3, from, to), Person::getAdmissionDate));
		assertEquals(List.of("2020-03-16"), mine(dc.findAllInADate(9, from, to), Person::getAdmissionDate));
		// Only checks that d1 appears with a birthdate set; other people in the shared database
		// may also be returned.
		assertTrue(dc.getAllBirthDayPerson().stream()
				.anyMatch(p -> d1.getFirstName().equals(p.getFirstName()) && null != p.getBirthdate()));
	}

	@Test
	void salesAndCollectionMetrics() {
		Taxi t1 = taxi(d1);
		Taxi t2 = taxi(d2);
		// Index 3 of the metrics row is the sum of indexes 0 to 2, and it is null before any sale
		// exists, so the baseline falls back to 0.
		Object[] before = (Object[]) dc.getSaleMetrics();
		sale(t1, 300, 50, 20);
		sale(t2, 100, 0, 0);
		Object[] after = (Object[]) dc.getSaleMetrics();
		double total = null == before[3] ? 0 : (Double) before[3];
		// The two sales add 300 + 50 + 20 + 100 = 470; the check uses "at least", with a 0.001
		// tolerance, because other rows may also count toward the total.
		assertTrue((Double) after[3] - total >= 470 - 0.001);
		assertEquals((Double) after[0] + (Double) after[1] + (Double) after[2], (Double) after[3], 0.001);
		assertTrue((Long) dc.getTotalDrivers() >= 2);
		// One row per driver is expected for d1 and d2, each with a single sale.
		assertEquals(2, dc.getAllSalesByDriver().stream().filter(s -> null != s.getPerson()
				&& (s.getPerson().getId().equals(d1.getId()) || s.getPerson().getId().equals(d2.getId()))).count());
		assertTrue(dc.getAllActiveDrivers().stream().anyMatch(p -> p.getId().equals(d1.getId())));

		Holiday holiday = new Holiday(Db.id(), days(0), Db.name("holiday"));
		Db.save(holiday);
		// The description from Db.name is unique, so exactly one matching holiday shows it was
		// saved once and read back.
		assertEquals(1, dc.getAllHolidays().stream().filter(h -> holiday.getDescription().equals(h.getDescription()))
				.count());

		toCollect(d1, 150);
		toCollect(d1, 70);
		assertEquals(2, dc.getCollectByRange().stream().filter(c -> null != c.getDriver() && c.getDriver().getId().equals(d1.getId())).count());
		// Rows are object arrays with the count at index 0 and the taxi's economic number at index
		// 2; d1's two collections give 2.
		Object[] count = dc.countCollectByRange().stream().map(row -> (Object[]) row)
				.filter(row -> t1.getEconomicNumber().equals(row[2])).findFirst().get();
		assertEquals(2L, count[0]);
		DashboardToCollectView row = dc.findAllDashboardToCollectView().stream()
				.filter(v -> v.getIdTaxi().equals(t1.getId())).findFirst().get();
		// 370.0 is the taxi's quotas of 300 + 50 + 20, and 220 is the two collections of 150 and
		// 70.
		assertEquals(370.0, row.getTotalToPay());
		assertEquals(220f, row.getTotalAdeudo());
		assertEquals(d1.getFirstName() + " Test", row.getDriverName());
	}
}

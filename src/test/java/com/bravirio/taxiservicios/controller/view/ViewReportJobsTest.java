/*
 * Checks the read-only report views for daily money, daily sales, driver savings and unprinted
 * tickets against rows saved in each test. The field initializers give every test instance its own
 * location, cashier user, two drivers and one active taxi per driver. Those location and driver
 * ids pick this run's rows out of shared views. The sale helper stores a sale with chosen amounts
 * and a creation time a given number of milliseconds in the past, which lets a test place one sale
 * outside today. Totals are compared against a snapshot or filtered by this run's ids, because the
 * views also aggregate rows from other runs.
 */
package com.bravirio.taxiservicios.controller.view;

import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.view.report.DailyMoneyController;
import com.bravirio.taxiservicios.controller.view.report.DailySaleController;
import com.bravirio.taxiservicios.controller.view.report.SavingDriverController;
import com.bravirio.taxiservicios.controller.view.report.TicketViewController;
import com.bravirio.taxiservicios.model.admin.Sale;
import com.bravirio.taxiservicios.model.admin.Sanction;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.SanctionType;
import com.bravirio.taxiservicios.model.view.report.DailyMoney;
import com.bravirio.taxiservicios.model.view.report.SavingDriver;

/** Daily money and sales, driver savings and tickets (read-only views). */
class ViewReportJobsTest {

	/**
	 * JUnit builds a new instance per test method, so these rows are fresh for each test.
	 */
	final Location loc = Db.location();
	final User user = Db.user(loc);
	final Person d1 = Db.person(PersonType.DRIVER, loc);
	final Person d2 = Db.person(PersonType.DRIVER, loc);
	final Taxi t1 = taxi(d1);
	final Taxi t2 = taxi(d2);

	/**
	 * Saves an active taxi in loc driven by the given person and returns what Db.save returns.
	 */
	Taxi taxi(Person driver) {
		Taxi taxi = new Taxi(Db.id(), Db.name("E"));
		taxi.setDriver(driver);
		taxi.setLocation(loc);
		taxi.setActive(true);
		return Db.save(taxi);
	}

	/**
	 * createdAgo is in milliseconds. payDate is always now, so only createdOn can move a sale out
	 * of today.
	 */
	void sale(Taxi taxi, double payDay, double paySaving, double accident, long createdAgo) {
		Sale sale = new Sale();
		sale.setId(Db.id());
		sale.setTaxi(taxi);
		sale.setPerson(taxi.getDriver());
		sale.setCreatedBy(user);
		sale.setPayDate(new Date());
		sale.setPayDay(payDay);
		sale.setPaySaving(paySaving);
		sale.setAccident(accident);
		sale.setCreatedOn(new Date(System.currentTimeMillis() - createdAgo));
		Db.save(sale);
	}

	@Test
	void dailyMoneyAndSalesOfToday() {
		// Takes a snapshot before saving, since the report also sums sales of other runs and only
		// the increase can be checked.
		DailyMoney before = new DailyMoneyController().getReportDailyMoney();
		sale(t1, 300, 50, 20, 0);
		sale(t2, 100, 0, 0, 0);
		// The 999 sale is 48 hours old. The lower bounds of 2 sales and 470 (300 + 50 + 20 + 100)
		// show it is left out of today's figures.
		sale(t2, 999, 0, 0, 48 * 3_600_000L);
		DailyMoney after = new DailyMoneyController().getReportDailyMoney();
		// The report id is the date six hours behind now, in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 6 * 3_600_000L)),
				after.getId());
		assertTrue(after.getNumSales() - before.getNumSales() >= 2);
		assertTrue(after.getTotal() - before.getTotal() >= 470 - 0.001);
		assertEquals(after.getTotalPayDay() + after.getTotalPaySaving() + after.getTotalAccident(), after.getTotal(), 0.001);

		// Each line joins economic number, driver name, total and cashier, and both sides are
		// sorted so order does not matter. t1's total of 370.0 is pay day 300, saving 50 and
		// accident 20 added together.
		List<String> sales = new DailySaleController().findAllDailySalesByDate().stream()
				.filter(s -> loc.getId().equals(s.getIdLocation()))
				.map(s -> s.getEconomicNumber() + " " + s.getDriverName() + " " + s.getTotal() + " " + s.getUserName())
				.sorted().collect(toList());
		assertEquals(List.of(t1.getEconomicNumber() + " " + d1.getFirstName() + " Test 370.0 " + user.getUserName(),
				t2.getEconomicNumber() + " " + d2.getFirstName() + " Test 100.0 " + user.getUserName()).stream().sorted()
				.collect(toList()), sales);
	}

	@Test
	void driverSavingsLookup() {
		sale(t1, 300, 50, 0, 0);
		sale(t1, 300, 25, 0, 48 * 3_600_000L);
		sale(t2, 100, 10, 0, 0);
		SavingDriverController savings = new SavingDriverController();
		// t1 saved 50 today and 25 two days ago. The lookup returns 75.0, so savings add up over
		// all dates, unlike the daily report.
		List<SavingDriver> byNumber = savings.autoCompleEconomicNumber("%" + t1.getEconomicNumber().substring(2) + "%");
		assertEquals(List.of(d1.getId() + " 75.0"),
				byNumber.stream().map(s -> s.getId() + " " + s.getTotalSaving()).collect(toList()));
		// Without % wildcards the same text finds nothing, so callers must supply the pattern
		// themselves.
		assertEquals(List.of(), savings.autoCompleEconomicNumber(t1.getEconomicNumber().substring(2)));
		assertEquals(List.of(t2.getEconomicNumber()), savings.autoCompleDriverNamer(d2.getFirstName() + "%").stream()
				.map(SavingDriver::getEconomicNumber).collect(toList()));
		assertEquals(10.0, savings.findSavingDriverById(d2.getId()).getTotalSaving());
		// Among this run's two drivers, the names must already come back in sorted order.
		List<String> byName = savings.autoCompleDriverNamer("Name-%").stream().filter(s -> s.getId().equals(d1.getId())
				|| s.getId().equals(d2.getId())).map(SavingDriver::getPersonName).collect(toList());
		assertEquals(byName.stream().sorted().collect(toList()), byName, "ordered by name");
		// A random id gives null.
		assertNull(savings.findSavingDriverById(Db.id()));
	}

	@Test
	void unprintedTicketsOfABranch() {
		// One sanction is saved for each value of printed, stored as its active flag. Only the
		// inactive "to print" one is expected in the ticket list, with its payment kept as 25.00
		// and the economic number of d1's taxi.
		for (boolean printed : new boolean[] { false, true }) {
			Sanction sanction = new Sanction();
			sanction.setId(Db.id());
			sanction.setPayment(new BigDecimal("25.00"));
			sanction.setDescription(printed ? "printed" : "to print");
			sanction.setType(SanctionType.FEE);
			sanction.setDriver(d1);
			sanction.setLocation(loc);
			sanction.setActive(printed);
			sanction.setCreatedBy(user);
			sanction.setCreatedOn(new Date());
			Db.save(sanction);
		}
		assertEquals(List.of("to print 25.00 " + d1.getFirstName() + " Test " + t1.getEconomicNumber()),
				new TicketViewController().findAllTicket(loc.getId()).stream().map(t -> t.getDescription() + " "
						+ t.getPayment() + " " + t.getDriverName() + " " + t.getEconomicNumber()).collect(toList()));
	}
}

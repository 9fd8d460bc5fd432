/*
 * Exercises salary advances and weekly payroll through AdelantosController and PayrollController.
 * Every date is derived from one captured instant so windows of an hour either side are
 * predictable. The advance helper saves rows that the listing and weekly-sum queries then filter
 * by active flag, branch and week. The payroll test saves a payroll and shifts its creation date
 * by SQL to test the this-week check. It then deletes the payroll and confirms it is only
 * deactivated.
 */
package com.bravirio.taxiservicios.controller.payroll;

import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.payroll.Adelantos;
import com.bravirio.taxiservicios.model.payroll.Payroll;

/** Salary advances and the weekly payroll. */
class PayrollJobsTest {

	/**
	 * One hour in milliseconds, used for query windows and for offsets in days.
	 */
	static final long HOUR = 3_600_000L;

	/**
	 * A fresh instance per test gives each test its own location and user; now is read once so
	 * every date agrees.
	 */
	final AdelantosController advances = new AdelantosController();
	final PayrollController payrolls = new PayrollController();
	final Location loc = Db.location();
	final User user = Db.user(loc);
	final long now = System.currentTimeMillis();

	/**
	 * Every advance belongs to the test user's person and location and must save successfully.
	 */
	void advance(double amount, boolean active, long createdOn) {
		Adelantos advance = new Adelantos();
		advance.setEmployee(user.getPerson());
		advance.setAmount(amount);
		advance.setComment("adelanto");
		advance.setCreatedOn(new Date(createdOn));
		advance.setCreatedBy(user);
		advance.setLocation(loc);
		advance.setActive(active);
		assertTrue(advances.save(advance));
	}

	@Test
	void advancesAreSavedAndListedPerBranch() {
		advance(100, true, now - 60_000);
		advance(50, true, now);
		advance(70, false, now);
		// The inactive 70 is dropped; the advance made a minute earlier comes first.
		assertEquals(List.of(100.0, 50.0), advances.findAdelantosBetweenDates(new Date(now - HOUR), new Date(now + HOUR),
				loc.getId()).stream().map(Adelantos::getAmount).collect(toList()));
		assertEquals(List.of(), advances.findAdelantosBetweenDates(new Date(now + HOUR), new Date(now + 2 * HOUR),
				loc.getId()));
		assertEquals(user.getUserName(), advances.findUserById(user.getId()).getUserName());
		// The new location holds only the test user.
		assertEquals(List.of(user.getId()),
				advances.fillUserByLocation(loc).stream().map(User::getId).collect(toList()));
	}

	@Test
	void weeklyAdvanceSumsOnlyThisWeeksActiveAdvances() {
		advance(100, true, now);
		advance(50, true, now);
		advance(70, false, now);
		advance(30, true, now - 14 * 24 * HOUR);
		advance(30, true, now - 364 * 24 * HOUR); // same week number, last year
		// 150 = 100 + 50; the inactive 70, the two-week-old 30 and last year's 30 in the same week
		// number are all excluded.
		assertEquals(150.0, payrolls.getAdvanceByUser(user.getPerson()));
		// A person without advances gives 0.0 rather than null.
		assertEquals(0.0, payrolls.getAdvanceByUser(Db.person(PersonType.EMPLOYEE, loc)));
	}

	@Test
	void payrollIsSavedListedCheckedForDuplicatesAndCancelled() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date init = format.parse("2026-11-30");
		Date end = format.parse("2026-12-06");
		assertFalse(payrolls.existPayrollByUserThisWeek(user.getId()));
		assertFalse(payrolls.existPayrrollBetweenDates(user, init, end));

		Payroll payroll = new Payroll();
		payroll.setUser(user);
		payroll.setSalary(1000.0);
		payroll.setAdelanto(150.0);
		payroll.setTotal(850.0);
		payroll.setInitDate(init);
		payroll.setEndDate(end);
		payroll.setCreatedOn(new Date(now));
		payroll.setCreatedBy(user);
		payroll.setLocation(loc);
		payroll.setActive(true);
		assertTrue(payrolls.save(payroll));
		assertTrue(payrolls.existPayrollByUserThisWeek(user.getId()));
		// Moving created_on back 364 days keeps the week number but not the year, so the check
		// must fail; the next statement restores the date.
		Db.sql("UPDATE payroll SET created_on = created_on - INTERVAL 364 DAY WHERE id = '" + payroll.getId() + "'");
		assertFalse(payrolls.existPayrollByUserThisWeek(user.getId()), "same week number, last year");
		Db.sql("UPDATE payroll SET created_on = created_on + INTERVAL 364 DAY WHERE id = '" + payroll.getId() + "'");
		assertTrue(payrolls.existPayrrollBetweenDates(user, init, end));
		// A window of only the end date does not match a payroll that starts earlier.
		assertFalse(payrolls.existPayrrollBetweenDates(user, end, end));
		assertFalse(payrolls.existPayrrollBetweenDates(Db.user(loc), init, end), "another user");
		List<Payroll> listed = payrolls.findPayrollBetweenDates(new Date(now - HOUR), new Date(now + HOUR), loc.getId());
		assertEquals(List.of("850.0 2026-11-30 true"), listed.stream()
				.map(p -> p.getTotal() + " " + format.format(p.getInitDate()) + " " + p.getActive()).collect(toList()));

		// Deleting an unsaved payroll has no visible effect; deleting the saved one deactivates
		// it.
		payrolls.delete(new Payroll());
		payrolls.delete(payroll);
		assertFalse(payrolls.existPayrollByUserThisWeek(user.getId()));
		assertFalse(payrolls.existPayrrollBetweenDates(user, init, end));
		// The deleted payroll is still listed, now inactive.
		assertEquals(List.of(false), payrolls.findPayrollBetweenDates(new Date(now - HOUR), new Date(now + HOUR),
				loc.getId()).stream().map(Payroll::getActive).collect(toList()));
	}
}

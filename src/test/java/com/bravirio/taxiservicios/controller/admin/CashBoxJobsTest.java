/*
 * Drives the general cash box and petty cash box controllers against a live database, one fresh
 * branch per test. Fixture rows are written with raw SQL or through Db so that each controller
 * query finds exactly the movements a test expects. The asserted balances are traced by hand from
 * those rows. The general box sums the day's movements on top of the last count before that day.
 * Petty cash sums the enabled daily cuts made since the last enabled count.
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
import com.bravirio.taxiservicios.model.admin.ClosingDay;
import com.bravirio.taxiservicios.model.admin.StableGeneralBox;
import com.bravirio.taxiservicios.model.admin.StableSmallBox;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.PersonType;

/** General and petty cash box counts. */
class CashBoxJobsTest {

	/**
	 * Both controllers are built directly with new and share nothing but the database.
	 */
	final StableGeneralBoxController g = new StableGeneralBoxController();
	final StableSmallBoxController s = new StableSmallBoxController();

	/**
	 * Date days whole days before now. The long literal makes the product long, so for example
	 * days 2 gives 172,800,000 ms back without int overflow.
	 */
	static Date daysAgo(int days) {
		return new Date(System.currentTimeMillis() - days * 86400000L);
	}

	/**
	 * Inserts one row with a fresh id. values is pasted in as raw SQL, so callers quote strings
	 * and ids themselves.
	 */
	static void row(String table, String cols, String values) {
		Db.sql("INSERT INTO " + table + " (id, " + cols + ") VALUES ('" + Db.id() + "', " + values + ")");
	}

	/**
	 * Saves an enabled daily cut for u's branch. In the petty-cash test, paid is what
	 * getTotalInBox adds up and transfer is what getTotalInTransferBox adds up.
	 */
	static ClosingDay cut(User u, Date on, String paid, String transfer) {
		ClosingDay cd = new ClosingDay(Db.id(), u, new BigDecimal(paid), null, "cut", on, u, u.getLocation(), new BigDecimal(transfer));
		cd.setActiveStatus(BasicType.ENEBLED);
		return Db.save(cd);
	}

	/**
	 * Builds an enabled general box count with the given total but does not save it; the caller
	 * saves it.
	 */
	static StableGeneralBox general(User u, Date on, String total) {
		return new StableGeneralBox(Db.id(), new BigDecimal(total), null, null, null, null, "g", on, u, u.getLocation(), BasicType.ENEBLED, null);
	}

	/**
	 * Builds an enabled petty cash count, not saved. The general box adds its 300 as petty cash in
	 * the 1335 balance below.
	 */
	static StableSmallBox small(User u, Date on) {
		return new StableSmallBox(Db.id(), BigDecimal.TEN, null, null, null, new BigDecimal("300"), "s", on, u, u.getLocation(), BasicType.ENEBLED, null);
	}

	/** Today's movements of the general box of u's branch (one of each kind, plus some that do not count). */
	static void moveGeneralBoxToday(User u, Location other) {
		// Branch ids wrapped in quotes for the SQL pasted into row.
		String l = "'" + u.getLocation().getId() + "'", o = "'" + other.getId() + "'";
		String emp = "'" + Db.person(PersonType.EMPLOYEE, u.getLocation()).getId() + "'";
		String company = "amount, expense_company_type, active_status, id_location, created_on";
		// Of the four company rows, only the enabled ones in u's branch count: 200 in and 50 out.
		// The 999 rows are disabled or belong to the other branch.
		row("expense_company", company, "200, 'PAYMENT_IN', 'ENEBLED', " + l + ", NOW()");
		row("expense_company", company, "50, 'PAYMENT_OUT', 'ENEBLED', " + l + ", NOW()");
		row("expense_company", company, "999, 'PAYMENT_OUT', 'DISABLED', " + l + ", NOW()");
		row("expense_company", company, "999, 'PAYMENT_IN', 'ENEBLED', " + o + ", NOW()");
		// An authorized INICIO expense of 30, taken out of the balance.
		row("expense", "payment, expense_type, expense_status_type, id_location, created_on", "30, 'INICIO', 'AUTHORIZED', " + l + ", NOW()");
		// Today's petty cash count, adding 300 to the general box.
		Db.save(small(u, new Date()));
		row("payroll", "total, active, id_location, created_on", "100, 1, " + l + ", NOW()");
		row("adelantos", "amount, active, id_location, created_on", "20, 1, " + l + ", NOW()");
		String transfer = "amount, location_receiver, location_send, id_location, active, autorizacion, created_on, last_updated_on";
		// One transfer of 70 into u's branch from the other and one of 15 out of it. Both appear
		// in the transfer list and net +55 in the balance.
		row("transfer_money_location", transfer, "70, " + l + ", " + o + ", " + o + ", 1, 'ENEBLED', NOW(), NOW()");
		row("transfer_money_location", transfer, "15, " + o + ", " + l + ", " + l + ", 1, 'ENEBLED', NOW(), NOW()");
		String sanction = "payment, employee_sanction_type, employee_id, active, id_location, created_on";
		// The debt sanction takes 40 out and the debt payment brings 25 in. Only one of the two is
		// listed by findEmployeeSanctionListByStableGeneralBox.
		row("employee_sanction", sanction, "40, 'AGREGAR_DEUDA', " + emp + ", 1, " + l + ", NOW()");
		row("employee_sanction", sanction, "25, 'ABONO_DEUDA', " + emp + ", 1, " + l + ", NOW()");
		row("taxes", "amount, active_status, id_location, created_on", "5, 'ENEBLED', " + l + ", NOW()");
		row("taxes", "amount, active_status, id_location, created_on", "999, 'DISABLED', " + l + ", NOW()");
		// Sales are found through created_by rather than a location. Only one of the two is
		// returned as a deposit, and neither changes the balance.
		row("sale", "pay_day, transfer, created_by, created_on", "10, 'ENEBLED', '" + u.getId() + "', NOW()");
		row("sale", "pay_day, transfer, created_by, created_on", "10, 'DISABLED', '" + u.getId() + "', NOW()");
		// Today's cut, listed by the general box but not added to its balance.
		cut(u, new Date(), "1", "0");
	}

	@Test
	void generalBoxExpectedBalanceAndCounts() {
		User u = Db.user(Db.location());
		String l = u.getLocation().getId();
		// A branch with no count and no movements has a balance of zero.
		assertEquals(0, BigDecimal.ZERO.compareTo(g.getTotalInBox(l)));
		StableGeneralBox prev = general(u, daysAgo(2), "1000");
		assertTrue(g.saveStableGeneralBox(prev));
		moveGeneralBoxToday(u, Db.location());
		// A pending expense of 999, left out of the balance.
		row("expense", "payment, expense_type, expense_status_type, id_location, created_on", "999, 'INICIO', 'PENDING', '" + l + "', NOW()");
		// 1000 + 200 - 50 - 30 inicio + 300 petty cash - 100 payroll - 20 advance + 70 - 15 transfers - 40 + 25 employee debt - 5 taxes
		assertEquals(0, new BigDecimal("1335").compareTo(g.getTotalInBox(l)));
		// The last count before today is the 1000 of two days ago. Asked for that same day, the
		// lookup gives zero, so a count made on the day in question is not used.
		assertEquals(0, new BigDecimal("1000").compareTo(g.getLastStableGeneralBox(new Date(), l)));
		assertEquals(0, BigDecimal.ZERO.compareTo(g.getLastStableGeneralBox(daysAgo(2), l)));

		assertFalse(g.existStableGeneralBoxEqToDate(new Date(), l));
		StableGeneralBox today = general(u, new Date(), "1335");
		assertTrue(g.saveStableGeneralBox(today));
		// Saving an instance with an id that is already stored fails and returns false.
		assertFalse(g.saveStableGeneralBox(today));
		assertTrue(g.existStableGeneralBoxEqToDate(new Date(), l));
		// A later count exists after two days ago (today's) but none after today.
		assertTrue(g.existNextPaidStableGeneralBoxByCreatedOn(daysAgo(2), l));
		assertFalse(g.existNextPaidStableGeneralBoxByCreatedOn(new Date(), l));

		// Updating an unknown id returns false and changes nothing.
		assertFalse(g.updateStableGeneralBoxById(Db.id(), BasicType.DISABLED, u));
		assertTrue(g.updateStableGeneralBoxById(today.getId(), BasicType.DISABLED, u));
		// A disabled count no longer counts as today's count.
		assertFalse(g.existStableGeneralBoxEqToDate(new Date(), l));
		// Listing between dates includes disabled counts, oldest first.
		assertEquals(List.of("1000 ENEBLED", "1335 DISABLED"), g.findStableGeneralBoxBetweenDates(daysAgo(3), new Date(), l).stream()
				.map(b -> b.getTotalGeneralBox().intValue() + " " + b.getActiveStatus()).collect(Collectors.toList()));
	}

	@Test
	void generalBoxDayBreakdown() {
		User u = Db.user(Db.location());
		String l = u.getLocation().getId();
		moveGeneralBoxToday(u, Db.location());
		Date d = new Date();
		// Expected sizes, in argument order: cut, company in, company out, company all (both
		// enabled rows of this branch), payroll, taxes, inicios, transfers in both directions,
		// advances, sale deposits and sanctions.
		assertEquals(List.of(1, 1, 1, 2, 1, 1, 1, 2, 1, 1, 1),
				List.of(g.findClosingDailyListByStableGeneralBox(d, l).size(), g.findExpenseCompanyInListByStableGeneralBox(d, l).size(),
						g.findExpenseCompanyOutListByStableGeneralBox(d, l).size(), g.findExpenseCompanyAllListByStableGeneralBox(d, l).size(),
						g.findPayrollListByStableGeneralBox(d, l).size(), g.findTaxesListByStableGeneralBox(d, l).size(),
						g.findIniciosListByStableGeneralBox(d, l).size(), g.findTransferListByStableGeneralBox(d, l).size(),
						g.findAdelantosListByStableGeneralBox(d, l).size(), g.findSaleDepositByStableGeneralBox(d, l).size(),
						g.findEmployeeSanctionListByStableGeneralBox(d, l).size()));
		// Lists are limited to the given day, so yesterday has no payroll.
		assertTrue(g.findPayrollListByStableGeneralBox(daysAgo(1), l).isEmpty());
	}

	@Test
	void pettyCashCountSinceTheLastOne() {
		Location loc = Db.location();
		// Two cashiers of one branch. Petty cash adds up the cuts of every cashier in the branch.
		User u = Db.user(loc), other = Db.user(loc);
		String l = loc.getId();
		StableSmallBox first = small(u, daysAgo(3));
		assertTrue(s.saveStableSmallBox(first));
		StableSmallBox cancelledCount = small(u, daysAgo(1));
		cancelledCount.setActiveStatus(BasicType.DISABLED);
		assertTrue(s.saveStableSmallBox(cancelledCount));
		// Cuts: the 999 one shares the day of the first count and is not added. Yesterday's 100/10
		// and the other cashier's 50/5 are added, giving 150 and 15. The 7000 cut is disabled
		// before the totals are read.
		cut(u, daysAgo(3), "999", "999");
		cut(u, daysAgo(1), "100", "10");
		cut(other, new Date(), "50", "5");
		ClosingDay cancelled = cut(other, new Date(), "7000", "7000");
		new ClosingDayController().updateClosingDailyById(cancelled.getId(), BasicType.DISABLED, u);
		assertEquals(0, new BigDecimal("150").compareTo(s.getTotalInBox(l)));
		assertEquals(0, new BigDecimal("15").compareTo(s.getTotalInTransferBox(l)));
		assertTrue(s.isReadyToDoADailyCash(l));

		// The check is true only once a general box count exists for the date.
		assertFalse(s.existStableGeneralBoxByCreatedOn(new Date(), l));
		Db.save(general(u, new Date(), "1"));
		assertTrue(s.existStableGeneralBoxByCreatedOn(new Date(), l));
		assertFalse(s.existStableSmallBoxEqToDate(new Date(), l));
		// A count four days ago is followed by the one from three days ago. After three days ago
		// the only count is disabled, so nothing follows.
		assertTrue(s.existNextPaidStableSmallBoxByCreatedOn(daysAgo(4), l));
		assertFalse(s.existNextPaidStableSmallBoxByCreatedOn(daysAgo(3), l));
		StableSmallBox today = small(u, new Date());
		assertTrue(s.saveStableSmallBox(today));
		assertTrue(s.existStableSmallBoxEqToDate(new Date(), l));

		assertFalse(s.updateStableSmallBoxById(Db.id(), BasicType.DISABLED, u));
		assertTrue(s.updateStableSmallBoxById(today.getId(), BasicType.DISABLED, u));
		assertFalse(s.existStableSmallBoxEqToDate(new Date(), l));
		// All three counts are listed oldest first, disabled ones included.
		assertEquals(List.of(BasicType.ENEBLED, BasicType.DISABLED, BasicType.DISABLED), s.findStableSmallBoxBetweenDates(daysAgo(4), new Date(), l).stream()
				.map(StableSmallBox::getActiveStatus).collect(Collectors.toList()));
		// With no enabled count left, every enabled cut is added: 999+100+50 = 1149 paid and
		// 999+10+5 = 1014 transferred.
		assertTrue(s.updateStableSmallBoxById(first.getId(), BasicType.DISABLED, u));
		assertEquals(List.of(0, 0), List.of(new BigDecimal("1149").compareTo(s.getTotalInBox(l)), new BigDecimal("1014").compareTo(s.getTotalInTransferBox(l))),
				"no count left: every enabled cut");
	}
}

/*
 * Tests how GenericValidationController answers the checks made before a cash cut or box count,
 * whether a branch is ready for its daily cash, and which bank deposits are still pending. Each
 * test creates its own location and users through Db, then adds rows one at a time, either by
 * saving entities or by raw SQL through row. It asserts how each answer changes after each insert.
 * Rows are never removed within a test, so every assertion depends on all the inserts made before
 * it.
 */
package com.bravirio.taxiservicios.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.admin.ClosingDay;
import com.bravirio.taxiservicios.model.admin.StableGeneralBox;
import com.bravirio.taxiservicios.model.admin.StableSmallBox;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.mutual.MutualClosingDay;

/** Checks before a cut or a box count, and pending bank deposits. */
class CashValidationJobsTest {

	final GenericValidationController g = new GenericValidationController();

	/**
	 * Counts back from the current instant, not from midnight, at 86,400,000 ms per day;
	 * daysAgo(3) is now minus 259,200,000 ms. The L suffix makes the product a long, so it cannot
	 * overflow int.
	 */
	static Date daysAgo(int days) {
		return new Date(System.currentTimeMillis() - days * 86400000L);
	}

	/**
	 * Saves an enabled cut for u at u's location, dated on. The checks here look only at who made
	 * it, when, and where, so the amounts are fixed.
	 */
	static void cut(User u, Date on) {
		ClosingDay cd = new ClosingDay(Db.id(), u, BigDecimal.ONE, BigDecimal.ONE, "cut", on, u, u.getLocation(), BigDecimal.ZERO);
		cd.setActiveStatus(BasicType.ENEBLED);
		Db.save(cd);
	}

	/**
	 * Concatenates a raw INSERT with a fresh id. The values are SQL fragments, so callers quote
	 * strings themselves, as in 'PENDING'.
	 */
	static void row(String table, String cols, String values) {
		Db.sql("INSERT INTO " + table + " (id, " + cols + ") VALUES ('" + Db.id() + "', " + values + ")");
	}

	static void sale(User u) {
		row("sale", "pay_day, created_by, created_on", "100, '" + u.getId() + "', NOW()");
	}

	@Test
	void checksBeforeACutOrABoxCount() {
		Location l = Db.location();
		User u = Db.user(l), other = Db.user(l);
		// The first closing-day checks go through the interface type, and the later ones go
		// through the controller directly.
		ClosingDayService service = g;
		assertFalse(g.existCheckStocktakingPending(l.getId()));
		row("check_stocktaking", "check_status, active, id_location", "'APPROVED', 1, '" + l.getId() + "'");
		assertFalse(g.existCheckStocktakingPending(l.getId()));
		row("check_stocktaking", "check_status, active, id_location", "'PENDING', 1, '" + l.getId() + "'");
		assertTrue(g.existCheckStocktakingPending(l.getId()));

		assertFalse(service.existClosingDayByCreatedOn(new Date(), u));
		cut(u, new Date());
		assertTrue(service.existClosingDayByCreatedOn(new Date(), u));
		// A cut matches only its own user and day: today's cut by u does not count for yesterday
		// or for the other user.
		assertFalse(g.existClosingDayByCreatedOn(daysAgo(1), u) || g.existClosingDayByCreatedOn(new Date(), other));
		assertFalse(g.existMutualClosingDayByCreatedOn(new Date(), u));
		MutualClosingDay mutual = new MutualClosingDay(Db.id(), u, BigDecimal.ONE, BigDecimal.ONE, "m", new Date(), u, l);
		mutual.setActiveStatus(BasicType.ENEBLED);
		Db.save(mutual);
		assertTrue(g.existMutualClosingDayByCreatedOn(new Date(), u));

		// A DISABLED small box for today is ignored, so all three box checks below stay false.
		Db.save(new StableSmallBox(Db.id(), null, null, null, null, null, "cancelled", new Date(), u, l, BasicType.DISABLED, null));
		assertFalse(g.existStableGeneralBoxByCurdate(u) || g.existStableSmallBoxByCurdate(u) || g.existMutualStableSmallBoxByCurdate(u));
		assertNull(g.lastStableGeneralBoxByDate(u));
		// The general box is enabled but three days old, and today's general box is disabled. So
		// the curdate check is false, and the last date is the enabled box from three days ago.
		Db.save(new StableGeneralBox(Db.id(), null, null, null, null, null, "g", daysAgo(3), u, l, BasicType.ENEBLED, null));
		Db.save(new StableGeneralBox(Db.id(), null, null, null, null, null, "g", new Date(), u, l, BasicType.DISABLED, null));
		StableSmallBox small = Db.save(new StableSmallBox(Db.id(), null, null, null, null, null, "s", new Date(), u, l, BasicType.ENEBLED, null));
		assertFalse(g.existStableGeneralBoxByCurdate(u));
		assertTrue(g.existStableSmallBoxByCurdate(u));
		// Allows 5000 ms because the expected value is recomputed after the box was saved.
		assertEquals(daysAgo(3).getTime(), g.lastStableGeneralBoxByDate(u).getTime(), 5000);
		assertEquals(small.getCreatedOn().getTime(), g.lastStableSmallBoxByDate(u).getTime(), 1);
		assertNull(g.lastMutualStableSmallBoxByDate(u));
	}

	@Test
	void readyForTheDailyCashOnlyWhenNoCashierOfTheBranchHasOpenCash() {
		// Trace: no activity means ready. A cut two days old followed by a sale now means not
		// ready. A cut today makes it ready again. A second cashier who sells without cutting
		// makes it not ready until that cashier cuts. The last step shows an authorized expense
		// also counts as open cash.
		Location l = Db.location();
		User u = Db.user(l), fresh = Db.user(l);
		assertTrue(g.isReadyToDoADailyCash(l.getId()));
		cut(u, daysAgo(2));
		sale(u);
		assertFalse(g.isReadyToDoADailyCash(l.getId()));
		cut(u, new Date());
		assertTrue(g.isReadyToDoADailyCash(l.getId()));
		sale(fresh);
		assertFalse(g.isReadyToDoADailyCash(l.getId()));
		cut(fresh, new Date());
		assertTrue(g.isReadyToDoADailyCash(l.getId()));
		User third = Db.user(l);
		row("expense", "payment, expense_type, expense_status_type, created_by, created_on", "30, 'INICIO', 'AUTHORIZED', '" + third.getId() + "', NOW()");
		assertFalse(g.isReadyToDoADailyCash(l.getId()));
	}

	@Test
	void pendingBankDepositsOfAUserOrBranch() {
		Location l = Db.location();
		User u = Db.user(l);
		String user = "'" + u.getId() + "'", branch = "'" + l.getId() + "'";
		row("taxes", "deposit_status, id_location", "'AUTHORIZED', " + branch);
		assertFalse(g.existSalesDepositPending(u.getId()) || g.existSanctionDepositPending(u.getId()) || g.existExpenseDepositPending(u.getId())
				|| g.existPaymentClientDepositPending(u.getId()) || g.existInvoiceDepositPending(u.getId()) || g.existServiceOrdeDepositPending(u.getId())
				|| g.existExpenseCompanyInDepositPending(l.getId()) || g.existExpenseCompanyOutDepositPending(l.getId()) || g.existTaxesDepositPending(l.getId()));
		// Sales mark pending in a status column; the other tables use deposit_status.
		row("sale", "status, created_by", "'PENDING', " + user);
		for (String table : new String[] { "sanction", "expense", "payment_client", "invoice", "service_order" }) {
			row(table, "deposit_status, created_by", "'PENDING', " + user);
		}
		row("expense_company", "deposit_status, expense_company_type, id_location", "'PENDING', 'PAYMENT_IN', " + branch);
		row("expense_company", "deposit_status, expense_company_type, id_location", "'AUTHORIZED', 'PAYMENT_OUT', " + branch);
		row("taxes", "deposit_status, id_location", "'PENDING', " + branch);
		assertTrue(g.existSalesDepositPending(u.getId()) && g.existSanctionDepositPending(u.getId()) && g.existExpenseDepositPending(u.getId())
				&& g.existPaymentClientDepositPending(u.getId()) && g.existInvoiceDepositPending(u.getId()) && g.existServiceOrdeDepositPending(u.getId())
				&& g.existExpenseCompanyInDepositPending(l.getId()) && g.existTaxesDepositPending(l.getId()));
		assertFalse(g.existExpenseCompanyOutDepositPending(l.getId()));
	}
}

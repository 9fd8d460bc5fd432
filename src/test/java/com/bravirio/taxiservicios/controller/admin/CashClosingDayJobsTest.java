/*
 * Drives ClosingDayController, the per-cashier daily cut, against a live database with one fresh
 * branch per test. A cut gathers the cashier's authorized movements made since their last enabled
 * cut, grouped by type. Saving a cut with its details closes those movements, and disabling it
 * opens them again. The later tests cover the checks made before a cut and the lot payments each
 * project feeds into petty cash.
 */
package com.bravirio.taxiservicios.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.admin.ClosingDay;
import com.bravirio.taxiservicios.model.admin.ClosingDayDetail;
import com.bravirio.taxiservicios.model.admin.Expense;
import com.bravirio.taxiservicios.model.admin.StableSmallBox;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.ExpenseIncomeCatalog;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseIncomeType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.ExpenseType;
import com.bravirio.taxiservicios.model.enums.PersonType;

/** Daily cut per cashier, its preconditions and the petty-cash feed. */
class CashClosingDayJobsTest {

	final ClosingDayController c = new ClosingDayController();

	/**
	 * Date days whole days before now, computed in long milliseconds.
	 */
	static Date daysAgo(int days) {
		return new Date(System.currentTimeMillis() - days * 86400000L);
	}

	/**
	 * Builds an enabled cut for u's branch with paid as both amounts, without saving it. Tests
	 * that need it stored wrap it in Db.save.
	 */
	static ClosingDay cut(User u, Date on, String paid) {
		ClosingDay cd = new ClosingDay(Db.id(), u, new BigDecimal(paid), new BigDecimal(paid), "cut", on, u, u.getLocation(), BigDecimal.ONE);
		cd.setActiveStatus(BasicType.ENEBLED);
		return cd;
	}

	static StableSmallBox box(User u, Date on) {
		return new StableSmallBox(Db.id(), BigDecimal.TEN, null, null, null, null, "box", on, u, u.getLocation(), BasicType.ENEBLED, null);
	}

	/**
	 * Saves an expense by u in u's branch, created now. cat names the catalog entry whose name
	 * OTRAS_SALIDAS details are grouped under.
	 */
	static Expense expense(User u, Taxi t, ExpenseType type, ExpenseStatusType status, String pay, ExpenseIncomeCatalog cat) {
		Expense e = new Expense(Db.id(), "F", new BigDecimal(pay), new Date(), "e", type, status, t);
		e.setCreatedBy(u);
		e.setCreatedOn(new Date());
		e.setLocation(u.getLocation());
		e.setIdExpenseType(cat);
		return Db.save(e);
	}

	/**
	 * Ids in the order the controller returned them, so list asserts also check ordering.
	 */
	static List<String> ids(List<ClosingDay> cuts) {
		return cuts.stream().map(ClosingDay::getId).collect(Collectors.toList());
	}

	/**
	 * Totals per detail type. The merge function sums repeated types; toMap without it would throw
	 * on a duplicate key.
	 */
	static Map<String, BigDecimal> byType(List<ClosingDayDetail> details) {
		return details.stream().collect(Collectors.toMap(ClosingDayDetail::getType, ClosingDayDetail::getAmount, BigDecimal::add));
	}

	@Test
	void cutCollectsTheCashierMovementsSinceHisLastCutAndSavesThem() {
		Location l = Db.location();
		User u = Db.user(l), other = Db.user(l);
		Taxi t = new Taxi(Db.id(), "E1");
		t.setCustomer(Db.person(PersonType.CUSTOMER, l));
		Db.save(t);
		ExpenseIncomeCatalog gas = new ExpenseIncomeCatalog();
		gas.setId(Db.id());
		gas.setName(Db.name("Gas"));
		gas.setExpenseIncomeCatalogType(ExpenseIncomeType.EXPENSE);
		Db.save(gas);
		// u's previous cut, two days ago. Only movements after it are gathered.
		ClosingDay prev = Db.save(cut(u, daysAgo(2), "10"));
		expense(u, t, ExpenseType.INICIO, ExpenseStatusType.AUTHORIZED, "100", null);
		expense(u, null, ExpenseType.PAGO_ORDEN_SERVICIO, ExpenseStatusType.AUTHORIZED, "50", null);
		expense(u, t, ExpenseType.OTRAS_SALIDAS, ExpenseStatusType.AUTHORIZED, "30", gas);
		// The two pending expenses and the other cashier's expense must not show up in u's
		// details.
		expense(u, t, ExpenseType.INICIO, ExpenseStatusType.PENDING, "7", null);
		expense(u, t, ExpenseType.OTRAS_SALIDAS, ExpenseStatusType.PENDING, "4", gas);
		expense(other, t, ExpenseType.INICIO, ExpenseStatusType.AUTHORIZED, "9", null);

		List<ClosingDayDetail> details = c.findClosingDayDetails(u.getId());
		// Values are written with scale 2 because BigDecimal.equals inside Map.equals compares
		// scale, so "100" would not equal "100.00". OTRAS_SALIDAS is keyed by the catalog name,
		// not the type.
		assertEquals(Map.of("INICIO", new BigDecimal("100.00"), "PAGO_ORDEN_SERVICIO", new BigDecimal("50.00"), gas.getName(),
				new BigDecimal("30.00")), byType(details));
		ClosingDay today = cut(u, new Date(), "180");
		details.forEach(d -> d.setClosingDay(today));
		assertTrue(c.saveClosingDayAndDetails(today, details));

		assertEquals(3, c.findDetailsFromClosingDayID(today).size());
		// The other cashier has never cut, so all of their authorized movements are gathered.
		assertEquals(Map.of("INICIO", new BigDecimal("9.00")), byType(c.findClosingDayDetails(other.getId())), "first cut of a cashier");
		assertEquals(List.of(prev.getId(), today.getId()), ids(c.findClosingDailyListBetweenDates(daysAgo(3), new Date(), l.getId())));
		assertEquals(today.getId(), c.findLastClosingDay(l.getId()).getId());
		// Only the other cashier is returned, the one with no cut today.
		assertEquals(List.of(other.getId()), c.getAllActiveUsers(l).stream().map(User::getId).collect(Collectors.toList()));
		// Runs the given SQL with :userID bound; 10 + 180 = 190.
		assertEquals(190.0, c.findTotals("SELECT CAST(SUM(amount_paid) AS DOUBLE) FROM closing_day WHERE user_id = :userID", u.getId()));
		// Once saved, the cut consumes the gathered movements.
		assertTrue(c.findClosingDayDetails(u.getId()).isEmpty());
	}

	@Test
	void cancellingACutHidesItAndReopensItsMovements() {
		User u = Db.user(Db.location());
		ClosingDay prev = Db.save(cut(u, daysAgo(2), "10"));
		expense(u, null, ExpenseType.INICIO, ExpenseStatusType.AUTHORIZED, "100", null);
		ClosingDay today = Db.save(cut(u, new Date(), "100"));
		// The expense is older than today's cut, so nothing is open.
		assertTrue(c.findClosingDayDetails(u.getId()).isEmpty());

		assertFalse(c.updateClosingDailyById(Db.id(), BasicType.DISABLED, u));
		assertTrue(c.updateClosingDailyById(today.getId(), BasicType.DISABLED, u));
		// Disabling the cut makes the previous cut the last one again, hides it from the list and
		// reopens the expense.
		assertEquals(prev.getId(), c.findLastClosingDay(u.getLocation().getId()).getId());
		assertEquals(List.of(prev.getId()), ids(c.findClosingDailyListBetweenDates(daysAgo(3), new Date(), u.getLocation().getId())));
		assertEquals(1, c.findClosingDayDetails(u.getId()).size());
	}

	@Test
	void preconditionsOfACut() {
		Location l = Db.location();
		User u = Db.user(l);
		// A far-future date shifted by a random number of whole days.
		// existStableSmallBoxByCreatedOn takes no branch, so an unused day keeps rows from other
		// runs out of the check.
		Date far = new Date(32503680000000L + new Random().nextInt(1000000) * 86400000L);
		StableSmallBox cancelled = box(u, far);
		cancelled.setActiveStatus(BasicType.DISABLED);
		Db.save(cancelled);
		// A disabled count on that day does not count; an enabled one does.
		assertFalse(c.existStableSmallBoxByCreatedOn(far));
		Db.save(box(u, far));
		assertTrue(c.existStableSmallBoxByCreatedOn(far));
		assertFalse(c.existNextPaidClosingDayByCreatedOn(far));
		Db.save(cut(u, new Date(), "1"));
		// A cut made today lies after yesterday.
		assertTrue(c.existNextPaidClosingDayByCreatedOn(daysAgo(1)));

		assertFalse(c.existSalesToPay(l.getId()));
		Taxi t = new Taxi(Db.id(), "E2", Db.person(PersonType.DRIVER, l));
		t.setActive(true);
		t.setLocation(l);
		Db.save(t);
		// An active taxi with a driver in the branch turns this check true.
		assertTrue(c.existSalesToPay(l.getId()));

		assertTrue(c.validateTransferInvoice(u) && c.validateInvoice(u) && c.validateTransferExpense(u) && c.validateTransferPaymentToClient(u));
		Db.sql("INSERT INTO invoice (id, status_type, authorize, created_by) VALUES ('" + Db.id() + "', 'PENDING', 'PENDING', '" + u.getId() + "')");
		Db.sql("INSERT INTO payment_client (id, action_status, created_by) VALUES ('" + Db.id() + "', 'PENDING', '" + u.getId() + "')");
		expense(u, null, ExpenseType.INICIO, ExpenseStatusType.PENDING, "1", null);
		// Each check turns false: pending invoice, pending payment to client and pending expense.
		assertFalse(c.validateTransferInvoice(u) || c.validateInvoice(u) || c.validateTransferExpense(u) || c.validateTransferPaymentToClient(u));
	}

	@Test
	void pettyCashFeedTotalsTheLotPaymentsOfTheCutsPerProject() {
		Location l = Db.location();
		User u = Db.user(l);
		Person client = Db.person(PersonType.CUSTOMER, l);
		Db.save(cut(u, daysAgo(3), "1"));
		String p1 = Db.id(), p2 = Db.id();
		// Each project has one block and one lot, all sharing the project's id to keep the SQL
		// short.
		for (String p : List.of(p1, p2)) {
			Db.sql("INSERT INTO proyecto (id, nombre_proyecto) VALUES ('" + p + "', 'P')");
			Db.sql("INSERT INTO manzana (id, id_proyecto) VALUES ('" + p + "', '" + p + "')");
			Db.sql("INSERT INTO lote (id, folio, id_manzana) VALUES ('" + p + "', 'L', '" + p + "')");
		}
		// Columns: project, payment type, amount and payment status. Each row also has a
		// cobranza_pagada of 1.
		String[][] payments = { { p1, "ABONO", "100", "ENABLED" }, { p1, "ABONO", "50", "ENABLED" }, { p2, "ABONO", "30", "ENABLED" },
				{ p2, "SUBABONO", "40", "ENABLED" }, { p2, "ABONO", "999", "DISABLED" } };
		for (String[] p : payments) {
			Db.sql("INSERT INTO abono_lote (id, cantidad_pagada, cobranza_pagada, mandado_pagado, pago, tipo_abono, pago_estatus, estatus_activo, id_cliente, id_lote, last_updated_by, last_updated_on) VALUES ('"
					+ Db.id() + "', " + p[2] + ", 1, 0, 0, '" + p[1] + "', '" + p[3] + "', 'ENABLED', '" + client.getId() + "', '" + p[0] + "', '" + u.getId() + "', NOW())");
		}
		ClosingDay today = cut(u, new Date(), "223");
		List<ClosingDayDetail> details = c.findClosingDayDetails(u.getId());
		details.forEach(d -> d.setClosingDay(today));
		assertTrue(c.saveClosingDayAndDetails(today, details));
		ClosingDay cancelled = cut(u, new Date(), "1000");
		cancelled.setActiveStatus(BasicType.DISABLED);
		// A detail of 1000 for p1 attached to a disabled cut. It must not reach the project
		// totals.
		ClosingDayDetail lost = new ClosingDayDetail(14, new Object[] { new BigDecimal("1000"), "ABONO. Lote: L", null, null, null, null, p1 });
		lost.setClosingDay(cancelled);
		assertTrue(c.saveClosingDayAndDetails(cancelled, List.of(lost)));
		// With no petty cash count yet, both enabled cuts are returned.
		assertEquals(2, c.findClosingDailyCurdate(l.getId()).size(), "no count yet: every enabled cut");
		Db.save(box(u, daysAgo(1)));
		StableSmallBox count = Db.save(box(u, new Date()));

		// Date of the count before count; only cuts after it are used.
		Date last = c.lastStableSmallBoxBySmallBox(count);
		assertEquals(List.of(today.getId()), ids(c.findClosingDailyListByStableSmallBox(count, last, l.getId())));
		assertEquals(List.of(today.getId()), ids(c.findClosingDailyCurdate(l.getId())));
		Map<String, Double> totals = c.getTotalesByPredioInClosingDay(count, last, l.getId()).entrySet().stream()
				.collect(Collectors.toMap(e -> e.getKey().getId(), Map.Entry::getValue));
		// Only enabled ABONO payments are added, each as its amount plus its 1 of cobranza: p1 =
		// 100+1+50+1 = 152 and p2 = 30+1 = 31. SUBABONO and the disabled payment are left out.
		assertEquals(Map.of(p1, 152.0, p2, 31.0), totals);
	}
}

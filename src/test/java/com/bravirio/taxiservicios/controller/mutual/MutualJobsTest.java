/*
 * Exercises the mutual-fund controllers against the database: contributions, payouts, daily cuts
 * per user, company movements, floats, petty-cash and general-box counts, and transfers between
 * users. Each test builds rows dated relative to today with small helpers, saves them through the
 * controllers, then checks what the listing, total and existence queries return. Several tests
 * then disable a row and re-query to show the disabled row drops out. Cuts, counts and movements
 * link up by date: a count or cut restricts later queries to rows created after it.
 */
package com.bravirio.taxiservicios.controller.mutual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Vehicle;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.ActionStatus;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseCompanyType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.UserStatusType;
import com.bravirio.taxiservicios.model.mutual.MutualAdd;
import com.bravirio.taxiservicios.model.mutual.MutualClosingDay;
import com.bravirio.taxiservicios.model.mutual.MutualClosingDayDetail;
import com.bravirio.taxiservicios.model.mutual.MutualExpenseCompany;
import com.bravirio.taxiservicios.model.mutual.MutualInicios;
import com.bravirio.taxiservicios.model.mutual.MutualOut;
import com.bravirio.taxiservicios.model.mutual.MutualStableGeneralBox;
import com.bravirio.taxiservicios.model.mutual.MutualStableSmallBox;
import com.bravirio.taxiservicios.model.mutual.TransferMutual;

/** Mutual fund contributions, payouts, daily cut, company movements, floats, box counts, transfers. */
class MutualJobsTest {

	/**
	 * JUnit's default per-method lifecycle builds a fresh location and two fresh users for every
	 * test, so rows from other tests never share this location.
	 */
	final Location loc = Db.location();
	final User u1 = Db.user(loc);
	final User u2 = Db.user(loc);
	final MutualClosingDayController cut = new MutualClosingDayController();
	final MutualStableSmallBoxController small = new MutualStableSmallBoxController();
	final MutualStableGeneralBoxController general = new MutualStableGeneralBoxController();

	/**
	 * Offsets now by n whole days in milliseconds; the long literal keeps n * 86_400_000 from
	 * overflowing int, e.g. days(365_000) is about 3.15e13 ms ahead.
	 */
	static Date days(int n) {
		return new Date(System.currentTimeMillis() + n * 86_400_000L);
	}

	/**
	 * Null passes through, which lets callers leave an amount unset.
	 */
	static BigDecimal money(String amount) {
		return null == amount ? null : new BigDecimal(amount);
	}

	/**
	 * ISO yyyy-MM-dd text of the local date n days away, compared against the toString of a date
	 * the controller returns.
	 */
	static String day(int n) {
		return LocalDate.now().plusDays(n).toString();
	}

	/**
	 * Uses the same amount for both money fields and the same user as owner and creator, and marks
	 * the cut enabled.
	 */
	MutualClosingDay closing(User user, String paid, int day, String comments) {
		MutualClosingDay closing = new MutualClosingDay(Db.id(), user, money(paid), money(paid), comments, days(day), user, loc);
		closing.setActiveStatus(BasicType.ENEBLED);
		return closing;
	}

	/**
	 * Each count holds 100 and must save successfully; the status decides whether later queries
	 * see it.
	 */
	MutualStableSmallBox smallBox(int day, BasicType status) {
		MutualStableSmallBox box = new MutualStableSmallBox(Db.id(), null, null, null, null, money("100"), "count", days(day), u1, loc, status, null);
		assertTrue(small.saveStableSmallBox(box));
		return box;
	}

	/**
	 * Movements are dated yesterday and described by their type name.
	 */
	MutualExpenseCompany movement(ExpenseCompanyType type, String amount) {
		MutualExpenseCompany movement = new MutualExpenseCompany(Db.id(), money(amount), type.name(), days(-1), u1, loc, BasicType.ENEBLED);
		movement.setExpenseCompanyType(type);
		assertTrue(new MutualExpenseCompanyController().saveExpenseCompany(movement));
		return movement;
	}

	/**
	 * The float belongs to the given user but is always created by u1, dated yesterday.
	 */
	MutualInicios inicio(User user, String amount) {
		MutualInicios inicio = new MutualInicios(Db.id(), money(amount), "float", days(-1), u1, loc, BasicType.ENEBLED, user);
		assertTrue(new MutualIniciosController().saveExpenseCompany(inicio));
		return inicio;
	}

	TransferMutual transfer(User from, User to, String amount, ActionStatus status) {
		TransferMutual transfer = new TransferMutual();
		transfer.setId(Db.id());
		transfer.setAmountToTransfer(money(amount));
		transfer.setUserTransmitter(from);
		transfer.setUserReceiver(to);
		transfer.setActionStatus(status);
		transfer.setActiveStatus(BasicType.ENEBLED);
		transfer.setCreatedOn(days(0));
		assertTrue(new TransferMutualController().saveTransfer(transfer));
		return transfer;
	}

	/**
	 * Color and vehicle are saved before the taxi so it points at stored rows.
	 */
	Taxi taxi() {
		Color color = new Color();
		color.setId(Db.id());
		color.setName(Db.name("color"));
		Vehicle vehicle = new Vehicle();
		vehicle.setId(Db.id());
		vehicle.setName(Db.name("car"));
		Taxi taxi = new Taxi(Db.id());
		taxi.setPlaca(Db.name("P"));
		taxi.setVehicle(Db.save(vehicle));
		taxi.setColor(Db.save(color));
		taxi.setActive(true);
		return Db.save(taxi);
	}

	@Test
	void contributionsAreRecordedListedAndDeleted() {
		MutualAddController controller = new MutualAddController();
		Person driver = Db.person(PersonType.DRIVER, loc);
		Taxi taxi = taxi();
		assertTrue(controller.fillTaxisComboBox().stream().anyMatch(t -> t.getId().equals(taxi.getId())));
		List<String> drivers = controller.fillDriversComboBox().stream().map(Person::getId).collect(Collectors.toList());
		assertTrue(drivers.contains(driver.getId()));
		// A system user's own person is not offered among the drivers.
		assertFalse(drivers.contains(u1.getPerson().getId()));

		MutualAdd tied = new MutualAdd();
		tied.setPayment(money("50"));
		tied.setLocation(loc);
		tied.setCreatedOn(days(0));
		assertTrue(controller.addMutualAdd(tied, u1.getId(), driver.getId(), taxi.getId()));
		MutualAdd loose = new MutualAdd();
		loose.setPayment(money("20"));
		loose.setLocation(loc);
		loose.setCreatedOn(days(-1));
		// An empty driver id with a null taxi still saves; the controller assigns the id, and the
		// row lists with null driver and taxi.
		assertTrue(controller.addMutualAdd(loose, u1.getId(), "", null));
		assertNotNull(loose.getId());
		MutualAdd voided = new MutualAdd();
		voided.setPayment(money("5"));
		voided.setLocation(loc);
		voided.setCreatedOn(days(0));
		assertTrue(controller.addMutualAdd(voided, u1.getId(), "", null));
		// Voided after saving by merging it as inactive, so the date-range list must leave it out.
		voided.setActive(false);
		Db.tx(s -> s.merge(voided));

		List<MutualAdd> list = controller.fillDataTableBetweenDates(days(-1), days(0), loc);
		// The expected order puts today's row before yesterday's; the voided one is absent.
		assertEquals(List.of(tied.getId(), loose.getId()), list.stream().map(MutualAdd::getId).collect(Collectors.toList()));
		assertEquals(taxi.getId(), list.get(0).getTaxi().getId());
		assertNull(list.get(1).getDriver());
		assertNull(list.get(1).getTaxi());
		MutualAdd read = controller.getMutualAddById(tied.getId());
		assertEquals(driver.getId(), read.getDriver().getId());
		assertTrue(read.getActive());

		// An unknown id deletes nothing and returns false.
		assertFalse(controller.deleteById(Db.id()));
		assertTrue(controller.deleteById(loose.getId()));
		// Only tied is left once loose is deleted; the voided row stays hidden.
		assertEquals(1, controller.fillDataTableBetweenDates(days(-1), days(0), loc).size());
	}

	@Test
	void payoutsAreRecordedListedAndDeleted() {
		MutualOutController controller = new MutualOutController();
		Person driver = Db.person(PersonType.DRIVER, loc);
		MutualOut payout = new MutualOut();
		payout.setPayment(money("15"));
		payout.setLocation(loc);
		payout.setCreatedOn(days(0));
		assertTrue(controller.addMutualOut(payout, u1.getId(), driver.getId(), ""));
		MutualOut old = new MutualOut();
		old.setPayment(money("9"));
		old.setLocation(loc);
		old.setCreatedOn(days(-3));
		assertTrue(controller.addMutualOut(old, u1.getId(), null, null));
		MutualOut later = new MutualOut();
		later.setPayment(money("3"));
		later.setLocation(loc);
		later.setCreatedOn(days(2));
		assertTrue(controller.addMutualOut(later, u1.getId(), null, null));

		// The range of yesterday to today keeps payout and leaves out old (three days back) and
		// later (two days ahead).
		List<MutualOut> list = controller.fillDataTableBetweenDates(days(-1), days(0), loc);
		assertEquals(List.of(payout.getId()), list.stream().map(MutualOut::getId).collect(Collectors.toList()));
		MutualOut read = controller.getMutualOutById(payout.getId());
		// The amount reads back with two decimals.
		assertEquals("15.00", read.getPayment().toString());
		assertEquals(driver.getId(), read.getDriver().getId());
		assertNull(read.getTaxi());
		assertTrue(controller.fillDriversComboBox().stream().anyMatch(p -> p.getId().equals(driver.getId())));
		assertFalse(controller.deleteById(Db.id()));
		assertTrue(controller.deleteById(old.getId()));
	}

	@Test
	void dailyCutGathersTheLinesSinceTheUsersLastCut() {
		// An earlier cut two days back, with no details, marks where u1's next cut starts.
		assertTrue(cut.saveMutualClosingDayAndDetails(closing(u1, "10", -2, "previous"), List.of()));
		Person driver = Db.person(PersonType.DRIVER, loc);
		MutualAddController adds = new MutualAddController();
		// Of the two contributions, only today's 50 falls after the earlier cut; the 70 from three
		// days back is before it.
		for (int day : new int[] { 0, -3 }) {
			MutualAdd add = new MutualAdd();
			add.setPayment(money(day == 0 ? "50" : "70"));
			add.setMutualAddType("Cuota");
			add.setLocation(loc);
			add.setCreatedOn(days(day));
			assertTrue(adds.addMutualAdd(add, u1.getId(), driver.getId(), null));
		}
		MutualOut payout = new MutualOut();
		payout.setPayment(money("15"));
		payout.setMutualOutType("Apoyo");
		payout.setCreatedOn(days(0));
		assertTrue(new MutualOutController().addMutualOut(payout, u1.getId(), driver.getId(), null));
		// The approved transfer becomes a received-transfer line; the pending one of 8 does not.
		transfer(u2, u1, "100", ActionStatus.APPROVED);
		transfer(u2, u1, "8", ActionStatus.PENDING);
		inicio(u1, "30");
		// The second float is disabled, so only the float of 30 is gathered.
		assertTrue(new MutualIniciosController().updateExpenseCompanyStatus(inicio(u1, "4").getId(), BasicType.DISABLED, u1));

		List<MutualClosingDayDetail> details = cut.findMutualClosingDayDetails(u1.getId());
		// Gathering order puts the received transfer first and the floats last, with amounts
		// carrying two decimals.
		assertEquals(List.of("TRANSFERENCIA RECIBIDA:100.00", "ENTRADA. Cuota:50.00", "SALIDA. Apoyo:15.00", "INICIO:30.00"),
				details.stream().map(d -> d.getType() + ":" + d.getAmount()).collect(Collectors.toList()));
		assertEquals(u2.getPerson().getFirstName() + " Test", details.get(0).getPerson());
		assertEquals(driver.getId(), details.get(1).getPersonId());

		// 165 matches the gathered lines: 100 + 50 - 15 + 30.
		MutualClosingDay today = closing(u1, "165", 0, "today");
		// Every detail must point at its cut before the cut is saved with them.
		details.forEach(d -> d.setClosingDay(today));
		assertTrue(cut.saveMutualClosingDayAndDetails(today, details));
		// Stored details come back in alphabetical order of type, unlike the gathering order
		// above.
		assertEquals(List.of("ENTRADA. Cuota", "INICIO", "SALIDA. Apoyo", "TRANSFERENCIA RECIBIDA"),
				cut.findDetailsFromMutualClosingDayID(today).stream().map(MutualClosingDayDetail::getType).collect(Collectors.toList()));
		// Once today's cut is saved, u1 has nothing pending.
		assertTrue(cut.findMutualClosingDayDetails(u1.getId()).isEmpty());
		User first = Db.user(loc);
		inicio(first, "6");
		// A user with no cut at all still has his lines gathered.
		assertEquals(List.of("INICIO:6.00"), cut.findMutualClosingDayDetails(first.getId()).stream()
				.map(d -> d.getType() + ":" + d.getAmount()).collect(Collectors.toList()), "first cut of a user");
		User off = Db.user(loc);
		off.setUserStatusType(UserStatusType.DISABLED);
		Db.tx(s -> s.merge(off));
		// u1 has cut today and is left out, u2 has not and is listed, and the disabled user is
		// left out.
		List<String> pending = cut.getAllActiveUsers().stream().map(User::getId).collect(Collectors.toList());
		assertFalse(pending.contains(u1.getId()));
		assertTrue(pending.contains(u2.getId()));
		assertFalse(pending.contains(off.getId()));
		// Both of u1's cuts fall in the range and come back oldest first.
		assertEquals(List.of("previous", "today"), cut.findMutualClosingDailyListBetweenDates(days(-3), days(1), loc.getId())
				.stream().map(MutualClosingDay::getComments).collect(Collectors.toList()));
		// findTotals runs the given SQL with :userID bound; 120 = 50 + 70, every contribution u1
		// made regardless of cuts.
		assertEquals(120.0, cut.findTotals("SELECT CAST(SUM(payment) AS DOUBLE) FROM MUTUAL_ADD WHERE created_by = :userID", u1.getId()));
		assertEquals("15.00", cut.findTotalsBigDecimal("SELECT SUM(payment) FROM MUTUAL_OUT WHERE created_by = :userID", u1.getId()).toString());
		assertEquals(u1.getUserName(), cut.getUserById(u1.getId()).getUserName());

		// Disabling today's cut reopens its lines: the four details are pending again.
		assertTrue(cut.updateMutualClosingDailyById(today.getId(), BasicType.DISABLED, u2));
		assertFalse(cut.updateMutualClosingDailyById(Db.id(), BasicType.DISABLED, u2));
		assertEquals(4, cut.findMutualClosingDayDetails(u1.getId()).size());
	}

	@Test
	void dailyCutListStartsAfterTheLastMutualPettyCashCount() {
		// Only the enabled count three days back counts; the disabled one from yesterday is
		// ignored.
		MutualStableSmallBox counted = smallBox(-3, BasicType.ENEBLED);
		smallBox(-1, BasicType.DISABLED);
		// A stable_small_box row dated yesterday; the last count date stays three days back, so
		// rows in that table play no part.
		Db.sql("INSERT INTO stable_small_box (id, created_on, active_status, id_location) VALUES ('" + Db.id()
				+ "', NOW() - INTERVAL 1 DAY, 'ENEBLED', '" + loc.getId() + "')");
		// The cut four days back precedes the count and is excluded; the one two days back follows
		// it; the disabled one is excluded.
		assertTrue(cut.saveMutualClosingDayAndDetails(closing(u1, "10", -4, "before"), List.of()));
		assertTrue(cut.saveMutualClosingDayAndDetails(closing(u2, "20", -2, "after"), List.of()));
		MutualClosingDay cancelled = closing(u2, "30", -1, "cancelled");
		cancelled.setActiveStatus(BasicType.DISABLED);
		assertTrue(cut.saveMutualClosingDayAndDetails(cancelled, List.of()));

		assertEquals(day(-3), cut.getLastDateStableSmallBox(loc.getId()).toString());
		assertEquals(List.of("after"), cut.findMutualClosingDailyCurdate(loc.getId()).stream().map(MutualClosingDay::getComments).collect(Collectors.toList()));
		MutualStableSmallBox next = new MutualStableSmallBox(Db.id(), null, null, null, null, null, null, days(0), u1, loc, BasicType.ENEBLED, null);
		// For a new count, the previous enabled count's timestamp is returned.
		assertEquals(counted.getCreatedOn().getTime(), cut.lastMutualStableSmallBoxBySmallBox(next).getTime());
		// A cut two days back follows this date; nothing follows a date about a thousand years
		// ahead.
		assertTrue(cut.existNextPaidMutualClosingDayByCreatedOn(days(-3)));
		assertFalse(cut.existNextPaidMutualClosingDayByCreatedOn(days(365_000)));
		// A location with no counts gives null.
		assertNull(cut.getLastDateStableSmallBox(Db.location().getId()));
	}

	@Test
	void companyMovementsAreRecordedListedByTypeAndCancelled() {
		MutualExpenseCompanyController controller = new MutualExpenseCompanyController();
		MutualExpenseCompany in = movement(ExpenseCompanyType.PAYMENT_IN, "200");
		MutualExpenseCompany cancelled = movement(ExpenseCompanyType.PAYMENT_IN, "999");
		movement(ExpenseCompanyType.PAYMENT_OUT, "50");
		// Dated two days ahead, so the range ending today leaves it out.
		MutualExpenseCompany later = new MutualExpenseCompany(Db.id(), money("7"), "later", days(2), u1, loc, BasicType.ENEBLED);
		later.setExpenseCompanyType(ExpenseCompanyType.PAYMENT_IN);
		assertTrue(controller.saveExpenseCompany(later));
		assertTrue(controller.updateExpenseCompanyStatus(cancelled.getId(), BasicType.DISABLED, u2));
		assertFalse(controller.updateExpenseCompanyStatus(Db.id(), BasicType.DISABLED, u2));

		List<MutualExpenseCompany> list = controller.findExpenseCompanyByTypeAndBetweenDates(ExpenseCompanyType.PAYMENT_IN, days(-2), days(0), loc.getId());
		// Disabled movements are still listed, carrying their status; sorting the strings makes
		// the check independent of query order.
		assertEquals(List.of("200.00 ENEBLED " + in.getId(), "999.00 DISABLED " + cancelled.getId()), list.stream()
				.map(m -> m.getAmount() + " " + m.getActiveStatus() + " " + m.getId()).sorted().collect(Collectors.toList()));
		assertEquals(1, controller.findExpenseCompanyByTypeAndBetweenDates(ExpenseCompanyType.PAYMENT_OUT, days(-2), days(0), loc.getId()).size());
	}

	@Test
	void floatsAreRecordedListedAndCancelled() {
		MutualIniciosController controller = new MutualIniciosController();
		MutualInicios kept = inicio(u2, "30");
		MutualInicios cancelled = inicio(u1, "7");
		User gone = Db.user(loc);
		gone.setActive(false);
		Db.tx(s -> s.merge(gone));
		assertTrue(controller.updateExpenseCompanyStatus(cancelled.getId(), BasicType.DISABLED, u1));
		assertFalse(controller.updateExpenseCompanyStatus(Db.id(), BasicType.DISABLED, u1));

		// The type argument is null here; the disabled float is left out.
		List<MutualInicios> list = controller.findExpenseCompanyByTypeAndBetweenDates(null, days(-2), days(0), loc.getId());
		assertEquals(List.of(kept.getId()), list.stream().map(MutualInicios::getId).collect(Collectors.toList()));
		assertEquals(u2.getId(), list.get(0).getUser().getId());
		// Users of the location: u1 and u2 but not the inactive one; a set comparison ignores
		// order.
		assertEquals(java.util.Set.of(u2.getId(), u1.getId()), controller.findAllSystemUserByLocation(loc).stream().map(User::getId).collect(Collectors.toSet()));
	}

	@Test
	void generalBoxExpectsLastCountPlusMovementsSinceThen() {
		// A count of 1000 five days back; the movements, float, petty-cash counts and cut below
		// all come after it.
		MutualStableGeneralBox counted = new MutualStableGeneralBox(Db.id(), money("1000"), null, null, null, null, "count", days(-5), u1, loc, BasicType.ENEBLED, null);
		assertTrue(general.saveStableGeneralBox(counted));
		movement(ExpenseCompanyType.PAYMENT_IN, "200");
		movement(ExpenseCompanyType.PAYMENT_OUT, "50");
		assertTrue(new MutualExpenseCompanyController().updateExpenseCompanyStatus(movement(ExpenseCompanyType.PAYMENT_IN, "999").getId(), BasicType.DISABLED, u1));
		inicio(u1, "30");
		smallBox(-2, BasicType.ENEBLED);
		smallBox(-2, BasicType.DISABLED);
		assertTrue(cut.saveMutualClosingDayAndDetails(closing(u1, "10", -1, "cut"), List.of()));

		// The expected box total after the count, built from the movements since then.
		assertEquals("1220.00", general.getTotalInBox(loc.getId()).toString());
		assertEquals("1000.00", general.getLastStableGeneralBox(days(0), loc.getId()).toString());
		// Asked on the count's own day, with an argument a few milliseconds past the count, the
		// lookup gives zero, so earlier counts are matched by day.
		assertEquals(0, general.getLastStableGeneralBox(days(-5), loc.getId()).signum());
		assertTrue(general.existStableGeneralBoxEqToDate(days(-5), loc.getId()));
		assertFalse(general.existStableGeneralBoxEqToDate(days(-4), loc.getId()));
		// The count five days back is after six days back but not after its own day.
		assertTrue(general.existNextPaidStableGeneralBoxByCreatedOn(days(-6), loc.getId()));
		assertFalse(general.existNextPaidStableGeneralBoxByCreatedOn(days(-5), loc.getId()));
		assertEquals(1, general.findStableGeneralBoxBetweenDates(days(-6), days(0), loc.getId()).size());
		MutualStableGeneralBox next = new MutualStableGeneralBox(Db.id(), null, null, null, null, null, null, days(0), u1, loc, BasicType.ENEBLED, null);
		assertEquals(counted.getCreatedOn().getTime(), general.lastMutualStableGeneralBoxBySmallBox(next).getTime());
		Date since = days(-5);
		// Since the count: one cut, one incoming and one outgoing movement, two in the combined
		// list because the disabled 999 is dropped, and one float.
		assertEquals("1 1 1 2 1", general.findClosingDailyListByStableGeneralBox(since, loc.getId()).size() + " "
				+ general.findExpenseCompanyInListByStableGeneralBox(since, loc.getId()).size() + " "
				+ general.findExpenseCompanyOutListByStableGeneralBox(since, loc.getId()).size() + " "
				+ general.findExpenseCompanyAllListByStableGeneralBox(since, loc.getId()).size() + " "
				+ general.findIniciosListByStableGeneralBox(since, loc.getId()).size());

		assertTrue(general.updateStableGeneralBoxById(counted.getId(), BasicType.DISABLED, u2));
		assertFalse(general.updateStableGeneralBoxById(Db.id(), BasicType.DISABLED, u2));
		// With its only count disabled, the box total falls to zero.
		assertEquals(0, general.getTotalInBox(loc.getId()).signum());
	}

	@Test
	void pettyCashExpectsTheCutsSinceTheLastCount() {
		MutualStableSmallBox counted = smallBox(-3, BasicType.ENEBLED);
		MutualClosingDay today = closing(u1, "165", 0, "today");
		today.setAmountTransfer(money("100"));
		MutualClosingDay cancelled = closing(u2, "1000", -1, "cancelled");
		cancelled.setAmountTransfer(money("1000"));
		// Cuts at two days back (10), four days back (40), today (165 with a 100 transfer) and
		// yesterday (1000, disabled below).
		for (MutualClosingDay closing : List.of(closing(u1, "10", -2, "in"), closing(u2, "40", -4, "before"), today, cancelled)) {
			assertTrue(cut.saveMutualClosingDayAndDetails(closing, List.of()));
		}
		assertTrue(cut.updateMutualClosingDailyById(cancelled.getId(), BasicType.DISABLED, u1));

		// 175 = 10 + 165, the enabled cuts after the count three days back; 40 precedes it and
		// 1000 is disabled.
		assertEquals("175.00", small.getTotalInBox(loc.getId()).toString());
		// Only today's cut carries an enabled transfer amount.
		assertEquals("100.00", small.getTotalInTransferBox(loc.getId()).toString());
		assertTrue(small.existStableSmallBoxEqToDate(days(-3), loc.getId()));
		assertFalse(small.existStableSmallBoxEqToDate(days(-2), loc.getId()));
		assertTrue(small.existNextPaidStableSmallBoxByCreatedOn(days(-4), loc.getId()));
		assertFalse(small.existNextPaidStableSmallBoxByCreatedOn(days(-3), loc.getId()));
		assertEquals(List.of(counted.getId()), small.findStableSmallBoxBetweenDates(days(-4), days(0), loc.getId())
				.stream().map(MutualStableSmallBox::getId).collect(Collectors.toList()));

		assertTrue(small.updateStableSmallBoxById(counted.getId(), BasicType.DISABLED, u2));
		assertFalse(small.updateStableSmallBoxById(Db.id(), BasicType.DISABLED, u2));
		// With no count left, every enabled cut counts: 40 + 10 + 165 = 215.
		assertEquals("215.00", small.getTotalInBox(loc.getId()).toString(), "no count left: every enabled cut");
		assertEquals(3, cut.findMutualClosingDailyCurdate(loc.getId()).size(), "no count left: every enabled cut");
	}

	@Test
	void transfersWaitForTheReceiverToApprove() {
		TransferMutualController controller = new TransferMutualController();
		TransferMutual pending = transfer(u2, u1, "100", ActionStatus.PENDING);
		TransferMutual cancelled = transfer(u1, u2, "5", ActionStatus.PENDING);
		// The receiver sees only the pending transfer sent to him, not the one he sent.
		assertEquals(List.of(pending.getId()), controller.findAllTransferPendingByUser(u1).stream().map(TransferMutual::getId).collect(Collectors.toList()));
		// False while a transfer awaits this user's approval; true once none does.
		assertFalse(controller.validateTransferMutualPending(u1));

		// The receiver approves; an unknown id returns false.
		assertTrue(controller.autorizar(pending.getId(), u1));
		assertFalse(controller.autorizar(Db.id(), u1));
		assertTrue(controller.findAllTransferPendingByUser(u1).isEmpty());
		assertTrue(controller.validateTransferMutualPending(u1));

		// Disabling the transfer to u2 clears his pending state and drops it from the full list.
		assertTrue(controller.updateTransferTStatus(cancelled.getId(), BasicType.DISABLED, u1));
		assertFalse(controller.updateTransferTStatus(Db.id(), BasicType.DISABLED, u1));
		assertTrue(controller.validateTransferMutualPending(u2));
		List<String> active = controller.findAllTransfer().stream().map(TransferMutual::getId).collect(Collectors.toList());
		assertTrue(active.contains(pending.getId()));
		assertFalse(active.contains(cancelled.getId()));
		assertTrue(controller.findAllSystemUser().stream().anyMatch(u -> u.getId().equals(u2.getId())));
		User gone = Db.user(loc);
		gone.setActive(false);
		Db.tx(s -> s.merge(gone));
		// Inactive users are not offered as transfer parties.
		assertTrue(controller.findAllSystemUser().stream().noneMatch(u -> u.getId().equals(gone.getId())));
	}
}

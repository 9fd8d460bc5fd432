/*
 * Exercises the native report controllers against the shared database: each test seeds rows
 * through the helpers below, calls one controller query and checks the figures it returns. The
 * instance fields build a branch, a user, a customer, two drivers and their taxis, and JUnit 5
 * creates a new instance for each test method, so every test gets its own location and the
 * branch-scoped queries see only that test's rows. Queries not scoped by branch are narrowed
 * afterwards by id or user name. Most dates fall in the week of Monday 2025-03-03, with March 1 to
 * April 1 as the wider range for the detail lists.
 */
package com.bravirio.taxiservicios.controller.sp;

import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toMap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.sp.report.ReleaseController;
import com.bravirio.taxiservicios.controller.sp.report.ReportCustomerPayController;
import com.bravirio.taxiservicios.controller.sp.report.ReportGoogleDriveController;
import com.bravirio.taxiservicios.controller.sp.report.ReportSundayPaymentController;
import com.bravirio.taxiservicios.controller.sp.report.SalesFeeExpectedPaymentController;
import com.bravirio.taxiservicios.model.admin.Expense;
import com.bravirio.taxiservicios.model.admin.FinancingCustomer;
import com.bravirio.taxiservicios.model.admin.ReleaseResource;
import com.bravirio.taxiservicios.model.admin.Sale;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Brand;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.catalog.Vehicle;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.dashboard.ToCollect;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseType;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.ServiceOrderType;
import com.bravirio.taxiservicios.model.sp.report.ReportCustomerPay;
import com.bravirio.taxiservicios.model.sp.report.ReportGoogleDrive;
import com.bravirio.taxiservicios.model.sp.report.ReportReleaseResource;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProductId;
import com.bravirio.taxiservicios.model.view.report.PaymentClient;

/**
 * Native reports. The week is Monday 2025-03-03 to Sunday 2025-03-09; a SALE pays for the day after its
 * pay date.
 */
class ReportJobsTest {

	/** The product brand that db/data.sql seeds for the statement's "cargos x chofer". */
	static final String CAR_DRIVER_BRAND = "5d70cb1e-c545-4f87-9d2d-99f9d172992f";

	final ReportCustomerPayController customerPay = new ReportCustomerPayController();
	final Location loc = Db.location();
	final User user = Db.user(loc);
	final Vehicle vehicle = Db.save(new Vehicle(Db.id(), Db.name("Tsuru")));
	final Color color = Db.save(new Color(Db.id(), "Rojo"));
	final Person customer = Db.person(PersonType.CUSTOMER, loc);
	final Person d1 = Db.person(PersonType.DRIVER, loc);
	final Person d2 = Db.person(PersonType.DRIVER, loc);
	/**
	 * Field initializers run in declaration order, so loc, vehicle, color and customer must stay
	 * above t1 and t2, because taxi() reads them while the instance is still being built.
	 */
	final Taxi t1 = taxi(d1);
	final Taxi t2 = taxi(d2);
	/**
	 * march and april bound the detail lists, so a sale dated 2025-04-15 falls outside them.
	 */
	final Date march = date("2025-03-01 00:00");
	final Date april = date("2025-04-01 00:00");

	/**
	 * Parses in the JVM's default time zone with a new SimpleDateFormat on each call, and turns a
	 * parse failure into an unchecked IllegalArgumentException so that field initializers and
	 * helpers need no throws clause.
	 */
	static Date date(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Builds and saves an active taxi for the driver, owned by the shared customer, with the
	 * figures the reports read back: daily pay 300, saving 50, accident 20, car payment 1500 and
	 * six work days, with Monday enabled, Tuesday disabled and APC disabled.
	 */
	Taxi taxi(Person driver) {
		Taxi taxi = new Taxi(Db.id(), Db.name("E"));
		taxi.setDriver(driver);
		taxi.setCustomer(customer);
		taxi.setVehicle(vehicle);
		taxi.setColor(color);
		taxi.setLocation(loc);
		taxi.setActive(true);
		taxi.setPayDay(300f);
		taxi.setPaySaving(50f);
		taxi.setPayAccident(20f);
		taxi.setPaymentCar(1500.0);
		taxi.setWorkDays(6);
		taxi.setApc(BasicType.DISABLED);
		taxi.setMonday(BasicType.ENEBLED);
		taxi.setTuesday(BasicType.DISABLED);
		return Db.save(taxi);
	}

	/**
	 * Saves a transfer sale by the taxi's driver with the pay date at noon; garage flags a
	 * workshop day in the weekly sheet.
	 */
	void sale(Taxi taxi, String payDate, double payDay, double paySaving, double accident, boolean garage) {
		Sale sale = new Sale();
		sale.setId(Db.id());
		sale.setTaxi(taxi);
		sale.setPerson(taxi.getDriver());
		sale.setCreatedBy(user);
		sale.setPayDate(date(payDate + " 12:00"));
		sale.setPayDay(payDay);
		sale.setPaySaving(paySaving);
		sale.setAccident(accident);
		sale.setGarage(garage);
		sale.setTransfer(BasicType.ENEBLED);
		sale.setCreatedOn(new Date());
		Db.save(sale);
	}

	/**
	 * Pay dates of Sunday 03-02, Tuesday 03-04 and Saturday 03-08 pay Monday, Wednesday and Sunday
	 * of the test week, while the 999 dated Sunday 03-09 pays Monday 03-10 and must stay out of
	 * every weekly total.
	 */
	void weekOfSales() {
		sale(t1, "2025-03-02", 300, 50, 20, true);
		sale(t1, "2025-03-04", 200, 50, 0, false);
		sale(t1, "2025-03-08", 150, 0, 0, false);
		sale(t1, "2025-03-09", 999, 0, 0, false);
	}

	/**
	 * Records an amount the driver owes, created now, which feeds the debt column of the weekly
	 * sheet and the branch to-collect total.
	 */
	void toCollect(Person driver, double total) {
		ToCollect collect = new ToCollect(Db.id(), new Date());
		collect.setDriver(driver);
		collect.setTotal(total);
		collect.setCreatedOn(new Date());
		Db.save(collect);
	}

	/**
	 * Saves an enabled release of the taxi; a null end leaves it open.
	 */
	ReleaseResource release(Taxi taxi, String start, String end) {
		ReleaseResource release = new ReleaseResource(Db.id(), taxi, date(start), GenericEnumType.ENABLED, user, new Date());
		release.setEndDate(null == end ? null : date(end));
		return Db.save(release);
	}

	/**
	 * The order is created, in progress and finished on Wednesday 2025-03-05, inside the test
	 * week, and its subtotal of 500 is what the statement reports as the service-order total.
	 */
	ServiceOrder order(Taxi taxi, ServiceOrderType type) {
		ServiceOrder order = new ServiceOrder(Db.id());
		order.setName("OS-1");
		order.setNameNumber(1);
		order.setTaxi(taxi);
		order.setActive(true);
		order.setServiceOrderType(type);
		order.setCreatedOn(date("2025-03-05 09:00"));
		order.setProgressDate(date("2025-03-05 09:00"));
		order.setFinishDate(date("2025-03-05 20:00"));
		order.setSubtotal(500f);
		return Db.save(order);
	}

	/** Saves the product and its line in the order. */
	ServiceOrderHasProductId line(ServiceOrder order, Product product, int quantity, float price) {
		// The product has to be stored before the line points at it, and the line's total is price
		// times quantity, so 2 at 50 gives 100; the returned id is what later edits use to mark
		// the line paid or financed.
		Db.save(product);
		ServiceOrderHasProductId id = new ServiceOrderHasProductId(order.getId(), product.getId());
		Db.save(new ServiceOrderHasProduct(id, product, quantity, price, price * quantity));
		return id;
	}

	/**
	 * Always charges t1 and leaves the expense unpaid; payment and creation both fall at 10:00 of
	 * the given day, so the day alone puts it inside or outside a report range.
	 */
	Expense expense(ExpenseType type, String amount, String day, BasicType finance) {
		Expense expense = new Expense();
		expense.setId(Db.id());
		expense.setTaxi(t1);
		expense.setType(type);
		expense.setAmountMenudeo(new BigDecimal(amount));
		expense.setPaymentDate(date(day + " 10:00"));
		expense.setCreatedOn(date(day + " 10:00"));
		expense.setPaid(BasicType.DISABLED);
		expense.setFinance(finance);
		return Db.save(expense);
	}

	/**
	 * Inserts a GPS service charging 120 with a fixed discount of 10, an active contract for the
	 * taxi and the link between them; the reports show the service name with a leading space and
	 * the statement reads 120 and 10 back.
	 */
	void gpsContract(Taxi taxi) {
		String service = Db.id();
		String contract = Db.id();
		Db.sql("INSERT INTO SERVICE (id, active, charge, discount_fix, name) VALUES ('" + service + "', 1, 120, 10, 'GPS')");
		Db.sql("INSERT INTO CONTRACT (id, active, taxi_id) VALUES ('" + contract + "', 1, '" + taxi.getId() + "')");
		Db.sql("INSERT INTO CONTRACT_HAS_SERVICE (contract_id, service_id) VALUES ('" + contract + "', '" + service + "')");
	}

	@Test
	void idleVehiclesReport() {
		ReleaseResource inRange = release(t1, "2025-03-04 08:00", "2025-03-07 08:00");
		ReleaseResource stillOpen = release(t2, "2025-02-20 08:00", null);
		// Ended before the week, so it must not appear.
		release(t1, "2025-02-01 08:00", "2025-02-10 08:00");
		// The taxi is saved active, then made inactive through a merge whose managed copy gets the
		// release, so its release overlaps the week but still has to be left out.
		Taxi retired = taxi(d2);
		retired.setActive(false);
		release(Db.tx(s -> (Taxi) s.merge(retired)), "2025-03-05 08:00", "2025-03-06 08:00");
		// A taxi with an open release but a pending service order is also expected to be left out.
		Taxi inShop = taxi(d1);
		release(inShop, "2025-03-05 08:00", null);
		order(inShop, ServiceOrderType.PENDING);
		gpsContract(t1);

		Map<String, ReportReleaseResource> rows = new ReleaseController().fillDatatable("2025-03-03", "2025-03-09",
				loc.getId()).stream().collect(toMap(ReportReleaseResource::getId, r -> r));
		// Only the in-range release and the still-open one remain of the five.
		assertEquals(2, rows.size());
		ReportReleaseResource row = rows.get(inRange.getId());
		assertEquals(t1.getEconomicNumber() + " - " + vehicle.getName(), row.getTaxi());
		// 4 counts the release's own days, 03-04 through 03-07.
		assertEquals(List.of(4, 6), List.of(row.getNumDays(), row.getNumDaysDates()));
		assertEquals(" GPS", row.getContractService());
		assertEquals(customer.getFirstName() + " Test", row.getCliente());
		assertNull(rows.get(stillOpen.getId()).getFechaFinal());
		// An open release is not cut at the range end: 2025-02-20 to 2025-03-09 is 18 days, yet
		// its count exceeds 300.
		assertTrue(rows.get(stillOpen.getId()).getNumDays() > 300);
	}

	@Test
	void customerAccountStatementOfAWeek() {
		weekOfSales();
		expense(ExpenseType.ELECTRICO, "80", "2025-03-05", BasicType.DISABLED);
		expense(ExpenseType.GRUA, "40", "2025-03-06", BasicType.DISABLED);
		// The expenses of 03-20, like the sale that pays 03-10, lie after the week and must add to
		// no total.
		expense(ExpenseType.ELECTRICO, "500", "2025-03-20", BasicType.DISABLED);
		expense(ExpenseType.GRUA, "70", "2025-03-20", BasicType.DISABLED);
		release(t1, "2025-03-04 08:00", "2025-03-07 08:00");
		gpsContract(t1);
		ServiceOrder order = order(t1, ServiceOrderType.FINISHED);
		// Only this line carries the seeded driver-charge brand, so the car-driver total is 1 × 35
		// = 35 while the 2 × 50 brake line adds nothing.
		line(order, new Product(Db.id(), Db.name("Cargo"), "C", new Brand(CAR_DRIVER_BRAND)), 1, 35f);
		line(order, new Product(Db.id(), Db.name("Balata"), "B"), 2, 50f);

		ReportCustomerPay row = customerPay.callReportCustomerPayToMySQLQuery("2025-03-03", "2025-03-09", t1.getId()).get(0);
		assertEquals(t1.getEconomicNumber(), row.getEconomicNumber());
		// Three worked days are the three sales paying Monday, Wednesday and Sunday, and 6 matches
		// the taxi's six work days.
		assertEquals(List.of(3, 6, 6), List.of(row.getWorkedDays(), row.getToCollectDays(), row.getWeekDays()));
		// Worked pay leaves Sunday out, 300 + 200 = 500, and reports the Saturday sale's 150 on
		// its own; 80 and 40 are the in-week electric and tow expenses only, 500 the order
		// subtotal, 120 the GPS charge, 1500 and 300 the taxi's car payment and daily pay, and 4
		// the release days 03-04 to 03-07.
		assertEquals(List.of(500f, 150f, 80f, 40f, 500f, 0.5f, 120f, 1500f, 300f, 4f), List.of(row.getTotalWorkedToPayDays(),
				row.getTotalWorkedToPayDaysSunday(), row.getTotalElectricExpense(), row.getTotalGruaExpense(),
				row.getTotalServiceOrder(), row.getTotalPaysToDiscount(), row.getTotalContractService(),
				row.getPaymentCar(), row.getPagoDiario(), row.getDiasEnBanca()));
		assertEquals(List.of(" OS-1", " GPS"), List.of(row.getServiceOrderFolios(), row.getContractService()));
		assertEquals(10, row.getTotalDiscountContractService());
		assertEquals(35f, row.getTotalCarDriver(), "only lines of the seeded cargos x chofer brand");
		// Seven counts every day of the Monday-to-Sunday range, Sunday included.
		assertEquals(7L, row.getTotalDaysIncludeSundays());
		// An id with no taxi yields an empty list, not a row of zeros.
		assertEquals(List.of(), customerPay.callReportCustomerPayToMySQLQuery("2025-03-03", "2025-03-09", Db.id()));
	}

	@Test
	void statementDetailLists() {
		weekOfSales();
		expense(ExpenseType.ELECTRICO, "80", "2025-03-05", BasicType.DISABLED);
		// This is the only expense flagged as financed, and it alone is expected in the to-finance
		// list.
		expense(ExpenseType.GRUA, "40", "2025-03-06", BasicType.ENEBLED);
		expense(ExpenseType.PAGO_CLIENTE, "10", "2025-03-06", BasicType.DISABLED);
		release(t1, "2025-03-04 08:00", "2025-03-07 08:00");
		ServiceOrder order = order(t1, ServiceOrderType.FINISHED);
		// Pays after april, so the detail lists still hold just the week's four sales.
		sale(t1, "2025-04-15", 10, 0, 0, false);

		assertEquals(t1.getEconomicNumber(), customerPay.getTaxiById(t1.getId()).getEconomicNumber());
		assertTrue(customerPay.fillTaxisComboBox().stream().anyMatch(t -> t.getId().equals(t1.getId())));
		assertEquals(List.of(2, 2, 1), List.of(customerPay.fillExpenseDatatableLeftJoin(t1.getId(), march, april).size(),
				customerPay.fillExpenseDatatableLeftJoinToPay(t1.getId(), march, april).size(),
				customerPay.fillExpenseDatatableLeftJoinToFinance(t1.getId(), march, april).size()));
		// The release of t1 is found by its id, while the quote-laden id is expected to match no
		// release at all.
		assertEquals(List.of(1, 0), List.of(customerPay.fillReleaseDatatable(t1.getId()).size(),
				customerPay.fillReleaseDatatable("x' OR '1'='1").size()));
		assertEquals(4, customerPay.getSalesbyTaxi(t1.getId(), march, april).size());
		// Only the 03-02 sale was saved with garage true, and it comes back first.
		assertEquals(List.of(true, false, false, false), customerPay.getSalesbyTaxiTuple(t1.getId(), march, april)
				.stream().map(Sale::getGarage).collect(toList()));
		assertEquals(List.of(order.getId()), customerPay.getAllServiceOrderActiveAndStatusIn(t1.getId(), march, april)
				.stream().map(ServiceOrder::getId).collect(toList()));
		assertEquals(1, customerPay.getAllServiceOrderActiveAndStatusInTuple(t1.getId(), march, april).size());
		assertEquals(List.of(), customerPay.fillInvoiceDatatableLeftJoin(t1.getId(), march, april));
	}

	@Test
	void customerPaymentMarksWhatItCovers() {
		ServiceOrder order = order(t1, ServiceOrderType.FINISHED);
		ServiceOrderHasProductId lineId = line(order, new Product(Db.id(), Db.name("Balata"), "B"), 2, 100f);
		Expense paid = expense(ExpenseType.ELECTRICO, "80", "2025-03-05", BasicType.DISABLED);
		Expense financed = expense(ExpenseType.GRUA, "40", "2025-03-06", BasicType.DISABLED);

		PaymentClient payment = new PaymentClient();
		payment.setId(Db.id());
		payment.setTaxi(t1);
		payment.setPayment(500.0);
		payment.setActiveStatus(BasicType.ENEBLED);
		payment.setCreatedOn(new Date());
		assertTrue(customerPay.savePaymentClient(payment));
		assertEquals(500.0, customerPay.getPaymentClientById(payment.getId()).getPayment());
		assertEquals(1, customerPay.fillPaymentClientDatatable(t1.getId()).size());
		FinancingCustomer financing = new FinancingCustomer();
		financing.setId(Db.id());
		financing.setTaxi(t1);
		financing.setPaymentClient(payment);
		assertTrue(customerPay.saveFinancingClient(financing));
		// A taxi carrying only its id and the debt is enough for the update, while an id with no
		// taxi makes the update return false.
		Taxi debt = new Taxi(t1.getId());
		debt.setAdeudo(1200f);
		assertTrue(customerPay.updateTaxiById(debt));
		assertFalse(customerPay.updateTaxiById(new Taxi(Db.id())));
		assertEquals(1200f, customerPay.getTaxiById(t1.getId()).getAdeudo());

		assertEquals(List.of("2x100.0"), customerPay.findAllProductByOrderId(order.getId()).stream()
				.map(p -> p.getQuantity() + "x" + p.getPrice()).collect(toList()));
		// A payment and a finance date keep the line in the order-product detail but remove it
		// from the financing list.
		lineId.setPaymentClient(payment);
		lineId.setFinanceDate(new Date());
		customerPay.editServicesHasProductFinance(lineId);
		assertEquals(List.of(1, 0), List.of(customerPay.fillProductsDetailByOrderServices(t1.getId(), march, april).size(),
				customerPay.fillProductsDetailByOrderServicesFinancing(t1.getId(), march, april).size()));
		// Once the line also has a pay date, it leaves the detail list too.
		lineId.setPayDate(new Date());
		customerPay.editServicesHasProduct(lineId);
		assertEquals(0, customerPay.fillProductsDetailByOrderServices(t1.getId(), march, april).size());

		paid.setPaymentClient(payment);
		customerPay.editExpenseToPay(paid);
		// Reading the expense back in a new session checks that the link was stored, not just set
		// on the object in memory.
		assertEquals(payment.getId(), Db.tx(s -> s.get(Expense.class, paid.getId())).getPaymentClient().getId());
		financed.setPaymentClientFinance(payment);
		customerPay.editExpenseToFinance(financed);
		// With paid now linked to a payment, only financed is left to pay.
		assertEquals(List.of(financed.getId()), customerPay.fillExpenseDatatableLeftJoinToPay(t1.getId(), march, april)
				.stream().map(Expense::getId).collect(toList()));
		assertEquals(List.of(), customerPay.fillExpenseDatatableLeftJoinToFinance(t1.getId(), march, april));
	}

	@Test
	void weeklyDriverPaymentsSheet() {
		weekOfSales();
		sale(t1, "2024-03-05", 40, 0, 0, false); // same week number, a year before
		toCollect(d1, 75);
		// A third taxi with APC enabled is expected to be left out, so the sheet holds just the
		// rows of t1 and t2.
		Taxi apc = taxi(Db.person(PersonType.DRIVER, loc));
		apc.setApc(BasicType.ENEBLED);
		Db.tx(s -> s.merge(apc));

		// Keyed by vehicle name, which the sheet fills with the economic number.
		Map<String, ReportGoogleDrive> rows = new ReportGoogleDriveController()
				.callReportGoogleDriveQueryMySQL("2025-03-05", loc.getId()).stream()
				.collect(toMap(ReportGoogleDrive::getVehicleName, r -> r));
		assertEquals(2, rows.size());
		ReportGoogleDrive row = rows.get(t1.getEconomicNumber());
		// Each day shows pay plus saving plus accident of the sale paying it: Monday 300 + 50 + 20
		// = 370, Wednesday 200 + 50 = 250, Sunday 150, while the 999 paying 03-10 and the 2024
		// sale are left out.
		assertEquals(List.of(370f, 0f, 250f, 0f, 0f, 0f, 150f), List.of(row.getMondayPay(), row.getTuesdayPay(),
				row.getWednesdayPay(), row.getThursdayPay(), row.getFridayPay(), row.getSaturdayPay(), row.getSundayPay()));
		// The week totals add the same sales column by column (pay 300 + 200 + 150 = 650, saving
		// 50 + 50 = 100, accident 20); the debt is d1's 75 to collect, and 300 matches the taxi's
		// daily pay.
		assertEquals(List.of(650f, 100f, 20f, 75f, 300f), List.of(row.getTotalPayWeek(), row.getTotalPaySavingWeek(),
				row.getTotalAccidentWeek(), row.getTotalAdeudo(), row.getPaymentExpectedWeek()));
		// Monday is enabled and Tuesday disabled on the taxi, and the Monday garage flag comes
		// from the garage sale of 03-02.
		assertEquals(List.of(1, 0, 1, 0), List.of(row.getIsMonday(), row.getIsTuesday(), row.getMondayGarage(),
				row.getWednesdayGarage()));
		assertEquals("Activo", row.getEstatusDriver());
		// t2 is listed although it has no sales, with a zero total.
		assertEquals(0f, rows.get(t2.getEconomicNumber()).getTotalPayWeek());
	}

	@Test
	void sundayPaymentsOfARange() {
		weekOfSales();
		// t2's 03-08 sale pays Sunday 03-09, and its 03-15 sale pays after the range.
		sale(t2, "2025-03-08", 100, 10, 5, false);
		sale(t2, "2025-03-15", 100, 10, 5, false);
		// The query is not scoped by branch, so rows are narrowed to this test's user; sorting
		// makes the comparison independent of row order.
		List<String> rows = new ReportSundayPaymentController().callReportSundayPaymentQueryMySQL("2025-03-03", "2025-03-09")
				.stream().filter(p -> user.getUserName().equals(p.getUsername()))
				.map(p -> p.getEconomicNumber() + " " + p.getPayDay() + " " + p.getFechaPago() + " " + p.getTransferencia())
				.sorted().collect(toList());
		// Only sales that pay on the range's Sunday appear, dated that Sunday and with the pay-day
		// amount alone: t1's 150 and t2's 100, while t1's 999 pays Monday 03-10.
		assertEquals(List.of(t1.getEconomicNumber() + " 150.0 2025-03-09 Transferencia",
				t2.getEconomicNumber() + " 100.0 2025-03-09 Transferencia").stream().sorted().collect(toList()), rows);
	}

	@Test
	void expectedSalesAndToCollectTotalsOfABranch() {
		sale(t1, "2025-03-02", 300, 50, 20, false);
		sale(t2, "2025-03-02", 100, 10, 5, false);
		sale(t2, "2025-03-01", 1000, 0, 0, false);
		// Backdating the 1000 sale's creation by two days takes it out of the branch total: 300 +
		// 50 + 20 + 100 + 10 + 5 = 485.
		Db.sql("UPDATE SALE SET created_on = NOW() - INTERVAL 2 DAY WHERE pay_day = 1000 AND taxi_id = '" + t2.getId() + "'");
		assertEquals(485.0, new SalesFeeExpectedPaymentController().getTotalSale(loc.getId()));
		// A location with no sales gives 0.0.
		assertEquals(0.0, new SalesFeeExpectedPaymentController().getTotalSale(Db.id()));
		toCollect(d1, 75);
		toCollect(d2, 30);
		String today = LocalDate.now().toString();
		SalesFeeExpectedPaymentController totals = new SalesFeeExpectedPaymentController();
		// Both amounts owed were created today, so today's range sums 75 + 30 = 105 as a long, and
		// a range in 2001 sums to 0.
		assertEquals(105L, totals.getTotalToCollect(today, today, loc.getId()));
		assertEquals(0L, totals.getTotalToCollect("2001-01-01", "2001-01-02", loc.getId()));
	}
}

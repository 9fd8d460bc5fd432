/*
 * Exercises the admin money controllers against stored rows: ExpenseCompanyController for company
 * movements, ExpenseController for vehicle expenses, cash floats and box reports, and
 * TaxesController for taxes. Shared static builders create the rows. company and taxes save
 * through their controllers and assert success, while expense only builds an Expense that each
 * test either stores itself or hands to addExpense. Each test makes its own branch and adds rows
 * at a second branch or outside the date window, so the expected id lists prove the filters. The
 * deposit-approval tests follow one order: list the pending rows, authorize one, get false for an
 * unknown id, then list again.
 */
package com.bravirio.taxiservicios.controller.admin;

import static com.bravirio.taxiservicios.controller.admin.MoneySalesJobsTest.days;
import static com.bravirio.taxiservicios.controller.admin.MoneySalesJobsTest.taxi;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.admin.Expense;
import com.bravirio.taxiservicios.model.admin.ExpenseCompany;
import com.bravirio.taxiservicios.model.admin.Taxes;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.BankCard;
import com.bravirio.taxiservicios.model.catalog.ExpenseIncomeCatalog;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.BoxType;
import com.bravirio.taxiservicios.model.enums.ExpenseCatalogType;
import com.bravirio.taxiservicios.model.enums.ExpenseCompanyType;
import com.bravirio.taxiservicios.model.enums.ExpenseIncomeType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.ExpenseType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.ServiceOrderType;
import com.bravirio.taxiservicios.model.enums.TaxesType;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProductId;

/** Company movements, vehicle expenses, cash floats, taxes and their deposit approval. */
class MoneyExpenseJobsTest {

	/**
	 * Builds and stores an expense/income concept. Its type, box, catalog kind and
	 * customer-payment flag decide which report queries below pick up movements linked to it. A
	 * null kind or customer leaves that field unset.
	 */
	static ExpenseIncomeCatalog catalog(ExpenseIncomeType type, BoxType box, ExpenseCatalogType kind, BasicType customer) {
		ExpenseIncomeCatalog catalog = new ExpenseIncomeCatalog();
		catalog.setId(Db.id());
		catalog.setName(Db.name("Concept"));
		catalog.setExpenseIncomeCatalogType(type);
		catalog.setActiveBox(box);
		catalog.setExpenseCatalogType(kind);
		catalog.setActivePaymentCustomer(customer);
		return Db.save(catalog);
	}

	/**
	 * Card rows decide deposit eligibility: in the approval tests, rows without a card never reach
	 * the pending-deposit lists, even when their deposit status is PENDING.
	 */
	static BankCard card() {
		return Db.save(new BankCard(Db.id(), "Bank", "Owner", "1234"));
	}

	/**
	 * Maps a mixed list of Expense, ExpenseCompany or Taxes rows to their ids in list order, so
	 * assertEquals also checks the order the controller returns. Any other row type reaches the
	 * Taxes cast and throws ClassCastException.
	 */
	static List<String> ids(List<?> rows) {
		return rows.stream().map(r -> r instanceof Expense ? ((Expense) r).getId()
				: r instanceof ExpenseCompany ? ((ExpenseCompany) r).getId() : ((Taxes) r).getId())
				.collect(Collectors.toList());
	}

	/**
	 * Saves an enabled movement of 100 through the controller. depositStatus is PENDING only when
	 * a card is given, so a cash movement stays out of the deposit queue unless a test changes it
	 * later.
	 */
	ExpenseCompany company(Location location, ExpenseCompanyType type, ExpenseIncomeCatalog catalog, BankCard card,
			Date createdOn) {
		ExpenseCompany movement = new ExpenseCompany();
		movement.setId(Db.id());
		movement.setAmount(new BigDecimal("100"));
		movement.setExpenseCompanyType(type);
		movement.setIdExpenseType(catalog);
		movement.setLocation(location);
		movement.setActiveStatus(BasicType.ENEBLED);
		movement.setBankCard(card);
		movement.setDepositStatus(null == card ? null : ExpenseStatusType.PENDING);
		movement.setCreatedOn(createdOn);
		assertTrue(new ExpenseCompanyController().saveExpenseCompany(movement));
		return movement;
	}

	/**
	 * Seven movements are stored, but only in1, in2, out and inv match the branch and the window.
	 * IngresosGeneral keeps in1 (GENERAL box) and drops in2 (SMALL box). EgresosGeneral keeps out
	 * (BOTH box, EXPENSE kind) and drops inv (INVESTMENT), which only the Inversion query returns.
	 */
	@Test
	void companyMovementsOfTheGeneralBox() {
		Location location = Db.location();
		User user = Db.user(location);
		ExpenseCompanyController controller = new ExpenseCompanyController();
		ExpenseIncomeCatalog earningGeneral = catalog(ExpenseIncomeType.EARNING, BoxType.GENERAL, null, null);
		ExpenseIncomeCatalog earningSmall = catalog(ExpenseIncomeType.EARNING, BoxType.SMALL, null, null);
		ExpenseIncomeCatalog expenseBoth = catalog(ExpenseIncomeType.EXPENSE, BoxType.BOTH, ExpenseCatalogType.EXPENSE, null);
		ExpenseIncomeCatalog investment = catalog(ExpenseIncomeType.EXPENSE, BoxType.GENERAL, ExpenseCatalogType.INVESTMENT, null);
		ExpenseCompany in1 = company(location, ExpenseCompanyType.PAYMENT_IN, earningGeneral, null, days(-1));
		ExpenseCompany in2 = company(location, ExpenseCompanyType.PAYMENT_IN, earningSmall, null, new Date());
		ExpenseCompany out = company(location, ExpenseCompanyType.PAYMENT_OUT, expenseBoth, null, new Date());
		ExpenseCompany inv = company(location, ExpenseCompanyType.PAYMENT_OUT, investment, null, new Date());
		// These two fall before and after the days(-2)..days(1) window, and no query may return
		// them.
		company(location, ExpenseCompanyType.PAYMENT_IN, earningGeneral, null, days(-9));
		company(location, ExpenseCompanyType.PAYMENT_IN, earningGeneral, null, days(3));
		// This one has the same type and date but belongs to another branch, so the location id
		// filter must drop it.
		company(Db.location(), ExpenseCompanyType.PAYMENT_IN, earningGeneral, null, new Date());
		Date from = days(-2), to = days(1);
		String id = location.getId();
		// The list is oldest first: in1 at days(-1) comes before in2, created now.
		assertEquals(List.of(in1.getId(), in2.getId()),
				ids(controller.findExpenseCompanyByTypeAndBetweenDates(ExpenseCompanyType.PAYMENT_IN, from, to, id)));
		assertEquals(List.of(in1.getId()), ids(controller.fillExpenseCompanyDataTableBetweenDatesIngresosGeneral(from, to, id)));
		assertEquals(List.of(out.getId()), ids(controller.fillExpenseCompanyDataTableBetweenDatesEgresosGeneral(from, to, id)));
		assertEquals(List.of(inv.getId()),
				ids(controller.fillExpenseCompanyDataTableBetweenDatesEgresosGeneralInversion(from, to, id)));

		// After disabling, the movement still appears in EgresosGeneral with DISABLED status, so
		// that list does not filter on activeStatus. An unknown id gets false instead of an
		// exception.
		assertTrue(controller.updateExpenseCompanyStatus(out.getId(), BasicType.DISABLED, user));
		assertFalse(controller.updateExpenseCompanyStatus(Db.id(), BasicType.DISABLED, user));
		assertEquals(BasicType.DISABLED, controller.fillExpenseCompanyDataTableBetweenDatesEgresosGeneral(from, to, id).get(0)
				.getActiveStatus());
	}

	/**
	 * The cash movement is set to PENDING after saving and still never appears. The PAYMENT_OUT
	 * with a card is left out by its type. So the pending list needs a card, PENDING status and
	 * the requested type.
	 */
	@Test
	void companyMovementDepositApproval() {
		Location location = Db.location();
		User user = Db.user(location);
		ExpenseCompanyController controller = new ExpenseCompanyController();
		ExpenseIncomeCatalog concept = catalog(ExpenseIncomeType.EARNING, BoxType.GENERAL, null, null);
		ExpenseCompany first = company(location, ExpenseCompanyType.PAYMENT_IN, concept, card(), days(-1));
		ExpenseCompany second = company(location, ExpenseCompanyType.PAYMENT_IN, concept, card(), new Date());
		ExpenseCompany cash = company(location, ExpenseCompanyType.PAYMENT_IN, concept, null, new Date());
		// company stored this row with a null deposit status. It is stored again as PENDING to
		// show that status alone does not put a card-less row in the pending list.
		cash.setDepositStatus(ExpenseStatusType.PENDING);
		Db.tx(s -> s.merge(cash));
		company(location, ExpenseCompanyType.PAYMENT_OUT, concept, card(), new Date());
		assertEquals(List.of(first.getId(), second.getId()),
				ids(controller.fillExpenseDataTablePendingDeposit(ExpenseCompanyType.PAYMENT_IN, location)));
		// Authorizing first removes it from the pending list and leaves second.
		assertTrue(controller.autorizarExpense(first.getId(), user));
		assertFalse(controller.autorizarExpense(Db.id(), user));
		assertEquals(List.of(second.getId()),
				ids(controller.fillExpenseDataTablePendingDeposit(ExpenseCompanyType.PAYMENT_IN, location)));
	}

	/**
	 * Builds a PENDING expense of 80 without storing it. Callers either save it directly or pass
	 * it to addExpense, which, as the later asserts show, links the creating user and the taxi's
	 * driver.
	 */
	static Expense expense(Location location, ExpenseType type, ExpenseIncomeCatalog catalog, Date createdOn) {
		Expense expense = new Expense();
		expense.setId(Db.id());
		expense.setPayment(new BigDecimal("80"));
		expense.setType(type);
		expense.setStatus(ExpenseStatusType.PENDING);
		expense.setIdExpenseType(catalog);
		expense.setLocation(location);
		expense.setCreatedOn(createdOn);
		return expense;
	}

	/**
	 * Three expenses go in through addExpense. The INICIO one never shows in the date list or in
	 * fillExpenseDatatableLeftJoin, so both exclude cash-float starts.
	 */
	@Test
	void vehicleExpenses() {
		Location location = Db.location();
		User user = Db.user(location);
		Person driver = Db.person(PersonType.DRIVER, location);
		Taxi taxi = taxi(driver, location);
		ExpenseController controller = new ExpenseController();
		assertEquals(driver.getId(), controller.getDriverByTaxi(taxi.getId()).getId());
		assertTrue(controller.fillTaxisComboBox().stream().anyMatch(t -> taxi.getId().equals(t.getId())));
		Expense repair = expense(location, ExpenseType.GRUA, null, days(-1));
		Expense errand = expense(location, ExpenseType.MANDADOS, null, new Date());
		Expense start = expense(location, ExpenseType.INICIO, null, new Date());
		// Passing a taxi id attaches the taxi and its driver to the expense, as getDriver on the
		// listed row shows. A null taxi id leaves getTaxi null.
		assertTrue(controller.addExpense(repair, user.getId(), taxi.getId()));
		assertTrue(controller.addExpense(errand, user.getId(), null));
		assertTrue(controller.addExpense(start, user.getId(), null));
		List<Expense> listed = controller.fillExpenseDataTableBetweenDates(days(-2), days(1), location);
		assertEquals(List.of(repair.getId(), errand.getId()), ids(listed));
		assertEquals(driver.getId(), listed.get(0).getDriver().getId());
		assertEquals(user.getId(), listed.get(0).getCreatedBy().getId());
		assertNull(listed.get(1).getTaxi());
		assertTrue(controller.fillExpenseDatatableLeftJoin().stream().anyMatch(e -> errand.getId().equals(e.getId())));
		assertTrue(controller.fillExpenseDatatableLeftJoin().stream().noneMatch(e -> start.getId().equals(e.getId())));

		assertTrue(controller.autorizarExpenseById(repair.getId()));
		assertFalse(controller.autorizarExpenseById(Db.id()));
		assertTrue(controller.deleteExpenseById(errand.getId()));
		// A second delete of the same id returns false, so the result tells whether a row was
		// there.
		assertFalse(controller.deleteExpenseById(errand.getId()));
		// The debt written here is read back as 500 through the listed expense's taxi relation.
		taxi.setAdeudo(500f);
		controller.updateAdeudoTaxi(taxi);
		listed = controller.fillExpenseDataTableBetweenDates(days(-2), days(1), location);
		assertEquals(List.of(repair.getId()), ids(listed));
		assertEquals(ExpenseStatusType.AUTHORIZED, listed.get(0).getStatus());
		assertEquals(500f, listed.get(0).getTaxi().getAdeudo());
	}

	/**
	 * Seven expenses are created one second apart and mapped one to one onto catalogs, so each
	 * report's expected ids show its filter. For example, IngresosGeneral keeps rows[1] (BOTH box,
	 * customer payment enabled) and rows[2] (GENERAL) but not rows[0] (SMALL), and EgresosGeneral
	 * keeps rows[4] (BOTH, INVESTMENT) and rows[5] (GENERAL) but not rows[3] (SMALL).
	 */
	@Test
	void expenseReportsByBoxAndType() {
		Location location = Db.location();
		ExpenseIncomeCatalog small = catalog(ExpenseIncomeType.EARNING, BoxType.SMALL, null, BasicType.DISABLED);
		ExpenseIncomeCatalog customer = catalog(ExpenseIncomeType.EARNING, BoxType.BOTH, null, BasicType.ENEBLED);
		ExpenseIncomeCatalog general = catalog(ExpenseIncomeType.EARNING, BoxType.GENERAL, null, BasicType.DISABLED);
		ExpenseIncomeCatalog spend = catalog(ExpenseIncomeType.EXPENSE, BoxType.SMALL, ExpenseCatalogType.EXPENSE, null);
		ExpenseIncomeCatalog invest = catalog(ExpenseIncomeType.EXPENSE, BoxType.BOTH, ExpenseCatalogType.INVESTMENT, null);
		ExpenseIncomeCatalog outGeneral = catalog(ExpenseIncomeType.EXPENSE, BoxType.GENERAL, ExpenseCatalogType.EXPENSE, null);
		Expense[] rows = new Expense[7];
		ExpenseIncomeCatalog[] catalogs = { small, customer, general, spend, invest, outGeneral, null };
		for (int i = 0; i < rows.length; i++) {
			// The offset (10 - i) * 1000 ms makes rows[0] 10 s old and rows[6] 4 s old, so list
			// order follows the index. Index 6 has no catalog and type ABONO_FINANCIAMIENTO, and
			// it is the only row the Abono report returns.
			rows[i] = Db.save(expense(location, 6 == i ? ExpenseType.ABONO_FINANCIAMIENTO : ExpenseType.OTRAS_ENTRADAS,
					catalogs[i], new Date(System.currentTimeMillis() - (10 - i) * 1000L)));
		}
		// This abono belongs to another branch, so the Abono report must not return it.
		Db.save(expense(Db.location(), ExpenseType.ABONO_FINANCIAMIENTO, null, new Date()));
		ExpenseController controller = new ExpenseController();
		Date from = days(-1), to = days(1);
		String id = location.getId();
		assertEquals(List.of(rows[6].getId()), ids(controller.fillExpenseDataTableBetweenDatesAbono(from, to, id)));
		assertEquals(List.of(rows[0].getId()), ids(controller.fillExpenseDataTableBetweenDatesIngresosCajaChica(from, to, id)));
		assertEquals(List.of(rows[1].getId(), rows[2].getId()),
				ids(controller.fillExpenseDataTableBetweenDatesIngresosGeneral(from, to, id)));
		assertEquals(List.of(rows[3].getId()), ids(controller.fillExpenseDataTableBetweenDatesEgresosCajaChica(from, to, id)));
		assertEquals(List.of(rows[4].getId()),
				ids(controller.fillExpenseDataTableBetweenDatesEgresosCajaChicaInversion(from, to, id)));
		assertEquals(List.of(rows[4].getId(), rows[5].getId()),
				ids(controller.fillExpenseDataTableBetweenDatesEgresosGeneral(from, to, id)));
	}

	/**
	 * fillExpenseInicios returns the branch's INICIO rows newest first, whatever their date. The
	 * between-dates variant, with today as both bounds, keeps only today's. The MANDADOS row shows
	 * in neither.
	 */
	@Test
	void cashFloatsAndCashierPickers() {
		Location location = Db.location();
		User cashier = Db.user(location);
		User elsewhere = Db.user(Db.location());
		ExpenseController controller = new ExpenseController();
		Expense today = Db.save(expense(location, ExpenseType.INICIO, null, new Date()));
		Expense before = Db.save(expense(location, ExpenseType.INICIO, null, days(-3)));
		Db.save(expense(location, ExpenseType.MANDADOS, null, new Date()));
		// gone is made inactive after creation, so findAllSystemUserByLocation must leave it out.
		// elsewhere belongs to another branch, yet findAllSystemUser still returns it.
		User gone = Db.user(location);
		gone.setActive(false);
		Db.tx(s -> s.merge(gone));
		assertEquals(List.of(today.getId(), before.getId()), ids(controller.fillExpenseInicios(location.getId())));
		assertEquals(List.of(today.getId()), ids(controller.fillExpenseIniciosDataTableBetweenDates(new Date(), new Date(), location)));
		List<String> users = controller.findAllSystemUserByLocation(location).stream().map(User::getId).collect(Collectors.toList());
		assertEquals(List.of(cashier.getId()), users);
		assertTrue(controller.findAllSystemUser().stream().anyMatch(u -> elsewhere.getId().equals(u.getId())));
	}

	/**
	 * Four rows have PENDING deposit status. rows[2] is INICIO and rows[3] has no card, and
	 * neither is listed. So the pending list needs a card and excludes INICIO, and it is ordered
	 * oldest first.
	 */
	@Test
	void expenseDepositApproval() {
		Location location = Db.location();
		User user = Db.user(location);
		ExpenseController controller = new ExpenseController();
		Expense[] rows = new Expense[4];
		for (int i = 0; i < rows.length; i++) {
			// days(i - 4) dates rows[0] at days(-4) and rows[3] at days(-1).
			rows[i] = expense(location, 2 == i ? ExpenseType.INICIO : ExpenseType.BILL, null, days(i - 4));
			rows[i].setDepositStatus(ExpenseStatusType.PENDING);
			rows[i].setBankCard(3 == i ? null : card());
			Db.save(rows[i]);
		}
		assertEquals(List.of(rows[0].getId(), rows[1].getId()), ids(controller.fillExpenseDataTablePendingDeposit(location)));
		assertTrue(controller.autorizarExpense(rows[0].getId(), user));
		assertFalse(controller.autorizarExpense(Db.id(), user));
		assertEquals(List.of(rows[1].getId()), ids(controller.fillExpenseDataTablePendingDeposit(location)));
	}

	/**
	 * Both return calls work from the payment expense's service order, and the expense itself is
	 * never saved. The order goes back to FINISHED with pay user and pay date cleared, and each of
	 * its two product lines gets cobrado DISABLED.
	 */
	@Test
	void undoAServiceOrderPayment() {
		Location location = Db.location();
		User user = Db.user(location);
		ServiceOrder order = new ServiceOrder(Db.id());
		order.setServiceOrderType(ServiceOrderType.PAYED);
		order.setPayUser(user);
		order.setPayDate(new Date());
		Db.save(order);
		ServiceOrderHasProduct[] parts = new ServiceOrderHasProduct[2];
		for (int i = 0; i < 2; i++) {
			Product product = Db.save(new Product(Db.id(), Db.name("Part"), Db.name("P")));
			parts[i] = new ServiceOrderHasProduct();
			parts[i].setId(new ServiceOrderHasProductId(order.getId(), product.getId()));
			parts[i].setCobrado(BasicType.ENEBLED);
			Db.save(parts[i]);
		}
		Expense payment = expense(location, ExpenseType.PAGO_ORDEN_SERVICIO, null, new Date());
		payment.setServiceOrder(order);
		ExpenseController controller = new ExpenseController();
		controller.returnServiceOrder(payment, user);
		controller.returnServiceOrderHasProduct(payment, user);
		ServiceOrder back = Db.tx(s -> s.get(ServiceOrder.class, order.getId()));
		assertEquals(ServiceOrderType.FINISHED, back.getServiceOrderType());
		assertNull(back.getPayUser());
		assertNull(back.getPayDate());
		for (ServiceOrderHasProduct part : parts) {
			assertEquals(BasicType.DISABLED, Db.tx(s -> s.get(ServiceOrderHasProduct.class, part.getId())).getCobrado());
		}
	}

	/**
	 * Saves an enabled ISR tax with PENDING deposit status through the controller and asserts
	 * success. The amount is given as a decimal string.
	 */
	static Taxes taxes(Location location, User user, String amount, BankCard card, Date createdOn) {
		Taxes taxes = new Taxes(Db.id(), new BigDecimal(amount), "tax", createdOn, user, location, BasicType.ENEBLED,
				TaxesType.ISR);
		taxes.setBankCard(card);
		taxes.setDepositStatus(ExpenseStatusType.PENDING);
		assertTrue(new TaxesController().saveTaxes(taxes));
		return taxes;
	}

	/**
	 * findTaxesBetweenDates lists oldest first and includes the card-less cash tax.
	 * findTaxesPending lists newest first (second before first) and leaves out the cash tax and
	 * the other branch's tax.
	 */
	@Test
	void taxesPaidAndTheirDepositApproval() {
		Location location = Db.location();
		User user = Db.user(location);
		TaxesController controller = new TaxesController();
		Taxes first = taxes(location, user, "10", card(), days(-1));
		Taxes second = taxes(location, user, "20", card(), new Date());
		Taxes cash = taxes(location, user, "30", null, new Date());
		taxes(Db.location(), user, "40", card(), new Date());
		assertEquals(List.of(first.getId(), second.getId(), cash.getId()),
				ids(controller.findTaxesBetweenDates(days(-2), days(1), location.getId())));
		assertTrue(controller.updateTaxesStatus(cash.getId(), BasicType.DISABLED, user));
		assertFalse(controller.updateTaxesStatus(Db.id(), BasicType.DISABLED, user));
		// Index 2 is the cash tax. It is still listed after being disabled, so this query does not
		// filter on active status.
		assertEquals(BasicType.DISABLED, controller.findTaxesBetweenDates(days(-2), days(1), location.getId()).get(2).getActiveStatus());

		assertEquals(List.of(second.getId(), first.getId()), ids(controller.findTaxesPending(location.getId())));
		assertTrue(controller.autorizarExpense(second.getId(), user));
		assertFalse(controller.autorizarExpense(Db.id(), user));
		assertEquals(List.of(first.getId()), ids(controller.findTaxesPending(location.getId())));
	}
}

/*
 * Integration tests of CustomerController cover which of a customer's taxis the pickers and
 * per-customer queries return, debt totals per branch and financing history. They check which
 * service-order product lines and expenses count as financed statement items, how paying them
 * moves them to the invoice lists, and a customer's services and billing data. The taxi helper
 * builds on PeopleJobsTest.taxi and then sets model, colour, plate and the active flag in a
 * follow-up update; ids from PeopleJobsTest maps result lists to ids.
 */
package com.bravirio.taxiservicios.controller.admin;

import static com.bravirio.taxiservicios.controller.admin.PeopleJobsTest.ids;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.admin.Expense;
import com.bravirio.taxiservicios.model.admin.FinancingCustomer;
import com.bravirio.taxiservicios.model.admin.PersonHasService;
import com.bravirio.taxiservicios.model.admin.Service;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.catalog.RegimenFiscal;
import com.bravirio.taxiservicios.model.catalog.Vehicle;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.PersonCommercialInvoice;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.ExpenseType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.ServiceOrderType;
import com.bravirio.taxiservicios.model.stocktaking.Invoice;
import com.bravirio.taxiservicios.model.stocktaking.InvoiceHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.InvoiceHasProductId;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProductId;
import com.bravirio.taxiservicios.model.stocktaking.view.KardexOutStocktakingView;

/** CustomerController: a customer's vehicles, debts, statement items, services and billing data. */
class PeopleCustomerJobsTest {

	/** A taxi of the customer with model and colour (the pickers join both). */
	static Taxi taxi(Person customer, Location location, float adeudo, boolean active) {
		Taxi taxi = PeopleJobsTest.taxi(null, customer, location, adeudo);
		taxi.setVehicle(Db.save(new Vehicle(Db.id(), Db.name("Tsuru"))));
		taxi.setColor(Db.save(new Color(Db.id(), Db.name("rojo"))));
		taxi.setPlaca(Db.name("P"));
		taxi.setActive(active);
		// The extra fields are written with update in a transaction, and the same taxi instance is
		// returned.
		return Db.tx(s -> {
			s.update(taxi);
			return taxi;
		});
	}

	@Test
	void vehiclesDebtsAndFinancingOfACustomer() {
		Location location = Db.location();
		Location other = Db.location();
		CustomerController controller = new CustomerController();
		Person customer = Db.person(PersonType.CUSTOMER, location);
		// first is active and owes 100, retired is inactive and owes 20.5, away is in another
		// branch and owes 7, and a second customer's taxi in this branch owes 0.
		Taxi first = taxi(customer, location, 100f, true);
		Taxi retired = taxi(customer, location, 20.5f, false);
		Taxi away = taxi(customer, other, 7f, true);
		taxi(Db.person(PersonType.CUSTOMER, location), location, 0f, true); // another customer's, same branch

		// The main combo skips inactive taxis but spans branches; the finance combo also lists
		// inactive ones.
		List<String> combo = ids(controller.fillTaxisComboBox(), Taxi::getId);
		assertTrue(combo.containsAll(List.of(first.getId(), away.getId())));
		assertFalse(combo.contains(retired.getId()));
		assertTrue(ids(controller.fillTaxisComboBoxFinance(), Taxi::getId).contains(retired.getId()));
		assertEquals(first.getEconomicNumber(), controller.getTaxiById(first.getId()).getEconomicNumber());
		// Filtered by customer and branch, inactive taxis included and away excluded; both sides
		// are sorted because order is not asserted.
		assertEquals(List.of(first.getId(), retired.getId()).stream().sorted().toList(),
				ids(controller.getTaxiByIdCustomer(customer.getId(), location.getId()), Taxi::getId).stream().sorted()
						.toList());
		// Branch total 100 + 20.5 + 0 = 120.5, counting the inactive taxi and not the other
		// branch's 7; a branch with no taxis yields 0.0.
		assertEquals(120.5, controller.getTotalAdeudosByLocation(location));
		assertEquals(0.0, controller.getTotalAdeudosByLocation(Db.location()));

		for (int n : new int[] { 2, 1 }) {
			// n = 2 is saved two minutes ago with 88 as the last value, and n = 1 one minute ago
			// with 89; the history is expected newest first, [89, 88].
			FinancingCustomer financing = new FinancingCustomer(Db.id(), 100.0, 10.0, 0.0, 0.0, 20.0, 90.0 - n);
			financing.setTaxi(first);
			financing.setCreatedOn(new Date(System.currentTimeMillis() - n * 60_000L));
			Db.save(financing);
		}
		List<FinancingCustomer> history = controller.getFinancingByIdTaxi(first.getId());
		// ids serves as a generic mapper here; values pass through strings and back to Double for
		// comparison.
		assertEquals(List.of(89.0, 88.0), ids(history, f -> f.getActuallyDebit().toString()).stream()
				.map(Double::valueOf).toList());
	}

	@Test
	void financedStatementItemsAndTheirPayment() {
		Location location = Db.location();
		User user = Db.user(location);
		CustomerController controller = new CustomerController();
		Taxi taxi = taxi(Db.person(PersonType.CUSTOMER, location), location, 0f, true);
		String taxiId = taxi.getId();

		ServiceOrder order = new ServiceOrder(Db.id());
		order.setServiceOrderType(ServiceOrderType.FINISHED);
		order.setTaxi(taxi);
		order.setActive(true);
		Db.save(order);
		Product product = Db.save(new Product(Db.id(), Db.name("balata"), Db.name("B")));
		ServiceOrderHasProduct line = new ServiceOrderHasProduct(
				new ServiceOrderHasProductId(order.getId(), product.getId()), product, 2, 150f, 300f);
		line.setFinanciado(BasicType.ENEBLED);
		line.setCobrado(BasicType.DISABLED);
		Db.save(line);
		// The financed, uncollected line of a FINISHED order is listed as pending, and nothing is
		// on the invoice side yet.
		List<KardexOutStocktakingView> financed = controller.fillProductsDetailByOrderServicesFinancing(taxiId);
		assertEquals(List.of(product.getId()), ids(financed, KardexOutStocktakingView::getProductId));
		assertTrue(controller.fillProductsDetailByOrderServicesFinancingInvoice(taxiId).isEmpty());

		Expense expense = new Expense(Db.id(), "F1", BigDecimal.TEN, new Date(), "grua", ExpenseType.GRUA,
				ExpenseStatusType.AUTHORIZED, taxi);
		expense.setPaid(BasicType.DISABLED);
		expense.setFinance(BasicType.ENEBLED);
		expense.setCreatedOn(new Date());
		Db.save(expense);
		Expense start = new Expense(Db.id(), "F2", BigDecimal.ONE, new Date(), "inicio", ExpenseType.INICIO,
				ExpenseStatusType.AUTHORIZED, taxi);
		start.setPaid(BasicType.DISABLED);
		start.setFinance(BasicType.ENEBLED);
		Db.save(start);
		// Only the GRUA expense is a statement item; the INICIO expense, also unpaid and financed,
		// is not listed.
		assertEquals(List.of(expense.getId()), ids(controller.fillExpenseDatatableLeftJoinToFinance(taxiId), Expense::getId));
		assertTrue(controller.fillExpenseDatatableLeftJoinToFinanceInvoice(taxiId).isEmpty());

		// The key object carries pay date, payer and expense into editServicesHasProduct.
		ServiceOrderHasProductId paid = new ServiceOrderHasProductId(order.getId(), product.getId());
		paid.setPayDate(new Date());
		paid.setPayCreatedBy(user);
		paid.setExpense(expense);
		controller.editServicesHasProduct(paid);
		controller.editExpenseToPay(expense);
		controller.editExpenseToPay(start); // paid, but a start-up charge is not a statement item
		// After payment the product line and the expense move from the financing lists to the
		// invoice lists.
		assertTrue(controller.fillProductsDetailByOrderServicesFinancing(taxiId).isEmpty());
		assertEquals(1, controller.fillProductsDetailByOrderServicesFinancingInvoice(taxiId).size());
		assertTrue(controller.fillExpenseDatatableLeftJoinToFinance(taxiId).isEmpty());
		assertEquals(List.of(expense.getId()),
				ids(controller.fillExpenseDatatableLeftJoinToFinanceInvoice(taxiId), Expense::getId));

		// An invoice with one product line for the taxi makes fillProductsDetailByInvoice return
		// one row.
		Invoice invoice = new Invoice(Db.id());
		invoice.setTaxi(taxi);
		invoice.setCreatedOn(new Date());
		Db.save(invoice);
		Db.save(new InvoiceHasProduct(new InvoiceHasProductId(invoice.getId(), product.getId()), product, 120, 2));
		assertEquals(1, controller.fillProductsDetailByInvoice(taxiId).size());
	}

	@Test
	void servicesAndBillingDataOfACustomer() {
		Location location = Db.location();
		User user = Db.user(location);
		CustomerController controller = new CustomerController();
		Person customer = Db.person(PersonType.CUSTOMER, location);
		List<Service> services = List.of(1, 2, 3).stream()
				.map(n -> Db.save(new Service(Db.id(), Db.name("srv"), n * 10f))).toList();
		// The first call assigns services 0 and 1. The second adds 1 and 2 and removes 0, so
		// exactly 1 and 2 remain, with no duplicate for service 1.
		assertTrue(controller.saveOrUpdatePersonHasServices(customer.getId(), services.subList(0, 2), List.of()));
		assertTrue(controller.saveOrUpdatePersonHasServices(customer.getId(), services.subList(1, 3),
				services.subList(0, 1)));
		assertEquals(List.of(services.get(1).getId(), services.get(2).getId()).stream().sorted().toList(),
				ids(controller.getAllServicesByCustomer(customer.getId()), s -> s.getId().getServiceId()).stream()
						.sorted().toList());

		RegimenFiscal regime = Db.save(new RegimenFiscal(Db.id(), "601", "General"));
		PersonCommercialInvoice invoice = new PersonCommercialInvoice();
		invoice.setIdPerson(customer.getId());
		invoice.setRfc("XAXX010101000");
		// Saved with an empty regime id, the record reads back with no fiscal regime.
		assertTrue(controller.saveOrUpdatePersonCommercialInvoice(invoice, user.getId(), ""));
		assertEquals(null, controller.getPersonCommercialInvoiceById(customer.getId()).getRegimenFiscal());
		invoice.setRfc("LOPE800101AB1");
		// The second save changes RFC and regime, and the record read by customer carries the same
		// id as the passed object.
		assertTrue(controller.saveOrUpdatePersonCommercialInvoice(invoice, user.getId(), regime.getId()));
		PersonCommercialInvoice read = controller.getPersonCommercialInvoiceById(customer.getId());
		assertEquals(List.of(invoice.getId(), "LOPE800101AB1", regime.getId()),
				List.of(read.getId(), read.getRfc(), read.getRegimenFiscal().getId()));
	}
}

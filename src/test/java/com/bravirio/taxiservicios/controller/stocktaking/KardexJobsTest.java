/*
 * Takes one taxi through an invoice and a service order and checks what the three kardex
 * controllers list: entries from the saved invoice, exits from the order once it is approved,
 * charged and finished, and the taxi's combined movements. Each stage depends on the one before,
 * so the assertions run in workflow order within a single test. Most of the queries are not scoped
 * by branch, so results are narrowed by provider, order or taxi id to ignore other rows in the
 * database.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import static com.bravirio.taxiservicios.controller.stocktaking.StocktakingJobsTest.FROM;
import static com.bravirio.taxiservicios.controller.stocktaking.StocktakingJobsTest.TO;
import static com.bravirio.taxiservicios.controller.stocktaking.StocktakingJobsTest.days;
import static com.bravirio.taxiservicios.controller.stocktaking.StocktakingJobsTest.product;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.stocktaking.Invoice;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.stocktaking.view.KardexInStocktakingView;
import com.bravirio.taxiservicios.model.stocktaking.view.KardexOutStocktakingView;
import com.bravirio.taxiservicios.model.stocktaking.view.KardexView;

/** Stock-in, stock-out and vehicle kardex: the views over invoices and service orders. */
class KardexJobsTest {

	@Test
	void kardexShowsInvoiceEntriesAndTheExitsOfAuthorizedOrders() {
		Location branch = Db.location();
		User user = Db.user(branch);
		Person provider = Db.person(PersonType.PROVIDER, branch);
		Taxi taxi = StocktakingJobsTest.taxi(branch, null);
		Product oil = product(10, 20, 100.0, 150.0);
		Product filter = product(5, 6, 30.0, 40.0);
		Invoice invoice = StocktakingJobsTest.invoice(branch, provider, taxi, user);
		new InvoiceController().saveInvoice(invoice, StocktakingJobsTest.lines(invoice, user, oil, filter));

		// stock in: one row per invoice line, by provider and/or product
		KardexInStocktakingController in = new KardexInStocktakingController();
		List<KardexInStocktakingView> entries = in.fillDatatableByProvider(FROM, TO, provider.getId());
		assertEquals(2, entries.size());
		KardexInStocktakingView entry = entries.get(0);
		assertEquals(List.of(invoice.getFolio(), taxi.getEconomicNumber(), provider.getFirstName() + " Test"), List.of(entry.getFolio(), entry.getEconomicNumber(), entry.getProvider()));
		assertEquals(List.of(4, 90, 300.0), List.of(entry.getQuantity(), entry.getPrice(), entry.getPriceMenudeo()));
		// The unfiltered list is narrowed to this provider because invoices of other tests share
		// the database.
		assertEquals(2, in.fillDatatable(FROM, TO).stream().filter(e -> provider.getId().equals(e.getProviderId())).count());
		assertEquals(List.of(oil.getId()), productIds(in.fillDatatableByProduct(FROM, TO, oil.getId())));
		assertEquals(List.of(filter.getId()), productIds(in.fillDatatableByProductByProvider(FROM, TO, provider.getId(), filter.getId())));
		assertEquals(0, in.fillDatatableByProductByProvider(FROM, TO, Db.id(), filter.getId()).size(), "another provider");
		// A range from nine to eight days back, before the invoice, finds nothing.
		assertEquals(0, in.fillDatatableByProvider(days(-9), days(-8), provider.getId()).size());

		// stock out: the lines of an order appear once it is authorized, by branch when finished and charged
		ServiceOrderController orders = new ServiceOrderController();
		ServiceOrder order = ServiceOrderJobsTest.order(taxi, 1);
		// Oil goes in with price 0 and the filter with 45.
		orders.createServiceOrder(order, List.of(ServiceOrderJobsTest.line(order, oil, 2, 0f), ServiceOrderJobsTest.line(order, filter, 1, 45f)));
		KardexOutStocktakingController out = new KardexOutStocktakingController();
		// Before approval the order has no exits.
		assertEquals(0, exitsOf(order, out.fillDatatable(FROM, TO)).size());
		ServiceOrderSingletonController workflow = ServiceOrderSingletonController.getInstance();
		// Step 2 approves the order and prices the zero-priced oil line.
		workflow.workWithServiceOrder(2, order.getId(), orders.findAllProductByOrderId(order.getId()), null, user.getId(), taxi.getId(), 1f, 1f, branch);
		List<KardexOutStocktakingView> exits = exitsOf(order, out.fillDatatable(FROM, TO));
		// Oil now shows 300 a unit and 2 × 300 = 600, the filter keeps 45, and neither is charged
		// yet.
		assertEquals(List.of("APPROVED 300.0 600.0 No cobrado", "APPROVED 45.0 45.0 No cobrado"),
				exits.stream().map(e -> e.getEstatus() + " " + e.getPrice() + " " + e.getTotal() + " " + e.getCobrado()).sorted().collect(Collectors.toList()));
		// Filtering by oil's brand leaves only oil's exit.
		assertEquals(List.of(oil.getId()), out.fillDatatable(FROM, TO, oil.getBrand().getId()).stream().map(KardexOutStocktakingView::getProductId).collect(Collectors.toList()));
		assertTrue(out.fillProductBrandComboBox().stream().anyMatch(b -> b.getId().equals(oil.getBrand().getId())));
		orders.payServiceOrderHasProduct(order.getId(), user.getId());
		assertEquals(0, out.fillKardexOutDataTableBetweenDates(FROM, TO, branch.getId()).size(), "charged but not finished yet");
		// Steps 4 and 5 move the order into progress and then to finished; only after both does
		// the charged order appear in the branch list.
		workflow.workWithServiceOrder(4, order.getId(), null, null, user.getId(), null, null, null, branch);
		workflow.workWithServiceOrder(5, order.getId(), null, null, user.getId(), null, null, null, branch);
		assertEquals(0, out.fillKardexOutDataTableBetweenDates(days(-9), days(-8), branch.getId()).size(), "charged today");
		assertEquals(List.of("FINISHED Cobrado No financiado", "FINISHED Cobrado No financiado"), out.fillKardexOutDataTableBetweenDates(FROM, TO, branch.getId()).stream()
				.map(e -> e.getEstatus() + " " + e.getCobrado() + " " + e.getFinanciado()).collect(Collectors.toList()));

		// vehicle: entries and exits of the taxi, economic number as a LIKE pattern
		KardexViewController kardex = new KardexViewController();
		List<KardexView> moves = kardex.findAllKardexView(taxi.getEconomicNumber(), FROM, TO);
		// Each invoice line shows as an entry of 4 totalling 360, and each order line as an exit
		// with its approved quantity and total.
		assertEquals(List.of("ENTRADA " + invoice.getFolio() + " 4 360.0", "ENTRADA " + invoice.getFolio() + " 4 360.0", "SALIDA " + order.getName() + " 1 45.0", "SALIDA " + order.getName() + " 2 600.0"),
				moves.stream().map(m -> m.getMovement() + " " + m.getDocument() + " " + m.getQuantity() + " " + m.getTotal()).sorted().collect(Collectors.toList()));
		// The first eight characters plus % form a LIKE prefix that may match other taxis, so rows
		// are counted by taxi id.
		assertEquals(4, kardex.findAllKardexView(taxi.getEconomicNumber().substring(0, 8) + "%", FROM, TO).stream().filter(m -> taxi.getId().equals(m.getTaxiId())).count());
		assertEquals(0, kardex.findAllKardexView(taxi.getEconomicNumber(), days(-9), days(-8)).size());
	}

	private static List<String> productIds(List<KardexInStocktakingView> rows) {
		return rows.stream().map(KardexInStocktakingView::getProductId).collect(Collectors.toList());
	}

	/**
	 * Keeps only this order's rows, since the exit view spans every order in the range.
	 */
	private static List<KardexOutStocktakingView> exitsOf(ServiceOrder order, List<KardexOutStocktakingView> rows) {
		return rows.stream().filter(e -> order.getId().equals(e.getServiceOrderId())).collect(Collectors.toList());
	}
}

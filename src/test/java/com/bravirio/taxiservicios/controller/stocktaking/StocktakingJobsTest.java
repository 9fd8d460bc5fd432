/*
 * Exercises the stocktaking controllers against the test database: price changes, stock counts, km
 * history, stock movements, vehicle and stock transfers, supplier invoices, invoice deposits and
 * supplier returns. Each test builds its own branch, users, people and products through Db and the
 * static helpers at the bottom, then calls a controller. It then reads the stored rows back,
 * mostly through the shared ChangeAmountProductController, and checks the effect on the two stock
 * and two price columns. The MAIN location is seeded data shared by every test, while branches
 * come from Db.location() in each test, so listings filtered by one branch are checked for exact
 * contents. Records are dated now so that the FROM..TO window finds them.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.BankCard;
import com.bravirio.taxiservicios.model.catalog.Brand;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.BrandType;
import com.bravirio.taxiservicios.model.enums.CheckStatus;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.StatusType;
import com.bravirio.taxiservicios.model.stocktaking.ChangeAmountProduct;
import com.bravirio.taxiservicios.model.stocktaking.CheckStocktaking;
import com.bravirio.taxiservicios.model.stocktaking.CheckStocktakingDetail;
import com.bravirio.taxiservicios.model.stocktaking.Invoice;
import com.bravirio.taxiservicios.model.stocktaking.InvoiceHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.InvoiceHasProductId;
import com.bravirio.taxiservicios.model.stocktaking.ReturnInvoice;
import com.bravirio.taxiservicios.model.stocktaking.StocktakingMovements;
import com.bravirio.taxiservicios.model.stocktaking.TransferStocktaking;
import com.bravirio.taxiservicios.model.stocktaking.TransferStocktakingHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.TransferStocktakingHasProduct.TransferStocktakingHasProductId;
import com.bravirio.taxiservicios.model.stocktaking.TransferVehicle;
import com.bravirio.taxiservicios.model.stocktaking.view.HistoryUpdateKm;
import com.bravirio.taxiservicios.model.stocktaking.view.StocktakingInvoiceView;

/** Prices, stock counts, km log, supplier invoices and returns, stock and vehicle transfers. */
class StocktakingJobsTest {

	/** The branch the code hard-codes: its stock and price are quantity / amount, every other branch's quantity2 / amount2. */
	static final String MAIN = "4d0859be-e31a-4acb-a690-2a5c2cb027a7";
	/**
	 * A window from one day before to one day after the moment the class loads, wide enough to
	 * hold every record a test stamps with new Date().
	 */
	static final Date FROM = days(-1);
	static final Date TO = days(1);

	/**
	 * One controller shared by the tests to write price changes and to re-read product rows after
	 * other controllers have changed them.
	 */
	private final ChangeAmountProductController products = new ChangeAmountProductController();

	@Test
	void priceChangeGoesToTheBranchPriceAndIsUndone() {
		Location branch = Db.location();
		Product product = product(10, 20, 100.0, 150.0);
		// The product is re-read before each save, so each save gets the row as currently stored
		// rather than the object built by product().
		assertTrue(products.save(priceChange(mainLocation(), 111.0), products.findProductById(product.getId())));
		ChangeAmountProduct change = priceChange(branch, 222.0);
		assertTrue(products.save(change, products.findProductById(product.getId())));
		Product changed = products.findProductById(product.getId());
		// Worked example: the starting prices 100 and 150 become 111 in amount (main change) and
		// 222 in amount2 (branch change).
		assertEquals(List.of(111.0, 222.0), List.of(changed.getAmount(), changed.getAmount2()));
		// The listing filters by location: the main change falls in the same window but only the
		// branch change is returned.
		assertEquals(List.of(change.getId()), products.fillDataTableBetweenDates(FROM, TO, branch).stream().map(ChangeAmountProduct::getId).collect(Collectors.toList()));
		assertEquals(222.0, products.findById(change.getId()).getAmount());

		assertTrue(products.deleteChangeProductAmountById(change));
		assertEquals(0, products.fillDataTableBetweenDates(FROM, TO, branch).size());
		// A change built but never saved cannot be deleted, so the call returns false.
		assertFalse(products.deleteChangeProductAmountById(priceChange(branch, 1.0)), "unknown change");
		// Both prices are set on the re-read product and written in one call, then read back
		// through two different queries.
		changed.setAmount(1.5);
		changed.setAmount2(2.5);
		assertTrue(products.updateProductAmountById(changed));
		assertEquals(2.5, products.findProductById(product.getId()).getAmount2());
		assertEquals(1.5, products.fillProductsComboBox().stream().filter(p -> p.getId().equals(product.getId())).findFirst().get().getAmount());
		// A product whose id is new to the database is not updated and yields false.
		assertFalse(products.updateProductAmountById(new Product(Db.id())), "unknown product");
	}

	@Test
	void stockCountListsDifferencesAndChangesStatus() {
		Location branch = Db.location();
		User user = Db.user(branch);
		Person executor = Db.person(PersonType.EMPLOYEE, branch);
		Person reviewer = Db.person(PersonType.EMPLOYEE, branch);
		CheckStocktakingController counts = new CheckStocktakingController();
		CheckStocktaking count = new CheckStocktaking(Db.id(), "monthly", CheckStatus.PENDING, true, new Date(), user, branch, reviewer, executor);
		List<CheckStocktakingDetail> lines = new ArrayList<>();
		for (int stock : new int[] { 10, 0 }) {
			CheckStocktakingDetail line = new CheckStocktakingDetail();
			line.setId(Db.id());
			line.setCheckStocktaking(count);
			line.setProduct(product(stock, 0, 1.0, 1.0));
			line.setLastStocktaking(stock);
			line.setNewStocktaking(stock == 0 ? 3 : stock);
			lines.add(line);
		}
		assertTrue(counts.save(count, lines));
		assertTrue(counts.fillProducts().stream().anyMatch(p -> p.getId().equals(lines.get(0).getProduct().getId())));
		assertEquals(List.of(lines.get(0).getId()), counts.printDetailsFromCheckStocktakingID(count).stream().map(CheckStocktakingDetail::getId).collect(Collectors.toList()));
		assertEquals(lines.get(1).getId(), counts.findDetailsFromCheckStocktakingID(count).get(0).getId());
		lines.get(0).setNewStocktaking(8);
		assertTrue(counts.updateDetailById(lines.get(0), user));
		assertEquals(2, counts.findDetailsFromCheckStocktakingID(count).size());
		// A detail with no id matches no stored line, so the update reports false.
		assertFalse(counts.updateDetailById(new CheckStocktakingDetail(), user), "unknown line");

		assertEquals(1, counts.findBetweenDates(FROM, TO, branch.getId()).size());
		// Sets status CHECKED and the executor and reviewer by id; the next two reads confirm the
		// status and the executor were stored.
		assertTrue(counts.updateById(count.getId(), CheckStatus.CHECKED, user, executor.getId(), reviewer.getId()));
		assertEquals(CheckStatus.CHECKED, counts.findById(count.getId()).getCheckStatus());
		assertEquals(executor.getId(), counts.findById(count.getId()).getEjecutor().getId());
		// A count id never saved yields false rather than an exception.
		assertFalse(counts.updateById(Db.id(), CheckStatus.CHECKED, user, executor.getId(), reviewer.getId()));
		// After deletion the count no longer appears in the branch's window, and deleting an
		// unknown id returns false.
		assertTrue(counts.deleteById(count.getId(), user));
		assertEquals(0, counts.findBetweenDates(FROM, TO, branch.getId()).size());
		assertFalse(counts.deleteById(Db.id(), user));
	}

	@Test
	void kmHistoryStocktakingMovementsAndVehicleTransfersAreLoggedAndListed() {
		Location branch = Db.location();
		HistoryUpdateKmController history = new HistoryUpdateKmController();
		HistoryUpdateKm km = new HistoryUpdateKm();
		km.setId(Db.id());
		km.setCreatedOn(new Date());
		assertTrue(history.save(km));
		// A second save of the same entity, with the same id, fails and returns false.
		assertFalse(history.save(km), "same id twice");
		assertTrue(history.fillDataTableBetweenDates(FROM, TO).stream().anyMatch(h -> h.getId().equals(km.getId())));
		// A window eight to nine days in the past must not contain the record dated now.
		assertFalse(history.fillDataTableBetweenDates(days(-9), days(-8)).stream().anyMatch(h -> h.getId().equals(km.getId())));

		StocktakingMovementsController movements = new StocktakingMovementsController();
		StocktakingMovements movement = new StocktakingMovements();
		movement.setId(Db.id());
		movement.setLocation(branch);
		movement.setCreatedOn(new Date());
		assertTrue(movements.save(movement));
		assertEquals(movement.getId(), movements.fillDataTableBetweenDates(FROM, TO, branch).get(0).getId());
		// A location created just now has no movements, so the branch filter is exact.
		assertEquals(0, movements.fillDataTableBetweenDates(FROM, TO, Db.location()).size());

		TransferVehicleController vehicles = new TransferVehicleController();
		Taxi taxi = taxi(branch, null);
		TransferVehicle transfer = new TransferVehicle();
		transfer.setId(Db.id());
		transfer.setLocation(branch);
		transfer.setCreatedOn(new Date());
		assertTrue(vehicles.save(transfer));
		assertEquals(List.of(transfer.getId()), vehicles.fillDataTableBetweenDates(FROM, TO, branch).stream().map(TransferVehicle::getId).collect(Collectors.toList()));
		// findById takes a taxi id here and returns that taxi.
		assertEquals(taxi.getEconomicNumber(), vehicles.findById(taxi.getId()).getEconomicNumber());
		assertTrue(vehicles.fillLocationComboBox().stream().anyMatch(l -> l.getId().equals(branch.getId())));
		assertTrue(new TransferStocktakingController().fillLocationComboBox().stream().anyMatch(l -> l.getId().equals(branch.getId())));
	}

	@Test
	void stockTransferMovesQuantityBetweenTheTwoStockColumns() {
		Location branch = Db.location();
		Product product = product(5, 6, 30.0, 40.0);
		TransferStocktakingController transfers = new TransferStocktakingController();
		TransferStocktakingHasProduct fromMain = transfer(mainLocation(), product, 2, 77f);
		assertTrue(transfers.save(fromMain.getTransferStocktaking(), List.of(fromMain)));
		Product moved = products.findProductById(product.getId());
		// Main transfer of 2 at 77: quantity 5 to 3, quantity2 6 to 8, and the line price 77
		// becomes the branch price amount2.
		assertEquals(List.of(3, 8, 77.0), List.of(moved.getQuantity(), moved.getQuantity2(), moved.getAmount2()));
		TransferStocktakingHasProduct toMain = transfer(branch, product, 1, 66f);
		assertTrue(transfers.save(toMain.getTransferStocktaking(), List.of(toMain)));
		moved = products.findProductById(product.getId());
		// Branch transfer of 1 at 66: quantity 3 to 4, quantity2 8 to 7, and 66 becomes the main
		// price amount.
		assertEquals(List.of(4, 7, 66.0), List.of(moved.getQuantity(), moved.getQuantity2(), moved.getAmount()));
		String toMainId = toMain.getTransferStocktaking().getId();
		// Only the branch transfer is listed for the branch; the earlier transfer belongs to the
		// main location.
		assertEquals(List.of(toMainId), transfers.fillDataTableBetweenDates(FROM, TO, branch).stream().map(TransferStocktaking::getId).collect(Collectors.toList()));
		assertEquals(branch.getId(), transfers.findById(toMainId).getLocation().getId());
		assertTrue(transfers.fillProductsComboBox().stream().anyMatch(p -> p.getId().equals(product.getId())));
	}

	@Test
	void supplierInvoiceAddsStockAndIsDeletedFromItsBackup() {
		Location branch = Db.location();
		User user = Db.user(branch);
		Person provider = Db.person(PersonType.PROVIDER, branch);
		Taxi taxi = taxi(branch, null);
		Product oil = product(10, 20, 100.0, 150.0);
		Product filter = product(5, 6, 30.0, 40.0);
		InvoiceController invoices = new InvoiceController();
		Invoice inMain = invoice(mainLocation(), provider, null, user);
		assertTrue(invoices.saveInvoice(inMain, lines(inMain, user, oil)));
		Product stocked = products.findProductById(oil.getId());
		// Main invoice of 4 units: quantity 10 to 14, quantity2 untouched at 20, the line's 300
		// becomes amount and its price 90 becomes utility.
		assertEquals(List.of(14, 20, 300.0, 90), List.of(stocked.getQuantity(), stocked.getQuantity2(), stocked.getAmount(), stocked.getUtility()));
		Invoice inBranch = invoice(branch, provider, taxi, user);
		assertTrue(invoices.saveInvoice(inBranch, lines(inBranch, user, oil, filter)));
		stocked = products.findProductById(oil.getId());
		// Branch invoice of 4 units: quantity2 20 to 24 while quantity stays 14; 300 goes to
		// amount2 and 90 to utility2.
		assertEquals(List.of(14, 24, 300.0, 90), List.of(stocked.getQuantity(), stocked.getQuantity2(), stocked.getAmount2(), stocked.getUtility2()));
		assertEquals(2, invoices.findAllProductByInvoiceId(inBranch.getId()).size());
		assertEquals(90, invoices.fillInvoiceHasProductDatatable(inBranch.getId()).get(0).getPrice());

		StocktakingInvoiceView row = invoices.findStocktakingInvoiceById(inBranch.getId());
		// The view row carries the provider as first name followed by " Test", the taxi's economic
		// number and the location id.
		assertEquals(List.of(provider.getFirstName() + " Test", taxi.getEconomicNumber(), branch.getId()), List.of(row.getProvider(), row.getEconomicNumber(), row.getLocation()));
		assertEquals(List.of(inBranch.getId()), viewIds(invoices.fillDataTableBetweenDatesByLocation(FROM, TO, branch.getId())));
		assertEquals(List.of(inBranch.getId()), viewIds(invoices.findAllInvoicesByEconomicNumber(taxi.getEconomicNumber())));
		// The argument is used as a match pattern as given: with "%" appended the first 8
		// characters find the taxi, without it the next call finds nothing.
		assertEquals(List.of(taxi.getEconomicNumber()), invoices.autoCompleVehicle(taxi.getEconomicNumber().substring(0, 8) + "%"));
		assertEquals(0, invoices.autoCompleVehicle(taxi.getEconomicNumber().substring(0, 8)).size(), "no wildcard added");
		assertTrue(viewIds(invoices.fillDataTableBetweenDates(FROM, TO)).contains(inMain.getId()));
		assertTrue(viewIds(invoices.fillInvoiceFromStocktakinfInvoiceView()).contains(inMain.getId()));
		assertTrue(invoices.fillInvoiceDatatable().stream().anyMatch(i -> i.getId().equals(inBranch.getId())));
		assertTrue(invoices.fillInvoiceDatatableLeftJoin().stream().anyMatch(i -> i.getId().equals(inMain.getId())));
		assertTrue(invoices.fillProviderComboBox().stream().anyMatch(p -> p.getId().equals(provider.getId())));
		assertTrue(invoices.fillProductsComboBox().stream().anyMatch(p -> p.getId().equals(oil.getId())));
		assertTrue(invoices.fillTaxisComboBox().stream().anyMatch(t -> t.getId().equals(taxi.getId())));

		// Authorizing works from the view row; the view then shows APPROVED.
		assertTrue(invoices.authorizeInvoice(row, user));
		assertEquals("APPROVED", invoices.findStocktakingInvoiceById(inBranch.getId()).getAuthorize());
		// Folio and provider are changed on the loaded invoice and both edits are read back after
		// updateInvoice.
		Invoice edited = invoices.loadInvoicebyId(inBranch.getId());
		edited.setFolio("F-EDITED");
		edited.setPerson(Db.person(PersonType.PROVIDER, branch));
		assertTrue(invoices.updateInvoice(edited));
		assertEquals(List.of("F-EDITED", edited.getPerson().getId()), List.of(invoices.loadInvoicebyId(inBranch.getId()).getFolio(), invoices.loadInvoicebyId(inBranch.getId()).getPerson().getId()));
		assertFalse(invoices.updateInvoice(new Invoice(Db.id())), "unknown invoice");

		// deleting takes out of its branch's stock the quantity the invoice brought in and puts the price back
		assertTrue(invoices.deleteInvoiceById(inMain.getId(), invoices.seachInvoiceInBackupById(inMain.getId())));
		// Each delete receives the backup lines found for its invoice.
		assertTrue(invoices.deleteInvoiceById(inBranch.getId(), invoices.seachInvoiceInBackupById(inBranch.getId())));
		stocked = products.findProductById(oil.getId());
		// Worked example: the main invoice's 4 units leave quantity (14 to 10) and amount returns
		// from 300 to 100; the branch invoice's 4 leave quantity2 (24 to 20) and amount2 returns
		// from 300 to 150.
		assertEquals(List.of(10, 20, 100.0, 150.0), List.of(stocked.getQuantity(), stocked.getQuantity2(), stocked.getAmount(), stocked.getAmount2()));
		assertNull(invoices.loadInvoicebyId(inMain.getId()));
		assertEquals(0, invoices.seachInvoiceInBackupById(inMain.getId()).size());
		// An unknown id with an empty backup list is not deleted and yields false.
		assertFalse(invoices.deleteInvoiceById(Db.id(), List.of()), "unknown invoice");
	}

	@Test
	void invoiceDepositPaidByCardIsApproved() {
		Location branch = Db.location();
		User user = Db.user(branch);
		Invoice invoice = invoice(branch, Db.person(PersonType.PROVIDER, branch), null, user);
		invoice.setDepositStatus(ExpenseStatusType.PENDING);
		BankCard card = new BankCard();
		card.setId(Db.id());
		// The card is stored first, since the invoice refers to it.
		invoice.setBankCard(Db.save(card));
		InvoiceController invoices = new InvoiceController();
		// Saved with no product lines, so stock is untouched; the result is not checked.
		invoices.saveInvoice(invoice, List.of());
		Invoice cash = invoice(branch, invoice.getPerson(), null, user);
		cash.setDepositStatus(ExpenseStatusType.PENDING);
		invoices.saveInvoice(cash, List.of());
		// Same card and status but a different location, so it must stay out of the branch's
		// pending list.
		Invoice elsewhere = invoice(Db.location(), invoice.getPerson(), null, user);
		elsewhere.setDepositStatus(ExpenseStatusType.PENDING);
		elsewhere.setBankCard(card);
		invoices.saveInvoice(elsewhere, List.of());
		List<Invoice> pending = invoices.fillDataTableDepositPending(branch.getId());
		assertEquals(List.of(invoice.getId()), pending.stream().map(Invoice::getId).collect(Collectors.toList()));
		assertTrue(invoices.authorizeInvoiceDeposit(pending.get(0), user));
		assertEquals(ExpenseStatusType.AUTHORIZED, invoices.loadInvoicebyId(invoice.getId()).getDepositStatus());
		assertEquals(0, invoices.fillDataTableDepositPending(branch.getId()).size());
	}

	@Test
	void supplierReturnTakesTheInvoiceProductsOutOfTheBranchStock() {
		Location branch = Db.location();
		User user = Db.user(branch);
		Product oil = product(10, 20, 100.0, 150.0);
		Invoice invoice = invoice(branch, Db.person(PersonType.PROVIDER, branch), null, user);
		// Saving the invoice puts 4 units on the branch column, 20 to 24.
		new InvoiceController().saveInvoice(invoice, lines(invoice, user, oil));
		ReturnInvoiceController returns = new ReturnInvoiceController();
		assertEquals(invoice.getFolio(), returns.findInvoiceById(invoice.getId()).getFolio());
		assertEquals(List.of(invoice.getId()), returns.fillInvoiceByLocation(branch).stream().map(Invoice::getId).collect(Collectors.toList()));
		assertEquals(1, returns.getProductsByInvoice(invoice).size());
		List<InvoiceHasProduct> returned = returns.findAllProductByInvoiceId(invoice.getId());
		// Each returned line is stamped with the user before the return is saved.
		returned.forEach(line -> line.setLastUpdatedBy(user));
		ReturnInvoice back = new ReturnInvoice();
		back.setId(Db.id());
		back.setLocation(branch);
		back.setCreatedOn(new Date());
		assertTrue(returns.saveReturnInvoice(back, returned));
		// The return takes the 4 units back out, so the stock read equals the starting 10 and 20.
		assertEquals(List.of(10, 20), ServiceOrderJobsTest.stock(oil));
		assertEquals(List.of(back.getId()), returns.fillDataTableBetweenDates(FROM, TO, branch).stream().map(ReturnInvoice::getId).collect(Collectors.toList()));
	}

	/**
	 * An instant a whole number of days from now; the long literal makes the multiplication long,
	 * so large day counts do not overflow int.
	 */
	static Date days(int days) {
		return new Date(System.currentTimeMillis() + days * 86400000L);
	}

	/** The main warehouse that db/data.sql seeds. */
	static Location mainLocation() {
		// Built from the id alone, not read from the database.
		return new Location(MAIN);
	}

	/**
	 * A saved, active, non-service product with the given stock in both columns and prices, under
	 * a freshly saved brand of type OTHER.
	 */
	static Product product(int quantity, int quantity2, double amount, double amount2) {
		Brand brand = new Brand(Db.id(), Db.name("Brand"));
		brand.setBrandType(BrandType.OTHER);
		Product product = new Product(Db.id(), Db.name("Part"), Db.name("C"), amount, 7, quantity, Db.save(brand), amount2, 8);
		// The second stock column is set on its own after construction.
		product.setQuantity2(quantity2);
		product.setActiveStatus(BasicType.ENEBLED);
		product.setService(BasicType.DISABLED);
		return Db.save(product);
	}

	static Taxi taxi(Location location, Person driver) {
		// An active taxi dated now at the location; the driver may be null, as every caller here
		// passes.
		Taxi taxi = new Taxi(Db.id(), Db.name("T"), driver);
		taxi.setActive(true);
		taxi.setLocation(location);
		taxi.setCreatedOn(new Date());
		return Db.save(taxi);
	}

	/** An invoice of 4 units of each product at purchase price 90 and new sale price 300. */
	static Invoice invoice(Location location, Person provider, Taxi taxi, User user) {
		// The invoice is returned unsaved; saveInvoice persists it with its lines. It is active
		// and both its status and authorization are PENDING.
		Invoice invoice = new Invoice(Db.id(), Db.name("F"), new Date(), provider, 100f, 16f, 116f, StatusType.PENDING, new Date(), "", taxi);
		invoice.setLocation(location);
		invoice.setActive(true);
		invoice.setAuthorize(StatusType.PENDING);
		invoice.setCreatedBy(user);
		return invoice;
	}

	/**
	 * One line per product, keyed by the invoice id and the product id, all stamped with the same
	 * user.
	 */
	static List<InvoiceHasProduct> lines(Invoice invoice, User user, Product... products) {
		List<InvoiceHasProduct> lines = new ArrayList<>();
		for (Product product : products) {
			InvoiceHasProduct line = new InvoiceHasProduct(new InvoiceHasProductId(invoice.getId(), product.getId()), product, 300.0, 4, user);
			line.setPrice(90);
			line.setLastUpdatedBy(user);
			lines.add(line);
		}
		return lines;
	}

	/**
	 * An unsaved, active price change dated now, so it falls inside FROM..TO once saved.
	 */
	private static ChangeAmountProduct priceChange(Location location, double amount) {
		ChangeAmountProduct change = new ChangeAmountProduct();
		change.setId(Db.id());
		change.setAmount(amount);
		change.setActive(true);
		change.setLocation(location);
		change.setCreatedOn(new Date());
		return change;
	}

	/** A line of a new transfer of the location; the line carries its transfer. */
	private static TransferStocktakingHasProduct transfer(Location location, Product product, int quantity, float price) {
		// Neither the transfer nor the line is saved here; TransferStocktakingController.save
		// persists them and applies the stock move.
		TransferStocktaking transfer = new TransferStocktaking();
		transfer.setId(Db.id());
		transfer.setLocation(location);
		transfer.setCreatedOn(new Date());
		TransferStocktakingHasProduct line = new TransferStocktakingHasProduct();
		line.setId(new TransferStocktakingHasProductId(transfer.getId(), product.getId()));
		line.setTransferStocktaking(transfer);
		line.setQuantity(quantity);
		line.setPrice(price);
		return line;
	}

	private static List<String> viewIds(List<StocktakingInvoiceView> rows) {
		// Ids of the view rows, in the order the query returned them.
		return rows.stream().map(StocktakingInvoiceView::getId).collect(Collectors.toList());
	}
}

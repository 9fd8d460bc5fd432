/*
 * Tests the catalogue controllers against a database that other tests share. Each test saves its
 * own rows, edits and deletes some of them, then narrows every returned list to its own ids with
 * mine before comparing. Because mine keeps list order, assertions that expect several values also
 * check the order the controller returns. Finders scoped to a location are checked against rows
 * saved in another location.
 */
package com.bravirio.taxiservicios.controller.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.admin.Service;
import com.bravirio.taxiservicios.model.catalog.BankCard;
import com.bravirio.taxiservicios.model.catalog.BankCardKardex;
import com.bravirio.taxiservicios.model.catalog.Brand;
import com.bravirio.taxiservicios.model.catalog.ClaveProductoServicio;
import com.bravirio.taxiservicios.model.catalog.ClaveUnidad;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Documento;
import com.bravirio.taxiservicios.model.catalog.ExpenseIncomeCatalog;
import com.bravirio.taxiservicios.model.catalog.Holiday;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.catalog.RegimenFiscal;
import com.bravirio.taxiservicios.model.catalog.Vehicle;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.BoxType;
import com.bravirio.taxiservicios.model.enums.ExpenseIncomeType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.predio.Predio;

/** Catalogue controllers. */
class CatalogJobsTest {

	/** What of the list is mine (id in ids), as the given text, in list order. */
	static <T> List<String> mine(List<T> list, Function<T, String> id, Function<T, String> text, String... ids) {
		// Set.of throws on a duplicate or null id, so every id passed must be distinct and already
		// assigned, and any row whose id is not in the set is dropped.
		Set<String> set = Set.of(ids);
		return list.stream().filter(x -> set.contains(id.apply(x))).map(text).collect(Collectors.toList());
	}

	static BankCard card(String bank, Location location) {
		// The id is null, so the save call has to assign one before the test reads getId().
		BankCard card = new BankCard(null, bank, "Ana", "4111", "100");
		card.setActiveStatus(BasicType.ENEBLED);
		card.setLocation(location);
		return card;
	}

	@Test
	void bankCardsOfABranchAndTheirMovements() {
		// a and b belong to location and c to other, so c tests the location filter and b tests
		// deletion.
		Location location = Db.location(), other = Db.location();
		String user = Db.user(location).getId();
		BankCardController cards = new BankCardController();
		BankCard a = card("BBVA", location), b = card("HSBC", location), c = card("Azteca", other);
		cards.save(a, user);
		cards.save(b, user);
		cards.save(c, user);
		a.setBalance("250");
		// Saving a again updates its row, so the list shows the balance 250 with no second copy of
		// a.
		cards.save(a, user);
		cards.delete(b, user);
		// No result is checked here, and the call must not throw for an empty card.
		cards.delete(new BankCard(), user);
		assertEquals(List.of("BBVA 250"), mine(cards.fillDatatable(location), BankCard::getId,
				x -> x.getBank() + " " + x.getBalance(), a.getId(), b.getId(), c.getId()));
		assertEquals(List.of(a.getId()), mine(cards.findAllBankCardsByLocation(location.getId()), BankCard::getId,
				BankCard::getId, a.getId(), b.getId(), c.getId()));

		BankCardKardexController kardex = new BankCardKardexController();
		BankCardKardex first = new BankCardKardex(), second = new BankCardKardex(), ofC = new BankCardKardex();
		first.setBankCard(a);
		second.setBankCard(a);
		ofC.setBankCard(c);
		kardex.save(first, user);
		// Moves first's creation time one day back so the two movements of a cannot share a
		// timestamp. The list below must then put second, the newer one, before first and leave
		// out ofC, which belongs to card c.
		Db.sql("UPDATE BANK_CARD_KARDEX SET created_on = created_on - INTERVAL 1 DAY WHERE id = '" + first.getId() + "'");
		kardex.save(second, user);
		kardex.save(ofC, user);
		List<String> movements = kardex.fillDatatableByBankCard(a.getId()).stream().map(BankCardKardex::getId)
				.collect(Collectors.toList());
		assertEquals(List.of(second.getId(), first.getId()), movements);
	}

	@Test
	void carBrandsAndProductBrandsAreKeptApart() {
		String user = Db.user(Db.location()).getId();
		CarBrandController cars = new CarBrandController();
		ProductBrandController products = new ProductBrandController();
		Brand nissan = new Brand(null, Db.name("Nissan")), ford = new Brand(null, Db.name("Ford"));
		Brand bosch = new Brand(null, Db.name("Bosch"));
		// Car brands and product brands go through separate controllers, and each list below must
		// show only its own kind.
		cars.saveCarBrand(nissan, user);
		cars.saveCarBrand(ford, user);
		assertTrue(products.saveProductBrand(bosch, user));
		nissan.setName(nissan.getName() + "-2");
		cars.saveCarBrand(nissan, user);
		// The second car brand and an empty Brand are deleted, so only the renamed first car brand
		// remains in both car lists.
		cars.deleteCarBrand(ford);
		cars.deleteCarBrand(new Brand());
		String[] ids = { nissan.getId(), ford.getId(), bosch.getId() };
		assertEquals(List.of(nissan.getName()), mine(cars.fillCarBrandDatatable(), Brand::getId, Brand::getName, ids));
		assertEquals(List.of(nissan.getName()), mine(cars.fillCarBrandComboBox(), Brand::getId, Brand::getName, ids));
		assertEquals(List.of(bosch.getName()), mine(products.fillProductBrandDatatable(), Brand::getId, Brand::getName, ids));
		// After the product brand is deleted, the combo box list no longer holds it.
		products.deleteProductBrand(bosch);
		assertEquals(List.of(), mine(products.fillProductBrandComboBox(), Brand::getId, Brand::getName, ids));
	}

	@Test
	void satKeysAreLookedUpByIdAndText() {
		// The tag is appended to every description, and the like searches look for it, so each of
		// them must return exactly the one row saved here.
		String tag = Db.id();
		ClaveProductoServicio key = Db.save(new ClaveProductoServicio(Db.id(), "01010101", "Refaccion " + tag));
		ClaveUnidad unit = Db.save(new ClaveUnidad(Db.id(), "H87", "Pieza " + tag));
		RegimenFiscal regime = Db.save(new RegimenFiscal(Db.id(), "601", "General " + tag));
		ClaveProductoServicioController keys = new ClaveProductoServicioController();
		ClaveUnidadController units = new ClaveUnidadController();
		assertEquals(List.of("01010101"), keys.getClaveProductoServicioLike(tag).stream().map(ClaveProductoServicio::getCodigo)
				.collect(Collectors.toList()));
		assertEquals("Refaccion " + tag, keys.getById(key.getId()).getDescripcion());
		assertEquals(List.of("H87"), units.getClaveUnidadLike(tag).stream().map(ClaveUnidad::getClaveUnidad).collect(Collectors.toList()));
		assertEquals("Pieza " + tag, units.getById(unit.getId()).getNombre());
		// An id that matches no unit gives null instead of throwing.
		assertNull(units.getById("no-such-key"));
		assertEquals(1, mine(keys.fillClaveProductoServicioDatatable(), ClaveProductoServicio::getId, x -> x.getId(), key.getId()).size());
		assertEquals(1, mine(units.fillClaveUnidadDatatable(), ClaveUnidad::getId, x -> x.getId(), unit.getId()).size());
		// The datatable entry of the regime shows its code followed by its name.
		assertEquals(List.of("601 General " + tag), mine(new RegimenFiscalController().fillRegimenFiscalDatatable(),
				RegimenFiscal::getId, x -> x.getRegimenFiscal() + " " + x.getNombre(), regime.getId()));
	}

	@Test
	void coloursHolidaysAndVehicleModels() {
		String user = Db.user(Db.location()).getId();
		ColorController colors = new ColorController();
		Color red = new Color(null, Db.name("Rojo")), white = new Color(null, Db.name("Blanco"));
		// The second save of red, after the rename, updates the same row, so the list holds one
		// entry under the new name.
		colors.saveColor(red, user);
		colors.saveColor(white, user);
		red.setName(red.getName() + "-2");
		colors.saveColor(red, user);
		colors.deleteColor(white);
		assertEquals(List.of(red.getName()), mine(colors.fillColorDatatable(), Color::getId, Color::getName, red.getId(), white.getId()));

		HolidayController holidays = new HolidayController();
		Holiday day = new Holiday(null, new Date(), Db.name("Navidad"));
		// The holiday is saved, renamed and saved again, then listed once under the new
		// description.
		assertTrue(holidays.saveHoliday(day, user));
		day.setDescription(day.getDescription() + "-2");
		assertTrue(holidays.saveHoliday(day, user));
		assertEquals(List.of(day.getDescription()), mine(holidays.fillHolidayDatatable(), Holiday::getId, Holiday::getDescription, day.getId()));
		// Deleting an unsaved holiday returns false, while deleting the saved one returns true and
		// removes it from the list.
		assertFalse(holidays.deleteHoliday(new Holiday()));
		assertTrue(holidays.deleteHoliday(day));
		assertEquals(List.of(), mine(holidays.fillHolidayDatatable(), Holiday::getId, Holiday::getDescription, day.getId()));

		CarBrandController brands = new CarBrandController();
		Brand vw = new Brand(null, Db.name("VW")), kia = new Brand(null, Db.name("Kia"));
		brands.saveCarBrand(vw, user);
		brands.saveCarBrand(kia, user);
		ModelVehicleController models = new ModelVehicleController();
		Vehicle jetta = new Vehicle(null, Db.name("Jetta")), rio = new Vehicle(null, Db.name("Rio"));
		assertTrue(models.saveModelVehicle(jetta, user, vw.getId()));
		models.saveModelVehicle(rio, user, kia.getId());
		// A new Vehicle object carrying jetta's id updates that model, renaming it and moving it
		// to the second brand.
		assertTrue(models.saveModelVehicle(new Vehicle(jetta.getId(), jetta.getName() + "-2", kia), user, kia.getId()));
		// A null brand id makes the save fail.
		assertFalse(models.saveModelVehicle(new Vehicle(null, Db.name("Tsuru")), user, null), "no brand chosen");
		models.deleteModelVehicle(rio);
		// rio is deleted, so only the updated model remains, shown as its name followed by its
		// brand's name.
		assertEquals(List.of(jetta.getName() + "-2 " + kia.getName()), mine(models.fillModelVehicleDatatable(), Vehicle::getId,
				x -> x.getName() + " " + x.getBrand().getName(), jetta.getId(), rio.getId()));
	}

	@Test
	void documentsOfAProject() {
		Location location = Db.location();
		User user = Db.user(location);
		Predio project = new Predio(Db.id(), Db.person(PersonType.CUSTOMER, location), Db.name("Proyecto"));
		Predio other = new Predio(Db.id(), Db.person(PersonType.CUSTOMER, location), Db.name("Otro"));
		Db.save(project);
		Db.save(other);
		DocumentoController documents = new DocumentoController();
		Documento a = new Documento(), b = new Documento(), c = new Documento();
		a.setPredio(project);
		b.setPredio(project);
		c.setPredio(other);
		// && stops at the first false, so a failing first add would skip the others, and the
		// assertion needs all three to succeed.
		assertTrue(documents.addDocumento(a, user) && documents.addDocumento(b, user) && documents.addDocumento(c, user));
		a.setPredio(other);
		// Adding a again with another project moves it there, so project keeps only b while the
		// full list still has all three.
		assertTrue(documents.addDocumento(a, user));
		assertEquals(Set.of(b.getId()), documents.fillDocumentoDatatableByIdPredio(project.getId()).stream()
				.map(Documento::getId).collect(Collectors.toSet()));
		assertEquals(3, mine(documents.fillDocumentoDatatable(), Documento::getId, Documento::getId, a.getId(), b.getId(), c.getId()).size());
	}

	/**
	 * Builds an unsaved concept for the given type, box and location, and its id stays unset until
	 * saveExpense.
	 */
	static ExpenseIncomeCatalog concept(ExpenseIncomeType type, BoxType box, Location location) {
		ExpenseIncomeCatalog concept = new ExpenseIncomeCatalog();
		concept.setName(Db.name(type + "-" + box));
		concept.setExpenseIncomeCatalogType(type);
		concept.setActiveBox(box);
		concept.setLocation(location);
		return concept;
	}

	@Test
	void incomeAndExpenseConceptsPerBranchAndBox() {
		Location location = Db.location(), other = Db.location();
		String user = Db.user(location).getId();
		ExpenseIncomeCatalogController catalog = new ExpenseIncomeCatalogController();
		// Before any concept is saved for this location, the check is false.
		assertFalse(catalog.existExpenseIncomeCatalogEqToDate(new Date(), location.getId()));
		ExpenseIncomeCatalog fuel = concept(ExpenseIncomeType.EXPENSE, BoxType.SMALL, location);
		ExpenseIncomeCatalog rent = concept(ExpenseIncomeType.EXPENSE, BoxType.GENERAL, location);
		ExpenseIncomeCatalog sale = concept(ExpenseIncomeType.EARNING, BoxType.BOTH, location);
		ExpenseIncomeCatalog fee = concept(ExpenseIncomeType.EARNING, BoxType.GENERAL, other);
		for (ExpenseIncomeCatalog concept : List.of(fuel, rent, sale, fee)) {
			catalog.saveExpense(concept, user);
		}
		String[] ids = { fuel.getId(), rent.getId(), sale.getId(), fee.getId() };
		Function<ExpenseIncomeCatalog, String> name = ExpenseIncomeCatalog::getName;
		// For this location fuel, rent and sale are listed, and fee from other is not.
		assertEquals(List.of(fuel.getName(), rent.getName(), sale.getName()), mine(catalog.findSExpenseIncomeCatalog(location), ExpenseIncomeCatalog::getId, name, ids));
		// The box finders take no location, so fee still appears. The small-box list holds fuel
		// (SMALL) and sale (BOTH), the general earning list holds sale (BOTH) and fee (GENERAL),
		// and the general expense list holds only rent. BOTH therefore counts for either box, and
		// the two general lists split by type.
		assertEquals(List.of(fuel.getName(), sale.getName()), mine(catalog.findExpenseIncomeCatalogSmallBox(), ExpenseIncomeCatalog::getId, name, ids));
		assertEquals(List.of(sale.getName(), fee.getName()), mine(catalog.findExpenseIncomeCatalogGeneralBox(), ExpenseIncomeCatalog::getId, name, ids));
		assertEquals(List.of(rent.getName()), mine(catalog.findExpenseCatalogGeneralBox(), ExpenseIncomeCatalog::getId, name, ids));
		assertTrue(catalog.existExpenseIncomeCatalogEqToDate(new Date(), location.getId()));
		// 3 × 86,400,000 ms is three days, and nothing was saved that long ago, so the same check
		// is false for that date.
		assertFalse(catalog.existExpenseIncomeCatalogEqToDate(new Date(System.currentTimeMillis() - 3 * 86400000L), location.getId()));

		fuel.setActiveBox(BoxType.GENERAL);
		catalog.saveExpense(fuel, user);
		// A concept given an id that was never stored is also passed to saveExpense, but it does
		// not appear in the lists below.
		ExpenseIncomeCatalog unknown = concept(ExpenseIncomeType.EXPENSE, BoxType.GENERAL, location);
		unknown.setId(Db.id());
		catalog.saveExpense(unknown, user);
		catalog.delete(rent, user);
		catalog.delete(new ExpenseIncomeCatalog(), user);
		// fuel, now moved to the general box, is the only expense there, because rent is deleted
		// and unknown never shows up.
		assertEquals(List.of(fuel.getName()), mine(catalog.findExpenseCatalogGeneralBox(), ExpenseIncomeCatalog::getId, name,
				fuel.getId(), rent.getId(), unknown.getId()));
		assertEquals(List.of(fuel.getName(), sale.getName()), mine(catalog.findSExpenseIncomeCatalog(location), ExpenseIncomeCatalog::getId, name, ids));
	}

	@Test
	void branchesAreAddedEditedAndDisabled() {
		Location home = Db.location();
		String user = Db.user(home).getId();
		LocationController locations = new LocationController();
		Location branch = new Location(null, Db.name("Sucursal"));
		// addLocation is used both to insert the branch and, when called again after the edits, to
		// update it.
		assertTrue(locations.addLocation(branch, user));
		branch.setName(branch.getName() + "-2");
		branch.setRfc("XAXX010101000");
		branch.setLogo("logo.png");
		branch.setPrinter("EPSON");
		assertTrue(locations.addLocation(branch, user) && locations.updateLogo(branch, user) && locations.updatePrinter(branch, user));
		Location saved = locations.getLocationById(branch.getId());
		// The logo and printer are written through their own update methods, and the stored branch
		// comes back active.
		assertEquals(branch.getName() + " XAXX010101000 logo.png EPSON true",
				saved.getName() + " " + saved.getRfc() + " " + saved.getLogo() + " " + saved.getPrinter() + " " + saved.isActive());
		// mine keeps the datatable order, so home must be listed before branch.
		assertEquals(List.of(home.getId(), branch.getId()), mine(locations.fillLocationDatatable(), Location::getId, Location::getId,
				branch.getId(), home.getId()));
		locations.delete(branch);
		locations.delete(new Location());
		// After delete, the branch is gone from the datatable, and deleting an empty Location must
		// not throw.
		assertEquals(0, mine(locations.fillLocationDatatable(), Location::getId, Location::getId, branch.getId()).size());
	}

	static Product product(String name, String code) {
		Product product = new Product(null, name, code);
		product.setActiveStatus(BasicType.ENEBLED);
		product.setQuantity(3);
		return product;
	}

	@Test
	void productsAreSearchedByNameCodeAndBrand() {
		// The first eight characters of a Db.id() value tag the names and codes of this test's
		// products.
		String user = Db.user(Db.location()).getId(), tag = Db.id().substring(0, 8);
		Brand brand = new Brand(null, Db.name("Bosch"));
		Brand gates = new Brand(null, Db.name("Gates"));
		new ProductBrandController().saveProductBrand(brand, user);
		new ProductBrandController().saveProductBrand(gates, user);
		ProductController products = new ProductController();
		Product pads = product("Balata " + tag, "B-" + tag), filter = product("Filtro " + tag, "F-" + tag);
		// "nada" matches no brand, so filter is saved with a null brand, as checked further down.
		assertTrue(products.saveProduct(pads, user, brand.getId()) && products.saveProduct(filter, user, "nada"));
		assertEquals(brand.getId(), products.findProductById(pads.getId()).getBrand().getId());
		pads.setQuantity(9);
		// Saving pads again with a different brand id updates its quantity to 9 and moves it to
		// the second brand.
		assertTrue(products.saveProduct(pads, user, gates.getId()));
		Product found = products.findProductById(pads.getId());
		assertEquals(9, found.getQuantity());
		assertEquals(gates.getId(), found.getBrand().getId());
		assertNull(products.findProductById(filter.getId()).getBrand());
		Function<List<Product>, List<String>> names = list -> mine(list, Product::getId, Product::getName, pads.getId(), filter.getId());
		// A leading % matches both products, whose names and codes all end in the tag, while with
		// false the pattern F- plus the tag yields only filter.
		assertEquals(List.of(pads.getName(), filter.getName()), names.apply(products.searchProductsLikeField(true, "%" + tag)));
		assertEquals(List.of(filter.getName()), names.apply(products.searchProductsLikeField(false, "F-" + tag)));
		assertEquals(List.of(pads.getName()), names.apply(products.searchProductByBrand(gates.getId())));
		// After filter and an unsaved Product are deleted, both the datatable and the name search
		// leave filter out.
		products.deleteProduct(filter);
		products.deleteProduct(new Product());
		assertEquals(List.of(pads.getName()), names.apply(products.fillProductDatatable()));
		assertEquals(List.of(), names.apply(products.searchProductsLikeField(true, filter.getName())));
	}

	@Test
	void servicesPerBranch() {
		Location location = Db.location(), other = Db.location();
		String user = Db.user(location).getId();
		ServiceController services = new ServiceController();
		// wash and gps are in different locations, so each location-scoped list sees only its own
		// service.
		Service wash = new Service(null, Db.name("Lavado"), 50f), gps = new Service(null, Db.name("GPS"), 80f);
		wash.setLocation(location);
		gps.setLocation(other);
		assertTrue(services.saveService(wash, user));
		services.saveService(gps, user);
		wash.setCharge(60f);
		assertTrue(services.saveService(wash, user));
		// The save reports the failure as false instead of throwing.
		assertFalse(services.saveService(new Service(null, "x".repeat(256), 1f), user), "name longer than its column");
		Function<List<Service>, List<String>> mine = list -> mine(list, Service::getId, x -> x.getName() + ":" + x.getCharge(), wash.getId(), gps.getId());
		// The charge is printed by Float's toString, so 60f shows as 60.0.
		assertEquals(List.of(wash.getName() + ":60.0"), mine.apply(services.fillServiceDatatableByLocation(location.getId())));
		// The datatable with no location holds both services, one from each location.
		assertEquals(2, mine.apply(services.fillServiceDatatable()).size());
		services.deleteService(gps);
		assertEquals(List.of(), mine.apply(services.fillServiceDatatableByLocation(other.getId())));
	}
}

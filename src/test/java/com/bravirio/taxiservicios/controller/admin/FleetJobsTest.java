/*
 * Tests TaxiController's fleet lists, the create, edit and retire steps for vehicles, contracts,
 * and ReleaseResourceController's idle periods for drivers and taxis. The taxi helper builds a
 * taxi through PeopleCustomerJobsTest, then overwrites its driver and apc flag in a transaction.
 * The order helper attaches a ServiceOrder that moves a taxi into a workshop state. The sorted
 * helpers reduce taxis to sorted id lists, so list equality ignores row order. Lists that are not
 * filtered by location can include taxis made by other tests, so those are checked with contains
 * instead of equality.
 */
package com.bravirio.taxiservicios.controller.admin;

import static com.bravirio.taxiservicios.controller.admin.PeopleJobsTest.ids;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.admin.Contract;
import com.bravirio.taxiservicios.model.admin.ContractHasService;
import com.bravirio.taxiservicios.model.admin.ReleaseResource;
import com.bravirio.taxiservicios.model.admin.Service;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Vehicle;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.PlatformType;
import com.bravirio.taxiservicios.model.enums.ServiceOrderType;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.view.dashboard.MaintenanceView;

/** TaxiController and ReleaseResourceController: the fleet and its idle periods. */
class FleetJobsTest {

	/**
	 * Starts from PeopleCustomerJobsTest.taxi with a fresh customer, a 0f value and the given
	 * active flag. It then sets driver (which may be null) and apc and updates the row in Db.tx,
	 * so both changes reach the database before the controller queries run. It returns the same
	 * instance.
	 */
	static Taxi taxi(Person driver, Location location, BasicType apc, boolean active) {
		Taxi taxi = PeopleCustomerJobsTest.taxi(Db.person(PersonType.CUSTOMER, location), location, 0f, active);
		taxi.setDriver(driver);
		taxi.setApc(apc);
		return Db.tx(s -> {
			s.update(taxi);
			return taxi;
		});
	}

	/**
	 * Saves an active service order; type and tallerExterno together decide which workshop list
	 * the taxi falls into.
	 */
	static void order(Taxi taxi, ServiceOrderType type, BasicType tallerExterno) {
		ServiceOrder order = new ServiceOrder(Db.id());
		order.setServiceOrderType(type);
		order.setTallerExterno(tallerExterno);
		order.setTaxi(taxi);
		order.setActive(true);
		Db.save(order);
	}

	/**
	 * The varargs form builds expected lists and the List form wraps controller results. Both
	 * return the ids sorted, so assertEquals does not depend on query order.
	 */
	static List<String> sorted(Taxi... taxis) {
		return List.of(taxis).stream().map(Taxi::getId).sorted().toList();
	}

	static List<String> sorted(List<Taxi> taxis) {
		return ids(taxis, Taxi::getId).stream().sorted().toList();
	}

	@Test
	void fleetListsByVehicleStatus() {
		Location location = Db.location();
		String at = location.getId();
		TaxiController controller = new TaxiController();
		Taxi working = taxi(Db.person(PersonType.DRIVER, location), location, BasicType.DISABLED, true);
		Taxi idle = taxi(null, location, BasicType.DISABLED, true);
		Taxi repaired = taxi(null, location, BasicType.DISABLED, true);
		Taxi workshop = taxi(null, location, BasicType.DISABLED, true);
		Taxi external = taxi(null, location, BasicType.DISABLED, true);
		Taxi apc = taxi(null, location, BasicType.ENEBLED, true);
		Taxi retired = taxi(null, location, BasicType.DISABLED, false);
		order(repaired, ServiceOrderType.FINISHED, BasicType.DISABLED);
		order(workshop, ServiceOrderType.PROGRESS, BasicType.DISABLED);
		order(external, ServiceOrderType.PASE_TALLER, BasicType.ENEBLED);

		assertEquals(sorted(working, idle, repaired, workshop, external), sorted(controller.findAllTaxis(at)));
		assertEquals(sorted(idle, repaired), sorted(controller.findAllTaxisBanca(at)));
		assertEquals(sorted(working), sorted(controller.findAllTaxisActivos(at)));
		assertEquals(sorted(workshop), sorted(controller.findAllTaxisTaller(at)));
		assertEquals(sorted(external), sorted(controller.findAllTaxisTallerExterno(at)));
		assertEquals(sorted(apc), sorted(controller.findAllTaxisApc(at)));
		assertEquals(sorted(retired), sorted(controller.findAllTaxisSinContrato(at)));
		// findAllTaxisAvailables takes no location, so other data may appear; only membership is
		// checked.
		List<String> active = ids(controller.findAllTaxisAvailables(), Taxi::getId);
		assertTrue(active.containsAll(sorted(working, idle, apc)));
		assertFalse(active.contains(retired.getId()));
		assertTrue(ids(controller.fillTaxiDatatable(), Taxi::getId).contains(working.getId()));
		// This taxi sits at a new location, is inactive and has a driver. The datatable leaves it
		// out even though it has a driver.
		Taxi gone = taxi(Db.person(PersonType.DRIVER, location), Db.location(), BasicType.DISABLED, false); // retired, with a driver
		assertFalse(ids(controller.fillTaxiDatatable(), Taxi::getId).contains(gone.getId()));
		assertTrue(ids(controller.fillTaxiDatatable2(), Taxi::getId).contains(working.getId()));
		// The maintenance rows are compared by MaintenanceView id against taxi ids, so the view
		// carries the taxi id.
		List<String> maintenance = ids(controller.findAllTaxisAvailablesMaintenance(), MaintenanceView::getId);
		assertTrue(maintenance.contains(idle.getId()));
		assertFalse(maintenance.contains(retired.getId()));
	}

	@Test
	void vehicleCreateEditRetireAndPickers() {
		Location location = Db.location();
		Location other = Db.location();
		User user = Db.user(location);
		TaxiController controller = new TaxiController();
		Person driver = PeopleJobsTest.person(PersonType.DRIVER, location);
		Person benched = PeopleJobsTest.person(PersonType.DRIVER, location);
		// There are three drivers: active, inactive (benched), and inactive and blacklisted. The
		// assertions below show the plain driver combo takes only active drivers. The
		// active-and-banca list takes driver and benched but not the blacklisted one.
		Person black = PeopleJobsTest.person(PersonType.DRIVER, location);
		benched.setActive(false);
		black.setActive(false);
		black.setBlackList(GenericEnumType.ENABLED);
		Person customer = Db.person(PersonType.CUSTOMER, location);
		// Saved after the flags are set, so the stored rows carry them.
		for (Person p : List.of(driver, benched, black)) {
			Db.save(p);
		}
		Vehicle vehicle = Db.save(new Vehicle(Db.id(), Db.name("Versa")));
		Color color = Db.save(new Color(Db.id(), Db.name("blanco")));
		assertTrue(ids(controller.fillVehicleComboBox(), Vehicle::getId).contains(vehicle.getId()));
		assertTrue(ids(controller.fillColorsComboBox(), Color::getId).contains(color.getId()));
		assertTrue(ids(controller.fillCustomersComboBox(), Person::getId).contains(customer.getId()));
		assertFalse(ids(controller.fillCustomersComboBox(), Person::getId).contains(driver.getId()));
		List<String> drivers = ids(controller.fillDriversComboBox(), Person::getId);
		assertTrue(drivers.contains(driver.getId()));
		assertFalse(drivers.contains(benched.getId()));
		assertTrue(ids(controller.findAllActiveDriversWithoutTaxi(), Person::getId).contains(driver.getId()));
		assertEquals(List.of(driver.getId(), benched.getId()).stream().sorted().toList(),
				ids(controller.findAllActiveAndBancaDriversWithoutTaxi(location.getId()), Person::getId).stream()
						.sorted().toList());

		Taxi taxi = new Taxi(Db.id(), Db.name("T"));
		taxi.setActive(true);
		taxi.setLocation(location);
		taxi.setPlaca("ABC-1");
		// The true flag inserts. Repeating the insert with the same taxi, now with an empty driver
		// id, returns false rather than throwing. After the first insert the driver no longer
		// counts as without a taxi.
		assertTrue(controller.addTaxi(taxi, user.getId(), true, vehicle.getId(), driver.getId(), customer.getId(),
				color.getId()));
		assertFalse(controller.addTaxi(taxi, user.getId(), true, vehicle.getId(), "", customer.getId(), color.getId()));
		assertFalse(ids(controller.findAllActiveDriversWithoutTaxi(), Person::getId).contains(driver.getId()));
		Taxi read = controller.getTaxiById(taxi.getId());
		assertEquals(List.of(driver.getId(), customer.getId(), vehicle.getId(), color.getId(), "ABC-1"),
				List.of(read.getDriver().getId(), read.getCustomer().getId(), read.getVehicle().getId(),
						read.getColor().getId(), read.getPlaca()));
		taxi.setPlaca("ABC-2");
		// With false, addTaxi edits the existing row; the new plate reads back through
		// getTaxiByIdInvoice.
		assertTrue(controller.addTaxi(taxi, user.getId(), false, vehicle.getId(), driver.getId(), customer.getId(),
				color.getId()));
		assertEquals("ABC-2", controller.getTaxiByIdInvoice(taxi.getId()).getPlaca());
		taxi.setPlaca("ABC-3");
		taxi.setKm(1200f);
		assertTrue(controller.updateTaxiById(taxi, vehicle.getId(), "", customer.getId(), color.getId()));
		assertFalse(controller.updateTaxiById(new Taxi(Db.id()), vehicle.getId(), "", customer.getId(),
				color.getId()));
		Taxi report = controller.getTaxiByIdReport(taxi.getId());
		assertEquals(List.of("ABC-3", 1200f), List.of(report.getPlaca(), report.getKm()));
		assertNull(controller.getTaxiDetailsByTaxiId(taxi.getId()).getDriver());

		// The booleans after the platform read back as enabled or disabled weekdays: the first is
		// Monday (true, ENEBLED) and the second is Tuesday (false, DISABLED).
		assertTrue(controller.updateWeekWorkTaxiById(taxi.getId(), user.getId(), PlatformType.DIDI, true, false,
				true, false, true, false, false));
		assertTrue(controller.updateLocationByTaxi(taxi.getId(), other.getId()));
		Taxi details = controller.getTaxiDetailsByTaxiId(taxi.getId());
		assertEquals(List.of(PlatformType.DIDI, BasicType.ENEBLED, BasicType.DISABLED, other.getId()),
				List.of(details.getPlatform(), details.getMonday(), details.getTuesday(),
						details.getLocation().getId()));
		// Retiring with a comment stores it in commentsDeleted. The taxi can then be reactivated
		// and retired again, and it stays readable with isActive false.
		assertTrue(controller.deleteTaxiById(taxi.getId(), user.getId(), "vendido"));
		assertEquals("vendido", controller.getTaxiDetailsByTaxiId(taxi.getId()).getCommentsDeleted());
		assertTrue(controller.activeTaxiById(taxi.getId(), user.getId()));
		assertTrue(controller.deleteTaxiById(taxi.getId(), user.getId()));
		assertFalse(controller.getTaxiDetailsByTaxiId(taxi.getId()).isActive());
		// Each operation returns false for an id that was never saved.
		for (String unknown : new String[] { Db.id() }) {
			assertFalse(controller.deleteTaxiById(unknown, user.getId()));
			assertFalse(controller.activeTaxiById(unknown, user.getId()));
			assertFalse(controller.updateLocationByTaxi(unknown, other.getId()));
			assertFalse(controller.updateWeekWorkTaxiById(unknown, user.getId(), PlatformType.UBER, true, true, true,
					true, true, true, true));
		}
	}

	@Test
	void contractsAndTheirServices() {
		Location location = Db.location();
		TaxiController controller = new TaxiController();
		Taxi taxi = taxi(null, location, BasicType.DISABLED, true);
		List<Service> services = List.of(1, 2, 3).stream()
				.map(n -> Db.save(new Service(Db.id(), Db.name("srv"), n * 10f))).toList();
		Contract current = new Contract();
		current.setId(Db.id());
		current.setTaxi(taxi);
		current.setActive(true);
		Contract old = new Contract();
		old.setId(Db.id());
		old.setTaxi(taxi);
		assertTrue(controller.saveContract(current, services.subList(0, 2)));
		assertTrue(controller.saveContract(old, services.subList(2, 3)));
		// Saving old a second time with an empty service list returns false.
		assertFalse(controller.saveContract(old, List.of()));
		// Only the active contract's services are listed, so the service on old is absent.
		assertEquals(ids(services.subList(0, 2), Service::getId).stream().sorted().toList(),
				ids(controller.findAllActiveService(taxi.getId()), Service::getId).stream().sorted().toList());
		// One line per contract-service pair, 2 plus 1. Deleting old removes its line and the
		// contract row itself.
		List<ContractHasService> lines = controller.getAllContractsForTaxi(Set.of(current, old));
		assertEquals(3, lines.size());
		assertTrue(controller.deleteContractAndContractDetailsById(old));
		assertEquals(2, controller.getAllContractsForTaxi(Set.of(current, old)).size());
		assertNull(Db.tx(s -> s.get(Contract.class, old.getId())));
	}

	@Test
	void idlePeriodsOfDriversAndVehicles() {
		Location location = Db.location();
		User user = Db.user(location);
		ReleaseResourceController controller = new ReleaseResourceController();
		Person driver = Db.person(PersonType.DRIVER, location);
		Person other = Db.person(PersonType.DRIVER, location);
		Taxi taxi = taxi(null, location, BasicType.DISABLED, true);
		Date now = new Date();
		assertTrue(controller.saveReleaseResource(
				new ReleaseResource(Db.id(), driver, now, GenericEnumType.ENABLED, user, now)));
		assertTrue(controller.saveReleaseResource(
				new ReleaseResource(Db.id(), taxi, now, GenericEnumType.ENABLED, user, now)));
		assertTrue(controller.existDriverEnebledInReleaseResource(driver.getId()));
		assertFalse(controller.existDriverEnebledInReleaseResource(other.getId()));
		assertTrue(controller.findReleaseResourcesByIdAndActiveStatus(driver.getId(), GenericEnumType.ENABLED, true));
		assertTrue(controller.findReleaseResourcesByIdAndActiveStatus(taxi.getId(), GenericEnumType.ENABLED, false));
		Db.save(new ReleaseResource(Db.id(), driver, now, GenericEnumType.ENABLED, user, now));
		assertTrue(controller.findReleaseResourcesByIdAndActiveStatus(driver.getId(), GenericEnumType.ENABLED, true), "two open periods");
		assertFalse(controller.findReleaseResourcesByIdAndActiveStatus(taxi.getId(), GenericEnumType.DISABLED, false));

		// A period saved as DISABLED already.
		ReleaseResource closed = Db.save(new ReleaseResource(Db.id(), taxi, now, GenericEnumType.DISABLED, user, now));
		// With a null driver only the taxi's open period closes. The row that was already closed
		// keeps its null end date, and the driver stays open.
		assertTrue(controller.updateReleaseResourceDetails(null, taxi, now, GenericEnumType.DISABLED, user, now));
		assertNull(Db.tx(s -> s.get(ReleaseResource.class, closed.getId()).getEndDate())); // a closed period is left alone
		assertFalse(controller.findReleaseResourcesByIdAndActiveStatus(taxi.getId(), GenericEnumType.ENABLED, false));
		assertTrue(controller.existDriverEnebledInReleaseResource(driver.getId()));
		// Passing the driver closes its open periods. Both of its ENABLED rows stop counting, so
		// the existence check turns false.
		assertTrue(controller.updateReleaseResourceDetails(driver, taxi, now, GenericEnumType.DISABLED, user, now));
		assertFalse(controller.existDriverEnebledInReleaseResource(driver.getId()));
		assertTrue(controller.findReleaseResourcesByIdAndActiveStatus(driver.getId(), GenericEnumType.DISABLED, true));
		// Only checks that the call completes without an exception; nothing is asserted about its
		// effect.
		controller.releaseFromAddTaxi();
	}
}

/*
 * Exercises the person controllers end to end. People are added or changed through
 * ProviderController, DriverController, EmployeeController and DatosUserController, then read back
 * through getPersonById or the finder lists and compared field by field. Each test works on its
 * own location, and list checks look for the ids the test created rather than for exact list
 * contents, except where a list is scoped to that location. Boolean results are checked in pairs:
 * true for an id the test saved, and false for an id no person here was saved under.
 */
package com.bravirio.taxiservicios.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.top.DatosUserController;
import com.bravirio.taxiservicios.model.admin.Document;
import com.bravirio.taxiservicios.model.admin.FinancingDriver;
import com.bravirio.taxiservicios.model.admin.Reference;
import com.bravirio.taxiservicios.model.admin.Service;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Holiday;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Address;
import com.bravirio.taxiservicios.model.core.ContactNumber;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.dashboard.ToCollect;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.DocumentType;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PaymentType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.PhoneType;
import com.bravirio.taxiservicios.model.view.DriverInactiveAndBlackListView;
import com.bravirio.taxiservicios.model.view.PersonListCustomerFinancingView;
import com.bravirio.taxiservicios.model.view.PersonListFinancingView;
import com.bravirio.taxiservicios.model.view.PersonListView;

/** People: GenericPersonController through its subclasses. */
class PeopleJobsTest {

	/** A new person as the person form fills it (not root, active), not yet saved. */
	static Person person(PersonType type, Location location) {
		// Only the id, names, type, flags, location and creation date are filled, so the mail,
		// payment and all other fields stay unset unless a test sets them.
		Person person = new Person(Db.id());
		person.setFirstName(Db.name("ana"));
		person.setLastName("lopez");
		person.setPersonType(type);
		person.setActive(true);
		person.setRoot(false);
		person.setLocation(location);
		person.setCreatedOn(new Date());
		return person;
	}

	/**
	 * Maps each element to the string the function picks and keeps list order, so assertions can
	 * use contains, containsAll or list equality on plain strings.
	 */
	static <T> List<String> ids(List<T> list, Function<T, String> id) {
		return list.stream().map(id).collect(Collectors.toList());
	}

	static List<String> ids(List<Person> persons) {
		return ids(persons, Person::getId);
	}

	/**
	 * Takes one set of people through add, update, app-user creation and deletion with
	 * ProviderController. The two drivers share one mail, so getAllPersonsByMail can be seen to
	 * drop from 2 to 1 once b is deleted, and the customer shows that type filters leave other
	 * types out.
	 */
	@Test
	void createListUpdateAndDeactivatePersons() {
		Location location = Db.location();
		User user = Db.user(location);
		ProviderController controller = new ProviderController();
		String mail = Db.name("mail") + "@x.mx";
		Person a = person(PersonType.DRIVER, location);
		Person b = person(PersonType.DRIVER, location);
		Person customer = person(PersonType.CUSTOMER, location);
		a.setMail(mail);
		b.setMail(mail);
		for (Person p : List.of(a, b, customer)) {
			// With true each person is inserted, while the later call with false on a updates the
			// same row.
			assertTrue(controller.addPerson(p, user.getUserName(), true));
		}
		// A newly added person starts with usuarioApp DISABLED, and only CreateUserPersonById
		// further down turns it ENABLED.
		assertEquals(GenericEnumType.DISABLED, controller.getPersonById(a.getId()).getUsuarioApp());
		// Adding a driver also leaves it enabled in the release-resource records that
		// ReleaseResourceController checks.
		assertTrue(new ReleaseResourceController().existDriverEnebledInReleaseResource(a.getId()));
		List<String> drivers = ids(controller.getAllPersonByType(PersonType.DRIVER, null));
		assertTrue(drivers.containsAll(List.of(a.getId(), b.getId())));
		assertFalse(drivers.contains(customer.getId()));
		assertEquals(2, controller.getAllPersonsByMail(mail).size());

		a.setMiddleName("ruiz");
		assertTrue(controller.addPerson(a, user.getUserName(), false));
		assertEquals("ruiz", controller.getPersonById(a.getId()).getMiddleName());
		// Passing 150f and then null as the payment leaves 150f stored, so a null payment argument
		// keeps the previous value instead of clearing it.
		assertTrue(controller.updatePersonById("eva", null, "diaz", null, null, a.getId(), user.getId(), 150f,
				location.getId()));
		assertTrue(controller.updatePersonById("eva", null, "diaz", null, null, a.getId(), user.getId(), null,
				location.getId()));
		assertEquals(150f, controller.getPersonById(a.getId()).getPayment());
		// In the customer variant the ninth argument is the debt, so the 70f passed here is read
		// back through getAdeudo.
		assertTrue(controller.updatePersonCustomerById("eva", null, "diaz", null, null, a.getId(), user.getId(), null,
				70f, location.getId()));
		assertEquals(70f, controller.getPersonById(a.getId()).getAdeudo());
		assertTrue(controller.CreateUserPersonById(a.getId(), "pw", user));
		assertEquals(GenericEnumType.ENABLED, controller.getPersonById(a.getId()).getUsuarioApp());

		// Deleting returns true for b and false for an id no person has, and an update on such an
		// id fails the same way.
		assertTrue(controller.deletePersonById(b.getId(), user.getUserName()));
		assertFalse(controller.deletePersonById(Db.id(), user.getUserName()));
		assertFalse(controller.updatePersonById("x", null, "y", null, null, Db.id(), user.getId(), null,
				location.getId()));
		// After deletion b is missing from getAllPersonsByPersonTye but still returned by
		// getAllPersonsByPersonTye2, which keeps filtering by type because the customer stays out.
		assertFalse(ids(controller.getAllPersonsByPersonTye(PersonType.DRIVER)).contains(b.getId()));
		assertTrue(ids(controller.getAllPersonsByPersonTye2(PersonType.DRIVER)).contains(b.getId()));
		assertFalse(ids(controller.getAllPersonsByPersonTye2(PersonType.DRIVER)).contains(customer.getId()));
		// The count falls from 2 to 1 because the deleted b no longer matches the shared mail.
		assertEquals(1, controller.getAllPersonsByMail(mail).size());
	}

	/**
	 * Takes one driver through deletion, the blacklist and reactivation with DriverController,
	 * checking at each step which of the pool, blacklist and active lists holds it.
	 */
	@Test
	void driverStatusTransitions() {
		Location location = Db.location();
		User user = Db.user(location);
		DriverController controller = new DriverController();
		Person driver = person(PersonType.DRIVER, location);
		assertTrue(controller.addPerson(driver, user.getUserName(), true));
		String id = driver.getId();
		assertTrue(controller.deletePersonById(id, user.getUserName()));
		// A deleted driver lands in the pool list and not in the blacklist.
		assertTrue(ids(controller.getAllPersonsPoolByPersonTye(PersonType.DRIVER)).contains(id));
		assertFalse(ids(controller.getAllPersonsBlackListByPersonTye(PersonType.DRIVER)).contains(id));

		// Blacklisting moves the driver from the pool to the blacklist and stores the given reason
		// as blackListDescription.
		assertTrue(controller.addToBlackListDriver(id, "choque"));
		assertFalse(ids(controller.getAllPersonsPoolByPersonTye(PersonType.DRIVER)).contains(id));
		assertTrue(ids(controller.getAllPersonsBlackListByPersonTye(PersonType.DRIVER)).contains(id));
		assertEquals("choque", controller.getPersonById(id).getBlackListDescription());

		assertTrue(controller.returnToPoolBlackListDriver(id));
		assertTrue(ids(controller.getAllPersonsPoolByPersonTye(PersonType.DRIVER)).contains(id));
		// Writes DISABLED straight into the black_list column, outside the controller, to show
		// that this value counts as not blacklisted: the driver stays in the pool and out of the
		// blacklist.
		Db.sql("UPDATE PERSON SET black_list = 'DISABLED' WHERE id = '" + id + "'");
		assertTrue(ids(controller.getAllPersonsPoolByPersonTye(PersonType.DRIVER)).contains(id));
		assertFalse(ids(controller.getAllPersonsBlackListByPersonTye(PersonType.DRIVER)).contains(id), "flag DISABLED is not the blacklist");
		// Reactivation puts the driver back into the list returned by getAllPersonsByPersonTye.
		assertTrue(controller.activeDriverById(id));
		assertTrue(ids(controller.getAllPersonsByPersonTye(PersonType.DRIVER)).contains(id));
		// A one-element array holding an id no person was saved under, and each of the three state
		// changes must return false for it.
		for (String unknown : new String[] { Db.id() }) {
			assertFalse(controller.activeDriverById(unknown));
			assertFalse(controller.addToBlackListDriver(unknown, "x"));
			assertFalse(controller.returnToPoolBlackListDriver(unknown));
		}
	}

	/**
	 * Uses DatosUserController to save an employee's phones, RFC, address and scanned documents,
	 * first with the boolean flags true and then updated with them false, and reads each value
	 * back after every step.
	 */
	@Test
	void contactsAddressesAndDocuments() {
		Location location = Db.location();
		User user = Db.user(location);
		DatosUserController controller = new DatosUserController();
		Person person = Db.person(PersonType.EMPLOYEE, location);

		ContactNumber home = new ContactNumber(Db.id(), "5551", PhoneType.HOME);
		ContactNumber mobile = new ContactNumber(Db.id(), "5552", PhoneType.MOBILE);
		// The two numbers have different phone types, so a lookup by PhoneType can tell them
		// apart.
		assertTrue(controller.saveOrUpdatePersonContactDetailsById(person.getId(), "CURP1", "RFC1", "a@x.mx",
				List.of(home, mobile), user.getUserName(), true, true));
		assertEquals("RFC1", controller.getPersonById(person.getId()).getRfc());
		assertEquals("5552", controller.getContacNumberByIdPersonPhoneType(person, PhoneType.MOBILE).getPhone());
		home.setPhone("5553");
		mobile.setPhone("5554");
		// The customer variant, called with both flags false on the same ContactNumber objects,
		// overwrites the RFC and both phones, and the reads that follow use both the person and
		// the customer lookups.
		assertTrue(controller.saveOrUpdateCustomerContactDetailsById(person.getId(), "CURP1", "RFC2", "a@x.mx",
				List.of(home, mobile), user.getUserName(), false, false));
		assertEquals("RFC2", controller.getPersonById(person.getId()).getRfc());
		assertEquals("5553", controller.getContacNumberCustomerByIdPersonPhoneType(person, PhoneType.HOME).getPhone());
		assertEquals("5554", controller.getContacNumberByIdPersonPhoneType(person, PhoneType.MOBILE).getPhone());

		Person other = Db.person(PersonType.EMPLOYEE, location);
		other.setRfc("RFC9");
		ContactNumber phone = new ContactNumber(Db.id(), "5559", PhoneType.HOME);
		phone.setPerson(other);
		// Here the Person object itself carries the new RFC and the phone already points at its
		// owner, unlike the id-based call above.
		assertTrue(controller.addPersonContactDetails(other, user.getUserName(), List.of(phone), true));
		assertEquals("RFC9", controller.getPersonById(other.getId()).getRfc());
		assertEquals("5559", controller.getContacNumberByIdPersonPhoneType(other, PhoneType.HOME).getPhone());
		phone.setPhone("5560");
		assertTrue(controller.addPersonContactDetails(other, user.getUserName(), List.of(phone), false));
		assertEquals("5560", controller.getContacNumberByIdPersonPhoneType(other, PhoneType.HOME).getPhone());

		Address address = new Address(Db.id(), "Juarez 1", "int 2", "Centro", "Oax", "68000");
		assertTrue(controller.saveOrUpdateAddress(address, true, person.getId(), user.getUserName()));
		assertEquals("Juarez 1", controller.getAddressCustomerByIdPerson(person).getStreet());
		address.setStreet("Juarez 3");
		assertTrue(controller.saveOrUpdateAddress(address, false, person.getId(), user.getUserName()));
		address.setZipCode("68001");
		// updateAddress writes the changed zip code, and for an address that was never saved it
		// returns false.
		assertTrue(controller.updateAddress(address, user, new Date()));
		assertFalse(controller.updateAddress(new Address(Db.id(), "x", "x", "x", "x", "x"), user, new Date()));
		// The street change made through saveOrUpdateAddress and the zip change made through
		// updateAddress must both be present in the stored address.
		Address read = controller.getAddressByIdPerson(person);
		assertEquals("Juarez 3", read.getStreet());
		assertEquals("68001", read.getZipCode());

		Document ine = new Document(Db.id(), "/d/ine.png", DocumentType.INE, "ine.png", new byte[] { 1, 2 });
		Document curp = new Document(Db.id(), "/d/curp.png", DocumentType.CURP, "curp.png", new byte[] { 3 });
		ine.setPerson(person.getId());
		curp.setPerson(person.getId());
		assertTrue(controller.saveOrUpdatePhotos(List.of(ine, curp), true));
		ine.setFileName("ine2.png");
		ine.setLastUpdatedBy(user);
		// Updating only ine with a new file name keeps the document count at two, so an update
		// list need not hold every document of the person.
		assertTrue(controller.saveOrUpdatePhotos(List.of(ine), false));
		List<Document> documents = controller.getAllDocumentsByPersonId(person.getId());
		assertEquals(2, documents.size());
		assertTrue(ids(documents, Document::getFileName).contains("ine2.png"));
		for (Document scan : List.of(ine, curp)) {
			// 9 << 20 is 9 × 1,048,576 = 9,437,184, so each scan holds 9,437,184 bytes and the
			// update below sends about 18 MB in one call.
			scan.setContent("x".repeat(9 << 20).getBytes());
		}
		assertTrue(controller.saveOrUpdatePhotos(List.of(ine, curp), false), "two 9 MB scans in one update");
		// The second person never got an address, so the lookup gives null.
		assertNull(controller.getAddressByIdPerson(other));
	}

	/**
	 * Builds an active taxi for the given driver, customer, location and debt and returns the
	 * value of Db.save, and driver may be null for a taxi with no driver.
	 */
	static Taxi taxi(Person driver, Person customer, Location location, float adeudo) {
		Taxi taxi = new Taxi(Db.id(), Db.name("T"), driver);
		taxi.setCustomer(customer);
		taxi.setLocation(location);
		taxi.setAdeudo(adeudo);
		taxi.setActive(true);
		return Db.save(taxi);
	}

	/**
	 * Checks the date and service helpers of DriverController: holiday lookup by range, collection
	 * days per driver, and the active filter on services.
	 */
	@Test
	void collectionCalendarHelpers() {
		Location location = Db.location();
		DriverController controller = new DriverController();
		Person driver = Db.person(PersonType.DRIVER, location);
		// 2200 + (int) (random × 700) puts the start day in a year from 2200 to 2899.
		LocalDate day = LocalDate.of(2200 + (int) (Math.random() * 700), 3, 1);
		// Holidays sit at offsets 0, 10 and 11 from day, and the search from day to day + 10
		// returns the first two but not the third, so both ends of the range are inclusive.
		List<Holiday> holidays = List.of(0, 10, 11).stream()
				.map(n -> Db.save(new Holiday(Db.id(), java.sql.Date.valueOf(day.plusDays(n)), "h")))
				.collect(Collectors.toList());
		List<String> found = ids(controller.findHolidaysByRangeOfDates(java.sql.Date.valueOf(day),
				java.sql.Date.valueOf(day.plusDays(10))), Holiday::getId);
		assertTrue(found.containsAll(List.of(holidays.get(0).getId(), holidays.get(1).getId())));
		assertFalse(found.contains(holidays.get(2).getId()));

		List<ToCollect> days = List.of(1, 2).stream().map(n -> {
			ToCollect collect = new ToCollect(Db.id(), java.sql.Date.valueOf(day.plusDays(n)));
			collect.setDriver(driver);
			return collect;
		}).collect(Collectors.toList());
		// Two collection days for one driver are saved together, and the count read through
		// AdminSalesController goes from 2 to 0 after deleting by driver id.
		assertTrue(controller.saveToCollect(days));
		AdminSalesController sales = new AdminSalesController();
		assertEquals(2, sales.getAllToCollectsByDriver(driver).size());
		assertTrue(controller.deteleToCollectByDriverId(driver.getId()));
		assertEquals(0, sales.getAllToCollectsByDriver(driver).size());

		Service on = new Service(Db.id(), Db.name("lavado"), 50f);
		Service off = new Service(Db.id(), Db.name("gps"), 80f);
		// Only on is marked active and off is never given an active value, yet
		// getAllServices(false) must still include off.
		on.setActive(true);
		Db.save(on);
		Db.save(off);
		List<String> active = ids(controller.getAllServices(true), Service::getId);
		assertTrue(active.contains(on.getId()));
		assertFalse(active.contains(off.getId()));
		assertTrue(ids(controller.getAllServices(false), Service::getId).contains(off.getId()));
	}

	/**
	 * Edits one driver's record in three parts (personal data, card details and endorsement),
	 * reads every field back in one list, then saves and edits references.
	 */
	@Test
	void driverRecordEditing() {
		Location location = Db.location();
		Location other = Db.location();
		User user = Db.user(location);
		DriverController controller = new DriverController();
		Person driver = Db.person(PersonType.DRIVER, location);
		String id = driver.getId();
		Date birth = java.sql.Date.valueOf("1990-05-01");
		// In this DriverController overload 300f goes to adeudo and the fourth name argument goes
		// to middleName, as the read-back below shows, and the driver also moves to the other
		// location.
		assertTrue(controller.updatePersonById("luis", "m", "perez", "gil", birth, birth, id, user.getUserName(), 300f,
				other.getId(), BasicType.ENEBLED));
		assertFalse(controller.updatePersonById("luis", "m", "perez", "gil", birth, birth, Db.id(),
				user.getUserName(), 300f, other.getId(), BasicType.ENEBLED));
		assertTrue(controller.updateDriverCardDetails("IFE1", "LIC1", birth, id, user.getId()));
		assertFalse(controller.updateDriverCardDetails("IFE1", "LIC1", birth, Db.id(), user.getId()));
		assertTrue(controller.updateDriverAvalDetails("rosa", "madre", "5557", id, user.getId()));
		assertFalse(controller.updateDriverAvalDetails("rosa", "madre", "5557", Db.id(), user.getId()));
		Person read = controller.getPersonById(id);
		// A single list comparison checks all nine fields, and 300f must stay a Float literal
		// because List.equals compares elements with equals and a Float never equals a Double.
		assertEquals(List.of("luis", "perez", "gil", 300f, other.getId(), BasicType.ENEBLED, "LIC1", "rosa", "madre"),
				List.of(read.getFirstName(), read.getLastName(), read.getMiddleName(), read.getAdeudo(), read.getLocation().getId(),
						read.getJuridico(), read.getLicense(), read.getNameEndorsement(),
						read.getParentescoEndorsement()));

		Reference first = new Reference();
		first.setId(Db.id());
		first.setCompleteName("juan");
		first.setPerson(driver);
		Reference second = new Reference();
		second.setId(Db.id());
		second.setCompleteName("pedro");
		second.setPerson(driver);
		// true inserts both references, while the call with false updates only the first and
		// leaves the second untouched.
		assertTrue(controller.saveOrUpdateReference(List.of(first, second), true));
		first.setCompleteName("juana");
		first.setLastUpdatedBy(user);
		assertTrue(controller.saveOrUpdateReference(List.of(first), false));
		// Reads the Reference rows of this driver ordered by name, so the expected list is
		// alphabetical rather than in insertion order.
		assertEquals(List.of("juana", "pedro"), Db.tx(s -> s.createQuery(
				"SELECT r.completeName FROM Reference r WHERE r.person.id = :id ORDER BY r.completeName", String.class)
				.setParameter("id", id).getResultList()));
	}

	/**
	 * Edits an employee's pay data through EmployeeController (its own updatePersonById,
	 * addPayment, payment details, debt and saving) and checks the employee list of the location.
	 */
	@Test
	void employeeRecordPayAndBalances() {
		Location location = Db.location();
		User user = Db.user(location);
		EmployeeController controller = new EmployeeController();
		Person employee = Db.person(PersonType.EMPLOYEE, location);
		Person driver = Db.person(PersonType.DRIVER, location);
		Person gone = Db.person(PersonType.EMPLOYEE, location);
		// The deleted employee must not appear in the location's employee list at the end.
		assertTrue(controller.deletePersonById(gone.getId(), user.getUserName()));
		String id = employee.getId();
		// The last three numbers are read back as salary 5000.0, imss 400.0 and savingWeek 100.0.
		assertTrue(controller.updatePersonById("eva", null, "cruz", null, null, null, id, user.getUserName(),
				location.getId(), 5000, 400, 100));
		assertFalse(controller.updatePersonById("eva", null, "cruz", null, null, null, Db.id(), user.getUserName(),
				location.getId(), 5000, 400, 100));
		employee.setPayment(900f);
		employee.setPaymentType(PaymentType.WEEKLY);
		assertTrue(controller.addPayment(employee, user.getUserName()));
		assertEquals(PaymentType.WEEKLY, controller.getPersonById(id).getPaymentType());
		assertEquals(900f, controller.getPersonById(id).getPayment());
		// Overwrites the weekly 900f set by addPayment with 1800f paid biweekly.
		assertTrue(controller.updateEmployeePaymentDetailsById(1800f, PaymentType.BIWEEKLY, id, user.getUserName()));
		assertFalse(controller.updateEmployeePaymentDetailsById(1f, PaymentType.BIWEEKLY, Db.id(), user.getUserName()));
		assertTrue(controller.editAdeudo(id, 250f, user));
		assertTrue(controller.editSaving(id, 600, user));
		assertFalse(controller.editAdeudo(Db.id(), 1f, user));
		assertFalse(controller.editSaving(Db.id(), 1, user));
		Person read = controller.getPersonById(id);
		// The expected literals match each getter's boxed type, Double for the values written as
		// 5000.0 and Float for those written with f, because List.equals compares elements with
		// equals and a Float never equals a Double.
		assertEquals(List.of(5000.0, 400.0, 100.0, 1800f, PaymentType.BIWEEKLY, 250f, 600.0),
				List.of(read.getSalary(), read.getImss(), read.getSavingWeek(), read.getPayment(),
						read.getPaymentType(), read.getAdeudo(), read.getSaving()));

		List<PersonListView> list = controller.findListOfPersonsByType(PersonType.EMPLOYEE, location.getId());
		// Both id lists are sorted before comparing, so the order the view returns does not
		// matter, and the location must hold exactly this employee and the user's own person.
		assertEquals(List.of(id, user.getPerson().getId()).stream().sorted().collect(Collectors.toList()),
				ids(list, PersonListView::getId).stream().sorted().collect(Collectors.toList()));
		// Names entered in lower case come back with each word capitalised in getFullName.
		assertTrue(ids(list, PersonListView::getFullName).contains("Eva Cruz"));
	}

	/**
	 * Sets up two drivers and one customer who owns three taxis, two in this location and one in
	 * the other. It then checks the financing lists, removing the driver from a taxi, the inactive
	 * and blacklist views, and one financing payment.
	 */
	@Test
	void driverDeactivationBlackListAndFinancingLists() {
		Location location = Db.location();
		Location other = Db.location();
		User user = Db.user(location);
		DriverController controller = new DriverController();
		Person driver = Db.person(PersonType.DRIVER, location);
		Person legal = person(PersonType.DRIVER, location);
		legal.setJuridico(BasicType.ENEBLED);
		Db.save(legal);
		Person customer = person(PersonType.CUSTOMER, location);
		customer.setAdmissionDate(java.sql.Date.valueOf("2020-02-03"));
		Db.save(customer);
		Taxi taxi = taxi(driver, customer, location, 100f);
		taxi(null, customer, location, 50f);
		taxi(null, customer, other, 7f);

		// Only driver is listed for financing and legal is absent, while the plain type list below
		// counts both.
		assertEquals(List.of(driver.getId()), ids(controller.findListOfPersonsByTypeFinancing(PersonType.DRIVER,
				location), PersonListFinancingView::getId));
		assertEquals(2, controller.findListOfPersonsByType(PersonType.DRIVER, location).size());
		List<PersonListCustomerFinancingView> views = controller.findListOfCustomerByType(PersonType.CUSTOMER,
				location.getId());
		List<PersonListCustomerFinancingView> report = controller.callReportCustomerFinancingQueryMySQL(location.getId());
		// The finder and the report call must agree on a single row. Its debt of 150f is 100f +
		// 50f from the two taxis in this location, while the vehicle list has 3 comma-separated
		// entries, so it also counts the taxi in the other location.
		for (List<PersonListCustomerFinancingView> rows : List.of(views, report)) {
			assertEquals(1, rows.size());
			PersonListCustomerFinancingView row = rows.get(0);
			assertEquals(customer.getId(), row.getId());
			assertEquals(150f, row.getCustomerAdeudo());
			assertEquals(3, row.getCustomerVehicles().split(",").length);
			// Going through java.sql.Date prints only the calendar day, so the time part of the
			// stored value is ignored.
			assertEquals("2020-02-03", new java.sql.Date(row.getDriverAdmissionDate().getTime()).toString());
		}
		// In the other location the same customer's debt is only the 7f of the taxi there.
		assertEquals(7f, controller.findListOfCustomerByType(PersonType.CUSTOMER, other.getId()).get(0)
				.getCustomerAdeudo());

		// The driver is cleared from its taxi, as the null driver below shows. The
		// release-resource lookups then find both the driver (flag true) and the taxi (flag false)
		// as ENABLED, and the driver is listed among inactive drivers with DISABLED.
		assertTrue(controller.updateStatusDriverAndRemoveFromTaxi(driver.getId(), user));
		assertFalse(controller.updateStatusDriverAndRemoveFromTaxi(Db.id(), user));
		assertNull(new TaxiController().getTaxiDetailsByTaxiId(taxi.getId()).getDriver());
		ReleaseResourceController idle = new ReleaseResourceController();
		assertTrue(idle.findReleaseResourcesByIdAndActiveStatus(driver.getId(), GenericEnumType.ENABLED, true));
		assertTrue(idle.findReleaseResourcesByIdAndActiveStatus(taxi.getId(), GenericEnumType.ENABLED, false));
		assertEquals(List.of(driver.getId()), ids(controller.findListOfInactiveDriversByType(GenericEnumType.DISABLED,
				location), DriverInactiveAndBlackListView::getId));
		// Blacklisting removes the driver from the DISABLED view, and the ENABLED view then
		// carries the edited reason and the 500f debt.
		assertTrue(controller.addToBlackListDriver(driver.getId(), "robo"));
		assertTrue(controller.editBlackListDriver(driver.getId(), "robo de unidad", 500f, user));
		assertFalse(controller.editBlackListDriver(Db.id(), "x", 1f, user));
		assertTrue(controller.findListOfInactiveDriversByType(GenericEnumType.DISABLED, location).isEmpty());
		DriverInactiveAndBlackListView black = controller.findListOfInactiveDriversByType(GenericEnumType.ENABLED,
				location).get(0);
		assertEquals(List.of("robo de unidad", 500f), List.of(black.getBlackListDescription(), black.getAdeudo()));

		FinancingDriver financing = new FinancingDriver();
		financing.setId(Db.id());
		financing.setDriver(driver);
		financing.setPayment(200.0);
		financing.setCreatedBy(user);
		assertTrue(controller.saveFinancingDriver(financing));
		// Saving the same FinancingDriver a second time, with its id already stored, returns
		// false.
		assertFalse(controller.saveFinancingDriver(financing));
	}
}

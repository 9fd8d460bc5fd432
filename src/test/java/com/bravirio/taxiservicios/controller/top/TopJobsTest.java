/*
 * Exercises password change and employee profile editing against a real database built through the
 * Db helper. The first test gives three fresh users new passwords, each through a different entry
 * point. It then confirms that sign-in works with the new values and that an unknown user id
 * yields false from every entry point. The second test loads an employee and changes name,
 * location, contact, address and avatar, alternating between ProfileController and ProfileService
 * calls. It checks the stored result through the service and by direct session or SQL reads. Each
 * test creates its own location and users, so runs do not rely on each other's rows.
 */
package com.bravirio.taxiservicios.controller.top;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.system.UserController;
import com.bravirio.taxiservicios.controller.system.UserHasPermissionController;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Address;
import com.bravirio.taxiservicios.model.core.ContactNumber;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.PhoneType;

/** Password change (PrivacyController, PrivacyServiceImpl, UserHasPermissionController.updatePassword) and profile (ProfileController, ProfileServiceImpl). */
class TopJobsTest {

	@Test
	void passwordIsChangedByEachOfTheThreeWays() {
		Location location = Db.location();
		User ana = Db.user(location), bea = Db.user(location), cid = Db.user(location);
		UserController users = new UserController();
		// Each user gets a different password, so a change that lands on the wrong row would show
		// up in the sign-in checks below.
		assertTrue(new PrivacyController().updatePassword(ana.getId(), "new-a"));
		assertTrue(new PrivacyServiceImpl().updatePassword(bea.getId(), "new-b"));
		assertTrue(new UserHasPermissionController().updatePassword(cid.getId(), "new-c"));
		// Sign-in with "secret" must now return null for ana, while her new value must return her
		// user.
		assertNull(users.getByUserNameAndPassword(ana.getUserName(), "secret"));
		assertNotNull(users.getByUserNameAndPassword(ana.getUserName(), "new-a"));
		assertNotNull(users.getByUserNameAndPassword(bea.getUserName(), "new-b"));
		assertNotNull(users.getByUserNameAndPassword(cid.getUserName(), "new-c"));
		// An id with no matching user gives false, not an exception, on all three paths.
		assertFalse(new PrivacyController().updatePassword("no-such-user", "x"));
		assertFalse(new PrivacyServiceImpl().updatePassword("no-such-user", "x"));
		assertFalse(new UserHasPermissionController().updatePassword("no-such-user", "x"));
	}

	@Test
	void profileOfTheSignedInEmployeeIsUpdated() {
		Location location = Db.location(), other = Db.location();
		// tag is the first eight characters of a fresh id, which keeps the written names, RFC and
		// mail apart from other runs.
		String id = Db.user(location).getPerson().getId(), tag = Db.id().substring(0, 8);
		ProfileController profile = new ProfileController();
		ProfileService service = new ProfileServiceImpl();
		Person person = profile.getEmployeeById(id);
		// The loaded employee must carry the location its user was created with, so the later
		// switch to other can be detected.
		assertEquals(location.getId(), person.getLocation().getId());
		person.setFirstName("Juan " + tag);
		person.setSecondName("Jose");
		person.setLastUpdatedOn(new Date());
		assertTrue(profile.updatePersonById(person));
		// The location goes through updatePersonLocationById; the final check expects other's id,
		// so this call must persist it.
		person.setLocation(other);
		assertTrue(service.updatePersonLocationById(person));
		person.setRfc("RFC" + tag);
		person.setMail(tag + "@mail.mx");
		ContactNumber home = new ContactNumber(Db.id(), "999-1", PhoneType.HOME), mobile = new ContactNumber(Db.id(), "999-2", PhoneType.MOBILE);
		home.setPerson(person);
		mobile.setPerson(person);
		assertTrue(profile.updateEmployeeContactDetailsById(person, List.of(home, mobile)));
		// Reads the Person straight from a session to confirm that the contact-details update
		// wrote RFC and mail, not just the in-memory object.
		assertEquals("RFC" + tag + " " + tag + "@mail.mx", Db.tx(s -> s.get(Person.class, id).getRfc() + " " + s.get(Person.class, id).getMail()));
		person.setRfc("RFC2" + tag);
		home.setPhone("999-3");
		// The second update passes only home, now 999-3. The query below expects 999-2,999-3, so
		// the mobile number left out of the list is kept and home is changed in place.
		assertTrue(service.updateEmployeeContactDetailsById(person, List.of(home)));
		Address address = new Address(Db.id(), "Calle 1", "", "Merida", "Yucatan", "97000");
		address.setPerson(person);
		assertTrue(profile.saveOrUpdateAddress(address));
		address.setStreet("Calle 2");
		// The same address id is saved again with street Calle 2. The check below reads only Calle
		// 2, so this updates the row instead of adding a second one.
		assertTrue(service.saveOrUpdateAddress(address));
		assertTrue(profile.updateAvatar(id, "me.png"));

		Person saved = service.getEmployeeById(id);
		assertEquals("Juan " + tag + " Jose " + other.getId() + " RFC2" + tag + " me.png", saved.getFirstName() + " "
				+ saved.getSecondName() + " " + saved.getLocation().getId() + " " + saved.getRfc() + " " + saved.getAvatar());
		// GROUP_CONCAT with ORDER BY gives a stable comma list of this person's numbers, joined by
		// a space to the person's streets.
		assertEquals("999-2,999-3 Calle 2", Db.tx(s -> s.createNativeQuery("SELECT CONCAT((SELECT GROUP_CONCAT(contact_number ORDER BY "
				+ "contact_number) FROM CONTACT_NUMBER WHERE person_id = :id), ' ', (SELECT GROUP_CONCAT(street) FROM ADDRESS WHERE person_id = :id))")
				.setParameter("id", id).getSingleResult()));
		// Unknown ids give null or false rather than throwing.
		assertNull(service.getEmployeeById("no-such-person"));
		assertFalse(service.updatePersonById(new Person("no-such-person")));
		assertFalse(profile.updateAvatar("no-such-person", "x.png"));
	}
}

/*
 * Tests the user, permission, user-permission and system property controllers against the test
 * database. Each test makes its own locations, users and permissions through Db, and tags
 * permission and user names with the first eight characters of a fresh id. names() keeps only
 * tagged names, so rows made by seed data or by other tests cannot change the expected lists. The
 * static helpers build saved permissions and unsaved accounts, and grants() reads what
 * LoginController hands out for a user name.
 */
package com.bravirio.taxiservicios.controller.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.login.LoginController;
import com.bravirio.taxiservicios.model.admin.ClosingDay;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Permission;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.SystemProperty;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.core.UserHasPermission;
import com.bravirio.taxiservicios.model.core.UserHasPermissionId;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.SystemPropertyType;
import com.bravirio.taxiservicios.model.enums.UserStatusType;

/** Permissions, system properties, user accounts, credentials, user permissions and status. */
class SystemJobsTest {

	/** A private (not general access) active permission. */
	static Permission permission(String name, int level, boolean applicationMenu) {
		// Saved with general access off; the level also serves as the left-to-right order and the
		// top-to-bottom order is 1.
		Permission permission = new Permission(Db.id(), name, "test", level);
		permission.setActive(true);
		permission.setGeneralAccess(false);
		permission.setApplicationMenu(applicationMenu);
		permission.setLeftToRightOrder(level);
		permission.setTopToBottomOrder(1);
		return Db.save(permission);
	}

	/** A new account as the user form fills it, not yet saved. */
	static User account(String userName) {
		// Enabled, non-root, password "secret", created by the manager application user id; the
		// caller saves it through a UserController create method.
		User user = new User(Db.id(), userName);
		user.setPassword("secret");
		user.setRoot(false);
		user.setActive(true);
		user.setUserStatusType(UserStatusType.ENABLED);
		user.setCreatedBy(ConnectionManager.USER_ID_MANAGER_APPLICATION);
		user.setCreatedOn(new Date());
		return user;
	}

	static <T> List<String> names(List<T> list, Function<T, String> name, String tag) {
		// Maps each element to a name and keeps only names ending with the tag, keeping the list's
		// order.
		return list.stream().map(name).filter(x -> x.endsWith(tag)).collect(Collectors.toList());
	}

	static List<String> grants(String userName, String tag) {
		// The user's login grants with the same tag filter, sorted so the comparison does not
		// depend on query order.
		return names(new LoginController().loadGrantsByUser(userName), x -> x, tag).stream().sorted().collect(Collectors.toList());
	}

	@Test
	void accountsAreCreatedForEmployeesWithFreeNames() {
		Location location = Db.location(), other = Db.location();
		// Eight characters of a fresh id suffix the names made here so they are unique per run.
		String tag = Db.id().substring(0, 8);
		Permission sales = permission("SALES_" + tag, 901, true);
		Person ana = Db.person(PersonType.EMPLOYEE, location), bea = Db.person(PersonType.EMPLOYEE, location);
		Person driver = Db.person(PersonType.DRIVER, location);
		UserController users = new UserController();
		Set<String> people = Set.of(ana.getId(), bea.getId(), driver.getId());
		// Narrows any person list to the three people of this test; the driver is expected never
		// to appear among employees.
		Function<List<Person>, Set<String>> mine = list -> list.stream().map(Person::getId).filter(people::contains).collect(Collectors.toSet());
		assertEquals(Set.of(ana.getId(), bea.getId()), mine.apply(users.getAllEmployeeWithoutUser()));

		String name = "ana." + tag;
		assertTrue(users.availableUserName(name));
		User anaUser = account(name);
		assertTrue(users.createUserByLocation(anaUser, ana.getId(), "ana.png", location.getId()));
		assertFalse(users.availableUserName(name));
		assertEquals(location.getId(), users.getById(anaUser.getId()).getLocation().getId());
		assertEquals("ana.png", Db.tx(s -> s.get(Person.class, ana.getId()).getAvatar()));
		// No tagged grants yet, but the next line shows the login still grants HOME.
		assertEquals(List.of(), grants(name, tag));
		assertTrue(new LoginController().loadGrantsByUser(name).contains("HOME"));
		// An unknown employee id makes account creation fail with false.
		assertFalse(users.createUserByLocation(account("x." + tag), "no-such-employee", "x.png", location.getId()));

		User beaUser = account("bea." + tag);
		assertTrue(users.createUserByLocationAllPermission(beaUser, bea.getId(), "bea.png", other.getId()));
		// The all-permissions variant grants the one tagged permission made in this test.
		assertEquals(List.of(sales.getName()), grants(beaUser.getUserName(), tag));
		assertEquals(Set.of(), mine.apply(users.getAllEmployeeWithoutUser()));
		assertEquals(other.getId(), users.getById(beaUser.getId()).getLocation().getId());

		Person cid = Db.person(PersonType.EMPLOYEE, location);
		assertTrue(users.createUser(account("cid." + tag), cid.getId(), "cid.png"));
		ClosingDay first = new ClosingDay(Db.id(), anaUser, BigDecimal.ONE, BigDecimal.TEN, "first", new Date(), anaUser, location, null);
		assertTrue(users.addClosingDateToNewUser(first));
		// compareTo is used so that zero stored at any scale, such as 0.00, still matches.
		assertEquals(0, BigDecimal.ZERO.compareTo(Db.tx(s -> s.get(ClosingDay.class, first.getId()).getAmountTransfer())));
	}

	@Test
	void usersAreFoundByNamePasswordPersonAndBranch() {
		Location location = Db.location(), other = Db.location();
		User ana = Db.user(location), bea = Db.user(location);
		UserController users = new UserController();
		assertEquals(ana.getId(), users.getByUserNameAndPassword(ana.getUserName(), "secret").getId());
		assertNull(users.getByUserNameAndPassword(ana.getUserName(), "wrong"));
		assertEquals(location.getId(), users.getByUserName(bea.getUserName()).getLocation().getId());
		assertEquals(bea.getId(), users.getByPerson(bea.getPerson()).getId());
		assertEquals(ana.getUserName(), users.getById(ana.getId()).getUserName());
		Set<String> both = Set.of(ana.getId(), bea.getId());
		Function<List<User>, List<String>> mine = list -> list.stream().map(User::getId).filter(both::contains).collect(Collectors.toList());
		// Both users are active right after creation.
		assertEquals(2, mine.apply(users.findAllUserActives()).size());
		assertTrue(users.updateUserLocation(bea.getId(), other.getId()));
		assertFalse(users.updateUserLocation("no-such-user", other.getId()));
		assertEquals(List.of(ana.getId()), mine.apply(users.findUserActives(location.getId())));
		assertEquals(List.of(bea.getId()), mine.apply(users.findUserActives(other.getId())));
		// The active flag is cleared directly in the table; the lookup by name and password then
		// finds nothing.
		Db.sql("UPDATE CAR_DRIVER_USER SET active = false WHERE id = '" + ana.getId() + "'");
		assertNull(users.getByUserNameAndPassword(ana.getUserName(), "secret"));
	}

	@Test
	void permissionsAndUsersAreRead() {
		Location location = Db.location();
		User ana = Db.user(location);
		String tag = Db.id().substring(0, 8);
		Permission high = permission("HIGH_" + tag, 903, false), low = permission("LOW_" + tag, 902, true);
		Db.save(new UserHasPermission(new UserHasPermissionId(ana.getId(), high.getId())));
		Db.save(new UserHasPermission(new UserHasPermissionId(Db.user(location).getId(), low.getId())));
		PermissionController permissions = new PermissionController();
		assertEquals(List.of(low.getName(), high.getName()), names(permissions.getAllPermissionOrderByMenuLevel(), Permission::getName, tag));
		assertEquals(List.of(low.getName(), high.getName()), names(permissions.getAllPermissions(), Permission::getName, tag));
		// Only the permission granted to ana is returned; LOW belongs to another user.
		assertEquals(List.of(high.getName()), names(permissions.findAllPermissionFromUser(ana.getId()), x -> x.getPermission().getName(), tag));
		assertEquals(ana.getUserName(), permissions.loadUserById(ana.getId()).getUserName());
		assertEquals(ana.getPerson().getId(), permissions.findUserByUserName(ana.getUserName()).getPerson().getId());
		// A fragment from the sixth character of the user name finds exactly that user.
		assertEquals(List.of(ana.getUserName()), permissions.searchUsers(ana.getUserName().substring(5)));
		assertTrue(permissions.getAllActiveUserAndNotRoot().stream().anyMatch(x -> x.getId().equals(ana.getId())));
	}

	@Test
	void userPermissionsAreReplacedAndUsersDisabledOrDeleted() {
		Location location = Db.location();
		User admin = Db.user(location), ana = Db.user(location), bea = Db.user(location);
		String tag = Db.id().substring(0, 8);
		Permission menu = permission("MENU_" + tag, 904, true), action = permission("ACTION_" + tag, 905, false);
		UserHasPermissionController controller = new UserHasPermissionController();
		Db.save(new UserHasPermission(new UserHasPermissionId(ana.getId(), "permission-home")));
		// With false, the permissions the user does not hold are returned; ana holds only
		// permission-home so far.
		assertEquals(List.of(menu.getName(), action.getName()), names(controller.findPermissionByUserId(ana.getId(), false), Permission::getName, tag));
		assertEquals(List.of(menu.getName(), action.getName()), names(controller.findActivePermissionByPublicAccess(false), Permission::getName, tag));
		// Only the permission flagged as application menu is returned.
		assertEquals(List.of(menu.getName()), names(controller.findApplicationMenuPermissions(false, true, true), Permission::getName, tag));
		assertTrue(controller.findActivePermissionByPublicAccess(true).stream().anyMatch(x -> "HOME".equals(x.getName())));

		// Each update replaces the user's set: after the second call ana holds action and no
		// longer holds menu.
		assertTrue(controller.updatePermissionsByUser(ana.getId(), Set.of(new UserHasPermission(new UserHasPermissionId(ana.getId(), menu.getId())))));
		assertTrue(controller.updatePermissionsByUser(ana.getId(), Set.of(new UserHasPermission(new UserHasPermissionId(ana.getId(), action.getId())))));
		assertEquals(List.of(action.getName()), names(controller.findPermissionByUserId(ana.getId(), true), Permission::getName, tag));
		assertEquals(List.of(menu.getName()), names(controller.findPermissionByUserId(ana.getId(), false), Permission::getName, tag));
		assertTrue(new LoginController().loadGrantsByUser(ana.getUserName()).containsAll(List.of("HOME", action.getName())));

		// Non-root users of the branch in the given status; the expected sets leave out admin,
		// whose id is passed in.
		Function<UserStatusType, Set<String>> withStatus = status -> controller.findUsersNotRootByInStatus(admin.getId(), List.of(status), location)
				.stream().map(User::getId).collect(Collectors.toSet());
		assertEquals(Set.of(ana.getId(), bea.getId()), withStatus.apply(UserStatusType.ENABLED));
		assertTrue(controller.changeUserStatusByStatus(bea.getId(), admin.getId(), UserStatusType.DISABLED));
		assertEquals(Set.of(bea.getId()), withStatus.apply(UserStatusType.DISABLED));
		// Deleting renames the user with a "-" suffix, reassigns its person to the manager
		// application person, frees the old name and removes every permission row of the user.
		assertTrue(controller.changeUserStatusByStatus(ana.getId(), admin.getId(), UserStatusType.DELETED));
		User deleted = new UserController().getById(ana.getId());
		assertTrue(deleted.getUserName().startsWith(ana.getUserName() + "-"));
		assertEquals("User-Id-Manager-Application", deleted.getPerson().getId());
		assertTrue(new UserController().availableUserName(ana.getUserName()));
		assertEquals(0L, (long) Db.tx(s -> s.createQuery("SELECT COUNT(u) FROM UserHasPermission u WHERE u.id.userId = :id")
				.setParameter("id", ana.getId()).getSingleResult()));

		Location other = Db.location();
		assertTrue(controller.updateLocation(bea.getId(), other.getId()));
		assertFalse(controller.updateLocation("no-such-user", other.getId()));
		assertEquals(other.getId(), new UserController().getById(bea.getId()).getLocation().getId());
	}

	@Test
	void systemPropertiesAreReadAndUpdatedWithAFallbackUnlessExactlyOneIsFound() {
		SystemPropertyController properties = new SystemPropertyController();
		// Counts FEE rows left by seed data or other runs; the exact-lookup checks are made only
		// when there are none.
		long others = ((Number) Db.tx(s -> s.createNativeQuery("SELECT COUNT(*) FROM SYSTEM_PROPERTY WHERE property_name = 'FEE'")
				.getSingleResult())).longValue();
		if (0 == others) {
			assertEquals("ERROR-ID 50", text(properties.findSystemPropertyControllerByPropertyName(SystemPropertyType.FEE)));
		}
		// With this row the table holds one FEE, so the lookup returns it once its value is
		// updated to 80.
		SystemProperty fee = Db.save(new SystemProperty(Db.id(), SystemPropertyType.FEE, "75"));
		SystemProperty twin = null;
		try {
			fee.setPropertyValue("80");
			assertTrue(properties.updateSystemProperties(List.of(fee)));
			assertEquals(List.of("FEE=80"), properties.getAllSystemProperties().stream().filter(x -> x.getId().equals(fee.getId()))
					.map(x -> x.getPropertyName() + "=" + x.getPropertyValue()).collect(Collectors.toList()));
			if (0 == others) {
				assertEquals(fee.getId() + " 80", text(properties.findSystemPropertyControllerByPropertyName(SystemPropertyType.FEE)));
			}
			// A second FEE row makes two, so the lookup falls back again.
			twin = Db.save(new SystemProperty(Db.id(), SystemPropertyType.FEE, "90"));
			assertEquals("ERROR-ID 50", text(properties.findSystemPropertyControllerByPropertyName(SystemPropertyType.FEE)));
		} finally {
			// Runs even when an assertion fails, removing the rows made here so later runs start
			// from the same count.
			Db.sql("DELETE FROM SYSTEM_PROPERTY WHERE id IN ('" + fee.getId() + "', '" + (null == twin ? "" : twin.getId()) + "')");
		}
	}

	static String text(SystemProperty property) {
		// Id and value joined by a space, so one string compares both.
		return property.getId() + " " + property.getPropertyValue();
	}
}

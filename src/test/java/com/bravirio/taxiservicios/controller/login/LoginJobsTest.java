/*
 * Checks that sign-in lookup and grant listing give the same answers whether reached through
 * LoginController or LoginServiceImpl. One shared check runs against each pair of method
 * references. The test builds two users in one location and grants one of them an active and an
 * inactive permission. It then disables that user and confirms the active grant no longer comes
 * back.
 */
package com.bravirio.taxiservicios.controller.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Permission;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.core.UserHasPermission;
import com.bravirio.taxiservicios.model.core.UserHasPermissionId;
import com.bravirio.taxiservicios.model.enums.UserStatusType;

/** The signed-in user and his grants, through LoginController and LoginServiceImpl alike. */
class LoginJobsTest {

	/**
	 * Saved with a fresh id, without general access, and with the active flag the caller picks.
	 */
	static Permission permission(String name, boolean active) {
		Permission permission = new Permission(Db.id(), name, "test", 950);
		permission.setActive(active);
		permission.setGeneralAccess(false);
		return Db.save(permission);
	}

	@Test
	void signedInUserAndGrantsOfActivePermissions() {
		Location location = Db.location();
		User ana = Db.user(location), bea = Db.user(location);
		String tag = Db.id();
		// The shared tag suffix makes both names unique, so the grant check can keep just this
		// test's permissions by filtering on endsWith(tag).
		Permission reports = permission("REPORTS_" + tag, true), old = permission("OLD_" + tag, false);
		for (Permission permission : List.of(reports, old)) {
			// Only ana receives grants, one active and one inactive; bea gets none, so her list
			// must come back empty rather than null.
			Db.save(new UserHasPermission(new UserHasPermissionId(ana.getId(), permission.getId())));
		}
		LoginController controller = new LoginController();
		LoginService service = new LoginServiceImpl();
		check(controller::loadUserSigned, controller::loadGrantsByUser, ana, bea, reports, tag);
		check(service::loadUserSigned, service::loadGrantsByUser, ana, bea, reports, tag);
		// The status change runs inside a transaction; the lambda returns null only because Db.tx
		// expects a result.
		Db.tx(s -> {
			s.get(User.class, ana.getId()).setUserStatusType(UserStatusType.DISABLED);
			return null;
		});
		assertFalse(controller.loadGrantsByUser(ana.getUserName()).contains(reports.getName()));
	}

	static void check(Function<String, User> signIn, Function<String, List<String>> grants, User ana, User bea,
			Permission reports, String tag) {
		User signed = signIn.apply(ana.getUserName());
		// Joining id, person id, root flag and location id into one string lets a single assertion
		// cover them all; root is expected false.
		assertEquals(ana.getId() + " " + ana.getPerson().getId() + " false " + ana.getLocation().getId(), signed.getId() + " "
				+ signed.getPerson().getId() + " " + signed.getRoot() + " " + signed.getLocation().getId());
		assertNull(signIn.apply("nobody-" + tag));
		// After the tag filter only REPORTS_ must remain, so the inactive OLD_ grant is excluded.
		assertEquals(List.of(reports.getName()), grants.apply(ana.getUserName()).stream().filter(grant -> grant.endsWith(tag)).toList());
		assertEquals(List.of(), grants.apply(bea.getUserName()));
	}
}

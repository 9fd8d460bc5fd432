/*
 * Tests cover four lookups against a database prepared through the Db helpers: plans listed by
 * cost and filtered by the limits they cover, plans linked to a branch by status, the branches a
 * user may enter, and a user's OpenPay link. Each test makes its own locations and users, so
 * lookups scoped to them see only rows the test saved. The add methods are called with true when
 * an object is first saved and with false when the same changed object is saved again, keeping its
 * id.
 */
package com.bravirio.taxiservicios.controller.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.LocationPaquetes;
import com.bravirio.taxiservicios.model.catalog.Paquetes;
import com.bravirio.taxiservicios.model.catalog.UserLocation;
import com.bravirio.taxiservicios.model.catalog.UserOpenPay;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;

/** Plans (PaquetesController), user-branch access (UserLocationController) and OpenPay (UserOpenPayController). */
class PlansAndAccessJobsTest {

	/**
	 * Builds an enabled plan whose int arguments come in the order lots, users, projects,
	 * branches, the same order the limit filter takes its arguments.
	 */
	static Paquetes plan(String name, double cost, int lots, int users, int projects, int branches) {
		Paquetes plan = new Paquetes();
		plan.setNombre(name);
		plan.setCosto(cost);
		plan.setNumeroLotes(lots);
		plan.setNumeroUsuarios(users);
		plan.setNumeroProyectos(projects);
		plan.setNumLocaciones(branches);
		plan.setEstatusActivo(GenericEnumType.ENABLED);
		return plan;
	}

	@Test
	void plansAreListedByCostAndByTheLimitsTheyCover() {
		User user = Db.user(Db.location());
		String tag = Db.id();
		PaquetesController plans = new PaquetesController();
		Paquetes basic = plan("basic " + tag, 100, 10, 2, 1, 1), pro = plan("pro " + tag, 500, 100, 20, 5, 3);
		Paquetes branches = plan("branches " + tag, 50, 2, 50, 50, 50), off = plan("off " + tag, 10, 999, 999, 999, 999);
		off.setEstatusActivo(GenericEnumType.DISABLED);
		for (Paquetes plan : List.of(basic, pro, branches, off)) {
			assertTrue(plans.addPaquetes(plan, user, true));
		}
		// Keeps only this run's plans by their tag suffix and cuts each name to its first word,
		// while keeping the order the controller returned.
		Function<List<Paquetes>, List<String>> mine = list -> list.stream().map(Paquetes::getNombre)
				.filter(name -> name.endsWith(tag)).map(name -> name.split(" ")[0]).collect(Collectors.toList());
		// Enabled plans come back by ascending cost: branches 50, basic 100, pro 500. The disabled
		// "off" plan is absent even though it is the cheapest at 10.
		assertEquals(List.of("branches", "basic", "pro"), mine.apply(plans.fillAllPaquetes()));
		// Limits of 5 lots, 2 users, 1 project and 1 branch: basic (10,2,1,1) and pro cover them,
		// branches fails on its 2 lots, and off is disabled.
		assertEquals(List.of("basic", "pro"), mine.apply(plans.fillAllPaquetesByMaximosLimites(5, 2, 1, 1)));
		// 3 users, or 2 projects: "basic" has neither
		assertEquals(List.of("pro"), mine.apply(plans.fillAllPaquetesByMaximosLimites(5, 3, 1, 1)));
		assertEquals(List.of("pro"), mine.apply(plans.fillAllPaquetesByMaximosLimites(5, 2, 2, 1)));
		// 40 lots and 1 branch: only "pro" has the lots; "branches" has 50 branches but 2 lots
		assertEquals(List.of("pro"), mine.apply(plans.fillAllPaquetesByMaximosLimites(40, 2, 1, 1)));
		// Asking for 40 branches leaves only "branches", which has 50; pro has 3 and basic 1.
		assertEquals(List.of("branches"), mine.apply(plans.fillAllPaquetesByMaximosLimites(1, 2, 1, 40)));
		// Cutting pro's cost to 40 and saving it as an update moves it to the front, since 40 < 50
		// < 100.
		pro.setCosto(40.0);
		assertTrue(plans.addPaquetes(pro, user, false));
		assertEquals(40.0, plans.findPaqueteById(pro.getId()).getCosto());
		assertEquals(List.of("pro", "branches", "basic"), mine.apply(plans.fillAllPaquetes()));
		// An unknown id yields null rather than an exception.
		assertNull(plans.findPaqueteById("no-such-plan"));
	}

	@Test
	void plansOfABranchByStatus() {
		Location location = Db.location(), other = Db.location();
		User user = Db.user(location);
		PaquetesController plans = new PaquetesController();
		LocationPaquetes active = new LocationPaquetes(), pending = new LocationPaquetes();
		Paquetes basic = plan(Db.name("basic"), 100, 10, 2, 1, 1);
		assertTrue(plans.addPaquetes(basic, user, true));
		active.setPaquetes(basic);
		active.setLocation(location);
		active.setEstatusActivo(GenericEnumType.ENABLED);
		pending.setLocation(location);
		pending.setEstatusActivo(GenericEnumType.DISABLED);
		// The pending link has no plan set, yet it is still stored against the location.
		assertTrue(plans.addLocationPaquetes(active, user, true) && plans.addLocationPaquetes(pending, user, true));
		// Lookup by location alone counts both links whatever their status.
		assertEquals(2, plans.fillAllLocationPaquetesByLocation(location).size());
		assertEquals(0, plans.fillAllLocationPaquetesByLocation(other).size());
		// Only the enabled link is returned, and it carries basic as its plan, compared as "linkId
		// planId" strings.
		assertEquals(List.of(active.getId() + " " + basic.getId()), plans.fillAllLocationPaquetesByLocationAndEstatusActivo(location,
				GenericEnumType.ENABLED).stream().map(x -> x.getId() + " " + x.getPaquetes().getId()).collect(Collectors.toList()));
		pending.setEstatusActivo(GenericEnumType.ENABLED);
		assertTrue(plans.addLocationPaquetes(pending, user, false));
		assertEquals(2, plans.fillAllLocationPaquetesByLocationAndEstatusActivo(location, GenericEnumType.ENABLED).size());
	}

	/**
	 * The user saving each access row is admin, while the rows belong to user.
	 */
	@Test
	void branchesAUserMayEnter() {
		Location location = Db.location(), other = Db.location();
		User user = Db.user(location), admin = Db.user(location);
		UserLocationController access = new UserLocationController();
		UserLocation here = new UserLocation(), there = new UserLocation();
		here.setUser(user);
		here.setLocation(location);
		here.setEstatusActivo(GenericEnumType.ENABLED);
		there.setUser(user);
		there.setLocation(other);
		there.setEstatusActivo(GenericEnumType.ENABLED);
		assertTrue(access.addUserLocation(here, admin, true) && access.addUserLocation(there, admin, true));
		assertEquals(2, access.fillAllUserLocationByUser(user).size());
		// Admin has no access rows of its own although it saved them.
		assertEquals(0, access.fillAllUserLocationByUser(admin).size());
		there.setEstatusActivo(GenericEnumType.DISABLED);
		assertTrue(access.addUserLocation(there, admin, false));
		// Once "there" is disabled, lookup by user returns only the enabled row, so that query
		// filters on status.
		assertEquals(List.of(here.getId()), access.fillAllUserLocationByUser(user).stream().map(UserLocation::getId).collect(Collectors.toList()));
		// Lookup by location also leaves out the disabled row.
		assertEquals(0, access.fillAllUserLocationByLocation(other).size());
		assertEquals(1, access.fillAllUserLocationByLocation(location).size());
	}

	@Test
	void openPayLinkOfAUserIsFoundOnlyWhenItIsTheOnlyActiveOne() {
		User user = Db.user(Db.location());
		UserOpenPayController openPay = new UserOpenPayController();
		// A user with no link gives null.
		assertNull(openPay.fillUserOpenPayByUser(user));
		UserOpenPay link = new UserOpenPay(), second = new UserOpenPay();
		link.setUser(user);
		link.setEstatusActivo(GenericEnumType.ENABLED);
		assertTrue(openPay.addUserOpenPay(link, user, true));
		assertEquals(link.getId(), openPay.fillUserOpenPayByUser(user).getId());
		second.setUser(user);
		second.setEstatusActivo(GenericEnumType.ENABLED);
		openPay.addUserOpenPay(second, user, true);
		// Two enabled links make the lookup return null instead of either one.
		assertNull(openPay.fillUserOpenPayByUser(user));
		second.setEstatusActivo(GenericEnumType.DISABLED);
		assertTrue(openPay.addUserOpenPay(second, user, false));
		// Disabling the second link makes the first the only active one again, so it is found.
		assertEquals(link.getId(), openPay.fillUserOpenPayByUser(user).getId());
	}
}

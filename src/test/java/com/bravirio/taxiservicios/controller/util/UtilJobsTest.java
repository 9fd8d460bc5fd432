/*
 * Drives the generic DAOHibernateRepository, plus the filtering and date logic behind the transfer
 * paginator and the dashboard, all against a live database. The repository test saves two colors
 * tagged with a fresh id. It counts them, pages them and reads them as tuples with LIKE queries
 * bound through ModelParameter, then feeds invalid queries to show each method returns an empty or
 * false result. The transfer test saves three transfers with different amounts and statuses and
 * narrows them step by step with a filter map, checking count or page contents after each step.
 * The holiday test places holidays on and just past the edges of the expected date range and
 * checks which ones the dashboard returns.
 */
package com.bravirio.taxiservicios.controller.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.Tuple;

import org.junit.jupiter.api.Test;
import org.primefaces.model.SortOrder;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.dashboard.DashboardController;
import com.bravirio.taxiservicios.controller.lazy.services.TransferMutualServiceImpl;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Holiday;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Permission;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.ActionStatus;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.mutual.TransferMutual;

/** DAOHibernateRepository, and FilterMap / DateWrapper through the classes that use them. */
class UtilJobsTest {

	@Test
	void repositorySavesPagesAndReadsTuples() {
		String tag = Db.id();
		// The pattern % plus tag matches names ending with the tag, so only the two colors saved
		// here count.
		List<ModelParameter> byTag = List.of(new ModelParameter("name", "%" + tag));
		DAOHibernateRepository<Color> colors = new DAOHibernateRepository<>();
		Color red = new Color(Db.id(), "red " + tag), blue = new Color(Db.id(), "blue " + tag);
		assertTrue(colors.saveEntity(red) && colors.saveEntity(blue));
		// Saving red a second time returns false because its id already exists.
		assertFalse(colors.saveEntity(red));
		assertEquals(2, colors.lazyLoadingEntityCount("SELECT COUNT(c) FROM Color c WHERE c.name LIKE :name", byTag));
		// Names sort as blue then red. Starting at offset 1 with page size 10 leaves only red, and
		// offset 0 with size 1 below leaves only blue.
		assertEquals(List.of(red.getName()), colors.lazyLoadingEntityList(Color.class, "FROM Color c WHERE c.name LIKE :name ORDER BY c.name",
				byTag, 1, 10).stream().map(Color::getName).collect(Collectors.toList()));
		assertEquals(List.of(blue.getName()), colors.lazyLoadingEntityList(Color.class, "FROM Color c WHERE c.name LIKE :name ORDER BY c.name",
				byTag, 0, 1).stream().map(Color::getName).collect(Collectors.toList()));
		// Aliases in the select let each Tuple be read by name.
		List<Tuple> tuples = colors.findAllEntity("SELECT c.id AS id, c.name AS name FROM Color c WHERE c.name LIKE :name ORDER BY c.name", byTag);
		assertEquals(List.of(blue.getName(), red.getName()), tuples.stream().map(t -> t.get("name")).collect(Collectors.toList()));
		// Named query results come back as tuples whose element 0 is the Permission.
		List<Tuple> home = new DAOHibernateRepository<Permission>().findAllFromNamedQuery("findPermissionsByPublicAccess",
				List.of(new ModelParameter("generalAccess", true)));
		assertTrue(home.stream().anyMatch(t -> "HOME".equals(((Permission) t.get(0)).getName())));
		// errors are swallowed
		assertEquals(0, colors.lazyLoadingEntityCount("SELECT COUNT(c) FROM NoSuchEntity c", null));
		assertEquals(List.of(), colors.lazyLoadingEntityList(Color.class, "FROM NoSuchEntity", null, 0, 10));
		assertEquals(List.of(), colors.findAllEntity("FROM NoSuchEntity", null));
		assertEquals(List.of(), colors.findAllFromNamedQuery("noSuchQuery", null));
		// A missing named query makes the update report false.
		assertFalse(colors.updateEntityFromNamedQuery("noSuchQuery", null));
	}

	@Test
	void filterMapNarrowsThePagedTransfers() {
		Location location = Db.location();
		User sender = Db.user(location), receiver = Db.user(location);
		TransferMutualServiceImpl transfers = new TransferMutualServiceImpl();
		// Amounts are 10, 20 and 30; only the third is APPROVED and only the second is DISABLED.
		for (int i = 1; i <= 3; i++) {
			TransferMutual transfer = new TransferMutual();
			transfer.setId(Db.id());
			transfer.setAmountToTransfer(new BigDecimal(10 * i));
			transfer.setUserTransmitter(sender);
			transfer.setUserReceiver(receiver);
			transfer.setActionStatus(3 == i ? ActionStatus.APPROVED : ActionStatus.PENDING);
			transfer.setActiveStatus(2 == i ? BasicType.DISABLED : BasicType.ENEBLED);
			transfer.setCreatedOn(new Date());
			assertTrue(transfers.saveTransfer(transfer));
		}
		Map<String, Object> filter = new HashMap<>();
		// A ten-character slice of the sender's name still matches. The blank receiver value and
		// the key that is not a property path leave the count at all three.
		filter.put("userTransmitter.userName", sender.getUserName().substring(2, 12)); // a text filter matches a part
		filter.put("userReceiver.userName", "  ");
		filter.put("comments; DROP", "ignored: not a property path");
		assertEquals(3, transfers.countPaginator(filter));
		// Excluding DISABLED drops the 20 transfer, so sorted by amount descending the page reads
		// 30, 10.
		filter.put("activeStatus", BasicType.ENEBLED);
		assertEquals(List.of("30", "10"), transfers.lazyEntityListPaginator(0, 10, "amountToTransfer", SortOrder.DESCENDING, filter)
				.stream().map(t -> t.getAmountToTransfer().toBigInteger().toString()).collect(Collectors.toList()));
		// A list value matches any of its members; only the 30 transfer is APPROVED, so one
		// remains.
		filter.put("actionStatus", List.of(ActionStatus.APPROVED, ActionStatus.REJECTED));
		assertEquals(1, transfers.countPaginator(filter));
		// An exact amount of 30 keeps that same transfer.
		filter.put("amountToTransfer", 30);
		assertEquals(1, transfers.countPaginator(filter));
		// Gives the receiver a name containing a single quote. The count through a fresh one-entry
		// map stays 3, so the quote is matched as plain text.
		String quoted = "o'" + receiver.getUserName();
		Db.tx(s -> s.createQuery("UPDATE User SET userName = :name WHERE id = :id").setParameter("name", quoted)
				.setParameter("id", receiver.getId()).executeUpdate());
		assertEquals(3, transfers.countPaginator(Map.of("userReceiver.userName", quoted)));
	}

	@Test
	void dashboardHolidaysRunFromTheFirstDayOfLastMonthToToday() {
		String tag = Db.id();
		Calendar today = Calendar.getInstance();
		// Takes today six hours back; the test treats that shifted date as the current day of the
		// range.
		today.add(Calendar.HOUR_OF_DAY, -6);
		Calendar first = (Calendar) today.clone();
		// first is day 1 of the previous month, before is the day ahead of it and tomorrow lies
		// past the end, so the two outer dates probe both bounds.
		first.add(Calendar.MONTH, -1);
		first.set(Calendar.DAY_OF_MONTH, 1);
		Calendar before = (Calendar) first.clone();
		before.add(Calendar.DAY_OF_MONTH, -1);
		Calendar tomorrow = (Calendar) today.clone();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		Object[][] days = { { today, "today" }, { first, "first" }, { before, "before" }, { tomorrow, "tomorrow" } };
		for (Object[] day : days) {
			Db.save(new Holiday(Db.id(), ((Calendar) day[0]).getTime(), day[1] + " " + tag));
		}
		// Only holidays tagged by this run count. After stripping the tag and sorting, the
		// expected list shows both ends are inclusive and both outer days are excluded.
		assertEquals(List.of("first", "today"), new DashboardController().getAllHolidays().stream().map(Holiday::getDescription)
				.filter(description -> description.endsWith(tag)).map(description -> description.split(" ")[0]).sorted()
				.collect(Collectors.toList()));
	}
}

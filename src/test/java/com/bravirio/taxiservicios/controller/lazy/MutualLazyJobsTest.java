/*
 * Checks the mutual-fund transfer service end to end. Three transfers from one sender to one
 * receiver are saved with distinct creation times, then paged with a receiver id filter under
 * different sort fields, orders and offsets. One transfer is then disabled, and the enabled count
 * and a raw SQL total bound to the receiver id confirm that only the other two remain.
 */
package com.bravirio.taxiservicios.controller.lazy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.primefaces.model.SortOrder;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.lazy.services.TransferMutualServiceImpl;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.ActionStatus;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.mutual.TransferMutual;

/** Paged mutual-fund transfers. */
class MutualLazyJobsTest {

	final TransferMutualServiceImpl service = new TransferMutualServiceImpl();
	final Location loc = Db.location();
	final User sender = Db.user(loc);
	final User receiver = Db.user(loc);

	/**
	 * minutesAgo fixes the creation order: 30 is created 3 minutes back, 10 two and 20 one, so 20
	 * is the newest.
	 */
	TransferMutual transfer(String amount, int minutesAgo) {
		TransferMutual transfer = new TransferMutual();
		transfer.setId(Db.id());
		transfer.setAmountToTransfer(new BigDecimal(amount));
		transfer.setUserTransmitter(sender);
		transfer.setUserReceiver(receiver);
		transfer.setActionStatus(ActionStatus.PENDING);
		transfer.setActiveStatus(BasicType.ENEBLED);
		transfer.setCreatedOn(new Date(System.currentTimeMillis() - minutesAgo * 60_000L));
		assertTrue(service.saveTransfer(transfer));
		return transfer;
	}

	/**
	 * Returns amounts as strings; a value saved as "30" is read back as "30.00".
	 */
	List<String> amounts(int first, int size, String sortField, SortOrder order, Map<String, Object> filter) {
		return service.lazyEntityListPaginator(first, size, sortField, order, filter).stream()
				.map(t -> t.getAmountToTransfer().toString()).collect(Collectors.toList());
	}

	@Test
	void transfersArePagedFilteredAndSorted() {
		transfer("30", 3);
		TransferMutual cancelled = transfer("10", 2);
		transfer("20", 1);
		Map<String, Object> mine = Map.of("userReceiver.id", receiver.getId());
		assertEquals(3, service.countPaginator(mine));
		assertEquals(List.of("10.00", "20.00"), amounts(0, 2, "amountToTransfer", SortOrder.ASCENDING, mine));
		// first = 2 skips the top two of the descending order 30, 20 and leaves 10.
		assertEquals(List.of("10.00"), amounts(2, 2, "amountToTransfer", SortOrder.DESCENDING, mine));
		// A malformed sort field falls back to newest first, 20, 10, 30; a valid field with no
		// order sorts descending.
		assertEquals(List.of("20.00", "10.00", "30.00"), amounts(0, 5, "amount;DROP", null, mine));
		assertEquals(List.of("30.00", "20.00", "10.00"), amounts(0, 5, "amountToTransfer", null, mine));

		assertTrue(service.updateTransferTStatus(cancelled.getId(), BasicType.DISABLED, sender));
		assertFalse(service.updateTransferTStatus(Db.id(), BasicType.DISABLED, sender));
		assertEquals(2, service.countPaginator(Map.of("userReceiver.id", receiver.getId(), "activeStatus", BasicType.ENEBLED)));
		// After 10 is disabled, the enabled amounts are 30 + 20 = 50, with the named parameter
		// :userID bound to the receiver id.
		assertEquals(50.0, service.findTotals("SELECT CAST(SUM(amount_to_transfer) AS DOUBLE) FROM TRANSFER_MUTUAL"
				+ " WHERE active_status = 'ENEBLED' AND id_user_receiver = :userID", receiver.getId()));
		// sender is an active system user, so it is listed.
		assertTrue(service.findAllSystemUser().stream().anyMatch(u -> u.getId().equals(sender.getId())));
	}
}

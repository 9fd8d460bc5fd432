/*
 * Saves a driver's daily payments through SaleServiceImpl and checks which ones appear as deposits
 * in the general box. One sale is marked as a transfer and one as cash, and a third reusing the
 * cash id must be refused. Only the transfer sale is listed for today and the location, while a
 * direct read shows the cash sale is still stored.
 */
package com.bravirio.taxiservicios.services.sale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.admin.StableGeneralBoxController;
import com.bravirio.taxiservicios.model.admin.Sale;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.PersonType;

/** A driver's daily payment saved through SaleService. */
class SaleJobsTest {

	@Test
	void addSaleSavesTheDriversPayment() {
		Location location = Db.location();
		User cashier = Db.user(location);
		Person driver = Db.person(PersonType.DRIVER, location);
		SaleService service = new SaleServiceImpl();
		Sale byTransfer = sale(Db.id(), driver, cashier, 350.0, BasicType.ENEBLED);
		Sale cash = sale(Db.id(), driver, cashier, 300.0, BasicType.DISABLED);
		assertTrue(service.addSale(byTransfer));
		assertTrue(service.addSale(cash));
		// This sale reuses the cash sale's id, so addSale returns false instead of throwing.
		assertFalse(service.addSale(sale(cash.getId(), driver, cashier, 1.0, BasicType.ENEBLED)), "same id twice");

		// Only the ENEBLED transfer sale appears, with its 350.0 pay day and its driver.
		List<Sale> deposits = new StableGeneralBoxController().findSaleDepositByStableGeneralBox(new Date(), location.getId());
		assertEquals(List.of(byTransfer.getId()), deposits.stream().map(Sale::getId).collect(Collectors.toList()));
		assertEquals(350.0, deposits.get(0).getPayDay());
		assertEquals(driver.getId(), deposits.get(0).getPerson().getId());
		// The cash sale is missing from the deposits, but its row holds 300.0.
		assertEquals(300.0, Db.tx(s -> s.get(Sale.class, cash.getId())).getPayDay());
	}

	/**
	 * Builds an unsaved sale dated now with a fixed 50.0 saving; the transfer argument sets the
	 * transfer flag.
	 */
	static Sale sale(String id, Person driver, User cashier, double payDay, BasicType transfer) {
		Sale sale = new Sale(new Date(), driver);
		sale.setId(id);
		sale.setPayDay(payDay);
		sale.setPaySaving(50.0);
		sale.setTransfer(transfer);
		sale.setCreatedBy(cashier);
		sale.setCreatedOn(new Date());
		return sale;
	}
}

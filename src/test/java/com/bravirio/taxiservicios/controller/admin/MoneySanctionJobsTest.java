/*
 * Integration tests of SanctionController cover driver sanctions of several types and the filters
 * that split them into date-window, income, expense, fee, pending-deposit and financing lists.
 * They also cover authorisation, deposit approval, ticket status and employee debt and savings
 * ledgers. Most rows go through the controller's add methods with the creator's and the person's
 * ids; the deposit rows are saved directly with Db.save. Each test uses a fresh branch and people,
 * so location- and person-filtered lists hold only that test's rows. Window bounds come from days
 * in MoneySalesJobsTest.
 */
package com.bravirio.taxiservicios.controller.admin;

import static com.bravirio.taxiservicios.controller.admin.MoneySalesJobsTest.days;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.view.report.TicketViewController;
import com.bravirio.taxiservicios.model.admin.EmployeeSanction;
import com.bravirio.taxiservicios.model.admin.Sanction;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EmployeeSanctionType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.SanctionType;
import com.bravirio.taxiservicios.model.view.admin.TicketView;

/** Driver sanctions and charges, their deposit approval, driver and employee debt/savings ledgers. */
class MoneySanctionJobsTest {

	/**
	 * Adds a PENDING sanction through addSanction, which links the creator and the driver from the
	 * given ids (checked on the first read-back below).
	 */
	static Sanction sanction(Location location, User user, Person driver, SanctionType type, int amount, Date createdOn) {
		Sanction sanction = new Sanction();
		sanction.setId(Db.id());
		sanction.setPayment(new BigDecimal(amount));
		sanction.setType(type);
		sanction.setLocation(location);
		sanction.setStatus(ExpenseStatusType.PENDING);
		sanction.setCreatedOn(createdOn);
		assertTrue(new SanctionController().addSanction(sanction, user.getId(), driver.getId()));
		return sanction;
	}

	static List<String> ids(List<Sanction> rows) {
		return rows.stream().map(Sanction::getId).collect(Collectors.toList());
	}

	@Test
	void driverSanctionsAndCharges() {
		Location location = Db.location();
		User user = Db.user(location);
		Person driver = Db.person(PersonType.DRIVER, location);
		SanctionController controller = new SanctionController();
		// charge is one day old, income, fee and feeTransfer are created now in that order, and
		// the ACCIDENT row is five days old, outside the days(-2)..days(1) window.
		Sanction charge = sanction(location, user, driver, SanctionType.SANCTION, 100, days(-1));
		Sanction income = sanction(location, user, driver, SanctionType.ESTUDIO, 200, new Date());
		Sanction fee = sanction(location, user, driver, SanctionType.FEE, 30, new Date());
		Sanction feeTransfer = sanction(location, user, driver, SanctionType.FEE_TRANSFER, 40, new Date());
		sanction(location, user, driver, SanctionType.ACCIDENT, 50, days(-5));
		Sanction got = controller.getSanctionById(charge.getId());
		assertEquals(List.of(driver.getId(), user.getId()), List.of(got.getDriver().getId(), got.getCreatedBy().getId()));
		// The test expects a sanction added through addSanction to read back as not active.
		assertFalse(got.isActive());

		// The general window list omits FEE and the out-of-window accident and runs newest first:
		// feeTransfer, then income (both created now, feeTransfer a few ms later), then
		// yesterday's charge.
		assertEquals(List.of(feeTransfer.getId(), income.getId(), charge.getId()),
				ids(controller.fillSanctionDataTableBetweenDates(days(-2), days(1), location)));
		// The income list holds ESTUDIO and FEE oldest first, the expense list holds only
		// SANCTION, and FEE_TRANSFER is in neither.
		assertEquals(List.of(income.getId(), fee.getId()), ids(controller.fillSanctionDataTableBetweenDatesIngresos(days(-2), days(1), location.getId())));
		assertEquals(List.of(charge.getId()), ids(controller.fillSanctionDataTableBetweenDatesEgresos(days(-2), days(1), location.getId())));
		// The fee list holds both fee types, newest first.
		assertEquals(List.of(feeTransfer.getId(), fee.getId()),
				ids(controller.fillSanctionFeeDataTableBetweenDates(days(-2), days(1), location)));
		// Four of the driver's five sanctions are listed by driver.
		assertEquals(4, controller.fillSanctionDatatableByDriver(driver.getId()).size());
		assertTrue(ids(controller.fillSanctionDatatable()).containsAll(List.of(charge.getId(), feeTransfer.getId())));
		assertFalse(ids(controller.fillSanctionDatatable()).contains(fee.getId()));
		assertTrue(ids(controller.fillSanctionFeeDatatable()).containsAll(List.of(fee.getId(), feeTransfer.getId())));
		assertTrue(controller.fillDriversComboBox().stream().anyMatch(p -> driver.getId().equals(p.getId())));
		// The combo lists drivers only; the user's own person is not among them.
		assertTrue(controller.fillDriversComboBox().stream().noneMatch(p -> user.getPerson().getId().equals(p.getId())));

		// Authorising sets status AUTHORIZED and returns false for an unknown id.
		assertTrue(controller.autorizar(charge.getId()));
		assertFalse(controller.autorizar(Db.id()));
		assertEquals(ExpenseStatusType.AUTHORIZED, controller.getSanctionById(charge.getId()).getStatus());
		assertTrue(ticketIds(location).containsAll(List.of(charge.getId(), income.getId())));
		// After updateTicketStatus the charge leaves the ticket view, while it stays in the
		// sanction table.
		assertTrue(controller.updateTicketStatus(charge.getId(), user.getId()));
		assertFalse(controller.updateTicketStatus(Db.id(), user.getId()));
		assertFalse(ticketIds(location).contains(charge.getId()));
		assertTrue(controller.deleteSanctionById(income.getId()));
		// A second delete of the same id returns false, and the row reads back as null.
		assertFalse(controller.deleteSanctionById(income.getId()));
		assertNull(controller.getSanctionById(income.getId()));
	}

	static List<String> ticketIds(Location location) {
		return new TicketViewController().findAllTicket(location.getId()).stream().map(TicketView::getId)
				.collect(Collectors.toList());
	}

	@Test
	void sanctionDepositApproval() {
		Location location = Db.location();
		User user = Db.user(location);
		Person driver = Db.person(PersonType.DRIVER, location);
		SanctionController controller = new SanctionController();
		Sanction[] rows = new Sanction[3];
		// Rows 0 and 1 are ADD and row 2 is FEE; row i is dated i days ago, so they run newest to
		// oldest.
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Sanction(Db.id(), BigDecimal.TEN, new Date(), "card", 2 == i ? SanctionType.FEE : SanctionType.ADD,
					driver, user);
			rows[i].setLocation(location);
			rows[i].setDepositStatus(ExpenseStatusType.PENDING);
			rows[i].setCreatedOn(days(-i));
			Db.save(rows[i]);
		}
		// Only the pending ADD rows are listed, newest first; the FEE row is left out.
		assertEquals(List.of(rows[0].getId(), rows[1].getId()), ids(controller.fillSanctionDataTablePending(location)));
		// Approving a deposit takes the row out of the pending list; an unknown id returns false.
		assertTrue(controller.autorizarDeposit(rows[0].getId()));
		assertFalse(controller.autorizarDeposit(Db.id()));
		assertEquals(List.of(rows[1].getId()), ids(controller.fillSanctionDataTablePending(location)));
	}

	@Test
	void driverDebtLedger() {
		Location location = Db.location();
		User user = Db.user(location);
		Person driver = Db.person(PersonType.DRIVER, location);
		SanctionController controller = new SanctionController();
		// Debt and payments of this driver are ledger rows, and the SANCTION is not. Another
		// driver's payment is nine days old, and later is dated three days ahead.
		Sanction debt = sanction(location, user, driver, SanctionType.AGREGAR_DEUDA, 500, days(-1));
		Sanction paid = sanction(location, user, driver, SanctionType.ABONO_DEUDA, 200, new Date());
		sanction(location, user, driver, SanctionType.SANCTION, 100, new Date());
		sanction(location, user, Db.person(PersonType.DRIVER, location), SanctionType.ABONO_DEUDA, 1, days(-9));
		Sanction later = sanction(location, user, driver, SanctionType.ABONO_DEUDA, 50, days(3));
		// The per-driver ledger lists this driver's debt and payment rows oldest first, including
		// the future one.
		assertEquals(List.of(debt.getId(), paid.getId(), later.getId()), ids(controller.fillSanctionDatatableByDriverFinancing(driver.getId())));
		// The branch window days(-2)..now lists newest first and drops the future row and the
		// nine-day-old one.
		assertEquals(List.of(paid.getId(), debt.getId()), ids(controller.fillSanctionDatatableFinancing(days(-2), new Date(), location)));
	}

	static EmployeeSanction employeeSanction(Location location, User user, Person employee, EmployeeSanctionType type,
			Date createdOn) {
		// Employee sanctions all carry a payment of 100.
		EmployeeSanction sanction = new EmployeeSanction();
		sanction.setId(Db.id());
		sanction.setPayment(new BigDecimal("100"));
		sanction.setType(type);
		sanction.setLocation(location);
		sanction.setCreatedOn(createdOn);
		assertTrue(new SanctionController().addEmployeeSanction(sanction, user.getId(), employee.getId()));
		return sanction;
	}

	@Test
	void employeeDebtAndSavingsLedger() {
		Location location = Db.location();
		User user = Db.user(location);
		Person employee = Db.person(PersonType.EMPLOYEE, location);
		SanctionController controller = new SanctionController();
		EmployeeSanctionType[] types = { EmployeeSanctionType.AGREGAR_DEUDA, EmployeeSanctionType.ABONO_DEUDA,
				EmployeeSanctionType.ABONO_DEUDA_NOMINA, EmployeeSanctionType.SAVING, EmployeeSanctionType.SAVING_NOMINA,
				EmployeeSanctionType.DISPOSICION_AHORRO };
		String[] ids = new String[types.length];
		// Types are saved 9, 8 … 4 seconds before now in array order, so their dates rise with the
		// array index.
		for (int i = 0; i < types.length; i++) {
			ids[i] = employeeSanction(location, user, employee, types[i], new Date(System.currentTimeMillis() - (9 - i) * 1000L)).getId();
		}
		// An extra debt five days old sorts first in the per-employee ledger and falls outside the
		// one-day branch window.
		employeeSanction(location, user, employee, EmployeeSanctionType.AGREGAR_DEUDA, days(-5));
		List<EmployeeSanction> debts = controller.fillEmployeeSanctionDatatableByEmployeeFinancing(employee.getId());
		// Four rows: the old debt plus the three debt types, oldest first, so subList(1, 4) is
		// ids[0..2]; savings types are excluded.
		assertEquals(4, debts.size());
		assertEquals(List.of(ids[0], ids[1], ids[2]), debts.subList(1, 4).stream().map(EmployeeSanction::getId).collect(Collectors.toList()));
		assertEquals(user.getId(), debts.get(1).getCreatedBy().getId());
		assertEquals(0, new BigDecimal("100").compareTo(debts.get(1).getPayment()));
		// The savings ledger holds SAVING, SAVING_NOMINA and DISPOSICION_AHORRO, oldest first.
		assertEquals(List.of(ids[3], ids[4], ids[5]), controller.fillEmployeeSanctionDatatableByEmployeeSaving(employee.getId())
				.stream().map(EmployeeSanction::getId).collect(Collectors.toList()));
		// The branch window days(-1)..now lists the three debt rows newest first.
		assertEquals(List.of(ids[2], ids[1], ids[0]), controller.fillEmployeeSanctionDatatableByEmployeeFinancing(days(-1),
				new Date(), location).stream().map(EmployeeSanction::getId).collect(Collectors.toList()));
		// Read straight from the session: unlike driver sanctions, an added employee sanction is
		// expected to be active.
		assertTrue(Db.tx(s -> s.get(EmployeeSanction.class, ids[0])).isActive());
	}
}

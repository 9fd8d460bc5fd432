/*
 * Exercises PaymentCustomerController for customer payments and for undoing one, and
 * TransferMoneyLocationController for transfers between branches, the daily general-box check, and
 * settling invoices, payments and expenses that one branch sends to another. The builders store
 * PaymentClient, Invoice and sender-tagged Expense rows directly, while sendMoney goes through the
 * controller; expense and card are reused from MoneyExpenseJobsTest. In the settlement test each
 * kind of row has a pending list and an approved-but-unpaid list. Authorizing moves a row from the
 * first list to the second, and marking it paid removes it.
 */
package com.bravirio.taxiservicios.controller.admin;

import static com.bravirio.taxiservicios.controller.admin.MoneyExpenseJobsTest.card;
import static com.bravirio.taxiservicios.controller.admin.MoneyExpenseJobsTest.expense;
import static com.bravirio.taxiservicios.controller.admin.MoneySalesJobsTest.days;
import static com.bravirio.taxiservicios.controller.admin.MoneySalesJobsTest.taxi;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.admin.Expense;
import com.bravirio.taxiservicios.model.admin.FinancingCustomer;
import com.bravirio.taxiservicios.model.admin.StableGeneralBox;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.admin.TransferMoneyLocation;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.ExpenseType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.StatusType;
import com.bravirio.taxiservicios.model.stocktaking.Invoice;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProductId;
import com.bravirio.taxiservicios.model.view.report.PaymentClient;

/** Customer payments, their deposit approval, branch transfers and cross-branch settlement. */
class MoneyPaymentJobsTest {

	/**
	 * Stores an enabled customer payment of 100.0 at the given branch. sender, actionStatus and
	 * paid decide which settlement list it lands in.
	 */
	static PaymentClient payment(Location location, Location sender, StatusType action, BasicType paid, Date createdOn) {
		PaymentClient payment = new PaymentClient();
		payment.setId(Db.id());
		payment.setPayment(100.0);
		payment.setLocation(location);
		payment.setLocationSend(sender);
		payment.setActiveStatus(BasicType.ENEBLED);
		payment.setActionStatus(action);
		payment.setPaid(paid);
		payment.setCreatedOn(createdOn);
		return Db.save(payment);
	}

	static <T> List<String> ids(List<T> rows, Function<T, String> id) {
		return rows.stream().map(id).collect(Collectors.toList());
	}

	/**
	 * fillDataTableBetweenDatesLocation returns only the branch's APPROVED rows, newest first
	 * (second before first). The pending row shows only in the list that has no branch filter.
	 * After first is deleted, the update calls clear the paid and finance flags on the expense and
	 * the service-order line that pointed at it.
	 */
	@Test
	void customerPaymentsAndCancellingOne() {
		Location location = Db.location();
		PaymentCustomerController controller = new PaymentCustomerController();
		PaymentClient first = payment(location, null, StatusType.APPROVED, BasicType.ENEBLED, days(-1));
		PaymentClient second = payment(location, null, StatusType.APPROVED, BasicType.ENEBLED, new Date());
		PaymentClient pending = payment(location, null, StatusType.PENDING, BasicType.ENEBLED, new Date());
		payment(Db.location(), null, StatusType.APPROVED, BasicType.ENEBLED, new Date());
		assertEquals(List.of(second.getId(), first.getId()),
				ids(controller.fillDataTableBetweenDatesLocation(days(-1), new Date(), location.getId()), PaymentClient::getId));
		assertTrue(ids(controller.fillDataTableBetweenDates(days(-1), new Date()), PaymentClient::getId)
				.containsAll(List.of(first.getId(), pending.getId())));

		Taxi taxi = taxi(Db.person(PersonType.DRIVER, location), location);
		Expense paidExpense = expense(location, ExpenseType.BILL, null, new Date());
		paidExpense.setPaymentClient(first);
		paidExpense.setPaid(BasicType.ENEBLED);
		paidExpense.setPaymentClientFinance(first);
		paidExpense.setFinance(BasicType.ENEBLED);
		Db.save(paidExpense);
		ServiceOrder order = Db.save(new ServiceOrder(Db.id()));
		Product product = Db.save(new Product(Db.id(), Db.name("Part"), Db.name("P")));
		ServiceOrderHasProduct part = new ServiceOrderHasProduct();
		part.setId(new ServiceOrderHasProductId(order.getId(), product.getId()));
		part.setCobrado(BasicType.ENEBLED);
		part.setFinanciado(BasicType.ENEBLED);
		part.setPaymentClient(first);
		part.setPaymentClientFinance(first);
		Db.save(part);
		FinancingCustomer financing = new FinancingCustomer(Db.id(), 500.0, 50.0, 0.0, 0.0, 100.0, 450.0);
		financing.setPaymentClient(first);
		Db.save(financing);

		assertTrue(controller.deleteById(first.getId()));
		// deleteById returns true even for an id that no payment has.
		assertTrue(controller.deleteById(Db.id()));
		// The debt written through updateAdeudoTaxi is read back as 450 from storage at the end.
		taxi.setAdeudo(450f);
		controller.updateAdeudoTaxi(taxi);
		controller.updateExpensePaid(first);
		controller.updateExpenseFinance(first);
		controller.updateServiceOrderHasProductPaid(first);
		controller.updateServiceOrderHasProductFinance(first);
		assertEquals(List.of(second.getId()),
				ids(controller.fillDataTableBetweenDatesLocation(days(-1), new Date(), location.getId()), PaymentClient::getId));
		assertFalse(ids(controller.fillDataTableBetweenDates(days(-1), new Date()), PaymentClient::getId).contains(first.getId()));
		assertEquals(450f, Db.tx(s -> s.get(Taxi.class, taxi.getId())).getAdeudo());
		Expense expense = Db.tx(s -> s.get(Expense.class, paidExpense.getId()));
		assertEquals(List.of(BasicType.DISABLED, BasicType.DISABLED), List.of(expense.getPaid(), expense.getFinance()));
		ServiceOrderHasProduct back = Db.tx(s -> s.get(ServiceOrderHasProduct.class, part.getId()));
		assertEquals(List.of(BasicType.DISABLED, BasicType.DISABLED), List.of(back.getCobrado(), back.getFinanciado()));
		// The financing is still found by first after first was deleted, and it reads back
		// actuallyDebit 450.0.
		FinancingCustomer read = controller.getFinancingCustomerByPaymentClient(first);
		assertEquals(List.of(financing.getId(), 450.0), List.of(read.getId(), read.getActuallyDebit()));
	}

	/**
	 * Three payments have PENDING deposit status, dated days(0), days(-1) and days(-2). The third
	 * has no card and stays out; the other two are listed newest first.
	 */
	@Test
	void customerPaymentDepositApproval() {
		Location location = Db.location();
		User user = Db.user(location);
		PaymentCustomerController controller = new PaymentCustomerController();
		PaymentClient[] rows = new PaymentClient[3];
		for (int i = 0; i < rows.length; i++) {
			PaymentClient row = payment(location, null, StatusType.APPROVED, BasicType.ENEBLED, days(-i));
			row.setDepositStatus(ExpenseStatusType.PENDING);
			row.setBankCard(2 == i ? null : card());
			// rows[i] takes the copy returned by this second store, which carries the deposit
			// status and card set after payment() had already saved the row.
			rows[i] = Db.tx(s -> (PaymentClient) s.merge(row));
		}
		assertEquals(List.of(rows[0].getId(), rows[1].getId()),
				ids(controller.fillDataTableDepositPending(location.getId()), PaymentClient::getId));
		assertTrue(controller.autorizarDeposito(rows[0].getId(), user));
		assertFalse(controller.autorizarDeposito(Db.id(), user));
		assertEquals(List.of(rows[1].getId()), ids(controller.fillDataTableDepositPending(location.getId()), PaymentClient::getId));
	}

	/**
	 * Saves a transfer between two branches through the controller and asserts the save succeeded.
	 */
	static TransferMoneyLocation sendMoney(Location from, Location to, User user, double amount, Date createdOn) {
		TransferMoneyLocation transfer = new TransferMoneyLocation(Db.id(), amount, "send", BasicType.DISABLED, from, to,
				createdOn, user, from, true);
		assertTrue(new TransferMoneyLocationController().save(transfer));
		return transfer;
	}

	/**
	 * The window query for here returns the transfer it sent and the one it received, oldest
	 * first, but not the third, which does not involve here. findLocation offers every branch
	 * except here as a destination. A deleted transfer is still listed with active false. The
	 * update sets autorizacion to ENEBLED on received.
	 */
	@Test
	void moneyTransfersBetweenBranches() {
		Location here = Db.location();
		Location there = Db.location();
		User user = Db.user(here);
		TransferMoneyLocationController controller = new TransferMoneyLocationController();
		TransferMoneyLocation sent = sendMoney(here, there, user, 1000, days(-1));
		TransferMoneyLocation received = sendMoney(there, here, user, 700, new Date());
		sendMoney(there, Db.location(), user, 5, new Date());
		List<TransferMoneyLocation> listed = controller.findTransferMoneyLocationBetweenDates(days(-2), days(1), here.getId());
		assertEquals(List.of(sent.getId(), received.getId()), ids(listed, TransferMoneyLocation::getId));
		assertEquals(List.of(there.getId(), here.getId()),
				List.of(listed.get(0).getLocationReceiver().getId(), listed.get(1).getLocationReceiver().getId()));
		List<String> destinations = ids(controller.findLocation(here), Location::getId);
		assertTrue(destinations.contains(there.getId()));
		assertFalse(destinations.contains(here.getId()));

		assertTrue(controller.updateTransferMoneyLocationById(received.getId(), BasicType.ENEBLED, user));
		assertFalse(controller.updateTransferMoneyLocationById(Db.id(), BasicType.ENEBLED, user));
		assertTrue(controller.deleteTransferMoneyLocationById(sent.getId(), user));
		assertFalse(controller.deleteTransferMoneyLocationById(Db.id(), user));
		listed = controller.findTransferMoneyLocationBetweenDates(days(-2), days(1), here.getId());
		assertEquals(List.of(false, true), List.of(listed.get(0).getActive(), listed.get(1).getActive()));
		assertEquals(BasicType.ENEBLED, listed.get(1).getAutorizacion());

		// A DISABLED box row dated today does not count. Only an ENEBLED one makes
		// existStableGeneralBoxByCreatedOn true, and only for its own day.
		Db.save(new StableGeneralBox(Db.id(), BigDecimal.TEN, null, null, null, null, "cancelled", new Date(), user, here,
				BasicType.DISABLED, null));
		assertFalse(controller.existStableGeneralBoxByCreatedOn(new Date(), here.getId()));
		Db.save(new StableGeneralBox(Db.id(), BigDecimal.TEN, null, null, null, null, "count", new Date(), user, here,
				BasicType.ENEBLED, null));
		assertTrue(controller.existStableGeneralBoxByCreatedOn(new Date(), here.getId()));
		assertFalse(controller.existStableGeneralBoxByCreatedOn(days(-1), here.getId()));
	}

	/**
	 * Stores an unpaid invoice held at location and sent by sender, with the given status.
	 */
	static Invoice invoice(Location location, Location sender, StatusType status) {
		Invoice invoice = new Invoice(Db.id());
		invoice.setLocation(location);
		invoice.setLocationSend(sender);
		invoice.setStatusType(status);
		invoice.setPaid(BasicType.DISABLED);
		invoice.setCreatedOn(new Date());
		return Db.save(invoice);
	}

	/**
	 * Stores an unpaid BILL expense held at location and sent by sender, with the given status.
	 */
	static Expense sentExpense(Location location, Location sender, ExpenseStatusType status) {
		Expense expense = expense(location, ExpenseType.BILL, null, new Date());
		expense.setLocationSend(sender);
		expense.setStatus(status);
		expense.setPaid(BasicType.DISABLED);
		return Db.save(expense);
	}

	/**
	 * Rows are held at there and sent by here, so queries by here's id see them. NoPaidPending
	 * lists unpaid PENDING rows, and NoPaid lists unpaid approved or authorized ones. The invoice
	 * held at here and the pending invoice already paid are excluded. Authorizing moves each
	 * pending row into NoPaid, giving two per kind, and SetPaid then removes the approved one,
	 * leaving one each.
	 */
	@Test
	void crossBranchSettlement() {
		Location here = Db.location();
		Location there = Db.location();
		User user = Db.user(here);
		TransferMoneyLocationController controller = new TransferMoneyLocationController();
		String id = here.getId();
		Invoice invoice = invoice(there, here, StatusType.PENDING);
		Invoice approvedInvoice = invoice(there, here, StatusType.APPROVED);
		invoice(here, there, StatusType.PENDING);
		Invoice paidPending = invoice(there, here, StatusType.PENDING);
		paidPending.setPaid(BasicType.ENEBLED);
		Db.tx(s -> s.merge(paidPending));
		PaymentClient payment = payment(there, here, StatusType.PENDING, BasicType.DISABLED, new Date());
		PaymentClient approvedPayment = payment(there, here, StatusType.APPROVED, BasicType.DISABLED, new Date());
		Expense expense = sentExpense(there, here, ExpenseStatusType.PENDING);
		Expense approvedExpense = sentExpense(there, here, ExpenseStatusType.AUTHORIZED);
		assertEquals(List.of(invoice.getId()), ids(controller.getInvoiceNoPaidPending(id), Invoice::getId));
		assertEquals(List.of(approvedInvoice.getId()), ids(controller.getInvoiceNoPaid(id), Invoice::getId));
		assertEquals(List.of(payment.getId()), ids(controller.getPaymentClientNoPaidPending(id), PaymentClient::getId));
		assertEquals(List.of(approvedPayment.getId()), ids(controller.getPaymentClientNoPaid(id), PaymentClient::getId));
		assertEquals(List.of(expense.getId()), ids(controller.getExpenseNoPaidPending(id), Expense::getId));
		assertEquals(List.of(approvedExpense.getId()), ids(controller.getExpenseNoPaid(id), Expense::getId));

		assertTrue(controller.autorizarInvoice(invoice.getId(), user));
		assertTrue(controller.autorizarPaymentClient(payment.getId(), user));
		assertTrue(controller.autorizarExpense(expense.getId(), user));
		assertEquals(List.of(2, 0), List.of(controller.getInvoiceNoPaid(id).size(), controller.getInvoiceNoPaidPending(id).size()));
		assertEquals(2, controller.getPaymentClientNoPaid(id).size());
		assertEquals(2, controller.getExpenseNoPaid(id).size());
		assertTrue(controller.updateInvoiceSetPaid(approvedInvoice.getId(), user));
		assertTrue(controller.updatePaymentClientSetPaid(approvedPayment.getId(), user));
		assertTrue(controller.updateExpenseSetPaid(approvedExpense.getId(), user));
		assertEquals(List.of(invoice.getId()), ids(controller.getInvoiceNoPaid(id), Invoice::getId));
		assertEquals(List.of(payment.getId()), ids(controller.getPaymentClientNoPaid(id), PaymentClient::getId));
		assertEquals(List.of(expense.getId()), ids(controller.getExpenseNoPaid(id), Expense::getId));
		String unknown = Db.id();
		// Every call must return false for an id no row has. The || chain stops at the first true,
		// and that true would fail the assertion.
		assertFalse(controller.autorizarInvoice(unknown, user) || controller.autorizarPaymentClient(unknown, user)
				|| controller.autorizarExpense(unknown, user) || controller.updateInvoiceSetPaid(unknown, user)
				|| controller.updatePaymentClientSetPaid(unknown, user) || controller.updateExpenseSetPaid(unknown, user));
	}
}

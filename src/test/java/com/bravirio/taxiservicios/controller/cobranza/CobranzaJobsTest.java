/*
 * Runs CobranzaController reads and writes over lots, their instalments (AbonoLote), partial
 * payments against an instalment (AbonoLoteDetalle), multi-instalment payments
 * (HitorialAbonoMultiple) and their refund requests. Fixtures come from PredioJobsTest (lote,
 * abono, day, ids) and Db. Each test builds its own branch and lot, so results can be compared as
 * exact lists. Instalments are made with abono(lot, offset, amount, pay status, folio). Listings
 * come back ordered by the offset, e.g. -40, -10, 20, 50. The status is ENABLED for paid,
 * INCOMPLETE for partly paid and DISABLED for unpaid, as the folio names show.
 */
package com.bravirio.taxiservicios.controller.cobranza;

import static com.bravirio.taxiservicios.controller.predio.PredioJobsTest.abono;
import static com.bravirio.taxiservicios.controller.predio.PredioJobsTest.day;
import static com.bravirio.taxiservicios.controller.predio.PredioJobsTest.ids;
import static com.bravirio.taxiservicios.controller.predio.PredioJobsTest.lote;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.predio.PredioJobsTest;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EstatusLote;
import com.bravirio.taxiservicios.model.enums.EstatusSolicitud;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.TipoAbono;
import com.bravirio.taxiservicios.model.predio.AbonoLote;
import com.bravirio.taxiservicios.model.predio.AbonoLoteDetalle;
import com.bravirio.taxiservicios.model.predio.AbonoLoteView;
import com.bravirio.taxiservicios.model.predio.ComentarioLote;
import com.bravirio.taxiservicios.model.predio.HitorialAbonoMultiple;
import com.bravirio.taxiservicios.model.predio.Lote;
import com.bravirio.taxiservicios.model.predio.Predio;
import com.bravirio.taxiservicios.model.predio.SolicitudDevolucionAbonoMultiple;
import com.bravirio.taxiservicios.model.predio.Urbanizacion;
import com.bravirio.taxiservicios.model.predio.preCobranzaView;

/** Lot collections. */
class CobranzaJobsTest {

	/**
	 * JUnit 5 creates a new test instance per method by default, so each test gets its own
	 * controller.
	 */
	final CobranzaController controller = new CobranzaController();

	static List<String> folios(List<AbonoLote> list) {
		return ids(list, AbonoLote::getFolio);
	}

	/**
	 * Appends the type, so an instalment and a sub-payment with the same folio stay apart, e.g.
	 * "parcial:ABONO" and "parcial:SUBABONO".
	 */
	static List<String> view(List<AbonoLoteView> list) {
		return ids(list, v -> v.getFolio() + ":" + v.getTipoAbono());
	}

	/**
	 * Records a payment against an instalment, optionally tied to a multi-instalment payment. The
	 * user may be null, as at the schedule test. The assertion stops the test at a failed insert.
	 */
	AbonoLoteDetalle detalle(AbonoLote abono, HitorialAbonoMultiple multiple, double pago, User user) {
		AbonoLoteDetalle detalle = new AbonoLoteDetalle();
		detalle.setAbonoLote(abono);
		detalle.setAbonoMultiple(multiple);
		detalle.setPago(pago);
		assertTrue(controller.addAbonoLoteDetalle(detalle, user));
		return detalle;
	}

	@Test
	void lotSearchForCollection() {
		Location location = Db.location();
		Person client = Db.person(PersonType.CUSTOMER, location);
		Lote sold = lote(location, EstatusLote.VENDIDO, client);
		Lote reserved = PredioJobsTest.lote(sold.getManzana(), EstatusLote.APARTADO, client);
		// The reserved lot's folio contains the sold lot's folio, so one folio search can hit
		// both.
		reserved.setFolio(sold.getFolio() + "-Z");
		Db.save(reserved);
		Lote off = PredioJobsTest.lote(sold.getManzana(), EstatusLote.VENDIDO, client);
		off.setFolio(sold.getFolio() + "-X");
		off.setEstatusActivo(GenericEnumType.DISABLED);
		Db.save(off);
		List<String> both = List.of(sold.getId(), reserved.getId());
		// Searching by the sold folio without a client finds the sold and reserved lots but not
		// the disabled one, so the folio is matched as a part, not as the whole value.
		List<String> found = ids(controller.fillLoteByFolioOrCliente(sold.getFolio(), null), Lote::getId);
		assertTrue(found.containsAll(both) && !found.contains(off.getId()));
		assertEquals(List.of(reserved.getId()), ids(controller.fillLoteByFolioOrCliente("-Z", client.getId()), Lote::getId));
		// An empty folio with a client returns that client's two active lots; the disabled third
		// is left out.
		assertEquals(2, controller.fillLoteByFolioOrCliente("", client.getId()).size());
		// Only the VENDIDO lot counts as sold; the APARTADO one does not.
		assertEquals(List.of(sold.getId()), ids(controller.fillLoteVendidoByCliente(client.getId()), Lote::getId));
	}

	@Test
	void instalmentScheduleQueries() {
		Location location = Db.location();
		Person client = Db.person(PersonType.CUSTOMER, location);
		Lote lote = lote(location, EstatusLote.VENDIDO, client);
		AbonoLote paid = Db.save(abono(lote, -40, 1000, GenericEnumType.ENABLED, "pagado"));
		AbonoLote partial = abono(lote, -10, 1000, GenericEnumType.INCOMPLETE, "parcial");
		partial.setDiferenciaPago(400d);
		Db.save(partial);
		AbonoLote next = Db.save(abono(lote, 20, 1000, GenericEnumType.DISABLED, "siguiente"));
		Db.save(abono(lote, 50, 250, GenericEnumType.DISABLED, "extra"));
		// A sub-payment row with an explicit last-update date; most queries below treat it apart
		// from the regular instalments.
		AbonoLote anticipo = abono(lote, -50, 300, GenericEnumType.ENABLED, "anticipo");
		anticipo.setTipoAbono(TipoAbono.SUBABONO);
		anticipo.setLastUpdatedOn(day(-1));
		Db.save(anticipo);
		AbonoLoteDetalle part = detalle(partial, null, 600, null);
		AbonoLote off = abono(lote, 60, 1000, GenericEnumType.DISABLED, "baja");
		off.setEstatusActivo(GenericEnumType.DISABLED);
		Db.save(off);

		// The SUBABONO "anticipo" and the disabled "baja" row are left out; the order follows the
		// offsets -40, -10, 20, 50.
		assertEquals(List.of("pagado", "parcial", "siguiente", "extra"), folios(controller.fillAbonoLoteByLote(lote)));
		// The same four plus the anticipo.
		assertEquals(5, controller.fillAbonoAndAnticipoLoteByLote(lote).size());
		assertEquals(List.of("anticipo"), folios(controller.fillAbonoLoteByLoteAndTipo(lote, TipoAbono.SUBABONO)));
		// Only the fully paid instalment is dropped; the INCOMPLETE and DISABLED ones count as
		// unpaid.
		assertEquals(List.of("parcial", "siguiente", "extra"), folios(controller.fillAbonoLoteByLoteNoPay(lote)));
		assertEquals(List.of("parcial"), folios(controller.fillAbonoLoteByLoteIncomplete(lote)));
		// Both queries leave out unpaid instalments whose amount equals the passed value. With 250
		// "siguiente" (1000) remains; with 1000 "extra" (250) remains.
		assertEquals(List.of("siguiente"), folios(controller.fillAbonoLoteByLoteNoExtraAndPagoEstatusAndMensualidad(lote,
				GenericEnumType.DISABLED, 250d)));
		assertEquals(List.of("extra"), folios(controller.fillAbonoLoteExtraByLoteAndPagoEstatusAndMensualidad(lote,
				GenericEnumType.DISABLED, 1000d)));
		// "pagado" is returned, not the anticipo, even though the anticipo was given a last-update
		// date one day back.
		assertEquals(paid.getId(), controller.fillLastUpdateAbonoLoteByLote(lote).getId());
		assertEquals(5, controller.fillAbonoLoteByIdCliente(client.getId()).size());
		// Only "pagado" counts: the anticipo is ENABLED but a SUBABONO, and "parcial" is
		// INCOMPLETE.
		assertEquals(1L, controller.countPagosByLote(lote.getId()));
		// "next" (offset 20) has the INCOMPLETE "parcial" (-10) before it; "parcial" has only the
		// paid instalment before it.
		assertTrue(controller.existsIncompleteBefore(next));
		assertFalse(controller.existsIncompleteBefore(partial));

		// the view: every active instalment plus each active sub-payment (SUBABONO) of one
		List<String> all = view(controller.fillAbonoLoteViewByLote(lote));
		// 4 active instalments as ABONO, plus the anticipo, plus the 600 payment on "parcial",
		// shown as a SUBABONO = 6.
		assertEquals(6, all.size());
		assertTrue(all.containsAll(List.of("parcial:ABONO", "parcial:SUBABONO", "anticipo:SUBABONO")));
		assertEquals(6, controller.fillAbonoLoteAndSubAbonoByLoteAndTipo(lote, TipoAbono.ABONO).size());
		// A payment's own id is used as its view row id.
		assertTrue(ids(controller.fillAbonoLoteViewByLote(lote), AbonoLoteView::getId).contains(part.getId()));
	}

	@Test
	void registerLotPayment() {
		Location location = Db.location();
		User user = Db.user(location);
		Lote lote = lote(location, EstatusLote.VENDIDO, null);
		AbonoLote partial = abono(lote, -10, 1000, GenericEnumType.INCOMPLETE, "parcial");
		partial.setDiferenciaPago(400d);
		AbonoLote due = abono(lote, 20, 1000, GenericEnumType.DISABLED, "siguiente");
		assertTrue(controller.addAbonoLote(partial, user, true));
		assertTrue(controller.addAbonoLote(due, user, true));
		// Adding an instalment that is already saved as new is refused.
		assertFalse(controller.addAbonoLote(due, user, true));

		AbonoLoteDetalle first = detalle(partial, null, 600, user);
		assertNotNull(first.getId());
		AbonoLoteDetalle second = detalle(partial, null, 100, user);
		assertEquals(2, controller.fillAbonoLoteDetalleLoteByAbonoLote(partial).size());
		// Disabling a payment removes it from the instalment's payment listing.
		second.setEstatusActivo(GenericEnumType.DISABLED);
		assertTrue(controller.updateAbonoLoteDetalle(second, user));
		assertEquals(List.of(first.getId()),
				ids(controller.fillAbonoLoteDetalleLoteByAbonoLote(partial), AbonoLoteDetalle::getId));

		// Re-saving with 400 still owed keeps the instalment INCOMPLETE; saving again with 0 owed
		// stores it as ENABLED (paid), as read back at the next check.
		assertTrue(controller.addAbonoLote(partial, user, false));
		assertEquals(GenericEnumType.INCOMPLETE, partial.getPagoEstatus());
		partial.setDiferenciaPago(0d);
		assertTrue(controller.addAbonoLote(partial, user, false));
		assertEquals(GenericEnumType.ENABLED, controller.fillAbonoLoteByLote(lote).get(0).getPagoEstatus());
		due.setPagoEstatus(GenericEnumType.ENABLED);
		assertTrue(controller.addAbonoLote(due, user, false));
		// Saving "due" as paid sets its last-update date, and the paid count becomes 2.
		assertNotNull(controller.fillAbonoLoteByLote(lote).get(1).getLastUpdatedOn());
		assertEquals(2L, controller.countPagosByLote(lote.getId()));
		// After this save, the stored instalment's pagoJuridico reads 1.
		assertTrue(controller.addAbonoLoteWithJuridico(due, user, false));
		assertEquals(1, controller.fillAbonoLoteByLote(lote).get(1).getPagoJuridico());
	}

	@Test
	void multiInstalmentPaymentsAndTheirRefundRequests() {
		Location location = Db.location();
		User user = Db.user(location);
		Lote lote = lote(location, EstatusLote.VENDIDO, null);
		HitorialAbonoMultiple multiple = multiple(lote, location);
		HitorialAbonoMultiple later = multiple(lote, location);
		assertTrue(controller.addHitorialAbonoMultiple(multiple, user, true));
		assertTrue(controller.addHitorialAbonoMultiple(later, user, true));
		// Re-saving "later" as an update keeps a single row, so the listing by lot and branch
		// still has two entries, in creation order.
		assertTrue(controller.addHitorialAbonoMultiple(later, user, false));
		assertEquals(List.of(multiple.getId(), later.getId()),
				ids(controller.fillHitorialAbonoMultipleByLote(lote.getId(), location.getId()), HitorialAbonoMultiple::getId));
		assertEquals(multiple.getId(), controller.fillHitorialAbonoMultipleById(multiple.getId()).getId());
		assertNull(controller.fillHitorialAbonoMultipleById(Db.id()));
		AbonoLote paid = abono(lote, -5, 500, GenericEnumType.ENABLED, "completo");
		paid.setAbonoMultiple(multiple);
		Db.save(paid);
		AbonoLote partial = Db.save(abono(lote, 25, 500, GenericEnumType.INCOMPLETE, "parcial"));
		AbonoLoteDetalle part = detalle(partial, multiple, 100, user);
		detalle(partial, null, 50, user);
		// Only instalments linked directly to the multiple payment are returned; "parcial" is
		// linked only through a payment row.
		assertEquals(List.of("completo"), folios(controller.fillAbonoLoteByHitorialAbonoMultiple(multiple.getId())));
		// The 50 payment without a multiple payment is left out.
		assertEquals(List.of(part.getId()), ids(controller.fillAbonoLoteDetalleByHitorialAbonoMultiple(multiple.getId(),
				partial.getId()), AbonoLoteDetalle::getId));
		// The view joins both links: the direct instalment as ABONO and the linked payment as
		// SUBABONO.
		List<String> viewed = view(controller.fillAbonoLoteViewByAbonoMultiple(multiple.getId()));
		assertEquals(2, viewed.size());
		assertTrue(viewed.containsAll(List.of("completo:ABONO", "parcial:SUBABONO")));

		SolicitudDevolucionAbonoMultiple request = solicitud(multiple, location);
		assertTrue(controller.addSolicitudDevolucionAbonoMultiple(request, user, true));
		assertTrue(controller.addSolicitudDevolucionAbonoMultiple(solicitud(later, location), user, true));
		assertEquals(2, controller.fillSolicitudDevolucionAbonoMultipleByLocation(location.getId()).size());
		// Only the request of "multiple" in PENDIENTE status matches; the request of "later"
		// differs in its multiple payment.
		assertEquals(List.of(request.getId()), ids(controller.fillSolicitudDevolucionAbonoMultipleByLocationAndHitorialAbonoMultipleAndEstatus(
				location.getId(), multiple, EstatusSolicitud.PENDIENTE), SolicitudDevolucionAbonoMultiple::getId));
		// Once approved, the request no longer matches the PENDIENTE lookup.
		request.setEstatusSolicitud(EstatusSolicitud.APROBADA);
		assertTrue(controller.addSolicitudDevolucionAbonoMultiple(request, user, false));
		assertTrue(controller.fillSolicitudDevolucionAbonoMultipleByLocationAndHitorialAbonoMultipleAndEstatus(
				location.getId(), multiple, EstatusSolicitud.PENDIENTE).isEmpty());
		// Disabling the request drops it from the branch listing, leaving the request of "later".
		request.setEstatusActivo(GenericEnumType.DISABLED);
		assertTrue(controller.addSolicitudDevolucionAbonoMultiple(request, user, false));
		assertEquals(1, controller.fillSolicitudDevolucionAbonoMultipleByLocation(location.getId()).size());
	}

	/**
	 * Gives the multiple payment its id before it is saved. Lot and branch are what
	 * fillHitorialAbonoMultipleByLote filters on.
	 */
	static HitorialAbonoMultiple multiple(Lote lote, Location location) {
		HitorialAbonoMultiple multiple = new HitorialAbonoMultiple();
		multiple.setId(Db.id());
		multiple.setLote(lote);
		multiple.setLocation(location);
		return multiple;
	}

	/**
	 * Starts enabled and PENDIENTE, the state the pending lookup matches.
	 */
	static SolicitudDevolucionAbonoMultiple solicitud(HitorialAbonoMultiple multiple, Location location) {
		SolicitudDevolucionAbonoMultiple solicitud = new SolicitudDevolucionAbonoMultiple();
		solicitud.setHitorialAbonoMultiple(multiple);
		solicitud.setLocation(location);
		solicitud.setEstatusActivo(GenericEnumType.ENABLED);
		solicitud.setEstatusSolicitud(EstatusSolicitud.PENDIENTE);
		return solicitud;
	}

	@Test
	void lotComments() {
		Location location = Db.location();
		User user = Db.user(location);
		Lote lote = lote(location, EstatusLote.VENDIDO, null);
		ComentarioLote first = new ComentarioLote();
		ComentarioLote second = new ComentarioLote();
		first.setLote(lote);
		second.setLote(lote);
		assertTrue(controller.addComentarioLote(first, user));
		assertTrue(controller.addComentarioLote(second, user));
		// Comments come back in the order they were added, and a lot without comments yields an
		// empty list.
		assertEquals(List.of(first.getId(), second.getId()), ids(controller.fillComentariosLote(lote), ComentarioLote::getId));
		assertTrue(controller.fillComentariosLote(lote(location, EstatusLote.VENDIDO, null)).isEmpty());
	}

	@Test
	void collectionReportsAndTotals() {
		Location location = Db.location();
		User user = Db.user(location);
		Lote lote = lote(location, EstatusLote.VENDIDO, null);
		Predio predio = lote.getManzana().getPredio();
		String prefix = Db.name("R");
		AbonoLote settled = abono(lote, -40, 1000, GenericEnumType.ENABLED, prefix + "-2");
		settled.setPago(1200d);
		Db.save(settled);
		AbonoLote partial = Db.save(abono(lote, -10, 1000, GenericEnumType.INCOMPLETE, prefix + "-1"));
		AbonoLote due = Db.save(abono(lote, 5, 800, GenericEnumType.DISABLED, prefix + "-3"));
		Db.save(abono(lote, 90, 800, GenericEnumType.DISABLED, prefix + "-4"));
		detalle(partial, null, 600, user);
		Date from = day(-1);
		Date to = day(1);

		// Over day(-1) to day(10), only the unpaid instalment at offset 5 is returned. The one at
		// 90 falls outside, and the paid and partial ones are not pre-collection rows.
		assertEquals(List.of(due.getId()), ids(controller.fillPreCobranzaViewByFecha(from, day(10), location),
				preCobranzaView::getId));
		assertTrue(controller.fillPreCobranzaViewByFecha(from, day(10), Db.location()).isEmpty());
		assertEquals(1000d, controller.sumAbonoLote(predio.getId(), from, to));
		// A range with no payments sums to 0, not null.
		assertEquals(0d, controller.sumAbonoLote(predio.getId(), day(-9), day(-8)));
		// The single 600 payment; an unknown project also sums to 0.
		assertEquals(600d, controller.sumAbonoLoteDetalle(predio.getId(), from, to));
		assertEquals(0d, controller.sumAbonoLoteDetalle(Db.id(), from, to));
		List<String> paid = view(controller.fillAbonoLoteAndSubAbonoByPredioAndDates(predio, TipoAbono.ABONO, from, to));
		// The settled instalment as ABONO and the 600 payment on "-1" as SUBABONO; the unpaid ones
		// are not included.
		assertEquals(2, paid.size());
		assertTrue(paid.containsAll(List.of(prefix + "-2:ABONO", prefix + "-1:SUBABONO")));
		// The same two rows ordered by folio: "-1" before "-2".
		assertEquals(List.of(prefix + "-1:SUBABONO", prefix + "-2:ABONO"),
				view(controller.fillAbonoLoteAndSubAbonoByPredioAndDatesOrderByfolio(predio, TipoAbono.ABONO, from, to)));
		// The folio search returns all four instalments in schedule order (-40, -10, 5, 90), not
		// in folio order.
		assertEquals(List.of(prefix + "-2", prefix + "-1", prefix + "-3", prefix + "-4"),
				folios(controller.fillAbonoLoteByFolioAndProyecto(predio.getId(), prefix)));
	}

	@Test
	void receiptFolioNumbering() {
		Location location = Db.location();
		Lote lote = lote(location, EstatusLote.VENDIDO, null);
		String predio = lote.getManzana().getPredio().getId();
		String prefix = Db.name("R");
		Db.save(abono(lote, -2, 100, GenericEnumType.ENABLED, prefix + "-000002"));
		AbonoLote last = abono(lote, -1, 100, GenericEnumType.ENABLED, prefix + "-000003");
		last.setEstatusActivo(GenericEnumType.DISABLED);
		Db.save(last);
		Db.save(abono(lote, -3, 100, GenericEnumType.ENABLED, prefix + "-000001"));
		Urbanizacion urbanizacion = new Urbanizacion();
		urbanizacion.setId(Db.id());
		urbanizacion.setPredio(lote.getManzana().getPredio());
		Db.save(urbanizacion);
		Db.save(PredioJobsTest.detalleUrbanizacion(lote, urbanizacion, 10, prefix + "-000009"));
		Db.save(PredioJobsTest.detalleUrbanizacion(lote, urbanizacion, 10, prefix + "-000010"));

		// The highest folio with the prefix is returned even though that row is disabled.
		// Zero-padded folios compare correctly as text, so "-000003" beats "-000002".
		assertEquals(prefix + "-000003", controller.fillAbonosViewByFolioAndProyecto(predio, prefix).getFolio());
		// Among the urbanization payments, "-000010" sorts after "-000009" because of the padding.
		assertEquals(prefix + "-000010", controller.fillURBANIZACIONAbonosViewByFolioAndProyecto(predio, prefix).getFolio());
		assertNull(controller.fillAbonosViewByFolioAndProyecto(Db.id(), prefix));
		assertNull(controller.fillURBANIZACIONAbonosViewByFolioAndProyecto(predio, Db.name("X")));
		// No urbanization folio starts with "-000002", so the lookup finds none.
		assertNull(controller.fillURBANIZACIONAbonosViewByFolioAndProyecto(predio, prefix + "-000002"));
	}
}

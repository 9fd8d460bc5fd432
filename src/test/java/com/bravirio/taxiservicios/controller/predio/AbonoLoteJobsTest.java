/*
 * Exercises AbonoLoteController, DevolucionAbonoController and LoteController against the database
 * reached through Db. Each test starts from its own Db.location() and filters its queries by that
 * location or by the project built inside it. Fixtures come from PredioJobsTest: lote saves a
 * project, block and lot; abono builds an unsaved ABONO instalment due a number of days from now;
 * day and ids turn offsets into dates and results into string lists. Each entity is saved, through
 * Db.save or a controller add call, before any query that should see it. Assertions compare
 * against List.of, so they check the order rows come back in as well as which rows come back.
 */
package com.bravirio.taxiservicios.controller.predio;

import static com.bravirio.taxiservicios.controller.predio.PredioJobsTest.abono;
import static com.bravirio.taxiservicios.controller.predio.PredioJobsTest.day;
import static com.bravirio.taxiservicios.controller.predio.PredioJobsTest.ids;
import static com.bravirio.taxiservicios.controller.predio.PredioJobsTest.lote;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.ContactNumber;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EstatusLote;
import com.bravirio.taxiservicios.model.enums.EstatusSolicitud;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.PhoneType;
import com.bravirio.taxiservicios.model.enums.TipoAbono;
import com.bravirio.taxiservicios.model.predio.AbonoLote;
import com.bravirio.taxiservicios.model.predio.AbonoLoteDetalle;
import com.bravirio.taxiservicios.model.predio.AbonoLoteView;
import com.bravirio.taxiservicios.model.predio.DevolucionAbono;
import com.bravirio.taxiservicios.model.predio.DevolucionAbonoEntrada;
import com.bravirio.taxiservicios.model.predio.FoliosCancelados;
import com.bravirio.taxiservicios.model.predio.Lote;
import com.bravirio.taxiservicios.model.predio.Predio;
import com.bravirio.taxiservicios.model.predio.SolicitudDevolucionAbono;

/** Lot payments, their reports, cancelled folios, refunds, lot counters and lookup. */
class AbonoLoteJobsTest {

	/**
	 * Saves a payment detail against an instalment, stamped with the current time so date-range
	 * and paid-today queries pick it up. The tests pair one ENABLED and one DISABLED detail on the
	 * same instalment and expect only the ENABLED one in every detail query.
	 */
	static AbonoLoteDetalle detalle(AbonoLote abono, double pago, GenericEnumType estatus) {
		AbonoLoteDetalle detalle = new AbonoLoteDetalle();
		detalle.setId(Db.id());
		detalle.setAbonoLote(abono);
		detalle.setPago(pago);
		detalle.setEstatusActivo(estatus);
		detalle.setCreatedOn(new Date());
		return Db.save(detalle);
	}

	/**
	 * Keeps the controller's order, so a List.of comparison also checks the sort.
	 */
	static List<String> folios(List<AbonoLote> list) {
		return ids(list, AbonoLote::getFolio);
	}

	/**
	 * Pairs folio and type, e.g. "parcial:SUBABONO", because one instalment can appear twice in
	 * the view: once as its ABONO row and once as a SUBABONO row for a detail.
	 */
	static List<String> view(List<AbonoLoteView> list) {
		return ids(list, v -> v.getFolio() + ":" + v.getTipoAbono());
	}

	@Test
	void lotPaymentsCrudAndLotQueries() {
		Location location = Db.location();
		User user = Db.user(location);
		Person client = Db.person(PersonType.CUSTOMER, location);
		Lote lote = lote(location, EstatusLote.VENDIDO, client);
		AbonoLoteController controller = new AbonoLoteController();
		AbonoLote late = abono(lote, 30, 100, GenericEnumType.DISABLED, "late");
		AbonoLote soon = abono(lote, 1, 100, GenericEnumType.DISABLED, "soon");
		AbonoLote paid = abono(lote, -30, 100, GenericEnumType.ENABLED, "paid");
		for (AbonoLote a : List.of(late, soon, paid)) {
			assertTrue(controller.addAbonoLote(a, user));
		}
		AbonoLote twice = abono(lote, 2, 1, GenericEnumType.DISABLED, "twice");
		assertTrue(controller.addAbonoLote(twice, user));
		assertFalse(controller.addAbonoLote(twice, user));
		assertTrue(controller.deleteAbonoLote(twice));
		// Saved with estatusActivo DISABLED, so it must be missing from both fill queries below
		// even though its type is ABONO and it is unpaid.
		AbonoLote off = abono(lote, 3, 1, GenericEnumType.DISABLED, "off");
		off.setEstatusActivo(GenericEnumType.DISABLED);
		Db.save(off);
		assertNull(Db.tx(s -> s.get(AbonoLote.class, twice.getId())));

		assertEquals(List.of("paid", "soon", "late"), folios(controller.fillAbonoLoteByLoteAndTipoAbono(lote, TipoAbono.ABONO)));
		// This filters on pagoEstatus, so the paid instalment drops out while the order stays by
		// due date.
		assertEquals(List.of("soon", "late"), folios(controller.fillAbonoLoteByLoteAndTipoAbonoAndEstatus(lote,
				TipoAbono.ABONO, GenericEnumType.DISABLED)));
		assertTrue(controller.fillAbonoLoteByLoteAndTipoAbono(lote, TipoAbono.SUBABONO).isEmpty());

		// updateAbonoLote must persist the new pagoEstatus and record the passing user as
		// lastUpdatedBy.
		soon.setPagoEstatus(GenericEnumType.ENABLED);
		assertTrue(controller.updateAbonoLote(soon, user));
		AbonoLote stored = Db.tx(s -> s.get(AbonoLote.class, soon.getId()));
		assertEquals(List.of(GenericEnumType.ENABLED, user.getId()),
				List.of(stored.getPagoEstatus(), stored.getLastUpdatedBy().getId()));
		late.setPago(55d);
		// A null user is accepted. lastUpdatedOn stays null here because abono leaves it null for
		// an unpaid instalment, and this update is expected not to set it.
		assertTrue(controller.updateAbonoLote2(late, null));
		stored = Db.tx(s -> s.get(AbonoLote.class, late.getId()));
		assertEquals(55d, stored.getPago());
		assertNull(stored.getLastUpdatedOn());

		AbonoLoteDetalle part = detalle(late, 20, GenericEnumType.ENABLED);
		detalle(late, 30, GenericEnumType.DISABLED);
		// Only the ENABLED 20 detail comes back. The DISABLED 30 detail is excluded.
		assertEquals(List.of(part.getId()), ids(controller.buscarAbonoLoteDetalleByAbonoLote(late), AbonoLoteDetalle::getId));

		// Returns null while the client has no number. After a preferred mobile number is saved
		// for that person, the same lookup finds it.
		assertNull(controller.finPhoneByClient(client.getId()));
		ContactNumber phone = new ContactNumber();
		phone.setId(Db.id());
		phone.setPerson(client);
		phone.setPhone("5550001");
		phone.setPhoneType(PhoneType.MOBILE);
		phone.setPreferenced(true);
		Db.save(phone);
		assertEquals("5550001", controller.finPhoneByClient(client.getId()).getPhone());
	}

	@Test
	void paymentReportsByDatesAndProject() {
		Location location = Db.location();
		Lote lote = lote(location, EstatusLote.VENDIDO, null);
		Lote other = lote(location, EstatusLote.VENDIDO, null);
		String predio = lote.getManzana().getPredio().getId();
		// Due 40 days ago but paid, so abono sets lastUpdatedOn to now. It appears in the ±1 day
		// reports because those match the last update, not fechaAPagar.
		Db.save(abono(lote, -40, 100, GenericEnumType.ENABLED, "hoy"));
		// INCOMPLETE with its last update moved 10 days back, so its ABONO row falls outside the
		// window while its details, created now, fall inside it.
		AbonoLote partial = abono(lote, -60, 100, GenericEnumType.INCOMPLETE, "parcial");
		partial.setLastUpdatedOn(day(-10));
		Db.save(partial);
		Db.save(abono(lote, 5, 100, GenericEnumType.DISABLED, "pendiente"));
		// Lives on a lot in a different project in the same location, so it shows up in
		// location-only queries and not in the predio-filtered ones.
		Db.save(abono(other, -40, 100, GenericEnumType.ENABLED, "otro"));
		// Paid and recent but inactive, so every report below is expected to leave it out.
		AbonoLote off = abono(lote, -40, 100, GenericEnumType.ENABLED, "baja");
		off.setEstatusActivo(GenericEnumType.DISABLED);
		Db.save(off);
		AbonoLoteDetalle part = detalle(partial, 40, GenericEnumType.ENABLED);
		detalle(partial, 10, GenericEnumType.DISABLED);
		AbonoLoteController controller = new AbonoLoteController();
		// A two-day window centred on now, covering anything stamped during the test run.
		Date from = day(-1);
		Date to = day(1);

		assertEquals(List.of("hoy", "otro"), folios(controller.buscarAbonoLotePorRangoFechas(from, to, location)));
		assertEquals(List.of("hoy"), folios(controller.buscarAbonoLotePorRangoFechasAndPredio(from, to, location, predio)));
		assertEquals(List.of("hoy"), folios(controller.buscarAbonoLotePagadosPorRangoFechasAndPredio(
				GenericEnumType.ENABLED, from, to, location, predio)));
		// Filters by payment status instead of by date, so the unpaid "pendiente", due in 5 days,
		// is the only match.
		assertEquals(List.of("pendiente"), folios(controller.buscarAbonoLoteForEstatusPagoAndLocationAndPredio(
				GenericEnumType.DISABLED, location, predio)));
		assertEquals(List.of(part.getId()),
				ids(controller.buscarAbonoLoteDetallePorRangoFechas(from, to, location), AbonoLoteDetalle::getId));
		assertEquals(1, controller.buscarAbonoLoteDetallePorRangoFechasAndPredio(from, to, location, predio).size());
		// A fresh random id matches no project, so the result is empty instead of falling back to
		// every project.
		assertTrue(controller.buscarAbonoLoteDetallePorRangoFechasAndPredio(from, to, location, Db.id()).isEmpty());

		// the view: instalments by their last update, sub-payments by the day they were made
		assertEquals(3, controller.buscarAbonoLoteViewPorRangoFechas(from, to, location).size());
		assertTrue(view(controller.buscarAbonoLoteViewPorRangoFechasAndPredio(from, to, location, predio))
				.containsAll(List.of("hoy:ABONO", "parcial:SUBABONO")));
		// Two paid rows within the project: the hoy instalment and the parcial detail.
		assertEquals(2, controller.buscarAbonoLoteViewPagadosPorRangoFechasAndPredio(GenericEnumType.ENABLED, from, to,
				location, predio).size());
		// The window from -61 to -59 days brackets parcial's due date of -60. Both its ABONO row
		// and its detail's SUBABONO row are filed under that due date.
		assertTrue(view(controller.buscarAbonoLoteViewPorfechaAPagarRangoFechas(day(-61), day(-59), location))
				.containsAll(List.of("parcial:ABONO", "parcial:SUBABONO")));
		assertEquals(2, controller.buscarAbonoLoteViewPorfechaAPagarRangoFechasAndPredio(day(-61), day(-59), location,
				predio).size());
	}

	@Test
	void cancelledReceiptFolios() {
		Location location = Db.location();
		User user = Db.user(location);
		Predio predio = Db.save(PredioJobsTest.predio(location, null));
		DevolucionAbonoController controller = new DevolucionAbonoController();
		// Deletion dates two days ago and now. The fill query is expected to return the newer
		// first, so it sorts by fechaEliminacion descending.
		FoliosCancelados older = new FoliosCancelados();
		FoliosCancelados newer = new FoliosCancelados();
		older.setPredio(predio);
		older.setFechaEliminacion(day(-2));
		newer.setPredio(predio);
		newer.setFechaEliminacion(new Date());
		// The true flag creates the row and assigns the id that the assertions read back.
		assertTrue(controller.addFoliosCancelados(older, user, true));
		assertTrue(controller.addFoliosCancelados(newer, user, true));
		assertEquals(List.of(newer.getId(), older.getId()),
				ids(new AbonoLoteController().fillFoliosCanceladosByPredio(predio.getId()), FoliosCancelados::getId));
		// Moving older to tomorrow and updating it with the false flag puts it at the head of the
		// descending list.
		older.setFechaEliminacion(day(1));
		assertTrue(controller.addFoliosCancelados(older, user, false));
		assertEquals(older.getId(), new AbonoLoteController().fillFoliosCanceladosByPredio(predio.getId()).get(0).getId());
		// Updating an id that was never stored returns false.
		FoliosCancelados unknown = new FoliosCancelados();
		unknown.setId(Db.id());
		assertFalse(controller.addFoliosCancelados(unknown, user, false));
	}

	@Test
	void paymentRefunds() {
		Location location = Db.location();
		User user = Db.user(location);
		Lote lote = lote(location, EstatusLote.VENDIDO, null);
		AbonoLote first = Db.save(abono(lote, -2, 100, GenericEnumType.ENABLED, null));
		AbonoLote second = Db.save(abono(lote, -1, 100, GenericEnumType.ENABLED, null));
		DevolucionAbonoController controller = new DevolucionAbonoController();
		SolicitudDevolucionAbono a = solicitud(first, location, EstatusSolicitud.PENDIENTE);
		SolicitudDevolucionAbono b = solicitud(second, location, EstatusSolicitud.PENDIENTE);
		assertTrue(controller.addSolicitudDevolucionAbono(a, user, true));
		assertTrue(controller.addSolicitudDevolucionAbono(b, user, true));
		// Approval goes through the same add method with the false flag, which updates the
		// existing request.
		a.setEstatusSolicitud(EstatusSolicitud.APROBADA);
		assertTrue(controller.addSolicitudDevolucionAbono(a, user, false));

		// The location query ignores status and returns both requests. The filtered queries below
		// split them by status, lot and instalment.
		assertEquals(2, controller.fillAllSolicitudDevolucionAbonoByLocation(location).size());
		assertEquals(List.of(a.getId()), ids(controller.fillAllSolicitudDevolucionAbonoByLocationAndEstatus(location,
				EstatusSolicitud.APROBADA), SolicitudDevolucionAbono::getId));
		assertEquals(List.of(b.getId()), ids(controller.fillAllSolicitudDevolucionAbonoByLoteAndEstatus(lote,
				EstatusSolicitud.PENDIENTE), SolicitudDevolucionAbono::getId));
		assertEquals(1, controller.fillAllSolicitudDevolucionAbonoByLocationAndAbonoLoteAndEstatusSolicitud(location,
				first, EstatusSolicitud.APROBADA).size());
		assertTrue(controller.fillAllSolicitudDevolucionAbonoByLocationAndAbonoLoteAndEstatusSolicitud(location,
				first, EstatusSolicitud.PENDIENTE).isEmpty());

		DevolucionAbono salida = new DevolucionAbono();
		salida.setSolicitudDevolucionAbono(a);
		salida.setCantidadDevuelta(100d);
		salida.setLocation(location);
		salida.setEstatusActivo(GenericEnumType.ENABLED);
		assertTrue(controller.addDevolucionAbono(salida, user, true));
		assertEquals(List.of(salida.getId()), ids(controller.fillAllDevolucionAbonoByLocation(location), DevolucionAbono::getId));
		// Disabling the refund through an update removes it from the location list, which returns
		// active refunds only.
		salida.setEstatusActivo(GenericEnumType.DISABLED);
		assertTrue(controller.addDevolucionAbono(salida, user, false));
		assertTrue(controller.fillAllDevolucionAbonoByLocation(location).isEmpty());
		DevolucionAbonoEntrada entrada = new DevolucionAbonoEntrada();
		entrada.setSolicitudDevolucionAbono(b);
		entrada.setCantidadDevuelta(100d);
		assertTrue(controller.addDevolucionAbonoEntrada(entrada, user, true));
		// The update replaces the amount: 100 becomes 60, read back straight from the session.
		entrada.setCantidadDevuelta(60d);
		assertTrue(controller.addDevolucionAbonoEntrada(entrada, user, false));
		assertEquals(60d, Db.tx(s -> s.get(DevolucionAbonoEntrada.class, entrada.getId())).getCantidadDevuelta());
		// A refund with an unknown id cannot be updated, so the call returns false.
		DevolucionAbono unknown = new DevolucionAbono();
		unknown.setId(Db.id());
		assertFalse(controller.addDevolucionAbono(unknown, user, false));
	}

	/**
	 * Builds an unsaved active request. addSolicitudDevolucionAbono with true persists it and
	 * assigns its id.
	 */
	static SolicitudDevolucionAbono solicitud(AbonoLote abono, Location location, EstatusSolicitud estatus) {
		SolicitudDevolucionAbono solicitud = new SolicitudDevolucionAbono();
		solicitud.setAbonoLote(abono);
		solicitud.setLocation(location);
		solicitud.setEstatusActivo(GenericEnumType.ENABLED);
		solicitud.setEstatusSolicitud(estatus);
		return solicitud;
	}

	@Test
	void lotCountersAndDueLists() {
		Location location = Db.location();
		LoteController controller = new LoteController();
		Lote sold = lote(location, EstatusLote.VENDIDO, null);
		for (EstatusLote estatus : List.of(EstatusLote.DISPONIBLE, EstatusLote.APARTADO, EstatusLote.LIQUIDADO)) {
			Db.save(PredioJobsTest.lote(sold.getManzana(), estatus, null));
		}
		// Inactive lot, left out of every counter and of the available-lot list.
		Lote off = PredioJobsTest.lote(sold.getManzana(), EstatusLote.DISPONIBLE, null);
		off.setEstatusActivo(GenericEnumType.DISABLED);
		Db.save(off);
		Predio closed = PredioJobsTest.predio(location, null);
		closed.setEstatusActivo(GenericEnumType.DISABLED);
		// The lot itself is active, but its project is disabled. The expected totals show it is
		// not counted either.
		Db.save(PredioJobsTest.lote(Db.save(PredioJobsTest.manzana(Db.save(closed), "Z")), EstatusLote.DISPONIBLE, null));
		assertEquals(List.of(1L, 1L, 1L, 1L, 4L), List.of(controller.contarLotesDisponibles(location),
				controller.contarLotesApartados(location), controller.contarLoteVendido(location),
				controller.contarLoteLiquidado(location), controller.contarLotesByLocation(location)));
		// This list is not scoped to a location, so the test only checks that the inactive lot is
		// missing.
		assertFalse(ids(controller.fillAllLotesDisponibles(), Lote::getId).contains(off.getId()));

		// Due -5, 0 and +2 days unpaid, +2 paid, and +9 partial. Each window below is meant to
		// match exactly one of these.
		Db.save(abono(sold, -5, 100, GenericEnumType.DISABLED, "vencido"));
		Db.save(abono(sold, 0, 100, GenericEnumType.DISABLED, "hoy"));
		Db.save(abono(sold, 2, 100, GenericEnumType.DISABLED, "pronto"));
		AbonoLote paid = Db.save(abono(sold, 2, 100, GenericEnumType.ENABLED, "pagado"));
		AbonoLote partial = Db.save(abono(sold, 9, 100, GenericEnumType.INCOMPLETE, "parcial"));
		AbonoLoteDetalle part = detalle(partial, 40, GenericEnumType.ENABLED);
		detalle(partial, 10, GenericEnumType.DISABLED);
		Date today = new Date();
		// The window +1 to +3 days holds "pronto" and "pagado". Only the unpaid one counts as
		// about to fall due.
		assertEquals(1L, controller.contarAbonoAVencerTresDias(day(1), day(3), location));
		assertEquals(List.of("pronto"), folios(controller.fillAllAbonoAVencerTresDias(day(1), day(3), location)));
		// Only "vencido" (-5) is due before yesterday. "hoy", due at this moment, is not.
		assertEquals(1L, controller.contarAbonosVencidos(day(-1), location));
		assertEquals(List.of("vencido"), folios(controller.fillAllAbonosVencidos(day(-1), location)));
		assertEquals(1L, controller.contarAbonosAvencerHoy(today, location));
		assertEquals(List.of("hoy"), folios(controller.fillAllAbonosAvencerHoy(today, location)));
		// "pagado" has lastUpdatedOn now, which makes it paid today even though it is due in two
		// days.
		assertEquals(1L, controller.contarAbonosPagadosHoy(today, location));
		assertEquals(List.of("pagado"), folios(controller.fillAllAbonosPagadosHoy(today, location)));
		assertEquals(1L, controller.contarAbonosDetallePagadosHoy(today, location));
		// The merged list returns view rows whose ids are the instalment id for "pagado" and the
		// detail id for the partial payment.
		List<String> paidToday = ids(controller.fillAllAbonosAndAbonosDetallePagadosHoy(today, location), AbonoLoteView::getId);
		assertEquals(2, paidToday.size());
		assertTrue(paidToday.containsAll(List.of(part.getId(), paid.getId())));
	}

	@Test
	void lotLookupAndPaidAmount() {
		Location location = Db.location();
		User user = Db.user(location);
		Person client = Db.person(PersonType.CUSTOMER, location);
		Lote lote = lote(location, EstatusLote.VENDIDO, client);
		// Same client but inactive, so the lookup by person id returns only the active lot.
		Lote off = PredioJobsTest.lote(lote.getManzana(), EstatusLote.VENDIDO, client);
		off.setEstatusActivo(GenericEnumType.DISABLED);
		Db.save(off);
		LoteController controller = new LoteController();
		assertEquals(lote.getFolio(), controller.fillLote(lote.getId()).getFolio());
		// An unknown id gives null rather than an exception.
		assertNull(controller.fillLote(Db.id()));
		assertEquals(List.of(lote.getId()), ids(controller.buscarLotesPorIdPersona(client.getId()), Lote::getId));

		// updateMontoPagado is expected to store the amount, the new status and lastUpdatedBy
		// together.
		lote.setMontoPagado(1500d);
		lote.setEstatusLote(EstatusLote.LIQUIDADO);
		assertTrue(controller.updateMontoPagado(lote, user));
		Lote stored = controller.fillLote(lote.getId());
		assertEquals(List.of(1500d, EstatusLote.LIQUIDADO, user.getId()),
				List.of(stored.getMontoPagado(), stored.getEstatusLote(), stored.getLastUpdatedBy().getId()));
		// Built but never saved, so the update finds no row and returns false.
		Lote unknown = PredioJobsTest.lote(lote.getManzana(), EstatusLote.VENDIDO, null);
		assertFalse(controller.updateMontoPagado(unknown, user));
	}
}

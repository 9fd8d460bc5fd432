/*
 * Tests AprobarCancelacionController on cancellation requests for lot purchases, their refunds,
 * and the refund payments. The local helpers build unsaved entities, and the lot and abono
 * builders come from PredioJobsTest. Each add method takes a flag: true inserts and false updates,
 * and updating a row that was never stored returns false. The listing methods leave out rows whose
 * estatusActivo is DISABLED, as the assertions after each disable show.
 */
package com.bravirio.taxiservicios.controller.admin;

import static com.bravirio.taxiservicios.controller.predio.PredioJobsTest.abono;
import static com.bravirio.taxiservicios.controller.predio.PredioJobsTest.ids;
import static com.bravirio.taxiservicios.controller.predio.PredioJobsTest.lote;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EstatusLote;
import com.bravirio.taxiservicios.model.enums.EstatusRembolso;
import com.bravirio.taxiservicios.model.enums.EstatusSolicitud;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.predio.AbonoLote;
import com.bravirio.taxiservicios.model.predio.AbonosRembolsoCancelacionCompraLote;
import com.bravirio.taxiservicios.model.predio.Lote;
import com.bravirio.taxiservicios.model.predio.RembolsosCancelacionCompraLote;
import com.bravirio.taxiservicios.model.predio.SolicitudesCancelacionCompraLote;

/** Lot-purchase cancellation requests and their refunds (AprobarCancelacionController). */
class LotCancelacionJobsTest {

	final AprobarCancelacionController controller = new AprobarCancelacionController();

	/**
	 * Builds an unsaved, enabled request for the lot, with its person set to the lot's client.
	 */
	static SolicitudesCancelacionCompraLote solicitud(Lote lote, EstatusSolicitud estatus) {
		SolicitudesCancelacionCompraLote solicitud = new SolicitudesCancelacionCompraLote();
		solicitud.setId(Db.id());
		solicitud.setLote(lote);
		solicitud.setPersonaLote(lote.getCliente());
		solicitud.setEstatusActivo(GenericEnumType.ENABLED);
		solicitud.setEstatusSolicitud(estatus);
		return solicitud;
	}

	/**
	 * Builds an unsaved, enabled refund in ESPERA, copying the request's lot.
	 */
	static RembolsosCancelacionCompraLote rembolso(SolicitudesCancelacionCompraLote solicitud) {
		RembolsosCancelacionCompraLote rembolso = new RembolsosCancelacionCompraLote();
		rembolso.setId(Db.id());
		rembolso.setSolicitud(solicitud);
		rembolso.setLote(solicitud.getLote());
		rembolso.setEstatusActivo(GenericEnumType.ENABLED);
		rembolso.setEstatusRembolso(EstatusRembolso.ESPERA);
		return rembolso;
	}

	@Test
	void cancellationRequests() {
		Location location = Db.location();
		User user = Db.user(location);
		Person client = Db.person(PersonType.CUSTOMER, location);
		Lote lote = lote(location, EstatusLote.VENDIDO, client);
		Lote other = lote(location, EstatusLote.VENDIDO, client);
		SolicitudesCancelacionCompraLote pending = solicitud(lote, EstatusSolicitud.PENDIENTE);
		SolicitudesCancelacionCompraLote elsewhere = solicitud(other, EstatusSolicitud.PENDIENTE);
		assertTrue(controller.addSolcitud(pending, user, true));
		assertTrue(controller.addSolcitud(elsewhere, user, true));
		assertFalse(controller.addSolcitud(solicitud(lote, EstatusSolicitud.PENDIENTE), user, false));
		// The expected order puts the request added later first.
		assertEquals(List.of(elsewhere.getId(), pending.getId()),
				ids(controller.fillAllSolicitudesByLocation(location), SolicitudesCancelacionCompraLote::getId));
		assertEquals(List.of(pending.getId()), ids(controller.fillAllSolicitudesByLoteAndEstatus(lote,
				EstatusSolicitud.PENDIENTE), SolicitudesCancelacionCompraLote::getId));

		// Approving through an update moves the request out of the PENDING list and into the
		// APROBADA list.
		pending.setEstatusSolicitud(EstatusSolicitud.APROBADA);
		assertTrue(controller.addSolcitud(pending, user, false));
		assertTrue(controller.fillAllSolicitudesByLoteAndEstatus(lote, EstatusSolicitud.PENDIENTE).isEmpty());
		assertEquals(1, controller.fillAllSolicitudesByLoteAndEstatus(lote, EstatusSolicitud.APROBADA).size());
		// Disabling the other lot's request removes it from the location list and from that lot's
		// PENDING list.
		elsewhere.setEstatusActivo(GenericEnumType.DISABLED);
		assertTrue(controller.addSolcitud(elsewhere, user, false));
		assertEquals(1, controller.fillAllSolicitudesByLocation(location).size());
		assertTrue(controller.fillAllSolicitudesByLoteAndEstatus(other, EstatusSolicitud.PENDIENTE).isEmpty());
	}

	@Test
	void refundsForCancelledPurchases() {
		Location location = Db.location();
		User user = Db.user(location);
		Lote lote = lote(location, EstatusLote.VENDIDO, Db.person(PersonType.CUSTOMER, location));
		Db.save(abono(lote, -30, 500, GenericEnumType.ENABLED, "pagado"));
		Db.save(abono(lote, -60, 500, GenericEnumType.ENABLED, "primero"));
		Db.save(abono(lote, 30, 500, GenericEnumType.DISABLED, "pendiente"));
		// These requests are saved directly, not through the controller. Only the approved one
		// gets a refund, so the lookup for the other returns null.
		SolicitudesCancelacionCompraLote solicitud = Db.save(solicitud(lote, EstatusSolicitud.APROBADA));
		SolicitudesCancelacionCompraLote none = Db.save(solicitud(lote, EstatusSolicitud.PENDIENTE));
		RembolsosCancelacionCompraLote rembolso = rembolso(solicitud);
		assertTrue(controller.addRembolso(rembolso, user, true));
		assertEquals(List.of(rembolso.getId()),
				ids(controller.fillAllRembolsosByLocation(location), RembolsosCancelacionCompraLote::getId));
		assertEquals(rembolso.getId(), controller.fillRembolsoBySolicitud(solicitud).getId());
		assertNull(controller.fillRembolsoBySolicitud(none));
		assertEquals(List.of("primero", "pagado"), ids(controller.fillAbonoLoteByLoteAndPagoEstatus(lote,
				GenericEnumType.ENABLED), AbonoLote::getFolio));

		// Second is inserted before first, but the list returns first, then second, so it is
		// ordered by consecutivo and not by insertion.
		AbonosRembolsoCancelacionCompraLote second = abonoRembolso(rembolso, 2);
		AbonosRembolsoCancelacionCompraLote first = abonoRembolso(rembolso, 1);
		assertTrue(controller.addAbonosRembolso(second, user, true));
		assertTrue(controller.addAbonosRembolso(first, user, true));
		// Recording 500 paid through an update is read back on the first list element.
		first.setCantidadPagada(500d);
		first.setPagoEstatus(GenericEnumType.ENABLED);
		assertTrue(controller.addAbonosRembolso(first, user, false));
		List<AbonosRembolsoCancelacionCompraLote> abonos = controller.fillAllAbonosByRembolso(rembolso);
		assertEquals(List.of(first.getId(), second.getId()), ids(abonos, AbonosRembolsoCancelacionCompraLote::getId));
		assertEquals(500d, abonos.get(0).getCantidadPagada());
		// A disabled refund payment drops out of the list.
		second.setEstatusActivo(GenericEnumType.DISABLED);
		assertTrue(controller.addAbonosRembolso(second, user, false));
		assertEquals(List.of(first.getId()), ids(controller.fillAllAbonosByRembolso(rembolso), AbonosRembolsoCancelacionCompraLote::getId));

		// Once marked REMBOLSADO, the refund is no longer found for its request. Updating a refund
		// that was never stored returns false.
		rembolso.setEstatusRembolso(EstatusRembolso.REMBOLSADO);
		assertTrue(controller.addRembolso(rembolso, user, false));
		assertNull(controller.fillRembolsoBySolicitud(solicitud));
		assertFalse(controller.addRembolso(rembolso(none), user, false));
	}

	/**
	 * Builds an unsaved, enabled refund payment of 500 with the given sequence number; the paid
	 * amount stays unset until a test sets it.
	 */
	static AbonosRembolsoCancelacionCompraLote abonoRembolso(RembolsosCancelacionCompraLote rembolso, int consecutivo) {
		AbonosRembolsoCancelacionCompraLote abono = new AbonosRembolsoCancelacionCompraLote();
		abono.setId(Db.id());
		abono.setRembolso(rembolso);
		abono.setConsecutivo(consecutivo);
		abono.setPago(500d);
		abono.setEstatusActivo(GenericEnumType.ENABLED);
		return abono;
	}
}

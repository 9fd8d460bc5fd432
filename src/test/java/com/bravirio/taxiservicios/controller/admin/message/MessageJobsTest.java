/*
 * Covers MessageController and EtapasJuridicoController with the same pattern. Each test saves
 * several records for one location plus one for another location, and checks that only the active
 * ones of that location come back, in creation order. It then edits a record, looks records up by
 * id including an unknown one, and for messages also saves and updates the sent-message log.
 */
package com.bravirio.taxiservicios.controller.admin.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.catalog.EtapasJuridicoController;
import com.bravirio.taxiservicios.model.catalog.EtapasJuridico;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.MensajePredefinido;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.predio.MensajeEnviado;

/** MessageController and EtapasJuridicoController: per-branch message templates and legal stages. */
class MessageJobsTest {

	/**
	 * second has no text, and elsewhere is created by a user of another location, so only first
	 * and second should be listed.
	 */
	@Test
	void messageTemplatesPerBranchAndSentLog() throws InterruptedException {
		Location location = Db.location();
		User user = Db.user(location);
		User stranger = Db.user(Db.location());
		MessageController controller = new MessageController();
		MensajePredefinido first = new MensajePredefinido();
		first.setActive(true);
		first.setMensaje("Su abono vence hoy");
		MensajePredefinido second = new MensajePredefinido();
		second.setActive(true);
		MensajePredefinido off = new MensajePredefinido();
		off.setActive(false);
		MensajePredefinido elsewhere = new MensajePredefinido();
		elsewhere.setActive(true);
		for (MensajePredefinido m : List.of(first, second, off)) {
			assertTrue(controller.addMensajePredefinido(m, user, true));
			// The 5 ms pause gives each record a later creation time, so the order of the list
			// below is fixed.
			Thread.sleep(5);
		}
		assertTrue(controller.addMensajePredefinido(elsewhere, stranger, true));
		// off is left out because it is inactive, and elsewhere because its creator belongs to
		// another location.
		assertEquals(List.of(first.getId(), second.getId()), controller.fillAllMensajePredefinido(location).stream()
				.map(MensajePredefinido::getId).collect(Collectors.toList()));

		first.setActive(false);
		first.setMensaje("Su abono vence mañana");
		// The update path with false keeps the generated id and records user as lastUpdatedBy, and
		// first, now inactive, drops out of the list, leaving 1.
		assertTrue(controller.addMensajePredefinido(first, user, false));
		assertEquals(user.getId(), controller.fillByIdMensajePredefinido(first.getId()).getLastUpdatedBy().getId());
		assertEquals("Su abono vence mañana", controller.fillByIdMensajePredefinido(first.getId()).getMensaje());
		assertEquals(1, controller.fillAllMensajePredefinido(location).size());
		assertNull(controller.fillByIdMensajePredefinido(Db.id()));

		MensajeEnviado sent = new MensajeEnviado();
		sent.setMensaje("Su abono vence hoy");
		assertTrue(controller.addMensajeEnviado(sent, user, true));
		assertTrue(controller.addMensajeEnviado(sent, user, false));
		// A message that was never saved still has a null id, so updating it returns false.
		assertFalse(controller.addMensajeEnviado(new MensajeEnviado(), user, false));
		// Reads the row directly by id to confirm the update stored the last updater and kept the
		// text.
		assertEquals(List.of(user.getId(), "Su abono vence hoy"), Db.tx(s -> {
			MensajeEnviado read = s.get(MensajeEnviado.class, sent.getId());
			return List.of(read.getLastUpdatedBy().getId(), read.getMensaje());
		}));
	}

	@Test
	void legalStagesPerBranch() throws InterruptedException {
		Location location = Db.location();
		User user = Db.user(location);
		EtapasJuridicoController controller = new EtapasJuridicoController();
		EtapasJuridico demand = new EtapasJuridico();
		EtapasJuridico trial = new EtapasJuridico();
		EtapasJuridico closed = new EtapasJuridico();
		EtapasJuridico elsewhere = new EtapasJuridico();
		// demand and trial are active in this location, closed is DISABLED, and elsewhere gets a
		// different location.
		for (EtapasJuridico etapa : List.of(demand, trial, closed, elsewhere)) {
			etapa.setLocation(etapa == elsewhere ? Db.location() : location);
			etapa.setEstatusActivo(etapa == closed ? GenericEnumType.DISABLED : GenericEnumType.ENABLED);
			assertTrue(controller.addEtapaJuridica(etapa, user, true));
			Thread.sleep(5);
		}
		// Only the two ENABLED stages of this location come back, in creation order because of the
		// pauses.
		assertEquals(List.of(demand.getId(), trial.getId()), controller.fillAllEtapasJuridicas(location).stream()
				.map(EtapasJuridico::getId).collect(Collectors.toList()));
		demand.setEstatusActivo(GenericEnumType.DISABLED);
		assertTrue(controller.addEtapaJuridica(demand, user, false));
		EtapasJuridico edited = controller.fillEtapaJuridicoById(demand.getId());
		assertEquals(List.of(GenericEnumType.DISABLED, user.getId()), List.of(edited.getEstatusActivo(), edited.getLastUpdatedBy().getId()));
		assertEquals(1, controller.fillAllEtapasJuridicas(location).size());
		assertNull(controller.fillEtapaJuridicoById(Db.id()));
		// Updating a stage that was never saved returns false.
		assertFalse(controller.addEtapaJuridica(new EtapasJuridico(), user, false));
	}
}

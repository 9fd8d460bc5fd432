/*
 * Checks legal stage records per lot through the controller. Stages are added for a sold lot and
 * for another lot, counted per lot and location, and listed for the location's data table; then
 * one stage is disabled by saving it again. The same add method inserts a stage without an id and
 * updates one that has an id, recording the user as last updater. An id with no saved row makes it
 * return false. Disabled stages drop out of both the per-lot list and the counts.
 */
package com.bravirio.taxiservicios.controller.juridicas;

import static com.bravirio.taxiservicios.controller.predio.PredioJobsTest.ids;
import static com.bravirio.taxiservicios.controller.predio.PredioJobsTest.lote;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EstatusLote;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.juridicas.DetalleLoteEtapa;
import com.bravirio.taxiservicios.model.predio.Lote;

/** Legal stage records per lot. */
class DetalleLoteEtapaJobsTest {

	/**
	 * Builds an unsaved, enabled stage with no id, so addDetalleLoteEtapa inserts it and sets the
	 * id.
	 */
	static DetalleLoteEtapa etapa(Lote lote) {
		DetalleLoteEtapa etapa = new DetalleLoteEtapa();
		etapa.setLote(lote);
		etapa.setEstatusActivo(GenericEnumType.ENABLED);
		return etapa;
	}

	@Test
	void legalStagesPerLot() {
		Location location = Db.location();
		User user = Db.user(location);
		Lote lote = lote(location, EstatusLote.VENDIDO, null);
		Lote other = lote(location, EstatusLote.VENDIDO, null);
		DetalleLoteEtapaController controller = new DetalleLoteEtapaController();
		DetalleLoteEtapa first = etapa(lote);
		DetalleLoteEtapa second = etapa(lote);
		assertTrue(controller.addDetalleLoteEtapa(first, user));
		assertNotNull(first.getId());
		assertTrue(controller.addDetalleLoteEtapa(second, user));
		assertTrue(controller.addDetalleLoteEtapa(etapa(other), user));
		assertEquals(2L, controller.contarLoteEtapabyLote(lote, location));
		// Counting is scoped to the location, so the same lot under a fresh location gives 0.
		assertEquals(0L, controller.contarLoteEtapabyLote(lote, Db.location()));
		// The data table lists every enabled stage in the location, both lots included, hence 3.
		assertEquals(3, controller.fillDetalleLoteEtapaDatatable(location).size());

		second.setEstatusActivo(GenericEnumType.DISABLED);
		assertTrue(controller.addDetalleLoteEtapa(second, user));
		assertEquals(user.getId(), Db.tx(s -> s.get(DetalleLoteEtapa.class, second.getId())).getLastUpdatedBy().getId());
		assertEquals(List.of(first.getId()), ids(controller.fillDetalleLoteEtapaByLote(lote), DetalleLoteEtapa::getId));
		assertEquals(1L, controller.contarLoteEtapabyLote(lote, location));
		assertEquals(2, controller.fillDetalleLoteEtapaDatatable(location).size());
		DetalleLoteEtapa unknown = etapa(lote);
		unknown.setId(Db.id());
		assertFalse(controller.addDetalleLoteEtapa(unknown, user));
	}
}

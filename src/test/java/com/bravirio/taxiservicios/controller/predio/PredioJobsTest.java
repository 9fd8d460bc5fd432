/*
 * Builds projects, blocks and lots and exercises PredioController, PreventaController,
 * PropietarioPredioController and UrbanizacionController over them. predio, manzana and the
 * Manzana overload of lote return unsaved active entities with fresh Db ids. The Location overload
 * of lote saves a whole project, block "A" and lot chain. abono builds an unsaved ABONO instalment
 * whose paid fields follow its pagoEstatus. Tests save parents before children, and most
 * assertions compare ordered id lists, so they also pin each query's sort.
 */
package com.bravirio.taxiservicios.controller.predio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.controller.cobranza.CobranzaController;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EstatusLote;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.TipoAbono;
import com.bravirio.taxiservicios.model.predio.AbonoLote;
import com.bravirio.taxiservicios.model.predio.AbonoProyecto;
import com.bravirio.taxiservicios.model.predio.CompraLoteCancelada;
import com.bravirio.taxiservicios.model.predio.DetalleLoteUrbanizacion;
import com.bravirio.taxiservicios.model.predio.Lote;
import com.bravirio.taxiservicios.model.predio.Manzana;
import com.bravirio.taxiservicios.model.predio.Predio;
import com.bravirio.taxiservicios.model.predio.PropietarioPredio;
import com.bravirio.taxiservicios.model.predio.Urbanizacion;
import com.bravirio.taxiservicios.model.view.report.AbonoTotalPay;

/** Projects, blocks and lots, and the lot fixtures the other predio, cobranza, juridicas and Lot* tests share. */
public class PredioJobsTest {

	/**
	 * Shifts the current instant by whole 24-hour spans, so the time of day is kept and day(1) is
	 * exactly 24 hours ahead. The L suffix makes the product long, so day(-60) is 5,184,000,000 ms
	 * back without int overflow.
	 */
	public static Date day(int days) {
		return new Date(System.currentTimeMillis() + days * 86400000L);
	}

	/**
	 * Keeps the input order, so callers can compare it against List.of to check a query's sort.
	 */
	public static <T> List<String> ids(List<T> list, Function<T, String> id) {
		return list.stream().map(id).collect(Collectors.toList());
	}

	/**
	 * Returns the project unsaved. owner may be null, as most fixtures pass.
	 */
	public static Predio predio(Location location, Person owner) {
		Predio predio = new Predio(Db.id(), owner, Db.name("Proyecto"));
		predio.setLocation(location);
		predio.setEstatusActivo(GenericEnumType.ENABLED);
		predio.setCreatedOn(new Date());
		return predio;
	}

	public static Manzana manzana(Predio predio, String nombre) {
		Manzana manzana = new Manzana();
		manzana.setId(Db.id());
		manzana.setPredio(predio);
		manzana.setNombre(nombre);
		manzana.setEstatusActivo(GenericEnumType.ENABLED);
		return manzana;
	}

	/**
	 * Unsaved, active, with a new folio. A null cliente is allowed and flows into abono as a null
	 * client.
	 */
	public static Lote lote(Manzana manzana, EstatusLote estatus, Person cliente) {
		Lote lote = new Lote();
		lote.setId(Db.id());
		lote.setManzana(manzana);
		lote.setFolio(Db.name("L"));
		lote.setEstatusLote(estatus);
		lote.setCliente(cliente);
		lote.setEstatusActivo(GenericEnumType.ENABLED);
		return lote;
	}

	/** A lot saved with its project and block in a new branch. */
	public static Lote lote(Location location, EstatusLote estatus, Person cliente) {
		// Saves innermost-first: the project, then the block that references it, then the lot that
		// references the block.
		return Db.save(lote(Db.save(manzana(Db.save(predio(location, null)), "A")), estatus, cliente));
	}

	/** An active ABONO instalment due in {@code days}; paid ones have cantidadPagada = pago, paid now. */
	public static AbonoLote abono(Lote lote, int days, double pago, GenericEnumType pagoEstatus, String folio) {
		AbonoLote abono = new AbonoLote();
		abono.setId(Db.id());
		abono.setLote(lote);
		// Copies the lot's client, so a lot without one gives an instalment without one.
		abono.setCliente(lote.getCliente());
		abono.setTipoAbono(TipoAbono.ABONO);
		abono.setFechaAPagar(day(days));
		abono.setPago(pago);
		abono.setCantidadPagada(pagoEstatus == GenericEnumType.ENABLED ? pago : 0d);
		abono.setPagoEstatus(pagoEstatus);
		abono.setEstatusActivo(GenericEnumType.ENABLED);
		abono.setConvenio(0);
		abono.setFolio(folio);
		// Only paid instalments get a last update of now. Unpaid and INCOMPLETE ones start with
		// null, so date-range reports skip them unless a test sets the date itself.
		abono.setLastUpdatedOn(pagoEstatus == GenericEnumType.ENABLED ? new Date() : null);
		return abono;
	}

	@Test
	void projectsBlocksAndLotsSetup() {
		Location location = Db.location();
		User user = Db.user(location);
		Person owner = Db.person(PersonType.PROVIDER, location);
		// An extra customer in the same location, so fillProviderComboBox must return only the
		// provider.
		Db.person(PersonType.CUSTOMER, location);
		PredioController controller = new PredioController();
		Predio a = predio(location, owner);
		Predio b = predio(location, owner);
		assertTrue(controller.addPredio(a, user, true));
		assertTrue(controller.addPredio(b, user, true));
		// Updating a project that was never stored returns false.
		assertFalse(controller.addPredio(predio(location, owner), user, false));
		Manzana manzana = manzana(a, "A");
		manzana.setEstatusActivo(null);
		assertTrue(controller.addManzana(manzana, user, true));
		Lote lote = lote(manzana, EstatusLote.DISPONIBLE, null);
		lote.setEstatusActivo(null);
		lote.setMontoPagado(99d);
		assertTrue(controller.addLote(lote, user, true));
		Lote saved = new LoteController().fillLote(lote.getId());
		assertEquals(List.of(0d, GenericEnumType.ENABLED), List.of(saved.getMontoPagado(), saved.getEstatusActivo()));
		assertEquals(1, new PreventaController().countManzanasByProyecto(a.getId()));

		assertEquals(a.getNombreProyecto(), controller.getPredioById(a.getId()).getNombreProyecto());
		assertEquals(List.of(a.getId(), b.getId()), ids(controller.fillPredioDatatableByLocation(location), Predio::getId));
		assertEquals(List.of(a.getId(), b.getId()), ids(controller.fillPredioByProveedor(owner.getId()), Predio::getId));
		// Looked up by the owner's id, returning both projects that person owns.
		assertEquals(2, controller.fillPredioDatatableByCustomer(owner.getId()).size());
		assertEquals(b.getId(), controller.fillPredioDatatableByid(b.getId()).getId());
		assertNull(controller.fillPredioDatatableByid(Db.id()));
		assertEquals(2, controller.fillProyectosLotesView(location).size());
		assertEquals(location.getId(), controller.getProyectoLotes(a.getId()).getLocation().getId());
		assertEquals(List.of(owner.getId()), ids(controller.fillProviderComboBox(location), Person::getId));

		// Disabling b through an update drops it from the location and provider lists, and
		// getProyectoLotes then returns null for it.
		b.setEstatusActivo(GenericEnumType.DISABLED);
		assertTrue(controller.addPredio(b, user, false));
		assertEquals(List.of(a.getId()), ids(controller.fillPredioDatatableByLocation(location), Predio::getId));
		assertEquals(List.of(a.getId()), ids(controller.fillPredioByProveedor(owner.getId()), Predio::getId));
		assertNull(controller.getProyectoLotes(b.getId()));
		assertEquals(1, controller.fillProyectosLotesView(location).size());
	}

	@Test
	void softDeleteCascadeAndItsPreChecks() {
		Location location = Db.location();
		User user = Db.user(location);
		PredioController controller = new PredioController();
		Lote sold = lote(location, EstatusLote.VENDIDO, Db.person(PersonType.CUSTOMER, location));
		Manzana manzana = sold.getManzana();
		Predio predio = manzana.getPredio();
		Manzana empty = Db.save(manzana(predio, "B"));
		Lote free = Db.save(lote(manzana, EstatusLote.DISPONIBLE, null));
		AbonoLote abono = Db.save(abono(sold, 1, 100, GenericEnumType.DISABLED, null));
		// The tests expect true only when the block holds no VENDIDO or APARTADO lot: false here
		// and for the APARTADO block, true for the empty one.
		assertFalse(controller.contarLotesVendidosApartados(manzana));
		assertTrue(controller.contarLotesVendidosApartados(empty));
		assertFalse(controller.contarLotesVendidosApartados(lote(location, EstatusLote.APARTADO, null).getManzana()));

		// The sold lot has an instalment, so the delete reports true. The free lot has none, so it
		// reports false.
		assertTrue(controller.deleteAbonosLoteByLote(sold, user));
		assertFalse(controller.deleteAbonosLoteByLote(free, user));
		// Each delete returns false when nothing matches: the empty block has no lots and the
		// project has no owner payments.
		assertFalse(controller.deleteLoteByManzana(empty, user));
		assertFalse(controller.deleteAbonoProyectoByPredio(predio, user));
		assertTrue(controller.deleteAbonoLoteByManzana(manzana, user));
		assertTrue(controller.deleteAbonoLoteByPredio(predio, user));
		assertTrue(controller.deleteLoteByPredio(predio, user));
		assertTrue(controller.deleteManzanaByPredio(predio, user));

		// After the cascade, no instalments come back for the lot, but the instalment row is still
		// present, only DISABLED. The block and project counts drop to 0.
		assertTrue(new CobranzaController().fillAbonoAndAnticipoLoteByLote(sold).isEmpty());
		assertEquals(GenericEnumType.DISABLED,
				Db.tx(s -> s.get(AbonoLote.class, abono.getId())).getEstatusActivo());
		assertEquals(0, new PreventaController().countLotesByManzana(manzana.getId()));
		assertEquals(0, new PreventaController().countManzanasByProyecto(predio.getId()));
		assertTrue(controller.contarLotesVendidosApartados(manzana));
	}

	@Test
	void paymentsToTheLandOwner() {
		Location location = Db.location();
		User user = Db.user(location);
		PredioController controller = new PredioController();
		Predio predio = Db.save(predio(location, null));
		// True while the project has no owner payments, false once two exist.
		assertTrue(controller.contarAbonos(predio));
		// One ENABLED payment due in 30 days and one DISABLED payment due tomorrow.
		AbonoProyecto later = abonoProyecto(predio, 30, GenericEnumType.ENABLED);
		AbonoProyecto sooner = abonoProyecto(predio, 1, GenericEnumType.DISABLED);
		assertTrue(controller.addAbonoProyecto(later, user, true));
		assertTrue(controller.addAbonoProyecto(sooner, user, true));
		assertFalse(controller.contarAbonos(predio));
		// Returns active payments only. fillAllAbonoProyecto and buscarAbonosProyectos return
		// both, ordered by due date.
		assertEquals(List.of(later.getId()), ids(controller.fillAbonoProyectoByPredio(predio), AbonoProyecto::getId));
		assertEquals(List.of(sooner.getId(), later.getId()), ids(controller.fillAllAbonoProyecto(predio), AbonoProyecto::getId));
		assertEquals(List.of(sooner.getId(), later.getId()), ids(controller.buscarAbonosProyectos(location), AbonoProyecto::getId));
		later.setPago(75d);
		assertTrue(controller.addAbonoProyecto(later, user, false));
		assertEquals(75d, controller.fillAbonoProyectoByPredio(predio).get(0).getPago());
		// Deletion leaves the active-only query empty.
		assertTrue(controller.deleteAbonoProyectoByPredio(predio, user));
		assertTrue(controller.fillAbonoProyectoByPredio(predio).isEmpty());
	}

	/**
	 * Fixed amount of 50. estatus sets estatusActivo, which decides whether the active-only query
	 * returns it.
	 */
	static AbonoProyecto abonoProyecto(Predio predio, int days, GenericEnumType estatus) {
		AbonoProyecto abono = new AbonoProyecto();
		abono.setId(Db.id());
		abono.setPredio(predio);
		abono.setTipoAbono(TipoAbono.ABONO);
		abono.setFechaAPagar(day(days));
		abono.setPago(50d);
		abono.setEstatusActivo(estatus);
		return abono;
	}

	@Test
	void preSaleBrowsingAndPurchaseCancellation() {
		Location location = Db.location();
		User user = Db.user(location);
		Person owner = Db.person(PersonType.PROVIDER, location);
		Person client = Db.person(PersonType.CUSTOMER, location);
		Predio predio = Db.save(predio(location, owner));
		Manzana a = Db.save(manzana(predio, "A"));
		Manzana b = Db.save(manzana(predio, "B"));
		// Block a holds a reserved lot, a free lot and an inactive one. Block b stays empty.
		Lote sold = Db.save(lote(a, EstatusLote.APARTADO, client));
		Db.save(lote(a, EstatusLote.DISPONIBLE, null));
		Lote gone = lote(a, EstatusLote.DISPONIBLE, null);
		gone.setEstatusActivo(GenericEnumType.DISABLED);
		Db.save(gone);
		Db.save(abono(sold, -1, 500, GenericEnumType.ENABLED, null));
		Db.save(abono(sold, 30, 700, GenericEnumType.DISABLED, null));
		// A disabled project in the same location, which fillAllPredio must leave out.
		Predio closed = predio(location, owner);
		closed.setEstatusActivo(GenericEnumType.DISABLED);
		Db.save(closed);
		PreventaController controller = new PreventaController();

		assertEquals(List.of(predio.getId()), ids(controller.fillAllPredio(location), Predio::getId));

		Predio found = controller.fillAllPredio(location).get(0);
		assertEquals(predio.getNombreProyecto(), found.getNombreProyecto());
		assertEquals(owner.getId(), found.getPropetiario().getId());
		// Expects block b before a even though a was saved first.
		assertEquals(List.of(b.getId(), a.getId()), ids(controller.fillAllManzanas(predio), Manzana::getId));
		assertEquals(2, controller.countManzanasByProyecto(predio.getId()));
		// Counts 2 of the 3 lots, because the inactive one is excluded.
		assertEquals(2, controller.countLotesByManzana(a.getId()));
		assertEquals(2, controller.fillAllLotes(a).size());
		AbonoTotalPay total = controller.fillAllLotesTotalPay(a).stream()
				.filter(t -> t.getId().equals(sold.getId())).findFirst().get();
		assertEquals(List.of(2L, 1L, 1200d, 500d, EstatusLote.APARTADO),
				List.of(total.getNumAbonos(), total.getNumAbonosPagados(), total.getTotalAPagar(), total.getTotalPagado(),
						total.getEstatusLote()));
		assertEquals(List.of(client.getId()),
				ids(controller.findListOfPersonsByType(PersonType.CUSTOMER, location), p -> p.getId()));

		CompraLoteCancelada cancelada = new CompraLoteCancelada();
		cancelada.setId(Db.id());
		// The true flag inserts the cancellation. The false flag updates it and succeeds only for
		// an id already stored.
		assertTrue(controller.canselarCompraLote(cancelada, user, true));
		assertNotNull(Db.tx(s -> s.get(CompraLoteCancelada.class, cancelada.getId())));
		assertTrue(controller.canselarCompraLote(cancelada, user, false));
		CompraLoteCancelada unknown = new CompraLoteCancelada();
		unknown.setId(Db.id());
		assertFalse(controller.canselarCompraLote(unknown, user, false));
	}

	@Test
	void projectCoOwners() {
		Location location = Db.location();
		User user = Db.user(location);
		Predio predio = Db.save(predio(location, null));
		Predio other = Db.save(predio(location, null));
		PropietarioPredioController controller = new PropietarioPredioController();
		// No ids are set. addPropietarioPredio assigns them, and the list by project returns them
		// in insertion order.
		PropietarioPredio first = new PropietarioPredio();
		PropietarioPredio second = new PropietarioPredio();
		PropietarioPredio elsewhere = new PropietarioPredio();
		first.setPredio(predio);
		second.setPredio(predio);
		elsewhere.setPredio(other);
		for (PropietarioPredio p : List.of(first, second, elsewhere)) {
			assertTrue(controller.addPropietarioPredio(p, user));
		}
		assertEquals(List.of(first.getId(), second.getId()),
				ids(controller.fillPropietarioPredioByPredio(predio), PropietarioPredio::getId));
		assertTrue(ids(controller.fillPropietarioPredio(), PropietarioPredio::getId)
				.containsAll(List.of(first.getId(), elsewhere.getId())));
	}

	@Test
	void urbanizationCharges() {
		Location location = Db.location();
		User user = Db.user(location);
		Lote lote = lote(location, EstatusLote.VENDIDO, null);
		Predio predio = lote.getManzana().getPredio();
		UrbanizacionController controller = new UrbanizacionController();
		// False before the project has any urbanization.
		assertFalse(controller.checkIfUrbanizacionExistsByPredio(predio.getId()));
		Urbanizacion urbanizacion = new Urbanizacion();
		urbanizacion.setPredio(predio);
		urbanizacion.setNombre("agua");
		urbanizacion.setActivo(GenericEnumType.ENABLED);
		assertTrue(controller.addUrbanizacion(urbanizacion, user));
		assertNotNull(urbanizacion.getId());
		urbanizacion.setNombre("drenaje");
		// The instance now carries its id, so the second add updates it rather than inserting a
		// new row.
		assertTrue(controller.addUrbanizacion(urbanizacion, user));
		assertTrue(controller.checkIfUrbanizacionExistsByPredio(predio.getId()));
		assertEquals("drenaje", controller.fillAllUrbanizacionesByPredio(predio).get(0).getNombre());

		DetalleLoteUrbanizacion first = detalleUrbanizacion(lote, urbanizacion, 150.5, null);
		DetalleLoteUrbanizacion second = detalleUrbanizacion(lote, urbanizacion, 49.5, null);
		// Created a day later, so it is listed first: the list sorts by createdOn descending.
		second.setCreatedOn(day(1));
		Db.save(first);
		Db.save(second);
		assertEquals(200d, new PredioController().getTotalUrbanizacion(urbanizacion.getId()));
		assertEquals(List.of(second.getId(), first.getId()),
				ids(controller.fillAllDetalleLoteUrbanizacionByLote(lote), DetalleLoteUrbanizacion::getId));

		// Added to another project, so disabling the first urbanization leaves this project with
		// none.
		Urbanizacion elsewhere = new Urbanizacion();
		elsewhere.setPredio(Db.save(predio(location, null)));
		elsewhere.setActivo(GenericEnumType.ENABLED);
		assertTrue(controller.addUrbanizacion(elsewhere, user));
		urbanizacion.setActivo(GenericEnumType.DISABLED);
		assertTrue(controller.disabledUrbanizacion(urbanizacion, user));
		assertTrue(controller.fillAllUrbanizacionesByPredio(predio).isEmpty());
		assertFalse(controller.checkIfUrbanizacionExistsByPredio(predio.getId()));
		// An unknown id cannot be updated, so the add returns false.
		Urbanizacion unknown = new Urbanizacion();
		unknown.setId(Db.id());
		assertFalse(controller.addUrbanizacion(unknown, user));
	}

	/**
	 * Unsaved and stamped now. Callers may change createdOn before saving to control the sort
	 * order.
	 */
	public static DetalleLoteUrbanizacion detalleUrbanizacion(Lote lote, Urbanizacion u, double saldo, String folio) {
		DetalleLoteUrbanizacion detalle = new DetalleLoteUrbanizacion();
		detalle.setId(Db.id());
		detalle.setLote(lote);
		detalle.setUrbanizacion(u);
		detalle.setSaldoPagado(saldo);
		detalle.setFolio(folio);
		detalle.setCreatedOn(new Date());
		return detalle;
	}
}

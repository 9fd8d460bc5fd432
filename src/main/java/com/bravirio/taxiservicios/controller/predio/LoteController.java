/*
 * Runs Hibernate Criteria queries, and one bulk update, over lots (Lote), their scheduled payments
 * (AbonoLote), payment detail rows and a payment view. Most queries are scoped to one Location by
 * walking lote → manzana → predio → location. Every method follows the same shape: take the
 * current session from HibernateUtil's session factory, begin a transaction, build predicates that
 * are ANDed together, run the query and commit. On any exception the method logs it, passes the
 * transaction to the inherited rollback helper and returns its starting value: 0 for counts, null
 * for lists and lookups, false for the update. Count and list methods come in pairs with matching
 * filters, so a count and the rows behind it agree only while both predicate sets are edited
 * together.
 */
package com.bravirio.taxiservicios.controller.predio;

import com.bravirio.taxiservicios.controller.admin.GenericPersonController;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EstatusLote;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.TipoAbono;
import com.bravirio.taxiservicios.model.predio.AbonoLote;
import com.bravirio.taxiservicios.model.predio.AbonoLoteDetalle;
import com.bravirio.taxiservicios.model.predio.AbonoLoteView;
import com.bravirio.taxiservicios.model.predio.Lote;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Inherits rollback(Transaction) from GenericPersonController. Each public method begins and ends
 * its own transaction on the current session instead of joining one held by the caller.
 */
public class LoteController extends GenericPersonController implements Serializable {

	private static final long serialVersionUID = -6265444716269535946L;

	/**
	 * Instance logger shared by every method here for info and error messages.
	 */
	final Logger logger = LogManager.getLogger(LoteController.class);

	/**
	 * Looks up one Lote by id through an equality predicate and getSingleResult. If nothing
	 * matches, JPA throws NoResultException; if several rows match, it throws
	 * NonUniqueResultException. Either is caught by one of the two catch blocks, and the method
	 * returns null. Callers must therefore read null as both "not found" and "query failed".
	 */
	public Lote fillLote(String id) {

		Transaction transaction = null;
		Lote result = null;
		try {

			logger.info("Searching lote..");

			// The session comes from the factory's current-session context rather than being
			// opened here, which is why none of these methods closes it.
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Lote> criteria = builder.createQuery(Lote.class);

			Root<Lote> root = criteria.from(Lote.class);

			Predicate criterio = builder.equal(root.get("id"), id);

			criteria.where(builder.and(criterio));

			result = session.createQuery(criteria).getSingleResult();

			// Commit runs only after the result has been read; if the query throws, the commit is
			// skipped and the catch rolls back instead.
			transaction.commit();

		} catch (HibernateException e) {

			logger.error("Can not load lote", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method fillLote ", e);

			rollback(transaction);
		}

		return result;
	}
	
	/**
	 * Counts lots at the given location that are DISPONIBLE, whose own estatusActivo is ENABLED
	 * and whose predio is also ENABLED. Example: a location with 10 enabled lots, 4 of them
	 * DISPONIBLE, returns 4. If the predio holding them is disabled, it returns 0.
	 */
	public Long contarLotesDisponibles(Location location) {

		logger.info("contarLoresDisponbles");

		// Starts at 0, so a failed query also returns 0; a caller cannot tell a failure from a
		// location with no matching lots. The same holds for every count method below.
		Long conteo = 0L;

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

			Root<Lote> root = criteria.from(Lote.class);

			// Selecting count(root) makes the query return exactly one Long row, so
			// getSingleResult cannot hit the no-result case that fillLote can.
			criteria.select(builder.count(root));

			// Navigating manzana → predio → location makes the query join those associations.
			// Equality against an entity compares by its identifier.
			Predicate criterioLocation = builder.equal(root.get("manzana").get("predio").get("location"), location);

			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
		             
			Predicate tipoPredicate = builder.equal(root.get("estatusLote"), EstatusLote.DISPONIBLE);
			
			// Excludes lots of a disabled predio even when the lot itself is enabled.
			Predicate tipoEstatusProyecto = builder.equal(root.get("manzana").get("predio").get("estatusActivo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(criterioLocation, tipoPredicate, criterioActivo, tipoEstatusProyecto));

			conteo = session.createQuery(criteria).getSingleResult();
						
			transaction.commit();

			logger.info("Lotes disponibles encontrados " + conteo);

		} catch (HibernateException e) {

			logger.error("Abono can not be added ", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method addAbonoProyecto() ", e);

			rollback(transaction);
		}

		return conteo;

	}
	
	/**
	 * Uses the same location, lot-activity and predio-activity filters as contarLotesDisponibles,
	 * but has no estatusLote predicate, so it counts enabled lots of every status. For the same
	 * data, its value is never lower than any single status count from the four status methods,
	 * since each of those adds one predicate to this same set.
	 */
	public Long contarLotesByLocation(Location location) {

		logger.info("contarLoresDisponbles");

		Long conteo = 0L;

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

			Root<Lote> root = criteria.from(Lote.class);

			criteria.select(builder.count(root));

			Predicate criterioLocation = builder.equal(root.get("manzana").get("predio").get("location"), location);
			
			Predicate criterioEstatusProyecto = builder.equal(root.get("manzana").get("predio").get("estatusActivo"), GenericEnumType.ENABLED);

			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
		             			
			criteria.where(builder.and(criterioLocation, criterioActivo, criterioEstatusProyecto));

			conteo = session.createQuery(criteria).getSingleResult();
						
			transaction.commit();

			logger.info("Lotes disponibles encontrados " + conteo);

		} catch (HibernateException e) {

			logger.error("Abono can not be added ", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method addAbonoProyecto() ", e);

			rollback(transaction);
		}

		return conteo;

	}

	/**
	 * Returns every DISPONIBLE, enabled lot of an enabled predio across all locations, since
	 * unlike the counts it has no location predicate. No orderBy is set, so row order is left to
	 * the database. It returns an empty list when nothing matches and null only when the query
	 * fails.
	 */
	public List<Lote> fillAllLotesDisponibles() {

		logger.info("fillLoteByFolioOrCliente");

		List<Lote> resultList = null;

		Transaction transaction = null;

		try {

			logger.info("Searching for Lote..");

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Lote> criteria = builder.createQuery(Lote.class);

			Root<Lote> root = criteria.from(Lote.class);

			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

			Predicate tipoPredicate = builder.equal(root.get("estatusLote"), EstatusLote.DISPONIBLE);
			
			Predicate tipoEstatusProyecto = builder.equal(root.get("manzana").get("predio").get("estatusActivo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(tipoPredicate, criterioActivo, tipoEstatusProyecto));

			resultList = session.createQuery(criteria).getResultList();

			logger.info("Total of lotes found: " + (null == resultList ? -1 : resultList.size()));

			transaction.commit();

		} catch (HibernateException e) {

			logger.error("Lotes cannot be loaded ", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method fillLoteByFolioOrCliente ", e);

			rollback(transaction);
		}

		return resultList;
	}
	
	
	/**
	 * Identical to contarLotesDisponibles except that the status predicate is APARTADO. Keep the
	 * four status counts aligned when changing their shared filters.
	 */
	public Long contarLotesApartados(Location location) {

		logger.info("contarLotesApartados");

		Long conteo = 0L;

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

			Root<Lote> root = criteria.from(Lote.class);

			criteria.select(builder.count(root));

			Predicate criterioLocation = builder.equal(root.get("manzana").get("predio").get("location"), location);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
		             
			Predicate tipoPredicate = builder.equal(root.get("estatusLote"), EstatusLote.APARTADO);
			
			Predicate tipoEstatusProyecto = builder.equal(root.get("manzana").get("predio").get("estatusActivo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(criterioLocation, tipoPredicate, criterioActivo, tipoEstatusProyecto));

			conteo = session.createQuery(criteria).getSingleResult();
						
			transaction.commit();

			logger.info("Lotes Apartados encontrados " + conteo);

		} catch (HibernateException e) {

			logger.error("Abono can not be added ", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method addAbonoProyecto() ", e);

			rollback(transaction);
		}

		return conteo;

	}


	/**
	 * Same filters as contarLotesApartados with the status predicate set to VENDIDO.
	 */
	public Long contarLoteVendido(Location location) {

		logger.info("contarLoteVendido");

		Long conteo = 0L;

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

			Root<Lote> root = criteria.from(Lote.class);

			criteria.select(builder.count(root));

			Predicate criterioLocation = builder.equal(root.get("manzana").get("predio").get("location"), location);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
		             
			Predicate tipoPredicate = builder.equal(root.get("estatusLote"), EstatusLote.VENDIDO);
			
			Predicate tipoEstatusProyecto = builder.equal(root.get("manzana").get("predio").get("estatusActivo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(criterioLocation, tipoPredicate, criterioActivo, tipoEstatusProyecto));

			conteo = session.createQuery(criteria).getSingleResult();
						
			transaction.commit();

			logger.info("Lotes vendidos encontredos " + conteo);

		} catch (HibernateException e) {

			logger.error("Abono can not be added ", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method addAbonoProyecto() ", e);

			rollback(transaction);
		}

		return conteo;

	}
	

	/**
	 * Same filters as contarLoteVendido with the status predicate set to LIQUIDADO.
	 */
	public Long contarLoteLiquidado(Location location) {

		logger.info("contarLoteVendido");

		Long conteo = 0L;

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

			Root<Lote> root = criteria.from(Lote.class);

			criteria.select(builder.count(root));

			Predicate criterioLocation = builder.equal(root.get("manzana").get("predio").get("location"), location);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
		             
			Predicate tipoPredicate = builder.equal(root.get("estatusLote"), EstatusLote.LIQUIDADO);
			
			Predicate tipoEstatusProyecto = builder.equal(root.get("manzana").get("predio").get("estatusActivo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(criterioLocation, tipoPredicate, criterioActivo, tipoEstatusProyecto));

			conteo = session.createQuery(criteria).getSingleResult();
						
			transaction.commit();

			logger.info("Lotes vendidos encontredos " + conteo);

		} catch (HibernateException e) {

			logger.error("Abono can not be added ", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method addAbonoProyecto() ", e);

			rollback(transaction);
		}

		return conteo;

	}

	
	/**
	 * Counts enabled payments at the location that are unpaid and whose fechaAPagar falls between
	 * the two dates, both ends included. The width of the window comes entirely from the caller's
	 * dates; nothing here enforces three days. Example: fechaInicial on the 10th and fechaFinal on
	 * the 13th count payments due on the 10th, 11th, 12th and 13th. Unlike the lot counts, the
	 * lot's and predio's estatusActivo are not checked.
	 */
	public Long contarAbonoAVencerTresDias(Date fechaInicial, Date fechaFinal, Location location) {

		logger.info("contarAbonoAVencerTresDias");

		Long conteo = 0L;

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			criteria.select(builder.count(root));
			
			//Convertir la fecha a LocaDate
			LocalDate localStartDate = fechaInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			
			//Convertir la fecha a LocaDate
			LocalDate localEndDate = fechaFinal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

			Predicate criterioLocation = builder.equal(root.get("lote").get("manzana").get("predio").get("location"), location);

			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
		             
			// In these payment queries, pagoEstatus DISABLED selects payments not yet paid; the
			// "pagados" queries below use ENABLED instead.
			Predicate estatusPredicate = builder.equal(root.get("pagoEstatus"), GenericEnumType.DISABLED);
						
			// fechaAPagar is compared as a LocalDate against dates computed in the JVM's default
			// time zone. A Date at 23:30 local time on the 10th becomes the 10th, so the time of
			// day in the arguments is dropped. A null date argument throws NullPointerException in
			// that conversion, inside the try, so the method returns 0.
			Predicate fechaInicialPredicate = builder.greaterThanOrEqualTo(root.get("fechaAPagar").as(LocalDate.class), localStartDate);

			Predicate fechaFinalPredicate = builder.lessThanOrEqualTo(root.get("fechaAPagar").as(LocalDate.class), localEndDate);

			criteria.where(builder.and(criterioLocation, estatusPredicate, fechaInicialPredicate, fechaFinalPredicate, criterioActivo));

			conteo = session.createQuery(criteria).getSingleResult();
						
			transaction.commit();

			logger.info("Abonos a vencer en tres dias " + conteo);

		} catch (HibernateException e) {

			logger.error("Abono can not be added ", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method addAbonoProyecto() ", e);

			rollback(transaction);
		}

		return conteo;

	}

	
	/**
	 * Returns the rows behind contarAbonoAVencerTresDias. It uses the same five predicates; their
	 * different order does not change the result. Rows are sorted by createdOn ascending, so the
	 * earliest-created payment comes first.
	 */
	public List<AbonoLote> fillAllAbonoAVencerTresDias(Date fechaInicial, Date fechaFinal, Location location) {

		Transaction transaction = null;

		List<AbonoLote> result = null;

		try {

			logger.info("Searching all Abonos A Venceren Tres Dias..");

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);

			Root<AbonoLote> root = criteria.from(AbonoLote.class);
			
			//Convertir la fecha a LocaDate
			LocalDate localStartDate = fechaInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			
			//Convertir la fecha a LocaDate
			LocalDate localEndDate = fechaFinal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

			Predicate criterioLocation = builder.equal(root.get("lote").get("manzana").get("predio").get("location"), location);			          
			
			Predicate estatusPredicate = builder.equal(root.get("pagoEstatus"), GenericEnumType.DISABLED);
					
			Predicate fechaInicialPredicate = builder.greaterThanOrEqualTo(root.get("fechaAPagar").as(LocalDate.class), localStartDate);
			
			Predicate fechaFinalPredicate = builder.lessThanOrEqualTo(root.get("fechaAPagar").as(LocalDate.class), localEndDate);

			criteria.where(builder.and(estatusPredicate, criterioLocation, fechaInicialPredicate, fechaFinalPredicate, criterioActivo));

			criteria.orderBy(builder.asc(root.get("createdOn")));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of Abonos A Venceren Tres Dias found: " + (null == result ? -1 : result.size()));

			transaction.commit();

		} catch (HibernateException e) {

			logger.error("Can not load list of Abonos A Venceren Tres Dias", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method fillAllAbonoAVencerTresDias", e);

			rollback(transaction);
		}

		return result;
	}
	

	/**
	 * Counts enabled, unpaid payments at the location whose fechaAPagar is on or before the day of
	 * fechaInicial. Because the bound is inclusive, a payment due exactly on that day is counted
	 * here and also by contarAbonosAvencerHoy for the same date. Example: with fechaInicial on the
	 * 10th, payments due on the 8th, 9th and 10th are counted; one due on the 11th is not.
	 */
	public Long contarAbonosVencidos(Date fechaInicial, Location location) {

		logger.info("contarAbonosVencidos");

		Long conteo = 0L;

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			criteria.select(builder.count(root));
			
			//Convertir la fecha a LocaDate
			LocalDate localStartDate = fechaInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

			Predicate criterioLocation = builder.equal(root.get("lote").get("manzana").get("predio").get("location"), location);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
		             
			Predicate estatusPredicate = builder.equal(root.get("pagoEstatus"), GenericEnumType.DISABLED);
						
			// Gives only an upper bound; with no lower bound, an unpaid payment of any age stays
			// in this count until its pagoEstatus or estatusActivo changes.
			Predicate fechaInicialPredicate = builder.lessThanOrEqualTo(root.get("fechaAPagar").as(LocalDate.class), localStartDate);

			criteria.where(builder.and(criterioLocation, estatusPredicate, fechaInicialPredicate, criterioActivo));

			conteo = session.createQuery(criteria).getSingleResult();
						
			transaction.commit();

			logger.info("Abonos vencidos " + conteo);

		} catch (HibernateException e) {

			logger.error("Abono can not be added ", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method addAbonoProyecto() ", e);

			rollback(transaction);
		}

		return conteo;

	}
	
	/**
	 * List counterpart of contarAbonosVencidos with the same four predicates, ordered by createdOn
	 * ascending. It returns null on failure and an empty list when nothing matches.
	 */
	public List<AbonoLote> fillAllAbonosVencidos(Date fechaInicial, Location location) {

		Transaction transaction = null;

		List<AbonoLote> result = null;

		try {

			logger.info("Searching all Abonos Vencidos..");

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);

			Root<AbonoLote> root = criteria.from(AbonoLote.class);
			
			//Convertir la fecha a LocaDate
			LocalDate localStartDate = fechaInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

			Predicate criterioLocation = builder.equal(root.get("lote").get("manzana").get("predio").get("location"), location);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			             			
			Predicate estatusPredicate = builder.equal(root.get("pagoEstatus"), GenericEnumType.DISABLED);
			
			Predicate fechaInicialPredicate = builder.lessThanOrEqualTo(root.get("fechaAPagar").as(LocalDate.class), localStartDate);
						
			criteria.where(builder.and(estatusPredicate, criterioLocation, fechaInicialPredicate, criterioActivo));

			criteria.orderBy(builder.asc(root.get("createdOn")));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of Abonos Vencidos found: " + (null == result ? -1 : result.size()));

			transaction.commit();

		} catch (HibernateException e) {

			logger.error("Can not load list of Abonos Vencidos", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method fallaAllAbonosVencidos", e);

			rollback(transaction);
		}

		return result;
	}
	/**
	 * Counts enabled, unpaid payments at the location whose fechaAPagar date equals the day of
	 * fechaInicial. The argument is reduced to a LocalDate first, so any moment within that day
	 * gives the same count.
	 */
	public Long contarAbonosAvencerHoy(Date fechaInicial, Location location) {

		logger.info("contarAbonosAvencerHoy");

		Long conteo = 0L;

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
		
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			criteria.select(builder.count(root));
			
			//Convertir la fecha a LocaDate
			LocalDate localStartDate = fechaInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

			Predicate criterioLocation = builder.equal(root.get("lote").get("manzana").get("predio").get("location"), location);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
		             
			Predicate estatusPredicate = builder.equal(root.get("pagoEstatus"), GenericEnumType.DISABLED);
						
			// Equality on the date, where contarAbonosVencidos uses on-or-before; this is the only
			// predicate that differs between the two.
			Predicate fechaInicialPredicate = builder.equal(root.get("fechaAPagar").as(LocalDate.class), localStartDate);

			criteria.where(builder.and(criterioLocation, estatusPredicate, fechaInicialPredicate, criterioActivo));

			conteo = session.createQuery(criteria).getSingleResult();
						
			transaction.commit();

			logger.info("Abonos a vencer hoy " + conteo);

		} catch (HibernateException e) {

			logger.error("Abono can not be added ", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method addAbonoProyecto() ", e);

			rollback(transaction);
		}

		return conteo;

	}
	
	/**
	 * List counterpart of contarAbonosAvencerHoy with the same four predicates, ordered by
	 * createdOn ascending.
	 */
	public List<AbonoLote> fillAllAbonosAvencerHoy(Date fechaInicial, Location location) {

		Transaction transaction = null;

		List<AbonoLote> result = null;

		try {

			logger.info("Searching all Abonos A vencer Hoy..");

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);

			Root<AbonoLote> root = criteria.from(AbonoLote.class);
			
			//Convertir la fecha a LocaDate
			LocalDate localStartDate = fechaInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

			Predicate criterioLocation = builder.equal(root.get("lote").get("manzana").get("predio").get("location"), location);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			             			
			Predicate estatusPredicate = builder.equal(root.get("pagoEstatus"), GenericEnumType.DISABLED);
			
			Predicate fechaInicialPredicate = builder.equal(root.get("fechaAPagar").as(LocalDate.class), localStartDate);
						
			criteria.where(builder.and(criterioLocation, estatusPredicate, fechaInicialPredicate, criterioActivo));

			criteria.orderBy(builder.asc(root.get("createdOn")));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of Abonos A vencer Hoy found: " + (null == result ? -1 : result.size()));

			transaction.commit();

		} catch (HibernateException e) {

			logger.error("Can not load list of Abonos A vencer Hoy", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method fillAllAbonosAvencerHoy", e);

			rollback(transaction);
		}

		return result;
	}

	/**
	 * Counts enabled payments at the location that are marked paid and whose lastUpdatedOn falls
	 * on the given day. The day comes from lastUpdatedOn rather than from any payment date, so a
	 * later update to an already paid payment moves it into the count for the day of that update.
	 */
	public Long contarAbonosPagadosHoy(Date fechaInicial, Location location) {

		logger.info("contarAbonosPagadosHoy");

		Long conteo = 0L;

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			criteria.select(builder.count(root));
			
			//Convertir la fecha a LocaDate
			LocalDate localStartDate = fechaInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

			Predicate criterioLocation = builder.equal(root.get("lote").get("manzana").get("predio").get("location"), location);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
		             
			Predicate estatusPredicate = builder.equal(root.get("pagoEstatus"), GenericEnumType.ENABLED);
						
			Predicate fechaInicialPredicate = builder.equal(root.get("lastUpdatedOn").as(LocalDate.class), localStartDate);

			criteria.where(builder.and(criterioLocation, estatusPredicate, fechaInicialPredicate, criterioActivo));

			conteo = session.createQuery(criteria).getSingleResult();
						
			transaction.commit();

			logger.info("Abonos pagados hoy " + conteo);

		} catch (HibernateException e) {

			logger.error("Abono can not be added ", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method addAbonoProyecto() ", e);

			rollback(transaction);
		}

		return conteo;

	}
	
	/**
	 * List counterpart of contarAbonosPagadosHoy with the same four predicates. Unlike the other
	 * payment lists, it sets no orderBy, so row order is left to the database.
	 */
	public List<AbonoLote> fillAllAbonosPagadosHoy(Date fechaInicial, Location location) {

		Transaction transaction = null;

		List<AbonoLote> result = null;

		try {

			logger.info("Searching all Abonos Pagados Hoy..");

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);

			Root<AbonoLote> root = criteria.from(AbonoLote.class);
			
			//Convertir la fecha a LocaDate
			LocalDate localStartDate = fechaInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

			Predicate criterioLocation = builder.equal(root.get("lote").get("manzana").get("predio").get("location"), location);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			             			
			Predicate estatusPredicate = builder.equal(root.get("pagoEstatus"), GenericEnumType.ENABLED);
			
			Predicate fechaInicialPredicate = builder.equal(root.get("lastUpdatedOn").as(LocalDate.class), localStartDate);
						
			criteria.where(builder.and(criterioLocation, estatusPredicate, fechaInicialPredicate, criterioActivo));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of Abonos Pagados Hoy found: " + (null == result ? -1 : result.size()));

			transaction.commit();

		} catch (HibernateException e) {

			logger.error("Can not load list of Abonos Pagados Hoy", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method fillAllAbonosPagadosHoy", e);

			rollback(transaction);
		}

		return result;
	}
	
	/**
	 * Returns the enabled lots whose cliente has the given id. There is no location, estatusLote
	 * or predio-status predicate, so lots of any status and lots in a disabled predio are
	 * included. Rows come back in database order.
	 */
	public List<Lote> buscarLotesPorIdPersona(String idCliente) {

		Transaction transaction = null;

		List<Lote> result = null;

		try {

			logger.info("Searching all Predio..");

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Lote> criteria = builder.createQuery(Lote.class);

			Root<Lote> root = criteria.from(Lote.class);

			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			
			// Navigating cliente.id joins the cliente association, so a lot with no cliente cannot
			// match.
			Predicate criterioCliente = builder.equal(root.get("cliente").get("id"), idCliente);
			
			criteria.where(builder.and(criterioActivo, criterioCliente));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of Lote found: " + (null == result ? -1 : result.size()));

			transaction.commit();

		} catch (HibernateException e) {

			logger.error("Can not load list of Lote", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method fillLoteDatatable of cliente", e);

			rollback(transaction);
		}

		return result;
	}
	
	/**
	 * Writes montoPagado and estatusLote from the given lote, plus the updating user and the
	 * current time, to the row with lote.getId(). It uses a bulk CriteriaUpdate rather than
	 * merging the entity, so only these four columns change and any other edits on the passed
	 * object are not saved. As a bulk update, it does not refresh Lote instances already loaded in
	 * the session.
	 */
	public boolean updateMontoPagado(Lote lote, User userUpdate) {

		logger.info("updateMontoPagado");

		boolean success = false;

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaUpdate<Lote> update = builder.createCriteriaUpdate(Lote.class);

			Root<Lote> rootUpdate = update.from(Lote.class);

			update.set("montoPagado", lote.getMontoPagado());

			update.set("lastUpdatedBy", userUpdate);

			// The timestamp comes from the JVM clock at call time; the caller's lote object is not
			// touched and keeps its previous lastUpdatedOn.
			update.set("lastUpdatedOn", new Date());
			
			update.set("estatusLote", lote.getEstatusLote());

			update.where(builder.equal(rootUpdate.get("id"), lote.getId()));

			int total = session.createQuery(update).executeUpdate();

			// Commits only when exactly one row changed. An unknown id (0 rows) or an id matching
			// several rows rolls back and returns false.
			if (1 == total) {

				transaction.commit();

				success = true;

				logger.info("Lote " + lote + " updated");

			} else {

				transaction.rollback();

				logger.error("Error Sale updated total: " + total);
			}

		} catch (HibernateException e) {

			logger.error("Lote can not be updated ", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method autorizar() ", e);

			rollback(transaction);
		}

		return success;
	}

	/**
	 * Counts enabled AbonoLoteDetalle rows created on the given day, reaching the location through
	 * abonoLote → lote → manzana → predio. It filters on createdOn and has no payment-status
	 * predicate, so the parent payment's pagoEstatus does not matter. It does not share its
	 * predicates with fillAllAbonosAndAbonosDetallePagadosHoy, so the two results can differ.
	 */
	public Long contarAbonosDetallePagadosHoy(Date fechaInicial, Location location) {

		logger.info("contarAbonosAndAbonosDetallePagadosHoy");

		Long conteo = 0L;

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

			Root<AbonoLoteDetalle> root = criteria.from(AbonoLoteDetalle.class);

			criteria.select(builder.count(root));
			
			//Convertir la fecha a LocaDate
			LocalDate localStartDate = fechaInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

			Predicate criterioLocation = builder.equal(root.get("abonoLote").get("lote").get("manzana").get("predio").get("location"), location);
			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
		             			
			Predicate fechaInicialPredicate = builder.equal(root.get("createdOn").as(LocalDate.class), localStartDate);

			criteria.where(builder.and(criterioLocation, fechaInicialPredicate, criterioActivo));

			conteo = session.createQuery(criteria).getSingleResult();
						
			transaction.commit();

			logger.info("Abonos a vencer hoy " + conteo);

		} catch (HibernateException e) {

			logger.error("Abono can not be added ", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method addAbonoProyecto() ", e);

			rollback(transaction);
		}

		return conteo;

	}
	
	
	/**
	 * Reads AbonoLoteView rows at the location whose lastUpdatedOn falls on the given day and that
	 * are either marked paid or of type SUBABONO. Unlike the other queries in this class, it adds
	 * no estatusActivo predicate and sets no order.
	 */
	public List<AbonoLoteView> fillAllAbonosAndAbonosDetallePagadosHoy(Date fechaInicial, Location location) {

		Transaction transaction = null;

		List<AbonoLoteView> result = null;

		try {

			logger.info("Searching all Abonos Pagados Hoy..");

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<AbonoLoteView> criteria = builder.createQuery(AbonoLoteView.class);

			Root<AbonoLoteView> root = criteria.from(AbonoLoteView.class);
			
			//Convertir la fecha a LocaDate
			LocalDate localStartDate = fechaInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

			Predicate criterioLocation = builder.equal(root.get("lote").get("manzana").get("predio").get("location"), location);
								
			Predicate abonoEstatus = builder.equal(root.get("pagoEstatus"), GenericEnumType.ENABLED);
			
			Predicate tipoAbono = builder.equal(root.get("tipoAbono"), TipoAbono.SUBABONO);
			
			Predicate fechaInicialPredicate = builder.equal(root.get("lastUpdatedOn").as(LocalDate.class), localStartDate);
						
			// Passing several restrictions to where ANDs them, so the filter reads: location AND
			// day AND (paid OR SUBABONO). Example: an unpaid SUBABONO at this location updated
			// today is included; an unpaid row of another tipoAbono updated today is not; a paid
			// row updated yesterday is not.
			criteria.where(builder.and(criterioLocation, fechaInicialPredicate), builder.or(abonoEstatus, tipoAbono));

			result = session.createQuery(criteria).getResultList();

			logger.info("Total of Abonos Pagados Hoy found: " + (null == result ? -1 : result.size()));

			transaction.commit();

		} catch (HibernateException e) {

			logger.error("Can not load list of Abonos Pagados Hoy", e);

			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method fillAllAbonosPagadosHoy", e);

			rollback(transaction);
		}

		return result;
	}
	
}

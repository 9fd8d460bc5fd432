/*
 * Serves as the Hibernate data-access layer for collections on sold lots. It reads and writes
 * lots, their scheduled payments (AbonoLote), the detail payments recorded against them, lot
 * comments, multiple-payment histories, refund requests and several read-only views used for
 * reports. Each method takes the current session from HibernateUtil's shared factory and opens its
 * own transaction. It then builds a JPA Criteria query or an HQL string, commits, and on any
 * exception calls the inherited rollback and returns whatever initial value it held. Methods never
 * call one another; they are linked by the fields and enum values they share, for example the
 * pagoEstatus and lastUpdatedOn that addAbonoLote sets are what countPagosByLote, sumAbonoLote and
 * existsIncompleteBefore later filter on.
 */
package com.bravirio.taxiservicios.controller.cobranza;

import com.bravirio.taxiservicios.controller.admin.GenericPersonController;
import com.bravirio.taxiservicios.controller.predio.PredioController;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EstatusLote;
import com.bravirio.taxiservicios.model.enums.EstatusSolicitud;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.TipoAbono;
import com.bravirio.taxiservicios.model.predio.AbonoLote;
import com.bravirio.taxiservicios.model.predio.AbonoLoteDetalle;
import com.bravirio.taxiservicios.model.predio.AbonoLoteView;
import com.bravirio.taxiservicios.model.predio.AbonosView;
import com.bravirio.taxiservicios.model.predio.ComentarioLote;
import com.bravirio.taxiservicios.model.predio.HitorialAbonoMultiple;
import com.bravirio.taxiservicios.model.predio.Lote;
import com.bravirio.taxiservicios.model.predio.Predio;
import com.bravirio.taxiservicios.model.predio.SolicitudDevolucionAbonoMultiple;
import com.bravirio.taxiservicios.model.predio.preCobranzaView;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Needed for fillPreCobranzaViewByFecha, where session.createQuery(String) without a result class
 * yields an untyped list that is assigned to List<preCobranzaView>.
 */
@SuppressWarnings("unchecked")
public class CobranzaController extends GenericPersonController implements Serializable {
	private static final long serialVersionUID = -6265444716269535946L;
	final Logger logger = LogManager.getLogger(PredioController.class);

	/**
	 * Busca lotes por folio en el lote y cliente
	 * 
	 * @param like
	 * @param idCliente
	 * @return
	 */
	public List<Lote> fillLoteByFolioOrCliente(String like, String idCliente) {
		logger.info("getLoteLike");
		List<Lote> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Lote..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Lote> criteria = builder.createQuery(Lote.class);
			Root<Lote> root = criteria.from(Lote.class);

			// This active-flag predicate is ANDed into every branch below, so lots whose
			// estatusActivo is not ENABLED are never returned whatever the search text.
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

			// Three cases: client and text give folio substring AND client; client with empty or
			// null text gives all active lots of that client; no client gives folio substring
			// only. Example: like "M3", idCliente "c1" yields folio LIKE '%M3%' AND cliente = c1
			// AND active.
			if (idCliente != null && !idCliente.isEmpty()) {
				if (like != null && !like.isEmpty()) {
					Predicate criterio1 = builder.like(root.get("folio"), "%" + like + "%");
					// Compares the cliente association with a Person instance built from
					// idCliente; Hibernate matches an entity parameter by its identifier, so only
					// the id carried by that instance matters.
					Predicate criterio2 = builder.equal(root.get("cliente"), new Person(idCliente));
					criteria.where(builder.and(criterio1, criterio2, criterioActivo));
				} else {
					Predicate criterio1 = builder.equal(root.get("cliente"), new Person(idCliente));
					criteria.where(builder.and(criterio1, criterioActivo));
				}
			} else {
				Predicate criterio1 = builder.like(root.get("folio"), "%" + like + "%");
				criteria.where(builder.and(criterio1, criterioActivo));
			}

			// getResultList returns an empty list when nothing matches, so a null return from this
			// method means an exception occurred rather than an empty search.
			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of lotes found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Lotes cannot be loaded " + like, e);
			// The rollback helper is inherited; resultList is still null here, so callers receive
			// null.
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getLoteLike(" + like + ") ", e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Busca los lotes vendidos de un cliente
	 * 
	 * @param idCliente
	 * @return
	 */
	public List<Lote> fillLoteVendidoByCliente(String idCliente) {
		logger.info("fillLoteByCliente");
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
			// Adds estatusLote VENDIDO on top of the active flag, which is what separates this
			// from the client-only branch of fillLoteByFolioOrCliente.
			Predicate criterioEstatusLote = builder.equal(root.get("estatusLote"), EstatusLote.VENDIDO);

			// There is no empty-id branch here; idCliente is compared exactly as given.
			Predicate criterio = builder.equal(root.get("cliente"), new Person(idCliente));
			criteria.where(builder.and(criterio, criterioActivo, criterioEstatusLote));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of lotes found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Lotes cannot be loaded ");
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillLoteByCliente ", e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene todos los abonos/meses
	 * 
	 * @param lote
	 * @return
	 */
	public List<AbonoLote> fillAbonoLoteByLote(Lote lote) {
		List<AbonoLote> resultList = null;
		Transaction transaction = null;
		try {
			// A null lote fails on getId() inside the try, so the method then returns null instead
			// of throwing to the caller.
			logger.info("Searching for Lote.." + lote.getId());
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			Predicate criterio = builder.equal(root.get("lote"), lote);
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			// Restricts to TipoAbono.ABONO rows; fillAbonoAndAnticipoLoteByLote runs the same
			// query without this predicate.
			Predicate criterio3 = builder.equal(root.get("tipoAbono"), TipoAbono.ABONO);

			criteria.where(builder.and(criterio, criterio2, criterio3));
			// Ascending fechaAPagar returns the schedule earliest due first, the order the
			// pending-payment checks elsewhere in this class also use.
			criteria.orderBy(builder.asc(root.get("fechaAPagar")));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteByLote() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene todos los abonos/meses
	 * 
	 * @param lote
	 * @return
	 */
	public List<AbonoLote> fillAbonoAndAnticipoLoteByLote(Lote lote) {
		List<AbonoLote> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Lote.." + lote.getId());
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			Predicate criterio = builder.equal(root.get("lote"), lote);
			// Same query as fillAbonoLoteByLote minus the tipoAbono predicate, so every active row
			// of the lot is returned whatever its TipoAbono, still earliest due first.
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(criterio, criterio2));
			criteria.orderBy(builder.asc(root.get("fechaAPagar")));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoAndAnticipoLoteByLote() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene los abonos a detalle de un abono
	 * 
	 * @param ab
	 * @return
	 */
	public List<AbonoLoteDetalle> fillAbonoLoteDetalleLoteByAbonoLote(AbonoLote ab) {
		List<AbonoLoteDetalle> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching abonos detalle for abono.." + ab.getId());
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteDetalle> criteria = builder.createQuery(AbonoLoteDetalle.class);
			Root<AbonoLoteDetalle> root = criteria.from(AbonoLoteDetalle.class);

			// Compares the abonoLote.id path with ab.getId() rather than with the entity, so an
			// AbonoLote object that carries only its id is enough to run this search.
			Predicate criterio = builder.equal(root.get("abonoLote").get("id"), ab.getId());
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(criterio, criterio2));
			// createdOn ascending lists the detail payments in the order they were recorded
			// against the abono.
			criteria.orderBy(builder.asc(root.get("createdOn")));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos detalle found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteDetalleLoteByAbonoLote() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Loads the AbonoLoteView rows of one lot whose type is ABONO or SUBABONO. Unlike the
	 * AbonoLote queries above it applies no estatusActivo filter and no ordering, and it returns
	 * null on failure.
	 */
	public List<AbonoLoteView> fillAbonoLoteViewByLote(Lote lote) {
		List<AbonoLoteView> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching AbonoLoteView for Lote.." + lote.getId());
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteView> criteria = builder.createQuery(AbonoLoteView.class);
			Root<AbonoLoteView> root = criteria.from(AbonoLoteView.class);

			Predicate criterio = builder.equal(root.get("lote"), lote);
			Predicate criterio2 = builder.equal(root.get("tipoAbono"), TipoAbono.ABONO);
			Predicate criterio3 = builder.equal(root.get("tipoAbono"), TipoAbono.SUBABONO);

			// where() with two predicates ANDs them, giving lote = given AND (tipoAbono = ABONO OR
			// tipoAbono = SUBABONO); builder.and with a single predicate only wraps it.
			criteria.where(builder.and(criterio), builder.or(criterio2, criterio3));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method AbonoLoteView() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene todos los abonos/meses por tipo
	 * 
	 * @param lote
	 * @param tipo
	 * @return
	 */
	public List<AbonoLote> fillAbonoLoteByLoteAndTipo(Lote lote, TipoAbono tipo) {
		List<AbonoLote> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Lote.." + lote.getId());
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			Predicate criterio = builder.equal(root.get("lote"), lote);
			// The caller picks the TipoAbono; passing TipoAbono.ABONO returns the same rows as
			// fillAbonoLoteByLote.
			Predicate criterioTipo = builder.equal(root.get("tipoAbono"), tipo);
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(criterio, criterio2, criterioTipo));
			criteria.orderBy(builder.asc(root.get("fechaAPagar")));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteByLote() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene todos los abonos/meses que no han pagado o han pagado parcial
	 * 
	 * @param lote
	 * @return
	 */
	public List<AbonoLote> fillAbonoLoteByLoteNoPay(Lote lote) {
		List<AbonoLote> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Lote.." + lote.getId());
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			Predicate criterio = builder.equal(root.get("lote"), lote);
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			// Pending rows are those with pagoEstatus DISABLED or INCOMPLETE; ENABLED, which
			// addAbonoLote sets once diferenciaPago reaches zero, is left out. No tipoAbono filter
			// applies, so every type is included.
			Predicate criterio3 = builder.equal(root.get("pagoEstatus"), GenericEnumType.DISABLED);
			Predicate criterio4 = builder.equal(root.get("pagoEstatus"), GenericEnumType.INCOMPLETE);

			// The two status predicates are ORed and then ANDed with lote and active, so a row
			// needs both the lot match and one of the two statuses.
			criteria.where(builder.and(criterio, criterio2), builder.or(criterio3, criterio4));
			criteria.orderBy(builder.asc(root.get("fechaAPagar")));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteByLote() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene todos los abonos/meses con diferencia de pago pendiente
	 * 
	 * @param lote
	 * @return
	 */
	public List<AbonoLote> fillAbonoLoteByLoteIncomplete(Lote lote) {
		List<AbonoLote> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Lote.." + lote.getId());
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			Predicate criterio = builder.equal(root.get("lote"), lote);
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			// Selects by amount rather than status: any active row with diferenciaPago above zero
			// is returned whatever its pagoEstatus. Example: 150.0 is included, 0.0 is not. The 0D
			// literal matches a Double attribute.
			Predicate criterio3 = builder.greaterThan(root.get("diferenciaPago"), 0D);

			criteria.where(builder.and(criterio, criterio2, criterio3));
			criteria.orderBy(builder.asc(root.get("fechaAPagar")));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteByLote() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene los abonos/meses del lote con el estatus de pago indicado y cuyo
	 * pago es distinto del extra
	 * 
	 * @param lote
	 * @param pagoEstatus
	 * @param extra
	 * @return
	 */
	public List<AbonoLote> fillAbonoLoteByLoteNoExtraAndPagoEstatusAndMensualidad(Lote lote,
			GenericEnumType pagoEstatus, Double extra) {
		List<AbonoLote> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Lote.." + lote.getId());
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			Predicate criterio = builder.equal(root.get("lote"), lote);
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterio3 = builder.equal(root.get("pagoEstatus"), pagoEstatus);
			// Rows whose pago equals extra exactly are dropped, e.g. extra 500.0 drops pago 500.0
			// and keeps 450.0. Under SQL inequality a row with null pago is never returned either.
			Predicate criterio4 = builder.notEqual(root.get("pago"), extra);

			criteria.where(builder.and(criterio, criterio2, criterio3, criterio4));
			criteria.orderBy(builder.asc(root.get("fechaAPagar")));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteByLote() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene los abonos/meses sin convenio del lote con el estatus de pago
	 * indicado y cuyo pago es distinto de la mensualidad
	 * 
	 * @param lote
	 * @param pagoEstatus
	 * @param mensualidad
	 * @return
	 */
	public List<AbonoLote> fillAbonoLoteExtraByLoteAndPagoEstatusAndMensualidad(Lote lote, GenericEnumType pagoEstatus,
			Double mensualidad) {
		List<AbonoLote> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Lote.." + lote.getId());
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			Predicate criterio = builder.equal(root.get("lote"), lote);
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterio3 = builder.equal(root.get("pagoEstatus"), pagoEstatus);
			// Keeps only rows whose pago differs exactly from mensualidad, e.g. mensualidad 1200.0
			// drops rows paying 1200.0 and keeps 1150.0. The comparison is an exact double match.
			Predicate criterio4 = builder.notEqual(root.get("pago"), mensualidad);
			// Adds convenio = 0, the one filter this method has beyond
			// fillAbonoLoteByLoteNoExtraAndPagoEstatusAndMensualidad.
			Predicate criterio5 = builder.equal(root.get("convenio"), 0);

			criteria.where(builder.and(criterio, criterio2, criterio3, criterio4, criterio5));
			criteria.orderBy(builder.asc(root.get("fechaAPagar")));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteByLote() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene los comentarios de un lote
	 * 
	 * @param lote
	 * @return
	 */
	public List<ComentarioLote> fillComentariosLote(Lote lote) {
		List<ComentarioLote> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for comentario Lote.." + lote.getId());
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ComentarioLote> criteria = builder.createQuery(ComentarioLote.class);
			Root<ComentarioLote> root = criteria.from(ComentarioLote.class);

			// No estatusActivo filter, so every comment of the lot is returned, oldest first by
			// createdOn.
			Predicate criterio = builder.equal(root.get("lote"), lote);

			criteria.where(builder.and(criterio));
			criteria.orderBy(builder.asc(root.get("createdOn")));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteByLote() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene el ultimo abono actualizado
	 * 
	 * @param lote
	 * @return
	 */
	public AbonoLote fillLastUpdateAbonoLoteByLote(Lote lote) {
		AbonoLote lastAbonoLote = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Lote.." + lote.getId());
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			Predicate criterio = builder.equal(root.get("lote"), lote);
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(criterio, criterio2));
			// Descending lastUpdatedOn puts the most recently updated active row first. The whole
			// list is fetched and only its first element is kept.
			criteria.orderBy(builder.desc(root.get("lastUpdatedOn")));

			List<AbonoLote> resultList = session.createQuery(criteria).getResultList();
			// An empty result leaves lastAbonoLote null, the same value the method returns after
			// an exception.
			if (!resultList.isEmpty()) {
				lastAbonoLote = resultList.get(0);
			}

			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteByLote() " + e);
			rollback(transaction);
		}
		return lastAbonoLote;
	}

	/**
	 * Obtiene todos los abonos/meses por cliente
	 * 
	 * @param idCliente
	 * @return
	 */
	public List<AbonoLote> fillAbonoLoteByIdCliente(String idCliente) {
		List<AbonoLote> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Lote..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			// Follows cliente.id, so the rows span every lot of that client and come back
			// interleaved by due date across lots.
			Predicate criterio = builder.equal(root.get("cliente").get("id"), idCliente);
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(criterio, criterio2));
			criteria.orderBy(builder.asc(root.get("fechaAPagar")));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteByIdCliente() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Agregar o actualizar un abono
	 * 
	 * @param abono
	 * @param user
	 * @param save
	 * @return
	 */
	public boolean addAbonoLote(AbonoLote abono, User user, boolean save) {
		logger.info("addLote");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// Insert path: stamps creator and creation time, then saves. No id is assigned here,
			// unlike addAbonoLoteDetalle, so the object keeps whatever id the caller set.
			if (save) {
				abono.setCreatedBy(user);
				abono.setCreatedOn(new Date());
				session.save(abono);
				transaction.commit();
				logger.info("Abono saved " + abono.getId());
			} else {
				// Update path: lastUpdatedBy is always set, but lastUpdatedOn is only set in the
				// ENABLED branch below.
				abono.setLastUpdatedBy(user);
				// Settles a partial payment once nothing is owed. INCOMPLETE with diferenciaPago
				// 0.0 becomes ENABLED, and lastUpdatedOn is not touched in this call. INCOMPLETE
				// with 25.0 stays INCOMPLETE. A null pagoEstatus throws here, so the transaction
				// is rolled back and false is returned.
				if (abono.getPagoEstatus().equals(GenericEnumType.INCOMPLETE)) {
					if (abono.getDiferenciaPago() == 0d) {
						abono.setPagoEstatus(GenericEnumType.ENABLED);
					}
				} else if (abono.getPagoEstatus().equals(GenericEnumType.ENABLED)) {
					abono.setLastUpdatedOn(new Date());
				}
				// update attaches the passed instance to the session, and the field changes made
				// above are written when the commit flushes.
				session.update(abono);
				transaction.commit();
				logger.info("Abono updated " + abono.getId());
			}
			// Reached only after commit returns, so true means the row was written.
			success = true;
		} catch (HibernateException e) {
			logger.error("Abono can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addAbonoLote() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Agrear o Actualiza un abono multiple
	 * 
	 * @param abonoMultiple
	 * @param user
	 * @param save
	 * @return
	 */
	public boolean addHitorialAbonoMultiple(HitorialAbonoMultiple abonoMultiple, User user, boolean save) {
		logger.info("addHitorialAbonoMultiple");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// Same insert/update split as addAbonoLote, but the update path always stamps
			// lastUpdatedOn and applies no pagoEstatus logic. No id is assigned on insert.
			if (save) {
				abonoMultiple.setCreatedBy(user);
				abonoMultiple.setCreatedOn(new Date());
				session.save(abonoMultiple);
				transaction.commit();
				logger.info("Abono saved " + abonoMultiple.getId());
			} else {
				abonoMultiple.setLastUpdatedOn(new Date());
				abonoMultiple.setLastUpdatedBy(user);
				session.update(abonoMultiple);
				transaction.commit();
				logger.info("Hitorial Abono Multiple updated " + abonoMultiple.getId());
			}
			success = true;
		} catch (HibernateException e) {
			logger.error("Hitorial Abono Multiple can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addHitorialAbonoMultiple() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Obtien los hitoriales de abonos multiples e un lote especifico
	 * 
	 * @param idLote
	 * @param idLocation
	 * @return
	 */
	public List<HitorialAbonoMultiple> fillHitorialAbonoMultipleByLote(String idLote, String idLocation) {
		logger.info("fillHitorialAbonoMultipleByLote");
		List<HitorialAbonoMultiple> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Hitorial Abono Multiple..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<HitorialAbonoMultiple> criteria = builder.createQuery(HitorialAbonoMultiple.class);
			Root<HitorialAbonoMultiple> root = criteria.from(HitorialAbonoMultiple.class);

			// Both the lot id and the location id must match. There is no active filter, and
			// results are in creation order.
			Predicate criterio = builder.equal(root.get("lote").get("id"), idLote);
			Predicate criterio2 = builder.equal(root.get("location").get("id"), idLocation);

			criteria.where(builder.and(criterio, criterio2));
			criteria.orderBy(builder.asc(root.get("createdOn")));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of Hitorial Abono Multiple found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Hitorial Abono Multiple cannot be loaded ");
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillHitorialAbonoMultipleByLote ", e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene un hitorial abono multiple por su id
	 * 
	 * @param idAbonoMultiple
	 * @return
	 */
	public HitorialAbonoMultiple fillHitorialAbonoMultipleById(String idAbonoMultiple) {
		logger.info("fillHitorialAbonoMultipleById");
		HitorialAbonoMultiple result = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Hitorial Abono Multiple..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<HitorialAbonoMultiple> criteria = builder.createQuery(HitorialAbonoMultiple.class);
			Root<HitorialAbonoMultiple> root = criteria.from(HitorialAbonoMultiple.class);

			Predicate criterio = builder.equal(root.get("id"), idAbonoMultiple);

			criteria.where(builder.and(criterio));

			// getSingleResult throws NoResultException when nothing matches and
			// NonUniqueResultException when several rows match. Both land in the generic catch
			// below, so result stays null.
			result = session.createQuery(criteria).getSingleResult();
			logger.info("Hitorial Abono Multiple found: " + result.getId());
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Hitorial Abono Multiple cannot be loaded ");
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillHitorialAbonoMultipleById ", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Obtiene todos los registros de lotes abonados en un abono multiple
	 * 
	 * @param idHitorialAbonoMultiple
	 * @return
	 */
	public List<AbonoLote> fillAbonoLoteByHitorialAbonoMultiple(String idHitorialAbonoMultiple) {
		logger.info("fillAbonoLoteByHitorialAbonoMultiple");
		List<AbonoLote> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Hitorial Abono Multiple..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			// No active filter and no ordering, so every AbonoLote linked to that history is
			// returned, inactive rows included.
			Predicate criterio = builder.equal(root.get("abonoMultiple").get("id"), idHitorialAbonoMultiple);

			criteria.where(builder.and(criterio));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of Abono Lote found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abono Lote cannot be loaded ");
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteByHitorialAbonoMultiple ", e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene todos los registros de los abonos en un abono multple
	 * 
	 * @param idAbonoMultiple
	 * @param idAbonoLote
	 * @return
	 */
	public List<AbonoLoteDetalle> fillAbonoLoteDetalleByHitorialAbonoMultiple(String idAbonoMultiple,
			String idAbonoLote) {
		logger.info("fillAbonoLoteDetalleByHitorialAbonoMultiple");
		List<AbonoLoteDetalle> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Hitorial Abono Multiple..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteDetalle> criteria = builder.createQuery(AbonoLoteDetalle.class);
			Root<AbonoLoteDetalle> root = criteria.from(AbonoLoteDetalle.class);

			// Returns only the detail rows that belong both to the given multiple-payment history
			// and to the given abono.
			Predicate criterio = builder.equal(root.get("abonoMultiple").get("id"), idAbonoMultiple);
			Predicate criterio2 = builder.equal(root.get("abonoLote").get("id"), idAbonoLote);

			criteria.where(builder.and(criterio, criterio2));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of Abono Lote Detalle found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abono Lote Detalle cannot be loaded ");
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteDetalleByHitorialAbonoMultiple ", e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Agrega o actualiza una solicitud de devolucion
	 * 
	 * @param solicitud
	 * @param user
	 * @param save
	 * @return
	 */
	public boolean addSolicitudDevolucionAbonoMultiple(SolicitudDevolucionAbonoMultiple solicitud, User user,
			boolean save) {
		logger.info("addSolicitudDevolucionAbonoMultiple");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			if (save) {

				// Each insert gets a fresh random UUID that overwrites any id on the object, so
				// calling twice with save true creates two separate requests.
				solicitud.setId(UUID.randomUUID().toString());
				solicitud.setCreatedBy(user);
				solicitud.setCreatedOn(new Date());
				session.save(solicitud);
				transaction.commit();
				logger.info("Solicitud saved " + solicitud.getId());
			} else {
				// The update path keeps the existing id and only stamps the update time and user.
				solicitud.setLastUpdatedOn(new Date());
				solicitud.setLastUpdatedBy(user);
				session.update(solicitud);
				transaction.commit();
				logger.info("Solicitud updated " + solicitud.getId());
			}
			success = true;
		} catch (HibernateException e) {
			logger.error("Solicitud can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addSolicitudDevolucionAbonoMultiple() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Obtiene las solicitudes de devolucion activas de una location
	 * 
	 * @param idLocation
	 * @return
	 */
	public List<SolicitudDevolucionAbonoMultiple> fillSolicitudDevolucionAbonoMultipleByLocation(String idLocation) {
		logger.info("fillHitorialAbonoMultipleByLote");
		List<SolicitudDevolucionAbonoMultiple> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Hitorial Abono Multiple..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<SolicitudDevolucionAbonoMultiple> criteria = builder
					.createQuery(SolicitudDevolucionAbonoMultiple.class);
			Root<SolicitudDevolucionAbonoMultiple> root = criteria.from(SolicitudDevolucionAbonoMultiple.class);

			// Filters by location id and active flag only, so requests of every estatusSolicitud
			// come back, in no defined order.
			Predicate criterio = builder.equal(root.get("location").get("id"), idLocation);
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(criterio, criterio2));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of Hitorial Abono Multiple found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Hitorial Abono Multiple cannot be loaded ");
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillHitorialAbonoMultipleByLote ", e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene las solicitudes por hisotiral de abono multiple especifico
	 * 
	 * @param idLocation
	 * @param abonoMultiple
	 * @param estatus
	 * @return
	 */
	public List<SolicitudDevolucionAbonoMultiple> fillSolicitudDevolucionAbonoMultipleByLocationAndHitorialAbonoMultipleAndEstatus(
			String idLocation, HitorialAbonoMultiple abonoMultiple, EstatusSolicitud estatus) {
		logger.info("fillSolicitudDevolucionAbonoMultipleByLocationAndHitorialAbonoMultipleAndEstatus");
		List<SolicitudDevolucionAbonoMultiple> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching solicitud for Hitorial Abono Multiple..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<SolicitudDevolucionAbonoMultiple> criteria = builder
					.createQuery(SolicitudDevolucionAbonoMultiple.class);
			Root<SolicitudDevolucionAbonoMultiple> root = criteria.from(SolicitudDevolucionAbonoMultiple.class);

			Predicate criterio = builder.equal(root.get("location").get("id"), idLocation);
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			// Narrows to one request status; the other three predicates match
			// fillSolicitudDevolucionAbonoMultipleByLocation plus the history link.
			Predicate criterio3 = builder.equal(root.get("estatusSolicitud"), estatus);
			// abonoMultiple.getId() is read while the predicate is built, so a null history fails
			// inside the try and the method returns null.
			Predicate criterio4 = builder.equal(root.get("hitorialAbonoMultiple").get("id"), abonoMultiple.getId());

			criteria.where(builder.and(criterio, criterio2, criterio3, criterio4));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total solicitud of Hitorial Abono Multiple found: "
					+ (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Solicitud for Hitorial Abono Multiple cannot be loaded ");
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillSolicitudDevolucionAbonoMultipleByLocationAndHitorialAbonoMultipleAndEstatus ", e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene los subabonos y abonos por abono multiple
	 * 
	 * @param idAbonoMultiple
	 * @return
	 */
	public List<AbonoLoteView> fillAbonoLoteViewByAbonoMultiple(String idAbonoMultiple) {
		List<AbonoLoteView> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching AbonoLoteView for Abono Multiple.." + idAbonoMultiple);
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteView> criteria = builder.createQuery(AbonoLoteView.class);
			Root<AbonoLoteView> root = criteria.from(AbonoLoteView.class);

			// No type, status or active filter applies, so every view row tied to the multiple
			// payment is returned, ABONO and SUBABONO alike.
			Predicate criterio = builder.equal(root.get("abonoMultiple").get("id"), idAbonoMultiple);

			criteria.where(builder.and(criterio));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteViewByAbonoMultiple() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Agrega un nuevo abono un abono a detalle a un abono en un abono multiple
	 * 
	 * @param abono
	 * @param user
	 * @return
	 */
	public boolean addAbonoLoteDetalle(AbonoLoteDetalle abono, User user) {
		logger.info("addLote");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Always inserts with a new random UUID and estatusActivo ENABLED. That flag is what
			// makes the row visible to fillAbonoLoteDetalleLoteByAbonoLote and
			// sumAbonoLoteDetalle, which both filter on it.
			abono.setId(UUID.randomUUID().toString());
			abono.setEstatusActivo(GenericEnumType.ENABLED);
			abono.setCreatedBy(user);
			abono.setCreatedOn(new Date());
			session.save(abono);
			transaction.commit();
			logger.info("Abono saved " + abono.getId());

			success = true;
		} catch (HibernateException e) {
			logger.error("Abono can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addAbonoLote() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Actualiza un abono a detalle
	 * 
	 * @param abono
	 * @param user
	 * @return
	 */
	public boolean updateAbonoLoteDetalle(AbonoLoteDetalle abono, User user) {
		logger.info("update AbonoLoteDetalle");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Only the audit stamps are set here. Any estatusActivo change the caller made on the
			// object is written as given, which decides whether the active-filtered queries still
			// see the row.
			abono.setLastUpdatedBy(user);
			abono.setLastUpdatedOn(new Date());
			session.update(abono);
			transaction.commit();
			logger.info("Abono update " + abono.getId());

			success = true;
		} catch (HibernateException e) {
			logger.error("Abono can not be update ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateAbonoLoteDetalle() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Crear un nuevo comentario
	 * 
	 * @param comentario
	 * @param user
	 * @return
	 */
	public boolean addComentarioLote(ComentarioLote comentario, User user) {
		logger.info("addComentarioLote");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// A new random UUID on every call, so each call adds a separate comment row.
			comentario.setId(UUID.randomUUID().toString());
			comentario.setCreatedBy(user);
			comentario.setCreatedOn(new Date());
			session.save(comentario);
			transaction.commit();
			logger.info("Comentario saved " + comentario.getId());

			success = true;
		} catch (HibernateException e) {
			logger.error("Cometario can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addComentarioLote() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Agregar o actualizar un abono; al actualizar lo marca como pago juridico
	 * 
	 * @param abono
	 * @param user
	 * @param save
	 * @return
	 */
	public boolean addAbonoLoteWithJuridico(AbonoLote abono, User user, boolean save) {
		logger.info("addLote");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			if (save) {
				abono.setCreatedBy(user);
				abono.setCreatedOn(new Date());
				session.save(abono);
				transaction.commit();
				logger.info("Abono saved " + abono.getId());
			} else {
				// Unlike addAbonoLote, the update path always stamps lastUpdatedOn, leaves
				// pagoEstatus as given and sets pagoJuridico to 1. The insert path does not touch
				// pagoJuridico.
				abono.setLastUpdatedBy(user);
				abono.setLastUpdatedOn(new Date());
				abono.setPagoJuridico(1);
				session.update(abono);
				transaction.commit();
				logger.info("Abono updated " + abono.getId());
			}
			success = true;
		} catch (HibernateException e) {
			logger.error("Abono can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addAbonoLote() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Lists unpaid preCobranzaView rows of one location whose due day falls within the inclusive
	 * date range, using HQL instead of Criteria. Returns null on failure.
	 */
	public List<preCobranzaView> fillPreCobranzaViewByFecha(Date startDate, Date endDate, Location location) {
		List<preCobranzaView> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for startDate and endDate..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			// DATE() on both sides compares whole days, so the time parts of startDate and endDate
			// are ignored. Example: an endDate at 00:00 still includes rows due later that same
			// day. pagoEstatus is compared with the literal 'DISABLED'.
			String query = "SELECT pre FROM preCobranzaView pre WHERE " 
					+ "DATE(pre.fechaAPagar) BETWEEN DATE(:startDate) AND DATE(:endDate) AND pagoEstatus = 'DISABLED' AND location=:location";

			// Parameters are bound by name; the untyped result is what the class-level unchecked
			// suppression covers.
			resultList = session.createQuery(query).setParameter("startDate", startDate)
					.setParameter("endDate", endDate).setParameter("location", location).getResultList();

			logger.info("Total of Pre Cobranza View found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Pre Cobranza View cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillPreCobranzaViewByFecha() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Counts the settled (pagoEstatus ENABLED), active ABONO rows of a lot. It returns 0 both when
	 * there are none and when the query fails, so callers cannot tell the two apart.
	 */
	public long countPagosByLote(String idLote) {
		logger.info("Counting abonos...");
		long count = 0;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);
			// select(count(root)) makes the query return a single Long rather than entities.
			criteria.select(builder.count(root));

			// Passing several predicates to where() ANDs them, the same as wrapping them in
			// builder.and.
			criteria.where(builder.equal(root.get("lote").get("id"), idLote),
					builder.equal(root.get("pagoEstatus"), GenericEnumType.ENABLED),
					builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED),
					builder.equal(root.get("tipoAbono"), TipoAbono.ABONO));

			// A COUNT query always yields exactly one row, so getSingleResult cannot hit the
			// no-result case here; the Long is unboxed into count.
			count = session.createQuery(criteria).getSingleResult();
			logger.info("Total of abonos found: " + count);

			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to count abonos", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method countPagosByLote", e);
		}
		return count;
	}

	/**
	 * Totals cantidadPagada of settled, active ABONO rows in one predio whose lastUpdatedOn day
	 * lies within the inclusive range. Returns 0.0 when nothing matches or the query fails.
	 */
	public Double sumAbonoLote(String idPredio, Date startDate, Date endDate) {
		logger.info("Counting abonos...");
		Double count = 0d;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Double> criteria = builder.createQuery(Double.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			// Converts to LocalDate in the JVM's default zone, dropping the time. A start at 18:00
			// on day D becomes day D, so rows updated at 08:00 that day still count. A null date
			// throws here and leaves the result at 0.
			LocalDate localStartDate = startDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate localEndDate = endDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

			criteria.select(builder.sum(root.get("cantidadPagada")));

			// The lote.manzana.predio.id path makes the query join through lot and block to reach
			// the predio id. The lastUpdatedOn bounds are compared as dates, so both ends are
			// inclusive whole days.
			criteria.where(builder.equal(root.get("lote").get("manzana").get("predio").get("id"), idPredio),
					builder.equal(root.get("pagoEstatus"), GenericEnumType.ENABLED),
					builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED),
					builder.equal(root.get("tipoAbono"), TipoAbono.ABONO),
					builder.greaterThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), localStartDate),
					builder.lessThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), localEndDate));

			// SUM over no rows yields null rather than zero; the return statement maps that to 0.
			count = session.createQuery(criteria).getSingleResult();
			logger.info("Total of abonos found: " + count);

			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to count abonos", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method countPagosByLote", e);
		}
		// The int 0 is promoted to double, so a null sum comes back as 0.0 and the null count is
		// never unboxed.
		return null == count ? 0 : count;
	}

	/**
	 * Totals pago of active AbonoLoteDetalle rows in one predio recorded within the inclusive day
	 * range. It filters by createdOn and ignores the parent abono's pagoEstatus, unlike
	 * sumAbonoLote.
	 */
	public Double sumAbonoLoteDetalle(String idPredio, Date startDate, Date endDate) {
		logger.info("Counting abonos...");
		Double count = 0d;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Double> criteria = builder.createQuery(Double.class);
			Root<AbonoLoteDetalle> root = criteria.from(AbonoLoteDetalle.class);

			// Same default-zone day conversion as in sumAbonoLote, so both totals use the same day
			// boundaries.
			LocalDate localStartDate = startDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate localEndDate = endDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

			criteria.select(builder.sum(root.get("pago")));

			// Reaches the predio through abonoLote, lote and manzana. The day bounds apply to when
			// each detail payment was recorded.
			criteria.where(builder.equal(root.get("abonoLote").get("lote").get("manzana").get("predio").get("id"), idPredio),
					builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED),
					builder.greaterThanOrEqualTo(root.get("createdOn").as(LocalDate.class), localStartDate),
					builder.lessThanOrEqualTo(root.get("createdOn").as(LocalDate.class), localEndDate));

			count = session.createQuery(criteria).getSingleResult();
			logger.info("Total of abonos found: " + count);

			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to count abonos", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method countPagosByLote", e);
		}
		// A null sum, meaning no detail rows in range, is returned as 0.0.
		return null == count ? 0 : count;
	}

	/**
	 * Verifica existe pago icompleto o debio haberse realizado anteriormente al que
	 * se pretende pagar
	 * 
	 * @param abonoLote
	 * @return
	 */
	public boolean existsIncompleteBefore(AbonoLote abonoLote) {
		logger.info("existIncompleteBefore");
		// Starts as true, and only a query that finishes with a count of 0 sets it to false, so
		// any exception also yields true.
		boolean success = true;
		Transaction transaction = null;
		long count = 0;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);
			criteria.select(builder.count(root));

			Predicate criterio = builder.equal(root.get("lote"), abonoLote.getLote());
			Predicate criterio2 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			// Only rows due strictly before the one being paid count; a row with the same
			// fechaAPagar is excluded.
			Predicate criterio3 = builder.lessThan(root.get("fechaAPagar"), abonoLote.getFechaAPagar());
			// Limited to ABONO rows. Example: paying the row due in month 5 while month 3 is
			// INCOMPLETE gives count 1 and true; if months 1 to 4 are ENABLED the count is 0 and
			// the result is false.
			Predicate criterio4 = builder.equal(root.get("tipoAbono"), TipoAbono.ABONO);
			Predicate criterio5 = builder.equal(root.get("pagoEstatus"), GenericEnumType.DISABLED);
			Predicate criterio6 = builder.equal(root.get("pagoEstatus"), GenericEnumType.INCOMPLETE);
			// criterio7 ORs the two unpaid statuses and is then ANDed with the lot, active, date
			// and type predicates below.
			Predicate criterio7 = builder.or(criterio5, criterio6);

			criteria.where(builder.and(criterio, criterio2, criterio3, criterio4, criterio7));

			count = session.createQuery(criteria).getSingleResult();
			if (count == 0) {
				success = false;
			}
			logger.info("Total of abonos found: " + count);

			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to count abonos", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method countPagosByLote", e);
		}
		return success;
	}

	/**
	 * Like fillAbonoLoteViewByLote, but the first type is chosen by the caller while SUBABONO rows
	 * are always included; passing SUBABONO returns subabonos only. There is no active filter and
	 * no ordering.
	 */
	public List<AbonoLoteView> fillAbonoLoteAndSubAbonoByLoteAndTipo(Lote lote, TipoAbono tipo) {
		List<AbonoLoteView> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for AbonoLoteView..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteView> criteria = builder.createQuery(AbonoLoteView.class);
			Root<AbonoLoteView> root = criteria.from(AbonoLoteView.class);

			Predicate criterio = builder.equal(root.get("lote"), lote);
			Predicate criterioTipo = builder.equal(root.get("tipoAbono"), tipo);
			Predicate criterioTipo2 = builder.equal(root.get("tipoAbono"), TipoAbono.SUBABONO);

			criteria.where(builder.and(criterio), builder.or(criterioTipo, criterioTipo2));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method AbonoLoteView() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Obtiene los lotes abonados del predio en determinadas fechas del predio
	 * 
	 * @param predio
	 * @param tipo
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List<AbonoLoteView> fillAbonoLoteAndSubAbonoByPredioAndDates(Predio predio, TipoAbono tipo, Date startDate,
			Date endDate) {
		List<AbonoLoteView> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for AbonoLoteView..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteView> criteria = builder.createQuery(AbonoLoteView.class);
			Root<AbonoLoteView> root = criteria.from(AbonoLoteView.class);

			Predicate criterioTipo = builder.equal(root.get("tipoAbono"), tipo);
			Predicate criterioTipo2 = builder.equal(root.get("tipoAbono"), TipoAbono.SUBABONO);
			// Compares the predio reached through lote and manzana as an entity, so the predio's
			// identifier decides the match.
			Predicate criterio = builder.equal(root.get("lote").get("manzana").get("predio"), predio);
			// Only settled rows (pagoEstatus ENABLED) are kept; no estatusActivo filter applies.
			Predicate criterio2 = builder.equal(root.get("pagoEstatus"), GenericEnumType.ENABLED);
			// Compares full timestamps with the given Dates, unlike the OrderByfolio variant,
			// which compares days. Example: an endDate at 00:00 excludes rows updated later that
			// day.
			Predicate criterioFecha = builder.greaterThanOrEqualTo(root.get("lastUpdatedOn"), startDate);
			Predicate criterioFecha2 = builder.lessThanOrEqualTo(root.get("lastUpdatedOn"), endDate);

			criteria.where(builder.and(criterio, criterio2, criterioFecha, criterioFecha2),
					builder.or(criterioTipo, criterioTipo2));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method AbonoLoteView() " + e);
			rollback(transaction);
		}
		return resultList;
	}
	
	/**
	 * Same filters as fillAbonoLoteAndSubAbonoByPredioAndDates, but the date bounds are whole days
	 * in the JVM default zone and the rows are sorted. Returns null on failure.
	 */
	public List<AbonoLoteView> fillAbonoLoteAndSubAbonoByPredioAndDatesOrderByfolio(Predio predio, TipoAbono tipo, Date startDate,
			Date endDate) {
		List<AbonoLoteView> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for AbonoLoteView..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLoteView> criteria = builder.createQuery(AbonoLoteView.class);
			Root<AbonoLoteView> root = criteria.from(AbonoLoteView.class);
			
			// Dropping the time makes both ends inclusive days, e.g. an endDate at 00:00 still
			// includes that whole day's updates.
			LocalDate localStartDate = startDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate localEndDate = endDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

			Predicate criterioTipo = builder.equal(root.get("tipoAbono"), tipo);
			Predicate criterioTipo2 = builder.equal(root.get("tipoAbono"), TipoAbono.SUBABONO);
			Predicate criterio = builder.equal(root.get("lote").get("manzana").get("predio"), predio);
			Predicate criterio2 = builder.equal(root.get("pagoEstatus"), GenericEnumType.ENABLED);
			Predicate criterioFecha = builder.greaterThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), localStartDate);
			Predicate criterioFecha2 = builder.lessThanOrEqualTo(root.get("lastUpdatedOn").as(LocalDate.class), localEndDate);

			criteria.where(builder.and(criterio, criterio2, criterioFecha, criterioFecha2),
					builder.or(criterioTipo, criterioTipo2));
			// Sorted by folio ascending, with rows sharing a folio ordered by when they were last
			// updated.
			criteria.orderBy(builder.asc(root.get("folio")), builder.asc(root.get("lastUpdatedOn")));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method AbonoLoteView() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Returns every AbonoLote of the predio whose folio contains abreviacionFolio anywhere,
	 * earliest due first. No active, status or type filter applies.
	 */
	public List<AbonoLote> fillAbonoLoteByFolioAndProyecto(String idPredio, String abreviacionFolio) {
		List<AbonoLote> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching abonos lote..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoLote> criteria = builder.createQuery(AbonoLote.class);
			Root<AbonoLote> root = criteria.from(AbonoLote.class);

			Predicate criterio = builder.equal(root.get("lote").get("manzana").get("predio").get("id"), idPredio);
			// The wildcards sit on both sides, so this is a substring match. Example: "AB" also
			// matches "XAB-1", unlike the prefix LIKE the AbonosView lookups below use.
			Predicate criterio1 = builder.like(root.get("folio"), "%" + abreviacionFolio + "%");

			criteria.where(builder.and(criterio, criterio1));
			criteria.orderBy(builder.asc(root.get("fechaAPagar")));

			resultList = session.createQuery(criteria).getResultList();
			logger.info("Total of abonos found: " + (null == resultList ? -1 : resultList.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonoLoteByFolioAndProyecto() " + e);
			rollback(transaction);
		}
		return resultList;
	}

	/**
	 * Finds the single top-ranked AbonosView of a predio whose folio starts with abreviacionFolio,
	 * excluding tipo URBANIZACION. Returns null when none exists or the query fails.
	 */
	public AbonosView fillAbonosViewByFolioAndProyecto(String idPredio, String abreviacionFolio) {
		AbonosView result = null;
		Transaction transaction = null;
		try {
			logger.info("Searching abonos lote..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Ordena por el prefijo del folio y luego por su ultimo segmento, ambos descendentes
			String query = "SELECT ab FROM AbonosView ab " +
	                   "WHERE ab.predio.id = :idPredio " +
	                   "AND ab.tipo != 'URBANIZACION' " +
	                   "AND ab.folio LIKE :folio " +
	                   "ORDER BY SUBSTRING_INDEX(ab.folio, '-', 1) DESC, " +
	                   "SUBSTRING_INDEX(SUBSTRING_INDEX(ab.folio, '-', -1), '-', -6) DESC ";

			// Example folio "AB-03-0012": the first sort key is "AB". The inner SUBSTRING_INDEX
			// takes "0012" after the last dash, and the outer one, finding no dash, returns it
			// unchanged. Both sort keys compare as text, descending. setMaxResults(1) lets
			// uniqueResult return just that top row, or null when nothing matches.
			result = session.createQuery(query, AbonosView.class)
							.setParameter("idPredio", idPredio)
							.setParameter("folio", abreviacionFolio + "%")
							.setMaxResults(1)
							.uniqueResult();
			
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonosViewByFolioAndProyecto() " + e);
			rollback(transaction);
		}
		return result;
	}
	
	/**
	 * Mirror of fillAbonosViewByFolioAndProyecto that keeps only tipo URBANIZACION, so the two
	 * methods split one predio's folio series by tipo.
	 */
	public AbonosView fillURBANIZACIONAbonosViewByFolioAndProyecto(String idPredio, String abreviacionFolio) {
		AbonosView result = null;
		Transaction transaction = null;
		try {
			logger.info("Searching abonos lote..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Ordena por el prefijo del folio y luego por su ultimo segmento, ambos descendentes
			String query = "SELECT ab FROM AbonosView ab " +
	                   "WHERE ab.predio.id = :idPredio " +
	                   "AND ab.tipo = 'URBANIZACION' " +
	                   "AND ab.folio LIKE :folio " +
	                   "ORDER BY SUBSTRING_INDEX(ab.folio, '-', 1) DESC, " +
	                   "SUBSTRING_INDEX(SUBSTRING_INDEX(ab.folio, '-', -1), '-', -6) DESC ";

			// Same prefix match, MySQL SUBSTRING_INDEX ordering and single-row limit as the
			// non-URBANIZACION lookup; null means no matching folio or a failed query.
			result = session.createQuery(query, AbonosView.class)
							.setParameter("idPredio", idPredio)
							.setParameter("folio", abreviacionFolio + "%")
							.setMaxResults(1)
							.uniqueResult();
			
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Abonos cannot be loaded " + e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillAbonosViewByFolioAndProyecto() " + e);
			rollback(transaction);
		}
		return result;
	}

}

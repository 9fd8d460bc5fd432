/*
 * Reads and writes the sale side of land projects: it lists the enabled predios of a location,
 * their enabled manzanas and lotes, per-manzana payment totals and persons by type, counts
 * manzanas and lotes, and saves or updates a cancelled lot purchase. Each method runs alone: it
 * takes the session factory's current session, begins a transaction, runs one criteria or HQL
 * query or one save or update, and commits. On any exception it logs, passes the transaction to
 * the inherited rollback, and returns its starting value. A null list, 0 or false can therefore
 * mean failure. Callers drill down by passing the Predio or Manzana returned by one list call into
 * the next.
 */
package com.bravirio.taxiservicios.controller.predio;

import com.bravirio.taxiservicios.controller.admin.GenericPersonController;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.predio.CompraLoteCancelada;
import com.bravirio.taxiservicios.model.predio.Lote;
import com.bravirio.taxiservicios.model.predio.Manzana;
import com.bravirio.taxiservicios.model.predio.Predio;
import com.bravirio.taxiservicios.model.view.PersonListView;
import com.bravirio.taxiservicios.model.view.report.AbonoTotalPay;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class PreventaController extends GenericPersonController implements Serializable {

	private static final long serialVersionUID = -6265444716269535946L;

	/**
	 * Log lines from this class are written under PredioController's logger name, so search the
	 * logs by that name.
	 */
	final Logger logger = LogManager.getLogger(PredioController.class);

	/**
	 * Returns only enabled predios whose location association equals the given Location, compared
	 * by identifier in SQL. On failure the result stays null; when nothing matches it is an empty
	 * list.
	 */
	public List<Predio> fillAllPredio(Location location) {
		logger.info("Searching all predios..");

		List<Predio> result = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Predio> criteria = builder.createQuery(Predio.class);
			Root<Predio> root = criteria.from(Predio.class);

			// These three paths must match, in order and type, a Predio constructor taking id,
			// owner and project name, because construct picks the constructor from them. Objects
			// built this way are not attached to the session, so editing them writes nothing back.
			Path<String> id = root.get("id");
			Path<String> idPropetiario = root.get("propetiario");
			Path<String> nombreProyecto = root.get("nombreProyecto");

			Predicate criterioLocation = builder.equal(root.get("location"), location);
			Predicate criterioEstatus = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

			// Only id, owner and project name are loaded into each Predio
			criteria.select(builder.construct(Predio.class, id, idPropetiario, nombreProyecto));
			criteria.where(builder.and(criterioLocation, criterioEstatus));
			result = session.createQuery(criteria).getResultList();

			logger.info("Total of predios found: " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to load predios list ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillAllPredio", e);
		}

		return result;
	}

	/**
	 * Lists the enabled manzanas of one predio. It returns null on failure and an empty list when
	 * none match.
	 */
	public List<Manzana> fillAllManzanas(Predio predio) {
		logger.info("Searching all manzanas..");

		List<Manzana> result = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Manzana> criteria = builder.createQuery(Manzana.class);
			Root<Manzana> root = criteria.from(Manzana.class);
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criteriaPredio = builder.equal(root.get("predio"), predio);

			criteria.where(builder.and(criterioActivo, criteriaPredio));
			// Descending by name, so names "C", "B" and "A" come back in that order.
			criteria.orderBy(builder.desc(root.get("nombre")));
			result = session.createQuery(criteria).getResultList();

			logger.info("Total of manzanas found: " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to load manzanas list ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillAllManzanas", e);
		}

		return result;
	}

	/**
	 * Counts enabled manzanas by the predio's id string rather than by entity, so the caller needs
	 * only the id.
	 */
	public long countManzanasByProyecto(String idProyecto) {
		logger.info("Counting manzanas...");

		long count = 0l;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
			Root<Manzana> root = criteria.from(Manzana.class);

			criteria.select(builder.count(root));
			// Conditions passed together to where are ANDed.
			criteria.where(builder.equal(root.get("predio").get("id"), idProyecto),
					builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED));

			// A count query always yields exactly one row, so this returns 0, not an exception,
			// when nothing matches. A failure also leaves 0, so the caller cannot tell the two
			// apart.
			count = session.createQuery(criteria).getSingleResult();

			logger.info("Total of manzanas found: " + count);
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to count manzanas", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method countManzanasByProyecto", e);
		}

		return count;
	}

	/**
	 * Counts the enabled lotes of one manzana by its id, in the same way as
	 * countManzanasByProyecto. It also returns 0 both on no match and on failure.
	 */
	public long countLotesByManzana(String idManzana) {
		logger.info("Counting manzanas...");

		long count = 0l;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
			Root<Lote> root = criteria.from(Lote.class);

			criteria.select(builder.count(root));
			criteria.where(builder.equal(root.get("manzana").get("id"), idManzana),
					builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED));

			count = session.createQuery(criteria).getSingleResult();

			logger.info("Total of manzanas found: " + count);
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to count manzanas", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method countManzanasByProyecto", e);
		}

		return count;
	}

	/**
	 * Lists the enabled lotes of a manzana. No order is set, so rows come in whatever order the
	 * database returns them.
	 */
	public List<Lote> fillAllLotes(Manzana manzana) {
		logger.info("Searching all lotes..");

		List<Lote> result = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Lote> criteria = builder.createQuery(Lote.class);
			Root<Lote> root = criteria.from(Lote.class);
			Predicate criterio = builder.equal(root.get("manzana"), manzana);
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);

			criteria.where(builder.and(criterio, criterioActivo));
			result = session.createQuery(criteria).getResultList();

			logger.info("Total of lotes found: " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to load lotes list ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillAllLotes", e);
		}

		return result;
	}

	/**
	 * Reads payment totals from the AbonoTotalPay mapping, keyed by the manzana id. There is no
	 * status filter, so every row for that id is returned.
	 */
	public List<AbonoTotalPay> fillAllLotesTotalPay(Manzana manzana) {
		logger.info("Searching all lotes..");

		List<AbonoTotalPay> result = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoTotalPay> criteria = builder.createQuery(AbonoTotalPay.class);
			Root<AbonoTotalPay> root = criteria.from(AbonoTotalPay.class);
			// A null manzana throws NullPointerException here, after the transaction has begun.
			// The generic catch then rolls back and the method returns null.
			Predicate criterio = builder.equal(root.get("idManzana"), manzana.getId());

			criteria.where(builder.and(criterio));
			result = session.createQuery(criteria).getResultList();

			logger.info("Total of lotes found: " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to load lotes list ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillAllLotes", e);
		}

		return result;
	}

	public List<PersonListView> findListOfPersonsByType(PersonType type, Location location) {
		List<PersonListView> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Named parameters are bound by value. The query applies no status filter and no
			// ordering.
			String hql = "FROM PersonListView WHERE type = :type AND location = :location";
			results = session.createQuery(hql)
					.setParameter("type", type)
					.setParameter("location", location)
					.getResultList();

			transaction.commit();

		} catch (HibernateException e) {
			logger.error("Can not list of persons", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findListOfPersonsByType() ", e);
			rollback(transaction);
		}
		return results;
	}

	/**
	 * The save flag, not the object's id, decides between an insert (true) and an update (false).
	 * It returns true only after the commit succeeds.
	 */
	public boolean canselarCompraLote(CompraLoteCancelada compraLoteCancelada, User user, boolean save) {
		logger.info("addLote");

		boolean success = false;

		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			if (save) {
				// The audit fields are set on the caller's object before writing, so they stay set
				// even if the save or commit then fails.
				compraLoteCancelada.setCreatedBy(user);
				compraLoteCancelada.setCreatedOn(new Date());
				session.save(compraLoteCancelada);
				// The commit happens inside each branch before success is set. If the commit
				// throws, the method returns false.
				transaction.commit();
				logger.info("Cancelar compra saved " + compraLoteCancelada.getId());
			} else {
				compraLoteCancelada.setLastUpdatedBy(user);
				compraLoteCancelada.setLastUpdatedOn(new Date());
				session.update(compraLoteCancelada);
				transaction.commit();
				logger.info("Cancelar compra updated " + compraLoteCancelada.getId());
			}
			success = true;
		} catch (HibernateException e) {
			logger.error("Cancelar compra can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method canselarCompraLote() ", e);
			rollback(transaction);
		}
		return success;
	}

}

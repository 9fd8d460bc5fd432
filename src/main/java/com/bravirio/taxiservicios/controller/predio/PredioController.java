/*
 * Reads and writes real-estate projects (Predio), their blocks (Manzana), lots (Lote) and payments
 * (AbonoProyecto, AbonoLote) through Hibernate, and picks provider people for a combo box. Every
 * method gets the factory's current session, begins its own transaction, runs one Criteria query,
 * HQL statement or save/update/get, and then commits. On any exception it logs, hands the
 * transaction to the inherited rollback, and returns its starting value (null, false, true or 0.0)
 * instead of throwing. Removal is soft: the delete methods mark rows DISABLED and stamp user and
 * time, one hierarchy level per call. Because each call commits on its own, a failure partway
 * through a sequence leaves the earlier levels already disabled.
 */
package com.bravirio.taxiservicios.controller.predio;

import com.bravirio.taxiservicios.controller.admin.GenericPersonController;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EstatusLote;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.TipoAbono;
import com.bravirio.taxiservicios.model.predio.AbonoProyecto;
import com.bravirio.taxiservicios.model.predio.Lote;
import com.bravirio.taxiservicios.model.predio.Manzana;
import com.bravirio.taxiservicios.model.predio.Predio;
import com.bravirio.taxiservicios.model.predio.proyectosLotesView;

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

/**
 * Stateless apart from the logger, so one instance can serve any number of calls. The rollback
 * helper it calls in every catch block comes from GenericPersonController.
 */
public class PredioController extends GenericPersonController implements Serializable{
	
	private static final long serialVersionUID = -6265444716269535946L;

	final Logger logger = LogManager.getLogger(PredioController.class);
	
	/*
	 * Metodo para llenar la lista de Proovedores del combo.
	 * */
	public List<Person> fillProviderComboBox(Location location) {
		logger.info("Searching all providers to select..");
		Transaction transaction = null;
		List<Person> result = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Person> criteria = builder.createQuery(Person.class);
			Root<Person> root = criteria.from(Person.class);

			Path<String> idPath = root.get("id");
            Path<String> firstNamePath = root.get("firstName");
            Path<String> secondNamePath = root.get("secondName");
            Path<String> lastNamePath = root.get("lastName");
            Path<String> middleNamePath = root.get("middleName");
            
            // The constructor expression fills only id and four name fields, so Person needs a
            // public constructor taking those five values in this order. The objects returned are
            // plain instances, not managed entities, and every other field is left unset.
            criteria.select(builder.construct(Person.class, idPath, firstNamePath, secondNamePath, 
            		lastNamePath, middleNamePath));
			
			// Comparing the location association matches on the entity's identity, so the Location
			// passed in should be a persisted instance. All three predicates are ANDed;
			// builder.and with a single argument adds no further condition.
			Predicate criterioLocation = builder.equal(root.get("location"), location);
			Predicate predicate = builder.equal(root.get("personType"), PersonType.PROVIDER);
			Predicate predicate2 = builder.equal(root.get("active"), true);
		
			criteria.where(predicate, criterioLocation,builder.and(predicate2));

			// getResultList returns an empty list when nothing matches, never null. A null return
			// from this method therefore means the query failed, and an empty list means there are
			// no active providers at that location.
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of providers found for ComboBox: " + (null == result ? -1 : result.size()));

			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load list of providers for ComboBox ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillProviderComboBox for Invoice",e);
		}
		return result;
	}
	
	/**
	 * Lists enabled projects from every location, oldest first by createdOn. A project saved
	 * without estatusActivo set to ENABLED never appears here.
	 */
	public List<Predio> fillPredioDatatable(){
		Transaction transaction = null;
		List<Predio> result = null;
		try {
			logger.info("Searching all Predio..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Predio> criteria = builder.createQuery(Predio.class);
			Root<Predio> root = criteria.from(Predio.class);			
			criteria.where(builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED));
			criteria.orderBy(builder.asc(root.get("createdOn"))); 
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of Predio found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of Predio ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillPredioDatatable of location",e);
			rollback(transaction);
		}
		return result;
	}

	
	/**
	 * Same as fillPredioDatatable, restricted to one location. Both conditions must hold, so a
	 * project that is enabled but sits in another location is left out.
	 */
	public List<Predio> fillPredioDatatableByLocation(Location location){
		Transaction transaction = null;
		List<Predio> result = null;
		try {
			logger.info("Searching all Predio..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Predio> criteria = builder.createQuery(Predio.class);
			Root<Predio> root = criteria.from(Predio.class);							
			
			Predicate criterio1 = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);
			Predicate criterio2 = builder.equal(root.get("location"), location);
					
			criteria.where(builder.and(criterio1,criterio2));			
			criteria.orderBy(builder.asc(root.get("createdOn"))); 
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of Predio found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of Predio ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillPredioDatatable of location",e);
			rollback(transaction);
		}
		return result;
	}
	
	/**
	 * Matches projects whose propetiario has the given id and that are enabled, ordered by
	 * createdOn. A null return means failure; an owner with no projects yields an empty list.
	 */
	public List<Predio> fillPredioByProveedor(String idProveedor){
		Transaction transaction = null;
		List<Predio> result = null;
		try {
			logger.info("Searching all Predio..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Predio> criteria = builder.createQuery(Predio.class);
			Root<Predio> root = criteria.from(Predio.class);						
			// The id is compared as a string taken from the propetiario association, so the caller
			// passes the owner's id rather than the Person object.
			criteria.where(builder.and(builder.equal(root.get("propetiario").get("id"), idProveedor),
												builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED)));
			criteria.orderBy(builder.asc(root.get("createdOn"))); 
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of Predio found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of Predio ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillPredioDatatable of location",e);
			rollback(transaction);
		}
		return result;
	}
	
	/**
	 * Reads the proyectosLotesView entity filtered only by location. No orderBy is set, so row
	 * order is whatever the database returns.
	 */
	public List<proyectosLotesView> fillProyectosLotesView(Location location) {
		Transaction transaction = null;
		List<proyectosLotesView> result = null;
		try {
			logger.info("Searching all proyectos lotes view..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<proyectosLotesView> criteria = builder.createQuery(proyectosLotesView.class);
			Root<proyectosLotesView> root = criteria.from(proyectosLotesView.class);
            Predicate criterioLocation = builder.equal(root.get("location"), location);
            criteria.where(builder.and(criterioLocation));
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of proyectos lotes view found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of proyectos lotes view ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillproyectosLotesView",e);
			rollback(transaction);
		}
		return result;
	}
	

	/**
	 * Only enabled payments of the given project, ordered ascending by fechaAPagar.
	 * fillAllAbonoProyecto also returns the disabled ones.
	 */
	public List<AbonoProyecto> fillAbonoProyectoByPredio(Predio predio) {
		List<AbonoProyecto> resultList = null;
		Transaction transaction = null;
		try {
			logger.info("Searching for Lote..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoProyecto> criteria = builder.createQuery(AbonoProyecto.class);
			Root<AbonoProyecto> root = criteria.from(AbonoProyecto.class);
			Predicate criterio = builder.equal(root.get("predio"), predio);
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
			logger.error("Method fillAbonoLoteByLote() " + e);
			rollback(transaction);
		}
		return resultList;
	}
	
	/**
	 * session.get returns null when no row has this id, so a null result can mean either a missing
	 * project or a failure; only the failure is logged as an error. No estatusActivo filter
	 * applies, so disabled projects are returned too.
	 */
	public Predio getPredioById(String predioId){
		logger.info("getPersonById");
		Transaction transaction = null;
		Predio predio = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			predio = (Predio) session.get(Predio.class, predioId);
			transaction.commit();
			logger.info("Predio " + predio);
		} catch (HibernateException e) {
			logger.error("Predio cannot be loaded " + predioId, e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method getPredioById(" + predioId + ") ", e);
			rollback(transaction);
		}	
		return predio;
	}
	
	/**
	 * save=true inserts and stamps createdBy and createdOn; save=false reattaches the detached
	 * instance with update, so it must already carry an id. Unlike addManzana and addLote, this
	 * method does not set estatusActivo, so the caller must set ENABLED for the project to show up
	 * in the listings above. On update only lastUpdatedBy is set, and lastUpdatedOn keeps whatever
	 * the object already held.
	 */
	public boolean addPredio(Predio predio, User user, boolean save) {
		logger.info("addPredio");
		Transaction transaction = null;
		boolean success = false;		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			if (save) {
				predio.setCreatedBy(user);
				predio.setCreatedOn(new Date());				
				session.save(predio);
				transaction.commit();
				logger.info("Predio saved " + predio.getId());
			} else {
				predio.setLastUpdatedBy(user);				
				session.update(predio);
				transaction.commit();
				logger.info("Predio updated " + predio.getId());
			}
			// Reached only after commit returns, so true means the change is in the database.
			success = true;
		} catch (HibernateException e) {
			logger.error("Person can not be added ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method addPredio() ", e);
			rollback(transaction);
		}	
		return success;
	}
	
	
	/**
	 * On insert the block is forced to ENABLED whatever the caller set. On update only
	 * lastUpdatedBy is stamped.
	 */
	public boolean addManzana(Manzana mazana, User user, boolean save) {
		logger.info("addManzana");
		Transaction transaction = null;
		boolean success = false;		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			if (save) {
				mazana.setCreatedBy(user);
				mazana.setCreatedOn(new Date());
				mazana.setEstatusActivo(GenericEnumType.ENABLED);
				session.save(mazana);
				transaction.commit();
				logger.info("Manzana saved " + mazana.getId());
			} else {
				mazana.setLastUpdatedBy(user);				
				session.update(mazana);
				transaction.commit();
				logger.info("Predio updated " + mazana.getId());
			}
			success = true;
		} catch (HibernateException e) {
			logger.error("Person can not be added ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method addPerson() ", e);
			rollback(transaction);
		}	
		return success;
	}
	
	/**
	 * A new lot is forced to ENABLED with montoPagado 0.0, so a value the caller put in
	 * montoPagado before saving is discarded. An update keeps the caller's montoPagado.
	 */
	public boolean addLote(Lote lote, User user, boolean save) {
		logger.info("addLote");
		Transaction transaction = null;
		boolean success = false;		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			if (save) {
				lote.setCreatedBy(user);
				lote.setCreatedOn(new Date());
				lote.setEstatusActivo(GenericEnumType.ENABLED);
				lote.setMontoPagado(0.0);
				session.save(lote);
				transaction.commit();
				logger.info("Lote saved " + lote.getId());
			} else {
				lote.setLastUpdatedBy(user);				
				session.update(lote);
				transaction.commit();
				logger.info("Lote updated " + lote.getId());
			}
			success = true;
		} catch (HibernateException e) {
			logger.error("Person can not be added ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method addPerson() ", e);
			rollback(transaction);
		}	
		return success;
	}
	
	/**
	 * HQL bulk update: it changes rows directly in the database without loading them. AbonoLote
	 * objects already held in memory or in the session keep their old estatusActivo.
	 */
	public boolean deleteAbonosLoteByLote(Lote lote, User user) {
		logger.info("addLote");
		Transaction transaction = null;
		boolean success = false;		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			int update = session.createQuery("UPDATE AbonoLote SET estatusActivo = :estatusActivo, "
							+ " lastUpdatedBy = :user, "
							+ " lastUpdatedOn = :date WHERE lote = :lote")
					.setParameter("user", user)
					.setParameter("date", new Date())
					.setParameter("estatusActivo", GenericEnumType.DISABLED)
					.setParameter("lote", lote)
					.executeUpdate();					
			transaction.commit();
			// Success means at least one row changed. For example, a lot with three payments gives
			// update=3 and returns true, but a lot with no payments gives 0 and returns false
			// although nothing failed. Callers cannot tell "nothing to disable" from an error.
			if(update > 0) {
				success = true;
			}
		} catch (HibernateException e) {
			logger.error("Person can not be added ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method addPerson() ", e);
			rollback(transaction);
		}	
		return success;
	}
	
	/**
	 * Disables every lot of the block whatever its current state. Lots that are already disabled
	 * are stamped again and counted in the result.
	 */
	public boolean deleteLoteByManzana(Manzana manzana, User user) {
		logger.info("addLote");
		Transaction transaction = null;
		boolean success = false;		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			int update = session.createQuery("UPDATE Lote SET estatusActivo = :estatusActivo, "
							+ " lastUpdatedBy = :user, "
							+ " lastUpdatedOn = :date WHERE manzana = :manzana")
					.setParameter("user", user)
					.setParameter("date", new Date())
					.setParameter("estatusActivo", GenericEnumType.DISABLED)
					.setParameter("manzana", manzana)
					.executeUpdate();					
			transaction.commit();
			if(update > 0) {
				success = true;
			}
		} catch (HibernateException e) {
			logger.error("Person can not be added ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method addPerson() ", e);
			rollback(transaction);
		}	
		return success;
	}
	
	/**
	 * The subquery finds the block's lots by id with no estatusActivo filter. The result is the
	 * same whether it runs before or after deleteLoteByManzana.
	 */
	public boolean deleteAbonoLoteByManzana(Manzana manzana, User user) {
		logger.info("addLote");
		Transaction transaction = null;
		boolean success = false;		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			int update = session.createQuery("UPDATE AbonoLote SET estatusActivo = :estatusActivo, "
							+ " lastUpdatedBy = :user, "
							+ " lastUpdatedOn = :date WHERE lote IN "
							+ "(SELECT id FROM Lote WHERE manzana= :manzana)")
					.setParameter("user", user)
					.setParameter("date", new Date())
					.setParameter("estatusActivo", GenericEnumType.DISABLED)
					.setParameter("manzana", manzana)
					.executeUpdate();					
			transaction.commit();
			if(update > 0) {
				success = true;
			}
		} catch (HibernateException e) {
			logger.error("Person can not be added ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method addPerson() ", e);
			rollback(transaction);
		}	
		return success;
	}
	
	/**
	 * Disables the project's blocks only. Their lots and lot payments need deleteLoteByPredio and
	 * deleteAbonoLoteByPredio, each committing separately.
	 */
	public boolean deleteManzanaByPredio(Predio predio, User user) {
		logger.info("addLote");
		Transaction transaction = null;
		boolean success = false;		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			int update = session.createQuery("UPDATE Manzana SET estatusActivo = :estatusActivo, "
							+ " lastUpdatedBy = :user, "
							+ " lastUpdatedOn = :date WHERE " + " predio = :predio")
					.setParameter("user", user)
					.setParameter("date", new Date())
					.setParameter("estatusActivo", GenericEnumType.DISABLED)
					.setParameter("predio", predio)
					.executeUpdate();					
			transaction.commit();
			if(update > 0) {
				success = true;
			}
		} catch (HibernateException e) {
			logger.error("Person can not be added ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method addPerson() ", e);
			rollback(transaction);
		}	
		return success;
	}
	
	/**
	 * Disables every project payment of the predio. A project with no payments returns false, as
	 * in the other bulk deletes.
	 */
	public boolean deleteAbonoProyectoByPredio(Predio predio, User user) {
		logger.info("addLote");
		Transaction transaction = null;
		boolean success = false;		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			int update = session.createQuery("UPDATE AbonoProyecto SET estatusActivo = :estatusActivo, "
							+ " lastUpdatedBy = :user, "
							+ " lastUpdatedOn = :date WHERE " + " predio = :predio")
					.setParameter("user", user)
					.setParameter("date", new Date())
					.setParameter("estatusActivo", GenericEnumType.DISABLED)
					.setParameter("predio", predio)
					.executeUpdate();					
			transaction.commit();
			if(update > 0) {
				success = true;
			}
		} catch (HibernateException e) {
			logger.error("Person can not be added ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method addPerson() ", e);
			rollback(transaction);
		}	
		return success;
	}
	
	/**
	 * Two-level match: lots whose block belongs to the project. The Manzana subquery ignores
	 * estatusActivo, so running deleteManzanaByPredio first does not stop these lots from
	 * matching.
	 */
	public boolean deleteLoteByPredio(Predio predio, User user) {
		logger.info("addLote");
		Transaction transaction = null;
		boolean success = false;		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			int update = session.createQuery("UPDATE Lote SET estatusActivo = :estatusActivo, "
							+ " lastUpdatedBy = :user, "
							+ " lastUpdatedOn = :date WHERE " + " manzana in "
							+ "(SELECT id FROM Manzana WHERE predio = :predio)")
					.setParameter("user", user)
					.setParameter("date", new Date())
					.setParameter("estatusActivo", GenericEnumType.DISABLED)
					.setParameter("predio", predio)
					.executeUpdate();					
			transaction.commit();
			if(update > 0) {
				success = true;
			}
		} catch (HibernateException e) {
			logger.error("Person can not be added ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method addPerson() ", e);
			rollback(transaction);
		}	
		return success;
	}
	
	/**
	 * Three-level nesting: payments of lots in blocks of this project. As in deleteLoteByPredio,
	 * no level filters on estatusActivo, so the order in which the delete methods run does not
	 * change which rows are hit.
	 */
	public boolean deleteAbonoLoteByPredio(Predio predio, User user) {
		logger.info("addLote");
		Transaction transaction = null;
		boolean success = false;		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			int update = session.createQuery("UPDATE AbonoLote SET estatusActivo = :estatusActivo, "
							+ " lastUpdatedBy = :user, "
							+ " lastUpdatedOn = :date WHERE lote in "
							+ "( SELECT id FROM Lote WHERE manzana in "
							+ "(SELECT id FROM Manzana WHERE predio = :predio))")
					.setParameter("user", user)
					.setParameter("date", new Date())
					.setParameter("estatusActivo", GenericEnumType.DISABLED)
					.setParameter("predio", predio)
					.executeUpdate();					
			transaction.commit();
			if(update > 0) {
				success = true;
			}
		} catch (HibernateException e) {
			logger.error("Person can not be added ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method addPerson() ", e);
			rollback(transaction);
		}	
		return success;
	}
	
	/**
	 * Insert stamps createdBy and createdOn but leaves estatusActivo to the caller. Payments saved
	 * without ENABLED are missed by fillAbonoProyectoByPredio but still appear in
	 * fillAllAbonoProyecto and buscarAbonosProyectos. Update stamps both lastUpdatedBy and
	 * lastUpdatedOn.
	 */
	public boolean addAbonoProyecto(AbonoProyecto abono, User user, boolean save) {
		logger.info("addAbonoProyecto");
		Transaction transaction = null;
		boolean success = false;		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			if(save) {
				abono.setCreatedBy(user);
				abono.setCreatedOn(new Date());
				session.save(abono);
				transaction.commit();
				logger.info("AbonoProyecto " + abono.getId());
			}else {
				abono.setLastUpdatedBy(user);
				abono.setLastUpdatedOn(new Date());
				session.update(abono);
				transaction.commit();
				logger.info("AbonoProyecto updated " + abono.getId());
			}
			success = true;
		} catch (HibernateException e) {
			logger.error("Abono can not be added ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method addAbonoProyecto() ", e);
			rollback(transaction);
		}	
		return success;
	}
		
	/**
	 * Returns true when the project has no AbonoProyecto of type ABONO, and false when it has at
	 * least one. For example, two such payments give conteo=2 and a result of false. Disabled
	 * payments are counted too, since estatusActivo is not filtered. A failed query leaves the
	 * initial true, so an error reads the same as "no payments".
	 */
	public boolean contarAbonos(Predio predio) {

		boolean success = true;		
		Transaction transaction = null;		
		CriteriaBuilder builder = null;
		CriteriaQuery<Long> criteria = null;
		Root<AbonoProyecto> root = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			builder = session.getCriteriaBuilder();
			criteria = builder.createQuery(Long.class);
			root = criteria.from(AbonoProyecto.class);
			
			// count(root) makes the query return a single Long, so getSingleResult yields 0 rather
			// than throwing when nothing matches.
			criteria.select(builder.count(root));
					
			Predicate predioPredicate = builder.equal(root.get("predio"), predio);
			Predicate tipoPredicate = builder.equal(root.get("tipoAbono"), TipoAbono.ABONO);
			
			criteria.where(builder.and(predioPredicate, tipoPredicate));
			 
			Long conteo = session.createQuery(criteria).getSingleResult();
						
			transaction.commit();
			
			if(conteo > 0L) success = false;
						
		} catch (HibernateException e) {
			logger.error("Abono can not be added ", e);
			rollback(transaction);
		}catch (Exception e) {
			logger.error("Method addAbonoProyecto() ", e);
			rollback(transaction);
		}	
		return success;
	}
	
	
	/**
	 * All payments whose project is in the location, ordered ascending by fechaAPagar. Neither the
	 * payment's nor the project's estatusActivo is checked, so disabled rows are included.
	 */
	public List<AbonoProyecto> buscarAbonosProyectos(Location location) {
		logger.info("buscarAbonosProyectos..");
		Transaction transaction = null;
		List<AbonoProyecto> result = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoProyecto> criteria = builder.createQuery(AbonoProyecto.class);
			Root<AbonoProyecto> root = criteria.from(AbonoProyecto.class);
            // root.get("predio").get("location") walks from the payment through its project to the
            // project's location.
            Predicate criterioLocation = builder.equal(root.get("predio").get("location"), location);
            criteria.where(builder.and(criterioLocation));
			criteria.orderBy(builder.asc(root.get("fechaAPagar")));
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of predios found: " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to load predios list ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillAllPredio",e);
		}
		return result;
	}
		
	/**
	 * Every payment of the project, enabled or disabled, ordered ascending by fechaAPagar.
	 */
	public List<AbonoProyecto> fillAllAbonoProyecto(Predio predio) {
		logger.info("Searching all abonoProyecto..");
		
		List<AbonoProyecto> result = null;
		Transaction transaction = null;
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<AbonoProyecto> criteria = builder.createQuery(AbonoProyecto.class);
			Root<AbonoProyecto> root = criteria.from(AbonoProyecto.class);
			Predicate predioPredicate = builder.equal(root.get("predio"), predio);
				
			criteria.where(builder.and(predioPredicate));
			
            criteria.orderBy(builder.asc(root.get("fechaAPagar")));
			
			result = session.createQuery(criteria).getResultList();
			
			logger.info("Total of predios found: " + (null == result ? -1 : result.size()));

			transaction.commit();
			
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to load predios list ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillAllPredio",e);
		}
		return result;
	}
	
	/**
	 * Returns true when the block has no enabled lot that is VENDIDO or APARTADO, and false
	 * otherwise. As in contarAbonos, a failure leaves true.
	 */
	public boolean contarLotesVendidosApartados(Manzana apple) {

		logger.info("Searching all lotes..");
		
		boolean success = true;
		
		Transaction transaction = null;
		
		CriteriaBuilder builder = null;
		
		CriteriaQuery<Long> criteria = null;
		
		Root<Lote> root = null;	
		
		
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();
	
			builder = session.getCriteriaBuilder();

			criteria = builder.createQuery(Long.class);
			   
			root = criteria.from(Lote.class);
			
			criteria.select(builder.count(root));			
							
			Predicate criterio = builder.equal(root.get("manzana"), apple);			
			Predicate criterioActivo = builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED);			
			Predicate vendidos = builder.equal(root.get("estatusLote"), EstatusLote.VENDIDO);
			Predicate apartados = builder.equal(root.get("estatusLote"), EstatusLote.APARTADO);
				
			// The OR must stay nested inside the AND so that the block and active conditions apply
			// to both statuses. For example, in a block with one enabled APARTADO lot and one
			// disabled VENDIDO lot only the first matches, so conteo=1 and the method returns
			// false.
			Predicate vendidosOApartados = builder.or(vendidos,apartados);
						
			criteria.where(builder.and(criterio,criterioActivo, vendidosOApartados));
					
			Long conteo = session.createQuery(criteria).getSingleResult();
			
			transaction.commit();
			
			if(conteo > 0L) success = false;		
		
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Unable to load lotes list ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillAllLotes",e);
		}
		
		return success;
	}
		
	/**
	 * Same filter as fillPredioByProveedor but with no orderBy, so the order of the rows is not
	 * fixed.
	 */
	public List<Predio> fillPredioDatatableByCustomer(String propietario){
		Transaction transaction = null;
		List<Predio> result = null;
		try {
			logger.info("Searching all Predio..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Predio> criteria = builder.createQuery(Predio.class);
			Root<Predio> root = criteria.from(Predio.class);					
			criteria.where(builder.and(builder.equal(root.get("propetiario").get("id"), propietario),
												builder.equal(root.get("estatusActivo"), GenericEnumType.ENABLED)));
			
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of Predio found: " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of Predio", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillPredioDatatable of location",e);
			rollback(transaction);
		}
		return result;
	}
		
	/**
	 * Unlike getPredioById, this runs a query: getSingleResult throws when no project has the id.
	 * The Exception branch logs and rolls back, so a missing id returns null with an error in the
	 * log.
	 */
	public Predio fillPredioDatatableByid(String id){
		Transaction transaction = null;
		Predio result = null;
		try {
			logger.info("Searching Predio..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Predio> criteria = builder.createQuery(Predio.class);
			Root<Predio> root = criteria.from(Predio.class);					
			criteria.where(builder.and(builder.equal(root.get("id"), id)));
			result = session.createQuery(criteria).getSingleResult();
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load  Predio", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillPredioDatatableByid",e);
			rollback(transaction);
		}
		return result;
	}
	
	
	/**
	 * Single row of proyectosLotesView by id. A missing id throws inside getSingleResult and
	 * returns null through the catch blocks.
	 */
	public proyectosLotesView getProyectoLotes(String idProyecto){
		Transaction transaction = null;
		proyectosLotesView result = null;
		try {
			logger.info("Searching Predio..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<proyectosLotesView> criteria = builder.createQuery(proyectosLotesView.class);
			Root<proyectosLotesView> root = criteria.from(proyectosLotesView.class);					
			criteria.where(builder.and(builder.equal(root.get("id"), idProyecto)));
			result = session.createQuery(criteria).getSingleResult();
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load  Predio", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillPredioDatatableByid",e);
			rollback(transaction);
		}
		return result;
	}
	
	/**
	 * Sums saldoPagado over the DetalleLoteUrbanizacion rows linked to one urbanizacion. The 0.0
	 * start is kept only when the query throws.
	 */
	public Double getTotalUrbanizacion(String idUrbanizacion) {
		logger.info("existIncompleteBefore");
		Transaction transaction = null;
		Double count = 0.0;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// SQL SUM over zero rows gives null, so an urbanizacion with no rows returns null, not
			// 0.0. The cast assumes the sum comes back as a Double, which JPA does for
			// floating-point fields.
			count = (Double) session.createQuery("SELECT sum(saldoPagado) from DetalleLoteUrbanizacion"
					+ " WHERE urbanizacion.id = :idUrbanizacion")
					.setParameter("idUrbanizacion", idUrbanizacion)
					.getSingleResult();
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

}

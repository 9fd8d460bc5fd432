/*
 * Reads and writes general-public customers, their sales and their sale details through Hibernate,
 * one transaction per method on the session factory's current session. Each method begins a
 * transaction, runs a single HQL query, get, save or criteria update, then commits. Any exception
 * is logged and the transaction handed to the inherited rollback helper without rethrowing.
 * Lookups therefore return null both on failure and, for the id lookups, when no row matches,
 * while add and update methods report success as a boolean. The update methods commit only when
 * exactly one row changed and roll back otherwise. No state is shared between calls except the
 * logger.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.GeneralPublic;
import com.bravirio.taxiservicios.model.admin.SaleDetailGeneralPublic;
import com.bravirio.taxiservicios.model.admin.SaleGeneralPublic;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class GeneralPublicController extends ConnectionManager implements
    Serializable {

  /**
   * A fixed serialization id keeps serialized instances compatible across builds of this class
   * while the value stays unchanged.
   */
  private static final long serialVersionUID = -4436342523608482137L;

  /**
   * Obtiene la lista de público general
   *
   * @return Lista de público general encontrado
   */
  public List<GeneralPublic> fillGeneralPublic() {

    logger.info("Searching all general public..");
    List<GeneralPublic> result = null;
    Transaction transaction = null;
    try {

      final Session session =
          HibernateUtil.getSessionFactory().getCurrentSession();
      transaction = session.beginTransaction();
      final String query =
          "SELECT exp FROM GeneralPublic exp ORDER BY exp.createdOn DESC";
      // HQL over the entity name, sorted by createdOn descending so the newest customer comes
      // first.
      result = session.createQuery(query).getResultList();
      transaction.commit();
      // Logs -1 when result is still null; result is always reassigned before this line runs, so
      // -1 only appears if the query produced no list.
      logger.info("Total of general public found: "
          + (null == result ? -1 : result.size()));
    } catch (final HibernateException e) {

      logger.error("Can not load list of general public ", e);
      rollback(transaction);
    } catch (final Exception e) {

      logger.error("Method fillGeneralPublic of general public", e);
      rollback(transaction);
    }

    // Stays null when the query or the commit throws, so callers must expect null rather than an
    // empty list.
    return result;
  }

  /**
   * Obtiene la lista de ventas de un público general
   *
   * @param idGeneral id del público general para filtrar
   * @return Lista de ventas
   */
  public List<SaleGeneralPublic> findSaleForGeneralPublic(String idGeneral) {

    logger.info("findSaleForGeneralPublic");
    List<SaleGeneralPublic> results = null;
    Transaction transaction = null;
    try {

      final Session session =
          HibernateUtil.getSessionFactory().getCurrentSession();
      transaction = session.beginTransaction();
      // Binds idGeneral to the customer association's id, so only that customer's sales are
      // returned, oldest first by createdOn.
      results =
          session.createQuery("FROM SaleGeneralPublic WHERE generalPublic.id = :generalPublic ORDER BY createdOn").setParameter("generalPublic", idGeneral).getResultList();
      transaction.commit();
      logger.info("SaleGeneralPublic detail's list " + results.size());
    } catch (final HibernateException e) {

      logger.error("Can not find SaleGeneralPublic details list", e);
      rollback(transaction);
    } catch (final Exception e) {

      logger.error("Method findSaleForGeneralPublic()", e);
      rollback(transaction);
    }

    return results;
  }
  
  /**
   * Obtiene la lista de ventas a crédito con adeudo pendiente
   *
   * @return Lista de ventas a crédito
   */
  public List<SaleGeneralPublic> findSaleCreditForGeneralPublic() {

    logger.info("findSaleCreditForGeneralPublic");
    List<SaleGeneralPublic> results = null;
    Transaction transaction = null;
    try {

      final Session session =
          HibernateUtil.getSessionFactory().getCurrentSession();
      transaction = session.beginTransaction();
      // Selects sales whose typeSale equals the literal 'CREDIT' and whose adeudo is not zero. A
      // credit sale with adeudo 150 is listed, one with adeudo 0 is skipped, and a negative adeudo
      // is also listed because the test is inequality, not greater than zero.
      results =
          session.createQuery("FROM SaleGeneralPublic WHERE typeSale = 'CREDIT' AND adeudo != 0 ORDER BY createdOn").getResultList();
      transaction.commit();
      logger.info("SaleGeneralPublic detail's list " + results.size());
    } catch (final HibernateException e) {

      logger.error("Can not find SaleGeneralPublic details list", e);
      rollback(transaction);
    } catch (final Exception e) {

      logger.error("Method findSaleCreditForGeneralPublic()", e);
      rollback(transaction);
    }

    return results;
  }

  /**
   * Add a general public
   *
   * @param general general public to save
   * @return true if it was saved
   */
  public boolean addGeneralPublic(final GeneralPublic general) {

    logger.info("addGeneralPublic");
    boolean success = false;
    Transaction transaction = null;

    try {

      Session session =
          HibernateUtil.getSessionFactory().getCurrentSession();
      transaction = session.beginTransaction();
      session.save(general);
      // Logged after save, when Hibernate has assigned the entity's identifier, so the log shows
      // the new id.
      logger.info("GeneralPublic saved " + general.getId());
      transaction.commit();
      // Reached only when the commit succeeds; a failure in save or commit leaves success false
      // after the rollback.
      success = true;
    } catch (HibernateException e) {

      logger.error("GeneralPublic can not be added ", e);
      rollback(transaction);
    } catch (final Exception e) {

      logger.error("Method addGeneralPublic()", e);
      rollback(transaction);
    }

    return success;
  }

  /**
   * Add a sale general public
   *
   * @param sale sale to save
   * @return true if it was saved
   */
  public boolean addSaleGeneralPublic(final SaleGeneralPublic sale) {

    logger.info("addSaleGeneralPublic");
    boolean success = false;
    Transaction transaction = null;

    try {

      Session session =
          HibernateUtil.getSessionFactory().getCurrentSession();
      transaction = session.beginTransaction();
      session.save(sale);
      logger.info("SaleGeneralPublic saved " + sale.getId());
      transaction.commit();
      success = true;
    } catch (HibernateException e) {

      logger.error("SaleGeneralPublic can not be added ", e);
      rollback(transaction);
    } catch (final Exception e) {

      logger.error("Method addSaleGeneralPublic()", e);
      rollback(transaction);
    }

    return success;
  }
  
  /**
   * Add a sale detail general public
   *
   * @param general sale detail to save
   * @return true if it was saved
   */
  public boolean addSaleDetailGeneralPublic(final SaleDetailGeneralPublic general) {

    logger.info("addSaleDetailGeneralPublic");
    boolean success = false;
    Transaction transaction = null;

    try {

      Session session =
          HibernateUtil.getSessionFactory().getCurrentSession();
      transaction = session.beginTransaction();
      // Each sale detail is saved in its own transaction, separate from the sale added by
      // addSaleGeneralPublic, so a sale can be stored even if saving its details later fails.
      session.save(general);
      logger.info("SaleDetailGeneralPublic saved " + general.getId());
      transaction.commit();
      success = true;
    } catch (HibernateException e) {

      logger.error("SaleDetailGeneralPublic can not be added ", e);
      rollback(transaction);
    } catch (final Exception e) {

      logger.error("Method addSaleDetailGeneralPublic()", e);
      rollback(transaction);
    }

    return success;
  }

  /**
   * Update a general public
   *
   * @param id general public id
   * @param status new status
   * @param lastUpdatedBy user who updates
   * @return true if exactly one row was updated
   */
  public boolean updateGeneralPublicById(final String id,
      final BasicType status, final User lastUpdatedBy) {

    logger.info("updateGeneralPublicById");
    boolean success = false;
    Transaction transaction = null;

    try {

      final Session session =
          HibernateUtil.getSessionFactory().getCurrentSession();
      transaction = session.beginTransaction();
      final CriteriaBuilder builder = session.getCriteriaBuilder();
      final CriteriaUpdate<GeneralPublic> query =
          builder.createCriteriaUpdate(GeneralPublic.class);
      final Root<GeneralPublic> root = query.from(GeneralPublic.class);
      query.set(root.get("activeStatus"), status);
      query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
      query.set(root.get("lastUpdatedOn"), new Date());
      query.where(builder.equal(root.get("id"), id));
      // executeUpdate returns the number of rows matched by the id filter. An unknown id gives 0,
      // and the transaction is rolled back with false returned rather than committing a no-op.
      final int total = session.createQuery(query).executeUpdate();
      // Any count other than one, including zero, is treated as failure and rolled back.
      if (1 == total) {

        transaction.commit();
        success = true;
        logger.info("Update GeneralPublic status successfully");
      } else {

        logger.info("CAN NOT update GeneralPublic");
        rollback(transaction);
      }
    } catch (final HibernateException e) {

      logger.info("CAN NOT update GeneralPublic", e);
      rollback(transaction);
    } catch (final Exception e) {

      logger.error("Method updateGeneralPublicById()", e);
      rollback(transaction);
    }
    return success;
  }

  /**
   * Obtiene un general public por su ID
   *
   * @param generalId id del general public
   * @return general public encontrado o null
   */
  public GeneralPublic getById(final String generalId) {

    logger.info("getById");
    GeneralPublic general = null;
    Transaction transaction = null;
    try {

      final Session session =
          HibernateUtil.getSessionFactory().getCurrentSession();
      transaction = session.beginTransaction();
      // session.get returns null when no row has that id, so a null result means either no match
      // or a failed load.
      general = session.get(GeneralPublic.class, generalId);
      transaction.commit();
      logger.info("GeneralPublic " + general);
    } catch (final HibernateException e) {

      logger.error("GeneralPublic cannot be loaded " + generalId, e);
      rollback(transaction);
    } catch (final Exception e) {

      logger.error("Method getById(" + generalId + ") ", e);
      rollback(transaction);
    }

    return general;
  }
  
  /**
   * Obtiene un sale general public por su ID
   *
   * @param generalId id de la venta
   * @return venta encontrada o null
   */
  public SaleGeneralPublic getByIdSaleGeneralPublic(final String generalId) {

    logger.info("getByIdSaleGeneralPublic");
    SaleGeneralPublic general = null;
    Transaction transaction = null;
    try {

      final Session session =
          HibernateUtil.getSessionFactory().getCurrentSession();
      transaction = session.beginTransaction();
      general = session.get(SaleGeneralPublic.class, generalId);
      transaction.commit();
      logger.info("SaleGeneralPublic " + general);
    } catch (final HibernateException e) {

      logger.error("SaleGeneralPublic cannot be loaded " + generalId, e);
      rollback(transaction);
    } catch (final Exception e) {

      logger.error("Method getByIdSaleGeneralPublic(" + generalId + ") ", e);
      rollback(transaction);
    }

    return general;
  }
  
  /**
   * Actualiza adeudo, km y km de mantenimiento de un general public por su ID
   *
   * @param general datos a actualizar
   * @param id id del general public
   * @return true si se actualizó exactamente un registro
   */
  public boolean updateAdeudoById(final GeneralPublic general,
      final String id) {

    logger.info("updateAdeudoById");
    boolean success = false;
    Transaction transaction = null;
    try {

      final Session session =
          HibernateUtil.getSessionFactory().getCurrentSession();
      transaction = session.beginTransaction();
      final CriteriaBuilder builder = session.getCriteriaBuilder();
      final CriteriaUpdate<GeneralPublic> update =
        builder.createCriteriaUpdate(GeneralPublic.class);
      Root<GeneralPublic> root = update.from(GeneralPublic.class);
      // Attributes are named by string and take their values from the passed object; only adeudo,
      // km and kmMaintenance are written, and every other field of general is ignored.
      update.set("adeudo", general.getAdeudo());
      update.set("km", general.getKm());
      update.set("kmMaintenance", general.getKmMaintenance());
      // The row is chosen by the id argument, not by general.getId(). Passing a GeneralPublic
      // whose own id differs from id updates the row named by id with that object's values.
      update.where(builder.equal(root.get("id"), id));
      final int total = session.createQuery(update).executeUpdate();
      // Committed only for exactly one changed row. A missing id gives total 0, which takes the
      // else branch and rolls back.
      if(1 == total) {
        
        logger.info("GeneralPublic updated adeudo: " + id);
        transaction.commit();
        success = true;
      }
      else {
        
        logger.error("GeneralPublic can not be updated " + id);
        transaction.rollback();
      }
    } catch (final HibernateException e) {

      logger.error("GeneralPublic cannot be updated " + id, e);
      rollback(transaction);
    } catch (final Exception e) {

      logger.error("Method updateAdeudoById(" + id + ") ", e);
      rollback(transaction);
    }

    return success;
  }
  
  /**
   * Actualiza el adeudo de un sale general public por su ID
   *
   * @param general venta con el adeudo a actualizar
   * @param id id de la venta
   * @return true si se actualizó exactamente un registro
   */
  public boolean updateAdeudoByIdSaleGeneralPublic(final SaleGeneralPublic general,
                                                   final String id) {

    logger.info("updateAdeudoByIdSaleGeneralPublic");
    boolean success = false;
    Transaction transaction = null;
    try {

      final Session session =
          HibernateUtil.getSessionFactory().getCurrentSession();
      transaction = session.beginTransaction();
      final CriteriaBuilder builder = session.getCriteriaBuilder();
      final CriteriaUpdate<SaleGeneralPublic> update =
        builder.createCriteriaUpdate(SaleGeneralPublic.class);
      final Root<SaleGeneralPublic> root = update.from(SaleGeneralPublic.class);
      // Only the sale's adeudo is copied from the passed sale; the customer's adeudo is left as it
      // is unless updateAdeudoById is also called.
      update.set("adeudo", general.getAdeudo());
      update.where(builder.equal(root.get("id"), id));
      final int total = session.createQuery(update).executeUpdate();
      // Same single-row rule: success only when the id matched exactly one sale, otherwise the
      // update is rolled back and false returned.
      if(1 == total) {
        
        logger.info("SaleGeneralPublic updated adeudo: " + id);
        transaction.commit();
        success = true;
      }
      else {
        
        logger.error("SaleGeneralPublic can not be updated " + id);
        transaction.rollback();
      }
    } catch (final HibernateException e) {

      logger.error("SaleGeneralPublic cannot be updated " + id, e);
      rollback(transaction);
    } catch (final Exception e) {

      logger.error("Method updateAdeudoByIdSaleGeneralPublic(" + id + ") ", e);
      rollback(transaction);
    }

    return success;
  }

  /** Logger de la clase **/
  final Logger logger = LogManager.getLogger(GeneralPublicController.class);
}

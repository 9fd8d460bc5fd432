/*
 * Saves one Sale in its own Hibernate transaction on the factory's current session and commits
 * right after the save. Failures are logged, passed to the inherited rollback and reported by
 * returning false instead of throwing.
 */
package com.bravirio.taxiservicios.services.sale;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Sale;

import java.io.Serializable;

import javax.enterprise.context.RequestScoped;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

@RequestScoped
public class SaleServiceImpl extends ConnectionManager implements SaleService, Serializable {

	private static final long serialVersionUID = 3022516873125735474L;

	/**
	 * Add a sale (driver daily payment)
	 *
	 * @param sale sale to save
	 * @return true if it was saved
	 */
	@Override
	public boolean addSale(final Sale sale) {

		logger.info("addSale");
		// Set to true only after commit returns, so a failure during save or commit leaves the
		// result false.
		boolean success = false;
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			session.save(sale);
			logger.info("Sale saved " + sale.getId());
			transaction.commit();
			success = true;
		} catch (HibernateException e) {

			logger.error("Sale can not be added ", e);
			// transaction is still null here if getting the session or beginning the transaction
			// failed, so rollback can receive null.
			rollback(transaction);
		} catch (final Exception e) {

			logger.error("Method addSale()", e);
			rollback(transaction);
		}

		return success;
	}

	final Logger logger = LogManager.getLogger(SaleServiceImpl.class);
}

/*
 * Loads the fiscal regime catalogue as a read-only list. It opens one transaction on the current
 * Hibernate session, runs a query projecting id, regimenFiscal and nombre into new RegimenFiscal
 * objects ordered by regimenFiscal, and commits. On failure it logs the error, passes the
 * transaction to the inherited rollback helper and returns null.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.RegimenFiscal;

import java.io.Serializable;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class RegimenFiscalController extends ConnectionManager implements Serializable
{

	private static final long serialVersionUID = 1020525241432403643L;

	public List<RegimenFiscal> fillRegimenFiscalDatatable()
	{
		Transaction transaction = null;
		List<RegimenFiscal> result = null;
		try
		{
			logger.info("Searching all regimen fiscal..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<RegimenFiscal> criteria = builder.createQuery(RegimenFiscal.class);
			Root<RegimenFiscal> root = criteria.from(RegimenFiscal.class);

			Path<String> idPath = root.get("id");
			Path<String> regimenFiscalPath = root.get("regimenFiscal");
			Path<String> nombrePath = root.get("nombre");

			// construct needs a RegimenFiscal constructor taking id, regimenFiscal and nombre in
			// that order. Any other fields of the returned objects stay unset, and the session
			// does not track these objects.
			criteria.select(
					builder.construct(RegimenFiscal.class, new Selection[]
			{ idPath, regimenFiscalPath, nombrePath }));
			criteria.orderBy(builder.asc(root.get("regimenFiscal")));
			result = session.createQuery(criteria).getResultList();

			logger.info("Total of regimen fiscal found : " + (null == result ? -1 : result.size()));

			transaction.commit();
		}
		catch (HibernateException e)
		{
			logger.error("Can not load list of regimen fiscal ", e);
			rollback(transaction);
		}
		catch (Exception e)
		{
			logger.error("Can not load list of regimen fiscal ", e);
			rollback(transaction);
		}
		return result;
	}

	final Logger logger = LogManager.getLogger(RegimenFiscalController.class);
}

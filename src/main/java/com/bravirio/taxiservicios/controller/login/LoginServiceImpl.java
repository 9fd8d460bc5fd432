/*
 * Session-scoped service implementing LoginService that fetches a user's core identity and the
 * permission strings granted to a user name. Each call takes the context's current Hibernate
 * session, runs one criteria query inside a transaction and commits before returning. Failures of
 * any kind are logged and passed, with the possibly null transaction, to the inherited rollback
 * helper. When the failure happens before the query returns, the caller gets null.
 */
package com.bravirio.taxiservicios.controller.login;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.view.jaas.SecurityAuthorization;

import java.io.Serializable;
import java.util.List;

import javax.enterprise.context.SessionScoped;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
  * <p> Loads signed user data and grants
  */

@SessionScoped
public class LoginServiceImpl extends ConnectionManager implements LoginService, Serializable{

	private static final long serialVersionUID = -7222793821578056285L;

	/**
	 * @param userName
	 * @return User user
	 */
	@Override
	public User loadUserSigned(String userName) {
		logger.info("loadUserSigned: " + userName);
		Transaction transaction = null;
		User user = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<User> criteria = builder.createQuery(User.class);
			Root<User> userRoot = criteria.from(User.class);			
			Path<String> idPath = userRoot.get("id");
	        Path<String> userNamePath = userRoot.get("userName");
	        Path<Person> personPath = userRoot.get("person");
	        Path<Boolean> rootPath = userRoot.get("root");
	        Path<Location> locationPath = userRoot.get("location");
			// builder.construct needs a User constructor accepting id, userName, person, root and
			// location in this order. Other User attributes stay unset in the returned object.
			criteria.select(builder.construct(User.class, idPath, userNamePath, personPath, rootPath, locationPath));
			criteria.where(builder.equal(userRoot.get("userName"), userName));			
			// uniqueResult gives null for an unknown name and throws when the name matches several
			// rows. The throw is caught below and the method returns null.
			user = session.createQuery(criteria).uniqueResult();			
			transaction.commit();
			logger.info("User " + userName + " successfully loaded");									
		} catch (HibernateException e) {
			// HibernateException is caught first because it is a subclass of Exception. Both
			// branches log and roll back the same way, differing only in message.
			logger.error( "User " + userName + " can not be readed ", e);	
			rollback(transaction);
		} catch (Exception e) {
			logger.error( "Method loadUserSigned("+ userName + ")", e);			
			rollback(transaction);
		}
		return user;
	}	
	
	/**
	 * @param userName
	 * @return List<String> roleList
	 */	
	@Override
	public List<String> loadGrantsByUser(String userName) {
		logger.info("Start loadGrantsByUser");
		Transaction transaction = null;
		List<String> grants = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<String> criteria = builder.createQuery(String.class);
			Root<SecurityAuthorization> roleRoot = criteria.from(SecurityAuthorization.class);
			criteria.select(roleRoot.get("permission"));
			// Matches rows on the userName attribute of SecurityAuthorization rather than on the
			// User entity, so grants can be read without loading the user first.
			criteria.where(builder.equal(roleRoot.get("userName"), userName));
			grants = session.createQuery(criteria).getResultList();
			transaction.commit();
			logger.info("User " + userName + " grants successfully loaded");
			logger.info("Grants:  " + grants);
		} catch (HibernateException e) {
			logger.error("User mobile " + userName + " can not be readed ", e);	
			rollback(transaction);
		} catch (Exception e) {
			logger.error( "Method loadGrantsByUser("+ userName + ")", e);						
			rollback(transaction);
		}
		return grants;	
	}

	/**
	 * Named after the runtime class, so a subclass would log under its own name.
	 */
	final Logger logger = LogManager.getLogger(this.getClass());

}

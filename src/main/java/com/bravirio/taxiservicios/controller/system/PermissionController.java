/*
 * Reads users, permissions and user-permission links through Hibernate criteria queries. Each
 * method runs a single read on the session factory's current session inside a transaction it opens
 * and commits itself. Every method follows the same shape: begin, build the query, read, commit,
 * log. On any exception it logs, passes the transaction to the inherited rollback, and returns its
 * result variable, which stays null unless only the commit failed. Most queries use constructor
 * projections, so the returned objects carry only the selected columns and are not managed
 * entities.
 */
package com.bravirio.taxiservicios.controller.system;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.core.Permission;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.core.UserHasPermission;

import java.io.Serializable;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class PermissionController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -1263145002515224204L;
	final Logger logger = LogManager.getLogger(PermissionController.class);

	/**
	 * Returns id and user name for every user whose active flag is true and whose root flag is
	 * false. On failure it returns null rather than an empty list.
	 */
	public List<User> getAllActiveUserAndNotRoot() {
		logger.info("Start getAllActiveUserAndNotRoot");
		Transaction transaction = null;
		List<User> users = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<User> criteria = builder.createQuery(User.class);
			Root<User> root = criteria.from(User.class);

			Path<String> idPath = root.get("id");
			Path<String> userNamePath = root.get("userName");

			// The projection builds each User through a constructor taking (id, userName), so
			// other fields of the returned users are not populated.
			criteria.select(builder.construct(User.class, idPath, userNamePath));
			// Both conditions must hold; a user that is active but root, or inactive but not root,
			// is left out.
			criteria.where(builder.and(builder.equal(root.get("active"), true), builder.equal(root.get("root"), false)));
			users = session.createQuery(criteria).getResultList();
			transaction.commit();
			logger.info("Users successfully loaded");
			logger.info(users);
		} catch (HibernateException e) {
			logger.error("Get all users can not be readed ", e);
			// If beginTransaction itself threw, transaction is still null here and the inherited
			// rollback receives null.
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAllActiveUserAndNotRoot()", e);
			rollback(transaction);
		}
		return users;
	}

	/**
	 * @param id
	 * @return User, null if can't load User
	 */
	public User loadUserById(String id) {
		logger.info("Start loadUserById");
		Transaction transaction = null;
		User user = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// Loads the full entity by primary key, so unlike the projected queries every mapped
			// field is available; with no row for the id, user stays null.
			user = session.get(User.class, id);
			transaction.commit();
			logger.info("User successfully loaded");
			logger.info(user);
		} catch (HibernateException e) {
			logger.error("User can not be readed ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method loadUserById()", e);
			rollback(transaction);
		}
		return user;
	}

	/**
	 * @return Permissions
	 */
	public List<Permission> getAllPermissionOrderByMenuLevel() {
		logger.info("getAllPermissionOrderByMenuLevel");
		List<Permission> permissions = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Permission> query = builder.createQuery(Permission.class);
			Root<Permission> root = query.from(Permission.class);

			Path<String> id = root.get("id");
			Path<String> name = root.get("name");
			Path<String> description = root.get("description");
			Path<Integer> level = root.get("level");

			query.select(builder.construct(Permission.class, id, name, description, level));
			// Ascending by level, so the lowest level comes first in the list.
			query.orderBy(builder.asc(root.get("level")));
			permissions = session.createQuery(query).getResultList();
			transaction.commit();
			// The list is only read after commit, which is fine because the projection produced
			// plain objects rather than session-bound entities.
			logger.info("Total of permissions loaded " + permissions.size());
		} catch (HibernateException e) {
			logger.error("Permissions cannot be loaded ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAllServiceOrderActive() ", e);
			rollback(transaction);
		}
		return permissions;
	}

	/**
	 * @param like text contained in the user name
	 * @return user names of active users
	 */
	public List<String> searchUsers(String like) {
		logger.info("searchUsers");
		List<String> resultList = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<String> query = builder.createQuery(String.class);
			Root<User> root = query.from(User.class);

			query.select(root.get("userName"));
			// The argument is wrapped in % on both sides, so "an" matches "juan" and "anabel"; %
			// or _ inside the argument also act as wildcards, and a null argument becomes the
			// pattern "%null%". The two predicates passed to where are combined with AND.
			query.where(builder.like(root.get("userName"), "%" + like + "%"),
					builder.and(builder.equal(root.get("active"), true)));
			resultList = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Coincidences " + resultList);
		} catch (HibernateException e) {
			logger.error("Users cannot be loaded " + like, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method searchUsers(" + like + ") ", e);
			rollback(transaction);
		}
		return resultList;
	}

	public User findUserByUserName(String userName) {
		logger.info("findUserByUserName");
		User user = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<User> query = builder.createQuery(User.class);
			Root<User> root = query.from(User.class);

			Path<Person> person = root.get("person");
			Path<String> id = root.get("id");
			// Only the person association and id are selected, so the returned User lacks its user
			// name even though the query filters on it.
			query.select(builder.construct(User.class, person, id));
			query.where(builder.equal(root.get("userName"), userName));
			// uniqueResult yields null when no user has this name; more than one match throws,
			// which lands in a catch block and also returns null.
			user = session.createQuery(query).uniqueResult();
			transaction.commit();
			logger.info("User " + user);
		} catch (HibernateException e) {
			logger.error("User cannot be loaded " + userName, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findUserByUserName(" + userName + ") ", e);
			rollback(transaction);
		}
		return user;
	}

	public List<UserHasPermission> findAllPermissionFromUser(String userId) {
		logger.info("findUserByUserName");
		List<UserHasPermission> permissions = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<UserHasPermission> query = builder.createQuery(UserHasPermission.class);
			Root<UserHasPermission> root = query.from(UserHasPermission.class);

			Path<Permission> permission = root.get("permission");
			query.select(builder.construct(UserHasPermission.class, permission));
			// The User built from userId and an empty name only supplies the id to compare the
			// user association against.
			query.where(builder.equal(root.get("user"), new User(userId, "")));
			// Ordering by the permission association sorts the links by the referenced
			// permission's key.
			query.orderBy(builder.asc(root.get("permission")));
			permissions = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Permissions loaded " + permissions);
		} catch (HibernateException e) {
			logger.error("Permission cannot be loaded " + userId, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findAllPermissionFromUser(" + userId + ") ", e);
			rollback(transaction);
		}
		return permissions;
	}

	public List<Permission> getAllPermissions() {
		logger.info("getAllPermissiona");
		List<Permission> permissions = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Permission> query = builder.createQuery(Permission.class);
			Root<Permission> root = query.from(Permission.class);
			Path<String> id = root.get("id");
			Path<String> name = root.get("name");
			Path<String> description = root.get("description");
			Path<Integer> level = root.get("level");
			// Same projection and ordering as getAllPermissionOrderByMenuLevel, returning id,
			// name, description and level sorted by ascending level.
			query.select(builder.construct(Permission.class, id, name, description, level));
			query.orderBy(builder.asc(root.get("level")));
			permissions = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Permissions loaded " + permissions);
		} catch (HibernateException e) {
			logger.error("Permission cannot be loaded ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAllPermissiona() ", e);
			rollback(transaction);
		}
		return permissions;
	}
}

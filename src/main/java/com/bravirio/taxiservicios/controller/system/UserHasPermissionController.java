/*
 * Reads and changes permission grants, user status, password and location through Hibernate, each
 * public method in its own transaction. Every method takes the context-bound session from
 * HibernateUtil, begins a transaction, runs a criteria query, criteria update or named query, and
 * commits. On a caught exception it logs, hands the transaction to the inherited rollback, and
 * returns false or the list it had so far instead of throwing. The methods share no state but the
 * logger, so they can be called in any order.
 */
package com.bravirio.taxiservicios.controller.system;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Permission;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.core.UserHasPermission;
import com.bravirio.taxiservicios.model.enums.UserStatusType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class UserHasPermissionController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = 3865580174324699885L;

	final Logger logger = LogManager.getLogger(UserHasPermissionController.class);

	public UserHasPermissionController() {
		super();
	}

	/**
	 * Loads active permissions whose generalAccess flag equals the argument, so true gives the
	 * public set and false the private one.
	 */
	public List<Permission> findActivePermissionByPublicAccess(final boolean isPublicAccess) {
		logger.info("findActivePermissionByPublicAccess");
		List<Permission> permissions = new ArrayList<>();
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Permission> query = builder.createQuery(Permission.class);
			Root<Permission> root = query.from(Permission.class);
			query.where(builder.and(builder.equal(root.get("active"), Boolean.TRUE),
					builder.equal(root.get("generalAccess"), isPublicAccess)));
			// leftToRightOrder is the main sort key; topToBottomOrder only orders permissions that
			// share a leftToRightOrder value.
			query.orderBy(builder.asc(root.get("leftToRightOrder")),
					builder.asc(root.get("topToBottomOrder")));

			permissions = session.createQuery(query).getResultList();
			transaction.commit();

			logger.info("Total of " + (isPublicAccess ? "public" : "private") + " permission loaded: "
					+ permissions.size());
		} catch (HibernateException e) {
			logger.error("Permissions cannot be loaded", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findActivePermissionByPublicAccess()", e);
			rollback(transaction);
		}
		// An empty list can mean either no matching rows or a load that failed before the query
		// returned; the caller cannot tell which.
		return permissions;
	}

	/**
	 * The flag picks one of two named queries: the permissions the user has, or the ones the user
	 * does not have. Both get the active flag set to TRUE and a new User built from the id and an
	 * empty string as the user parameter, so the user row is not loaded first.
	 */
	public List<Permission> findPermissionByUserId(String userId, final boolean userHasPermissions) {
		logger.info("findPermissionByUserId");
		List<Permission> permissions = new ArrayList<>();
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			permissions = session
					.createNamedQuery(
							userHasPermissions ? "findPermissionByUserId"
									: "findPermissionThatUserDoesNotHave")
					.setParameter("user", new User(userId, "")).setParameter("active", Boolean.TRUE)
					.getResultList();
			transaction.commit();

			logger.info("Total of permission that user " + (userHasPermissions ? "has" : "hasn't") + " assigned loaded: "
					+ permissions.size());
		} catch (HibernateException e) {
			logger.error("Permissions cannot be loaded", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findPermissionByUserId(" + userId + ", " + userHasPermissions + ")", e);
			rollback(transaction);
		}
		return permissions;
	}
	
	/**
	 * Bulk criteria update of the password column on the User row whose id matches, written
	 * exactly as received. Bulk updates go straight to the database, so User objects already
	 * loaded in this session keep their old value.
	 */
	public boolean updatePassword(String userId, String password) {
		logger.info("updatePassword");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<User> update = builder.createCriteriaUpdate(User.class);
			Root<User> root = update.from(User.class);
			update.set("password", password);
			update.where(builder.equal(root.get("id"), userId));
			int total = session.createQuery(update).executeUpdate();

			// Any count other than 1, such as 0 for an unknown id, rolls back and returns false.
			if (1 == total) {
				logger.info("User updated: ");
				transaction.commit();
				success = true;
			} else {
				logger.error("User can not be updated ");
				rollback(transaction);
			}
		} catch (HibernateException e) {
			logger.error("User cannot be updated ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updatePassword(userId" + userId + ") ", e);
			rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Sets the location association to a new Location built only from locationId, so no location
	 * row is read here. It follows the same commit-on-one-row rule as updatePassword.
	 */
	public boolean updateLocation(String userId, String locationId) {
		logger.info("updateLocation");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<User> update = builder.createCriteriaUpdate(User.class);
			Root<User> root = update.from(User.class);
			update.set("location", new Location(locationId));
			update.where(builder.equal(root.get("id"), userId));
			int total = session.createQuery(update).executeUpdate();

			if (1 == total) {
				logger.info("User updated: ");
				transaction.commit();
				success = true;
			} else {
				logger.error("User can not be updated ");
				rollback(transaction);
			}
		} catch (HibernateException e) {
			logger.error("User cannot be updated ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateLocation(userId" + userId + ") ", e);
			rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Binds the status list, the location and the user id to the named query
	 * findUsersNotRootByInStatus; how each value filters the result is set by that query.
	 */
	public List<User> findUsersNotRootByInStatus(String userId, List<UserStatusType> inUserStatusType, Location location){
		logger.info("findUsersNotRootByInStatus");
		List<User> users = new ArrayList<>();
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();
			users = session
					.createNamedQuery("findUsersNotRootByInStatus",
							User.class).setParameter("inUserStatusType", inUserStatusType)
					.setParameter("userLocation", location).setParameter("id", userId)
					.getResultList();
			transaction.commit();

			logger.info("Total of users " + users.size() );
			
		} catch (HibernateException e) {
			logger.error("Users cannot be loaded", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findUsersNotRootByInStatus()", e);
			rollback(transaction);
		}
		return users;
	}

	/**
	 * synchronized locks this controller instance only, so it orders calls made on the same
	 * object, not calls from other instances. An unknown id makes session.get return null, and the
	 * next call on user throws, which is caught, rolled back and returned as false.
	 */
	public synchronized boolean changeUserStatusByStatus(String userIdToUpdateStatus, String lastUpdatedBy, UserStatusType statusType){
		logger.info("changeUserStatusByStatus");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();
			User user = session.get(User.class, userIdToUpdateStatus);
			
			// For DELETED the user name gets a dash and the current time in the pattern dd-MM-yyyy
			// hh:mm:ss appended, so the stored name no longer equals the original, and the person
			// is replaced by one built from a fixed string.
			if(UserStatusType.DELETED.equals( statusType ) ) {
				StringBuilder concatName = new StringBuilder(user.getUserName());
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
				concatName.append("-");
				concatName.append(sdf.format(new Date()));
				
				user.setUserName(concatName.toString());
				user.setPerson( new Person("User-Id-Manager-Application"));
			}
			
			user.setUserStatusType( statusType );
			user.setLastUpdatedBy(lastUpdatedBy);
			user.setLastUpdatedOn (new Date() );
			session.update(user);
			
			if(UserStatusType.DELETED.equals( statusType ) ) {
				// Passing both FALSE and TRUE makes the generalAccess filter match grants of
				// either kind, unlike updatePermissionsByUser, which passes only FALSE.
				List<Boolean> accessType = new ArrayList<>();
				accessType.add(Boolean.FALSE);
				accessType.add(Boolean.TRUE);
				
				List<UserHasPermission> deleteList = session
						.createNamedQuery("findAllPermissionsByUserAndGeneralAccess",
								UserHasPermission.class)
						.setParameter("user", user)
						.setParameter("generalAccess", accessType).getResultList();
				// The grant deletes and the user update share one transaction, so a failure in any
				// delete rolls back the status change as well.
				deleteList.forEach( toDelete -> {
					session.delete(toDelete);
				});
			}
			transaction.commit();
			success = true;

			logger.info("User updated successfully as " + statusType.toString() );
			
		} catch (HibernateException e) {
			logger.error("Users cannot be upload", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method changeUserStatusByStatus()", e);
			rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Binds the three flags straight to the named query findApplicationMenuPermissions.
	 */
	public List<Permission> findApplicationMenuPermissions(boolean generalAccess, boolean active, boolean applicationMenu) {
		logger.info("findApplicationMenuPermissions");
		List<Permission> appMenus = new ArrayList<>();
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();
			appMenus = session
					.createNamedQuery( "findApplicationMenuPermissions",
							Permission.class).setParameter("generalAccess", generalAccess)
					.setParameter("active", active).setParameter("applicationMenu", applicationMenu)
					.getResultList();
			transaction.commit();

			logger.info("Total of application menu permissions " + appMenus.size() );
			
		} catch (HibernateException e) {
			logger.error("Users cannot be upload", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method changeUserStatusByStatus()", e);
			rollback(transaction);
		}
		return appMenus;
	}
	
	/**
	 * Replaces the user's grants with generalAccess FALSE: it deletes those found for userId, then
	 * saves each given entry, all in one transaction. Grants with generalAccess TRUE are left
	 * alone. An empty set only removes the old grants. A null set throws inside the try, so the
	 * deletes roll back and false is returned.
	 */
	public boolean updatePermissionsByUser(String userId, Set<UserHasPermission> newPermissionLst) {
		logger.info("updatePermissionsByUser");
		boolean success = false;
		Transaction transaction = null;
		try {
			
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();
			
			List<Boolean> accessType = new ArrayList<>();
			accessType.add(Boolean.FALSE);
			
			List<UserHasPermission> oldPermissionLst = session
					.createNamedQuery("findAllPermissionsByUserAndGeneralAccess",
							UserHasPermission.class)
					.setParameter("user", new User(userId, ""))
					.setParameter("generalAccess", accessType).getResultList();
			
			oldPermissionLst.forEach( oldPermission -> {
				session.delete( oldPermission);
			});
			
			// Entries are saved as given, so their own user reference decides which user gets
			// them; userId is used only to find the grants to delete.
			newPermissionLst.forEach( newPermission -> {
				session.save( newPermission );
			});
			
			transaction.commit();
			logger.info("Grants were updated.");
			success = true;
		} catch (HibernateException e) {
			logger.error("Users cannot be upload", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updatePermissionsByUser()", e);
			rollback(transaction);
		}
		return success;
	}

}

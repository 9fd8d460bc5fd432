/*
 * Reads and changes a user's notification data through Hibernate: it counts and lists a user's
 * service order notifications, checks, sets and replaces the StopNotification rows that mute a
 * user, and deletes the delivery rows that tie a user to a notification. Every public method
 * follows one pattern. It takes the session factory's current session, begins a transaction, runs
 * a named or criteria query and commits. On any exception it logs the error and hands the
 * transaction to the inherited rollback. Each method catches its own exceptions, so a caller
 * learns of a failure only through the returned value. Where a user is a query parameter, it is a
 * User object built from the bare id.
 */
package com.bravirio.taxiservicios.controller.notification;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.DeliveryStatusType;
import com.bravirio.taxiservicios.model.notification.StopNotification;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderNotification;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderNotificationDeliveryTo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class NotificationController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = 9155426554514505717L;

	/**
	 * Returns the number the named count query yields for the user, narrowed to int. It returns 0
	 * when the query fails or gives no row.
	 */
	public int countNotificationByUserId(String userId) {

		logger.debug("countNotificationByUserId");

		int total = 0;
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			Long count = (Long) session.createNamedQuery("countNotificationByUserId")
					.setParameter("user", new User(userId, ""))
					.uniqueResult();

			// uniqueResult gives null when no row comes back; this dereference then throws
			// NullPointerException, and the generic catch leaves total at 0.
			total = count.intValue();

			transaction.commit();

			logger.debug("countNotificationByUserId: " + total );

		} catch (HibernateException e) {

			logger.error("Count notification hibernate exception ", e);
			// If getCurrentSession or beginTransaction threw, transaction is still null when it is
			// passed here.
			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method countNotificationByUserId() ", e);
			rollback(transaction);
		}

		return total;

	}

	/**
	 * Lists the user's service order notifications in the given delivery status. The named query
	 * is untyped, so the list is filled by an unchecked conversion.
	 */
	public List<ServiceOrderNotification> findNotificationDetailsByUserId(String userId, DeliveryStatusType statusType) {

		logger.debug("findNotificationDetailsByUserId");

		List<ServiceOrderNotification> notifications = new ArrayList<>();

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			// The result replaces the empty default before commit. If commit then fails, the
			// fetched list is still returned after the rollback call.
			notifications = session.createNamedQuery("findNotificationDetailsByUserIdAndDeliveryStatus")
					.setParameter("user", new User(userId, ""))
					.setParameter("statusType", statusType)
					.getResultList();

			transaction.commit();

			logger.debug("Total of notifications details  by user id: " + notifications.size() );

		} catch (HibernateException e) {

			logger.error("findNotificationDetailsByUserId hibernate ", e);
			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method findNotificationDetailsByUserId() ", e);
			rollback(transaction);
		}

		return notifications;

	}

	/**
	 * Starts from true and answers false only when a StopNotification row exists for the user. Any
	 * failure leaves true. This includes several matching rows, because uniqueResult throws in
	 * that case.
	 */
	public boolean isActiveNotificationByUser(String userId) {

		logger.debug("isActiveNotificationByUser");

		boolean activeNotification = true;

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			final StopNotification notification = session.createNamedQuery("isActiveNotificationByUser", StopNotification.class)
					.setParameter("user", new User(userId, ""))
					.uniqueResult();
			
			if(null != notification) {
				
				activeNotification = false;
			}

			transaction.commit();

			logger.debug("User has " + (activeNotification ? "activated" : "stoped" )  + " his notifications");

		} catch (HibernateException e) {

			logger.error("isActiveNotificationByUser hibernate ", e);
			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method isActiveNotificationByUser() ", e);
			rollback(transaction);
		}

		return activeNotification;

	}

	/**
	 * Mutes or unmutes the user. A non-null notification is inserted, while null deletes every
	 * StopNotification row of the user in one bulk delete. Errors are only logged, so the void
	 * return gives the caller no signal.
	 */
	public void stopNotifiationByUser(String userId,final StopNotification notification) {

		logger.debug("stopNotificationByUser");

		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			if(null != notification) {
				
				session.save(notification);

			}else {
				
				CriteriaBuilder builder = session.getCriteriaBuilder();
			    builder = session.getCriteriaBuilder();
			    CriteriaDelete<StopNotification> delete = builder.createCriteriaDelete(StopNotification.class);
			    Root<StopNotification> root = delete.from(StopNotification.class);
			    // Comparing the user association with an entity compares identifiers, so the User
			    // built here needs only its id.
			    delete.where(builder.equal(root.get("user"), new User(userId, "")));
			    
			    // The bulk delete runs straight against the database and bypasses any
			    // StopNotification instances already loaded in this session. Zero matching rows is
			    // not an error.
			    session.createQuery(delete).executeUpdate();

			}

			transaction.commit();

			logger.debug("stopNotificationByUser saved");

		} catch (HibernateException e) {

			logger.error("stopNotificationByUser hibernate ", e);
			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method stopNotificationByUser() ", e);
			rollback(transaction);
		}

	}

	/**
	 * The flag only chooses which of two named User queries runs. An empty list comes back on
	 * failure.
	 */
	public List<User> findNotificationUsers(boolean isOnStopNotification) {

		logger.debug("findNotificationUsers");
		List<User> users = new ArrayList<>();
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			 users = session.createNamedQuery(isOnStopNotification ? "findNotificationUsers" : "findUsersWithoutNotification", User.class)
					.getResultList();

			transaction.commit();

			logger.debug("users found findNotificationUsers");

		} catch (HibernateException e) {

			logger.error("stopNotificationByUser hibernate ", e);
			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method stopNotificationByUser() ", e);
			rollback(transaction);
		}

		return users;

	}
	
	/**
	 * Replaces the whole set of StopNotification rows with newNotifications inside one transaction
	 * and returns true only if commit was reached. An empty list leaves no rows and still returns
	 * true. A null list throws after the deletes are flushed, and the method returns false.
	 */
	public boolean updateStopNotificationData(List<StopNotification> newNotifications) {
		
		logger.debug("updateStopNotificationData");
		
		boolean success = false;
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();

			 List<StopNotification> toDeleteLst = session.createNamedQuery("getAllStopNotification", StopNotification.class).getResultList();
			 toDeleteLst.forEach(toDelete ->{
				 
				 session.delete(toDelete);

			 });
			 
			 // At flush time Hibernate runs inserts before deletes, so this forces the deletes out
			 // first. Otherwise a new row that reuses a removed row's key would clash with the old
			 // one.
			 session.flush();
			 // Detaches the deleted instances, so a new object with the same identifier does not
			 // meet one of them in the persistence context.
			 session.clear();
			 
			 newNotifications.forEach(notification ->{
				 
				session.save(notification);

			 });

			transaction.commit();

			logger.debug("Save new stop notification data");
			
			success = true;

		} catch (HibernateException e) {

			logger.error("updateStopNotificationData hibernate ", e);
			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method updateStopNotificationData() ", e);
			rollback(transaction);
		}

		return success;
		
	}
	
	/**
	 * Removes the single delivery row linking the user to the notification. A missing row still
	 * returns true. More than one row makes uniqueResult throw, which gives false.
	 */
	public boolean deleteNotificationRecipient(String orderNotificationId, String userId) {
		
		logger.debug("deleteNotificationRecipient");
		
		boolean success = false;
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();
			
			final ServiceOrderNotificationDeliveryTo deliveryTo = session.createNamedQuery("findDeliveryNotificationByUserAndNotificationId", ServiceOrderNotificationDeliveryTo.class)
										.setParameter("user", new User(userId, "") )
										.setParameter("serviceOrderNotification", new ServiceOrderNotification(orderNotificationId))
										.uniqueResult();
										
			if(null != deliveryTo) {
				
				session.delete(deliveryTo);
			}

			transaction.commit();

			logger.debug("Was delete");

			success = true;

		} catch (HibernateException e) {

			logger.error("deleteNotificationRecipient hibernate ", e);
			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method deleteNotificationRecipient() ", e);
			rollback(transaction);
		}

		return success;
		
	}
	
	/**
	 * Deletes every delivery row of the user one entity at a time, so Hibernate's per-entity
	 * delete handling applies to each. A user with no rows gives true.
	 */
	public boolean cleanAllNotificationsByUser(String userId) {
		
		logger.debug("cleanAllNotificationsByUser");

		boolean success = false;
		
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();

			transaction = session.beginTransaction();
			
			List<ServiceOrderNotificationDeliveryTo> deliveryLst = session.createNamedQuery("findDeliveryNotificationByUser", ServiceOrderNotificationDeliveryTo.class)
										.setParameter("user", new User(userId, "") )
										.getResultList();
										
			deliveryLst.forEach( delivery ->{
			 
				session.delete(delivery);

			 });

			transaction.commit();

			logger.debug("Was delete");

			success = true;

		} catch (HibernateException e) {

			logger.error("cleanAllNotificationsByUser hibernate ", e);
			rollback(transaction);

		} catch (Exception e) {

			logger.error("Method cleanAllNotificationsByUser() ", e);
			rollback(transaction);
		}

		return success;
		
		
	}

	/**
	 * Named after this class explicitly. Although it is declared last, it is initialized during
	 * construction, before any method can use it.
	 */
	private final Logger logger = LogManager.getLogger(NotificationController.class);

}

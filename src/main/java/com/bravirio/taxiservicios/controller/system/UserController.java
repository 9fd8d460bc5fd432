/*
 * Manages user accounts through Hibernate. It lists employees who have no login yet, checks
 * whether a user name is free, creates users and links them to permissions, moves a user to
 * another location, and looks up active users. Each method begins its own transaction on the
 * session factory's current session and commits when the work is done. On any exception it logs
 * the error and hands the transaction to the inherited rollback, then returns null or false rather
 * than throwing. The create methods save the Person update, the User and its permission links in
 * one transaction, so a failure at any step undoes all of it.
 */
package com.bravirio.taxiservicios.controller.system;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.ClosingDay;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Permission;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.core.UserHasPermission;
import com.bravirio.taxiservicios.model.core.UserHasPermissionId;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.UserStatusType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Extends ConnectionManager only for its rollback(Transaction) helper; every catch block passes
 * the local transaction, which is still null when getCurrentSession or beginTransaction itself
 * threw.
 */
public class UserController extends ConnectionManager implements Serializable {

    private static final long serialVersionUID = -3316029744823724815L;

    /**
     * Runs the named query "getAllEmployeeWithoutUser" with the EMPLOYEE person type and a fixed
     * literal id as parameters. Returns the list it produces, or null if loading failed, so
     * callers must handle null separately from an empty list.
     */
    public List<Person> getAllEmployeeWithoutUser() {
        logger.info("getAllEmployeeWithoutUser: ");
        List<Person> employees = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            employees = session.createNamedQuery("getAllEmployeeWithoutUser", Person.class)
                .setParameter("personType", PersonType.EMPLOYEE)
                .setParameter("id", "User-Id-Manager-Application")
                .getResultList();
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Employees can not be loaded ", e);
            // Reached with a null transaction if the session could not be obtained, so rollback
            // receives whatever value the variable holds at that point.
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getAllEmployeeWithoutUser()", e);
            rollback(transaction);
        }
        return employees;
    }

    /**
     * Answers true only when the named count query finds zero ENABLED users with this name. Any
     * failure leaves the default false, so a database error reads as "name taken".
     */
    public boolean availableUserName(String userName) {
        logger.info("availableUserName");
        boolean available = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // The cast unboxes the count; if uniqueResult returned null, the unboxing throws
            // NullPointerException, which the generic catch turns into false.
            long total = (Long) session.createNamedQuery("availableUserName")
                .setParameter("inUserStatusType", UserStatusType.ENABLED)
                .setParameter("userName", userName)
                .uniqueResult();
            // Example: one enabled user already named "ana" gives total 1, so available stays
            // false; no such user gives total 0, so it becomes true.
            if (total == 0) {
                available = true;
            }
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Available user name can not loaded", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method availableUserName()", e);
            rollback(transaction);
        }
        return available;
    }

    /**
     * Links an existing employee Person to the new User and grants only the general-access
     * permissions. Synchronized on this controller instance, so concurrent creations through the
     * same controller run one at a time.
     */
    public synchronized boolean createUser(User user, String employeeId, String avatar) {
        logger.info("createUser");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // session.get returns null for an unknown employeeId; the next line then throws
            // NullPointerException, the transaction is rolled back and false is returned.
            Person person = session.get(Person.class, employeeId);
            person.setAvatar(avatar);
            // The audit field is set to a new User built from the new user's createdBy value and
            // an empty string, not to the new user itself.
            person.setLastUpdatedBy(new User(user.getCreatedBy(), ""));
            person.setLastUpdatedOn(new Date());
            session.update(person);
            // The link must be set before save so the User row is stored with its person
            // reference.
            user.setPerson(person);
          
            session.save(user);
            //Se asigna los permisos de acceso general
            List<Permission> permissions = session.createNamedQuery("findPermissionsByPublicAccess", Permission.class)
                .setParameter("generalAccess", Boolean.TRUE)
                .getResultList();
            // Builds one link row per permission from the user's id and the permission's id; this
            // runs after save so user.getId() is read once the user is saved. If the query returns
            // no permissions, the user is created with none.
            permissions.forEach(permission -> {
                UserHasPermissionId id = new UserHasPermissionId(user.getId(), permission.getId());
                UserHasPermission userHasPermission = new UserHasPermission(id);
                session.save(userHasPermission);
            });

            // success is set only after commit, so a commit failure still returns false.
            transaction.commit();
            success = true;
            logger.info("User was created");
        } catch (HibernateException e) {
            logger.error("User can not be created", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method createUser()", e);
            rollback(transaction);
        }
        return success;
    }
    
    /**
     * Same flow as createUser, but also attaches the Location found by locationId. An unknown
     * locationId makes session.get return null, and the user is then saved with a null location
     * instead of failing.
     */
    public synchronized boolean createUserByLocation(User user, String employeeId, String avatar, String locationId) {
        logger.info("createUser");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            Person person = session.get(Person.class, employeeId);
            Location location = session.get(Location.class, locationId);
            person.setAvatar(avatar);
            person.setLastUpdatedBy(new User(user.getCreatedBy(), ""));
            person.setLastUpdatedOn(new Date());
            session.update(person);
            user.setPerson(person);
            user.setLocation(location);
            session.save(user);
            //Se asigna los permisos de acceso general
            List<Permission> permissions = session.createNamedQuery("findPermissionsByPublicAccess", Permission.class)
                .setParameter("generalAccess", Boolean.TRUE)
                .getResultList();
            permissions.forEach(permission -> {
                UserHasPermissionId id = new UserHasPermissionId(user.getId(), permission.getId());
                UserHasPermission userHasPermission = new UserHasPermission(id);
                session.save(userHasPermission);
            });

            transaction.commit();
            success = true;
            logger.info("User was created");
        } catch (HibernateException e) {
            logger.error("User can not be created", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method createUser()", e);
            rollback(transaction);
        }
        return success;
    }
    
    /**
     * Same as createUserByLocation, except every permission returned by "findPermissions" is
     * granted, not only the general-access ones.
     */
    public synchronized boolean createUserByLocationAllPermission(User user, String employeeId, String avatar, String locationId) {
        logger.info("createUser");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            Person person = session.get(Person.class, employeeId);
            Location location = session.get(Location.class, locationId);
            person.setAvatar(avatar);
            person.setLastUpdatedBy(new User(user.getCreatedBy(), ""));
            person.setLastUpdatedOn(new Date());
            session.update(person);
            user.setPerson(person);
            user.setLocation(location);
            session.save(user);
            //Se asignan todos los permisos
            List<Permission> permissions = session.createNamedQuery("findPermissions", Permission.class)
                .getResultList();
            // With N permissions this saves N UserHasPermission rows inside the same transaction
            // as the user, so a duplicate or failed row rolls back the user too.
            permissions.forEach(permission -> {
                UserHasPermissionId id = new UserHasPermissionId(user.getId(), permission.getId());
                UserHasPermission userHasPermission = new UserHasPermission(id);
                session.save(userHasPermission);
            });

            transaction.commit();
            success = true;
            logger.info("User was created");
        } catch (HibernateException e) {
            logger.error("User can not be created", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method createUser()", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Changes the location with a bulk CriteriaUpdate instead of loading the User, so User objects
     * already loaded in the session do not see the new value.
     */
    public boolean updateUserLocation(String idUser, String idLocation) {
        logger.info("updateUserLocation");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaUpdate<User> update = builder.createCriteriaUpdate(User.class);
            Root<User> rootUser = update.from(User.class);
            // new Location(idLocation) serves only as a reference carrying the id; the location is
            // not loaded or checked here.
            update.set("location", new Location(idLocation));
            update.where(builder.equal(rootUser.get("id"), idUser));

            int total = session.createQuery(update).executeUpdate();
            // Commits only when exactly one row changed. Example: an unknown idUser updates 0
            // rows, so the change is rolled back and false is returned; a count above one is
            // rolled back the same way.
            if (1 == total) {
                logger.info("User updated: " + idUser);
                transaction.commit();
                success = true;
            } else {
                logger.error("User can not be updated " + idUser);
                rollback(transaction);
            }
        } catch (HibernateException e) {
            logger.error("User cannot be updated " + idUser, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updateUserLocation(" + idUser + ") ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Returns active users of one location, sorted by userName ascending. Returns an empty list
     * when none match and null on failure.
     */
    public List<User> findUserActives(String idLocation) {
        logger.info("findUserActives");
        List<User> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<User> query = builder.createQuery(User.class);
            Root<User> root = query.from(User.class);
            Path<String> id = root.get("id");
            Path<Person> person = root.get("person");
            Path<String> userName = root.get("userName");
            Predicate activeStatusPredicate = builder.equal(root.get("active"), Boolean.TRUE);
            // Compares the location association with a Location built from the id alone, so the
            // match is made on the location's identifier.
            Predicate locationPredicate = builder.equal(root.get("location"), new Location(idLocation));
            // builder.construct calls a User constructor taking id, userName and person, so the
            // returned users carry only those fields and are not managed entities.
            query.select(builder.construct(User.class, id, userName, person));
            query.where(builder.and(activeStatusPredicate, locationPredicate));
            query.orderBy(builder.asc(root.get("userName")));
            results = session.createQuery(query).getResultList();
            transaction.commit();
            logger.info("User list " + results.size());
        } catch (HibernateException e) {
            logger.error("Can not find user", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findUserActives()", e);
            rollback(transaction);
        }
        return results;
    }
    
    /**
     * Same projection and ordering as findUserActives, but across all locations; builder.and with
     * one predicate is just that predicate.
     */
    public List<User> findAllUserActives() {
        logger.info("findAllUserActives");
        List<User> results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<User> query = builder.createQuery(User.class);
            Root<User> root = query.from(User.class);
            Path<String> id = root.get("id");
            Path<Person> person = root.get("person");
            Path<String> userName = root.get("userName");
            Predicate activeStatusPredicate = builder.equal(root.get("active"), Boolean.TRUE);
            query.select(builder.construct(User.class, id, userName, person));
            query.where(builder.and(activeStatusPredicate));
            query.orderBy(builder.asc(root.get("userName")));
            results = session.createQuery(query).getResultList();
            transaction.commit();
            logger.info("User list " + results.size());
        } catch (HibernateException e) {
            logger.error("Can not find user", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findAllUserActives()", e);
            rollback(transaction);
        }
        return results;
    }

    /**
     * Loads the full managed User by primary key with session.get. Returns null both when no such
     * id exists and when loading fails.
     */
    public User getById(String userId) {
        logger.info("getById");
        User sanction = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            sanction = session.get(User.class, userId);
            transaction.commit();
            logger.info("User " + sanction);
        } catch (HibernateException e) {
            logger.error("User cannot be loaded " + userId, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getById(" + userId + ") ", e);
            rollback(transaction);
        }
        return sanction;
    }

    /**
     * Finds the active user whose userName and password columns both equal the given values. The
     * password is compared exactly as passed.
     */
    public User getByUserNameAndPassword(String name, String password) {
        logger.info("getByUserNameAndPassword");
        User results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<User> query = builder.createQuery(User.class);
            Root<User> root = query.from(User.class);
            Path<String> id = root.get("id");
            Path<Person> person = root.get("person");
            Path<String> userName = root.get("userName");
            Path<Boolean> rootPath = root.get("root");
            Path<Location> location = root.get("location");
            Predicate activeStatusPredicate = builder.equal(root.get("active"), Boolean.TRUE);
            Predicate valName = builder.equal(root.get("userName"), name);
            Predicate valPassword = builder.equal(root.get("password"), password);
            // The projection adds the root flag and location to id, userName and person, through a
            // five-argument User constructor.
            query.select(builder.construct(User.class, id, userName, person, rootPath, location));
            query.where(builder.and(activeStatusPredicate, valName, valPassword));
            query.orderBy(builder.asc(root.get("userName")));
            // getSingleResult throws NoResultException when nothing matches and
            // NonUniqueResultException when several rows match. The generic catch handles both, so
            // wrong credentials log an error and return null.
            results = session.createQuery(query).getSingleResult();
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Can not find user", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findUserActives()", e);
            rollback(transaction);
        }
        return results;
    }
    
    /**
     * Same lookup as getByUserNameAndPassword without the password condition. It returns null when
     * no active user has the name, or when more than one does.
     */
    public User getByUserName(String name) {
        logger.info("getByUserName");
        User results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<User> query = builder.createQuery(User.class);
            Root<User> root = query.from(User.class);
            Path<String> id = root.get("id");
            Path<Person> person = root.get("person");
            Path<String> userName = root.get("userName");
            Path<Boolean> rootPath = root.get("root");
            Path<Location> location = root.get("location");
            Predicate activeStatusPredicate = builder.equal(root.get("active"), Boolean.TRUE);
            Predicate valName = builder.equal(root.get("userName"), name);
            query.select(builder.construct(User.class, id, userName, person, rootPath, location));
            query.where(builder.and(activeStatusPredicate, valName));
            query.orderBy(builder.asc(root.get("userName")));
            results = session.createQuery(query).getSingleResult();
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Can not find user", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findUserActives()", e);
            rollback(transaction);
        }
        return results;
    }

    /**
     * Saves a ClosingDay supplied by the caller after forcing its amountTransfer to zero,
     * overwriting any value already set.
     */
    public boolean addClosingDateToNewUser(ClosingDay closingDay) {
        logger.info("addClosingDateToNewUser");
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // Runs before save so the stored row always starts with a zero transfer amount,
            // whatever the caller filled in.
            closingDay.setAmountTransfer(BigDecimal.ZERO);
            session.save(closingDay);
            transaction.commit();
            success = true;
            logger.info("Closing date was created for new user");
        } catch (HibernateException e) {
            logger.error("Add Closing Date To New User was not created", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method addClosingDateToNewUser()", e);
            rollback(transaction);
        }
        return success;
    }
    
    /**
     * Finds the single active user linked to the given Person, using the same partial projection
     * as getByUserName. It returns null when the person has no active user, has several, or the
     * query fails.
     */
    public User getByPerson(Person personb) {
        logger.info("getByUserName");
        User results = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<User> query = builder.createQuery(User.class);
            Root<User> root = query.from(User.class);
            Path<String> id = root.get("id");
            Path<Person> person = root.get("person");
            Path<String> userName = root.get("userName");
            Path<Boolean> rootPath = root.get("root");
            Path<Location> location = root.get("location");
            Predicate activeStatusPredicate = builder.equal(root.get("active"), Boolean.TRUE);
            // Equality on the person association compares by the Person's identifier, so personb
            // needs its id set but need not be loaded in this session.
            Predicate valName = builder.equal(root.get("person"), personb);
            query.select(builder.construct(User.class, id, userName, person, rootPath, location));
            query.where(builder.and(activeStatusPredicate, valName));
            query.orderBy(builder.asc(root.get("userName")));
            results = session.createQuery(query).getSingleResult();
            transaction.commit();
        } catch (HibernateException e) {
            logger.error("Can not find user", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method findUserActives()", e);
            rollback(transaction);
        }
        return results;
    }
    

    /**
     * Instance field initialised when the controller is constructed, so it is ready for every
     * method above even though it is declared last.
     */
    final Logger logger = LogManager.getLogger(UserController.class);

}

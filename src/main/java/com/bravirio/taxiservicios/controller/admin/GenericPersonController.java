/*
 * Reads and writes Person records and the rows tied to them (contact numbers, addresses,
 * documents, services, holidays and to-collect entries) through Hibernate. Every public method
 * except updatePhone takes the current session from HibernateUtil, begins a transaction, runs one
 * lookup, Criteria query, bulk update, bulk delete or batch of saves, and commits. On any
 * exception it logs, passes the transaction (still null if the failure came before
 * beginTransaction) to the inherited rollback helper, and returns null, false or an empty list.
 * updatePhone opens no transaction of its own and runs inside whatever transaction the current
 * session already has, which is how addPersonContactDetails and the two contact-detail methods
 * call it. A person moves between lists through the active, root and blackList columns:
 * activeDriverById, addToBlackListDriver, returnToPoolBlackListDriver and deletePersonById write
 * the values that the active, pool and black-list queries read.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.DateWrapper;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Document;
import com.bravirio.taxiservicios.model.admin.ReleaseResource;
import com.bravirio.taxiservicios.model.admin.Service;
import com.bravirio.taxiservicios.model.catalog.Holiday;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Address;
import com.bravirio.taxiservicios.model.core.ContactNumber;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.PersonCommercialInvoice;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.dashboard.ToCollect;
import com.bravirio.taxiservicios.model.enums.DocumentType;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.PhoneType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Abstract, so it is used through subclasses, which inherit these queries together with
 * ConnectionManager's rollback helper called from the catch blocks.
 */
public abstract class GenericPersonController extends ConnectionManager implements Serializable{
	private static final long serialVersionUID = -4328523313989211889L;


	/**
	 * Returns active, non-root persons of the given type, sorted by lastName, then middleName,
	 * then firstName. Each result is a Person built through a constructor expression from id, the
	 * four name parts and root. Objects made this way are not entities managed by the session, so
	 * changing them afterwards writes nothing back to the database.
	 */
	public List<Person> getAllPersonByType(PersonType personType, String employeeId) {
		log.info("Start getAllPersonByType");
		Transaction transaction = null;
		List<Person> clients = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Criterio
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<Person> criteria = builder
					.createQuery(Person.class);
			Root<Person> root = criteria
					.from(Person.class);
			Path<String> idPath = root.get("id");
			Path<String> firstNamePath = root
					.get("firstName");
			Path<String> secondNamePath = root
					.get("secondName");
			Path<String> lastNamePath = root
					.get("lastName");
			Path<String> middleNamePath = root
					.get("middleName");
			Path<Boolean> rootPath = root
					.get("root");
			// The constructor expression needs a Person constructor that takes these six values,
			// and the argument order here must match that constructor's parameter order.
			criteria.select(builder.construct(
					Person.class, 
					idPath, 
					firstNamePath, 
					secondNamePath, 
					lastNamePath, 
					middleNamePath, 
					rootPath));
			// All three conditions must hold at once: active true, root false, and personType
			// equal to the argument.
			criteria.where(builder.and(
					builder.equal(root.get("active"), true),
					builder.equal(root.get("root"), false),
					builder.equal(root.get("personType"), personType)));
			// Sort keys apply in this order, so two people who share a lastName are ordered by
			// middleName before firstName is consulted.
			criteria.orderBy(builder.asc(root.get("lastName")),
					builder.asc(root.get("middleName")),
					builder.asc(root.get("firstName")));
			// getResultList gives an empty list when nothing matches, so a null return from this
			// method means the query failed.
			clients = session.createQuery(criteria)
					.getResultList();
			transaction.commit();
			log.info("Persons " + personType + " succefully loaded, size: " +
					clients.size());
		} catch (HibernateException e) {
			// On failure clients stays null, so callers get null rather than an empty list and
			// have to check for it.
			log.error("Person " + personType + "  can not be loaded ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method getAllPersonByType( " + personType + " ) ", e);
			rollback(transaction);
		}
		return clients;
	}
	
	/**
	 * Uses the same filter and ordering as getAllPersonByType but selects the root entity itself.
	 * The returned Person objects are therefore fully loaded entities, not six-field projections.
	 */
	public List<Person> getAllPersonsByPersonTye(PersonType personType){
		log.info("Start getAllPersonByType");
		Transaction transaction = null;
		List<Person> Persons = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Criterio
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<Person> criteria = builder
					.createQuery(Person.class);
			Root<Person> root = criteria
					.from(Person.class);
			criteria.select(root);
			criteria.where(builder.and(
					builder.equal(root.get("active"), true),
					builder.equal(root.get("root"), false),
					builder.equal(root.get("personType"), personType)));
			criteria.orderBy(builder.asc(root.get("lastName")),
					builder.asc(root.get("middleName")),
					builder.asc(root.get("firstName")));
			Persons = session.createQuery(criteria)
					.getResultList();
			transaction.commit();
			log.info("Persons " + personType + " succefully loaded, size: " +
					Persons.size());
		} catch (HibernateException e) {
			log.error("Person " + personType + "  can not be loaded ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method getAllPersonByType( " + personType + " ) ", e);
			rollback(transaction);
		}
		return Persons;
	}

	/**
	 * Matches active, non-root persons whose mail equals the argument exactly, with the same name
	 * ordering. The result is a list because nothing in this query limits a mail value to one
	 * person.
	 */
	public List<Person> getAllPersonsByMail(String mail){
		log.info("Start getAllPersonByType");
		Transaction transaction = null;
		List<Person> Persons = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Criterio
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<Person> criteria = builder
					.createQuery(Person.class);
			Root<Person> root = criteria
					.from(Person.class);
			criteria.select(root);
			criteria.where(builder.and(
					builder.equal(root.get("active"), true),
					builder.equal(root.get("root"), false),
					builder.equal(root.get("mail"), mail)));
			criteria.orderBy(builder.asc(root.get("lastName")),
					builder.asc(root.get("middleName")),
					builder.asc(root.get("firstName")));
			Persons = session.createQuery(criteria)
					.getResultList();
			transaction.commit();
			log.info("Persons " + mail + " succefully loaded, size: " +
					Persons.size());
		} catch (HibernateException e) {
			log.error("Person " + mail + "  can not be loaded ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method getAllPersonsByMail( " + mail + " ) ", e);
			rollback(transaction);
		}
		return Persons;
	}


	/**
	 * Filters on personType alone, so unlike getAllPersonsByPersonTye it also returns inactive,
	 * black-listed and root persons of that type.
	 */
	public List<Person> getAllPersonsByPersonTye2(PersonType personType){
		log.info("Start getAllPersonByType");
		Transaction transaction = null;
		List<Person> Persons = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Criterio
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<Person> criteria = builder
					.createQuery(Person.class);
			Root<Person> root = criteria
					.from(Person.class);
			criteria.select(root);
			criteria.where(builder.and(
					builder.equal(root.get("personType"), personType)));
			criteria.orderBy(builder.asc(root.get("lastName")),
					builder.asc(root.get("middleName")),
					builder.asc(root.get("firstName")));
			Persons = session.createQuery(criteria)
					.getResultList();
			transaction.commit();
			log.info("Persons " + personType + " succefully loaded, size: " +
					Persons.size());
		} catch (HibernateException e) {
			log.error("Person " + personType + "  can not be loaded ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method getAllPersonByType( " + personType + " ) ", e);
			rollback(transaction);
		}
		return Persons;
	}

	/**
	 * Returns the pool: persons of the given type that are inactive, not root, and whose blackList
	 * is DISABLED or null. returnToPoolBlackListDriver writes exactly this state. A person
	 * deactivated by deletePersonById also lands here when root is false and blackList is DISABLED
	 * or null.
	 */
	public List<Person> getAllPersonsPoolByPersonTye(PersonType personType){
		log.info("Start getAllPersonsPoolByPersonTye");
		Transaction transaction = null;
		List<Person> Persons = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Criterio
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<Person> criteria = builder
					.createQuery(Person.class);
			Root<Person> root = criteria
					.from(Person.class);
			criteria.select(root);
			criteria.where(builder.and(
					builder.equal(root.get("active"), false),
					builder.equal(root.get("root"), false),
					builder.equal(root.get("personType"), personType),
					builder.and(
						builder.or(
							builder.equal(root.get("blackList"), GenericEnumType.DISABLED),
							builder.isNull(root.get("blackList"))
						)
					)
					));
			criteria.orderBy(builder.asc(root.get("lastName")),
					builder.asc(root.get("middleName")),
					builder.asc(root.get("firstName")));
			Persons = session.createQuery(criteria)
					.getResultList();
			transaction.commit();
			log.info("Persons pool" + personType + " succefully loaded, size: " +
					Persons.size());
		} catch (HibernateException e) {
			log.error("Person pool " + personType + "  can not be loaded ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method getAllPersonsPoolByPersonTye( " + personType + " ) ", e);
			rollback(transaction);
		}
		return Persons;
	}

	/**
	 * Returns inactive, non-root persons of the given type whose blackList is ENABLED.
	 * addToBlackListDriver writes this state for persons whose root is already false.
	 */
	public List<Person> getAllPersonsBlackListByPersonTye(PersonType personType){
		log.info("Start getAllPersonsBlackListByPersonTye");
		Transaction transaction = null;
		List<Person> Persons = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Criterio
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<Person> criteria = builder
					.createQuery(Person.class);
			Root<Person> root = criteria
					.from(Person.class);
			criteria.select(root);
			criteria.where(builder.and(
					builder.equal(root.get("active"), false),
					builder.equal(root.get("root"), false),
					builder.equal(root.get("personType"), personType),
					builder.and(
						builder.and(
							builder.equal(root.get("blackList"), GenericEnumType.ENABLED),
							builder.isNotNull(root.get("blackList"))
						)
					)
					));
			criteria.orderBy(builder.asc(root.get("lastName")),
					builder.asc(root.get("middleName")),
					builder.asc(root.get("firstName")));
			Persons = session.createQuery(criteria)
					.getResultList();
			transaction.commit();
			log.info("Persons blacklist" + personType + " succefully loaded, size: " +
					Persons.size());
		} catch (HibernateException e) {
			log.error("Person blacklist " + personType + "  can not be loaded ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method getAllPersonsBlackListByPersonTye( " + personType + " ) ", e);
			rollback(transaction);
		}
		return Persons;
	}
	
	/**
	 * Loads the full entity by primary key with session.get, which yields null when no row has
	 * that id. A failure also yields null, so callers cannot tell the two cases apart from the
	 * return value.
	 */
	public Person getPersonById(String personId) {
		log.info("getPersonById");
		Person employee = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory()
					.getCurrentSession();
			transaction = session.beginTransaction();
			employee = session.get(Person.class, personId);
			transaction.commit();
			log.info("Person " + employee);
		} catch (HibernateException e) {
			log.error("Person cannot be loaded " + personId, e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method getPersonById(" + personId + ") ", e);
			rollback(transaction);
		}
		return employee;
	}


	/**
	 * Looks up the PersonCommercialInvoice whose idPerson column equals the argument, not its own
	 * id. uniqueResult returns null for no match and throws for more than one; that exception is
	 * caught here and also ends in null.
	 */
	public PersonCommercialInvoice getPersonCommercialInvoiceById(String personId) {
		log.info("getPersonById");
		PersonCommercialInvoice employee = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory()
					.getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<PersonCommercialInvoice> criteria = builder.createQuery(PersonCommercialInvoice.class);
            Root<PersonCommercialInvoice> root = criteria.from(PersonCommercialInvoice.class);
            criteria.where(builder.equal(root.get("idPerson"), personId));
            employee = (PersonCommercialInvoice) session.createQuery(criteria).uniqueResult();
			transaction.commit();
			log.info("Person " + employee);
		} catch (HibernateException e) {
			log.error("Person cannot be loaded " + personId, e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method getPersonById(" + personId + ") ", e);
			rollback(transaction);
		}
		return employee;
	}
	
	/**
	 * With save true, inserts the person as a new row created by the named user and then records a
	 * ReleaseResource for it. With save false, it updates the existing row and stamps
	 * lastUpdatedBy instead. It returns true only if every step ran without an exception.
	 */
	public boolean addPerson(Person person, String userName, boolean save ) {
		log.info("addPerson");
		boolean success = false;
		Transaction transaction = null;
		Date date;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Criterio
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<User> criteria = builder
					.createQuery(User.class);
			Root<User> root = criteria
					.from(User.class);
			// The User is built from id and userName only and serves as a reference for the
			// createdBy or lastUpdatedBy association. If no user has that name, uniqueResult gives
			// null and the person is written with a null creator or updater.
			Path<String> idPath = root.get("id");
			Path<String> userNamePath = root
					.get("userName");
			criteria.select(builder.construct(
					User.class, 
					idPath, 
					userNamePath));
			criteria.where(
					builder.equal(root.get("userName"), userName));
			User user = (User) session.createQuery(criteria)
					.uniqueResult();
			if (save) {
				person.setCreatedBy(user);
				// New persons start with usuarioApp DISABLED. CreateUserPersonById later switches
				// it to ENABLED along with a password.
				person.setUsuarioApp(GenericEnumType.DISABLED);
				session.save(person);
				// The person is committed before the ReleaseResource is built and saved by
				// ReleaseResourceController, so that second save runs outside this transaction. If
				// it throws, the person row stays committed but this method still returns false.
				transaction.commit();
				// The single timestamp from DateWrapper.getTodayMXTime is passed for both date
				// arguments of the ReleaseResource, so the two values are identical.
				date = DateWrapper.getTodayMXTime();
				ReleaseResourceController releaseResourceController = new ReleaseResourceController();
				// The release record gets a fresh random UUID string as its id and points at the
				// just-saved person and the resolved user.
				ReleaseResource releaseResource = new ReleaseResource(
						UUID.randomUUID().toString(),
						person,
						date,
						GenericEnumType.ENABLED,
						user,
						date
				);
				releaseResourceController.saveReleaseResource(releaseResource);
				log.info("Person saved " + person.getId());
			} else {
				person.setLastUpdatedBy(user);
				// session.update attaches the given object to this session, and its state is
				// written when the commit below flushes.
				session.update(person);
				transaction.commit();
				log.info("Person updated " + person.getId());
			}
			success = true;
		} catch (HibernateException e) {
			log.error("Person can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method addPerson() ", e);
			rollback(transaction);
		}
		return success;
	}


	/**
	 * Soft-deletes a person by setting active to false and stamping the updater and time; the row
	 * itself stays in place. The change is committed only when exactly one row matched. For an
	 * unknown id the count is 0, so the transaction is rolled back and the method returns false.
	 */
	public boolean deletePersonById(String PersonId,
			String userName) {
		log.info("deletePersonById");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Criterio
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<User> criteria = builder
					.createQuery(User.class);
			Root<User> root = criteria
					.from(User.class);
			Path<String> idPath = root.get("id");
			Path<String> userNamePath = root
					.get("userName");
			criteria.select(builder.construct(
					User.class, 
					idPath, 
					userNamePath));
			criteria.where(
					builder.equal(root.get("userName"), userName));
			User user = (User) session.createQuery(criteria)
					.uniqueResult();
			//Actualizar
			builder = session
					.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder
					.createCriteriaUpdate(Person.class);
			Root<Person> rootUpdate = update
					.from(Person.class);
			update.set("active", false);
			update.set("lastUpdatedBy", user);
			update.set("lastUpdatedOn", new Date());
			update.where(
					builder.equal(rootUpdate.get("id"), PersonId));
			// executeUpdate runs a bulk statement directly in the database. Person objects already
			// held by this session are bypassed and keep their old values.
			int total = session.createQuery(update)
					.executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				log.info("Person " + PersonId + " deleted");
			} else {
				transaction.rollback();
				log.error("Error Person deleted total: " + total);
			}
		} catch (HibernateException e) {
			log.error("Person can not be deleted ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method deletePersonById() ", e);
			rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Turns on app access for one person: it sets usuarioApp to ENABLED, stores the password
	 * argument as given, and stamps the supplied user as updater. Like the other id-based updates,
	 * it commits only when exactly one row changed.
	 */
	public boolean CreateUserPersonById(String PersonId, String password,
			 User user) {
		log.info("deletePersonById");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Criterio
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);
			Root<Person> rootUpdate = update
					.from(Person.class);
			update.set("usuarioApp", GenericEnumType.ENABLED);
			update.set("password", password);
			update.set("lastUpdatedBy", user);
			update.set("lastUpdatedOn", new Date());			
			update.where(
					builder.equal(rootUpdate.get("id"), PersonId));
			int total = session.createQuery(update)
					.executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				log.info("Person " + PersonId + " deleted");
			} else {
				transaction.rollback();
				log.error("Error Person deleted total: " + total);
			}
		} catch (HibernateException e) {
			log.error("Person can not be deleted ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method deletePersonById() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Overwrites the four name parts, birthdate and location of one person by id. Each of these is
	 * written even when the argument is null. The one exception is payment, which is left
	 * unchanged when null.
	 */
	public boolean updatePersonById(String firstName, String secondName,
			String lastName, String middleName, Date birthdate,
			String personId, String userId, Float payment, String locationId) {
		log.info("updateEmployeeById");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder
					.createCriteriaUpdate(Person.class);
			Root<Person> rootPerson = update
					.from(Person.class);
			// Example: with payment null the set call is skipped and the stored value survives;
			// with 0.0f the stored value becomes 0.
			if(null != payment)
				update.set("payment", payment);
			update.set("firstName", firstName);
			update.set("secondName", secondName);
			update.set("lastName", lastName);
			update.set("middleName", middleName);
			update.set("birthdate", birthdate);
			// lastUpdatedBy and location are set to new objects that carry only an id. That id is
			// what the bulk update writes as the foreign key.
			update.set("lastUpdatedBy", new User(userId, ""));
			update.set("lastUpdatedOn", new Date());
			update.set("location", new Location(locationId));
			update.where(
					builder.equal(rootPerson.get("id"), personId));
			int total = session.createQuery(update)
					.executeUpdate();
			// The commit follows only a count of exactly one. A count of 0, as for an unknown
			// personId, rolls back and returns false.
			if (1 == total) {
				log.info("Person updated employe_id: " + personId);
				transaction.commit();
				success = true;
			} else {
				log.error("Person can not be updated " + personId);
				transaction.rollback();
			}
		} catch (HibernateException e) {
			log.error("Person cannot be updated " + personId, e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method updatePersonById(" + personId + ") ", e);
			rollback(transaction);
		}
		return success;
	}
	
	
	
	
	
	/**
	 * Performs the same update as updatePersonById and also writes the adeudo column. Because
	 * adeudo is a primitive float it is always written, so a caller passing 0 stores 0 rather than
	 * keeping the old value.
	 */
	public boolean updatePersonCustomerById(String firstName, String secondName,
			String lastName, String middleName, Date birthdate,
			String personId, String userId, Float payment, float adeudo, String locationId) {
		log.info("updateEmployeeById");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder
					.createCriteriaUpdate(Person.class);
			Root<Person> rootPerson = update
					.from(Person.class);
			if(null != payment)
				update.set("payment", payment);
			update.set("firstName", firstName);
			update.set("secondName", secondName);
			update.set("lastName", lastName);
			update.set("middleName", middleName);
			update.set("birthdate", birthdate);
			update.set("lastUpdatedBy", new User(userId, ""));
			update.set("lastUpdatedOn", new Date());
			update.set("adeudo", adeudo);
			update.set("location", new Location(locationId));
			update.where(
					builder.equal(rootPerson.get("id"), personId));
			int total = session.createQuery(update)
					.executeUpdate();
			if (1 == total) {
				log.info("Person updated employe_id: " + personId);
				transaction.commit();
				success = true;
			} else {
				log.error("Person can not be updated " + personId);
				transaction.rollback();
			}
		} catch (HibernateException e) {
			log.error("Person cannot be updated " + personId, e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method updatePersonById(" + personId + ") ", e);
			rollback(transaction);
		}
		return success;
	}
	
	
	
	/**
	 * Updates the person's rfc, curp and mail, then either inserts every number in the list or
	 * updates each one through updatePhone. All of this runs in one transaction that commits at
	 * the end.
	 */
	public boolean addPersonContactDetails(Person person, String userName,
			List<ContactNumber> numbers, boolean save) {
		log.info("addPersonContactDetails");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<User> criteria = builder
					.createQuery(User.class);
			Root<User> root = criteria
					.from(User.class);
			Path<String> idPath = root.get("id");
			Path<String> userNamePath = root
					.get("userName");
			criteria.select(builder.construct(
					User.class, 
					idPath, 
					userNamePath));
			criteria.where(
					builder.equal(root.get("userName"), userName));
			User user = (User) session.createQuery(criteria)
					.uniqueResult();
			//Actualizar
			builder = session
					.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder
					.createCriteriaUpdate(Person.class);
			Root<Person> rootEmployee = update
					.from(Person.class);
			update.set("rfc", person.getRfc());
			update.set("curp", person.getCurp());
			update.set("mail", person.getMail());
			update.set("lastUpdatedBy", user);
			// lastUpdatedOn is taken from the person argument rather than the current time, so a
			// null there clears the column.
			update.set("lastUpdatedOn", person.getLastUpdatedOn());
			update.where(
					builder.equal(rootEmployee.get("id"), person.getId()));
			int total = session.createQuery(update)
					.executeUpdate();
			// A count other than one is simply not logged. The method goes on to the numbers and
			// still commits, so an unknown person id does not make it return false.
			if (1 == total) {
				log.info("Contact details updated");
			}
			// On save, each number gets the named user and the current time as its creator stamp.
			// This branch does not assign the number's person link, so whatever the caller set on
			// each ContactNumber is what gets stored.
			if (save) {
				//Guardar
				numbers.forEach(number -> {
					number.setCreatedBy(user);
					number.setCreatedOn(new Date());
					session.save(number);
				});
				log.info("Number details saved");
			} else {
				//Actualizar
				numbers.forEach(number -> 
				updatePhone(number, user, new Date()));
				log.info("Number details updated");
			}
			transaction.commit();
			success = true;
		} catch (HibernateException e) {
			log.error("Person contact details can not be saved ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method addPersonContactDetails() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Updates rfc, curp and mail for personId, then links each phone in the list to that person.
	 * Each phone is then inserted or updated according to its type and the matching flag. The
	 * whole sequence commits in one transaction, so an exception anywhere undoes the person update
	 * too.
	 */
	public boolean saveOrUpdatePersonContactDetailsById(String personId, String curp,
    		String rfc, String email, List<ContactNumber> phones, String userName, 
    		boolean saveLocalNumber, boolean saveMobile) {
		log.info("updateEmployeeContactDetailsById");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<User> criteria = builder
					.createQuery(User.class);
			Root<User> root = criteria.from(User.class);
			Path<String> idPath = root.get("id");
			Path<String> userNamePath = root.get("userName");
			criteria.select(builder.construct(
					User.class, 
					idPath, 
					userNamePath));
			criteria.where(
					builder.equal(root.get("userName"), userName));
			User user = (User) session.createQuery(criteria)
					.uniqueResult();
			
			// Update person
			builder = session
					.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder
					.createCriteriaUpdate(Person.class);
			Root<Person> rootEmployee = update
					.from(Person.class);
			update.set("rfc", rfc);
			update.set("curp", curp);
			update.set("mail", email);
			update.set("lastUpdatedBy", user);
			update.set("lastUpdatedOn", new Date());
			update.where(
					builder.equal(rootEmployee.get("id"), personId));
			int total = session.createQuery(update)
					.executeUpdate();
			// As in addPersonContactDetails, a count other than one does not stop the method or
			// change its result.
			if (1 == total) {
				log.info("Contact details updated");
			}

			//Get person
			builder = session.getCriteriaBuilder();
			// A Person carrying only its id is built to serve as the phones' person link. If no
			// row matches, uniqueResult gives null and every phone is linked to null.
			CriteriaQuery<Person> criteriaEmployee = builder
					.createQuery(Person.class);
			Root<Person> rootPerson = criteriaEmployee.from(Person.class);
			Path<String> idPathPerson = rootPerson.get("id");
			criteriaEmployee.select(builder.construct(
					Person.class, 
					idPathPerson));
			criteriaEmployee.where(
					builder.equal(rootPerson.get("id"), personId));
			Person person = (Person) session.createQuery(criteriaEmployee)
					.uniqueResult();
			for(ContactNumber phone : phones) {
				phone.setPerson(person);
				// Switching on a null phoneType throws NullPointerException. That exception lands
				// in the generic catch and rolls back the whole transaction, including the
				// contact-field update.
				switch(phone.getPhoneType()) {
				// Example: with saveLocalNumber true and saveMobile false, a HOME phone is
				// inserted as a new row, while a MOBILE phone in the same list is updated by its
				// id through updatePhone.
				case HOME : {
					if(saveLocalNumber) {
						phone.setCreatedBy(user);
						phone.setCreatedOn(new Date());
						session.save(phone);
					} else {
						updatePhone(phone, user, new Date());
					}
					break;
				}
				case MOBILE : {
					if(saveMobile) {
						phone.setCreatedBy(user);
						phone.setCreatedOn(new Date());
						session.save(phone);
					} else {
						updatePhone(phone, user, new Date());
					}
					break;
				}
				// Types other than HOME and MOBILE are neither saved nor updated, though setPerson
				// has already been called on them.
				default: {
					
				}
				}
			}
			transaction.commit();
			success = true;
			log.info("Person contact details updated " + personId);
		} catch (HibernateException e) {
			log.error("Person contact details cannot be updated " + personId, e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method saveOrUpdatePersonContactDetailsById(" + personId + ") ", e);
			rollback(transaction);
		}
		return success;
	}


	/**
	 * Runs the same steps as saveOrUpdatePersonContactDetailsById: a bulk update of the person's
	 * contact fields, then a per-type insert or update of each phone under the two flags, all in
	 * one transaction.
	 */
	public boolean saveOrUpdateCustomerContactDetailsById(String personId, String curp,
    		String rfc, String email, List<ContactNumber> phones, String userName, 
    		boolean saveLocalNumber, boolean saveMobile) {
		log.info("updateEmployeeContactDetailsById");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<User> criteria = builder
					.createQuery(User.class);
			Root<User> root = criteria.from(User.class);
			Path<String> idPath = root.get("id");
			Path<String> userNamePath = root.get("userName");
			criteria.select(builder.construct(
					User.class, 
					idPath, 
					userNamePath));
			criteria.where(
					builder.equal(root.get("userName"), userName));
			User user = (User) session.createQuery(criteria)
					.uniqueResult();
			
			// Update person
			builder = session
					.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder
					.createCriteriaUpdate(Person.class);
			Root<Person> rootEmployee = update
					.from(Person.class);
			update.set("rfc", rfc);
			update.set("curp", curp);
			update.set("mail", email);
			update.set("lastUpdatedBy", user);
			update.set("lastUpdatedOn", new Date());
			update.where(
					builder.equal(rootEmployee.get("id"), personId));
			int total = session.createQuery(update)
					.executeUpdate();
			if (1 == total) {
				log.info("Contact details updated");
			}

			//Get person
			builder = session.getCriteriaBuilder();
			CriteriaQuery<Person> criteriaEmployee = builder
					.createQuery(Person.class);
			Root<Person> rootPerson = criteriaEmployee.from(Person.class);
			Path<String> idPathPerson = rootPerson.get("id");
			criteriaEmployee.select(builder.construct(
					Person.class, 
					idPathPerson));
			criteriaEmployee.where(
					builder.equal(rootPerson.get("id"), personId));
			Person person = (Person) session.createQuery(criteriaEmployee)
					.uniqueResult();
			for(ContactNumber phone : phones) {
				phone.setPerson(person);
				switch(phone.getPhoneType()) {
				case HOME : {
					if(saveLocalNumber) {
						phone.setCreatedBy(user);
						phone.setCreatedOn(new Date());
						session.save(phone);
					} else {
						updatePhone(phone, user, new Date());
					}
					break;
				}
				case MOBILE : {
					if(saveMobile) {
						phone.setCreatedBy(user);
						phone.setCreatedOn(new Date());
						session.save(phone);
					} else {
						updatePhone(phone, user, new Date());
					}
					break;
				}
				default: {
					
				}
				}
			}
			transaction.commit();
			success = true;
			log.info("Person contact details updated " + personId);
		} catch (HibernateException e) {
			log.error("Person contact details cannot be updated " + personId, e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method saveOrUpdatePersonContactDetailsById(" + personId + ") ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Links the address to personId and writes it with saveOrUpdate, which picks insert or update
	 * from the address's identifier state. The save flag only decides which audit fields are
	 * stamped and whether preferenced is forced to true.
	 */
	public boolean saveOrUpdateAddress(Address address, boolean save, String personId,
			String userName) {
		log.info("saveOrUpdateAddress");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<User> criteria = builder
					.createQuery(User.class);
			Root<User> root = criteria
					.from(User.class);
			Path<String> idPath = root.get("id");
			Path<String> userNamePath = root
					.get("userName");
			criteria.select(builder.construct(
					User.class, 
					idPath, 
					userNamePath));
			criteria.where(
					builder.equal(root.get("userName"), userName));
			User user = (User) session.createQuery(criteria)
					.uniqueResult();
			
			//Get employee
			builder = session.getCriteriaBuilder();
			CriteriaQuery<Person> criteriaEmployee = builder
					.createQuery(Person.class);
			Root<Person> rootPerson = criteriaEmployee.from(Person.class);
			Path<String> idPathPerson = rootPerson.get("id");
			criteriaEmployee.select(builder.construct(
					Person.class, 
					idPathPerson));
			criteriaEmployee.where(
					builder.equal(rootPerson.get("id"), personId));
			Person employee = (Person) session.createQuery(criteriaEmployee)
					.uniqueResult();
			
			if(save) {
				// New addresses are always marked preferenced, which is the column
				// getAddressCustomerByIdPerson filters on. Updates leave preferenced as the caller
				// set it.
				address.setPreferenced(true);
				address.setCreatedBy(user);
				address.setCreatedOn(new Date());
			} else {
				address.setLastUpdatedBy(user);
				address.setLastUpdatedOn(new Date());
			}
			// The person set here is an id-only projection, and it is null if personId matches no
			// row.
			address.setPerson(employee);
			session.saveOrUpdate(address);
			transaction.commit();
			// The commit flushes the pending insert or update, so a database constraint failure
			// surfaces here and is handled by the catch blocks below.
			success = true;
			log.info("Address updated " + address);
		} catch (HibernateException e) {
			log.error("Address cannot be updated " + address, e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method saveOrUpdateAddress(" + address + ") ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * With save true, inserts each document with createdOn set to now. Otherwise it issues one
	 * bulk update per document by id, copying path, type, file name, content and lastUpdatedBy
	 * from the argument. All documents share one transaction, so an exception on any of them rolls
	 * back the others.
	 */
	public boolean saveOrUpdatePhotos(List<Document> docs, boolean save) {
		log.info("saveOrUpdatePhotos");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			
			if(save) {
				docs.forEach(doc -> {
					doc.setCreatedOn(new Date());
					session.save(doc);
					log.info("Documente saved " + doc);
				});
			} else {
				CriteriaBuilder builder = session
						.getCriteriaBuilder();
				
				//Actualizar
				docs.forEach(doc -> {
					CriteriaUpdate<Document> update = builder.createCriteriaUpdate(Document.class);
					Root<Document> root = update.from(Document.class);
					update.set("path", doc.getPath());
					update.set("documentType", doc.getDocumentType());
					update.set("fileName", doc.getFileName());
					update.set("content", doc.getContent());
					update.set("lastUpdatedBy", doc.getLastUpdatedBy());
					update.set("lastUpdatedOn", new Date());
					update.where(
							builder.equal(root.get("id"), doc.getId()));
					session.createQuery(update)
					.executeUpdate();
					log.info("Person document " + doc + " before commit and update");
				});
			}
			transaction.commit();
			success = true;
			log.info("Documents " + docs + " uploaded ");
		} catch (HibernateException e) {
			log.error("Document " + docs + " cannot be uploaded ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method saveOrUpdatePhotos(" + docs + ") ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Returns the documents linked to the given person. Each is built from id, path, documentType,
	 * fileName and content through a five-argument Document constructor, so the content bytes come
	 * back with every result.
	 */
	public List<Document> getAllDocumentsByPersonId(String personId) {
		log.info("getAllDocumentsByPersonId");
		List<Document> documents = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<Document> query = builder.createQuery(Document.class);
			Root<Document> root = query.from(Document.class);
			Path<String> id = root.get("id");
			Path<String> path = root.get("path");
			Path<DocumentType> documentType = root.get("documentType");
			Path<String> fileName = root.get("fileName");
			Path<byte []> content = root.get("content");
			query.select(builder.construct(
					Document.class, id, path, documentType, fileName, content));
			query.where(
					builder.equal(root.get("person"), personId));
			documents = session.createQuery(query)
					.getResultList();
			transaction.commit();
			log.info("Documents by person id " + personId + " uploaded ");
		} catch (HibernateException e) {
			log.error("Document by person id" + personId + " cannot be uploaded ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method getAllDocumentsByPersonId(" + personId + ") ", e);
			rollback(transaction);
		}
		return documents;
	}

	/**
	 * Returns the services whose active flag equals the argument, ordered by name, each built from
	 * id, name and charge only. Passing false returns only inactive services; no single call
	 * returns both.
	 */
	public List<Service> getAllServices(boolean active) {
		log.info("Start getAllPersonByType");
		List<Service> services = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaQuery<Service> criteria = builder
					.createQuery(Service.class);
			Root<Service> root = criteria
					.from(Service.class);
			Path<String> id = root.get("id");
			Path<String> name = root.get("name");
			Path<Float> charge = root.get("charge");
			criteria.select(builder.construct(
					Service.class, id, name, charge));
			criteria.where(builder.equal(root.get("active"), active));
			criteria.orderBy(builder.asc(root.get("name")));
			services = session.createQuery(criteria)
					.getResultList();
			transaction.commit();
			log.info("Services loaded");
		} catch (HibernateException e) {
			log.error("Services cannot be loaded", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method getAllServices() ", e);
			rollback(transaction);
		}
		return services;
	}

	/**
	 * Sets active to true for one person by id. Because the pool and black-list queries both
	 * require active false, this takes the person out of both. If root is false, the person then
	 * appears in getAllPersonsByPersonTye. blackList is not touched, and the change commits only
	 * when exactly one row matched.
	 */
	public boolean activeDriverById(String personId) {
		log.info("activeDriverById");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Actualizar
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder
					.createCriteriaUpdate(Person.class);
			Root<Person> rootUpdate = update
					.from(Person.class);
			update.set("active", true);
			update.set("lastUpdatedOn", new Date());
			update.where(
					builder.equal(rootUpdate.get("id"), personId));
			int total = session.createQuery(update)
					.executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				log.info("Person " + personId + " active");
			} else {
				transaction.rollback();
				log.error("Error Person active total: " + total);
			}
		} catch (HibernateException e) {
			log.error("Person can not be active ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method activeDriverById() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Sets active false, blackList ENABLED and the given description for one person by id. For a
	 * non-root person this is the state getAllPersonsBlackListByPersonTye reads. The change
	 * commits only when exactly one row matched.
	 */
	public boolean addToBlackListDriver(String personId, String blackListDescription) {
		log.info("addToBlackListDriver");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Actualizar
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder
					.createCriteriaUpdate(Person.class);
			Root<Person> rootUpdate = update
					.from(Person.class);
			update.set("active", false);
			update.set("blackListDescription", blackListDescription);
			update.set("blackList", GenericEnumType.ENABLED);
			update.set("lastUpdatedOn", new Date());
			update.where(
					builder.equal(rootUpdate.get("id"), personId));
			int total = session.createQuery(update)
					.executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				log.info("Driveer " + personId + " added to black list");
			} else {
				transaction.rollback();
				log.error("Error was not added to black list");
			}
		} catch (HibernateException e) {
			log.error("Driver was not added to black list", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method addToBlackListDriver() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Clears blackList to null and forces active and root to false, so afterwards the person
	 * matches getAllPersonsPoolByPersonTye for its type. blackListDescription is left as it was.
	 */
	public boolean returnToPoolBlackListDriver(String personId) {
		log.info("addToBlackListDriver");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Actualizar
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);
			Root<Person> rootUpdate = update.from(Person.class);
			update.set("active", false);
			update.set("root", false);
			// A null value still qualifies for the pool because that query accepts either null or
			// DISABLED.
			update.set("blackList", null);
			update.set("lastUpdatedOn", new Date());
			update.where(
					builder.equal(rootUpdate.get("id"), personId));
			int total = session.createQuery(update)
					.executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				log.info("Driveer " + personId + " added to black list");
			} else {
				transaction.rollback();
				log.error("Error was not added to black list");
			}
		} catch (HibernateException e) {
			log.error("Driver was not added to black list", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method addToBlackListDriver() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Deletes every ToCollect row whose driver is the person with driverId. Unlike the id-based
	 * updates, any count is accepted: zero matching rows still commits and returns true.
	 */
	public boolean deteleToCollectByDriverId(String driverId) {
		log.info("deteleToCollectByDriverId");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session
					.getCriteriaBuilder();
			CriteriaDelete<ToCollect> delete = builder
					.createCriteriaDelete(ToCollect.class);
			Root<ToCollect> root = delete
					.from(ToCollect.class);
			// new Person(driverId) supplies just the id to compare against the driver association.
			delete.where(builder.equal(root.get("driver"), new Person(driverId)));
			int total = session.createQuery(delete)
					.executeUpdate();
			System.out.println("total: " + total);
			transaction.commit();
			success = true;
			log.info("All to collect by driver were deleted");
		} catch (HibernateException e) {
			log.error("To Collects can not be deleted", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method deteleToCollectByDriverId() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Returns holidays between startDate and endDate, inclusive at both ends, each built from id
	 * and the holiday date. The list starts out empty, so on failure callers get an empty list
	 * rather than the null the other list queries here return.
	 */
	public List<Holiday> findHolidaysByRangeOfDates(Date startDate, Date endDate) {
		log.info("findHolidaysByRangeOfDates");
		List<Holiday> holidays = new ArrayList<>();
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Criterio
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Holiday> query = builder
					.createQuery(Holiday.class);
			Root<Holiday> root = query.from(Holiday.class);
			Path<String> id = root.get("id");
			Path<Date> holiday = root.get("holiday");
			// Example: a holiday equal to startDate passes greaterThanOrEqualTo and one equal to
			// endDate passes lessThanOrEqualTo, so both are included. If startDate is later than
			// endDate, no row can pass both tests and the list is empty.
			Predicate initialDate = builder.greaterThanOrEqualTo(root.get("holiday"), startDate);
			Predicate lastDate = builder.lessThanOrEqualTo(root.get("holiday"), endDate);
			query.select(builder.construct(
					Holiday.class, id, holiday));
			query.where(
					builder.and(initialDate, lastDate));
			holidays = session.createQuery(query)
					.getResultList();
			transaction.commit();
			log.info("findHolidaysByRangeOfDates total: " + holidays.size());
		} catch (HibernateException e) {
			log.error("Can not find the holidays", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method findHolidaysByRangeOfDates() ", e);
			rollback(transaction);
		}
		return holidays;
	}

	/**
	 * Inserts every ToCollect in one transaction, so an exception on any entry rolls back those
	 * already saved. An empty list commits nothing and returns true.
	 */
	public boolean saveToCollect(List<ToCollect> collects) {
		log.info("saveToCollect");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil
					.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			collects.forEach(toCollect -> 
				session.save(toCollect));
			transaction.commit();
			log.info("Save all to collect");
			success = true;
		} catch (HibernateException e) {
			log.error("Can not find the holidays", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method saveToCollect() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Returns the single address linked to the person, built from id, street, extendedAddress,
	 * locality, region and zipCode. uniqueResult gives null when there is none and throws when
	 * there are several. That exception is caught and also ends in null, so a person with two
	 * addresses gets null here.
	 */
	public Address getAddressByIdPerson(Person person) {
		Transaction transaction = null;
		Address result = null;

		try {
			log.info("Searching adress by id customer..");
			Session session = HibernateUtil.getSessionFactory()
					.getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Address> criteria = builder.createQuery(Address.class);
			Root<Address> root = criteria.from(Address.class);

			Path<String> idPath = root.get("id");
			Path<String> streetPath = root.get("street");
			Path<String> extendedAddressPath = root.get("extendedAddress");
			Path<String> localityPath = root.get("locality");
			Path<String> regionPath = root.get("region");
			Path<String> zipCodePath = root.get("zipCode");
			criteria.select(builder.construct(
					Address.class,  
					idPath,
					streetPath, 
					extendedAddressPath, 
					localityPath, 
					regionPath, 
					zipCodePath));
			criteria.where(builder.equal(root.get("person"), 
						person));

			result = session.createQuery(criteria)
					.uniqueResult();
       
			transaction.commit();
			log.info("Address founds");
		} catch (HibernateException e) {
			rollback(transaction);
			log.error("Can not load taxi object ", e);
		} catch (Exception e) {
			rollback(transaction);
			log.error("Method getTaxiById of Taxi", e);
		}
		return result;
	}


	/**
	 * Uses the same projection as getAddressByIdPerson, restricted to preferenced equal to 1. A
	 * person with several addresses still gets one result as long as only one of them is
	 * preferenced; saveOrUpdateAddress sets that flag on every newly saved address.
	 */
	public Address getAddressCustomerByIdPerson(Person person) {
		Transaction transaction = null;
		Address result = null;

		try {
			log.info("Searching adress by id customer..");
			Session session = HibernateUtil.getSessionFactory()
					.getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Address> criteria = builder.createQuery(Address.class);
			Root<Address> root = criteria.from(Address.class);

			Path<String> idPath = root.get("id");
			Path<String> streetPath = root.get("street");
			Path<String> extendedAddressPath = root.get("extendedAddress");
			Path<String> localityPath = root.get("locality");
			Path<String> regionPath = root.get("region");
			Path<String> zipCodePath = root.get("zipCode");
			criteria.select(builder.construct(
					Address.class,  
					idPath,
					streetPath, 
					extendedAddressPath, 
					localityPath, 
					regionPath, 
					zipCodePath));

			Predicate criterio = builder.equal(root.get("person"), person);
			Predicate criterio2 = builder.equal(root.get("preferenced"), 1);
			criteria.where(builder.and(
					criterio, 
					criterio2));

			result = session.createQuery(criteria)
					.uniqueResult();
       
			transaction.commit();
			log.info("Address founds");
		} catch (HibernateException e) {
			rollback(transaction);
			log.error("Can not load taxi object ", e);
		} catch (Exception e) {
			rollback(transaction);
			log.error("Method getTaxiById of Taxi", e);
		}
		return result;
	}

	/**
	 * Returns the single number of the given type for the person, built from id, phone and
	 * phoneType. No match gives null; more than one makes uniqueResult throw, which is caught and
	 * also yields null.
	 */
	public ContactNumber getContacNumberByIdPersonPhoneType(Person person, PhoneType type) {
		Transaction transaction = null;
		ContactNumber result = null;

		try {
			log.info("Searching contact number by id person..");
			Session session = HibernateUtil.getSessionFactory()
					.getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ContactNumber> criteria = builder.createQuery(ContactNumber.class);
			Root<ContactNumber> root = criteria.from(ContactNumber.class);

			Path<String> idPath = root.get("id");
			Path<String> phonePath = root.get("phone");
			Path<String> phoneTypePath = root.get("phoneType");
			Path<Path> personPath = root.get("person");
			// The selected values must match a ContactNumber constructor taking id, phone and
			// phoneType in that order. The person is not part of the returned object.
			criteria.select(builder.construct(
					ContactNumber.class,  
					idPath,
					phonePath,
					phoneTypePath));
            
			criteria.where(builder.and(
				builder.equal(root.get("person"), person),
				builder.equal(root.get("phoneType"), type)
			));

			result = session.createQuery(criteria)
					.uniqueResult();
       
			transaction.commit();
			log.info("Address founds");
		} catch (HibernateException e) {
			rollback(transaction);
			log.error("Can not load taxi object ", e);
		} catch (Exception e) {
			rollback(transaction);
			log.error("Method getTaxiById of Taxi", e);
		}
		return result;
	}

	/**
	 * Adds preferenced equal to 1 to the person and type filter. A person with several numbers of
	 * one type can therefore still get a single result when only one of them is preferenced.
	 */
	public ContactNumber getContacNumberCustomerByIdPersonPhoneType(Person person, PhoneType type) {
		Transaction transaction = null;
		ContactNumber result = null;

		try {
			log.info("Searching contact number by id person..");
			Session session = HibernateUtil.getSessionFactory()
					.getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ContactNumber> criteria = builder.createQuery(ContactNumber.class);
			Root<ContactNumber> root = criteria.from(ContactNumber.class);

			Path<String> idPath = root.get("id");
			Path<String> phonePath = root.get("phone");
			Path<String> phoneTypePath = root.get("phoneType");
			Path<Path> personPath = root.get("person");
			criteria.select(builder.construct(
					ContactNumber.class,  
					idPath,
					phonePath,
					phoneTypePath));
            
			criteria.where(builder.and(
				builder.equal(root.get("person"), person),
				builder.equal(root.get("phoneType"), type),
				builder.equal(root.get("preferenced"), 1)
			));

			result = session.createQuery(criteria)
					.uniqueResult();
       
			transaction.commit();
			log.info("Address founds");
		} catch (HibernateException e) {
			rollback(transaction);
			log.error("Can not load taxi object ", e);
		} catch (Exception e) {
			rollback(transaction);
			log.error("Method getTaxiById of Taxi", e);
		}
		return result;
	}

	/**
	 * Bulk-updates the street, extendedAddress, locality, region and zipCode of one address by its
	 * id, stamping the given user and time. The person link and preferenced flag are not changed.
	 * It commits only if exactly one row changed; otherwise it rolls back and returns false.
	 */
	public boolean updateAddress(Address address, User userUpdate, Date updatedOn) {
		log.info("update address");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			//Actualizar
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Address> update = builder.createCriteriaUpdate(Address.class);
			Root<Address> rootUpdate = update.from(Address.class);
			update.set("street", address.getStreet());
			update.set("extendedAddress", address.getExtendedAddress());
			update.set("locality", address.getLocality());
			update.set("region", address.getRegion());
			update.set("zipCode", address.getZipCode());
			update.set("lastUpdatedBy", userUpdate);
			update.set("lastUpdatedOn", updatedOn);
			
			update.where(builder.equal(rootUpdate.get("id"), address.getId()));
			int total = session.createQuery(update).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				log.info("Address" + address.getId() + " updated");
			} else {
				transaction.rollback();
				log.error("Error Address updated total: " + total);
			}
		} catch (HibernateException e) {
			log.error("Address can not be updated ", e);
			rollback(transaction);
		} catch (Exception e) {
			log.error("Method autorizar() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Bulk-updates phone and phoneType of one contact number by id, stamping the given user and
	 * time. It neither begins nor commits a transaction and uses the current session's, so it
	 * expects one to be active, as in the contact-detail methods above.
	 */
	public boolean updatePhone(ContactNumber phone, User userUpdate, Date updatedOn) {
		log.info("update phone");
		boolean success = false;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			//Actualizar
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<ContactNumber> update = builder.createCriteriaUpdate(ContactNumber.class);
			Root<ContactNumber> rootUpdate = update.from(ContactNumber.class);
			update.set("phone", phone.getPhone());
			update.set("phoneType", phone.getPhoneType());
			update.set("lastUpdatedBy", userUpdate);
			update.set("lastUpdatedOn", updatedOn);
			update.where(builder.equal(rootUpdate.get("id"), phone.getId()));
			// Exceptions are only logged, and a count other than one just yields false. Nothing is
			// rolled back here, so the calling method alone decides whether its transaction
			// commits.
			int total = session.createQuery(update).executeUpdate();
			if (1 == total) {
				success = true;
				log.info("Phone" + phone.getId() + " updated");
			} else {
				log.error("Error Phone updated total: " + total);
			}
		} catch (HibernateException e) {
			log.error("Phone can not be updated ", e);
		} catch (Exception e) {
			log.error("Method autorizar() ", e);
		}
		return success;
	}
    
	/**
	 * The logger is an instance field set when the object is constructed, so it is ready before
	 * any method above runs even though it is declared last.
	 */
	private final Logger log = LogManager.getLogger(GenericPersonController.class);
}

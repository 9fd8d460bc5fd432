/*
 * Helpers that the tests call to run work in a Hibernate transaction and to store rows ready for
 * use. Each call to save or sql runs in its own transaction and commits before returning, so every
 * fixture is already in the database when the next statement runs. Nothing is removed afterwards,
 * which is why every key and name comes from a fresh random UUID.
 */
package com.bravirio.taxiservicios;

import java.util.Date;
import java.util.UUID;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.UserStatusType;

/** Test fixtures: data made straight through the session, each with fresh ids and names. */
public final class Db {

	private Db() {
	}

	/**
	 * Runs work in a new transaction on the factory's current session. It commits and returns
	 * work's result. On a RuntimeException it rolls back and rethrows, so a failed fixture leaves
	 * nothing behind.
	 */
	public static <T> T tx(Function<Session, T> work) {
		Session session = HibernateUtil.getSessionFactory().getCurrentSession();
		Transaction transaction = session.beginTransaction();
		try {
			T result = work.apply(session);
			transaction.commit();
			return result;
		} catch (RuntimeException e) {
			// Rollback comes before the rethrow so that the failed transaction is not left open on
			// the session.
			transaction.rollback();
			throw e;
		}
	}

	/**
	 * A random UUID string of 36 characters, the size of every id column here.
	 */
	public static String id() {
		return UUID.randomUUID().toString();
	}

	/**
	 * The prefix plus the first 8 characters of a new UUID. For example, name("Branch") gives
	 * "Branch-" followed by 8 hex digits, unique enough that runs do not clash.
	 */
	public static String name(String prefix) {
		return prefix + "-" + id().substring(0, 8);
	}

	/**
	 * Saves the entity in its own transaction and returns the same instance, so a helper can
	 * build, save and return in one expression.
	 */
	public static <T> T save(T entity) {
		return tx(s -> {
			s.save(entity);
			return entity;
		});
	}

	/**
	 * Runs a native insert, update or delete in its own transaction and returns the number of rows
	 * it changed.
	 */
	public static int sql(String nativeSql) {
		return tx(s -> s.createNativeQuery(nativeSql).executeUpdate());
	}

	public static Location location() {
		// A branch that is active, created now, with a unique name.
		Location location = new Location(id(), name("Branch"));
		location.setActive(true);
		location.setCreatedOn(new Date());
		return save(location);
	}

	public static Person person(PersonType type, Location location) {
		// An active person of the given type in the given branch, created now. Each call makes a
		// new row.
		Person person = new Person(id());
		person.setFirstName(name("Name"));
		person.setLastName("Test");
		person.setPersonType(type);
		person.setActive(true);
		person.setLocation(location);
		person.setCreatedOn(new Date());
		return save(person);
	}

	/** An enabled, active user of a new employee of the branch, password "secret". */
	public static User user(Location location) {
		// The person is saved first, in its own transaction, so the user can refer to a row that
		// already exists.
		User user = new User(id(), name("user"));
		user.setPerson(person(PersonType.EMPLOYEE, location));
		user.setLocation(location);
		user.setPassword("secret");
		user.setRoot(false);
		user.setActive(true);
		user.setUserStatusType(UserStatusType.ENABLED);
		user.setCreatedOn(new Date());
		return save(user);
	}
}

/*
 * Reads and partially updates Person rows, and saves their addresses and contact numbers, through
 * Hibernate. Every method has the same shape: it takes the current session from HibernateUtil's
 * factory, begins a transaction, does its work, and commits. On any exception it logs the error
 * and passes the transaction to the inherited rollback helper, so callers get false or null
 * instead of an exception. The bulk updates are CriteriaUpdate statements keyed on the id
 * attribute, and three of the four commit only when exactly one row changed. The methods share no
 * state beyond the logger, so each call stands alone.
 */
package com.bravirio.taxiservicios.controller.top;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.core.Address;
import com.bravirio.taxiservicios.model.core.ContactNumber;
import com.bravirio.taxiservicios.model.core.Person;

import java.io.Serializable;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

@RequestScoped
public class ProfileServiceImpl extends ConnectionManager implements ProfileService, Serializable {

    
    private static final long serialVersionUID = 7989294279925727197L;
    
    /**
     * The logger is looked up by runtime class, so an instance of a subclass logs under the
     * subclass name.
     */
    final Logger logger = LogManager.getLogger(this.getClass());

    /**
      * Obtains an employee instance
      * 
      * @param employeeId the employee id
      * @return the employee instance
      * 
      */    
    @Override
    public Person getEmployeeById(final String employeeId) {
        
        logger.info("getEmployeeById");
        
        // This stays null both when no row has the given id (session.get returns null) and when
        // loading fails, so a null return does not tell the caller which of the two happened.
        Person employee = null;       
        Transaction transaction = null;

        try {
            
            // getCurrentSession uses the factory's current-session context instead of opening a
            // session owned by this method, and the session is not closed explicitly here.
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // get looks up by primary key, so employeeId must be of the type of Person's
            // identifier; a mismatch throws and ends in one of the catch blocks below.
            employee = session.get(Person.class, employeeId);
            transaction.commit();
            logger.info("Employee " + employee);
        } catch (HibernateException e) {
            logger.error("Employee cannot be loaded " + employeeId, e);
            // Both catch blocks roll back in the same way; the split only changes the log message.
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method getEmployeeById(" + employeeId + ") ", e);
            rollback(transaction);
        }
        
        return employee;
    }
    
    @Override
    public boolean updatePersonLocationById(Person person) {
        logger.info("updatePersonLocationById");
               
        // This starts as false so that every path that does not reach the commit reports failure.
        boolean success = false;
        Transaction transaction = null;
        
        int total;
        
        try {
            
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            
            CriteriaBuilder builder = session.getCriteriaBuilder();
            
            CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);            
            Root<Person> rootPerson = update.from(Person.class);
            
            // Only the location column is written; the other fields of the argument are ignored.
            update.set("location", person.getLocation());
            update.where(builder.equal(rootPerson.get("id"), person.getId()));
            
            total = session.createQuery(update).executeUpdate();
            
            // Exactly one row is the success rule. An unknown id gives total 0 and a non-unique id
            // would give more; in both cases the change is rolled back and false returned instead
            // of committing.
            if (1 == total) {
                logger.info("Person location updated: " + person);
                transaction.commit();
                success = true;
            } else {
                logger.error("Person location can not be updated " + person);
                rollback(transaction);
            }       
        } catch (HibernateException e) {
            logger.error("Person location cannot be updated " + person, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updatePersonLocationById(" + person + ") ", e);
            rollback(transaction);
        }
        
        return success;
    }
    
    /**
      * Updates employee names, birthdate and location by id
      * 
      * @param person  the employee instance
      * @return true if the employee was updated
      * 
      */
    @Override
    public boolean updatePersonById(Person person) {
        
        logger.info("updateEmployeeById");
        
        boolean success = false;
        Transaction transaction = null;
        
        int total;
        
        try {
            
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            
            CriteriaBuilder builder = session.getCriteriaBuilder();
            
            CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);            
            Root<Person> rootPerson = update.from(Person.class);
            
            // All eight attributes are assigned from person, including the audit fields. The
            // caller must therefore fill every one with the value it wants stored, even the ones
            // it does not mean to change.
            update.set("firstName", person.getFirstName());
            update.set("secondName", person.getSecondName());
            update.set("lastName", person.getLastName());
            update.set("middleName", person.getMiddleName());
            update.set("birthdate", person.getBirthdate());
            update.set("lastUpdatedBy", person.getLastUpdatedBy());
            update.set("lastUpdatedOn", person.getLastUpdatedOn());
            update.set("location", person.getLocation());
                        
            update.where(builder.equal(rootPerson.get("id"), person.getId()));
            
            total = session.createQuery(update).executeUpdate();
            
            // This uses the same single-row rule as the location update: it commits and returns
            // true only when total is 1.
            if (1 == total) {
                logger.info("Person updated: " + person);
                transaction.commit();
                success = true;
            } else {
                logger.error("Person can not be updated " + person);
                rollback(transaction);
            }       
        } catch (HibernateException e) {
            logger.error("Person cannot be updated " + person, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updatePersonById(" + person + ") ", e);
            rollback(transaction);
        }
        
        return success;
    }
    
    /**
      * Updates employee contact details by id and saves the phone numbers
      * 
      * @param person  the employee instance
      * @param phones  the contact numbers to save or update
      * @return true if the contact details were saved
      * 
      */
    @Override
    public boolean updateEmployeeContactDetailsById(Person person, List<ContactNumber> phones) {
        
        logger.info("updateEmployeeContactDetailsById");
        
        boolean success = false;
        Transaction transaction = null;

        int total;
        
        try {
            
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            
            CriteriaBuilder builder = session.getCriteriaBuilder();
            
            CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);            
            Root<Person> rootEmployee = update.from(Person.class);
            
            // Only rfc, curp, mail and the audit fields are written here; names, birthdate and
            // location keep their stored values.
            update.set("rfc",person.getRfc());            
            update.set("curp",person.getCurp());            
            update.set("mail",person.getMail());
            update.set("lastUpdatedBy", person.getLastUpdatedBy());
            update.set("lastUpdatedOn", person.getLastUpdatedOn());
                        
            update.where(builder.equal(rootEmployee.get("id"), person.getId()));
            
            total = session.createQuery(update).executeUpdate();
            
            // Unlike the other updates, the row count only decides the log message. When total is
            // 0 the phones are still saved and the transaction committed, so true is returned.
            if (1 == total) {
                logger.info("Contact details updated");
            }
            
            //Save contact number
            phones.forEach(phone ->{                
                session.saveOrUpdate(phone);
            });
            
            transaction.commit();            
            success = true;
            logger.info("Person contact details updated " + person);
        } catch (HibernateException e) {
            logger.error("Person contact details cannot be updated " + person, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updateEmployeeContactDetailsById(" + person + ") ", e);
            rollback(transaction);
        }
                
        return success;
    }

    @Override
    public boolean saveOrUpdateAddress(Address address) {
        
        logger.info("saveOrUpdateAddress");
        
        boolean success = false;
        Transaction transaction = null;
        
        try {
            
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // saveOrUpdate chooses insert or update from the address's identifier state, so this
            // one call serves both new and existing addresses.
            session.saveOrUpdate(address);
            transaction.commit();             
            success = true;
            logger.info("Address updated " + address);
            
        } catch (HibernateException e) {
            logger.error("Address cannot be updated " + address, e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method saveOrUpdateAddress(" + address + ") ", e);
            rollback(transaction);
        }
        
        return success;
    }

    
    @Override
    public boolean updateAvatar(String employeeId, String avatar) {
        
        logger.info("updateAvatar");
                
        boolean success = false;
        Transaction transaction = null;
        
        int total;
        
        try {
            
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            
            CriteriaBuilder builder = session.getCriteriaBuilder();
            
            CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);            
            Root<Person> root = update.from(Person.class);            
            
            // This uses the attribute-path form of set; the effect is the same as the
            // set("avatar", avatar) style used in the other methods.
            update.set(root.get("avatar"), avatar);
            
            update.where(builder.equal(root.get("id"), employeeId));
            
            total = session.createQuery(update).executeUpdate();
            
            // One matching row commits. Otherwise, for example when an unknown employeeId gives
            // total 0, the update is rolled back and false returned without logging an error.
            if ( 1 == total) {
                transaction.commit();
                logger.info("Avatar was updated ");
                success = true;
            } else {
                rollback(transaction);
            }
            
        } catch (HibernateException e) {
            logger.error("Avatar cannot be updated", e);
            rollback(transaction);
        } catch (Exception e) {
            logger.error("Method updateAvatar(" + employeeId + ", " + avatar + ")", e);
            rollback(transaction);
        }
                
        return success;
    }

}

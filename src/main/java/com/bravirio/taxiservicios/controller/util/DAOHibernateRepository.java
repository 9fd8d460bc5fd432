/*
 * A generic Hibernate data-access helper built around one SessionFactory, created once when the
 * class is first loaded from the taxi.cfg.xml resource via a service registry and metadata. Each
 * method opens its own session, begins a transaction, and runs one save, update or query, binding
 * named parameters from ModelParameter pairs. It then commits, and in a finally block clears and
 * closes the session. Failures are logged and rolled back, then reported as false, 0 or an empty
 * list rather than as an exception. The type parameter only shapes saveEntity and
 * lazyLoadingEntityList; queries come from the caller as HQL text or named-query names.
 */
package com.bravirio.taxiservicios.controller.util;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Tuple;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.boot.Metadata;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.query.Query;
import org.hibernate.service.ServiceRegistry;

/**
 * The <strong>DAOHibernateRepository</strong> class defines the datasource for
 * operations to database.
 *
 * @param <T> The class to make the operation
 *
 */
public class DAOHibernateRepository<T> {
    
    /**
     * The resource to get the datasource connection
     */
    static final String HIBERNATE_CFG_XML = "taxi.cfg.xml";

    /**
     * This is built during static initialization, so a missing or invalid configuration resource
     * throws while the class loads and leaves every method unusable.
     */
    static final ServiceRegistry SERVICE_REGISTRY
            = new StandardServiceRegistryBuilder().configure(HIBERNATE_CFG_XML).build();
    
    /**
     * The metadata collects the mappings declared in that configuration and the session factory is
     * built from it. Static fields initialize in textual order, so these three must stay in this
     * sequence.
     */
    static final Metadata METADATA = new MetadataSources(SERVICE_REGISTRY).getMetadataBuilder().build();
    
    /**
     * Session factory built from the configured datasource
     */
    public static final SessionFactory SESSION_FACTORY = METADATA.getSessionFactoryBuilder().build();     
    
    final Logger logger = LogManager.getLogger(this.getClass());    
    
    public boolean saveEntity(T entity) {
        
        Session session = null;
        Transaction transaction = null;
        boolean success;
        
        try {
            
            // openSession returns a session owned by this call, which is why the finally block
            // must close it; without that the session would stay open.
            session = SESSION_FACTORY.openSession();
            transaction = session.beginTransaction();
            // save schedules an insert of the entity, which reaches the database no later than the
            // commit.
            session.save(entity);
            transaction.commit();             
            success = true;
        } catch (Exception e) {
            logger.error("saveEntity: " + entity, e);
            
            // transaction is still null when openSession or beginTransaction threw, so this check
            // keeps the catch block from raising a NullPointerException of its own.
            if ( null != transaction ) {
                transaction.rollback();
            }
            success = false;
        } finally {
            if (null != session) {
                // Clearing and then closing discards the persistence context, so any objects the
                // query methods return are detached from this point on.
                session.clear();
                session.close();
            }
        }
        
        return success;
    }
        
    public boolean updateEntityFromNamedQuery(String namedQuery, List<ModelParameter> parameters) {
     
        Session session = null;
        Transaction transaction = null;
        boolean success;
        
        try {            
            session = SESSION_FACTORY.openSession();
            transaction = session.beginTransaction();
            Query query = session.createNamedQuery(namedQuery);
            
            // Parameters are optional. With null or an empty list the named query runs unbound,
            // which only succeeds if it declares no parameters.
            if (null != parameters && !parameters.isEmpty()) {                
                parameters.forEach(param -> {
                    query.setParameter(param.getParameter(), param.getValue());
                });
                
            } 
            
            // The affected-row count is ignored, so an update that matches zero rows still returns
            // true.
            query.executeUpdate();
            transaction.commit();             
            success = true;
        } catch (Exception e) {
            logger.error("updateEntityFromNamedQuery from named query: " + namedQuery, e);
            
            if ( null != transaction ) {
                transaction.rollback();
            }
            success = false;
        } finally {
            if (null != session) {
                session.clear();
                session.close();
            }
        }
        
        return success;
    }
   
    /**
     * Counts the entities matched by the query, used for lazy loading
     * @param hbmQuery the hibernate query
     * @param parameters the filter / order parameters
     * @return the total of entities, 0 on error
     */
    public long lazyLoadingEntityCount(String hbmQuery, List<ModelParameter> parameters) {

        long total;
        
        Session session = null;
        Transaction transaction = null;

        try {
            session = SESSION_FACTORY.openSession();
            transaction = session.beginTransaction();
            
            // The query must select a single Long, such as a count. getSingleResult throws when
            // there is no row or more than one; that lands in the catch and yields 0.
            Query query = session.createQuery(hbmQuery, Long.class);
            if (null != parameters) {
                parameters.forEach(param -> {
                    query.setParameter(param.getParameter(), param.getValue());
                });
            }
            
            total = (Long) query.getSingleResult();
            transaction.commit();
        } catch (Exception e) {
            logger.error("lazyLoadingEntityCount from hbmQuery: " + hbmQuery, e);
            
            if ( null != transaction ) {
                transaction.rollback();
            }
            
            // A failure returns 0, which the caller cannot tell apart from a real count of zero.
            total = 0;
        } finally {
            if (null != session) {
                session.clear();
                session.close();
            }
        }
        
        return total;
    }

    /**
     * Load partial list of entities
     *
     * @param clazz the result class
     * @param hbmQuery the hibernate query
     * @param parameters the filter / order parameters
     * @param first offset
     * @param pageSize rows to displays
     * @return the page of entities, empty on error
     */
    public List<T> lazyLoadingEntityList(Class clazz, String hbmQuery, List<ModelParameter> parameters, int first, int pageSize) {

        List<T> results;
        
        Session session = null;
        Transaction transaction = null;

        try {
            session = SESSION_FACTORY.openSession();
            transaction = session.beginTransaction();
            
            // The query is typed by clazz, so the select in hbmQuery must produce instances of
            // that class.
            Query query = session.createQuery(hbmQuery, clazz);
            if (null != parameters) {
                parameters.forEach(param -> {
                    query.setParameter(param.getParameter(), param.getValue());
                });

            }

            // Hibernate applies the paging: for example, first 20 and pageSize 10 return at most
            // rows 21 to 30 of the result. Any ordering must come from hbmQuery for consecutive
            // pages to line up.
            query.setFirstResult(first);
            query.setMaxResults(pageSize);

            results = query.getResultList();
            transaction.commit();
        } catch (Exception e) {
            logger.error("lazyLoadingEntityList from class: " + clazz.getName(), e);
            
            if ( null != transaction ) {
                transaction.rollback();
            }
            
            results = new ArrayList();
        } finally {
            if (null != session) {
                session.clear();
                session.close();
            }
        }
        
        return results;
    }
    
    public List<Tuple> findAllFromNamedQuery(String namedQuery, List<ModelParameter> parameters) {
        
        List<Tuple> results;
        
        Session session = null;
        Transaction transaction = null;
        
        try {            
            session = SESSION_FACTORY.openSession();
            transaction = session.beginTransaction();
            // Tuple results let callers read the selected values by alias or position instead of
            // as mapped entities.
            Query query = session.createNamedQuery(namedQuery, Tuple.class);
            
            if (null != parameters) {                
                parameters.forEach(param -> {
                    query.setParameter(param.getParameter(), param.getValue());
                });
                
            }
            results = query.getResultList();
            transaction.commit();
        } catch (Exception e) {
            logger.error("find All From Named Query from named query: " + namedQuery, e);
            
            if ( null != transaction ) {
                transaction.rollback();
            }            
            results = new ArrayList();            
        } finally {
            if (null != session) {
                session.clear();
                session.close();
            }
        }
        
        return results;
    }
    
    /**
     * Load all list of entities
     *
     * @param hbmQuery the hibernate query
     * @param parameters the filter / order parameters
     * @return the matched tuples, empty on error
     */
    public List<Tuple> findAllEntity(String hbmQuery, List<ModelParameter> parameters) {

        List<Tuple> results;
        
        Session session = null;
        Transaction transaction = null;

        try {
            session = SESSION_FACTORY.openSession();
            transaction = session.beginTransaction();
            // This is the same as findAllFromNamedQuery except that the query text comes from the
            // caller instead of a named query.
            Query query = session.createQuery(hbmQuery, Tuple.class);
            if (null != parameters) {
                parameters.forEach(param -> {
                    query.setParameter(param.getParameter(), param.getValue());
                });

            }
            results = query.getResultList();
            transaction.commit();
        } catch (Exception e) {
            logger.error("findAllEntity from hbmQuery: " + hbmQuery, e);
            
            if ( null != transaction ) {
                transaction.rollback();
            }
            
            results = new ArrayList();            
        } finally {
            if (null != session) {
                session.clear();
                session.close();
            }
        }
        
        return results;
    }

}

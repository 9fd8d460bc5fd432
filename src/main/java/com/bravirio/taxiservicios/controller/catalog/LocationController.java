/*
 * Loads, lists, soft-deletes, creates and edits Location rows through Hibernate, and uploads a
 * location's certificate files to S3. Each persistence method opens its own transaction on the
 * current session, commits on success, and on any exception logs it and calls the inherited
 * rollback helper, so callers get null or false instead of an exception. Changes to existing rows
 * use criteria bulk updates keyed by id, so only the columns named in each update are written. The
 * S3 side builds a client in initS3, and putObject relies on it; addLocationCertificate runs
 * initS3 first on every call for that reason.
 */
package com.bravirio.taxiservicios.controller.catalog;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.User;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.primefaces.model.UploadedFile;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.ObjectMetadata;

public class LocationController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = 1020525241432403643L;

	/**
	 * method to get a location by id
	 * 
	 * @param locationId
	 * @return {@link Location}
	 */
	
	public Location getLocationById(String locationId) {
		// Returns the entity found by primary key, or null when no row has that id or when loading
		// fails, so a null result alone does not say which case happened.
		logger.info("getPersonById");
		Location location = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			location = (Location) session.get(Location.class, locationId);
			transaction.commit();
			logger.info("Location " + location);
		} catch (HibernateException e) {
			logger.error("Location cannot be loaded " + locationId, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getLocatonById(" + locationId + ") ", e);
			rollback(transaction);
		}
		return location;
	}

	
	/**
	 * method to fill a datatable with the locations
	 * 
	 * @return list {@link Location}
	 */
	public List<Location> fillLocationDatatable() {
		// Returns only rows whose active flag is true, sorted by name ascending. It returns an
		// empty list when none match and null when the query fails.
		Transaction transaction = null;
		List<Location> result = null;
		try {
			logger.info("Searching all locations..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Location> criteria = builder.createQuery(Location.class);
			Root<Location> root = criteria.from(Location.class);
			criteria.where(builder.equal(root.get("active"), true));
			criteria.orderBy(builder.asc(root.get("name")));
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of locations found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of locations ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillLocationDatatable of location", e);
			rollback(transaction);
		}
		return result;
	}

	
	/**
	 * method to delete a location
	 * 
	 * @param location
	 */
	public void delete(Location location) {
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			// A location without an id was never stored, so the transaction is rolled back without
			// running any query.
			if (null != location.getId()) {
				CriteriaUpdate<Location> criteria = builder.createCriteriaUpdate(Location.class);
				Root<Location> rootPerson = criteria.from(Location.class);

				criteria.set("active", false);
				criteria.where(builder.equal(rootPerson.get("id"), location.getId()));
				int total = session.createQuery(criteria).executeUpdate();
				// Commits only when exactly one row changed. An unknown id changes 0 rows and is
				// rolled back, so a failed delete leaves nothing half-applied.
				if (1 == total) {
					logger.info("The location was deleted - " + location.getId());
					transaction.commit();
				} else {
					logger.error("location can not be updated " + location.getId());
					transaction.rollback();
				}
			} else {
				rollback(transaction);
			}
		} catch (HibernateException e) {
			logger.error("The location can not be deleted - " + location, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method  delete(" + location + ")", e);
			rollback(transaction);
		}
	}

	/**
	 * method to add a new location or edit an existing one
	 * 
	 * @param location
	 * @param userName
	 * @return boolean with the status of the transaction
	 */
	public boolean addLocation(Location location, String userName) {
		logger.info("addLocation");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			if (null != location.getId()) {
				CriteriaUpdate<Location> criteria = builder.createCriteriaUpdate(Location.class);
				Root<Location> root = criteria.from(Location.class);

				// Every listed column is overwritten with the object's current value, nulls
				// included, so the caller must pass a fully populated location. Creation audit
				// fields, active, logo and printer are not touched here.
				criteria.set("name", location.getName());
				criteria.set("address", location.getAddress());
				criteria.set("suburb", location.getSuburb());
				criteria.set("municipality", location.getMunicipality());
				criteria.set("state", location.getState());
				criteria.set("postalCode", location.getPostalCode());
				criteria.set("completeAddress", location.getCompleteAddress());
				criteria.set("phone", location.getPhone());
				criteria.set("rfc", location.getRfc());
				criteria.set("taxRegime", location.getTaxRegime());
				criteria.set("gerente", location.getGerente());
				criteria.set("mail", location.getMail());
				criteria.set("businessName", location.getBusinessName());
				// The editor is stored as a new User built from userName rather than a User loaded
				// from the database.
				criteria.set("lastUpdatedBy", new User(userName, ""));
				criteria.set("lastUpdatedOn", new Date());
				criteria.set("maxPerson", location.getMaxPerson());
				criteria.where(builder.equal(root.get("id"), location.getId()));
				// The updated row count is not checked, so an id that matches no row still commits
				// and returns true.
				session.createQuery(criteria).executeUpdate();

				logger.info("The location was edited - " + location);

			} else {
				// New rows get a random UUID string as id, creation audit data, and active set to
				// true so they appear in the datatable at once.
				location.setId(UUID.randomUUID().toString());
				location.setCreatedBy(new User(userName, ""));
				location.setCreatedOn(new Date());
				location.setActive(true);
				session.save(location);
				logger.info("location saved " + location.getId());
			}
			transaction.commit();
			success = true;
		} catch (HibernateException e) {
			logger.error("Location can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addLocation() ", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Writes only the logo column of the row with the location's id and leaves the audit columns
	 * as they are. It returns true once the commit succeeds.
	 */
	public boolean updateLogo(Location location, String userName) {
		logger.info("addLocation");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaUpdate<Location> criteria = builder.createCriteriaUpdate(Location.class);
			Root<Location> root = criteria.from(Location.class);

			criteria.set("logo", location.getLogo());
			criteria.where(builder.equal(root.get("id"), location.getId()));
			session.createQuery(criteria).executeUpdate();

			logger.info("The location was edited - " + location);

			transaction.commit();
			success = true;
		} catch (HibernateException e) {
			logger.error("Location can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addLocation() ", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Writes the printer column together with lastUpdatedBy and lastUpdatedOn for the row with the
	 * location's id. It returns true once the commit succeeds.
	 */
	public boolean updatePrinter(Location location, String userName) {
		logger.info("addLocation");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaUpdate<Location> criteria = builder.createCriteriaUpdate(Location.class);
			Root<Location> root = criteria.from(Location.class);

			criteria.set("printer", location.getPrinter());
			criteria.set("lastUpdatedBy", new User(userName, ""));
			criteria.set("lastUpdatedOn", new Date());
			criteria.where(builder.equal(root.get("id"), location.getId()));
			session.createQuery(criteria).executeUpdate();

			logger.info("The printer for the location was updated- " + location);
			transaction.commit();
			success = true;
		} catch (HibernateException e) {
			logger.error("The printer for the location not updated ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updatePrinter() ", e);
			rollback(transaction);
		}

		return success;
	}

	final Logger logger = LogManager.getLogger(LocationController.class);

	/** S3 endpoint setting (system property taxi.s3.endpoint); when absent the region's AWS endpoint is used */
	static final String S3_ENDPOINT = "taxi.s3.endpoint";

	/**
	 * Transient, so it is not serialized with the controller. After deserialization it is null
	 * until initS3 runs again.
	 */
	private transient AmazonS3 s3;

	/**
	 * Each call builds a new client and replaces the previous one. When the endpoint property is
	 * set, region serves only as the signing region, and path-style access puts the bucket in the
	 * URL path instead of the host name.
	 */
	public void initS3(String accessKey, String secretKey, String region) {
		AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard()
				.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)));
		String endpoint = System.getProperty(S3_ENDPOINT);
		if (null != endpoint) {
			builder.withEndpointConfiguration(new EndpointConfiguration(endpoint, region)).withPathStyleAccessEnabled(true);
		} else {
			builder.withRegion(region);
		}
		s3 = builder.build();
	}

	/**
	 * Stores the certificate and key under the keys "<locationId>/<fileName>"; for example, id
	 * "abc" and file "cert.pem" give "abc/cert.pem". The bytes come from the two stream arguments
	 * and the lengths from the UploadedFile sizes, so each pair must describe the same file.
	 */
	public void addLocationCertificate(String accessKey, String secretKey, String region, String bucket,
			UploadedFile certificateupload, UploadedFile certificatekey, InputStream certificate,
			InputStream certificateKey, String transientKey, Location location, String userName) throws IOException {

		initS3(accessKey, secretKey, region);
		// The uploads run one after the other with no catch. If the first one throws, the second
		// is not attempted and the failure reaches the caller.
		putObject(bucket, location.getId() + "/" + certificateupload.getFileName(), certificate, certificateupload.getSize());
		putObject(bucket, location.getId() + "/" + certificatekey.getFileName(), certificateKey, certificatekey.getSize());
		logger.info("Certificate and key of location " + location.getId() + " uploaded to bucket " + bucket);
	}

	/**
	 * Setting the content length up front lets the SDK stream the data without first buffering it
	 * to measure its size. The size must match the bytes the stream actually delivers.
	 */
	private void putObject(String bucket, String key, InputStream stream, long size) {
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentLength(size);
		s3.putObject(bucket, key, stream, metadata);
	}

}

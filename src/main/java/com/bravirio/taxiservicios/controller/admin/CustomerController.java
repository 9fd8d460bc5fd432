/*
 * Serves customer, taxi and financing screens with Hibernate reads and writes, each method opening
 * its own transaction on the session factory's current session, running one criteria or HQL
 * statement and committing. Reads return lists or single objects, built either from HQL over
 * Expense and kardex views or from JPA constructor expressions that fill only chosen Taxi,
 * PersonHasService or FinancingCustomer fields. Writes mark expenses and service-order products as
 * paid through bulk criteria updates, replace a customer's service links, and insert or update
 * invoice data. Every exception is caught, logged and followed by the inherited rollback helper,
 * so callers never receive one. A failure before the result is assigned leaves the null, zero or
 * false default in place.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Expense;
import com.bravirio.taxiservicios.model.admin.FinancingCustomer;
import com.bravirio.taxiservicios.model.admin.PersonHasService;
import com.bravirio.taxiservicios.model.admin.PersonHasServiceId;
import com.bravirio.taxiservicios.model.admin.Service;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.RegimenFiscal;
import com.bravirio.taxiservicios.model.catalog.Vehicle;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.PersonCommercialInvoice;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProductId;
import com.bravirio.taxiservicios.model.stocktaking.view.KardexInStocktakingView;
import com.bravirio.taxiservicios.model.stocktaking.view.KardexOutStocktakingView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Extends GenericPersonController for customer screens; the rollback helper called in every catch
 * block below is inherited, not declared here.
 */
public class CustomerController extends GenericPersonController implements Serializable {
	private static final long serialVersionUID = -4554850459591575426L;

	final Logger logger = LogManager.getLogger(CustomerController.class);

    public CustomerController() {
        super();
    }         

    /**
     * Loads only active taxis for a selection list, ordered by economic number. Returns an empty
     * list when none match and null when loading fails before the result is assigned.
     */
    public List<Taxi> fillTaxisComboBox() {
        Transaction transaction = null;
        List<Taxi> result = null;
        try {
            logger.info("Searching all taxis to select..");
            // Every method in this class opens and commits its own transaction on the current
            // session in this same way.
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();        
            CriteriaBuilder builder = session.getCriteriaBuilder();            
            CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            Root<Taxi> root = criteria.from(Taxi.class);
            
            Path<String> idPath = root.get("id");
            Path<String> economicNumberPath = root.get("economicNumber");
            
            // The constructor expression builds each Taxi through an (id, economicNumber)
            // constructor, so the objects are not managed by the session and carry only those two
            // selected values.
            criteria.select(builder.construct(Taxi.class, idPath, economicNumberPath));
            // Comparing with Boolean.TRUE also leaves out taxis whose active column is null, since
            // SQL equality with null is not true.
            criteria.where(builder.equal(root.get("active"), Boolean.TRUE));
            criteria.orderBy(builder.asc(root.get("economicNumber")));
            result = session.createQuery(criteria).getResultList();        
            transaction.commit();

            logger.info("Total of taxis found for ComboBox: " + (null == result ? -1 : result.size()));
        }
        catch (HibernateException e) {
            // HibernateException must be caught before Exception because it is a subclass; both
            // branches log and roll back the same way.
            logger.error("Can not load list of taxis for ComboBox ", e);
            rollback(transaction);
        } 
        catch (Exception e) {
            logger.error("Method fillTaxisComboBox of Expense", e);
            rollback(transaction);
        }
        return result;
    }

	/**
	 * Marks one service-order product row as charged and records who paid, when, and against which
	 * expense. Those three values are read from the id argument itself, so the caller must fill
	 * them on the id before calling; the same object also selects the row, by equality with the
	 * entity's id.
	 */
	public void editServicesHasProduct(ServiceOrderHasProductId id) {
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<ServiceOrderHasProduct> update = builder.createCriteriaUpdate(ServiceOrderHasProduct.class);

			Root<ServiceOrderHasProduct> root = update.from(ServiceOrderHasProduct.class);

			update.set("cobrado", BasicType.ENEBLED);
			update.set("payCreatedBy", id.getPayCreatedBy());
			update.set("payDate", id.getPayDate());
			update.set("expense", id.getExpense());
			// As a bulk update this goes straight to the database, so ServiceOrderHasProduct
			// instances already loaded in a session keep their old values until reloaded.
			update.where(builder.equal(root.get("id"), id));

			session.createQuery(update).executeUpdate();
			logger.info("The ServiceOrderHasProduct was edited");
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("The ServiceOrderHasProduct can not be saved", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method editServicesHasProduct", e);
			rollback(transaction);
		}
	}

	/**
	 * Lists product movements for one taxi that are finished, not yet charged and financed, newest
	 * first. The status, cobrado and financiado columns are compared with fixed text literals,
	 * while taxiID is bound as a named parameter rather than concatenated into the query.
	 */
	public List<KardexOutStocktakingView> fillProductsDetailByOrderServicesFinancing(String taxiID) {
		logger.info("Searching all payment client..");
		List<KardexOutStocktakingView> result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT exp FROM KardexOutStocktakingView exp "
					+ "WHERE exp.taxiId = :taxiId AND exp.estatus = 'FINISHED' AND exp.cobrado = 'No cobrado' AND exp.financiado = 'Financiado' " + "ORDER BY exp.fecha DESC";
			result = session.createQuery(query).setParameter("taxiId", taxiID).getResultList();
			transaction.commit();
			logger.info("Total of KardexOutStocktakingView found : " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of KardexOutStocktakingView ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillProductsDetailByOrderServices of KardexOutStocktakingView", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Same view and taxi as the financed query above, finished status, but only rows already
	 * charged and with no financiado condition, so charged rows that were never financed are
	 * returned too.
	 */
	public List<KardexOutStocktakingView> fillProductsDetailByOrderServicesFinancingInvoice(String taxiID) {
		logger.info("Searching all products in service order");
		List<KardexOutStocktakingView> result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT exp FROM KardexOutStocktakingView exp "
					+ "WHERE exp.taxiId = :taxiId AND exp.estatus = 'FINISHED' AND exp.cobrado = 'Cobrado'"
					+ "ORDER BY exp.fecha DESC";
			result = session.createQuery(query).setParameter("taxiId", taxiID).getResultList();
			transaction.commit();
			logger.info("Total of KardexOutStocktakingView found : " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of KardexOutStocktakingView ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillProductsDetailByOrderServices of KardexOutStocktakingView", e);
			rollback(transaction);
		}
		return result;
	}
	
	/**
	 * Reads the inbound kardex view instead of the outbound one, with no status or charge filter:
	 * every row for the taxi, newest first.
	 */
	public List<KardexInStocktakingView> fillProductsDetailByInvoice(String taxiID) {
		logger.info("Searching all products in invoice");
		List<KardexInStocktakingView> result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT exp FROM KardexInStocktakingView exp "
					+ "WHERE exp.taxiId = :taxiId "
					+ "ORDER BY exp.fecha DESC";
			result = session.createQuery(query).setParameter("taxiId", taxiID).getResultList();
			transaction.commit();
			logger.info("Total of KardexOutStocktakingView found : " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of KardexOutStocktakingView ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillProductsDetailByOrderServices of KardexOutStocktakingView", e);
			rollback(transaction);
		}
		return result;
	}
	
	/**
	 * Builds Taxi objects holding id, plate, year, vehicle and color for financing selection
	 * lists. Unlike fillTaxisComboBox there is no active filter, so inactive taxis are included as
	 * well.
	 */
	public List<Taxi> fillTaxisComboBoxFinance() {
		Transaction transaction = null;
		List<Taxi> result = null;
		try {
			logger.info("Searching all taxis to select..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
			Root<Taxi> root = criteria.from(Taxi.class);

			Path<String> id = root.get("id");
			Path<String> placa = root.get("placa");
			Path<String> year = root.get("year");
			// vehicle and color are association paths, so the constructor receives Vehicle and
			// Color objects rather than raw ids.
			Path<Vehicle> vehicle = root.get("vehicle");
			Path<Color> color = root.get("color");		
			
			criteria.select(builder.construct(Taxi.class, id, placa, year, vehicle, color));
			criteria.orderBy(builder.asc(root.get("placa")));
			criteria.orderBy(builder.asc(root.get("year")));
			result = session.createQuery(criteria).getResultList();
			transaction.commit();

			logger.info("Total of taxis found for ComboBox: " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of taxis for ComboBox ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillTaxisComboBox of Sale", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Returns a taxi's financed expenses that are still unpaid, newest first, leaving out the
	 * INICIO, PAGO_CLIENTE and ABONO_FINANCIAMIENTO types. exp.taxi = :taxi is matched by
	 * identifier, which is why a Taxi built from the id alone is enough as the parameter.
	 */
	public List<Expense> fillExpenseDatatableLeftJoinToFinance(String taxiID) {
		logger.info("Searching all expenses..");
		List<Expense> result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// The left join to Person keeps expenses without a driver; the inner join to Taxi
			// matches the same taxi that the where clause already fixes, so it removes no further
			// rows for an existing taxi.
			String query = "SELECT exp FROM Expense exp "
					+ "JOIN Taxi tax ON exp.taxi = tax.id LEFT JOIN Person per ON exp.driver = per.id "
					+ "WHERE exp.type NOT IN ('INICIO', 'PAGO_CLIENTE','ABONO_FINANCIAMIENTO') AND exp.taxi = :taxi AND (exp.paid = 'DISABLED' AND exp.finance = 'ENEBLED') " + "ORDER BY exp.createdOn DESC";

			result = session.createQuery(query).setParameter("taxi", new Taxi(taxiID)).getResultList();
			transaction.commit();
			logger.info("Total of expenses found for ComboBox: " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of expenses for ComboBox ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillExpenseDatatable of Expense", e);
			rollback(transaction);
		}
		return result;
	}

	
	/**
	 * Counterpart of the query above for expenses already paid, with no finance condition, so paid
	 * expenses appear whether they were financed or not.
	 */
	public List<Expense> fillExpenseDatatableLeftJoinToFinanceInvoice(String taxiID) {
		logger.info("Searching all expenses..");
		List<Expense> result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT exp FROM Expense exp "
					+ "JOIN Taxi tax ON exp.taxi = tax.id LEFT JOIN Person per ON exp.driver = per.id "
					+ "WHERE exp.type NOT IN ('INICIO', 'PAGO_CLIENTE','ABONO_FINANCIAMIENTO') AND exp.taxi = :taxi AND exp.paid = 'ENEBLED' " + "ORDER BY exp.createdOn DESC";

			result = session.createQuery(query).setParameter("taxi", new Taxi(taxiID)).getResultList();
			transaction.commit();
			logger.info("Total of expenses found for ComboBox: " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of expenses for ComboBox ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillExpenseDatatable of Expense", e);
			rollback(transaction);
		}
		return result;
	}


	/**
	 * Sums the adeudo column over all taxis in the given location, which is matched by identifier.
	 * Example: two taxis with adeudo 1500 and 250.5 give 1750.5.
	 */
	public Double getTotalAdeudosByLocation(Location location) {
		logger.info("Searching all expenses..");
		double result = 0;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT SUM(plf.adeudo) FROM Taxi  plf WHERE plf.location = :location";

			// With no taxis in the location SUM yields null; unboxing that into the primitive
			// result throws inside the try, the generic catch rolls back, and the method returns
			// 0.
			result = (Double) session.createQuery(query).setParameter("location", location).uniqueResult();
			transaction.commit();
			logger.info("Total: " + result);
		} catch (HibernateException e) {
			logger.error("Can not load list of expenses for ComboBox ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillExpenseDatatable of Expense", e);
			rollback(transaction);
		}
		// The primitive is boxed on return, so callers never receive null from this method.
		return result;
	}


	/**
	 * Marks one expense paid with the payment date taken from the argument. Only the argument's id
	 * and paymentDate are read; any other changes made on that object are not written.
	 */
	public void editExpenseToPay(Expense expense) {
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Expense> update = builder.createCriteriaUpdate(Expense.class);

			Root<Expense> root = update.from(Expense.class);

			// BasicType.ENEBLED is the constant as it stands in the enum; the HQL queries above
			// compare paid and finance with the same spelling as text.
			update.set("paid", BasicType.ENEBLED);
			update.set("paymentDate", expense.getPaymentDate());
			update.where(builder.equal(root.get("id"), expense.getId()));

			session.createQuery(update).executeUpdate();
			logger.info("The Expense was edited");
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("The ServiceOrderHasProduct can not be saved", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method editServicesHasProduct", e);
			rollback(transaction);
		}
	}

	/**
	 * Loads one taxi's descriptive fields and adeudo through a twelve-argument constructor whose
	 * parameter order must match this select list. uniqueResult returns null when no taxi has the
	 * id and throws when several rows match, which the catch blocks turn into a null return.
	 */
	public Taxi getTaxiById(String taxiId) {
		Transaction transaction = null;
		Taxi result = null;
		try {
			logger.info("Searching taxi by id..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
			Root<Taxi> root = criteria.from(Taxi.class);

			Path<String> idPath = root.get("id");
			Path<String> economicNumberPath = root.get("economicNumber");
			Path<String> vehiclePath = root.get("vehicle");
			Path<String> colorPath = root.get("color");
			Path<String> placaPath = root.get("placa");
			Path<String> serialNumberPath = root.get("serialNumber");
			Path<String> motorNmumberPath = root.get("motorNmumber");
			Path<String> commentsPath = root.get("comments");
			Path<String> yearPath = root.get("year");
			Path<String> insuranceNumber = root.get("insuranceNumber");
			Path<Date> insuranceEndDate = root.get("insuranceEndDate");
			Path<Float> adeudo = root.get("adeudo");

			criteria.select(builder.construct(Taxi.class, idPath, economicNumberPath, vehiclePath, colorPath, placaPath, serialNumberPath, motorNmumberPath, commentsPath, yearPath, insuranceNumber,
					insuranceEndDate, adeudo));
			criteria.where(builder.equal(root.get("id"), taxiId));

			result = (Taxi) session.createQuery(criteria).uniqueResult();

			transaction.commit();
			logger.info("Taxi founds");
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load taxi object ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method getTaxiById of Taxi", e);
		}
		return result;
	}


	/**
	 * Returns the customer's service links as PersonHasService objects holding only their
	 * composite id. The person is matched by identifier through a Person built from customerId.
	 */
	public List<PersonHasService> getAllServicesByCustomer(String customerId) {
		logger.info("Start getAllServicesByCustomer");
		List<PersonHasService> personHasServices = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<PersonHasService> criteria = builder.createQuery(PersonHasService.class);
			Root<PersonHasService> root = criteria.from(PersonHasService.class);

			Path<String> id = root.get("id");

			criteria.select(builder.construct(PersonHasService.class, id));
			criteria.where(builder.equal(root.get("person"), new Person(customerId)));
			
			personHasServices = session.createQuery(criteria).getResultList();
			
			transaction.commit();
			logger.info("Services loaded");
		} catch (HibernateException e) {
			logger.error("Services cannot be loaded", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAllServicesByCustomer() ", e);
			rollback(transaction);
		}
		return personHasServices;
	}
	
	/**
	 * Replaces customer-service links in one transaction: each service in servicesOut has its link
	 * deleted, then each in servicesIn is saved or updated, all keyed by the composite
	 * (customerId, service id). If any step throws, including on a null list, everything is rolled
	 * back and false is returned.
	 */
	public boolean saveOrUpdatePersonHasServices(String customerId, List<Service> servicesIn, List<Service> servicesOut) {
		logger.info("Start saveOrUpdatePersonHasServices");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			servicesOut.forEach(out->{							
				// Deletion uses a new instance carrying only the composite id, so the caller never
				// has to load the link row first.
				session.delete(new PersonHasService(new PersonHasServiceId(customerId, out.getId())));					
				logger.info("Services by customer were deleted");	
			});
			
			servicesIn.forEach(in->{ 
				session.saveOrUpdate(new PersonHasService(new PersonHasServiceId(customerId, in.getId())));
				logger.info("Services by customer were saved");		
			});
			
			// success is set only after commit returns, so false covers failures in either loop
			// and in the commit itself.
			transaction.commit();
			success = true;
			logger.info("Services by Customer saved");
		} catch (HibernateException e) {
			logger.error("Services by customer can not be saved", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method saveOrUpdatePersonHasServices() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Writes a customer's invoice data. A non-null id runs a bulk update of the business, address
	 * and tax fields; a null id inserts the object under a new random UUID.
	 */
	public boolean saveOrUpdatePersonCommercialInvoice(PersonCommercialInvoice personCommercialInvoice, String idUser, String regimenFiscal) {
		logger.info("Start saveOrUpdatePersonHasServices");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();			
			// On this update branch regimenFiscal is always written, wrapped in a RegimenFiscal
			// built from the argument even when that is null or empty, whereas the insert branch
			// sets it only for non-empty text.
			if(personCommercialInvoice.getId() != null) {				
				CriteriaUpdate<PersonCommercialInvoice> update = builder.createCriteriaUpdate(PersonCommercialInvoice.class);
				Root<PersonCommercialInvoice> root = update.from(PersonCommercialInvoice.class);

				update.set("businessName", personCommercialInvoice.getBusinessName());
				update.set("address", personCommercialInvoice.getAddress());
				update.set("country", personCommercialInvoice.getCountry());
				update.set("municipality", personCommercialInvoice.getMunicipality());
				update.set("rfc", personCommercialInvoice.getRfc());
				update.set("postalCode", personCommercialInvoice.getPostalCode());
				update.set("suburb", personCommercialInvoice.getSuburb());
				update.set("state", personCommercialInvoice.getState());
				update.set("regimenFiscal", new RegimenFiscal(regimenFiscal));				
				// Fields not listed in the set calls keep their stored values.
				update.where(builder.equal(root.get("id"), personCommercialInvoice.getId()));
				session.createQuery(update).executeUpdate();
				logger.info("The commercialInvoice data were updated");
			}else {
				// The id is set on the caller's object before saving, so it stays set even if save
				// or commit fails; calling again with the same object then takes the update
				// branch.
				personCommercialInvoice.setId(UUID.randomUUID().toString());
				if (regimenFiscal != null && !regimenFiscal.isEmpty()) {
					personCommercialInvoice.setRegimenFiscal(new RegimenFiscal(regimenFiscal));
				}
				session.save(personCommercialInvoice);
				logger.info("The commercialInvoice data were saved");
			}
					
			transaction.commit();
			success = true;
			logger.info("Services by Customer saved");
		} catch (HibernateException e) {
			logger.error("Services by customer can not be saved", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method saveOrUpdatePersonHasServices() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Returns the taxis of one customer within one location, each built with id, plate, year,
	 * vehicle, color and adeudo; a taxi is returned only when both conditions hold.
	 */
	public List<Taxi> getTaxiByIdCustomer(String taxiId, String idLocation) {
		Transaction transaction = null;
		List<Taxi> result = null;
		try {
			logger.info("Searching taxi by id..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
			Root<Taxi> root = criteria.from(Taxi.class);
						
			Path<String> id = root.get("id");
			Path<String> placa = root.get("placa");
			Path<String> year = root.get("year");
			Path<Vehicle> vehicle = root.get("vehicle");
			Path<Color> color = root.get("color");
			Path<Float> adeudo = root.get("adeudo");
			
			// taxiId holds the customer's id here
			criteria.select(builder.construct(Taxi.class, id, placa, year, vehicle,color, adeudo));
			// Customer and location are matched by identifier through Person and Location objects
			// built from the two strings.
			criteria.where(builder.and(builder.equal(root.get("customer"), new Person(taxiId)), builder.equal(root.get("location"), new Location(idLocation))));
			
			result = session.createQuery(criteria).getResultList();
			
			transaction.commit();
			logger.info("Taxi founds");
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load taxi object ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method getTaxiById of Taxi", e);
		}
		return result;
	}

	/**
	 * Lists the financing records of one taxi, each holding only the ten fields selected below,
	 * built through a FinancingCustomer constructor.
	 */
	public List<FinancingCustomer> getFinancingByIdTaxi(String taxiId) {
		Transaction transaction = null;
		List<FinancingCustomer> result = null;
		try {
			logger.info("Searching taxi by id..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<FinancingCustomer> criteria = builder.createQuery(FinancingCustomer.class);
			Root<FinancingCustomer> root = criteria.from(FinancingCustomer.class);
			
			Path<String> id = root.get("id");
			Path<Double> lastDebit = root.get("lastDebit");
			Path<Double> monthDebit = root.get("monthDebit");
			Path<Double> increase = root.get("increase");
			Path<Double> discount = root.get("discount");
			Path<String> commentsDiscount = root.get("commentsDiscount");
			Path<String> commentsIncrease = root.get("commentsIncrease");
			Path<Double> payment = root.get("payment");
			Path<Double> actuallyDebit = root.get("actuallyDebit");
			Path<Date> createdOn = root.get("createdOn");
			
			// The argument order (id, lastDebit, monthDebit, increase, discount, commentsDiscount,
			// commentsIncrease, payment, actuallyDebit, createdOn) must match that constructor;
			// adding a field means changing both.
			criteria.select(builder.construct(FinancingCustomer.class, id, lastDebit, monthDebit, increase, discount, commentsDiscount, commentsIncrease, payment, actuallyDebit, createdOn));
			criteria.where(builder.equal(root.get("taxi"), new Taxi(taxiId)));
			// Descending createdOn puts the newest record first, so index 0 of the result is the
			// latest financing entry.
			criteria.orderBy(builder.desc(root.get("createdOn")));
			
			result = session.createQuery(criteria).getResultList();
			
			transaction.commit();
			logger.info("Financing founds");
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load Financing object ", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method getFinancingByIdTaxi of financing", e);
		}
		return result;
	}

}

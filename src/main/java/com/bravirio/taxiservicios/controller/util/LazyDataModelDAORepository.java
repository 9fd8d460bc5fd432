package com.bravirio.taxiservicios.controller.util;

/** Base class of the lazy (paginated) data model services. */
public class LazyDataModelDAORepository<T> extends DAOHibernateRepository<T> {

	public LazyDataModelDAORepository() {
		super();
	}
}

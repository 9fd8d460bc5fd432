package com.bravirio.taxiservicios.controller.util;

import org.hibernate.SessionFactory;

/** Access point to the single SessionFactory built by DAOHibernateRepository. */
public final class HibernateUtil {

	private HibernateUtil() {
	}

	public static SessionFactory getSessionFactory() {
		return DAOHibernateRepository.SESSION_FACTORY;
	}
}

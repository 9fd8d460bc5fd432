/*
 * Null-safe session and transaction helpers shared by the controllers that extend this class, so
 * an error handler can pass a transaction that was never begun.
 */
package com.bravirio.taxiservicios.controller.connection;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ConnectionManager {

	public static final String USER_ID_MANAGER_APPLICATION = "User-Id-Manager-Application";

	protected void closeSession(Session session) {
		if (null != session) {
			session.close();
		}
	}

	protected void rollback(Transaction transaction) {
		if (null != transaction) {
			transaction.rollback();
		}
	}

	protected void commit(Transaction transaction) {
		if (null != transaction) {
			transaction.commit();
		}
	}

}

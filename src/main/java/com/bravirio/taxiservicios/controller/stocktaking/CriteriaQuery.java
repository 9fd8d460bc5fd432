/*
 * Declares an empty class that, within this package, shadows the JPA type of the same simple name,
 * so the controllers here spell out javax.persistence.criteria.CriteriaQuery in full.
 */
package com.bravirio.taxiservicios.controller.stocktaking;

public class CriteriaQuery 
{
}

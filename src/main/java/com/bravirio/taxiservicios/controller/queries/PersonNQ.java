/*
 * String constants for person lookups, in three groups: query identifiers, entity field names, and
 * the date parameter names (currentDate, startDate, endDate) that a query needs bound.
 */
package com.bravirio.taxiservicios.controller.queries;

public interface PersonNQ{
	String GET_ALL_EMPLOYEES_WITHOUT_USER_QUERY = "getAllEmployeeWithoutUser";
	String QUERY_FIND_ALL_BIRTHDATE_IN_A_DATE="findAllBirthdateInADate";
	String QUERY_FIND_ALL_DRIVERS_BY_ANNIVERSARY_IN_A_DATE="findAllDriversByAnniversaryInADate";
	String QUERY_FIND_ALL_DRIVERS_BY_SIX_MONTH_IN_A_DATE="findAllDriversBySixMonthInADate";
	String PERSON_FIELD_PERSON_TYPE = "personType";
	String PERSON_FIELD_ID = "id";
	String FIELD_BIRTHDATE="birthdate";
	String FIELD_ADMISSION_DATE="admissionDate";
	/**
	 * The PARAM_ values are placeholder names, so each one must match the spelling of a named
	 * parameter exactly.
	 */
	String PARAM_CURRENT_DATE ="currentDate";
	String PARAM_START_DATE ="startDate";
	String PARAM_END_DATE ="endDate";
}

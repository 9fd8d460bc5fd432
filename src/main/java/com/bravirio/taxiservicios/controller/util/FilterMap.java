/*
 * Turns a map of property paths to filter values into an HQL condition string for callers to
 * append to their query. genericFilterByMapping walks the entries and asks condition for one
 * predicate each. It joins the non-null predicates with AND, opening with WHERE or AND as the flag
 * says. condition uses isPropertyPath to drop keys that are not dotted identifiers, literal to
 * render values, and escape to double backslashes and single quotes.
 */
package com.bravirio.taxiservicios.controller.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Builds an HQL filter clause from a PrimeFaces filter map (property path -> value). */
public final class FilterMap {

	private FilterMap() {
	}

	/**
	 * @param filterBy    property path -> filter value
	 * @param whereExists true if the query already has a WHERE clause
	 * @return "" when there is nothing to filter, otherwise " WHERE ..." / " AND ..."
	 */
	public static String genericFilterByMapping(Map<String, Object> filterBy, boolean whereExists) {
		if (null == filterBy || filterBy.isEmpty()) {
			return "";
		}
		List<String> conditions = new ArrayList<>();
		for (Map.Entry<String, Object> entry : filterBy.entrySet()) {
			String condition = condition(entry.getKey(), entry.getValue());
			if (null != condition) {
				conditions.add(condition);
			}
		}
		if (conditions.isEmpty()) {
			return "";
		}
		return (whereExists ? " AND " : " WHERE ") + String.join(" AND ", conditions) + " ";
	}

	/**
	 * Returns null to skip an entry: null or invalid path, null value, blank string, or a
	 * collection or array with no non-null items. For example ("taxi.plate", " ab ") gives
	 * "taxi.plate LIKE '%ab%'".
	 */
	private static String condition(String field, Object value) {
		if (null == field || !isPropertyPath(field) || null == value) {
			return null;
		}
		if (value instanceof Collection || value.getClass().isArray()) {
			List<String> literals = new ArrayList<>();
			if (value instanceof Collection) {
				for (Object item : (Collection<?>) value) {
					if (null != item) {
						literals.add(literal(item));
					}
				}
			} else {
				for (int i = 0; i < Array.getLength(value); i++) {
					Object item = Array.get(value, i);
					if (null != item) {
						literals.add(literal(item));
					}
				}
			}
			if (literals.isEmpty()) {
				return null;
			}
			return field + " IN (" + String.join(", ", literals) + ")";
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			if (text.isEmpty()) {
				return null;
			}
			return field + " LIKE '%" + escape(text) + "%'";
		}
		return field + " = " + literal(value);
	}

	/**
	 * Numbers and booleans go in unquoted, enums as their quoted constant name, and anything else
	 * as its escaped toString in quotes.
	 */
	private static String literal(Object value) {
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		if (value instanceof Enum) {
			return "'" + ((Enum<?>) value).name() + "'";
		}
		return "'" + escape(value.toString()) + "'";
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("'", "''");
	}

	private static boolean isPropertyPath(String field) {
		if (field.isEmpty()) {
			return false;
		}
		// The -1 limit keeps empty segments, so "a..b" or "a." fail the empty-part check.
		for (String part : field.split("\\.", -1)) {
			if (part.isEmpty() || Character.isDigit(part.charAt(0))) {
				return false;
			}
			for (int i = 0; i < part.length(); i++) {
				char c = part.charAt(i);
				if (!Character.isLetterOrDigit(c) && c != '_') {
					return false;
				}
			}
		}
		return true;
	}
}

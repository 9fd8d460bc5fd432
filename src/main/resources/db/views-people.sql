-- Read-only person lists (model.view view entities PersonListView, PersonListFinancingView,
-- PersonListCustomerFinancingView, DriverInactiveAndBlackListView).
-- Tables and columns are those mapped by core.Person (PERSON), core.ContactNumber (CONTACT_NUMBER),
-- core.Address (ADDRESS) and admin.Taxi (TAXI).
-- full_name: the non-empty parts of first, second, last and middle name, each capitalised, separated by one space
-- (the same name the native customer-financing report of DriverController builds).

-- PersonListView: every active person with full name, person type and location.
CREATE OR REPLACE VIEW PERSON_LIST_VIEW AS
SELECT p.id AS id,
	CONCAT_WS(' ',
		NULLIF(CONCAT(UPPER(SUBSTR(p.first_name, 1, 1)), LOWER(SUBSTR(p.first_name, 2))), ''),
		NULLIF(CONCAT(UPPER(SUBSTR(p.second_name, 1, 1)), LOWER(SUBSTR(p.second_name, 2))), ''),
		NULLIF(CONCAT(UPPER(SUBSTR(p.last_name, 1, 1)), LOWER(SUBSTR(p.last_name, 2))), ''),
		NULLIF(CONCAT(UPPER(SUBSTR(p.middle_name, 1, 1)), LOWER(SUBSTR(p.middle_name, 2))), '')) AS full_name,
	p.person_type AS person_type,
	p.id_location AS id_location
FROM PERSON p
WHERE p.active = 1;

-- PersonListFinancingView: every active person with his debt (adeudo, 0 when not set) and juridical flag
-- (juridico, 'DISABLED' when not set, so persons never sent to the legal area are listed by
-- juridico = 'DISABLED').
CREATE OR REPLACE VIEW PERSON_LIST_FINANCING_VIEW AS
SELECT p.id AS id,
	CONCAT_WS(' ',
		NULLIF(CONCAT(UPPER(SUBSTR(p.first_name, 1, 1)), LOWER(SUBSTR(p.first_name, 2))), ''),
		NULLIF(CONCAT(UPPER(SUBSTR(p.second_name, 1, 1)), LOWER(SUBSTR(p.second_name, 2))), ''),
		NULLIF(CONCAT(UPPER(SUBSTR(p.last_name, 1, 1)), LOWER(SUBSTR(p.last_name, 2))), ''),
		NULLIF(CONCAT(UPPER(SUBSTR(p.middle_name, 1, 1)), LOWER(SUBSTR(p.middle_name, 2))), '')) AS full_name,
	p.person_type AS person_type,
	IFNULL(p.juridico, 'DISABLED') AS juridico,
	IFNULL(p.adeudo, 0) AS adeudo,
	p.id_location AS id_location
FROM PERSON p
WHERE p.active = 1;

-- PersonListCustomerFinancingView: the view form of DriverController's native customer-financing report.
-- One row per active person owning taxis (TAXI.customer_id) and per location of those taxis; id_location is the
-- taxi location, customer_adeudo the sum of TAXI.adeudo_customer of his taxis at that location (0 when none),
-- customer_vehicles the economic numbers of all his taxis; contacts are his first HOME / MOBILE number and his
-- first HOME address (Google Maps text).
CREATE OR REPLACE VIEW PERSON_LIST_CUSTOMER_FINANCING_VIEW AS
SELECT DISTINCT p.id AS id,
	CONCAT_WS(' ',
		NULLIF(CONCAT(UPPER(SUBSTR(p.first_name, 1, 1)), LOWER(SUBSTR(p.first_name, 2))), ''),
		NULLIF(CONCAT(UPPER(SUBSTR(p.second_name, 1, 1)), LOWER(SUBSTR(p.second_name, 2))), ''),
		NULLIF(CONCAT(UPPER(SUBSTR(p.last_name, 1, 1)), LOWER(SUBSTR(p.last_name, 2))), ''),
		NULLIF(CONCAT(UPPER(SUBSTR(p.middle_name, 1, 1)), LOWER(SUBSTR(p.middle_name, 2))), '')) AS full_name,
	(SELECT cn.contact_number FROM CONTACT_NUMBER cn
		WHERE cn.number_type = 'HOME' AND cn.person_id = p.id LIMIT 1) AS contact_number_local,
	(SELECT cn.contact_number FROM CONTACT_NUMBER cn
		WHERE cn.number_type = 'MOBILE' AND cn.person_id = p.id LIMIT 1) AS contact_number_mobile,
	(SELECT a.address_google_maps FROM ADDRESS a
		WHERE a.address_type = 'HOME' AND a.person_id = p.id LIMIT 1) AS address,
	(SELECT GROUP_CONCAT(tv.economic_number SEPARATOR ',') FROM TAXI tv
		WHERE tv.customer_id = p.id) AS customer_vehicles,
	p.admission_date AS driver_admission_date,
	(SELECT IFNULL(SUM(ta.adeudo_customer), 0) FROM TAXI ta
		WHERE ta.customer_id = p.id AND ta.id_location <=> t.id_location) AS customer_adeudo,
	p.person_type AS person_type,
	t.id_location AS id_location
FROM PERSON p
INNER JOIN TAXI t ON t.customer_id = p.id
WHERE p.active = 1;

-- DriverInactiveAndBlackListView: every inactive driver; black_list is 'ENABLED' for the black list and
-- 'DISABLED' (also when not set) for drivers on the bench, as FeeByDriverController's report classifies them.
CREATE OR REPLACE VIEW DRIVER_INACTIVE_AND_BLACK_LIST_VIEW AS
SELECT p.id AS id,
	CONCAT_WS(' ',
		NULLIF(CONCAT(UPPER(SUBSTR(p.first_name, 1, 1)), LOWER(SUBSTR(p.first_name, 2))), ''),
		NULLIF(CONCAT(UPPER(SUBSTR(p.second_name, 1, 1)), LOWER(SUBSTR(p.second_name, 2))), ''),
		NULLIF(CONCAT(UPPER(SUBSTR(p.last_name, 1, 1)), LOWER(SUBSTR(p.last_name, 2))), ''),
		NULLIF(CONCAT(UPPER(SUBSTR(p.middle_name, 1, 1)), LOWER(SUBSTR(p.middle_name, 2))), '')) AS full_name,
	IFNULL(p.black_list, 'DISABLED') AS black_list,
	p.black_list_description AS black_list_description,
	IFNULL(p.adeudo, 0) AS adeudo,
	p.id_location AS id_location
FROM PERSON p
WHERE p.person_type = 'DRIVER'
	AND IFNULL(p.active, 0) = 0;

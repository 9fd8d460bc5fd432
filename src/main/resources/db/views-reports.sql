-- Read-only views of the dashboard and report area (model.view.dashboard, model.view.report,
-- model.dashboard.FeeDashboardPersonListView) and the stored function used by the native reports
-- of controller/sp/report.
-- Tables and columns are those mapped by the entities: admin.Taxi (TAXI), admin.Sale (SALE),
-- admin.FeeByDriver (FEE_BY_DRIVER), dashboard.ToCollect (TO_COLLECT), core.Person (PERSON),
-- core.User (CAR_DRIVER_USER), catalog.Vehicle (VEHICLE), predio.Lote (lote), predio.AbonoLote (abono_lote).
-- Person names: CONCAT_WS of the non-empty first, second, last and middle name.
-- "Today" is DATE(NOW() - INTERVAL 6 HOUR), the business day the dashboard code uses
-- (DashboardController: today minus 6 hours). The day a SALE pays for is DATE(pay_date) + 1 day,
-- as in every native report (ReportSundayPaymentController fecha_pago, ReportCustomerPay, ReportGoogleDrive).

-- totalDaysInARangeOfDates is created in views-money.sql.

-- DashboardToCollectView: one row per active taxi (not APC) with an active driver. pay_day, pay_saving and
-- pay_accident are the taxi's daily charges, total_to_pay their sum; amount_paid is what the SALE rows of the
-- taxi for today add up to; total_adeudo is the driver's debt (sum of TO_COLLECT.total).
-- style_class: 'datatableRowRest' when today is a day off of the taxi (its day_* flag is 'DISABLED'),
-- 'datatableRowEmpty' when the taxi has no SALE row for today (still to collect),
-- 'datatableRowIncomplete' when it paid less than total_to_pay (and was neither in the garage nor on the bench),
-- 'datatableRowComplete' otherwise.
CREATE OR REPLACE VIEW DASHBOARD_TO_COLLECT_VIEW AS
SELECT x.id_taxi AS id_taxi,
	x.economic_number AS economic_number,
	x.model_vehicle AS model_vehicle,
	x.id_driver AS id_driver,
	x.driver_name AS driver_name,
	x.platform AS platform,
	x.pay_day AS pay_day,
	x.pay_saving AS pay_saving,
	x.pay_accident AS pay_accident,
	x.pay_day + x.pay_saving + x.pay_accident AS total_to_pay,
	x.amount_paid AS amount_paid,
	x.total_adeudo AS total_adeudo,
	CASE
		WHEN x.day_off = 1 THEN 'datatableRowRest'
		WHEN x.sales_today = 0 THEN 'datatableRowEmpty'
		WHEN x.garage_or_bench_today = 0 AND x.amount_paid < x.pay_day + x.pay_saving + x.pay_accident
			THEN 'datatableRowIncomplete'
		ELSE 'datatableRowComplete'
	END AS style_class,
	x.id_location AS id_location
FROM (
	SELECT t.id AS id_taxi,
		t.economic_number AS economic_number,
		v.name AS model_vehicle,
		p.id AS id_driver,
		CONCAT_WS(' ', NULLIF(p.first_name, ''), NULLIF(p.second_name, ''), NULLIF(p.last_name, ''),
			NULLIF(p.middle_name, '')) AS driver_name,
		t.platform AS platform,
		IFNULL(t.pay_day, 0) AS pay_day,
		IFNULL(t.pay_saving, 0) AS pay_saving,
		IFNULL(t.pay_accident, 0) AS pay_accident,
		IFNULL((SELECT SUM(IFNULL(s.pay_day, 0) + IFNULL(s.pay_saving, 0) + IFNULL(s.accident, 0))
			FROM SALE s
			WHERE s.taxi_id = t.id
				AND DATE_ADD(DATE(s.pay_date), INTERVAL 1 DAY) = DATE(NOW() - INTERVAL 6 HOUR)), 0) AS amount_paid,
		(SELECT COUNT(s.id)
			FROM SALE s
			WHERE s.taxi_id = t.id
				AND DATE_ADD(DATE(s.pay_date), INTERVAL 1 DAY) = DATE(NOW() - INTERVAL 6 HOUR)) AS sales_today,
		(SELECT COUNT(s.id)
			FROM SALE s
			WHERE s.taxi_id = t.id
				AND DATE_ADD(DATE(s.pay_date), INTERVAL 1 DAY) = DATE(NOW() - INTERVAL 6 HOUR)
				AND (s.garage = 1 OR s.banca = 1)) AS garage_or_bench_today,
		IFNULL((SELECT SUM(tc.total) FROM TO_COLLECT tc WHERE tc.driver_id = p.id), 0) AS total_adeudo,
		CASE DAYOFWEEK(DATE(NOW() - INTERVAL 6 HOUR))
			WHEN 1 THEN IF(t.day_sunday = 'DISABLED', 1, 0)
			WHEN 2 THEN IF(t.day_monday = 'DISABLED', 1, 0)
			WHEN 3 THEN IF(t.day_tuesday = 'DISABLED', 1, 0)
			WHEN 4 THEN IF(t.day_wednesday = 'DISABLED', 1, 0)
			WHEN 5 THEN IF(t.day_thursday = 'DISABLED', 1, 0)
			WHEN 6 THEN IF(t.day_friday = 'DISABLED', 1, 0)
			ELSE IF(t.day_saturday = 'DISABLED', 1, 0)
		END AS day_off,
		t.id_location AS id_location
	FROM TAXI t
	INNER JOIN PERSON p ON p.id = t.driver_id
	LEFT JOIN VEHICLE v ON v.id = t.vehicle_id
	WHERE t.active = 1
		AND p.active = 1
		AND IFNULL(t.apc, 'DISABLED') = 'DISABLED'
) x;

-- FeeByDriverDashboardView: every fee (FEE_BY_DRIVER row, any status) with its driver and the driver's name.
CREATE OR REPLACE VIEW FEE_BY_DRIVER_DASHBOARD_VIEW AS
SELECT f.id AS id,
	f.driver_id AS driver_id,
	CONCAT_WS(' ', NULLIF(p.first_name, ''), NULLIF(p.second_name, ''), NULLIF(p.last_name, ''),
		NULLIF(p.middle_name, '')) AS driver_name,
	f.fee_date AS fee_date,
	f.amount AS amount,
	f.comment AS comment,
	f.fee_status AS fee_status
FROM FEE_BY_DRIVER f
LEFT JOIN PERSON p ON p.id = f.driver_id;

-- FeeDashboardPersonListView: one row per driver with unpaid fees (fee_status 'NO_PAID'):
-- their number and total amount (id = driver person id).
CREATE OR REPLACE VIEW FEE_DASHBOARD_PERSON_LIST_VIEW AS
SELECT p.id AS id,
	CONCAT_WS(' ', NULLIF(p.first_name, ''), NULLIF(p.second_name, ''), NULLIF(p.last_name, ''),
		NULLIF(p.middle_name, '')) AS driver_name,
	COUNT(f.id) AS num_fees,
	IFNULL(SUM(f.amount), 0) AS total
FROM FEE_BY_DRIVER f
INNER JOIN PERSON p ON p.id = f.driver_id
WHERE f.fee_status = 'NO_PAID'
GROUP BY p.id, p.first_name, p.second_name, p.last_name, p.middle_name;

-- InsuranceDashboardListView: insurance data of every active taxi (id = taxi id), with its driver and
-- customer, and the days left until the insurance ends (negative when it already ended, NULL when not set).
CREATE OR REPLACE VIEW INSURANCE_DASHBOARD_LIST_VIEW AS
SELECT t.id AS id,
	t.id_location AS id_location,
	t.economic_number AS economic_number,
	CONCAT_WS(' ', NULLIF(d.first_name, ''), NULLIF(d.second_name, ''), NULLIF(d.last_name, ''),
		NULLIF(d.middle_name, '')) AS driver_name,
	CONCAT_WS(' ', NULLIF(c.first_name, ''), NULLIF(c.second_name, ''), NULLIF(c.last_name, ''),
		NULLIF(c.middle_name, '')) AS customer_name,
	t.insurance_name AS insurance_name,
	t.insurance_cobertura AS insurance_cobertura,
	t.insurance_number AS insurance_number,
	t.insurance_end_date AS insurance_end_date,
	DATEDIFF(t.insurance_end_date, DATE(NOW() - INTERVAL 6 HOUR)) AS days_to_expire
FROM TAXI t
LEFT JOIN PERSON d ON d.id = t.driver_id
LEFT JOIN PERSON c ON c.id = t.customer_id
WHERE t.active = 1;

-- MaintenanceView: kilometers of every active taxi (id = taxi id): current km, km of the next maintenance,
-- and difference = km_maintenance - km (what is left; negative when the maintenance is overdue).
CREATE OR REPLACE VIEW MAINTENANCE_VIEW AS
SELECT t.id AS id,
	t.id_location AS id_location,
	t.economic_number AS economic_number,
	CONCAT_WS(' ', NULLIF(d.first_name, ''), NULLIF(d.second_name, ''), NULLIF(d.last_name, ''),
		NULLIF(d.middle_name, '')) AS driver_name,
	IFNULL(t.km, 0) AS km,
	IFNULL(t.km_maintenance, 0) AS km_maintenance,
	IFNULL(t.km_maintenance, 0) - IFNULL(t.km, 0) AS difference
FROM TAXI t
LEFT JOIN PERSON d ON d.id = t.driver_id
WHERE t.active = 1;

-- PersonSearchByActiveAndBlackListView: every person with full name, active flag and black list data
-- (black_list 'DISABLED' when not set).
CREATE OR REPLACE VIEW PERSON_SEARCH_BY_ACTIVE_AND_BLACK_LIST_VIEW AS
SELECT p.id AS id,
	CONCAT_WS(' ', NULLIF(p.first_name, ''), NULLIF(p.second_name, ''), NULLIF(p.last_name, ''),
		NULLIF(p.middle_name, '')) AS name,
	IFNULL(p.active, 0) AS active,
	IFNULL(p.black_list, 'DISABLED') AS black_list,
	p.black_list_description AS black_list_description
FROM PERSON p;

-- AbonoTotalPay: one row per active lote (id = lote id) with its manzana, folio, client and status, and
-- the totals of its active instalments (abono_lote): how many, how many fully paid (pago_estatus 'ENABLED'),
-- the amount to pay (sum of pago) and the amount paid (sum of cantidad_pagada).
CREATE OR REPLACE VIEW ABONO_TOTAL_PAY AS
SELECT l.id AS id,
	l.id_manzana AS id_manzana,
	l.folio AS folio,
	CONCAT_WS(' ', NULLIF(c.first_name, ''), NULLIF(c.second_name, ''), NULLIF(c.last_name, ''),
		NULLIF(c.middle_name, '')) AS cliente,
	l.estatus_lote AS estatus_lote,
	COUNT(a.id) AS num_abonos,
	COUNT(CASE WHEN a.pago_estatus = 'ENABLED' THEN a.id END) AS num_abonos_pagados,
	IFNULL(SUM(a.pago), 0) AS total_a_pagar,
	IFNULL(SUM(a.cantidad_pagada), 0) AS total_pagado
FROM lote l
LEFT JOIN PERSON c ON c.id = l.id_cliente
LEFT JOIN abono_lote a ON a.id_lote = l.id AND a.estatus_activo = 'ENABLED'
WHERE l.estatus_activo = 'ENABLED'
GROUP BY l.id, l.id_manzana, l.folio, c.first_name, c.second_name, c.last_name, c.middle_name, l.estatus_lote;

-- DailyMoney: exactly one row (an aggregate without GROUP BY) with the totals of the SALE rows registered
-- today (created_on): number of sales, pay_day, pay_saving, accident and their sum.
CREATE OR REPLACE VIEW DAILY_MONEY AS
SELECT DATE_FORMAT(DATE(NOW() - INTERVAL 6 HOUR), '%Y-%m-%d') AS id,
	DATE(NOW() - INTERVAL 6 HOUR) AS money_date,
	COUNT(s.id) AS num_sales,
	IFNULL(SUM(s.pay_day), 0) AS total_pay_day,
	IFNULL(SUM(s.pay_saving), 0) AS total_pay_saving,
	IFNULL(SUM(s.accident), 0) AS total_accident,
	IFNULL(SUM(IFNULL(s.pay_day, 0) + IFNULL(s.pay_saving, 0) + IFNULL(s.accident, 0)), 0) AS total
FROM SALE s
WHERE DATE(s.created_on - INTERVAL 6 HOUR) = DATE(NOW() - INTERVAL 6 HOUR);

-- DailySale: the SALE rows registered today (created_on) with taxi, driver, cashier (user name) and the
-- cashier's location; total = pay_day + pay_saving + accident.
CREATE OR REPLACE VIEW DAILY_SALE AS
SELECT s.id AS id,
	s.pay_date AS pay_date,
	t.economic_number AS economic_number,
	CONCAT_WS(' ', NULLIF(p.first_name, ''), NULLIF(p.second_name, ''), NULLIF(p.last_name, ''),
		NULLIF(p.middle_name, '')) AS driver_name,
	IFNULL(s.pay_day, 0) AS pay_day,
	IFNULL(s.pay_saving, 0) AS pay_saving,
	IFNULL(s.accident, 0) AS accident,
	IFNULL(s.pay_day, 0) + IFNULL(s.pay_saving, 0) + IFNULL(s.accident, 0) AS total,
	s.transfer AS transfer,
	s.description AS description,
	s.created_on AS created_on,
	u.username AS user_name,
	u.id_location AS id_location
FROM SALE s
LEFT JOIN TAXI t ON t.id = s.taxi_id
LEFT JOIN PERSON p ON p.id = s.person_id
LEFT JOIN CAR_DRIVER_USER u ON u.id = s.created_by
WHERE DATE(s.created_on - INTERVAL 6 HOUR) = DATE(NOW() - INTERVAL 6 HOUR);

-- SavingDriver: every driver (id = person id) with his name, the economic numbers of his active taxis,
-- and his savings: the sum of SALE.pay_saving of his sales.
CREATE OR REPLACE VIEW SAVING_DRIVER AS
SELECT p.id AS id,
	CONCAT_WS(' ', NULLIF(p.first_name, ''), NULLIF(p.second_name, ''), NULLIF(p.last_name, ''),
		NULLIF(p.middle_name, '')) AS person_name,
	(SELECT GROUP_CONCAT(t.economic_number ORDER BY t.economic_number SEPARATOR ', ')
		FROM TAXI t WHERE t.driver_id = p.id AND t.active = 1) AS economic_number,
	IFNULL(p.active, 0) AS active,
	p.id_location AS id_location,
	IFNULL((SELECT SUM(s.pay_saving) FROM SALE s WHERE s.person_id = p.id), 0) AS total_saving
FROM PERSON p
WHERE p.person_type = 'DRIVER';

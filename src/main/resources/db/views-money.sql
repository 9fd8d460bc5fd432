-- Views of the money part of model.admin (closing day, boxes, transfers, fees) and model.view.admin,
-- plus the stored function used by the native reports.

-- totalDaysInARangeOfDates(start, end, excludeSundays): number of calendar days from start to end, both
-- included (time of day ignored); when excludeSundays is TRUE the Sundays of the range are not counted
-- (days a driver has to pay: ReportCustomerPayController "to_collect_days", ReleaseController "num_days").
-- 0 when end is before start, NULL when a date is NULL.
DROP FUNCTION IF EXISTS totalDaysInARangeOfDates;
CREATE FUNCTION totalDaysInARangeOfDates(start_date DATETIME, end_date DATETIME, exclude_sundays BOOLEAN) RETURNS INT DETERMINISTIC RETURN CASE WHEN start_date IS NULL OR end_date IS NULL THEN NULL WHEN DATE(end_date) < DATE(start_date) THEN 0 ELSE (DATEDIFF(end_date, start_date) + 1) - IF(IFNULL(exclude_sundays, FALSE), FLOOR((DATEDIFF(end_date, start_date) + 7 - MOD(8 - DAYOFWEEK(start_date), 7)) / 7), 0) END;

-- FeeByDriverAdminView: every fee of FEE_BY_DRIVER with its driver's name and the driver's location
CREATE OR REPLACE VIEW FEE_BY_DRIVER_ADMIN_VIEW AS
SELECT f.id AS id,
       f.driver_id AS driver_id,
       TRIM(CONCAT_WS(' ', NULLIF(p.first_name, ''), NULLIF(p.second_name, ''), NULLIF(p.last_name, ''),
                      NULLIF(p.middle_name, ''))) AS driver_name,
       f.fee_date AS fee_date,
       f.amount AS amount,
       f.comment AS comment,
       f.fee_status AS fee_status,
       p.id_location AS id_location,
       f.created_on AS created_on,
       f.last_updated_on AS last_updated_on
FROM FEE_BY_DRIVER f
INNER JOIN PERSON p ON p.id = f.driver_id;

-- TicketView: driver charges (SANCTION) whose ticket has not been printed yet. A sanction is saved with
-- active = 0 and SanctionController.updateTicketStatus sets active = 1 once its ticket is printed.
CREATE OR REPLACE VIEW TICKET_VIEW AS
SELECT s.id AS id,
       s.payment AS payment,
       s.payment_date AS payment_date,
       s.description AS description,
       s.type AS type,
       s.driver_id AS driver_id,
       TRIM(CONCAT_WS(' ', NULLIF(p.first_name, ''), NULLIF(p.second_name, ''), NULLIF(p.last_name, ''),
                      NULLIF(p.middle_name, ''))) AS driver_name,
       (SELECT t.economic_number FROM TAXI t WHERE t.driver_id = s.driver_id
        ORDER BY t.active DESC, t.created_on DESC LIMIT 1) AS economic_number,
       u.username AS user_name,
       s.created_on AS created_on,
       COALESCE(s.id_location, u.id_location, p.id_location) AS id_location
FROM SANCTION s
LEFT JOIN PERSON p ON p.id = s.driver_id
LEFT JOIN CAR_DRIVER_USER u ON u.id = s.created_by
WHERE s.active = 0;

-- TransferView: cash transfers between users (TRANSFER) with both user names; id_location is the
-- location of the user who sent the money.
CREATE OR REPLACE VIEW TRANSFER_VIEW AS
SELECT t.id AS id,
       t.amount_to_transfer AS amount_to_transfer,
       t.user_transmitter_id AS transmitter_id,
       COALESCE(NULLIF(TRIM(CONCAT_WS(' ', NULLIF(pt.first_name, ''), NULLIF(pt.second_name, ''),
                                      NULLIF(pt.last_name, ''), NULLIF(pt.middle_name, ''))), ''),
                ut.username) AS transmitter_name,
       t.user_receiver_id AS receiver_id,
       COALESCE(NULLIF(TRIM(CONCAT_WS(' ', NULLIF(pr.first_name, ''), NULLIF(pr.second_name, ''),
                                      NULLIF(pr.last_name, ''), NULLIF(pr.middle_name, ''))), ''),
                ur.username) AS receiver_name,
       t.comments AS comments,
       t.action_status AS action_status,
       t.active_status AS active_status,
       t.created_on AS transfer_date,
       ut.id_location AS id_location
FROM TRANSFER t
LEFT JOIN CAR_DRIVER_USER ut ON ut.id = t.user_transmitter_id
LEFT JOIN PERSON pt ON pt.id = ut.person_id
LEFT JOIN CAR_DRIVER_USER ur ON ur.id = t.user_receiver_id
LEFT JOIN PERSON pr ON pr.id = ur.person_id;

-- view_daily_cash_by_user: one row per user (id = the user id) with the cash the user took in and paid out
-- during the user's open day, i.e. the movements dated after the day of the user's last enabled closing_day
-- (the same cut as the detail queries of ClosingDayController; for a user without any closing day every
-- movement is open, so a cashier who never closed is not at zero). Read by id = :userID
-- (ClosingDayController.findTotals / findTotalsBigDecimal) and counted per location (isReadyToDoADailyCash of
-- StableSmallBoxController / GenericValidationController). Every total is a positive amount (0 when there is
-- none), so the sum of the totals is 0 only when nothing is open.
--   total_sales               SALE pay_day + pay_saving + accident created by the user
--   total_sanctions_in / _out SANCTION payments by type (the income / expense lists of SanctionController)
--   total_expenses_in / _out  authorized expense rows: INICIO, PAGO_ORDEN_SERVICIO, ABONO_FINANCIAMIENTO or an
--                             EARNING catalog type are in, an EXPENSE catalog type is out
--   total_invoices            INVOICE totals of the active invoices created by the user
--   total_payment_client      PAYMENT_CLIENT payments (active) created by the user
--   total_sale_general_public SALE_GENERAL_PUBLIC payments created by the user
--   total_return_payment      returned payments (devolucion_abono, devolucion_abono_entrada) requested by the user
--   total_transfer_send / total_transfer_receiver  approved TRANSFER amounts sent / received by the user
CREATE OR REPLACE VIEW view_daily_cash_by_user AS
SELECT u.id AS id,
       u.id AS user_id,
       u.username AS user_name,
       u.id_location AS id_location,
       lc.last_closing_date AS last_closing_date,
       IFNULL(SUM(m.sales), 0) AS total_sales,
       IFNULL(SUM(m.sanctions_in), 0) AS total_sanctions_in,
       IFNULL(SUM(m.expenses_in), 0) AS total_expenses_in,
       IFNULL(SUM(m.sanctions_out), 0) AS total_sanctions_out,
       IFNULL(SUM(m.expenses_out), 0) AS total_expenses_out,
       IFNULL(SUM(m.invoices), 0) AS total_invoices,
       IFNULL(SUM(m.payment_client), 0) AS total_payment_client,
       IFNULL(SUM(m.sale_general_public), 0) AS total_sale_general_public,
       IFNULL(SUM(m.return_payment), 0) AS total_return_payment,
       IFNULL(SUM(m.transfer_send), 0) AS total_transfer_send,
       IFNULL(SUM(m.transfer_receiver), 0) AS total_transfer_receiver
FROM CAR_DRIVER_USER u
LEFT JOIN (
    SELECT cd.user_id AS user_id, MAX(DATE(cd.created_on)) AS last_closing_date
    FROM closing_day cd
    WHERE cd.active_status = 'ENEBLED' AND DATE(cd.created_on) <= CURDATE()
    GROUP BY cd.user_id
) lc ON lc.user_id = u.id
LEFT JOIN (
    SELECT s.created_by AS user_id, DATE(s.created_on) AS cash_date,
           IFNULL(s.pay_day, 0) + IFNULL(s.pay_saving, 0) + IFNULL(s.accident, 0) AS sales,
           0 AS sanctions_in, 0 AS expenses_in, 0 AS sanctions_out, 0 AS expenses_out, 0 AS invoices,
           0 AS payment_client, 0 AS sale_general_public, 0 AS return_payment, 0 AS transfer_send,
           0 AS transfer_receiver
    FROM SALE s
    UNION ALL
    SELECT sn.created_by, DATE(sn.created_on), 0,
           CASE WHEN sn.type IN ('ADD', 'FEE', 'ESTUDIO', 'INGRESO_SINIESTRO', 'ABONO_DEUDA', 'INGRESO_PAGO_LAMINADO')
                THEN IFNULL(sn.payment, 0) ELSE 0 END,
           0,
           CASE WHEN sn.type IN ('SANCTION', 'DISPOSITION', 'ACCIDENT', 'RETORNO_EFECTIVO', 'DISPOSICION_INGRESO',
                                 'DISPOSICION_FINIQUITO', 'AGREGAR_DEUDA')
                THEN IFNULL(sn.payment, 0) ELSE 0 END,
           0, 0, 0, 0, 0, 0, 0
    FROM SANCTION sn
    UNION ALL
    SELECT e.created_by, DATE(e.created_on), 0, 0,
           CASE WHEN e.expense_type IN ('INICIO', 'PAGO_ORDEN_SERVICIO', 'ABONO_FINANCIAMIENTO') OR eic.type = 'EARNING'
                THEN IFNULL(e.payment, 0) ELSE 0 END,
           0,
           CASE WHEN e.expense_type IN ('INICIO', 'PAGO_ORDEN_SERVICIO', 'ABONO_FINANCIAMIENTO') OR eic.type = 'EARNING'
                THEN 0 WHEN eic.type = 'EXPENSE' THEN IFNULL(e.payment, 0) ELSE 0 END,
           0, 0, 0, 0, 0, 0
    FROM expense e
    LEFT JOIN expense_income_catalog eic ON eic.id = e.id_expense_type
    WHERE e.expense_status_type = 'AUTHORIZED'
    UNION ALL
    SELECT i.created_by, DATE(i.created_on), 0, 0, 0, 0, 0, IFNULL(i.total, 0), 0, 0, 0, 0, 0
    FROM INVOICE i
    WHERE i.active = 1
    UNION ALL
    SELECT pc.created_by, DATE(pc.created_on), 0, 0, 0, 0, 0, 0, IFNULL(pc.payment, 0), 0, 0, 0, 0
    FROM PAYMENT_CLIENT pc
    WHERE pc.active_status = 'ENEBLED'
    UNION ALL
    SELECT sg.created_by, DATE(sg.created_on), 0, 0, 0, 0, 0, 0, 0, IFNULL(sg.payment, 0), 0, 0, 0
    FROM SALE_GENERAL_PUBLIC sg
    UNION ALL
    SELECT da.solicitante, DATE(da.last_updated_on), 0, 0, 0, 0, 0, 0, 0, 0, IFNULL(da.cantidad_devuelta, 0), 0, 0
    FROM devolucion_abono da
    WHERE da.pago_estatus = 'ENABLED' AND da.estatus_activo = 'ENABLED'
    UNION ALL
    SELECT de.solicitante, DATE(de.last_updated_on), 0, 0, 0, 0, 0, 0, 0, 0, IFNULL(de.cantidad_devuelta, 0), 0, 0
    FROM devolucion_abono_entrada de
    WHERE de.pago_estatus = 'ENABLED' AND de.estatus_activo = 'ENABLED'
    UNION ALL
    SELECT ts.user_transmitter_id, DATE(ts.created_on), 0, 0, 0, 0, 0, 0, 0, 0, 0, IFNULL(ts.amount_to_transfer, 0), 0
    FROM TRANSFER ts
    WHERE ts.active_status = 'ENEBLED' AND ts.action_status = 'APPROVED'
    UNION ALL
    SELECT tr.user_receiver_id, DATE(tr.created_on), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, IFNULL(tr.amount_to_transfer, 0)
    FROM TRANSFER tr
    WHERE tr.active_status = 'ENEBLED' AND tr.action_status = 'APPROVED'
) m ON m.user_id = u.id AND (lc.last_closing_date IS NULL OR m.cash_date > lc.last_closing_date)
GROUP BY u.id, u.username, u.id_location, lc.last_closing_date;

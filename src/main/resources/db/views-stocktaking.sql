-- Read-only views of the stocktaking area (model.stocktaking.view view entities).
-- Tables and columns are those mapped by the entity classes: INVOICE, INVOICE_HAS_PRODUCT, SERVICE_ORDER,
-- SERVICE_ORDER_HAS_PRODUCT (model.stocktaking), PRODUCT (model.catalog.Product), TAXI (model.admin.Taxi),
-- PERSON (model.core.Person). The native SQL of the stocktaking callers uses no table that lacks an entity.

-- StocktakingInvoiceView: one row per invoice. id is the INVOICE id (the callers load the Invoice by it),
-- provider is the full name of the invoice's provider (INVOICE.person_id), economic_number the number of the
-- invoice's taxi (NULL when the invoice is not for a taxi) and location the invoice's location id.
CREATE OR REPLACE VIEW stocktaking_invoice_view AS
SELECT i.id AS id,
	i.folio AS folio,
	i.buy_date AS buy_date,
	i.person_id AS provider_id,
	CAST(CONCAT_WS(' ', NULLIF(TRIM(pr.first_name), ''), NULLIF(TRIM(pr.second_name), ''),
		NULLIF(TRIM(pr.last_name), ''), NULLIF(TRIM(pr.middle_name), '')) AS CHAR(255)) AS provider,
	t.economic_number AS economic_number,
	i.subtotal AS subtotal,
	i.iva AS iva,
	i.total AS total,
	i.status_type AS status_type,
	i.authorize AS authorize,
	i.comment AS comment,
	i.created_on AS created_on,
	i.id_location AS location
FROM INVOICE i
LEFT JOIN PERSON pr ON pr.id = i.person_id
LEFT JOIN TAXI t ON t.id = i.taxi_id;

-- KardexInStocktakingView: stock entries, one row per invoice product line (INVOICE_HAS_PRODUCT).
-- fecha is the moment the invoice was registered (its stock was added then), buy_date the invoice's own date.
-- price is the purchase price, price_menudeo the sale price the invoice set on the product.
-- taxi_id / economic_number are those of the invoice's taxi (NULL when the invoice is not for a taxi).
CREATE OR REPLACE VIEW kardex_in_stocktaking_view AS
SELECT CONCAT(ihp.invoice_id, '|', ihp.product_id) AS id,
	i.id AS invoice_id,
	i.folio AS folio,
	i.created_on AS fecha,
	i.buy_date AS buy_date,
	i.person_id AS provider_id,
	CAST(CONCAT_WS(' ', NULLIF(TRIM(pr.first_name), ''), NULLIF(TRIM(pr.second_name), ''),
		NULLIF(TRIM(pr.last_name), ''), NULLIF(TRIM(pr.middle_name), '')) AS CHAR(255)) AS provider,
	ihp.product_id AS product_id,
	p.name AS product,
	p.code AS code,
	ihp.quantity AS quantity,
	ihp.price AS price,
	ihp.price_menudeo AS price_menudeo,
	i.taxi_id AS taxi_id,
	t.economic_number AS economic_number,
	i.id_location AS location
FROM INVOICE_HAS_PRODUCT ihp
INNER JOIN INVOICE i ON i.id = ihp.invoice_id
LEFT JOIN PRODUCT p ON p.id = ihp.product_id
LEFT JOIN PERSON pr ON pr.id = i.person_id
LEFT JOIN TAXI t ON t.id = i.taxi_id;

-- KardexOutStocktakingView: stock exits, one row per product line (SERVICE_ORDER_HAS_PRODUCT) of an active
-- service order that already took its products out of stock (authorized: APPROVED, PROGRESS, FINISHED, PAYED).
-- fecha is the day the order was finished (the day it was authorized while it is still open), estatus the order's
-- service_order_type, orden_servicio its folio (name), pay_date the day the product line was charged.
-- location is the location id of the order's taxi. cobrado / financiado turn the line's flags into the texts the
-- callers filter on: 'Cobrado' / 'No cobrado' and 'Financiado' / 'No financiado' (flag = 'ENEBLED' or not).
CREATE OR REPLACE VIEW kardex_out_stocktaking_view AS
SELECT CONCAT(sohp.service_order_id, '|', sohp.product_id) AS id,
	so.id AS service_order_id,
	so.name AS orden_servicio,
	COALESCE(so.finish_date, so.approvate_date) AS fecha,
	so.service_order_type AS estatus,
	sohp.pay_date AS pay_date,
	t.id_location AS location,
	so.taxi_id AS taxi_id,
	t.economic_number AS economic_number,
	sohp.product_id AS product_id,
	p.name AS product,
	p.code AS code,
	p.brand_id AS brand_id,
	sohp.quantity AS quantity,
	sohp.price AS price,
	sohp.total AS total,
	CASE WHEN sohp.cobrado = 'ENEBLED' THEN 'Cobrado' ELSE 'No cobrado' END AS cobrado,
	CASE WHEN sohp.financiado = 'ENEBLED' THEN 'Financiado' ELSE 'No financiado' END AS financiado
FROM SERVICE_ORDER_HAS_PRODUCT sohp
INNER JOIN SERVICE_ORDER so ON so.id = sohp.service_order_id
LEFT JOIN PRODUCT p ON p.id = sohp.product_id
LEFT JOIN TAXI t ON t.id = so.taxi_id
WHERE so.active = 1
	AND so.service_order_type IN ('APPROVED', 'PROGRESS', 'FINISHED', 'PAYED');

-- KardexView: the product movements of each taxi: entries (invoice lines of invoices for the taxi, movement
-- 'ENTRADA', document = invoice folio, price = purchase price) and exits (lines of its authorized active service
-- orders, movement 'SALIDA', document = order folio, price = line price), dated when the stock moved
-- (invoice registered / order authorized).
CREATE OR REPLACE VIEW kardex_view AS
SELECT CONCAT('IN|', ihp.invoice_id, '|', ihp.product_id) AS id,
	t.economic_number AS economic_number,
	t.id AS taxi_id,
	i.created_on AS created_on,
	'ENTRADA' AS movement,
	i.folio AS document,
	ihp.product_id AS product_id,
	p.name AS product,
	p.code AS code,
	ihp.quantity AS quantity,
	CAST(ihp.price AS DOUBLE) AS price,
	CAST(ihp.quantity * ihp.price AS DOUBLE) AS total,
	i.id_location AS location
FROM INVOICE_HAS_PRODUCT ihp
INNER JOIN INVOICE i ON i.id = ihp.invoice_id
INNER JOIN TAXI t ON t.id = i.taxi_id
LEFT JOIN PRODUCT p ON p.id = ihp.product_id
UNION ALL
SELECT CONCAT('OUT|', sohp.service_order_id, '|', sohp.product_id) AS id,
	t.economic_number AS economic_number,
	t.id AS taxi_id,
	COALESCE(so.approvate_date, so.created_on) AS created_on,
	'SALIDA' AS movement,
	so.name AS document,
	sohp.product_id AS product_id,
	p.name AS product,
	p.code AS code,
	sohp.quantity AS quantity,
	CAST(sohp.price AS DOUBLE) AS price,
	CAST(sohp.total AS DOUBLE) AS total,
	t.id_location AS location
FROM SERVICE_ORDER_HAS_PRODUCT sohp
INNER JOIN SERVICE_ORDER so ON so.id = sohp.service_order_id
INNER JOIN TAXI t ON t.id = so.taxi_id
LEFT JOIN PRODUCT p ON p.id = sohp.product_id
WHERE so.active = 1
	AND so.service_order_type IN ('APPROVED', 'PROGRESS', 'FINISHED', 'PAYED');

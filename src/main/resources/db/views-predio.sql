-- Read-only views of the predio area (model.predio view entities).
-- Tables and columns are those mapped by the model.predio entity classes.

-- AbonoLoteView: the active instalments of each lot (tipo_abono as stored: ABONO, ...) plus every active
-- sub-payment (abono_lote_detalle) of an active instalment, exposed as tipo_abono 'SUBABONO'.
-- A sub-payment is a received payment, so its pago_estatus is 'ENABLED'; its payment date (last_updated_on)
-- is the day it was recorded; lote, fecha_a_pagar and folio come from its instalment.
CREATE OR REPLACE VIEW abono_lote_view AS
SELECT a.id AS id,
	a.id_lote AS id_lote,
	a.tipo_abono AS tipo_abono,
	a.pago_estatus AS pago_estatus,
	a.fecha_a_pagar AS fecha_a_pagar,
	a.last_updated_on AS last_updated_on,
	a.abono_multiple_id AS abono_multiple_id,
	a.folio AS folio
FROM abono_lote a
WHERE a.estatus_activo = 'ENABLED'
UNION ALL
SELECT d.id AS id,
	a.id_lote AS id_lote,
	'SUBABONO' AS tipo_abono,
	'ENABLED' AS pago_estatus,
	a.fecha_a_pagar AS fecha_a_pagar,
	d.created_on AS last_updated_on,
	d.abono_multiple_id AS abono_multiple_id,
	a.folio AS folio
FROM abono_lote_detalle d
INNER JOIN abono_lote a ON a.id = d.id_abono_lote
WHERE d.estatus_activo = 'ENABLED'
	AND a.estatus_activo = 'ENABLED';

-- AbonosView: one row per issued receipt folio, with the project it belongs to and its kind (tipo).
-- Lot instalment folios carry their tipo_abono; urbanisation payment folios carry 'URBANIZACION'.
-- Soft-deleted rows are kept on purpose: a folio once issued must not be issued again.
CREATE OR REPLACE VIEW abonos_view AS
SELECT a.id AS id,
	m.id_proyecto AS id_proyecto,
	IFNULL(a.tipo_abono, 'ABONO') AS tipo,
	a.folio AS folio
FROM abono_lote a
INNER JOIN lote l ON l.id = a.id_lote
INNER JOIN manzana m ON m.id = l.id_manzana
WHERE a.folio IS NOT NULL AND a.folio <> ''
UNION ALL
SELECT dlu.id AS id,
	m.id_proyecto AS id_proyecto,
	'URBANIZACION' AS tipo,
	dlu.folio AS folio
FROM detalle_lote_urbanizacion dlu
INNER JOIN lote l ON l.id = dlu.id_lote
INNER JOIN manzana m ON m.id = l.id_manzana
WHERE dlu.folio IS NOT NULL AND dlu.folio <> '';

-- preCobranzaView: active instalments not yet fully paid (DISABLED = unpaid, INCOMPLETE = partly paid),
-- with their due date and the branch (location) of their project.
CREATE OR REPLACE VIEW pre_cobranza_view AS
SELECT a.id AS id,
	a.fecha_a_pagar AS fecha_a_pagar,
	a.pago_estatus AS pago_estatus,
	p.id_location AS id_location
FROM abono_lote a
INNER JOIN lote l ON l.id = a.id_lote
INNER JOIN manzana m ON m.id = l.id_manzana
INNER JOIN proyecto p ON p.id = m.id_proyecto
WHERE a.estatus_activo = 'ENABLED'
	AND a.pago_estatus IN ('DISABLED', 'INCOMPLETE');

-- proyectosLotesView: one row per active project (id = proyecto.id) with its branch.
CREATE OR REPLACE VIEW proyectos_lotes_view AS
SELECT p.id AS id,
	p.id_location AS id_location
FROM proyecto p
WHERE p.estatus_activo = 'ENABLED';

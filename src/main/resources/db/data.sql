-- Seed rows the application expects: the application's own manager user (ConnectionManager.USER_ID_MANAGER_APPLICATION,
-- which records made by the system are created by; it has no password and cannot sign in) and the public menu permission.
-- Its person (same id) is the one a deleted user is moved to (UserHasPermissionController.changeUserStatusByStatus).
INSERT INTO PERSON (id, first_name, person_type, active, root, created_on)
VALUES ('User-Id-Manager-Application', 'manager-application', 'EMPLOYEE', 0, 1, NOW());
INSERT INTO CAR_DRIVER_USER (id, username, root, active, user_status_type, created_on)
VALUES ('User-Id-Manager-Application', 'manager-application', 1, 0, 'ENABLED', NOW());
INSERT INTO PERMISSION (id, name, description, level, active, general_access, application_menu)
VALUES ('permission-home', 'HOME', 'Home page', 0, 1, 1, 1);
-- Rows the code names by id: the main warehouse (InvoiceController, ReturnInvoiceController, ChangeAmountProductController,
-- TransferStocktakingController and the service orders keep its stock and price in PRODUCT.quantity/amount, every other
-- branch in quantity2/amount2) and the product brand whose service-order lines are the statement's "cargos x chofer"
-- (ReportCustomerPayController, total_car_driver).
INSERT INTO LOCATION (id, name, active, created_on)
VALUES ('4d0859be-e31a-4acb-a690-2a5c2cb027a7', 'Almacen principal', 1, NOW());
INSERT INTO BRAND (id, name, brand_type, created_on)
VALUES ('5d70cb1e-c545-4f87-9d2d-99f9d172992f', 'Cargos x chofer', 'OTHER', NOW());

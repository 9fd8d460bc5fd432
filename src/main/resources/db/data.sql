-- Seed rows the application expects: the application's own manager user (ConnectionManager.USER_ID_MANAGER_APPLICATION,
-- which records made by the system are created by; it has no password and cannot sign in) and the public menu permission.
-- Its person (same id) is the one a deleted user is moved to (UserHasPermissionController.changeUserStatusByStatus).
INSERT INTO PERSON (id, first_name, person_type, active, root, created_on)
VALUES ('User-Id-Manager-Application', 'manager-application', 'EMPLOYEE', 0, 1, NOW());
INSERT INTO CAR_DRIVER_USER (id, username, root, active, user_status_type, created_on)
VALUES ('User-Id-Manager-Application', 'manager-application', 1, 0, 'ENABLED', NOW());
INSERT INTO PERMISSION (id, name, description, level, active, general_access, application_menu)
VALUES ('permission-home', 'HOME', 'Home page', 0, 1, 1, 1);

-- Views of model.core / model.view.jaas

-- SecurityAuthorization: one row per (user name, permission name) of the users that can sign in
CREATE OR REPLACE VIEW SECURITY_AUTHORIZATION AS
SELECT CONCAT(u.id, ':', p.id) AS id,
       u.username AS user_name,
       p.name AS permission
FROM CAR_DRIVER_USER u
JOIN USER_HAS_PERMISSION uhp ON uhp.user_id = u.id
JOIN PERMISSION p ON p.id = uhp.permission_id
WHERE COALESCE(u.user_status_type, 'ENABLED') = 'ENABLED'
  AND p.active = 1;

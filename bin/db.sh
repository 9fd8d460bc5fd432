#!/usr/bin/env bash
# Starts the project's MariaDB on 127.0.0.1:3306 (installing it from Debian's packages when absent)
# and loads a fresh schema from src/main/resources/db. Run again for a fresh schema.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
DATA="$ROOT/.mariadb"
SOCK="$DATA/mysqld.sock"
DB_NAME="${TAXI_DB_NAME:-taxi}"
DB_USER="${TAXI_DB_USER:-taxi}"
DB_PASS="${TAXI_DB_PASSWORD:-taxi}"

if ! command -v mariadbd >/dev/null 2>&1; then
	export DEBIAN_FRONTEND=noninteractive
	apt-get update -qq
	apt-get install -y -qq mariadb-server mariadb-client >/dev/null
	service mariadb stop >/dev/null 2>&1 || true # the packaged service would hold port 3306
fi

sql() { mariadb --protocol=socket -S "$SOCK" -uroot "$@"; }

if ! mariadb-admin --protocol=socket -S "$SOCK" -uroot ping >/dev/null 2>&1; then
	if [ ! -d "$DATA/mysql" ]; then
		mkdir -p "$DATA"
		mariadb-install-db --user=root --datadir="$DATA" --auth-root-authentication-method=socket \
			--lower-case-table-names=1 >"$DATA/install.log" 2>&1
	fi
	nohup mariadbd --no-defaults --user=root --datadir="$DATA" --socket="$SOCK" --pid-file="$DATA/mysqld.pid" \
		--bind-address=127.0.0.1 --port=3306 --lower-case-table-names=1 \
		--character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci \
		--log-error="$DATA/error.log" >/dev/null 2>&1 &
	for _ in $(seq 1 60); do
		mariadb-admin --protocol=socket -S "$SOCK" -uroot ping >/dev/null 2>&1 && break
		sleep 1
	done
fi

sql <<SQL
DROP DATABASE IF EXISTS \`$DB_NAME\`;
CREATE DATABASE \`$DB_NAME\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
GRANT ALL ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
GRANT ALL ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
SQL
for f in "$ROOT"/src/main/resources/db/schema.sql "$ROOT"/src/main/resources/db/views-*.sql "$ROOT"/src/main/resources/db/data.sql; do
	[ -f "$f" ] && sql "$DB_NAME" < "$f"
done
echo "MariaDB ready on 127.0.0.1:3306, database $DB_NAME"

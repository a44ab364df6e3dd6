#!/usr/bin/env bash
# Installs MariaDB where it is missing, starts it with lower_case_table_names=1 (the code names
# vulcan_master_config in lower and upper case), and loads the schema into the database "vulcan"
# for the user vulcan/vulcan on localhost.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

conf=/etc/mysql/mariadb.conf.d/99-vulcan.cnf
if [ ! -f "$conf" ]; then
	mkdir -p "$(dirname "$conf")"
	printf '[mysqld]\nlower_case_table_names=1\n' > "$conf"
fi

if ! mysqladmin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mysqld_safe >/dev/null 2>&1 &)
	for _ in $(seq 1 60); do
		mysqladmin ping >/dev/null 2>&1 && break
		sleep 1
	done
fi
mysqladmin ping >/dev/null

mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS vulcan CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'vulcan'@'localhost' IDENTIFIED BY 'vulcan';
GRANT ALL ON vulcan.* TO 'vulcan'@'localhost';
SQL
mysql -uroot vulcan < "$here/src/main/sql/schema.sql"
echo "MariaDB ready: database vulcan"

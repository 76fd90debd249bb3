#!/usr/bin/env bash
# Installs the appliance stand-ins at the paths the console runs them from, creates the console
# database on the local PostgreSQL and loads its schema, and lays a fresh work path from conf/.
# Settings: IWSS_WORKPATH (default target/work/), IWSS_PORT (8081), IWSS_CAPTIVE_PORT (8082),
# IWSS_DB (iwss), IWSS_ROLE ([CCR] server_role, 1).
set -eu
cd "$(dirname "$0")/.."

install -D -m 755 stubs/bin/encpw /usr/iwss/bin/encpw
install -D -m 755 stubs/bin/migration.sh /usr/iwss/migration/migration.sh
for helper in /usr/iwss/S99ISAuthDaemon /usr/iwss/S99ISdtasd /usr/iwss/S99ISproxy \
		/usr/iwss/AdminUI/app_ctrl_helper.sh /usr/iwss/AdminUI/cache_helper.sh; do
	install -D -m 755 stubs/bin/daemon_helper.sh "$helper"
done
install -D -m 644 stubs/iwssCache.ini /var/iwss/iwssCache.ini

db=${IWSS_DB:-iwss}
psql="env PGOPTIONS=--client-min-messages=warning psql -h 127.0.0.1 -p 5432 -U postgres -v ON_ERROR_STOP=1 -q"
if [ -z "$(echo "SELECT 1 FROM pg_database WHERE datname = :'db'" | $psql -d postgres -tA -v db="$db")" ]; then
	createdb -h 127.0.0.1 -p 5432 -U postgres "$db"
fi
$psql -d "$db" -f src/main/sql/iwss.sql

work=${IWSS_WORKPATH:-$PWD/target/work/}
rm -rf "$work"
mkdir -p "$work"
cp -r conf/. "$work"
cp stubs/accounts "$work"
sed -i -e "s/^iscan_web_server=.*/iscan_web_server=${IWSS_PORT:-8081}/" \
	-e "s/^captive_portal_port=.*/captive_portal_port=${IWSS_CAPTIVE_PORT:-8082}/" \
	-e "s/^server_role=.*/server_role=${IWSS_ROLE:-1}/" \
	-e "s|^url=jdbc:postgresql://127.0.0.1:5432/.*|url=jdbc:postgresql://127.0.0.1:5432/$db|" "$work/intscan.ini"
echo "setup: stand-ins installed, database $db ready, work path $work"

#!/usr/bin/env bash
# Builds a prepopulated SQLite file that Room 1.1.1 opens as-is, from the schema JSON that Room's
# processor exports during the build (kapt arg room.schemaLocation=target/room-schemas) plus a data
# script. Room checks PRAGMA user_version (= @Database version) and room_master_table's
# identity_hash (= the hash in the generated <Db>_Impl): both come from that JSON.
#
#   make-asset-db.sh <schema.json> <data.sql> <out.db>
# e.g. (after `mvn -q -DskipTests compile`):
#   build-tools/make-asset-db.sh target/room-schemas/com.tordarel.idoto.modules.chooselocation.LocationDataBase/2.json \
#       build-tools/cities-data.sql src/main/assets/databases/cities.db
# Needs the sqlite3 CLI (Debian package sqlite3; its json_* functions and readfile()).
set -euo pipefail
schema=$(cd "$(dirname "${1:?schema json}")" && pwd)/$(basename "$1")
data=${2:?data sql}
out=${3:?output db}
command -v sqlite3 >/dev/null || { echo "sqlite3 not found (apt-get install sqlite3)" >&2; exit 1; }
[ -f "$schema" ] || { echo "$schema missing: build once so Room exports it" >&2; exit 1; }
ddl=$(sqlite3 -batch -noheader -list :memory: <<SQL
SELECT replace(json_extract(e.value, '\$.createSql'), '\${TABLE_NAME}', json_extract(e.value, '\$.tableName')) || ';'
  FROM json_each(readfile('$schema'), '\$.database.entities') e;
SELECT replace(json_extract(i.value, '\$.createSql'), '\${TABLE_NAME}', json_extract(e.value, '\$.tableName')) || ';'
  FROM json_each(readfile('$schema'), '\$.database.entities') e, json_each(e.value, '\$.indices') i;
-- Room writes VALUES(42, "hash"); use a standard string literal
SELECT replace(q.value, '"', '''') || ';' FROM json_each(readfile('$schema'), '\$.database.setupQueries') q;
SELECT 'PRAGMA user_version = ' || json_extract(readfile('$schema'), '\$.database.version') || ';';
SQL
)
mkdir -p "$(dirname "$out")"
rm -f "$out"
{ echo "BEGIN;"; echo "$ddl"; cat "$data"; echo "COMMIT;"; } | sqlite3 -batch -bail "$out"
echo "$out: user_version=$(sqlite3 "$out" 'PRAGMA user_version') identity_hash=$(sqlite3 "$out" 'SELECT identity_hash FROM room_master_table WHERE id = 42')"
sqlite3 "$out" '.schema'

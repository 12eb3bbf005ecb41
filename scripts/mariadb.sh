#!/usr/bin/env bash
# Starts Debian's MariaDB on 127.0.0.1:3306 for the remote database of RemoteDBConfig: TLS with a
# server certificate signed by a CA made here (its truststore is given to the tests), the database
# and user omino, and the schema. Does nothing if the server already answers.
#   bash scripts/mariadb.sh [start|stop]      (OMINO_DB_DIR, default /tmp/omino-db)
set -eu
D=${OMINO_DB_DIR:-/tmp/omino-db}
root=$(cd "$(dirname "$0")/.." && pwd)
sql() { mariadb --user=root --socket="$D/sock" "$@"; }

if [ "${1:-start}" = stop ]; then
    [ -f "$D/pid" ] && kill "$(cat "$D/pid")" 2>/dev/null || true
    while [ -S "$D/sock" ]; do sleep 0.2; done
    exit 0
fi
if [ -S "$D/sock" ] && sql -e 'SELECT 1' >/dev/null 2>&1; then exit 0; fi

mkdir -p "$D"
if [ ! -f "$D/truststore.p12" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=Omino test CA" \
        -keyout "$D/ca-key.pem" -out "$D/ca.pem" 2>/dev/null
    openssl req -newkey rsa:2048 -nodes -subj "/CN=db.example" \
        -keyout "$D/server-key.pem" -out "$D/server.csr" 2>/dev/null
    printf 'subjectAltName=DNS:db.example,DNS:localhost\n' > "$D/san.ext"
    openssl x509 -req -in "$D/server.csr" -CA "$D/ca.pem" -CAkey "$D/ca-key.pem" \
        -CAcreateserial -days 3650 -extfile "$D/san.ext" -out "$D/server-cert.pem" 2>/dev/null
    keytool -importcert -noprompt -alias omino-ca -file "$D/ca.pem" -storetype PKCS12 \
        -keystore "$D/truststore.p12" -storepass changeit >/dev/null 2>&1
fi
if [ ! -d "$D/data/mysql" ]; then
    mariadb-install-db --user=root --datadir="$D/data" --auth-root-authentication-method=normal >/dev/null
fi
mariadbd --user=root --datadir="$D/data" --socket="$D/sock" --port=3306 --bind-address=127.0.0.1 \
    --ssl-ca="$D/ca.pem" --ssl-cert="$D/server-cert.pem" --ssl-key="$D/server-key.pem" \
    --pid-file="$D/pid" --log-error="$D/error.log" >"$D/mariadbd.out" 2>&1 &
for _ in $(seq 150); do sql -e 'SELECT 1' >/dev/null 2>&1 && break; sleep 0.2; done

password=$(sed -n 's/.*PASSWORD = "\(.*\)";/\1/p' "$root/src/main/java/it/dallezo/ominoesame/db/RemoteDBConfig.java")
sql <<SQL
CREATE DATABASE IF NOT EXISTS omino DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'omino'@'localhost' IDENTIFIED BY '$password';
CREATE USER IF NOT EXISTS 'omino'@'%' IDENTIFIED BY '$password';
GRANT ALL ON omino.* TO 'omino'@'localhost';
GRANT ALL ON omino.* TO 'omino'@'%';
SQL
sql omino < "$root/src/main/sql/schema.sql"

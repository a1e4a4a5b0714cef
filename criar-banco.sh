#!/bin/bash
# Installs Firebird 3 (Debian's firebird3.0-server) when missing, starts it on localhost, creates the
# user named in src/main/resources/audesp.properties and, when the database file does not exist yet,
# creates it and applies src/main/resources/esquema.sql. Run as root; running it again is harmless.
set -e
cd "$(dirname "$0")"
config=src/main/resources/audesp.properties
valor() { sed -n "s/^$1=//p" "$config"; }
usuario=$(valor usuario)
senha=$(valor senha)
banco=$(valor url | sed 's|^jdbc:firebird://[^/]*/||; s|?.*||')

if ! command -v isql-fb >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q firebird3.0-server firebird3.0-utils
fi
service firebird3.0 start >/dev/null || true
for i in 1 2 3 4 5 6 7 8 9 10; do
    (echo > /dev/tcp/127.0.0.1/3050) 2>/dev/null && break || sleep 1
done

. /etc/firebird/3.0/SYSDBA.password
gsec -user "$ISC_USER" -password "$ISC_PASSWORD" -add "$usuario" -pw "$senha" 2>/dev/null ||
    gsec -user "$ISC_USER" -password "$ISC_PASSWORD" -modify "$usuario" -pw "$senha"

if [ ! -f "$banco" ]; then
    { echo "create database 'localhost:$banco' default character set UTF8;"
      cat src/main/resources/esquema.sql
      echo "commit; set term ^; execute block as declare t varchar(63); begin
              for select rdb\$relation_name from rdb\$relations where rdb\$system_flag = 0 into :t do
                execute statement 'grant all on ' || t || ' to user $usuario';
            end^ set term ;^ commit;"
    } | isql-fb -q -bail -user "$ISC_USER" -password "$ISC_PASSWORD"
fi

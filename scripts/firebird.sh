#!/bin/bash
# The Firebird 3 server (Debian packages) that the project's databases live on, run without systemd.
#   bash scripts/firebird.sh install          install firebird3.0-server + firebird3.0-utils, SYSDBA password masterkey
#   bash scripts/firebird.sh start            start the server as user firebird on 127.0.0.1:3050, wait until it answers
#   bash scripts/firebird.sh stop             stop the server started by "start" (by its pid)
#   bash scripts/firebird.sh createdb [name]  for every src/main/sql/<name>.sql (or the names given): (re)create
#                                             /var/lib/firebird/3.0/data/<name>.fdb, alias <name>, run the SQL in it
# Run as root. JDBC: jdbc:firebirdsql://localhost/<name>, user SYSDBA, password masterkey.
set -euo pipefail
cd "$(dirname "$0")/.."

FB_PASSWORD=${FB_SYSDBA_PASSWORD:-masterkey}
FB_DATA_DIR=/var/lib/firebird/3.0/data
FB_CONF=/etc/firebird/3.0/databases.conf
FB_PIDFILE=/var/run/lgdc-firebird.pid
FB_LOG=/var/log/lgdc-firebird.out

running() {   # the server started by "start" is alive (a zombie left by a non-reaping init counts as gone)
    [ -f "$FB_PIDFILE" ] || return 1
    local pid
    pid=$(cat "$FB_PIDFILE")
    [ -d "/proc/$pid" ] && ! grep -q '^[0-9]* ([^)]*) Z' "/proc/$pid/stat" 2>/dev/null
}

answers() {
    fbsvcmgr localhost/3050:service_mgr -user SYSDBA -password "$FB_PASSWORD" -info_server_version >/dev/null 2>&1
}

fb_install() {
    if [ ! -x /usr/sbin/firebird ] || ! command -v isql-fb >/dev/null 2>&1; then
        apt-get update -qq
        echo "firebird3.0-server shared/firebird/sysdba_password/first_install password $FB_PASSWORD" \
            | debconf-set-selections
        DEBIAN_FRONTEND=noninteractive apt-get install -y -qq -o DPkg::Lock::Timeout=600 --no-install-recommends \
            firebird3.0-server firebird3.0-utils </dev/null
    fi
    # Where the package's postinst started a server of its own (fbguard), stop it: "start" runs ours.
    if pidof /usr/sbin/fbguard >/dev/null 2>&1; then /etc/init.d/firebird3.0 stop >/dev/null 2>&1 || true; fi
    # Make the SYSDBA password known whatever debconf did (embedded access to the security db, server down).
    if ! running; then
        echo "CREATE OR ALTER USER SYSDBA PASSWORD '$FB_PASSWORD'; COMMIT;" \
            | isql-fb -q -b -user SYSDBA /var/lib/firebird/3.0/system/security3.fdb
    fi
    mkdir -p "$FB_DATA_DIR"
    chown -R firebird:firebird /var/lib/firebird
    if [ -d /tmp/firebird ]; then chown -R firebird:firebird /tmp/firebird; fi
}

fb_start() {
    if running && answers; then echo "firebird already running (pid $(cat "$FB_PIDFILE"))"; return 0; fi
    mkdir -p "$FB_DATA_DIR" && chown firebird:firebird "$FB_DATA_DIR"
    setsid setpriv --reuid=firebird --regid=firebird --init-groups /usr/sbin/firebird </dev/null >>"$FB_LOG" 2>&1 &
    echo $! > "$FB_PIDFILE"
    local i
    for i in $(seq 1 300); do
        if ! running; then
            echo "firebird exited early" >&2; tail -20 "$FB_LOG" /var/log/firebird/firebird3.0.log >&2 || true
            rm -f "$FB_PIDFILE"; return 1
        fi
        if answers; then echo "firebird started (pid $(cat "$FB_PIDFILE"))"; return 0; fi
        sleep 0.1
    done
    echo "firebird not ready after 30 s" >&2; tail -20 /var/log/firebird/firebird3.0.log >&2 || true
    return 1
}

fb_stop() {
    if running; then
        local pid i
        pid=$(cat "$FB_PIDFILE")
        kill -TERM "$pid"
        for i in $(seq 1 100); do running || break; sleep 0.1; done
        echo "firebird stopped (pid $pid)"
    fi
    rm -f "$FB_PIDFILE"
}

remove_alias() {   # the alias line of $1 and its { ... } block, if any
    awk -v name="$1" '
        skip == 1 && /^[[:space:]]*\{/ { skip = 2; next }
        skip == 2 { if ($0 ~ /^[[:space:]]*\}/) skip = 0; next }
        { skip = 0 }
        $0 ~ "^" name "[[:space:]]*=" { skip = 1; next }
        { print }' "$FB_CONF" > "$FB_CONF.new" && cat "$FB_CONF.new" > "$FB_CONF" && rm -f "$FB_CONF.new"
}

fb_createdb() {
    answers || { echo "firebird is not running: bash scripts/firebird.sh start" >&2; return 1; }
    local names=("$@") name sql fdb secdb failed=0
    if [ ${#names[@]} -eq 0 ]; then
        for sql in src/main/sql/*.sql; do [ -e "$sql" ] && names+=("$(basename "$sql" .sql)"); done
    fi
    for name in "${names[@]}"; do
        sql=src/main/sql/$name.sql
        fdb=$FB_DATA_DIR/$name.fdb
        [ -f "$sql" ] || { echo "no $sql" >&2; return 1; }
        if [ -f "$fdb" ] && ! echo "DROP DATABASE;" | isql-fb -q -b -user SYSDBA -password "$FB_PASSWORD" "localhost:$fdb"; then
            echo "cannot drop $fdb (a program still connected to it?): not re-created" >&2
            failed=1; continue
        fi
        remove_alias "$name"
        if grep -q '^-- firebird.sh: own security database' "$sql"; then
            # Users of this database are kept apart from the server's, as on a server of its own,
            # in <name>-security.fdb (made once, in embedded mode, with SYSDBA; kept on re-creation).
            secdb=$FB_DATA_DIR/$name-security.fdb
            remove_alias "${name}_security"
            printf '%s = %s\n{\n\tSecurityDatabase = %s\n}\n' "${name}_security" "$secdb" "$secdb" >> "$FB_CONF"
            if [ ! -f "$secdb" ]; then
                echo "CREATE DATABASE '$secdb' USER 'SYSDBA'; CREATE USER SYSDBA PASSWORD '$FB_PASSWORD'; COMMIT;" \
                    | isql-fb -q -b
                chown firebird:firebird "$secdb"
                if [ -d /tmp/firebird ]; then chown -R firebird:firebird /tmp/firebird; fi
            fi
            printf '%s = %s\n{\n\tSecurityDatabase = %s\n}\n' "$name" "$fdb" "$secdb" >> "$FB_CONF"
        else
            echo "$name = $fdb" >> "$FB_CONF"
        fi
        echo "CREATE DATABASE 'localhost:$fdb' USER 'SYSDBA' PASSWORD '$FB_PASSWORD' PAGE_SIZE 16384 DEFAULT CHARACTER SET UTF8;" \
            | isql-fb -q -b -ch UTF8
        isql-fb -q -b -ch UTF8 -user SYSDBA -password "$FB_PASSWORD" -i "$sql" "localhost:$fdb"
        echo "created $name ($fdb) from $sql"
    done
    return $failed
}

case "${1:-}" in
    install) fb_install ;;
    start) fb_start ;;
    stop) fb_stop ;;
    createdb) shift; fb_createdb "$@" ;;
    *) echo "usage: $0 install | start | stop | createdb [name...]" >&2; exit 2 ;;
esac

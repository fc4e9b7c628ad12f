#!/bin/bash
# Builds the program and runs every test: installs and starts the Firebird server (with the
# project's databases) and a virtual display (Xvfb) for the window tests, then runs Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/firebird.sh install
bash scripts/firebird.sh start
trap 'bash scripts/firebird.sh stop; [ -n "${XVFB_PID:-}" ] && kill "$XVFB_PID" 2>/dev/null || true' EXIT
bash scripts/firebird.sh createdb
if [ -z "${DISPLAY:-}" ]; then
  command -v Xvfb >/dev/null || { apt-get update -q; DEBIAN_FRONTEND=noninteractive apt-get install -y -q xvfb libgl1-mesa-dri libglx-mesa0 </dev/null; }
  Xvfb :99 -screen 0 1600x1200x24 -nolisten tcp >/dev/null 2>&1 &
  XVFB_PID=$!
  export DISPLAY=:99
  sleep 1
fi
mvn -B test

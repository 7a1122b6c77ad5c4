#!/usr/bin/env bash
# Starts the stand-in server and the app under Robolectric from LaunchActivity, following each screen
# it opens: prints each screen's class and visible text, saves screenshots under target/screens.
#   bash tools/start.sh                      no saved account: Welcome (terms), then Login
#   bash tools/start.sh PHONE PASSWORD       a saved account: auto-login, MainActivity and its four tabs
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/screens
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.account="${1:-}" -Dstart.password="${2:-}" 2>&1 \
  | grep -vE '^\[Robolectric\] WARN|^SLF4J|^Intent = Intent' || true
test -n "$(ls target/screens 2>/dev/null)"

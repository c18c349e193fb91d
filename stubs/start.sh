#!/usr/bin/env bash
# Starts the app as a device would: the backend and set-top box stand-ins on this machine, then the app's
# launcher activity under Robolectric; prints where the screenshot of the screen reached is.
# Usage: bash stubs/start.sh [-Dsignin=true] [-Dstub.port=8480] [-Dstb.port=8481]
cd "$(dirname "$0")/.." || exit 1
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@" 2>&1 | grep -E 'screenshot:|backend:|ERROR|FAIL|Exception' | head -40

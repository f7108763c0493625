#!/usr/bin/env bash
# Starts the app under Robolectric, its host here, as Android would: builds it, starts the server
# stand-in (stubs/server) on 127.0.0.1 and points the app's "Server" setting at it
# (application/TestMFKJApplication), grants the runtime permissions, runs MFKJApplication.onCreate,
# the services it starts and the MAIN/LAUNCHER activity, then prints the screen it lands on and saves
# a picture of it to target/app-start/<Activity>.png (src/test/java/com/tordarel/idoto/AppStart.java).
#   ./start.sh          the server stand-in runs inside the app's JVM, on a free port
#   ./start.sh PORT     use a server stand-in already listening on 127.0.0.1:PORT
set -euo pipefail
cd "$(dirname "$0")"
args=(-q -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false)
[ $# -gt 0 ] && args+=("-Didoto.server.port=$1")
exec mvn "${args[@]}"

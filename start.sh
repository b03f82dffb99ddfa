#!/usr/bin/env bash
# The start: runs the backend replacement from stubs/ on a free port of this machine, then launches the app's
# StartActivity in Robolectric against it (the app's log on standard output); it ends by itself.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=runtime
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
java -cp "target/classes:$(cat target/cp.txt)" stubserver.BackendServer "$port" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
mvn -q -B surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dflowershop.api="http://127.0.0.1:$port/"

#!/usr/bin/env bash
# Builds the app, then starts it under Robolectric beside the stand-in servers. Commands come on
# standard input (README.md). Maven gets no standard input, so none of the commands is lost to it.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.classpath </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -XX:CompileCommand=quiet \
    -XX:CompileCommand=exclude,android.view.ViewRootImpl::*relayoutWindow \
    -cp "target/test-classes:target/classes:$(cat target/start.classpath):target/aar/monitor.jar" start.Start

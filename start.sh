#!/usr/bin/env bash
# The app's start under Robolectric: builds, then runs the host, which reads calls from standard
# input (see README.md). Build output goes to target/start-build.log.
set -e
cd "$(dirname "$0")"
mkdir -p target
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt \
    -Dmdep.includeScope=test < /dev/null > target/start-build.log 2>&1 || { cat target/start-build.log; exit 1; }
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.ixvoro.local.news.host.AppHost

#!/usr/bin/env bash
# Developer check: compiles the given .java files (and what they reference, found through the
# source path) against the build's class path, without the whole tree having to compile.
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
out=$(mktemp -d)
javac -nowarn -encoding UTF-8 -proc:none -d "$out" -cp "target/classes:$(cat target/cp.txt)" \
    -sourcepath src/main/java:stubs:target/generated-sources/r "$@" 2>&1 | grep -v '^Note:' | head -n 80
rm -rf "$out"

#!/usr/bin/env bash
# Starts the replacement server (stubs/server) in the foreground, then, run by Maven before the
# tests, ends with Maven; the README's start command runs it the same way.
cd "$(dirname "$0")/.."
exec java -cp target/classes server.StubServer --files target/server-files \
    --keystore target/stub-server.p12 --settings target/server-settings.properties --exit-with-parent

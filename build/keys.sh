#!/usr/bin/env bash
# Part of the Maven build: makes the HTTPS key of the replacement server in stubs/server (a
# certificate for every host in stubs/hosts) and the trust store the app's JVM is given.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/stub-truststore.p12 ] && exit 0
mkdir -p target
san=$(awk '/^127/ {printf "%sdns:%s", (n++ ? "," : ""), $2}' stubs/hosts)
keytool -genkeypair -keystore target/stub-server.p12 -storetype PKCS12 -storepass changeit \
    -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=glassnotes-stub -ext "san=$san"
keytool -exportcert -keystore target/stub-server.p12 -storepass changeit -alias server -file target/stub-server.cer
keytool -importcert -noprompt -keystore target/stub-truststore.p12 -storetype PKCS12 -storepass changeit \
    -alias server -file target/stub-server.cer

#!/usr/bin/env bash
# Developer check: runs the build's resource step alone (AARs unpacked, aapt over src/main/res).
cd "$(dirname "$0")/.." && mkdir -p target && flock target/.check.lock mvn -q -B generate-sources 2>&1 | grep -v '^\[0m' | grep -v '^$' | grep -v "^    at \|^\[ERROR\] *$\|Help 1\|full stack\|full debug\|solutions, please" | head -n 60

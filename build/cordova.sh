#!/usr/bin/env bash
# Fetches Apache Cordova's Android framework, the npm package cordova-android, and unpacks it in
# target/cordova-android; the build compiles its framework/src as a source root of its own.
set -eu
v=10.1.2
d=target/cordova-android
[ -f "$d/package/$v" ] && exit 0
rm -rf "$d"; mkdir -p "$d"
(cd "$d" && npm pack "cordova-android@$v" --silent >/dev/null && tar xzf "cordova-android-$v.tgz" && touch "package/$v")

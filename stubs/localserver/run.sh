#!/usr/bin/env bash
# Starts the stand-in for the app's servers on this machine: bash stubs/localserver/run.sh [port]
# (default 8790). It compiles stubs/localserver with javac against Gson, then serves
# stubs/localserver/data at http://127.0.0.1:<port>/ until stopped; it prints the channel key it made for
# this start (Settings.Global pa_channel_key, see README).
set -euo pipefail
cd "$(dirname "$0")/../.."
version=$(sed -n 's|.*<artifactId>gson</artifactId><version>\([^<]*\)</version>.*|\1|p' pom.xml | head -1)
gson="$HOME/.m2/repository/com/google/code/gson/gson/$version/gson-$version.jar"
[ -f "$gson" ] || mvn -B -q dependency:get -Dartifact="com.google.code.gson:gson:$version"
out=target/localserver
rm -rf "$out" && mkdir -p "$out"
javac -nowarn -d "$out" -cp "$gson" $(find stubs/localserver -name '*.java')
exec java -cp "$out:$gson" localserver.LocalServer "${1:-8790}" stubs/localserver/data

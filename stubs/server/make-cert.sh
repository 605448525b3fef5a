#!/bin/sh
# Part of the stand-in for the app's own backend (stubs/server): makes the TLS and name files that
# BackendServer and the app's JVM use (BackendServer.start() makes the same ones when they are missing).
# Usage: make-cert.sh [dir]   (default target/backend-stub) -> server.p12, trust.p12, hosts
set -e
d=${1:-target/backend-stub}; p=changeit
mkdir -p "$d"
if [ ! -f "$d/server.p12" ]; then
  rm -f "$d/trust.p12"
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
    -ext SAN=dns:backend.example,dns:api.example,dns:www.server.example,ip:127.0.0.1 \
    -storetype PKCS12 -keystore "$d/server.p12" -storepass $p -keypass $p
fi
if [ ! -f "$d/trust.p12" ]; then
  keytool -exportcert -rfc -alias backend -keystore "$d/server.p12" -storepass $p -file "$d/backend.crt"
  keytool -importcert -noprompt -alias backend -file "$d/backend.crt" -storetype PKCS12 -keystore "$d/trust.p12" -storepass $p
fi
[ -f "$d/hosts" ] || echo "127.0.0.1 localhost backend.example api.example www.server.example" > "$d/hosts"

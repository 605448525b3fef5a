#!/bin/sh
# Part of the stand-in for the app's own backend (stubs/server): makes the TLS and name files that
# BackendServer and the app's JVM use (BackendServer.start() makes the same ones when they are missing).
# Also the Drive and Dropbox stand-ins' names (DriveServer, DropboxServer), and Dropbox's own root list
# (the client trusts only that list) naming this certificate, put first on the test class path.
# Usage: make-cert.sh [dir] [classes]   (default target/backend-stub, dir/../test-classes) -> server.p12, trust.p12, hosts
set -e
d=${1:-target/backend-stub}; p=changeit; c=${2:-$d/../test-classes}
mkdir -p "$d"
grep -qs dropboxapi "$d/hosts" || rm -f "$d/server.p12" "$d/hosts"
if [ ! -f "$d/server.p12" ]; then
  rm -f "$d/trust.p12"
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
    -ext SAN=dns:backend.example,dns:api.example,dns:www.server.example,ip:127.0.0.1,dns:www.googleapis.com,dns:api.dropboxapi.com,dns:content.dropboxapi.com \
    -storetype PKCS12 -keystore "$d/server.p12" -storepass $p -keypass $p
fi
if [ ! -f "$d/trust.p12" ]; then
  keytool -exportcert -rfc -alias backend -keystore "$d/server.p12" -storepass $p -file "$d/backend.crt"
  keytool -importcert -noprompt -alias backend -file "$d/backend.crt" -storetype PKCS12 -keystore "$d/trust.p12" -storepass $p
fi
[ -f "$d/hosts" ] || printf '%s\n' "127.0.0.1 localhost backend.example api.example www.server.example" \
  "127.0.0.2 www.googleapis.com" "127.0.0.3 api.dropboxapi.com content.dropboxapi.com" > "$d/hosts"
# trusted-certs.raw: each certificate as a 2-byte length and its DER bytes, then a zero length (SSLConfig's format)
mkdir -p "$c/com/dropbox/core"
keytool -exportcert -alias backend -keystore "$d/server.p12" -storepass $p -file "$d/backend.der"
n=$(wc -c < "$d/backend.der")
{ printf "\\$(printf %o $((n / 256)))\\$(printf %o $((n % 256)))"; cat "$d/backend.der"; printf '\000\000'; } > "$c/com/dropbox/core/trusted-certs.raw"

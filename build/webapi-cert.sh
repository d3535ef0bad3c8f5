#!/usr/bin/env bash
# Makes, under the target folder ($1, default target/), what the local web API replacement
# (stubs/webapi) needs: a PKCS12 key store with a self-signed certificate for the hosts it stands in
# for, that certificate as PEM and as a PKCS12 trust store, and a hosts file mapping the hosts to
# 127.0.0.1. Store password: $2, default "changeit". Nothing here is committed.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$root/target}; pass=${2:-changeit}
mkdir -p "$target"
hosts="www.googleapis.com graph.facebook.com firebasestorage.googleapis.com"
if [ ! -f "$target/webapi-keystore.p12" ] || [ ! -f "$target/webapi-truststore.p12" ]; then
  rm -f "$target/webapi-keystore.p12" "$target/webapi-truststore.p12" "$target/webapi-cert.pem"
  keytool -genkeypair -alias webapi -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.googleapis.com" \
    -ext "SAN=dns:${hosts// /,dns:}" -storetype PKCS12 -keystore "$target/webapi-keystore.p12" \
    -storepass "$pass" -keypass "$pass"
  keytool -exportcert -rfc -alias webapi -keystore "$target/webapi-keystore.p12" -storepass "$pass" \
    -file "$target/webapi-cert.pem"
  keytool -importcert -noprompt -alias webapi -file "$target/webapi-cert.pem" -storetype PKCS12 \
    -keystore "$target/webapi-truststore.p12" -storepass "$pass"
fi
echo "127.0.0.1 localhost $hosts" > "$target/webapi-hosts"

#!/usr/bin/env bash
# Test-only TLS material for stubs/server: a self-signed cert for the portal's host names
# in a PKCS12 keystore (used as server key store AND as the JVM trust store) plus a hosts
# file mapping the names to 127.0.0.1 (JVM: -Djdk.net.hosts.file=...).
set -euo pipefail
# usage: test-tls.sh <dir> <keytool> [host...]
dir=$1; keytool=${2:-keytool}; shift 2 || true
hosts=("$@"); [ ${#hosts[@]} -gt 0 ] || hosts=(www.rechargeportal.example www.service-host.example www.payservice.example)
mkdir -p "$dir"
if [ ! -f "$dir/server.p12" ]; then
  san=$(printf 'dns:%s,' "${hosts[@]}")
  "$keytool" -genkeypair -noprompt \
    -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=${hosts[0]}" -ext "SAN=${san}dns:localhost,ip:127.0.0.1" \
    -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit
fi
# with jdk.net.hosts.file set the JVM resolves ONLY from this file: keep localhost in it
{ for h in "${hosts[@]}"; do printf '127.0.0.1 %s\n' "$h"; done; printf '127.0.0.1 localhost\n::1 localhost\n'; } > "$dir/hosts"

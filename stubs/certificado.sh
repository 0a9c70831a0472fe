#!/bin/bash
# Sustituto (stubs/): genera con keytool el certificado de los servidores sustitutos
# (smtp.empresa.example, api.sendgrid.com, localhost) en el almacen PKCS12 indicado.
# El mismo almacen sirve de almacen de claves de los servidores y de confianza de los clientes.
set -e
ALMACEN=${1:-target/stubs/stubs.p12}
[ -f "$ALMACEN" ] && exit 0
mkdir -p "$(dirname "$ALMACEN")"
keytool -genkeypair -noprompt -storetype PKCS12 -keystore "$ALMACEN" -storepass stubs-clave \
  -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
  -ext "SAN=dns:localhost,dns:smtp.empresa.example,dns:api.sendgrid.com,ip:127.0.0.1"

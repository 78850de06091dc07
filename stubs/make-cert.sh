#!/bin/sh
# Remakes stubs/stub.p12: the self-signed certificate of the stub server that stands in for the
# shop's web API (stubs/server). Its SAN names every host the app's code calls (see stubs/hosts).
# The test JVM trusts it through -Djavax.net.ssl.trustStore=stubs/stub.p12 (password changeit).
cd "$(dirname "$0")" || exit 1
rm -f stub.p12
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
  -ext SAN=dns:api.reseller.example,dns:api.shop.example,dns:api.voucher-shop.example,dns:api.voucher.example,dns:shop.example,dns:www.mobileshop.example,dns:www.reload-shop.example,dns:www.shop.example,dns:www.store.example,dns:www.voucher-host.example,dns:www.voucher-shop.example,dns:www.voucher.example \
  -keystore stub.p12 -storetype PKCS12 -storepass changeit -keypass changeit

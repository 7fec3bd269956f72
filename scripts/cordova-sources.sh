#!/usr/bin/env bash
# Fetches cordova-android 9.1.0 (framework/src, www/cordova.js) and cordova-plugin-whitelist
# (src/android) from npm into target/cordova; pom.xml adds the Java folders as source roots.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target/cordova
if [ ! -f "$t/whitelist-src/org/apache/cordova/whitelist/WhitelistPlugin.java" ]; then
  rm -rf "$t" && mkdir -p "$t/npm" "$t/android" "$t/whitelist" "$t/assets/www" "$t/whitelist-src/org/apache/cordova/whitelist"
  npm pack --prefer-offline --silent --pack-destination "$t/npm" cordova-android@9.1.0 cordova-plugin-whitelist@1.3.5 >/dev/null
  tar -xzf "$t/npm/cordova-android-9.1.0.tgz" -C "$t/android" --strip-components=1 package/framework/src package/bin/templates/project/assets/www/cordova.js
  tar -xzf "$t/npm/cordova-plugin-whitelist-1.3.5.tgz" -C "$t/whitelist" --strip-components=1 package/src/android
  cp "$t/android/bin/templates/project/assets/www/cordova.js" "$t/assets/www/"
  cp "$t/whitelist/src/android/WhitelistPlugin.java" "$t/whitelist-src/org/apache/cordova/whitelist/"
fi

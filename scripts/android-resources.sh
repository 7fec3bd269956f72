#!/usr/bin/env bash
# Unzips the AARs that Maven copied into target/aars and target/test-aars, then runs aapt
# once to make R for the app and every AAR package, and the resources apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
framework_res="$1"
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/aar-res" "$t/generated-sources/r"

unpack() { # aar, classes dir
  local aar="$1" out="$2" name tmp
  name=$(basename "$aar" .aar)
  tmp="$t/aar-res/$name"
  rm -rf "$tmp" && mkdir -p "$tmp"
  unzip -q -o "$aar" -d "$tmp"
  [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d "$out"
  for jar in "$tmp"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"; done
  return 0
}

res_dirs=(-S src/main/res)
packages=(com.selvetro.openbank.opensdk.common)
for aar in "$t"/aars/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$t/classes"
  dir="$t/aar-res/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$t"/test-aars/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$t/test-classes"
done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
[ -d "$t/cordova/assets" ] && assets+=(-A "$t/cordova/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_dirs[@]}" \
  "${assets[@]}" -I "$framework_res" -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"

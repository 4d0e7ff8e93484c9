#!/usr/bin/env bash
# Unpacks the AAR dependencies (Maven puts none on a class path) and links the app's resources
# with Debian's aapt, generating R and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
for scope in compile runtime test; do
  [ -d "$t/aar/$scope" ] || continue
  for aar in "$t/aar/$scope"/*.aar; do
    d="$t/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$aar")
    fi
    out="$t/classes"; [ "$scope" = test ] && out="$t/test-classes"
    if [ -f "$d/classes.jar" ]; then (cd "$out" && jar xf "$OLDPWD/$d/classes.jar" && rm -rf META-INF); fi
    if [ "$scope" != test ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  done
done
aapt package -f -m --auto-add-overlay --custom-package pt.zon.fonpilotos \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.transition:com.google.maps.android \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

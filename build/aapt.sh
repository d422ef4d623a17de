#!/usr/bin/env bash
# Run by Maven (generate-sources): puts each unpacked AAR's classes on the class paths, then has
# Debian's aapt make R (for the app and each AAR package) and the resource package Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target; A=$T/aars; R=$T/generated-sources/r
mkdir -p $T/classes $T/test-classes $R $T/test-classes/com/android/tools
S=""; P=""
for f in $A/*.aar; do
  n=$(basename "$f" .aar); d=$A/$n/
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  dest=$T/classes; case $n in *.monitor|*.espresso-idling-resource) dest=$T/test-classes;; esac
  if [ ! -f "$d/.unpacked" ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $dest -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
    touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    S="$S -S ${d}res"
    P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
P="$P:tvslogin.smartService:tvs.sdk:tvs.res:sdk.resource:sdk.res"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $R --extra-packages "${P#:}" -F $T/resources.ap_
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.sysalio.mobile
PROPS

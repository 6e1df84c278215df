#!/bin/sh
# Called from Maven (exec-maven-plugin, phase generate-sources).
# usage: build-res.sh BASEDIR BUILDDIR FRAMEWORK_RES_APK
set -eu
B=$1; T=$2; FW=$3
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
S=""; PK=""
# AAR files copied by maven-dependency-plugin:copy-dependencies into $T/aar and $T/aar-test; unzip each into its own dir
for f in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -f "$f" ] || continue
  rm -rf "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"
done
# aapt (v1) rejects the aapt2-only short form <id name="x"/> (lifecycle 2.3, savedstate 1.1): rewrite it
find "$T"/aar/*/res -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
for d in "$T"/aar/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x "META-INF/*" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$T/classes"; done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S="$S -S $d/res"
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && PK="$PK:$p"
done
# test-only AARs (androidx.test:monitor, espresso-idling-resource ...): classes onto the test class path
for d in "$T"/aar-test/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x "META-INF/*" -d "$T/test-classes"
done
# $S is intentionally unquoted (word splitting)
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $S \
  -A "$B/src/main/assets" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "${PK#:}" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.solmeto.salaraghilimusics
PROPS

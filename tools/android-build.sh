#!/usr/bin/env bash
# Android build step for Maven (run by maven-antrun-plugin in generate-sources):
# unpacks the AARs listed in target/android/aars.txt, puts their classes into target/classes,
# merges the manifests, runs Debian's aapt (v1) for R.java and the resource package, and writes
# Robolectric's test_config.properties.
# Arguments: the manifest merger's class path, framework-res.apk.
set -euo pipefail
MERGER_CP=$1
FRAMEWORK=$2
T=$PWD/target/android
CLASSES=$PWD/target/classes
rm -rf "$T/aar" "$T/res-ids" "$T/assets"
mkdir -p "$T/aar" "$T/res-ids/values" "$T/assets" "$CLASSES" target/generated-sources/r

libs=() ress=() pkgs=()
IFS=: read -ra aars < "$T/aars.txt" || true
for aar in "${aars[@]}"; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [[ -f $jar ]] && unzip -q -o "$jar" -d "$CLASSES"
  done
  [[ -d $d/assets ]] && cp -r "$d/assets/." "$T/assets/"
  libs+=("$d/AndroidManifest.xml")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  if [[ -d $d/res ]] && [[ -n $(ls -A "$d/res") ]]; then
    # aapt v1 takes no <id name=.../> and no format on android: attributes in declare-styleable.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    ress+=(-S "$d/res")
  fi
done

# aapt v1 needs every @id/ declared before use: declare each one that a layout or menu names.
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@id/[A-Za-z0-9_]+' src/main/res "$T"/aar/*/res 2>/dev/null | sort -u |
    sed -E 's#@id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'
} > "$T/res-ids/values/ids.xml"

libpath=$(IFS=:; echo "${libs[*]}")
java -cp "$MERGER_CP" com.android.manifmerger.Merger --main src/main/AndroidManifest.xml \
  --libs "$libpath" --property PACKAGE=com.welritec.altair \
  --out "$T/AndroidManifest.xml"

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.welritec.altair' | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S src/main/res -S "$T/res-ids" "${ress[@]}" -A "$T/assets" \
  -J target/generated-sources/r -F "$T/resources.ap_" --extra-packages "$extra"

mkdir -p "$CLASSES/com/android/tools"
cat > "$CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.welritec.altair
EOF

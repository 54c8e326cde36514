#!/bin/bash
# Build step run by Maven (generate-sources): puts the AARs' classes into target/classes,
# compiles every resource with Debian's aapt into resources.ap_ and one R.java per package,
# and tells Robolectric where they are.
set -e
TARGET="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
AARS="$TARGET/aars"
EXPLODED="$TARGET/aars-exploded"
CLASSES="$TARGET/classes"
GEN="$TARGET/generated-sources/r"
mkdir -p "$EXPLODED" "$CLASSES" "$GEN" "$TARGET/test-classes/com/android/tools"

RES_ARGS=()
PACKAGES="com.base.lib"
for aar in "$AARS"/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$EXPLODED/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$CLASSES"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
  fi
done

ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" -F "$TARGET/resources.ap_" \
  --extra-packages "$PACKAGES"
# aapt also writes a Manifest.java for the declared permission; the app holds its own.
rm -f "$GEN/com/lanvirio/guoyin/Manifest.java"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$TARGET/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.lanvirio.guoyin
PROPS

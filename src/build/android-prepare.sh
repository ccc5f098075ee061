#!/usr/bin/env bash
# Unpacks the AARs onto the class path, runs Debian's aapt over the app's and the AARs' resources
# (R for the app, its library package and every AAR package) and writes Robolectric's test config.
set -euo pipefail
BASE="$1"; FRAMEWORK="$2"
T="$BASE/target"; AAR="$T/aar"; GEN="$T/generated-sources/aapt"
mkdir -p "$AAR" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)

unpack() { # $1 aar, $2 classes dir; echoes the unpacked dir
  local name dir
  name=$(basename "$1" .aar); dir="$AAR/$name"
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$1" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr[[:space:]]+format="[^"]*"([^>]*name="android:)#<attr\1#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.unpacked"
  fi
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  done
  echo "$dir"
}

RES=(-S "$BASE/src/main/res"); PKGS="com.example.threelibrary"
for a in $(tr ':' ' ' < "$T/aar-libs.txt"); do
  d=$(unpack "$a" "$T/classes")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
if [ -s "$T/aar-test-libs.txt" ]; then
  for a in $(tr ':' ' ' < "$T/aar-test-libs.txt"); do unpack "$a" "$T/test-classes" > /dev/null; done
fi

ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$PKGS" -F "$T/app-resources.apk"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app-resources.apk
android_custom_package=$PKG
PROPS

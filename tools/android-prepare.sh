#!/usr/bin/env bash
# Unpacks the AARs Maven copied into target/aar, runs Debian's aapt over the app's res/ and the
# libraries' res/ (R.java + the resource APK), and writes Robolectric's test_config.properties.
# Usage: android-prepare.sh <project dir> <build dir> [extra R packages, ':'-separated]
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
T=${2:-$BASE/target}; mkdir -p "$T"; T=$(cd "$T" && pwd)
EXTRA=${3:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
for need in aapt unzip; do
  command -v "$need" >/dev/null || { echo "$need missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
[ -f "$MANIFEST" ] || { echo "$MANIFEST missing" >&2; exit 1; }

manifest_package() { tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p'; }
X=$T/aar-exploded; GEN=$T/generated-sources/aapt
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
res_args=(); pkgs=()
explode() {   # $1 main|test  $2 classes destination
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$1/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qq -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ] && [ "$(unzip -Z1 "$j" 2>/dev/null | grep -c '\.class$')" != 0 ]; then unzip -qq -o "$j" -d "$2"; fi
    done
    if [ "$1" != main ]; then continue; fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      pkg=$(manifest_package "$d/AndroidManifest.xml"); if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
    fi
  done
  return 0
}
explode main "$T/classes"
explode test "$T/test-classes"

app_pkg=$(manifest_package "$MANIFEST")
if [ -n "$EXTRA" ]; then IFS=: read -r -a e <<< "$EXTRA"; pkgs+=("${e[@]}"); fi
extra_packages=$(printf '%s\n' "${pkgs[@]}" | grep -vxF "$app_pkg" | sort -u | paste -sd: -) || true
args=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK")
if [ -d "$BASE/src/main/res" ]; then args+=(-S "$BASE/src/main/res"); fi
args+=("${res_args[@]}")
if [ -d "$BASE/src/main/assets" ]; then args+=(-A "$BASE/src/main/assets"); fi
if [ -n "$extra_packages" ]; then args+=(--extra-packages "$extra_packages"); fi
aapt "${args[@]}" -J "$GEN" -F "$T/resources.ap_"

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MANIFEST" "$T/resources.ap_" "$app_pkg" > "$T/test-classes/com/android/tools/test_config.properties"

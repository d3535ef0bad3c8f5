#!/usr/bin/env bash
# Builds R (for the app and every library package) and the resource table with Debian's aapt,
# and tells Robolectric where the resources are.
set -e
aars=$1; target=$2; framework=$3
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
args=(); pkgs=()
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  [ -n "$(ls -A "$dir/assets" 2>/dev/null)" ] && args+=(-A "$dir/assets")
  [ -f "$dir/AndroidManifest.xml" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${args[@]}" --extra-packages "$extra" -I "$framework" \
  -F "$target/resources.ap_" > "$target/aapt.log" 2>&1 && ok=1 || ok=0
grep -v "nothing matches overlay file" "$target/aapt.log" || true
[ $ok = 1 ] || { echo "aapt failed"; exit 1; }
config=$target/test-classes/com/android/tools
mkdir -p "$config"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=br.com.melmera.socialshare\n' "$root/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$config/test_config.properties"

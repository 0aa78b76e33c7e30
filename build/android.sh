#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes in target/classes
# (for javac and the tests) and on target/aar-classes.jar (for kotlinc, which skips target/classes),
# makes R (app and library packages) and the resource package with Debian's aapt, and
# lays out the staged sources (src/main/java less the pom's staged list, stubs/, R).
set -euo pipefail
base=$1; target=$base/target; aars=$target/aars
rm -rf "$target/generated-sources/r" "$target/aar-classes" && mkdir -p "$target/classes" "$target/aar-classes" "$target/generated-sources/r"
res=() pkgs=()
for a in "$aars"/*.aar; do
  d=${a%.aar}/; [ -f "$d/AndroidManifest.xml" ] || (mkdir -p "$d" && cd "$d" && jar xf "$a")
  [ -f "$d/classes.jar" ] && (cd "$target/aar-classes" && jar xf "$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$target/aar-classes" && jar xf "$j"); done
  # osmdroid: only GeoPoint is used, and its strings don't pass aapt
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ "${d%/}" != "$aars/osmdroid-android" ] || continue
  # Debian's aapt reads <item type="id"> where AAPT2 writes <id>
  sed -i 's/<id name=/<item type="id" name=/g' "$d"/res/values*/*.xml
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
jar cf "$target/aar-classes.jar" -C "$target/aar-classes" . && cp -r "$target/aar-classes/." "$target/classes/"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" -A "$base/src/main/assets" \
  ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.norlafen.tdwt
PROPS

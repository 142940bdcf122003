#!/usr/bin/env bash
# The Android build steps that Maven lacks, run by the pom before compiling: puts the classes of the
# AARs that the pom copied to target/aar on the class path, compiles the app's and the libraries'
# resources with Debian's aapt against its framework (API 29), writes the R classes, and tells
# Robolectric where the manifest, the resources and the assets are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
framework=/usr/share/android-framework-res/framework-res.apk

# aapt 1 reads only what API 29 knows: leave out newer resource folders and write the few newer forms
# of the libraries' values in the older ones.
prune() {
  local r=$1 d v macros
  for d in "$r"/*; do
    v=$(basename "$d" | grep -oE -- '-v[0-9]+$' | tr -d -- '-v' || true)
    if [ -n "$v" ] && [ "$v" -gt 29 ]; then rm -rf "$d"; fi
  done
  macros=$(sed -n 's#^ *<macro name="\([^"]*\)">\(.*\)</macro>#s|@macro/\1\\b|\2|g#p' "$r"/values/*.xml 2>/dev/null || true)
  if [ -n "$macros" ]; then find "$r" -name '*.xml' -exec sed -i -e "$macros" -e '/^ *<macro /d' {} +; fi
  find "$r" -path '*/values*' -name '*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#' \
    -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen">\2</item>#' \
    -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' {} +
  find "$r" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
}

rm -rf $t/aar/x $t/generated-sources/r
mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
packages=obdeno.basesettings
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  out=$t/classes
  case $aar in $t/aar/test/*) [ -e $t/aar/main/$name.aar ] && continue; out=$t/test-classes ;; esac
  d=$t/aar/x/$name
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -qo "$jar" -d $out; fi
  done
  if [ -d "$d/res" ]; then prune "$d/res"; res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"); fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework "${res[@]}" \
  -A src/main/assets -J $t/generated-sources/r --extra-packages $packages -F $t/resources.ap_

here=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_resource_apk=$here/$t/resources.ap_
android_custom_package=obdeno.rhymecamera
EOF

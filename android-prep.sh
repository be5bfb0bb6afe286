#!/bin/bash
# Called by maven-antrun-plugin in generate-sources: $1 = compile-scope .aar files, $2 = test-scope .aar files.
# Puts AAR classes on Maven's class paths (target/classes, target/test-classes), compiles resources with
# Debian's aapt into R.java (app + one R per library package) and a resource APK for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # from Debian's android-framework-res
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=() n=0
for aar in $1; do
  n=$((n+1)); d=$T/aars/$n-$(basename "$aar" .aar)   # numbered: three AARs are named runtime-1.1.1
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  # library code reads its own R class (android.support.v7.appcompat.R ...): one per package with resources
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
for aar in $2; do   # test-scope AARs (androidx.test:monitor from Robolectric): classes only
  n=$((n+1)); d=$T/aars/$n-$(basename "$aar" .aar)
  unzip -qo "$aar" classes.jar -d "$d"
  unzip -qo "$d/classes.jar" -d $T/test-classes
done
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" -I $FRAMEWORK \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" com.base.services.conf | sort -u | paste -sd:)" \
  -J $T/generated-sources/r -F $T/app-res.apk
# Robolectric 4.18.1 (binary resources) reads this file from the test class path
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/$T/app-res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
EOP

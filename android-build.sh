#!/usr/bin/env bash
# The Android build's part that Maven lacks, run by Maven before compiling: unpacks the AARs that
# copy-dependencies left in target/aars onto the class paths, makes R.java and the resource apk
# with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
packages=()
for aar in "$t"/aars/main/*.aar "$t"/aars/test/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  case "$aar" in */test/*) classes="$t/test-classes" ;; *) classes="$t/classes" ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x META-INF/MANIFEST.MF
  done
  case "$aar" in */test/*) continue ;; esac
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake
EOF

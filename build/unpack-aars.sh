#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aar by maven-dependency-plugin) and runs aapt:
#   target/aar/classes      the AARs' classes.jar contents (javac's -Xbootclasspath/a, surefire's class path)
#   target/generated-sources/r   R for the app (both packages) and for the libraries with resources
#   target/aar/resources.ap_     the compiled resources that Robolectric reads through test-config
set -euo pipefail
target=$1; framework=$2
aar=$target/aar; gen=$target/generated-sources/r
[ -n "$(ls "$aar"/*.aar 2>/dev/null)" ] || { echo "no AARs in $aar" >&2; exit 1; }
rm -rf "$aar/classes" "$aar/res" "$gen"; mkdir -p "$aar/classes" "$aar/res" "$gen" "$aar/test-config/com/android/tools"
packages=com.soldalix.flowershop
resdirs=()
for f in "$aar"/*.aar; do
  name=$(basename "$f" .aar)
  tmp=$aar/res/$name; mkdir -p "$tmp"
  unzip -qo "$f" classes.jar AndroidManifest.xml 'res/*' -d "$tmp" 2>/dev/null || true
  [ -f "$tmp/classes.jar" ] && { unzip -qo "$tmp/classes.jar" -d "$aar/classes" -x "META-INF/*" 2>/dev/null || [ $? = 11 ]; }
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    resdirs+=(-S "$tmp/res")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)
  fi
done
basedir=$(dirname "$target")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$basedir/src/main/AndroidManifest.xml" -S "$basedir/src/main/res" "${resdirs[@]}" \
  -I "$framework" -J "$gen" -F "$aar/resources.ap_" --extra-packages "$packages"
# activity/Manifest.java is checked in: keep aapt's copy out of the build
rm -f "$gen/com/soldalix/flowershop/activity/Manifest.java"
cat > "$aar/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$aar/resources.ap_
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
android_custom_package=com.soldalix.flowershop.activity
PROPS

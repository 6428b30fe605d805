#!/usr/bin/env bash
# Build step run by Maven (process-sources): unpacks the AAR dependencies, puts their classes on the
# class path, compiles the app's and the AARs' resources with aapt into one resource APK, generates R,
# and points Robolectric at the manifest and the resource APK.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/aar-res" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

res_args=()
packages=()
unpack() { # $1 = aar, $2 = classes dir
  local name dir
  name=$(basename "$1" .aar)
  dir="$T/aar-unpacked/$name"
  mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$2" >/dev/null 2>&1 || [ $? -eq 11 ]; }
  # Kotlin finds top-level functions (e.g. core-ktx's updatePadding) through the module files.
  [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$2" >/dev/null 2>&1 || true; }
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -x 'META-INF/*' -d "$2" >/dev/null 2>&1 || [ $? -eq 11 ]; }; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # framework-res.apk is API 29, and aapt 1 knows neither android:lStar (API 31), nor the
    # <id name=".."/> shorthand, nor a format given again on a framework attribute.
    cp -r "$dir/res" "$T/aar-res/$name"
    find "$T/aar-res/$name" -maxdepth 1 -type d -name '*-v3[0-9]*' -exec rm -rf {} +
    find "$T/aar-res/$name" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i \
      -e '/<attr name="android:lStar"\/>/d' -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
    res_args+=(-S "$T/aar-res/$name")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for a in "$T"/aar/main/*.aar; do [ -f "$a" ] && unpack "$a" "$T/classes"; done
for a in "$T"/aar/test/*.aar; do [ -f "$a" ] && unpack "$a" "$T/test-classes"; done
# Classes that stand-ins in stubs/ replace: app.loader reaches members that loader 1.0.0 hides.
rm -f "$T"/classes/androidx/loader/content/{AsyncTaskLoader,ModernAsyncTask}*.class

extra=$(IFS=:; echo "com.bradanor.velocityweather:com.sybemex.forecastsdk:${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" -I "$FRAMEWORK" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.bradanor.mobilemet
PROPS

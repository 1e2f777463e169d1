#!/usr/bin/env bash
# Part of the Maven build (generate-sources): Maven puts no AAR on a class path and no Android
# resource tool runs, so this unpacks each AAR that target/aars holds (classes.jar onto the class
# path, res/ for aapt), runs Debian's aapt to make R and the resource APK, and writes the
# test_config.properties through which Robolectric finds the manifest, resources and assets.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T"
exec 9>"$T/.aar.lock"
flock 9
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-res" "$T/r-new"
mkdir -p "$T/aar-res" "$T/r-new" "$T/classes" "$T/test-classes"
res_args=() packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    out="$T/classes"
    case "$name" in androidx.test*) out="$T/test-classes" ;; esac
    entries=$(unzip -Z1 "$aar")
    if grep -qx classes.jar <<<"$entries"; then
        unzip -qo -p "$aar" classes.jar > "$T/aar-res/classes.jar"
        unzip -qo "$T/aar-res/classes.jar" -d "$out"
    fi
    if grep -q '^res/.*/.' <<<"$entries"; then
        unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$T/aar-res/$name"
        res_args+=(-S "$T/aar-res/$name/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar-res/$name/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -f "$T/aar-res/classes.jar"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J "$T/r-new" --extra-packages "$extra" \
    -F "$T/resources.ap_"
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources" && mv "$T/r-new" "$T/generated-sources/r"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=me.garvator.glassnotes
PROPS

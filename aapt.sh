#!/bin/bash
# Build step run by Maven (pom.xml): puts every AAR's classes into the class output folder, merges
# the AARs' resources with src/main/res through Debian's aapt, writes R for the app and for every
# library package, and the resource APK that Robolectric reads.
# Arguments: folder of the copied AARs, R sources folder, class output folder, target folder.
set -e
aars=$1 gen=$2 classes=$3 target=$4
work=$target/aar-unpacked
rm -rf "$work" && mkdir -p "$work"
res_args=() packages=()
for aar in "$aars"/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

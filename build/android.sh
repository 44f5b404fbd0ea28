#!/usr/bin/env bash
# What Android's Gradle plug-in would do for this Maven build: unpack each AAR that Maven lists
# (classes into target/classes, res kept for aapt), then let Debian's aapt make R and the resource
# APK that Robolectric loads. Args: the build directory, the folder for generated sources.
set -euo pipefail
target=$1
gen=$2
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$gen"
res_args=()
packages=()
for aar in $(tr ':' ' ' < "$target/aar-paths.txt"); do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
        done
        # aapt 1 does not know <id name=...>
        if [ -d "$dir/res" ]; then
            { grep -rlE '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" \
    -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$extra"

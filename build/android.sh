#!/bin/bash
# Android build step run by Maven at generate-sources: unpacks the AARs and the apklib that
# maven-dependency-plugin copied, and has Debian's aapt write R.java and the resource package.
# Usage: android.sh <build dir> <app package>
set -e
target=$1
app=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/aar" "$target/assets" "$target/generated-sources/r"

resdirs=()
packages=()
while read -r aar; do
    name=$(echo "${aar#$target/aars/}" | tr '/' '_')
    dir="$target/aar/${name%.aar}"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        out="$target/classes"
        case "$aar" in */androidx/test/*) out="$target/test-classes" ;; esac
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -q -o "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]
        done
    fi
    case "$aar" in */androidx/test/*) continue ;; esac
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$target/assets/"; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done < <(find "$target/aars" -name '*.aar' | sort)

apklib=$(find "$target/aars" -name '*.apklib' | head -1)
if [ ! -d "$target/apklib" ]; then
    unzip -q -o "$apklib" -d "$target/apklib"
    rm -rf "$target/apklib/libs"
    # a private method that clashes with a hidden one android-all exposes
    sed -i 's/hasDividerBeforeChildAt/hasIcsDividerBeforeChildAt/g' \
        "$target/apklib/src/com/viewpagerindicator/IcsLinearLayout.java"
fi
resdirs+=(-S "$target/apklib/res")
packages+=(com.viewpagerindicator)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A "$target/assets" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

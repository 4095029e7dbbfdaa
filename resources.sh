#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied under target/aar: unpacks each one,
# puts its classes on the class path (target/classes), and has aapt make R.java for the app and for
# every library package, and the resource APK that Robolectric reads (test_config.properties).
set -euo pipefail
res=() packages=()
for aar in $(find target/aar -name '*.aar' | sort); do
    dir="${aar%.aar}"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"); fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"

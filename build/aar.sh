#!/usr/bin/env bash
# Does for the AARs what Maven can't: unpacks each one, puts its classes on the class path
# (target/classes) and hands its resources to aapt, which makes R for the app and each library.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
res=()
pakete=()
for a in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$a" .aar)"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pakete+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(printf '%s\n' "${pakete[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -F "$t/resources.ap_"

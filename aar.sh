#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that target/aars.txt lists (written by
# maven-dependency-plugin) into target/classes, and runs aapt once over the app's resources and the
# AARs' resources, making R for every package and the resource APK that Robolectric reads.
set -e
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    echo "aapt or framework-res.apk missing: apt-get install -y aapt android-framework-res" >&2
    exit 1
fi
OUT=target/aars
rm -rf "$OUT" target/generated-sources/r
mkdir -p "$OUT" target/classes target/generated-sources/r
RES_ARGS=()
PACKAGES="com.zenvitec.buzzad.benefit.nativead:com.zenvitec.buzzad.benefit.presentation.feed:com.adxcorp.library.standard"
IFS=":" read -ra AARS < target/aars.txt || true
for aar in "${AARS[@]}"; do
    [ -f "$aar" ] || continue
    dir="$OUT/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # unzip exits 11 when a jar has no META-INF to leave out
        [ ! -f "$jar" ] || unzip -qo "$jar" -d target/classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${RES_ARGS[@]}" --extra-packages "$PACKAGES" \
    -J target/generated-sources/r -F target/resources.ap_

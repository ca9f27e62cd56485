#!/usr/bin/env bash
# Build step (generate-sources): unpacks every AAR that Maven copied into TARGET/aar-files, puts its
# classes on the class path (TARGET/classes), and runs Debian's aapt once over the app's res/ and
# assets/ and every library's res/ and assets/, writing R for the app and each library package and the resource
# apk that Robolectric loads.
# Usage: prepare-resources.sh TARGET FRAMEWORK_RES_APK JETIFIER_CLASSPATH
set -euo pipefail
target=$1 framework=$2 jetifier_cp=$3
aars=$target/aar-files unpacked=$target/aar
# Libraries written before androidx: their android.support references are rewritten first.
jetify='com.rengwuxian.materialedittext.library|fr.avianey.com.viewpagerindicator.library|com.google.android.gms.play-services-analytics'

analytics=com.google.android.gms.play-services-analytics
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r"
res_dirs=() asset_dirs=(-A src/main/assets) packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        src=$aar
        if [[ $name =~ ^($jetify)$ ]]; then
            src=$target/aar-jetified/$name.aar
            mkdir -p "$target/aar-jetified"
            java -cp "$jetifier_cp" scripts/Jetify.java "$aar" "$src" >/dev/null
        fi
        unzip -q -o "$src" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && [ "$name" != "$analytics" ] && unzip -q -o "$jar" -d "$target/classes"
        done
        if [ -d "$dir/res/values" ]; then
            # aapt 1 knows neither android:lStar (API 31) nor <id name=".."/> in values files.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
                -e '/android:lStar/d' -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        fi
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
        asset_dirs+=(-A "$dir/assets")
    fi
done

# Analytics 8.4.0 and its own play-services-basement 8.4.0 go in under relocated names (see
# scripts/Relocate.java), beside the newer basement that Firebase needs.
legacy=$unpacked/analytics-legacy
if [ ! -f "$legacy/.done" ]; then
    mkdir -p "$legacy" "$target/aar-jetified"
    java -cp "$jetifier_cp" scripts/Jetify.java "$target/aar-legacy/play-services-basement-8.4.0.aar" \
        "$target/aar-jetified/play-services-basement-8.4.0.aar" >/dev/null
    unzip -q -o -p "$target/aar-jetified/play-services-basement-8.4.0.aar" classes.jar > "$legacy/basement.jar"
    java -cp "$jetifier_cp" scripts/Relocate.java "$target/classes" "$legacy/basement.jar" \
        "$unpacked/$analytics/classes.jar"
    touch "$legacy/.done"
fi

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${asset_dirs[@]}" \
    -I "$framework" -F "$target/resources.ap_" --extra-packages "$extra"

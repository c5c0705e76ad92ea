#!/usr/bin/env bash
# Unpacks the AARs (classes into the class folders, res for aapt), makes R for the app and for each
# AAR's package with Debian's aapt, and points Robolectric at the compiled resources.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/generated-test-resources"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/generated-test-resources/com/android/tools" "$t/aars/ids/values"

main=$(tr ':' '\n' < "$t/aars-main.txt")
res_args=() packages=()
for aar in $(tr ':' '\n' < "$t/aars-test.txt"); do
    dir=$t/aars/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    if grep -qxF "$aar" <<< "$main"; then classes=$t/classes; else classes=$t/test-classes; fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    if grep -qxF "$aar" <<< "$main" && [ -d "$dir/res" ]; then
        # aapt v1 knows neither <id name=".."/> nor a format on an android: attr in declare-styleable.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" \(name="android:\)#<attr \1#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# Every id that a layout names with @id/ before it is declared.
{
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res "$t"/aars/*/res 2>/dev/null | sed 's#@+\?id/##' | sort -u |
        sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > "$t/aars/ids/values/ids.xml"

aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res -S "$t/aars/ids" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/app.ap_"

cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ralmebex.wordtopdf
EOF

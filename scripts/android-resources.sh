#!/usr/bin/env bash
# Puts the AAR libraries on the class path and makes R with Debian's aapt (run by Maven in generate-sources).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_args=(-S src/main/res)
libraries=()
unpack() { # aar, classes folder
    local aar=$1 dir=$T/aars/$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
    if [ "$2" = "$T/classes" ]; then
        if [ -d "$dir/res" ]; then
            # aapt 1 reads neither <id name=".."/> nor format= on an android: attribute,
            # nor an @id/ used before its @+id/ in a layout.
            find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
                -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
            res_args+=(-S "$dir/res")
        fi
        if [ -f "$dir/R.txt" ]; then
            libraries+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)" "$dir/R.txt")
        fi
    fi
}
main=$(tr ':' '\n' < "$T/aars-main.txt")
for aar in $main; do unpack "$aar" "$T/classes"; done
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
    grep -qxF "$aar" <<< "$main" || unpack "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${res_args[@]}" -J "$T/generated-sources/r" --output-text-symbols "$T" -F "$T/resources.ap_"
python3 scripts/library-r.py "$T/R.txt" "$T/generated-sources/r" "${libraries[@]}"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=cloner.infocus.phone.clone
PROPS

#!/usr/bin/env bash
# Called by Maven (antrun) in target/: Maven has no AAR archiver, so this unpacks each AAR's
# classes into target/classes (test AARs into target/test-classes), lets aapt make R for the app
# and every library package with resources, and writes Robolectric's test_config.properties.
# Arguments: the project's base folder, the framework-res.apk that aapt links against.
set -e
base=$1 framework=$2
unpack() {
    for aar in "$1"/*.aar; do
        d=aar/$(basename "$aar" .aar)
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -qo -d "$2" "$jar" -x 'META-INF/*' || [ $? = 11 ]  # 11: the jar has no META-INF
        done
    done
}
mkdir -p classes test-classes/com/android/tools generated-sources/r
unpack aars classes
unpack test-aars test-classes
res=() pkgs=()
for aar in aars/*.aar; do
    d=aar/$(basename "$aar" .aar)
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -d "$d/res/values" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.rendador.makemenotify\n' \
    "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties

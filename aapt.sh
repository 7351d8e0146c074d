#!/bin/bash
# Run by Maven in target/: unpacks the aars that the dependency plugin copied to aars/, puts their
# classes in classes/, and has Debian's aapt make R.java (in gen/) for the app and each aar package,
# and the resource apk, whose path Robolectric reads from test_config.properties.
set -e
mkdir -p classes gen test-classes/com/android/tools
res=
pkgs=
for f in aars/*.aar; do
    d=${f%.aar}
    rm -rf "$d"
    unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
app=$(dirname "$PWD")/src/main
aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" -S "$app/res" $res \
    --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/resources.apk" "$app/AndroidManifest.xml" \
    > test-classes/com/android/tools/test_config.properties

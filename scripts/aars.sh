#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars: their classes go on the class path
# (target/classes, or target/test-classes for test scope) and their res is compiled with the
# app's by aapt into R (for both app packages and the support packages that read their own R)
# and into target/resources.ap_, which Robolectric reads.
set -e
T=target
RES=""
for aar in $T/aars/*/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    out=$T/classes
    [ "$(basename "$(dirname "$aar")")" = test ] && out=$T/test-classes
    rm -rf "$dir" && mkdir -p "$dir" "$out"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && RES="$RES -S $dir/res"
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages com.dravirix.newspaper:android.support.compat:android.support.coordinatorlayout:android.support.v7.appcompat:android.support.v7.recyclerview \
    -J $T/generated-sources/r -F $T/resources.ap_

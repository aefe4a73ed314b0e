#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars/{main,test}, puts their classes on the class path, and runs Debian's aapt to make
# com.zenrotor.sdkcore.R (plus the R classes of libraries that read their own) and the resource package
# Robolectric loads. See ../shared/BUILD-NOTES.md for why each step is there.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/shim-res/values
for scope in main test; do
    dest=$T/classes
    [ $scope = test ] && dest=$T/test-classes
    for a in $(ls $T/aars/$scope/*.aar 2>/dev/null | sort); do
        name=$(basename "$a" .aar)
        # test-scope AARs that the main code also has are unpacked once, into target/classes
        [ $scope = test ] && [ -f "$T/aars/main/$name.aar" ] && continue
        d=$T/aar/$name
        mkdir -p "$d" && unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d $dest -x 'META-INF/*'
        done
    done
done
# utilcode's styles name an appcompat parent whose res is left out
cat > $T/shim-res/values/shim.xml <<'XML'
<resources><style name="Theme.AppCompat.Light.NoActionBar" parent="android:Theme.Material.Light.NoActionBar"/></resources>
XML
RES=""
for d in $(ls -d $T/aar/*/res 2>/dev/null | sort); do
    case "$d" in $T/aar/androidx.*) continue;; esac
    [ -f "$T/aars/main/$(basename $(dirname $d)).aar" ] && RES="$RES -S $d"
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay --custom-package com.zenrotor.sdkcore \
    --extra-packages android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:com.blankj.utilcode:androidx.core:androidx.coordinatorlayout \
    -M src/main/AndroidManifest.xml -S src/main/res $RES -S $T/shim-res $ASSETS \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/sdkcore.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/sdkcore.ap_
android_custom_package=com.zenrotor.sdkcore
PROPS

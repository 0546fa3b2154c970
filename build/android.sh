#!/usr/bin/env bash
# What the Android Gradle plugin would do, for Maven: puts the classes of each of the AARS
# into CLASSES (javac and surefire cannot read a jar inside an AAR); for the main classes, compiles the
# app's resources with those of its AARs (Debian's aapt) into the R classes and the resource apk, and
# tells Robolectric where they are. For the test classes, makes the content host's certificate store.
# Usage: bash build/android.sh CLASSES AARS (a list of AAR files, : between them)
set -eu
classes=$1 res=() packages=
mkdir -p "$classes"
for aar in ${2//:/ }; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$classes"
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2):
    fi
done
if [ "$classes" != target/classes ]; then
    [ -f target/content-host.p12 ] || keytool -genkeypair -keystore target/content-host.p12 -storepass content-host \
        -alias content-host -keyalg RSA -validity 3650 -dname CN=content-host.example -ext SAN=dns:content-host.example
    exit 0
fi
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages%:}" \
    -J target/generated-sources/r -F target/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.torbevia\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties

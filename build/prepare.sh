#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path,
# makes R with Debian's aapt and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/res-lib $T/test-classes/com/android/tools
for f in $T/aars/*.aar; do unzip -p "$f" classes.jar > $T/aar-classes.jar && unzip -qo $T/aar-classes.jar -d $T/classes ; done
for f in $T/aars/*.jar; do unzip -qo "$f" -d $T/classes ; done
# Glide refers to AppCompat's ContextThemeWrapper; that one class is taken from the AppCompat AAR
unzip -p $T/aars/res-appcompat.aar.res classes.jar > $T/aar-classes.jar && unzip -qo $T/aar-classes.jar 'androidx/appcompat/view/ContextThemeWrapper*' -d $T/classes
rm -rf $T/aar-classes.jar $T/classes/META-INF
rm -rf $T/res-lib/*
unzip -qo $T/aars/res-appcompat.aar.res 'res/*' -d $T/res-lib/appcompat
unzip -qo $T/aars/res-core.aar.res 'res/*' -d $T/res-lib/core
unzip -qo $T/aars/glide-4.16.0.aar 'res/*' -d $T/res-lib/glide
aapt package -f -m --auto-add-overlay --extra-packages androidx.appcompat:com.bumptech.glide \
  -M src/main/AndroidManifest.xml -S src/main/res -S $T/res-lib/appcompat/res -S $T/res-lib/core/res -S $T/res-lib/glide/res \
  -A src/main/assets -I $FW -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=calc.app.lock.photovideo.hidernew
PROPS

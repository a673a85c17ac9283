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
for a in core-1.9.0 glide-4.16.0 recyclerview-1.3.2 customview-poolingcontainer-1.0.0; do unzip -qo $T/aars/$a.aar 'res/*' -d $T/res-lib/$a; done
# Debian's framework has no android:lStar (API 31)
sed -i '/android:lStar/d' $T/res-lib/core-1.9.0/res/values/values.xml
aapt package -f -m --auto-add-overlay \
  --extra-packages androidx.appcompat:androidx.core:com.bumptech.glide:androidx.recyclerview:androidx.customview.poolingcontainer \
  -M src/main/AndroidManifest.xml -S src/main/res -S $T/res-lib/appcompat/res \
  $(for a in core-1.9.0 glide-4.16.0 recyclerview-1.3.2 customview-poolingcontainer-1.0.0; do echo -S $T/res-lib/$a/res; done) \
  -A src/main/assets -I $FW -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=calc.app.lock.photovideo.hidernew
PROPS

#!/usr/bin/env bash
# Android steps Maven lacks: unpack the AARs that maven-dependency-plugin copied to target/aar
# (their classes onto the class path), then let Debian's aapt make R.java and the resource APK
# that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar-x
res=() pkgs=()
for aar in $(cd $t/aar && find . -name '*.aar' | sort); do
    x=$t/aar-x/${aar%.aar}
    # Robolectric's own AARs (androidx.test) belong to the tests only.
    case $aar in ./androidx/*) dest=$t/test-classes ;; *) dest=$t/classes ;; esac
    if [ ! -f $x/.done ]; then
        mkdir -p $x && unzip -o -q $t/aar/$aar -d $x
        for jar in $x/classes.jar $x/libs/*.jar; do
            [ -f "$jar" ] && unzip -o -q "$jar" -d $dest -x 'META-INF/*'
        done
        touch $x/.done
    fi
    [ -d $x/res ] && [ -n "$(ls -A $x/res)" ] && res+=(-S $x/res)
    if [ -s $x/R.txt ]; then
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml | head -1))
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties

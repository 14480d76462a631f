#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, or target/test-classes
# for androidx.test), links src/main/res with their resources, writes R.java for the app and each
# library, and builds the plugin_phone native stand-in.
set -e
res=""; pkgs=""
mkdir -p target/classes target/test-classes target/generated-sources/r target/native
for aar in target/aar/*.aar; do
  d="${aar%.aar}"; rm -rf "$d"; unzip -q -o "$aar" -d "$d"
  case "$(basename "$d")" in androidx.test.*) out=target/test-classes ;; *) out=target/classes ;; esac
  unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*'
  [ -d "$d/res" ] && res="$res -S $d/res"
  [ -s "$d/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "${pkgs#:}"
gcc -shared -fPIC -o target/native/libplugin_phone.so stubs/native/plugin_phone.c

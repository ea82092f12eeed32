#!/usr/bin/env bash
# Links src/main/res into target/res/resources.apk, giving each resource the id that R.java holds for it.
set -e
out=target/res
mkdir -p "$out"
awk '/static final class/ { type = $5 }
     /static final int/ { sub(/;/, "", $7); print "com.zenmelin.longtubasesdk:" type "/" $5 " = " $7 }' \
  src/main/java/com/zenmelin/longtubasesdk/R.java > "$out/stable-ids.txt"
aapt2 compile --dir src/main/res -o "$out/compiled.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --stable-ids "$out/stable-ids.txt" -o "$out/resources.apk" "$out/compiled.zip"

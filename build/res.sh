#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs into target/classes, compiles all resources with
# Debian's aapt into target/app.ap_ (ids pinned to the given R.java), writes the libraries' R classes
# and builds the native stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/res $T/generated-sources/r $T/lstar
mkdir -p $T/aar $T/res $T/classes $T/generated-sources/r $T/native $T/lstar/res/values
S=(); D=(); P=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -n "$(ls "$d/res" 2>/dev/null)" ] || continue
  # folders for API 30 and up name platform resources that the API 29 framework lacks
  find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  S+=(-S "$d/res"); D+=("$d/res"); P+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
java build/Res.java fix "${D[@]}"
# android:lStar (API 31), which androidx.core's colour state lists read, pinned at its id in android-all 15
cat > $T/lstar/res/values/attrs.xml <<'EOF'
<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>
EOF
echo '<manifest package="android"/>' > $T/lstar/AndroidManifest.xml
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -I $FW -F $T/lstar/lstar.apk
java build/Res.java public src/main/java/invi/kayo/project/R.java $T/res/values/public.xml src/main/res "${D[@]}"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res -S $T/res "${S[@]}" \
  -I $FW -I $T/lstar/lstar.apk --extra-packages "$(IFS=:; echo "${P[*]}")" -J $T/generated-sources/r -F $T/app.ap_
rm -rf $T/generated-sources/r/invi
java build/Res.java swap $T/app.ap_ $T/generated-sources/r
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" stubs/native/media_multi_kayo.c -o $T/native/libmedia_multi_kayo.so

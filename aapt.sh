# Run by Maven in a module's folder (app or wear): unpacks the AARs into target/classes and makes
# R.java and target/resources.ap_ from the module's res/ and the AARs' res/ with Debian's aapt.
set -e
rm -rf target/aar; mkdir -p target/aar target/classes target/test-classes
S=""; P=""
for f in target/aars/*.aar; do
  n=$(basename "$f" .aar); d=target/aar/$n; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  case "$n" in monitor-*) out=target/test-classes ;; *) out=target/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" -F target/resources.ap_

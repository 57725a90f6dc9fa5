#!/usr/bin/env bash
# Unpacks the AAR libraries, compiles the app's and their resources with Debian's aapt into
# R classes and target/resources.ap_ (assets included), and writes BuildConfig.
# Called by pom.xml (antrun) with the framework-res.apk to compile against.
set -euo pipefail
framework=$1
T=target
mkdir -p $T/aar $T/classes $T/assets $T/generated-sources/r
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  # aapt v1 rejects some of the newer AAR resource forms: rewrite them.
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*' > /dev/null
  done
  touch "$dir"
done
res_args=(); packages=()
for dir in $(ls -d $T/aar/*/ | sort); do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." $T/assets/
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" -A $T/assets --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/generated-sources/r/com/valmetra/consult
cat > $T/generated-sources/r/com/valmetra/consult/BuildConfig.java <<JAVA
package com.valmetra.consult;

/** Made by the build (src/build/aapt.sh). */
public final class BuildConfig {
	public static final java.util.Date BUILD_TIME = new java.util.Date($(date +%s)000L);
}
JAVA

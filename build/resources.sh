#!/usr/bin/env bash
# Unpacks the library archives and compiles the app's and libraries' resources with aapt into R.java and resources.ap_.
set -eu
t=target
res=()
pkgs=()
mkdir -p $t/classes $t/aar-ids/res/values
for f in $t/aar/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$f")")
  [ -f "$d/classes.jar" ] && (cd $t/classes && jar xf "../../$d/classes.jar")
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  for v in $(find "$d/res" -path "*/values*" -name "*.xml"); do
    # aapt v1 knows no <id> tag and refuses an attr listed twice in one styleable
    sed -i -E 's#<id name="([^"]+)"/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' "$v"
    awk '/<declare-styleable/{delete seen} /<attr name="[^"]+"\/>/{match($0,/name="[^"]+"/); k=substr($0,RSTART,RLENGTH); if (k in seen) next; seen[k]=1} {print}' "$v" > "$v.tmp" && mv "$v.tmp" "$v"
  done
done
# aapt v1 wants every @id/x defined before use: declare them all
{ echo '<resources>'; grep -rhoE '@id/[A-Za-z0-9_]+' $t/aar/*/res src/main/res 2>/dev/null | sort -u | sed -E 's#@id/(.*)#<item type="id" name="\1"/>#'; echo '</resources>'; } > $t/aar-ids/res/values/ids.xml
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
# the app's own packages that use R without importing it
pkgs+=(com.zenrolio.foundation.android.userinteraction com.zenrolio.foundation.android.mmappsinfo)
pkgs+=(com.zenrolio.foundation.android)
pkgs+=(userinteraction)
pkgs+=(core)
pkgs+=(com.zenrolio.foundation.android.userinteraction.faq faq faqres app.faq resources)
pkgs+=(com.zenrolio.foundation.android.userinteraction.component)
pkgs+=(com.zenrolio.foundation.android.userinteraction.congratulations)
pkgs+=(com.zenrolio.foundation.advertising.admob com.zenrolio.foundation.advertising.inhouse)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" -S $t/aar-ids/res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r --extra-packages "$extra" \
  -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=zenvetec.bmi.calculator\n' "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties

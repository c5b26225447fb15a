#!/usr/bin/env bash
# The Android steps of the Maven build (exec-maven-plugin, generate-sources): puts the AARs' classes
# on the class path, packages the resources with Debian's aapt v1 at the ids that the committed
# R.java files give, writes R classes for the libraries and Robolectric's test_config.properties.
set -euo pipefail
T=target; G=$T/android
rm -rf $G; mkdir -p $G/lib $G/pins/values $G/gen $T/classes $T/test-classes/com/android/tools
S=()
for a in $T/aar/test/*.aar; do
  n=$(basename $a .aar); d=$G/lib/$n; out=$T/classes
  [ -f $T/aar/main/$n.aar ] || out=$T/test-classes
  unzip -qo $a classes.jar 'libs/*' 'res/*' R.txt AndroidManifest.xml -d $d 2>/dev/null || true
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  if [ -d $d/res ] && [ $out = $T/classes ]; then
    find $d/res -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g;
      s#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#;
      s#<attr format="[^"]*" name="android:#<attr name="android:#g; s#"@id/#"@+id/#g' {} +
    S+=(-S $d/res)
  fi
done

# Every committed id, pinned; each other type gets a pinned type id, so that slot 0x01 stays empty.
awk '/ class [a-z]+ /{t=$5} / = 0x/{sub(";", "", $6); print "int", t, $4, $6}' \
  src/main/java/com/example/scanpack/R.java src/main/java/androidx/recyclerview/R.java > $G/committed.txt
{
  echo '<resources>'
  awk '{n=$3; if ($2 == "style") gsub("_", ".", n); if ($2 == "id") print "<item type=\"id\" name=\"" n "\"/>"
    print "<public type=\"" $2 "\" name=\"" n "\" id=\"" $4 "\"/>"}' $G/committed.txt
  printf '<public type="%s" name="%s" id="0x7f%s0000"/>\n' animator fragment_close_enter 02 \
    bool abc_action_bar_embed_tabs 04 color abc_background_cache_hint_selector_material_dark 05 \
    integer abc_config_activityDefaultDur 09 interpolator btn_checkbox_checked_mtrl_animation_interpolator_0 0a \
    anim abc_fade_in 0c plurals mtrl_badge_content_description 0e xml standalone_badge 11
  echo '</resources>'
} > $G/pins/values/public.xml

aapt package -f --auto-add-overlay --no-version-vectors --max-res-version 29 -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S $G/pins -S src/main/res "${S[@]}" \
  -F $G/resources.ap_ -J $G/gen --output-text-symbols $G
if grep -Fxvf $G/R.txt $G/committed.txt; then echo "build-android.sh: these committed ids moved" >&2; exit 1; fi

# R classes of the libraries: their own names, at the ids packaged above.
for d in $G/lib/*/; do
  [ -s $d/R.txt ] || continue
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
  [ $p = androidx.recyclerview ] && continue
  mkdir -p $G/gen/${p//.//}
  awk 'NR==FNR{k[$2" "$3]; next} ($2" "$3) in k' $d/R.txt $G/R.txt | sort -s -k2,2 | awk -v p=$p '
    BEGIN{print "package " p "; public final class R {"}
    $2!=t{if(t)print "}"; t=$2; print "public static final class " t " {"}
    {v=$4; for(i=5;i<=NF;i++) v=v" "$i; print "public static " $1 " " $3 " = " v ";"}
    END{if(t)print "}"; print "}"}' > $G/gen/${p//.//}/R.java
done
rm -f $G/gen/com/example/scanpack/R.java
javac -nowarn -d $T/classes $(find $G/gen -name R.java)

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.scanpack\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$G/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

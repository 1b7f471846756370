#!/usr/bin/env bash
# Puts the AAR dependencies on the class path and links every resource with Debian's aapt:
# unpacks each AAR (classes into target/classes, test-only ones into target/test-classes), runs one
# aapt package over the app's res and every library's res, and writes an R.java per library package
# with the library's symbols and the ids of the merged table. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
# kapt reads its own output folder as a source folder: start it empty.
rm -rf $T/generated-sources/kapt
mkdir -p $T/aars $T/classes $T/test-classes $GEN $T/r-txt

main_list=$(tr ':' '\n' < $T/aars-main.txt | grep -v '^$' || true)
test_list=$(tr ':' '\n' < $T/aars-test.txt | grep -v '^$' || true)

res_args=()
libs=()
for aar in $test_list; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  dest=$T/classes
  grep -qxF "$aar" <<< "$main_list" || dest=$T/test-classes
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qqo "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' 'module-info.class' 2>/dev/null || [ $? -eq 11 ]
    done
    if [ -d "$dir/res" ]; then
      # aapt 1 reads older res syntax only.
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g'
      find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    touch "$dir/.done"
  fi
  if [ "$dest" = "$T/classes" ]; then
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    libs+=("$dir")
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $GEN --output-text-symbols $T/r-txt -F $T/resources.ap_

app_pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' src/main/AndroidManifest.xml | head -1)

# write_r PACKAGE SYMBOLS: an R class for PACKAGE with the symbols that SYMBOLS (R.txt lines) names,
# valued from the merged table.
write_r() {
  local out=$GEN/${1//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$1" '
    FNR == NR { key = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[key] = v; next }
    {
      key = $2 " " $3
      if (!(key in val)) next
      if (!($2 in seen)) { seen[$2] = 1; order[++n] = $2 }
      body[$2] = body[$2] "    public static " $1 " " $3 " = " val[key] ";\n"
    }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= n; i++) print "  public static final class " order[i] " {\n" body[order[i]] "  }"
      print "}"
    }' $T/r-txt/R.txt "$2" > "$out"
}

for dir in "${libs[@]}"; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] || continue
  write_r "$pkg" "$dir/R.txt"
done

# The survey library's R classes (its resources are in src/main/res): the app's own symbols.
{
  for d in src/main/res/*/; do
    t=$(basename "$d"); t=${t%%-*}
    [ "$t" = values ] && continue
    for f in "$d"*; do n=$(basename "$f"); echo "$t ${n%%.*}"; done
  done
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res | sed 's#@+id/#id #'
  grep -rhoE '<(string|color|dimen|bool|integer|style|attr|declare-styleable|item type="id") name="[A-Za-z0-9_.]+"' src/main/res/values* \
    | sed -E 's/<item type="id"/<id/; s/<declare-styleable/<styleable/; s/^<([a-z]+) name="([^"]+)"/\1 \2/; s/\./_/g'
} | sort -u > $T/r-txt/app-symbols.txt
awk 'FNR == NR { app[$1 " " $2] = 1; if ($1 == "styleable") sty[$2] = 1; next }
     { s = $3; sub(/_.*/, "", s) }
     (($2 " " $3) in app) || ($2 == "styleable" && (s in sty)) { print }' $T/r-txt/app-symbols.txt $T/r-txt/R.txt > $T/r-txt/app-R.txt
for pkg in com.instabug.all com.instabug.survey; do write_r $pkg $T/r-txt/app-R.txt; done

#!/bin/sh
# Run by the build: pins each resource to its id in the hand-written R.java.
mkdir -p target/res/values
{ echo '<resources>'
  sed -n 's/.*class \(\w*\) {/\1/p; s/.*int \(\w*\) = \(\w*\);/\1 \2/p' src/main/java/com/jalnovan/mawaeed/R.java |
  while read n i; do
    [ -z "$i" ] && { t=$n; continue; }
    [ $t = style ] && n=$(echo $n | tr _ .)
    grep -qs "name=\"$n\"" src/main/res/values/* || ls src/main/res/$t/$n.* >/dev/null 2>&1 || continue
    echo "<public type=\"$t\" name=\"$n\" id=\"$i\"/>"
  done
  echo '</resources>'; } >target/res/values/public.xml

#!/bin/sh
# Run before Maven, which can't use AARs: gives each AAR the jar Maven asks for, with its res/ for aapt.
R=${M2_REPO:-$HOME/.m2/repository}; T=$(mktemp -d)
for i in 1 2 3 4 5; do
  mvn -B -ntp dependency:resolve >$T/log 2>&1 && exit 0
  grep -rl --include=*.pom "<type>aar</type>" $R/androidx | xargs -r sed -i "s#<type>aar</type>##"
  for m in $(grep 'could not be resolved' $T/log | grep -o 'androidx[^ ,:]*:[^ ,:]*:jar:[^ ,:]*' | sort -u); do
    set -- $(echo $m | tr : ' '); d=$R/$(echo $1 | tr . /)/$2/$4/$2-$4
    mvn -B -q dependency:get -Dtransitive=false -Dartifact=$1:$2:$4:aar || exit 1
    unzip -p $d.aar classes.jar >$T/c.jar && mv $T/c.jar $d.jar || cp $d.aar $d.jar
    # Debian's aapt knows neither <id name=..> nor android:lStar
    p=$(unzip -p $d.aar AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2); rm -rf $T/x; mkdir -p $T/x/aar-res/$p
    unzip -q $d.aar 'res/*' -d $T/x/aar-res/$p 2>/dev/null && find $T/x -name '*.xml' | xargs -r sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' && (cd $T/x && jar uf $d.jar aar-res)
    echo "${d##*/}.jar>=" >>${d%/*}/_remote.repositories
  done
done; cat $T/log; exit 1

#!/usr/bin/env bash
# The start command (README, "Start"): builds the app and its tests when the sources changed, then
# runs the app under Robolectric from its launcher entry on a storage folder, feeding it keys from
# a file or standard input and printing the screen after each. --romm, --ra and --update give the
# stand-in servers content (README, "Start").
set -euo pipefail
usage() { echo "usage: ./start.sh --root DIR [--keys FILE|-] [--png DIR] [--romm DIR] [--ra FILE] [--update CODE:NAME]" >&2; exit 2; }
root="" keys="-" png="" props=()
while [ $# -gt 0 ]; do
  case "$1" in
    --root) [ $# -ge 2 ] || usage; root="$2"; shift 2 ;;
    --keys) [ $# -ge 2 ] || usage; keys="$2"; shift 2 ;;
    --png) [ $# -ge 2 ] || usage; png="$2"; shift 2 ;;
    --romm) [ $# -ge 2 ] && [ -d "$2" ] || usage; props+=("-Dstart.romm=$(realpath "$2")"); shift 2 ;;
    --ra) [ $# -ge 2 ] && [ -f "$2" ] || usage; props+=("-Dstart.ra=$(realpath "$2")"); shift 2 ;;
    --update) [[ $# -ge 2 && "$2" =~ ^[0-9]+:. ]] || usage; props+=("-Dstart.update=$2"); shift 2 ;;
    *) usage ;;
  esac
done
[ -n "$root" ] && [ -d "$root" ] || usage
root="$(realpath "$root")"
[ "$keys" = "-" ] || keys="$(realpath "$keys")"
[ -z "$png" ] || { mkdir -p "$png"; png="$(realpath "$png")"; }

cd "$(dirname "$0")"
target=maven/app/target
classpath="$target/start.classpath"
if [ ! -s "$classpath" ] || [ -n "$(find src stubs/src stubs/pom.xml maven pom.xml -newer "$classpath" -not -path '*/target/*' -print -quit)" ]; then
  echo "Building (mvn test-compile)..." >&2
  mkdir -p "$target"
  if ! mvn -B -ntp -q -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test \
      test-compile dependency:build-classpath >"$target/start-build.log" 2>&1; then
    grep -v "ResourceType W" "$target/start-build.log" | tail -40 >&2
    exit 1
  fi
  touch "$classpath"   # the plugin leaves an unchanged class path file as it was
fi

exec java ${JAVA_DBG:-} -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false \
  -Djava.library.path="$PWD/stubs/target/classes" -Dstart.root="$root" -Dstart.keys="$keys" ${png:+-Dstart.png="$png"} "${props[@]}" \
  -cp "$target/test-classes:$target/classes:$(cat "$classpath")" dev.teltatro.scorza.start.StartSession

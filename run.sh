#!/usr/bin/env bash
# Starts the game in MicroEmulator's window: ./run.sh [emulator options, e.g. --id phoneB].
# JVM options go in JAVA_OPTS (-Duser.language=fr for French, -Dsms.number=... for the phone's number).
set -e
cd "$(dirname "$0")"
[ -f target/snowboarding.jar ] || mvn -q package -DskipTests
# No sound card: Java Sound gets an ALSA null device, or the game's players fail to load.
[ -e /dev/snd ] || export ALSA_CONFIG_PATH="$PWD/stubs/asound.conf"
exec java -Dfile.encoding=ISO-8859-1 $JAVA_OPTS -cp "$(cat target/classpath.txt):target/snowboarding-stubs.jar" \
    org.microemu.app.Main --quit "$@" target/snowboarding.jar

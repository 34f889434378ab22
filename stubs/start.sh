#!/usr/bin/env bash
# The start: runs the feed stand-in on 127.0.0.1:${PORT:-8765}, then the app in its host here,
# Robolectric (StartRunner), pointed at it; stops the server when the run ends.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8765}
python3 stubs/feed_server.py "$port" 2>/dev/null &
trap 'kill $!' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
mvn -B -q test -Dtest=StartRunner -Dstarter.host="http://127.0.0.1:$port"

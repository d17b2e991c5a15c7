#!/usr/bin/env bash
# Runs a command beside the AWS stand-in: the fauxqs SNS and SQS emulator on 127.0.0.1, with
# AWS_ENDPOINT_URL pointing the AWS SDK at it; stops it afterwards.
# Usage: stubs/aws/run.sh COMMAND [ARGS...]
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
[ -d "$here/node_modules/fauxqs" ] || (cd "$here" && npm ci --no-audit --no-fund)
export FAUXQS_HOST=127.0.0.1 FAUXQS_PORT="${FAUXQS_PORT:-4566}"
# its request log goes to a file beside this script
node "$here/node_modules/fauxqs/dist/cli.js" > "$here/fauxqs.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
for _ in $(seq 1 100); do
    curl -sf "http://127.0.0.1:$FAUXQS_PORT/health" >/dev/null && break
    sleep 0.2
done
curl -sf "http://127.0.0.1:$FAUXQS_PORT/health" >/dev/null || { echo "fauxqs did not start" >&2; exit 1; }
AWS_ENDPOINT_URL="http://127.0.0.1:$FAUXQS_PORT" "$@"

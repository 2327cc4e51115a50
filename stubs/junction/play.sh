#!/usr/bin/env bash
# Part of the Junction stand-in: prints an example file for the stand-in's standard input. JSON lines
# go out as they are; a line "# wait N" waits N seconds first. Usage: bash stubs/junction/play.sh [file]
while IFS= read -r line; do
    case "$line" in
        "# wait "*) sleep "${line#\# wait }" ;;
        "#"*|"") ;;
        *) printf '%s\n' "$line" ;;
    esac
done < "${1:-$(dirname "$0")/example.jsonl}"

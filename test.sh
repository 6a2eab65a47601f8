#!/usr/bin/env bash
# Builds the plug-in, runs it in the stand-in proxy (stubs/) on typed lines and checks what it prints.
set -e
cd "$(dirname "$0")"
mvn -B -q -f stubs install dependency:copy-dependencies
mvn -B -q package
echo
rm -rf target/test && mkdir -p target/test/plugins && cp target/commands-1.0.jar target/test/plugins && cd target/test
yml=plugins/Commands/commands.yml
passed=0 failed=0

proxy() { # the stand-in on standard input, with the player's permissions $@; what it prints goes to out
    java -Dfile.encoding=UTF-8 -cp "../../stubs/target/classes:../../stubs/target/dependency/*" net.md_5.bungee.StandIn "$@" > out 2> err
}
has() { grep -qxF "$1" out; }
wait_for() { # until the proxy has printed the line $1
    for i in $(seq 150); do has "$1" && return; sleep 0.2; done
}
check() { # the check named $1 passes when the command after it does
    if "${@:2}"; then passed=$((passed + 1)); else failed=$((failed + 1)); echo "FAIL: $1"; fi
}

printf '/HeLLo there\n/unknown\n/reload-cmds\n' | proxy
check "the first start copies the bundled commands.yml" grep -qx '  - Hello!' $yml
check "the start prints the count" has '§a1 commands loaded!'
check "a player without bcmds.reload is refused" has 'Player: §cYou are not allowed to do this.'
check "a command in another case, with arguments, gets its lines" has 'Player: Hello!'
check "an unknown command goes on to the server" has '/unknown went on to the server'

printf 'commands:\n  Greet: [a, b]\n  reload-cmds: [x]\n' > $yml
rm out
{
    echo /GREET now
    echo /reload-cmds
    wait_for 'Player: §a2 commands loaded!'
    printf 'commands:\n  other: [c]\n' > $yml
    echo reload-cmds
    wait_for '§a1 commands loaded!'
    echo /greet
    echo 'commands: [' > $yml
    echo reload-cmds
    echo /reload-cmds
    wait_for 'Player: §cAn error has occured. See console'
    echo /other
    echo 'commands: {}' > $yml
    echo reload-cmds
} | proxy bcmds.reload
check "an existing commands.yml is read, not overwritten" has '§a2 commands loaded!'
check "a command's lines come in order" test "$(grep -A1 -xF 'Player: a' out)" = $'Player: a\nPlayer: b'
check "a player with bcmds.reload gets the count, a key named reload-cmds taking no part" has 'Player: §a2 commands loaded!'
check "a console reload prints the new count" has '§a1 commands loaded!'
check "a command dropped by a reload goes on to the server" has '/greet went on to the server'
check "a broken file is reported on the console" grep -q '^An error has occured: ' out
check "a broken file is reported to the player" has 'Player: §cAn error has occured. See console'
check "a broken file keeps the earlier commands" has 'Player: c'
check "an empty section loads no commands" has '§eNo commands loaded!'

echo "$passed passed, $failed failed"
[ $failed = 0 ]

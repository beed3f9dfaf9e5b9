#!/bin/sh
# Stand-in for a user's bot: the bots are the users' own programs, which this repo does not hold.
# It speaks the referee's line protocol and plays the first non-empty pit of its own row, read
# from the board that GETMOVE sends.
while IFS= read -r cmd; do
	case "$cmd" in
		PING) echo PONG ;;
		GETNAME) echo StandInBot ;;
		SETPLAYER|TIMEOUT) read -r arg; echo OK ;;
		BADNAME) echo OK ;;
		GETMOVE)
			# Opponent move count, those moves, current player, then 14 cells row by row.
			read -r line
			set -- $line
			shift $(($1 + 1))
			[ "$1" = 1 ] && shift 7
			shift 2
			pit=1
			while [ "$pit" -lt 6 ] && [ "$1" = 0 ]; do
				pit=$((pit + 1))
				shift
			done
			echo "plays pit $pit" >&2
			echo "$pit"
			;;
		END) echo OK; exit 0 ;;
	esac
done

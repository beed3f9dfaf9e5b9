/*
 * Runs one match between two bot executables from the command line. main parses -p1, -p2 and -t,
 * launches each bot briefly to check that it answers and to learn its name, and prints usage on
 * any error. Otherwise it fills a PartidaCompeticion and calls Ejecuta, which relaunches both bots
 * and loops over turns. Each turn requests a move, polls until it arrives or the limit passes
 * while echoing the bot's stderr, applies it to GameState and prints the board. Outcome flags,
 * scores and times are left in the PartidaCompeticion, and main prints a summary only after a
 * normal finish.
 */
package fenralio;

import Log.Log_2;

import java.util.ArrayList;
import java.util.List;

public class Main
{
	public static void main(String[] args)
	{
		String[] players = new String[2];
		String[] names = new String[2];
		players[0] = players[1] = null;
		boolean error = false;
		Long tiempo = null;
		// Flags are matched ignoring case and take the next argument as their value. A flag in
		// last position is ignored, and a missing -p1 or -p2 leaves a null path that fails when
		// the bot is launched.
		for(int i = 0; i < args.length; i++)
		{
			if(args[i].compareToIgnoreCase("-P1") == 0 && i < args.length - 1)
			{
				players[0] = args[i + 1];
			}
			else if(args[i].compareToIgnoreCase("-P2") == 0 && i < args.length - 1)
			{
				players[1] = args[i + 1];
			}
			else if(args[i].compareToIgnoreCase("-T") == 0 && i < args.length - 1)
			{
				try
				{
					tiempo = Long.parseLong(args[i + 1]);
				}
				catch(Exception ex)
				{
					tiempo = null;
					System.out.println("El parámetro -t debe estar seguido de un número entero.\n");
					error = true;
				}
				if(tiempo != null)
				{
					// A zero or negative limit is rejected as an error.
					if(tiempo <= 0)
					{
						error = true;
					}
				}
			}
		}
		
		// Each bot is started here only to check that it answers and to get its name, then closed.
		// A null or nonexistent path makes setPlayerExecutable throw, which lands in the catch.
		AILocalPlayer p = new AILocalPlayer();
		try
		{
			p.setPlayerExecutable(players[0]);
			if(p.getName() == null)
			{
				System.out.println("No hay comunicación con el jugador 1.\n");
				error = true;
			}
			else
				names[0] = p.getName();
		}
		catch(Exception ex)
		{
			System.out.println("Imposible ejecutar el jugador 1\n");
			error = true;
		}
		p.closePlayer();
		p = new AILocalPlayer();
		try
		{
			p.setPlayerExecutable(players[1]);
			if(p.getName() == null)
			{
				System.out.println("No hay comunicación con el jugador 2.\n");
				error = true;
			}
			else
				names[1] = p.getName();
		}
		catch(Exception ex)
		{
			System.out.println("Imposible ejecutar el jugador 2\n");
			error = true;
		}
		p.closePlayer();
		
		if(error)
		{
			System.out.println("Error ejecutando el simulador. Debes ejecutarlo así:\n");
			System.out.println("java -jar FenraLio.jar -p1 ruta-absoluta-al-bot-1 -p2 ruta-absoluta-al-bot-2 -t tiempo\n");
			System.out.println("\nEl parámetro t indica el tiempo límite (en segundos) que cada jugador tiene por turno. Es un parámetro opcional y debe ser un entero positivo.\n");
			System.out.println("\nEjemplo: java -jar -p1 /home/myuser/mancala/mibot -p2 /home/myuser/mancala/mibot\n");
			return;
		}
		// Si llega aquí es que no hay error.
		PartidaCompeticion partida = new PartidaCompeticion();
		// Without -t the limit is 0, which Ejecuta turns into a one-hour limit per turn.
		if(tiempo == null)
			partida.timeout = 0L;
		else
			partida.timeout = tiempo;
		partida.name[0] = names[0];
		partida.name[1] = names[1];
		partida.files[0] = players[0];
		partida.files[1] = players[1];
		Ejecuta(partida); // Lanza la partida.
		// After a timeout or an unexpected end, finPartida stays false and no summary is printed.
		if(partida.finPartida)
		{
			System.out.println("\n-------FIN DE LA PARTIDA\n-------");
			System.out.println("Puntos del jugador 1 (" + partida.name[0] + "): " + partida.puntos[0]);
			System.out.println("Tiempo del jugador 1 (" + partida.name[0] + "): " + partida.tiempo[0] + " milisegundos.");
			System.out.println("Puntos del jugador 2 (" + partida.name[1] + "): " + partida.puntos[1]);
			System.out.println("Tiempo del jugador 2 (" + partida.name[1] + "): " + partida.tiempo[1] + " milisegundos.");
			System.out.print("Ganador: ");
			if(partida.puntos[0] > partida.puntos[1])
			{
				System.out.println("Jugador 1 (" + partida.name[0] + ")");
			}
			else if(partida.puntos[0] < partida.puntos[1])
			{
				System.out.println("Jugador 2 (" + partida.name[1] + ")");
			}
			else
				System.out.println("Empate");
			System.out.println();
		}
	}
	
	private static void Ejecuta(PartidaCompeticion partida)
	{
		// Each list holds a player's moves since the opponent last moved, and a player is sent the
		// other's list. For example, player 1 plays 3, earns an extra turn and plays 5; player 2
		// then receives [3, 5].
		List<Integer> actionsJ1 = new ArrayList<Integer>();
		List<Integer> actionsJ2 = new ArrayList<Integer>();
		int turno = 0;
		Long tiempoLimite = partida.timeout;
		
		AILocalPlayer j1 = new AILocalPlayer();
		j1.setName(partida.name[0]); // Recuperaremos esto del log impreso durante el juego.
		try
		{
			j1.setPlayerExecutable(partida.files[0]); // Se establece el correcto al principio de cada partida.
		}
		catch(Exception ex)
		{
			Log_2.exception(ex);
			return;
		}
		// The limit in seconds is passed on in milliseconds, so -t 2 sends 2000, and 0 is sent
		// when -t was absent.
		j1.setTimeOut(partida.timeout * 1000L);
		j1.setPlayer(0);
		
		AILocalPlayer j2 = new AILocalPlayer();
		j2.setName(partida.name[1]); // Recuperaremos esto del log impreso durante el juego.
		try
		{
			j2.setPlayerExecutable(partida.files[1]); // Se establece el correcto al principio de cada partida.
		}
		catch(Exception ex)
		{
			Log_2.exception(ex);
			return;
		}
		j2.setTimeOut(partida.timeout * 1000L);
		j2.setPlayer(1);
		
		GameState gs = GameState.initGameState();
		j1.resetTime();
		j2.resetTime();
		System.out.println("[Simulador]: Comienzo de la partida.");
		
		// Choosing an empty pit in DoAction hands all 48 seeds to the opponent and empties every
		// pit. That is a final state, so the loop ends and the match counts as a normal finish.
		while(!gs.isFinalState() && gs.isValidState())
		{
			int cp = gs.getCurrentPlayer();
			AILocalPlayer p = null;
			if(cp == 0)
			{
				System.out.println("[Simulador]: Turno del jugador 1.");
				p = j1;
				turno = 1;
			}
			else if(cp == 1)
			{
				System.out.println("[Simulador]: Turno del jugador 2.");
				p = j2;
				turno = 2;
			}
			if(p == null)
			{
				return;
			}
			List<Integer> actions = null;
			if(p == j1)
				actions = actionsJ2;
			else
				actions = actionsJ1;
			// fetchAction fails when the bot is no longer running or the request cannot be
			// written. The match then ends with the current scores and finInesperado set.
			if(!p.fetchAction(actions, gs))
			{
				partida.finInesperado = true;
				partida.tiempo[0] = j1.getTime();
				partida.tiempo[1] = j2.getTime();
				partida.puntos[0] = gs.getScore(0);
				partida.puntos[1] = gs.getScore(1);
				j1.closePlayer();
				j2.closePlayer();
				System.out.println("[Simulador]: Fin de partida inesperado. El jugador " + turno + " no devuelve la acción requerida.");
				return;
			}
			long timelimit = 0;
			if(tiempoLimite != null && tiempoLimite > 0)
			{
				// For example, -t 2 gives 2500 ms.
				timelimit = tiempoLimite * 1000 + 500; // Se le da un margen en milisegundos más para dar tiempo a la buena comunicación.
			}
			else
				timelimit = 60 * 60 * 1000; // Una hora.
			long time = 0;
			// Se espera hasta que esté listo el movimiento o transcurra un tiempo de segundos.
			boolean dentro = true;
			// Polls every 50 ms, echoing each stderr line of the bot, tagged with its number and
			// name, while waiting.
			while(dentro && !p.hasNewAction() && time < timelimit)
			{
				try
				{
					Thread.sleep(50);
				}
				catch(Exception e) {}
				time += 50;
				try
				{
					while(p.getErrorLog().ready())
					{
						String aux = p.getErrorLog().readLine();
						System.out.println("[Jugador " + turno + " (" + partida.name[turno - 1] + ")] " + aux);
					}
				}
				catch(Exception e) {}
			}
			// Turn time is the polled time in 50 ms steps, not measured time.
			p.addTime(time);
			try
			{
				// Drains stderr output written after the last poll.
				while(p.getErrorLog().ready())
				{
					String aux = p.getErrorLog().readLine();
					System.out.println("[Jugador " + turno + " (" + partida.name[turno - 1] + ")] " + aux);
				}
			}
			catch(Exception e) {}
			if(p.hasNewAction())
			{
				System.out.println("[Simulador]: El jugador " + turno + " realiza el movimiento " + p.getMoves().get(p.getMovesSize() - 1) + ".");
				// The move applied is the last entry of the player's move list.
				gs = gs.DoAction(p.getMoves().get(p.getMovesSize() - 1));
				// Añadimos el movimiento al jugador al que le tocará el siguiente turno.
				// En esta modalidad siempre tendremos en cada turno todos los movimientos correctos del jugador anterior (una lista larga),
				// por lo que la lista de movimientos del jugador que ahora debe hacer un movimiento se le limpia, puesto que ya los tiene en su juego actual.
				if(p == j1)
				{
					// The mover has just received the opponent's moves with this request, so that
					// list is cleared.
					actionsJ1.add(p.getMoves().get(p.getMovesSize() - 1));
					actionsJ2.clear(); // Limpia la lista del otro jugador.
				}
				else
				{
					actionsJ2.add(p.getMoves().get(p.getMovesSize() - 1));
					actionsJ1.clear(); // Limpia la lista del otro jugador.
				}
				// Estado actual del tablero.
				System.out.println("[Simulador]: Estado actual del tablero:");
				System.out.println("\tJ1: Granero=" + gs.getBoard()[0][0] + " C1=" + gs.getBoard()[0][1] + " C2=" + gs.getBoard()[0][2] + " C3=" + gs.getBoard()[0][3] + " C4=" + gs.getBoard()[0][4] + " C5=" + gs.getBoard()[0][5] + " C6=" + gs.getBoard()[0][6]);
				System.out.println("\tJ2: Granero=" + gs.getBoard()[1][0] + " C1=" + gs.getBoard()[1][1] + " C2=" + gs.getBoard()[1][2] + " C3=" + gs.getBoard()[1][3] + " C4=" + gs.getBoard()[1][4] + " C5=" + gs.getBoard()[1][5] + " C6=" + gs.getBoard()[1][6]);
				System.out.println();
			}
			else
			{
				// The current player forfeits, and setBadMoveState gives all 48 seeds to the
				// opponent. Then the waiting thread and the bot are stopped, and the match ends
				// with timeoutPartida set.
				if(time >= timelimit)
				{
					System.out.println("[Simulador]: El jugador " + turno + " agotó el tiempo límite sin proporcionar una acción.");
					gs.setBadMoveState(gs.getCurrentPlayer());
					p.stopPlay();
					partida.timeoutPartida = true;
					partida.tiempo[0] = j1.getTime();
					partida.tiempo[1] = j2.getTime();
					partida.puntos[0] = gs.getScore(0);
					partida.puntos[1] = gs.getScore(1);
					j1.closePlayer();
					j2.closePlayer();
					return;
				}
			}
		}
		// The loop ended because the state is final or invalid. Both counts come from getScore,
		// which reads each player's store.
		partida.finPartida = true;
		partida.tiempo[0] = j1.getTime();
		partida.tiempo[1] = j2.getTime();
		partida.puntos[0] = gs.getScore(0);
		partida.puntos[1] = gs.getScore(1);
		j1.closePlayer();
		j2.closePlayer();
		System.out.println("[Simulador]: Fin de la partida.");
	}
}

/*
 * Runs Main.main end to end with real bot processes and captures everything it prints by swapping
 * System.out for a buffer, then checks the match log, the messages for bad command lines, a bot
 * that runs out of time and a bot that exits mid-game. Shell scripts written into a temporary
 * folder play bots with scripted answers.
 */
package fenralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest
{
	/**
	 * The relative path resolves against the working directory, so the tests need to run where
	 * stubs/bot.sh exists.
	 */
	static final String STAND_IN = new File("stubs/bot.sh").getAbsolutePath();
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	static String run(String... args)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try
		{
			Main.main(args);
		}
		finally
		{
			// Restored in finally so that a throwing main does not leave later tests writing into
			// the buffer.
			System.setOut(out);
		}
		return buffer.toString();
	}
	
	// A bot that answers the handshake like the stand-in, with its own answers to SETPLAYER and
	// GETMOVE.
	String testBot(String setPlayer, String getMove) throws Exception
	{
		File bot = folder.newFile();
		// The script answers one command per input line; TIMEOUT reads its argument from the
		// following line, and END answers OK and ends the process.
		Files.writeString(bot.toPath(), "#!/bin/sh\nwhile IFS= read -r cmd; do\ncase \"$cmd\" in\n"
				+ "PING) echo PONG ;;\nGETNAME) echo TestBot ;;\nTIMEOUT) read -r arg; echo OK ;;\n"
				+ "SETPLAYER) " + setPlayer + " ;;\nGETMOVE) " + getMove + " ;;\n"
				+ "END) echo OK; exit 0 ;;\nesac\ndone\n");
		bot.setExecutable(true);
		return bot.getAbsolutePath();
	}
	
	@Test
	public void playsAWholeMatch()
	{
		String out = run("-p1", STAND_IN, "-p2", STAND_IN, "-t", "2");
		assertTrue(out, out.contains("-------FIN DE LA PARTIDA"));
		assertTrue(out, out.contains("[Jugador 1 (StandInBot)] plays pit"));
		assertTrue(out, out.contains("Ganador: "));
		Matcher points = Pattern.compile("Puntos del jugador \\d \\(StandInBot\\): (\\d+)").matcher(out);
		int total = 0;
		for(int found = 0; found < 2; found++)
		{
			assertTrue(out, points.find());
			total += Integer.parseInt(points.group(1));
		}
		// Every one of the 48 seeds ends in a store, so the two printed scores must add up to 48.
		assertEquals(48, total);
	}
	
	@Test
	public void refusesBadCommandLines() throws Exception
	{
		String out = run("-p1", STAND_IN, "-p2", STAND_IN, "-t", "abc");
		assertTrue(out, out.contains("El parámetro -t debe estar seguido de un número entero."));
		assertTrue(out, out.contains("Error ejecutando el simulador"));
		assertFalse(out, out.contains("Comienzo de la partida"));
		
		out = run("-p1", STAND_IN);
		assertTrue(out, out.contains("Imposible ejecutar el jugador 2"));
		assertFalse(out, out.contains("Comienzo de la partida"));
		
		// An empty file that exists but answers nothing, which the game reports as no
		// communication with that player.
		String notABot = folder.newFile().getAbsolutePath();
		out = run("-p1", STAND_IN, "-p2", notABot);
		assertTrue(out, out.contains("No hay comunicación con el jugador 2"));
		assertFalse(out, out.contains("Comienzo de la partida"));
	}
	
	@Test
	public void forfeitsABotThatRunsOutOfTime() throws Exception
	{
		// Accepts SETPLAYER but swallows GETMOVE's argument without replying, so player 1 exceeds
		// the limit set by -t 1 and no end-of-game banner is printed.
		String silent = testBot("read -r arg; echo OK", "read -r arg");
		String out = run("-p1", silent, "-p2", STAND_IN, "-t", "1");
		assertTrue(out, out.contains("El jugador 1 agotó el tiempo límite"));
		assertFalse(out, out.contains("FIN DE LA PARTIDA"));
	}
	
	@Test
	public void endsTheGameWhenABotQuits() throws Exception
	{
		// Exits right after answering SETPLAYER, so the later GETMOVE gets no reply.
		String quitter = testBot("read -r arg; echo OK; exit 0", "");
		String out = run("-p1", STAND_IN, "-p2", quitter, "-t", "2");
		assertTrue(out, out.contains("Fin de partida inesperado. El jugador 2 no devuelve la acción requerida."));
	}
}

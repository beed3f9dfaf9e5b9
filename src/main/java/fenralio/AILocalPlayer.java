/*
 * Runs an external bot program as a player and talks to it through its standard input and output
 * with a line-based text protocol: PING/PONG, GETNAME, SETPLAYER, TIMEOUT, GETMOVE, BADNAME and
 * END. setPlayerExecutable must succeed first, since every other command returns false or null
 * when no process exists. A failure, silence or unexpected reply goes through stopExecution, which
 * kills the process and resets all fields, so later calls find no process. Replies are awaited by
 * polling in waitBotReady, except the move reply, which a background thread reads and hands to
 * addMove for the caller to poll.
 */
package fenralio;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.List;

public final class AILocalPlayer extends Player
{
	private int turno;
	private Process process;
	private String path;
	private PrintWriter writer;
	private BufferedReader reader;
	private BufferedReader errReader;
	private Thread th;
	
	public AILocalPlayer()
	{
		initialize();
	}
	
	private void initialize()
	{
		process = null;
		path = null;
		writer = null;
		reader = null;
		errReader = null;
		turno = -1;
		th = null;
	}
	
	/**
	 * Each step has its own try, so a null field or a failing step does not skip the rest.
	 * initialize then clears every field, which is how the other methods later see process == null
	 * and give up.
	 */
	private void stopExecution()
	{
		try
		{
			writer.println("END");
			writer.flush();
		}
		catch(Exception e) {}
		try
		{
			writer.close();
		}
		catch(Exception e) {}
		try
		{
			reader.close();
		}
		catch(Exception e) {}
		try
		{
			errReader.close();
		}
		catch(Exception e) {}
		try
		{
			process.destroy();
		}
		catch(Exception e) {}
		
		try
		{
			process.destroyForcibly();
		}
		catch(Exception e) {}
		initialize();
	}
	
	// Espera hasta que exista algo que leer o se salte el timeout indicado que son milisegundos.
	public boolean waitBotReady(Long timeout) throws Exception
	{
		if(process == null || reader == null)
			throw new Exception("Intentando leer datos de entrada de \"" + path + "\" no creado.");
		if(!process.isAlive())
			throw new Exception("Intentando leer datos de entrada de \"" + path + "\" no creado.");
		try
		{
			// Time is counted in 50 ms steps rather than measured. A null or non-positive timeout
			// means one hour (3600000 ms); with 10000 ms readiness is checked up to 200 times
			// before returning false.
			long time = 0;
			long timelimit = 3600000;
			if(timeout != null && timeout > 0)
				timelimit = timeout;
			while(!reader.ready() && time < timelimit)
			{
				Thread.sleep(50);
				time += 50;
			}
			if(time >= timelimit){return false;}
			return true;
		}
		catch(Exception e)
		{
			throw new Exception("Intentando leer datos de entrada de \"" + path + "\" no creado.");
		}
	}
	
	// Establece el jugador.
	public boolean setPlayerExecutable(String path) throws Exception
	{
		// A null path makes new File throw before any check, so the exception reaches the caller.
		this.path = path;
		File f = new File(path);
		if(!f.exists())
		{
			initialize();
			throw new Exception("No existe el fichero local \"" + path + "\"");
		}
		String params[] = null;
		try
		{
			// The program is started by its absolute path with no arguments, so the loop below
			// that joins extra arguments adds nothing.
			params = new String[1];
			params[0] = f.getAbsolutePath();
			process = Runtime.getRuntime().exec(params);
			if(process == null)
			{
				String aux;
				aux = f.getAbsolutePath();
				for(int i = 1; i < params.length; i++)
					aux += " " + params[i];
				initialize();
				throw new Exception("No se puede ejecutar correctamente \"" + aux + "\"");
			}
			
			writer = new PrintWriter(process.getOutputStream());
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			if(writer == null || reader == null || errReader == null)
			{
				stopExecution();
				throw new Exception("Error conectando E/S con \"" + path + "\"");
			}
			boolean conectado = false;
			int pruebas = 0;
			// Up to three PING attempts, one second apart. A failed ping already calls
			// stopExecution, which nulls process, so the check below then ends the attempts with
			// false.
			while(pruebas < 3 && !conectado)
			{
				if(process == null)
					return false;
				conectado = ping();
				if(!conectado)
					Thread.sleep(1000); // Esperar 1 segundo antes de la siguiente verificación.
				pruebas++;
			}
			if(!conectado)
			{
				stopExecution();
				return false;
			}
			return true;
		}
		catch(Exception e)
		{
			stopExecution();
			return false;
		}
	}
	
	public String getName()
	{
		// Once a name is set in the superclass, the bot is not asked again.
		if(super.getName() != null)
			return super.getName();
		if(process == null)
			return null;
		if(!process.isAlive())
		{
			stopExecution();
			return null;
		}
		String name = null;
		try
		{
			writer.println("GETNAME");
			writer.flush();
			// Waits at most 10 s for the reply. A null line means the bot closed its output, which
			// stops it and stores a null name.
			if(!this.waitBotReady(10000L))
			{
				stopExecution();
				super.setName(null);
				return super.getName();
			}
			name = reader.readLine();
			if(name == null)
			{
				stopExecution();
			}
		}
		catch(Exception e)
		{
			stopExecution();
			super.setName(null);
			return super.getName();
		}
		super.setName(name);
		return super.getName();
	}
	
	public boolean fetchAction(List<Integer> opponent, GameState state)
	{
		super.setNewAction(null);
		if(process == null)
			return false;
		if(!process.isAlive())
		{
			stopExecution();
			return false;
		}
		try
		{
			int[][] board;
			// GETMOVE is followed by one line: the number of opponent moves, the moves, the
			// current player and the 14 board cells row by row. For example, opponent moves [3, 5]
			// with player 1 give "2 3 5 1" followed by board[0][0..6] and board[1][0..6].
			StringBuilder str = new StringBuilder("GETMOVE\n");
			str.append(opponent.size());
			for(Integer i : opponent)
				str.append(" ").append(i);
			str.append(" ").append(state.getCurrentPlayer());
			board = state.getBoard();
			for(int i = 0; i < 2; i++)
			{
				for(int j = 0; j < 7; j++)
				{
					str.append(" ").append(board[i][j]);
				}
			}
			writer.println(str.toString());
			writer.flush();
			// Reading on a separate thread lets this method return at once while the caller polls.
			// A missing or non-numeric reply makes parseInt throw, which stops the bot.
			th = new Thread(new Runnable()
			{
				public void run()
				{
					String response = null;
					try
					{
						response = reader.readLine();
						addMove(Integer.parseInt(response));
					}
					catch(Exception e)
					{
						stopExecution();
					}
				}
			});
			th.start();
			return true;
		}
		catch(Exception e)
		{
			stopExecution();
			return false;
		}
	}
	
	public boolean ping()
	{
		if(process == null)
			return false;
		try
		{
			if(!process.isAlive())
			{
				stopExecution();
				return false;
			}
			String aux;
			writer.println("PING");
			writer.flush();
			if(!this.waitBotReady(10000L))
			{
				stopExecution();
				return false;
			}
			aux = reader.readLine();
			// Only PONG, with case ignored, keeps the bot running. A null reply throws and is
			// caught, and any other text falls through to stopExecution.
			if(aux.toUpperCase().compareTo("PONG") == 0)
				return true;
		}
		catch(Exception e)
		{
			stopExecution();
			return false;
		}
		stopExecution();
		return false;
	}
	
	public void closePlayer()
	{
		if(process == null)
			return;
		try
		{
			if(!process.isAlive())
			{
				stopExecution();
				return;
			}
			writer.println("END");
			writer.flush();
			// The single acknowledgement line is read and ignored, then the process is stopped,
			// which sends END once more.
			if(!this.waitBotReady(10000L))
			{
				stopExecution();
				return;
			}
			reader.readLine();
			stopExecution();
		}
		catch(Exception e)
		{
			stopExecution();
		}
	}
	
	public boolean setPlayer(int j)
	{
		// The seat is stored even when no process runs. The embedded newline sends the command and
		// the seat on two lines, and the bot must answer OK.
		turno = j;
		if(process == null)
			return false;
		try
		{
			if(!process.isAlive())
			{
				stopExecution();
				return false;
			}
			String aux;
			writer.println("SETPLAYER\n" + turno);
			writer.flush();
			if(!this.waitBotReady(10000L))
			{
				stopExecution();
				return false;
			}
			aux = reader.readLine();
			if(aux.toUpperCase().compareTo("OK") == 0)
				return true;
		}
		catch(Exception e)
		{
			stopExecution();
			return false;
		}
		stopExecution();
		return false;
	}
	
	public boolean sendBadName()
	{
		if(process == null)
			return false;
		try
		{
			if(!process.isAlive())
			{
				stopExecution();
				return false;
			}
			String aux;
			writer.println("BADNAME");
			writer.flush();
			if(!this.waitBotReady(10000L))
			{
				stopExecution();
				return false;
			}
			aux = reader.readLine();
			if(aux.toUpperCase().compareTo("OK") == 0)
				return true;
		}
		catch(Exception e)
		{
			stopExecution();
			return false;
		}
		stopExecution();
		return false;
	}
	
	public void stopPlay()
	{
		try
		{
			// th is null when no move was ever requested; the resulting exception is swallowed so
			// that stopExecution still runs.
			th.interrupt();
			th = null;
		}
		catch(Exception e) {}
		stopExecution();
	}
	
	public void setTimeOut(Long to)
	{
		// The value is stored even with no process, and a null value is stored but not sent.
		// Unlike the other commands, a failure here returns without stopping the bot.
		super.setTimeOut(to);
		if(process == null)
			return;
		try
		{
			if(!process.isAlive())
			{
				stopExecution();
				return;
			}
			if(to == null)
				return;
			writer.println("TIMEOUT");
			writer.println(String.valueOf(getTimeOut()));
			writer.flush();
			if(!this.waitBotReady(10000L))
			{
				stopExecution();
				return;
			}
			reader.readLine();
		}
		catch(Exception e)
		{
			return;
		}
	}
	
	public BufferedReader getErrorLog()
	{
		return errReader;
	}
}

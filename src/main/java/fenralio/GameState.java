package fenralio;

import java.util.Arrays;

/**
 * Each row has seven cells: index 0 is that player's store and 1 to 6 are pits. A valid state
 * holds exactly 48 seeds (12 pits of 4) and has player 0 or 1.
 */
public final class GameState
{
	public static final int C1 = 1; // Pozo 1.
	public static final int C2 = 2; // Pozo 2.
	public static final int C3 = 3; // Pozo 3.
	public static final int C4 = 4; // Pozo 4.
	public static final int C5 = 5; // Pozo 5.
	public static final int C6 = 6; // Pozo 6.
	public static final int NO_ACTION = 7; // Representa el caso cuando un jugador no hace un movimiento requerido.
	private int player; // 0-1
	private int[][] board;
	
	public GameState()
	{
		initialize();
	}
	
	// Prepara un estado de juego con valores iniciales por defecto.	  
	public static GameState initGameState()
	{
		GameState gs = new GameState();
		gs.player = 0;
		Arrays.fill(gs.board[0], 4);
		Arrays.fill(gs.board[1], 4);
		gs.board[0][0] = gs.board[1][0] = 0; // colocamos ceros en los graneros
		return gs;
	}
	
	public void initialize()
	{
		// 2 lies outside 0 to 1, so a fresh GameState fails isValidState until initGameState sets
		// player 0.
		player = 2;
		board = new int[2][7];
		Arrays.fill(board[0], 0);
		Arrays.fill(board[1], 0);
	}
	
	public int getCurrentPlayer()
	{
		return player;
	}
	
	public int[][] getBoard()
	{
		return board;
	}
	
	public GameState copy()
	{
		GameState other = new GameState();
		other.player = player;
		System.arraycopy(board[0], 0, other.board[0], 0, 7);
		System.arraycopy(board[1], 0, other.board[1], 0, 7);
		return other;
	}
	
	// Ejecuta una acción dada y devuelve finalmente otro GameState.
	public GameState DoAction(int action)
	{
		// Works on a copy and never changes this state. An invalid state or a move outside 1 to 6
		// returns an all-zero state with player 2. An empty pit forfeits the game for the mover.
		GameState state = this.copy();
		int jActual, move, piezas;
		
		jActual = player;
		move = action;
		if(jActual < 0 || jActual > 1 || move < 1 || move > 6 || !this.isValidState())
		{
			state.initialize();
			return state;
		}
		
		boolean turnoExtra = false; // Indica si este movimiento proporcionará turno extra.
		
		if(move <= 0 || move > 6 || state.board[jActual][move] == 0) // Movimiento no válido.
		{
			state.setBadMoveState(player);
		}
		else
		{
			piezas = state.board[jActual][move];
			int pos = move;
			state.board[jActual][pos] = 0; // vaciamos el hoyo
			// Seeds go toward lower indices and end in the mover's own store. With 4 seeds from
			// pit 3 they land in pits 2 and 1, the store, then the opponent's pit 6.
			pos--;
			while(piezas > 0)
			{
				while(pos >= 0 && piezas > 0) // Colocando fichas dentro del tablero.
				{
					state.board[jActual][pos]++;
					piezas--;
					if(piezas > 0) // Para evitar posicionar una ficha que cae a comer nuestro granero.
						pos--;
				}
				if(pos == 0 && piezas == 0) // Comprobar si nos ha tocado turno extra.
					turnoExtra = true;
				else if(pos > 0) // Dejamos fuera el if para reutilizar la condición pos > 0 en las operaciones siguientes.
				{
					// Posible acción de capturar.
					if(state.board[jActual][pos] == 1 && state.board[1 - jActual][7 - pos] > 0)
					{
						state.board[jActual][0] += (state.board[1 - jActual][7 - pos] + 1);
						state.board[jActual][pos] = 0;
						state.board[1 - jActual][7 - pos] = 0;
					}
				}
				if(piezas > 0) // Cambiar lado.
				{
					pos = 6;
					while(pos >= 1 && piezas > 0) // Colocando fichas fuera del tablero.
					{
						state.board[1 - jActual][pos]++;
						piezas--;
						pos--;
					}
					// The opponent's store at index 0 is never sown; the next lap starts again at
					// own pit 6.
					pos = 6;
				}
			}
		}
		
		// Verificar si se ha acabado el juego.
		boolean fin = false;
		// The game ends when either side's pits are all empty; each side then moves its remaining
		// pit seeds into its own store.
		for(int p = 0; p < 2 && !fin; p++)
		{
			fin = true;
			for(int i = 1; i <= 6 && fin; i++)
			{
				if(state.board[p][i] > 0)
					fin = false;
			}
		}
		if(fin)
		{
			// Se ha acabado la partida.
			for(int p = 0; p < 2; p++)
			{
				int total = 0;
				for(int i = 1; i <= 6; i++)
				{
					total += state.board[p][i];
					state.board[p][i] = 0;
				}
				state.board[p][0] += total;
			}
		}
		// An extra turn keeps the same player to move.
		if(!turnoExtra) // Realmente se cambia de lado.
			state.player = 1 - player;
		return state;
	}
	
	// Este método devuelve true si es un estado final. En caso contrario devuelve false.
	// También devuelve false cuando no es válido el estado actual.
	public boolean isFinalState()
	{
		if(!this.isValidState())
			return false;
		for(int i = 1; i <= 6; i++)
		{
			if(board[0][i] > 0 || board[1][i] > 0)
				return false;
		}
		return true;
	}
	
	public boolean isValidState()
	{
		int totalFichas = 0;
		if(player < 0 || player > 1)
			return false;
		for(int i = 0; i < 2; i++)
		{
			for(int j = 0; j < 7; j++)
			{
				totalFichas += board[i][j];
				if(board[i][j] < 0)
					return false;
			}
		}
		if(totalFichas != 48)
			return false;
		return true;
	}
	
	// Devuelve el número del jugador ganador. Si no es un estado final o no es válido el estado se devuelve 2 = Ninguno.
	public int getWinner()
	{
		// 2 means no winner: a draw, an invalid state or an unfinished game.
		if(!this.isValidState() || !this.isFinalState()) // Si no es válido o no es el fin de la partida se devuelve ninguno (2).
			return 2;
		if(board[0][0] > board[1][0])
			return 0;
		if(board[0][0] < board[1][0])
			return 1;
		return 2;
	}
	
	public int getScore(int p)
	{
		switch(p)
		{
			case 0:
			case 1:
				return board[p][0];
			default:
				return 0;
		}
	}
	
	// Establece que el jugador dado ha realizado un movimiento inválido.
	public void setBadMoveState(int j)
	{
		if(j < 0 || j > 1)
			return;
		int ganador;
		ganador = 1 - j;
		Arrays.fill(board[0], 0);
		Arrays.fill(board[1], 0);
		// The opponent gets all 48 seeds, so the state stays valid and final and the opponent wins
		// 48 to 0.
		board[ganador][0] = 48; // Declaro que gana el otro jugador.
	}
}

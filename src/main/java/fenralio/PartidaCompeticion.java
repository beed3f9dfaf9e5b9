package fenralio;

/**
 * Result of one game. Index 0 is player 1 and index 1 is player 2; tiempo is in milliseconds.
 */
public class PartidaCompeticion
{
	public int[] puntos;
	public long[] tiempo;
	public String[] name;
	public boolean finPartida; // Indica si ha finalizado la partida.
	public boolean timeoutPartida; // Indica si se ha finalizado la partida por tiempo agotado.
	public boolean finInesperado; // Indica si se ha finalizado inesperadamente la partida.
	public long timeout; // Tiempo límite por turno, en segundos.
	public String[] files;

	public PartidaCompeticion()
	{
		puntos = new int[2];
		puntos[0] = puntos[1] = 0;
		tiempo = new long[2];
		tiempo[0] = tiempo[1] = 0;
		finInesperado = false;
		timeoutPartida = false;
		finPartida = false;
		name = new String[2];
		name[0] = name[1] = "";
		files = new String[2];
	}
}

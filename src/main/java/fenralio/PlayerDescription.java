package fenralio;

import java.util.List;

/**
 * Esta clase define las descripciones correctas de jugadores básicas. Tiene un
 * método que comprueba si una descripción de jugador es válida o no para
 * guardarla.
 */
public class PlayerDescription {

	/**
	 * Expresión regular para los nombres de los jugadores
	 */
	public static final String PLAYERNAME_REGEX = "[_a-zA-Z][_a-zA-Z0-9]{0,50}";

	public static final int J1 = 0;
	public static final int J2 = 1;
	public static final int J_NONE = 2;

	/**
	 * Tipo 0: Bot local Tipo 1: Humano local Tipo 2: Bot remoto
	 */
	public static final int PLAYER_BOT = 0;
	public static final int PLAYER_HUMAN = 1;
	public static final int PLAYER_REMOTE = 2;

	/**
	 * Valor para indicar que un jugador no tiene tipo definido.
	 */
	public static final int PLAYER_UNDEFINED = 3;

	/**
	 * No puede tener menos de uno ni más de cincuenta caracteres; Y debe ser una
	 * cadena alfanumérica, que puede empezar por '_' de subrayado
	 */
	private String name = "";

	/**
	 * Tipo 0: Bot local Tipo 1: Humano local Tipo 2: Bot remoto
	 */
	private int type = PLAYER_BOT;

	/**
	 * Subdirectorio con el código de este bot.
	 */
	private String path = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	/**
	 * Remote and human players carry a null path; only bot descriptions need one to pass isValid.
	 */
	public void setRemotePlayerType() {
		this.path = null;
		this.type = PLAYER_REMOTE;
	}

	public void setHumanPlayerType() {
		this.path = null;
		this.type = PLAYER_HUMAN;
	}

	public void setBotPlayerType(String path) {
		this.path = path;
		this.type = PLAYER_BOT;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Comprueba si la descripción es válida.
	 * 
	 * @param errores
	 *            los errores encontrados.
	 * 
	 * @return si es o no es correcto, junto con los mensajes de errores dados.
	 */
	public boolean isValid(final List<String> errores) {
		// Cleared first, so after the call the list holds only this description's errors.
		errores.clear();

		// Si el nombre no es correcto, lo añade a los errores.
		if (name == null) {
			errores.add("El jugador no tiene nombre asociado.");
		} else {
			// The regex allows 51 characters (one leading plus up to fifty more), so this check is
			// what caps names at 50. A 51-character name matches the pattern but is still
			// rejected.
			if (name.length() > 50)
				errores.add("El jugador tiene un nombre demasiado largo.");

			// matches() requires the whole name to fit the pattern, so a leading digit or any
			// space fails.
			if (!name.matches(PLAYERNAME_REGEX))
				errores.add("El nombre del jugador no es válido.\n Debe ser una"
						+ " cadena alfanumérica\nque comience por letra o con \ns"
						+ "ímbolos de subrayado.");
		}

		// Si el tipo no es correcto, lo añade a los errores.
		if (type != PLAYER_BOT && type != PLAYER_HUMAN
				&& type != PLAYER_REMOTE)
			errores.add("El tipo de jugador debe ser Bot local,\n Humano local, o Jugador remoto.");

		// Si es un bot y el path es incorrecto, lo añade a los errores.
		if (type == PLAYER_BOT && (path == null || path.isEmpty()))
			errores.add("El jugador no conoce la ruta al programa del bot.");

		// Valid only when no check added a message. Several errors can be reported together, such
		// as a bad name and a missing bot path.
		return errores.isEmpty();
	}

}

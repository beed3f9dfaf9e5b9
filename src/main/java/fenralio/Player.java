package fenralio;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

public abstract class Player {

	private String name;

	/**
	 * Numeros de jugadas leidas del proceso
	 */
	private ArrayList<Integer> moves;

	/**
	 * Objeto para sincronizar lecturas/escrituras de moves
	 */
	private final Boolean syncMoves = true;

	/**
	 * Last move received.
	 */
	private Integer newAction;

	/**
	 * Time currently in use by this player
	 */
	private long time;

	/*
	 * Tiempo límite del jugador; null si no se ha establecido.
	 */
	private Long timeout;

	int score;

	public abstract boolean ping();

	public abstract void closePlayer();

	public abstract boolean setPlayer(int type);

	public Player() {
		name = null;
		moves = new ArrayList<Integer>();
		timeout = null;
		newAction = null;
		time = 0;
		score = 0;
	}

	/**
	 * Records m in the synchronized history and also as the latest action; newAction is written
	 * outside the lock.
	 */
	public final void addMove(Integer m) {
		synchronized (syncMoves) {
			moves.add(m);
		}
		newAction = m;
	}

	/**
	 * Set game time to zero
	 */
	public void resetTime() {
		time = 0;
	}

	/**
	 * Return game time in use
	 * 
	 * @return game time in use
	 */
	public long getTime() {
		return time;
	}

	/**
	 * Add time to the game time in use
	 */
	public void addTime(final long time) {
		this.time += time;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	/**
	 * Returns a fresh copy built under the lock, so callers can iterate or change it while other
	 * threads keep adding moves.
	 */
	public final List<Integer> getMoves() {
		synchronized (syncMoves) {
			// todo :: hacer un rw y mejorar velocidad.
			ArrayList<Integer> m2 = new ArrayList<Integer>(moves.size());
			for (Integer i : moves)
				m2.add(Integer.valueOf(i.intValue()));
			return m2;
		}
	}

	public final int getMovesSize() {
		synchronized (syncMoves) {
			return moves.size();
		}
	}

	/**
	 * Only the history is emptied; newAction keeps its last value until setNewAction is called.
	 */
	public final void clearMoves() {
		synchronized (syncMoves) {
			moves.clear();
		}
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Setea el timeOut. No es el tiempo acumulado.
	 * 
	 * @param m
	 */
	public void setTimeOut(final Long m) {
			// A null value means no limit has been set. This is separate from the accumulated time
			// field.
			timeout = m;
	}

	/**
	 * Devuelve el timeout establecido
	 * 
	 * @return timeout
	 */
	public final Long getTimeOut() {
		return timeout;
	}

	/**
	 * Fetch an action from the player.
	 */
	public abstract boolean fetchAction(List<Integer> opponent, GameState state);

	public abstract boolean sendBadName();

	public boolean hasNewAction() {
			if (newAction != null )
				return true;
		return false;
	}

	public void setNewAction(Integer i) {
			newAction = i;
	}

	/**
	 * Call only after hasNewAction() returns true: a null newAction makes the unboxing throw
	 * NullPointerException.
	 */
	public int getNewAction() {
			return newAction;
	}

	public abstract void stopPlay();

	public abstract BufferedReader getErrorLog();
}

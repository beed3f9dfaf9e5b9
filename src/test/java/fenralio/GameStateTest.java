/*
 * Checks GameState rules on hand-built rows, where index 0 is the store and 1 to 6 are the pits;
 * DoAction returns a new state and leaves the one it was called on unchanged.
 */
package fenralio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameStateTest
{
	// Player 0 to move on the given rows.
	static GameState state(int[] row0, int[] row1)
	{
		GameState gs = GameState.initGameState();
		gs.getBoard()[0] = row0;
		gs.getBoard()[1] = row1;
		return gs;
	}
	
	@Test
	public void sowsPastTheStoreAndGrantsAnExtraTurn()
	{
		GameState start = GameState.initGameState();
		// The four seeds from pit 1 go one to the store, then to the opponent's pits 6, 5 and 4,
		// and the turn passes.
		GameState sown = start.DoAction(1);
		assertArrayEquals(new int[] {1, 0, 4, 4, 4, 4, 4}, sown.getBoard()[0]);
		assertArrayEquals(new int[] {0, 4, 4, 4, 5, 5, 5}, sown.getBoard()[1]);
		assertEquals(1, sown.getCurrentPlayer());
		
		// Pit 4 feeds pits 3, 2, 1 and the store, so the last seed lands in the store and player 0
		// moves again.
		GameState extra = start.DoAction(4);
		assertArrayEquals(new int[] {1, 5, 5, 5, 0, 4, 4}, extra.getBoard()[0]);
		assertEquals(0, extra.getCurrentPlayer());
		assertArrayEquals(new int[] {0, 4, 4, 4, 4, 4, 4}, start.getBoard()[0]);
	}
	
	@Test
	public void capturesTheOppositePit()
	{
		// The single seed lands in empty pit 2; it and the 4 in the opponent's pit 5 go to the
		// store: 7 + 1 + 4 = 12.
		GameState gs = state(new int[] {7, 4, 0, 1, 4, 4, 4}, new int[] {0, 4, 4, 4, 4, 4, 4}).DoAction(3);
		assertArrayEquals(new int[] {12, 4, 0, 0, 4, 4, 4}, gs.getBoard()[0]);
		assertArrayEquals(new int[] {0, 4, 4, 4, 4, 0, 4}, gs.getBoard()[1]);
		assertEquals(1, gs.getCurrentPlayer());
	}
	
	@Test
	public void forfeitsAnEmptyPitAndRejectsMovesOutsideTheRow()
	{
		GameState forfeit = state(new int[] {4, 0, 4, 4, 4, 4, 4}, new int[] {0, 4, 4, 4, 4, 4, 4}).DoAction(1);
		assertEquals(0, forfeit.getScore(0));
		assertEquals(48, forfeit.getScore(1));
		assertTrue(forfeit.isFinalState());
		assertEquals(1, forfeit.getWinner());
		
		assertFalse(GameState.initGameState().DoAction(0).isValidState());
		assertFalse(GameState.initGameState().DoAction(7).isValidState());
	}
	
	@Test
	public void sweepsBothSidesWhenOneRowIsEmpty()
	{
		// Player 0's last seed reaches the store and empties its row, so the opponent's 2 + 20 =
		// 22 seeds sweep into its own store, and 26 beats 22.
		GameState playing = state(new int[] {25, 1, 0, 0, 0, 0, 0}, new int[] {0, 2, 4, 4, 4, 4, 4});
		assertEquals(2, playing.getWinner());
		GameState end = playing.DoAction(1);
		assertTrue(end.isFinalState());
		assertArrayEquals(new int[] {26, 0, 0, 0, 0, 0, 0}, end.getBoard()[0]);
		assertArrayEquals(new int[] {22, 0, 0, 0, 0, 0, 0}, end.getBoard()[1]);
		assertEquals(0, end.getWinner());
	}
}

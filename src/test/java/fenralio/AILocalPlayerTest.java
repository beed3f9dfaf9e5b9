package fenralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AILocalPlayerTest
{
	@Test
	public void drivesABotThroughTheProtocol() throws Exception
	{
		AILocalPlayer player = new AILocalPlayer();
		assertTrue(player.setPlayerExecutable(MainTest.STAND_IN));
		try
		{
			assertEquals("StandInBot", player.getName());
			assertTrue(player.setPlayer(0));
			assertTrue(player.fetchAction(new ArrayList<Integer>(), GameState.initGameState()));
			// Polls hasNewAction at most 100 times, 50 ms apart, about five seconds in all, before
			// reading the moves.
			for(int wait = 0; wait < 100 && !player.hasNewAction(); wait++)
				Thread.sleep(50);
			List<Integer> moves = player.getMoves();
			assertEquals(1, moves.size());
			assertTrue(moves.get(0) >= 1 && moves.get(0) <= 6);
			assertTrue(player.sendBadName());
		}
		finally
		{
			player.closePlayer();
		}
	}
	
	@Test(expected = Exception.class)
	public void refusesAMissingExecutable() throws Exception
	{
		new AILocalPlayer().setPlayerExecutable("/no/such/bot");
	}
}

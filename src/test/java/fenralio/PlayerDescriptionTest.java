/*
 * Checks PlayerDescription.isValid on bot descriptions: it returns false and fills the given list
 * with one Spanish message per broken rule. The same errors list is passed to every call, and each
 * expected list holds only that call's messages.
 */
package fenralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PlayerDescriptionTest
{
	List<String> errors = new ArrayList<String>();
	
	PlayerDescription bot(String name, String path)
	{
		PlayerDescription description = new PlayerDescription();
		description.setName(name);
		description.setBotPlayerType(path);
		return description;
	}
	
	@Test
	public void validatesNameTypeAndPath()
	{
		assertTrue(bot("_Bot1", "/bots/bot1").isValid(errors));
		assertTrue(errors.isEmpty());
		
		assertFalse(bot("1Bot", "/bots/bot1").isValid(errors));
		assertEquals(List.of("El nombre del jugador no es válido.\n Debe ser una cadena alfanumérica\n"
				+ "que comience por letra o con \nsímbolos de subrayado."), errors);
		
		// A 51-character name breaks only the length rule, since its characters are otherwise
		// valid.
		assertFalse(bot("B" + "o".repeat(50), "/bots/bot1").isValid(errors));
		assertEquals(List.of("El jugador tiene un nombre demasiado largo."), errors);
		
		assertFalse(bot("Bot", null).isValid(errors));
		assertEquals(List.of("El jugador no conoce la ruta al programa del bot."), errors);
		
		// Never calling setBotPlayerType gives the same message as passing a null path.
		PlayerDescription noPath = new PlayerDescription();
		noPath.setName("Bot");
		assertFalse(noPath.isValid(errors));
		assertEquals(List.of("El jugador no conoce la ruta al programa del bot."), errors);
		
		// A bad name and a missing path are reported together, one message each.
		assertFalse(bot("bad name", null).isValid(errors));
		assertEquals(2, errors.size());
	}
}

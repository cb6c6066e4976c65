/*
 * Checks the Open Recent submenu of the File menu against the player's recent list. Twelve
 * projects are added in order, then one of them is added again, and the list is read back after a
 * preferences shutdown and startup. shown gives the submenu's item texts, so each step compares
 * the whole list.
 */
package Wolf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

import localization.Local;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.*;

/** The Open Recent list: newest first, no repeats, ten shown, kept through the preferences. */
@ExtendWith(TestProjects.class)
class RecentTest
{
	/**
	 * Finds the submenu by its localized title among the File menu's items. It returns an empty
	 * list when no item has that title.
	 */
	private static List<String> shown(Wolf_2 wolf)
	{
		JMenu file = wolf.getJMenuBar().getMenu(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < file.getItemCount(); i++)
			if (file.getItem(i) != null && Local.get("menuFileRecent").equals(file.getItem(i).getText()))
				for (int j = 0; j < ((JMenu)file.getItem(i)).getItemCount(); j++)
					names.add(((JMenu)file.getItem(i)).getItem(j).getText());
		return names;
	}

	@Test
	void keepsOrderLimitAndPreferences() throws Exception
	{
		Wolf_2 wolf = TestProjects.player();
		WolfMenuBar menu = wolf.getMenuObject();
		// f0 to f11 are added. f11, the newest, is left out, and f0 falls off the ten shown.
		for (int i = 0; i < 12; i++)
			menu.addRecent(new File("/x/f" + i + ".prj"));
		// the newest is the open project and is not listed
		assertEquals(List.of("f10", "f9", "f8", "f7", "f6", "f5", "f4", "f3", "f2", "f1"), shown(wolf));
		// Adding f5 again moves it to the front as the open project, so it leaves the shown list,
		// f11 enters at the top, and no f5 appears twice.
		menu.addRecent(new File("/x/f5.prj"));
		assertEquals(List.of("f11", "f10", "f9", "f8", "f7", "f6", "f4", "f3", "f2", "f1"), shown(wolf));

		// Had other.prj been kept, it would take the hidden front slot and f5 would show again.
		wolf.prefs.shutdown();
		menu.addRecent(new File("/x/other.prj"));
		wolf.prefs.startup();
		menu.updateRecent();
		assertEquals(List.of("f11", "f10", "f9", "f8", "f7", "f6", "f4", "f3", "f2", "f1"), shown(wolf));
	}
}

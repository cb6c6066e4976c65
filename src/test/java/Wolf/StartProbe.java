package Wolf;

import Wolf.site.Site;

import java.awt.Window;
import java.io.File;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * StartTest runs this in a child JVM: it starts the player through Main (args[0], or "-" for no
 * argument), prints what the player shows, waits for a project named args[1] when given (handed
 * over by a second start), then quits through File > Exit.
 */
public class StartProbe
{
	public static void main(String[] args) throws Exception
	{
		Main.main(args[0].equals("-") ? new String[0] : new String[] {args[0]});
		WolfBase wolf = WolfBase.getApplet();
		while (!wolf.isInitialized())
			Thread.sleep(50);
		report(wolf);
		for (long end = System.currentTimeMillis() + 20000; args.length > 1 && System.currentTimeMillis() < end
			&& !args[1].equals(name(wolf.getSite())); )
			Thread.sleep(100);
		if (args.length > 1)
			report(wolf);
		wolf.jMenuFileQuitActionPerformed(null);
	}

	private static String name(Site site)
	{
		return site.getFile() == null ? "none" : site.getFile().getName();
	}

	private static void report(WolfBase wolf) throws Exception
	{
		for (int i = 0; i < 3; i++)
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		Site site = wolf.getSite();
		JMenuBar bar = wolf.getJMenuBar();
		String menus = "";
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus += bar.getMenu(i).getText() + ",";
		boolean loading = false;
		for (Window w : Window.getWindows())
			loading |= w instanceof Wolf.alerts.Loading;
		File file = site.getFile();
		System.out.println("probe file=" + (file == null ? "none" : file.getPath()) + " page=" + site.getVisiblePageIndex()
			+ " size=" + site.getProjectWidth() + "x" + site.getProjectHeight() + " pane=" + wolf.siteContainer.getWidth()
			+ "x" + wolf.siteContainer.getHeight() + " shown=" + wolf.getFrame().isShowing() + " loading=" + loading
			+ " menus=" + menus);
	}
}

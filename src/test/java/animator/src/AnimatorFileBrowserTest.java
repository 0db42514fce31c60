/*
 * Builds AnimatorFileBrowser and checks the color button, its fourth child component. One test
 * expects the icon to load; the other points both menu folders at a folder that does not exist and
 * expects the button to be built anyway.
 */
package animator.src;

import static org.junit.Assert.assertEquals;

import javax.swing.JButton;

import org.junit.Test;

public class AnimatorFileBrowserTest {

	@Test
	public void colorButtonFindsItsIcon() {
		AnimatorFileBrowser browser = new AnimatorFileBrowser("", 105, "x3d", true, false);

		// label, space, text, color button, browse button
		JButton color = (JButton) browser.getComponent(3);
		assertEquals("Color", color.getToolTipText());
		// A width of 16 shows that an image was found, not just that an empty icon was set.
		assertEquals(16, color.getIcon().getIconWidth());
	}

	@Test
	public void colorButtonWithoutItsIconStillBuilds() {
		// The menu folders are static and shared by every test in the JVM, so they are saved here
		// and restored in finally.
		String menuFolder = AnimatorUtils.menuFolder;
		String menuFolderRel = AnimatorUtils.menuFolderRel;
		AnimatorUtils.menuFolder = AnimatorUtils.menuFolderRel = "missing/";
		try {
			JButton color = (JButton) new AnimatorFileBrowser("", 105, "x3d", true, false).getComponent(3);
			assertEquals("Color", color.getToolTipText());
		} finally {
			AnimatorUtils.menuFolder = menuFolder;
			AnimatorUtils.menuFolderRel = menuFolderRel;
		}
	}
}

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
		assertEquals(16, color.getIcon().getIconWidth());
	}
}

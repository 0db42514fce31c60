package animator.src;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.filechooser.FileFilter;

/**
 * Extension of {@link JPanel JPanel} to provide an easy way to load a file
 * location.
 * 
 */
public class AnimatorFileBrowser extends JPanel {
	private static final long serialVersionUID = 6315764492599264621L;
	private JButton button = new JButton("...");
	private JButton bcolor = new JButton();
	private JLabel label;
	private JTextField text;
	private JSpinner rotation;
	private String ext;
	private String oldText;
	private Color color;

	/**
	 * Constructor initializing this class
	 * 
	 * @param labelText
	 *            text to display on {@link AnimatorFileBrowser#label}
	 * @param spacing
	 *            amount of px of the space between {@link AnimatorFileBrowser#label}
	 *            and {@link AnimatorFileBrowser#text}
	 * @param ext
	 *            show XML-Files or X3D-Files in the {@link AnimatorFileBrowser}
	 * @param addColorChooser
	 *            add a {@link JButton jButton} that opens a
	 *            {@link JColorChooser JColorChooser}
	 * @param addOrientation
	 *            add a {@link JSpinner jSpinner} to set an orientation value
	 */
	public AnimatorFileBrowser(String labelText, int spacing, String ext, boolean addColorChooser, boolean addOrientation) {
		button.setToolTipText("Browse");

		label = new JLabel(labelText);
		text = new JTextField(30);

		// The icon is looked up under the absolute menu folder first, then the relative one;
		// without it the button stays without an icon.
		if (new File(AnimatorUtils.menuFolder + "ColorChooser.gif").exists()) {
			bcolor = new JButton("", new ImageIcon(AnimatorUtils.menuFolder + "ColorChooser.gif", ""));
		} else if (new File(AnimatorUtils.menuFolderRel + "ColorChooser.gif").exists()) {
			bcolor = new JButton("", new ImageIcon(AnimatorUtils.menuFolderRel + "ColorChooser.gif", ""));
		}
		bcolor.setToolTipText("Color");

		// Rotation
		String[] orientationArray = new String[361];
		for (int i = 0; i <= 360; i++) {
			orientationArray[i] = i + "°";
		}
		// This model wraps around: stepping past 360° gives 0°, and stepping below 0° gives 360°.
		SpinnerModel model = new SpinnerOrientationModel(orientationArray);
		rotation = new JSpinner(model);
		rotation.setToolTipText("Rotation");
		rotation.setPreferredSize(new Dimension(50, 20));

		this.ext = ext;

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		add(label);
		add(Box.createRigidArea(new Dimension(spacing, 0)));
		add(text);
		if (addOrientation) {
			add(rotation);
		}
		if (addColorChooser) {
			add(bcolor);
		}
		add(button);
		// The field is read-only, so its path changes only through the chooser or setText.
		text.setEditable(false);

		button.setPreferredSize(new Dimension(20, 20));
		button.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The current path is saved before the dialog opens, so a cancel can restore it
				// and revertText can undo the change.
				oldText = text.getText();
				text.setText(openFileChooser());
				// Only browsers labelled "Structure" or "Trace" raise the flag, and only when the
				// path changed, so a cancelled chooser keeps the template edits.
				if ((label.getText().equals("Structure") || label.getText().equals("Trace")) && !text.getText().equals(oldText)) {
					AnimatorFrontend.xmlLocationChanged = true;
				}
			}
		});

		bcolor.setPreferredSize(new Dimension(20, 20));
		bcolor.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// JColorChooser.showDialog returns null on cancel, which keeps the color held before.
				Color chosen = JColorChooser.showDialog(null, "Color Chooser", color);
				if (chosen != null) color = chosen;
			}
		});
	}

	// ----------------------------------------------------------------------------
	// On-Location Class implementation
	// ----------------------------------------------------------------------------

	/**
	 * Set text to default
	 */
	public void clearText() {
		text.setText("");
	}

	/**
	 * Get text from {@link AnimatorFileBrowser#text}
	 * 
	 * @return text from {@link AnimatorFileBrowser#text}
	 */
	public String getAbsolutePath() {
		return text.getText();
	}

	/**
	 * Get color from color chooser
	 * 
	 * @return the current {@link Color Color}
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Get extension from any File
	 * 
	 * @param f
	 *            the {@link File File}
	 * @return {@link String String} containing the lower-case extension
	 *         without the dot, or null if there is none
	 */
	public static String getExtension(File f) {
		// Examples: "a.tar.GZ" gives "gz". ".hidden" gives null because the dot must not be first.
		// "name." gives null because the dot must not be last.
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	/**
	 * Get current rotation
	 * 
	 * @return the rotation as {@link String String}
	 */
	public String getRotation() {
		// The value keeps its degree sign, e.g. "90°".
		return (String) rotation.getValue();
	}

	/**
	 * Open a {@link JFileChooser JFileChooser}
	 * 
	 * @return path of the selected {@link File File}
	 */
	public String openFileChooser() {
		JFileChooser chooser = new JFileChooser();
		// ext is compared case-sensitively. Any value other than "xml" or "x3d" opens the chooser
		// with no filter in its default directory.
		if (ext.equals("xml")) {
			chooser.setCurrentDirectory(new File("."));

			OneTypeFilter filter = new OneTypeFilter("xml");
			chooser.addChoosableFileFilter(filter);
		}

		if (ext.equals("x3d")) {
			if (new File(AnimatorUtils.templateFolder).exists()) {
				chooser.setCurrentDirectory(new File(AnimatorUtils.templateFolder));
			} else if (new File(AnimatorUtils.templateFolderRel).exists()) {
				chooser.setCurrentDirectory(new File(AnimatorUtils.templateFolderRel));
			}
			OneTypeFilter filter = new OneTypeFilter("x3d");
			chooser.addChoosableFileFilter(filter);
		}

		// Approve returns the absolute path and cancel returns the path held before the click. Any
		// other result, such as ERROR_OPTION, empties the field.
		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile().getAbsolutePath();
		}
		if (returnVal == JFileChooser.CANCEL_OPTION) {
			return oldText;
		}
		return "";
	}

	/**
	 * Reset content of {@link AnimatorFileBrowser#text} to previous set value
	 */
	public void revertText() {
		text.setText(oldText);
	}

	/**
	 * Set the {@link AnimatorFileBrowser#color current Color}
	 * 
	 * @param color
	 *            new current {@link Color Color}
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Set the {@link AnimatorFileBrowser#rotation rotation}
	 * 
	 * @param rotation
	 *            one of the spinner values (0° - 360°)
	 */
	public void setRotation(String rotation) {
		// The value must match a list entry including the degree sign, e.g. "90°"; otherwise
		// SpinnerListModel throws IllegalArgumentException.
		this.rotation.setValue(rotation);
	}

	/**
	 * Set text to path of new selected file
	 * 
	 * @param s
	 *            the new {@link AnimatorFileBrowser#text text}
	 */
	public void setText(String s) {
		text.setText(s);
	}

	// ----------------------------------------------------------------------------
	// Off-Location Class implementation
	// ----------------------------------------------------------------------------

	private class OneTypeFilter extends FileFilter {
		private String type;

		public OneTypeFilter(String type) {
			this.type = type;
		}

		public boolean accept(File f) {
			// Directories are always accepted so the user can still navigate into them.
			if (f.isDirectory()) {
				return true;
			}

			String extension = getExtension(f);
			if (extension != null) {
				if (extension.equals(type)) {
					return true;
				}
				return false;
			}
			return false;
		}

		public String getDescription() {
			return (type.toUpperCase() + "-Files");
		}
	}

	private class SpinnerOrientationModel extends SpinnerListModel {
		private static final long serialVersionUID = 9081950293405602895L;

		Object firstValue;
		Object lastValue;

		SpinnerModel linkedModel = null;

		public SpinnerOrientationModel(Object[] values) {
			super(values);
			firstValue = values[0];
			lastValue = values[values.length - 1];
		}

		public void setLinkedModel(SpinnerModel linkedModel) {
			this.linkedModel = linkedModel;
		}

		/**
		 * SpinnerListModel returns null past the last entry. That is where the value wraps to the
		 * first one, and a linked model, if set, is stepped forward like a carry.
		 */
		public Object getNextValue() {
			Object value = super.getNextValue();

			if (value == null) {
				value = firstValue;
				if (linkedModel != null) {
					linkedModel.setValue(linkedModel.getNextValue());
				}
			}

			return value;
		}

		/**
		 * Mirror of getNextValue: before the first entry it wraps to the last one and steps a
		 * linked model back.
		 */
		public Object getPreviousValue() {
			Object value = super.getPreviousValue();

			if (value == null) {
				value = lastValue;
				if (linkedModel != null) {
					linkedModel.setValue(linkedModel.getPreviousValue());
				}
			}

			return value;
		}

	}

}

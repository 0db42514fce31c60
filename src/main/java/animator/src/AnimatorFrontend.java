/*
 * Swing front end that turns a structure XML file and a trace XML file into X3D output by calling
 * AnimatorXML.parseXMLFile, passing its settings through static fields of AnimatorUtils
 * (parseMode, animationLength, showGrid, enableLabels). A modal Templates dialog reads the shared
 * AnimatorBuilder.objects map, lists the item, sink, source, transporter and workstation names in
 * five combo boxes, and copies template path, colour or rotation between the map and file-browser
 * panes as selections change. The map must be filled by a parse in OPTIONS mode before that dialog
 * is built, because its choosers are populated from the map. The dialog can also write the whole
 * map back out as XML through the structure file path.
 */
package animator.src;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.w3c.dom.Element;

// GUI implementation

public class AnimatorFrontend extends JFrame {

	private static final long serialVersionUID = 7210859880737742154L;
	/**
	 * The visible main window; the AnimatorFrontend instance itself is never laid out or shown, so
	 * all layout goes on this frame.
	 */
	private JFrame frontendWindow;
	/**
	 * Rebuilt, with all its components and listeners, on every press of the Templates button.
	 */
	private JDialog optionsWindow;	
	private JButton bexit, babout, boptions, bgenerate, bok, bclear, bsavexml;
	private JCheckBox cbgrid, cblabels;
	private JComboBox cbworkstation, cbsource, cbsink, cbtransporter, cbjob;
	private JLabel lduration, ljob, lsink, lsource, ltransporter, lworkstation;
	private JPanel filePane, optionsPane, options1Pane, buttonPane,
				   button2Pane, jbChooserPane, siChooserPane, soChooserPane,
				   tpChooserPane, wsChooserPane;
	private JSpinner sduration;	
	private AnimatorFileBrowser structPane, tracePane, jobPane, transporterPane, sourcePane, sinkPane, workstationPane;
			
	/**
	 * When true, the Templates and Generate handlers clear AnimatorBuilder.objects and parse the
	 * files again; it starts true so the first use always parses, and the Templates handler resets
	 * it after its parse.
	 */
	public static boolean xmlLocationChanged = true; 

	public static void main(String[] args) {
		AnimatorFrontend af = new AnimatorFrontend();
		af.buildGUI();
	}
	
	// build main GUI
	private void buildGUI() {
		
		// Components must exist before listeners are attached to them and before they are placed
		// in panels, hence this order.
		createFrontendComponents();
		configureFrontendMouseListeners();
		configureFrontendComponents();
		
		frontendWindow.setResizable(false);
		frontendWindow.setTitle("Generic Factory Animator");
		frontendWindow.setSize(450, 150);
		// Must precede pack() and setVisible(), which make the frame displayable; after that,
		// changing decoration throws.
		frontendWindow.setUndecorated(true);
		frontendWindow.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
		frontendWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frontendWindow.setLocationRelativeTo(null);
		// pack() resizes the frame to its preferred size, replacing the size set just above.
		frontendWindow.pack();
		frontendWindow.setVisible(true);
	}
	
	// build options GUI
	private void buildOptionsGUI() {
		
		createOptionsComponents();
		configureOptionsMouseListeners();
		configureOptionsItemListeners();
		// This runs after the item listeners are attached, so selection events raised while
		// choosers are filled are ignored by their isVisible() guard.
		configureOptionsComponents();
		
		optionsWindow.setResizable(false);
		optionsWindow.setTitle("Template Configuration");
		optionsWindow.setSize(450, 475);
		optionsWindow.setUndecorated(true);
		optionsWindow.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
		optionsWindow.setModal(true);
		// The close button is routed through the listener below, so closing the window saves edits
		// exactly as OK does.
		optionsWindow.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		optionsWindow.setLocationRelativeTo(frontendWindow);
		optionsWindow.addWindowListener(new WindowAdapter() {	
			public void windowClosing(WindowEvent e) {
				closeOptionsGUI();					
			}
		});
		
		// The dialog is modal, so this call returns only after closeOptionsGUI hides it.
		optionsWindow.setVisible(true);
	}
	
	// close options GUI
	private void closeOptionsGUI() {
		
		// Saves the pane values of all five current selections into the map while the panes still
		// hold them; once hidden, the item listeners stop saving.
		saveOptionsValues("", "");
		optionsWindow.setVisible(false);
		optionsWindow.dispose();
	}
	
	// create main GUI's basic components
	private void createFrontendComponents() {
		
		structPane = new AnimatorFileBrowser("Structure", 10, "xml", false, false);
		tracePane  = new AnimatorFileBrowser("Trace", 30, "xml", false, false);	
		bexit = new JButton("Exit");
		babout = new JButton("About");
		boptions = new JButton("Templates");
		bgenerate = new JButton("Generate X3D");
		cbgrid  = new JCheckBox("Disable Grid");
		cblabels = new JCheckBox("Disable Labels");		
		frontendWindow = new JFrame();
		lduration = new JLabel("Animation Length (sec)");
		filePane = new JPanel();
		optionsPane = new JPanel();
		options1Pane = new JPanel();
		buttonPane = new JPanel();
		// Initial value 10 to 9000 in steps of 10; SpinnerNumberModel throws if
		// AnimatorUtils.animationLength lies outside that range, for example 5.
		sduration = new JSpinner(new SpinnerNumberModel(AnimatorUtils.animationLength, 10, 9000, 10));
		sduration.setPreferredSize(new Dimension(50, 20));
	}
	
	// create options GUI's basic components
	private void createOptionsComponents() {
		
		// Of these panes, only jobPane's colour is read or written below, sink, source and
		// workstation panes carry a rotation, and the transporter pane only a path.
		jobPane = new AnimatorFileBrowser("", 105, "x3d", true, false);
		sinkPane = new AnimatorFileBrowser("", 105, "x3d", false, true);
		sourcePane = new AnimatorFileBrowser("", 105, "x3d", false, true);
		transporterPane = new AnimatorFileBrowser("", 105, "x3d", false, false);
		workstationPane = new AnimatorFileBrowser("", 105, "x3d", false, true);	
		bclear = new JButton("Clear");
		bsavexml = new JButton("Save to XML");
		bok = new JButton("OK");
		cbjob = new JComboBox();
		cbsink = new JComboBox();
		cbsource = new JComboBox();
		cbtransporter = new JComboBox();
		cbworkstation = new JComboBox();
		optionsWindow = new JDialog();
		ljob = new JLabel("Items");
		lsink = new JLabel("Sinks");
		lsource = new JLabel("Sources");
		ltransporter = new JLabel("Transporter");
		lworkstation = new JLabel("Workstations");
		button2Pane = new JPanel();
		jbChooserPane = new JPanel();
		siChooserPane = new JPanel();
		soChooserPane = new JPanel();
		tpChooserPane = new JPanel();
		wsChooserPane = new JPanel();
	}
	
	// create main GUI component and align them
	private void configureFrontendComponents() {
		
		// Prefills both paths from AnimatorUtils defaults; the handlers treat an empty structure
		// path as "no files chosen".
		structPane.setText(AnimatorUtils.defaultStructureFile);
		tracePane.setText(AnimatorUtils.defaultTraceFile);
		
		filePane.setLayout(new BoxLayout(filePane, BoxLayout.Y_AXIS));
		filePane.add(structPane);
		filePane.add(tracePane);
		
		optionsPane.setLayout(new BoxLayout(optionsPane, BoxLayout.Y_AXIS));
		optionsPane.add(options1Pane);
				
		options1Pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		options1Pane.setLayout(new BoxLayout(options1Pane, BoxLayout.LINE_AXIS));
		options1Pane.add(lduration);
		options1Pane.add(Box.createRigidArea(new Dimension(15,0)));
		options1Pane.add(sduration);
		options1Pane.add(Box.createRigidArea(new Dimension(20,0)));
		options1Pane.add(cbgrid);
		options1Pane.add(Box.createRigidArea(new Dimension(10,0)));
		options1Pane.add(cblabels);
	
		buttonPane.add(babout);
		buttonPane.add(Box.createRigidArea(new Dimension(10,0)));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.add(bgenerate);
		buttonPane.add(Box.createRigidArea(new Dimension(10,0)));
		buttonPane.add(boptions);
		buttonPane.add(Box.createRigidArea(new Dimension(10,0)));
		buttonPane.add(bexit);		
		buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		Container contentPane = frontendWindow.getContentPane();
		contentPane.add(filePane, BorderLayout.PAGE_START);
		contentPane.add(optionsPane, BorderLayout.CENTER);
		contentPane.add(buttonPane, BorderLayout.PAGE_END);	
	}
	
	// create options GUI's components and align them
	private void configureOptionsComponents() {
				
		Container contentPane = optionsWindow.getContentPane();
		// One column with as many rows as components, so each chooser row, browser pane and the
		// button row gets equal height.
		contentPane.setLayout(new GridLayout(0, 1));
		
		// Sets the combo box models and loads the first selection of each into its pane before the
		// rows are laid out.
		populateOptionsChoosers();
		jbChooserPane.setLayout(new BoxLayout(jbChooserPane, BoxLayout.LINE_AXIS));
		jbChooserPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 12));
		jbChooserPane.add(ljob);
		// Gap widths differ per row (73, 73, 57, 37, 26) according to the label in front of the
		// combo box.
		jbChooserPane.add(Box.createRigidArea(new Dimension(73,0)));
		jbChooserPane.add(cbjob);
		
		siChooserPane.setLayout(new BoxLayout(siChooserPane, BoxLayout.LINE_AXIS));
		siChooserPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 11));
		siChooserPane.add(lsink);
		siChooserPane.add(Box.createRigidArea(new Dimension(73,0)));
		siChooserPane.add(cbsink);
			
		soChooserPane.setLayout(new BoxLayout(soChooserPane, BoxLayout.LINE_AXIS));
		soChooserPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 11));
		soChooserPane.add(lsource);
		soChooserPane.add(Box.createRigidArea(new Dimension(57,0)));
		soChooserPane.add(cbsource);
		
		tpChooserPane.setLayout(new BoxLayout(tpChooserPane, BoxLayout.LINE_AXIS));
		tpChooserPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 11));
		tpChooserPane.add(ltransporter);
		tpChooserPane.add(Box.createRigidArea(new Dimension(37,0)));
		tpChooserPane.add(cbtransporter);
		
		wsChooserPane.setLayout(new BoxLayout(wsChooserPane, BoxLayout.LINE_AXIS));
		wsChooserPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 11));
		wsChooserPane.add(lworkstation);
		wsChooserPane.add(Box.createRigidArea(new Dimension(26,0)));
		wsChooserPane.add(cbworkstation);
				
		contentPane.add(jbChooserPane);	
		contentPane.add(jobPane);
		contentPane.add(siChooserPane);
		contentPane.add(sinkPane);	
		contentPane.add(soChooserPane);
		contentPane.add(sourcePane);	
		contentPane.add(tpChooserPane);	
		contentPane.add(transporterPane);	
		contentPane.add(wsChooserPane);	
		contentPane.add(workstationPane);	
	
		button2Pane.add(Box.createHorizontalGlue());
		button2Pane.setLayout(new BoxLayout(button2Pane, BoxLayout.LINE_AXIS));
		button2Pane.add(bok);
		button2Pane.add(Box.createRigidArea(new Dimension(10,0)));
		button2Pane.add(bsavexml);
		button2Pane.add(Box.createRigidArea(new Dimension(10,0)));
		button2Pane.add(bclear);
		button2Pane.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));
		
		contentPane.add(button2Pane);	
	}
	
	// assign mouse adapters for main GUI
	private void configureFrontendMouseListeners() {
		
		bexit.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				System.exit(0);
			}
		});
		
		babout.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {						
				JOptionPane.showMessageDialog(frontendWindow, "GFA Copyright (C) 2009  Alex Mercer, Jamie Holt and Robin Vale\n\n" +
						"This is free software, and you are welcome to redistribute it under certain conditions.\n" +
						"This program comes with ABSOLUTELY NO WARRANTY.\n\n" +
						"See the GNU General Public License for more details.",
		                "About",
		                JOptionPane.INFORMATION_MESSAGE);
			}
		});
		
		boptions.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// An empty structure path blocks the dialog, since the object map is built from
				// the parsed files.
				if (structPane.getAbsolutePath().equals(""))
					JOptionPane.showMessageDialog(frontendWindow, "Select the source files first.", "Error", JOptionPane.ERROR_MESSAGE);
				else {
					AnimatorUtils.parseMode = AnimatorUtils.OPTIONS;
					// Skipping the parse keeps edits already stored in the map from an earlier
					// dialog session.
					if (xmlLocationChanged) {
						// Cleared first so the parse refills the map only from the current files,
						// without stale objects.
						AnimatorBuilder.objects.clear();
						AnimatorXML.parseXMLFile(structPane.getAbsolutePath(), tracePane.getAbsolutePath());
						xmlLocationChanged = false;
					}
					// Blocks here until the modal dialog closes.
					buildOptionsGUI();
				}
			}
		});
		
		bgenerate.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (structPane.getAbsolutePath().equals(""))
					JOptionPane.showMessageDialog(frontendWindow, "Select the source files first.", "Error", JOptionPane.ERROR_MESSAGE);
				else {
					// If templates were never opened, or the files changed since, the objects are
					// filled anew in OPTIONS mode first. The NONE pass then runs with the template
					// values present.
					if (AnimatorBuilder.objects.size() == 0 || xmlLocationChanged) {
						AnimatorBuilder.objects.clear();
						AnimatorUtils.parseMode = AnimatorUtils.OPTIONS;
						AnimatorXML.parseXMLFile(structPane.getAbsolutePath(), tracePane.getAbsolutePath());
					}
					// The settings are copied into AnimatorUtils before the second parse, which
					// reads them while producing output.
					AnimatorUtils.parseMode = AnimatorUtils.NONE;
					// The spinner model was built from int arguments, so its value is an Integer.
					AnimatorUtils.animationLength = (Integer) sduration.getValue();
					// The check boxes disable features, so a ticked "Disable Grid" gives showGrid
					// false.
					AnimatorUtils.showGrid = !cbgrid.isSelected();
					AnimatorUtils.enableLabels = !cblabels.isSelected();
					AnimatorXML.parseXMLFile(structPane.getAbsolutePath(), tracePane.getAbsolutePath());
					JOptionPane.showMessageDialog(frontendWindow, "Conversion finished!", "Information", JOptionPane.INFORMATION_MESSAGE);
				}		
			}
		});
	}
	
	// assign item listeners for options GUI
	private void configureOptionsItemListeners() {
		
		cbjob.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Ignores events fired while the dialog is built or after it is hidden, so only
				// user choices save or load values.
				if (optionsWindow.isVisible()) {
					// A selection change fires DESELECTED for the old item and then SELECTED for
					// the new one. Switching sinks from S1 to S2 first stores the panes, still
					// showing S1, into S1's object, then loads S2's values into the panes;
					// reversing the order would overwrite S1 with S2's data.
					if (e.getStateChange() == ItemEvent.DESELECTED) saveOptionsValues("job", (String) e.getItem());
					if (e.getStateChange() == ItemEvent.SELECTED) loadOptionsValues("job");
				}
			}
		});
		
		cbsink.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (optionsWindow.isVisible()) {
					if (e.getStateChange() == ItemEvent.DESELECTED) saveOptionsValues("sink", (String) e.getItem());
					if (e.getStateChange() == ItemEvent.SELECTED) loadOptionsValues("sink");
				}
			}
		});
		
		cbsource.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (optionsWindow.isVisible()) {
					if (e.getStateChange() == ItemEvent.DESELECTED) saveOptionsValues("source", (String) e.getItem());
					if (e.getStateChange() == ItemEvent.SELECTED) loadOptionsValues("source");
				}
			}
		});
		
		cbtransporter.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (optionsWindow.isVisible()) {
					if (e.getStateChange() == ItemEvent.DESELECTED) saveOptionsValues("transporter", (String) e.getItem());
					if (e.getStateChange() == ItemEvent.SELECTED) loadOptionsValues("transporter");
				}
			}
		});
		
		cbworkstation.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (optionsWindow.isVisible()) {
					if (e.getStateChange() == ItemEvent.DESELECTED) saveOptionsValues("workstation", (String) e.getItem());
					if (e.getStateChange() == ItemEvent.SELECTED) loadOptionsValues("workstation");
				}
			}
		});
	}
	
	//assign mouse adapters for options GUI
	private void configureOptionsMouseListeners() {
		
		bok.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {				
				closeOptionsGUI();
			}
		});
		
		bsavexml.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {						
				saveOptionsToXML();
				JOptionPane.showMessageDialog(optionsWindow, "Configuration saved!", "Information", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		
		bclear.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Panes show rotation with a degree sign, as loadOptionsValues appends one; the
				// objects below store the bare number.
				sinkPane.setRotation("0°");
				sourcePane.setRotation("0°");
				workstationPane.setRotation("0°");
				jobPane.setColor(null);
				jobPane.clearText();
				transporterPane.clearText();
				sourcePane.clearText();
				sinkPane.clearText();
				workstationPane.clearText();
				// Resets every object in the map, not just the five selected ones, so all template
				// choices are lost until they are set again.
				Iterator<Map.Entry<String, AnimatorObject>> it = AnimatorBuilder.objects.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, AnimatorObject> entry = it.next();
					AnimatorObject ao = entry.getValue();
					ao.setTemplateURL("");
					ao.setColor(null);
					ao.setRotation("0");
				}
			}
		});
	}
	
	// load visual values from object's representation in AnimatorBuilder.objects
	private void loadOptionsValues(String type) {
		
		// Scans the whole map and copies only from the object whose type matches and whose name
		// equals the current selection. An empty chooser yields a null selection that matches no
		// name, leaving the pane unchanged; if two objects of one type share a name, the later one
		// in iteration order wins.
		Iterator<Map.Entry<String, AnimatorObject>> it = AnimatorBuilder.objects.entrySet().iterator();
		while (it.hasNext()) {
			
			Map.Entry<String, AnimatorObject> entry = it.next();
			AnimatorObject ao = entry.getValue();
			
			// update Items
			if (type.equals("job") && ao.getType().equals("item") && ao.getName().equals(cbjob.getSelectedItem())) {
				jobPane.setText(ao.getTemplateURL());
				jobPane.setColor(ao.getColor());
			}
			
			// update Sinks
			if (type.equals("sink") && ao.getType().equals("sink") && ao.getName().equals(cbsink.getSelectedItem())) {
				sinkPane.setText(ao.getTemplateURL());
				sinkPane.setRotation(ao.getRotation() + "°");
			}
		
			// update Sources
			if (type.equals("source") && ao.getType().equals("source") && ao.getName().equals(cbsource.getSelectedItem())) {
				sourcePane.setText(ao.getTemplateURL());
				sourcePane.setRotation(ao.getRotation() + "°");
			}
		
			// update Transporter
			if (type.equals("transporter") && ao.getType().equals("transporter") && ao.getName().equals(cbtransporter.getSelectedItem())) {
				transporterPane.setText(ao.getTemplateURL());
			}

			// update Workstations
			if (type.equals("workstation") && ao.getType().equals("workstation") && ao.getName().equals(cbworkstation.getSelectedItem())) {
				workstationPane.setText(ao.getTemplateURL());
				workstationPane.setRotation(ao.getRotation() + "°");
			}			
		}
	}
	
	// fill choosers with the object names and load the selected values
	private void populateOptionsChoosers() {
		
		// One name list per type that takes a template; conveyors, parkings, paths and queues get
		// no chooser.
		Vector<String> vim = new Vector<String>();
		Vector<String> vsi = new Vector<String>();
		Vector<String> vso = new Vector<String>();	
		Vector<String> vtp = new Vector<String>();
		Vector<String> vws = new Vector<String>();
		
		Iterator<Map.Entry<String, AnimatorObject>> it = AnimatorBuilder.objects.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, AnimatorObject> entry = it.next();
			AnimatorObject ao = entry.getValue();
			if (ao.getType().equals("item")) vim.add(ao.getName());
			if (ao.getType().equals("sink")) vsi.add(ao.getName());
			if (ao.getType().equals("source")) vso.add(ao.getName());
			if (ao.getType().equals("transporter")) vtp.add(ao.getName());
			if (ao.getType().equals("workstation")) vws.add(ao.getName());
		}
		
		// Natural String order is case-sensitive, so "Z1" sorts before "a1".
		Collections.sort(vim);
		// DefaultComboBoxModel selects the first name when the list is non-empty, which is what
		// the loads below read.
		ComboBoxModel model = new DefaultComboBoxModel(vim);
		cbjob.setModel(model);
		
		Collections.sort(vsi);
		model = new DefaultComboBoxModel(vsi);
		cbsink.setModel(model);
		
		Collections.sort(vso);
		model = new DefaultComboBoxModel(vso);
		cbsource.setModel(model);
		
		Collections.sort(vtp);
		model = new DefaultComboBoxModel(vtp);
		cbtransporter.setModel(model);
		
		Collections.sort(vws);
		model = new DefaultComboBoxModel(vws);
		cbworkstation.setModel(model);
		
		// Explicit loads are needed because the item listeners ignore events until the dialog is
		// visible.
		loadOptionsValues("job");
		loadOptionsValues("sink");
		loadOptionsValues("source");
		loadOptionsValues("transporter");
		loadOptionsValues("workstation");
	}
	
	// save to XML storage
	private void saveOptionsToXML() {
		
		// Flushes the pane values for the current selections into the map so the written XML
		// includes the latest edits.
		saveOptionsValues("", "");
		// Builds one structure element with one child per object; objects of types not listed
		// below are left out.
		AnimatorXML axml = new AnimatorXML(true, false);
		Element struct = axml.createNodeStructure();
		Iterator<Map.Entry<String, AnimatorObject>> it = AnimatorBuilder.objects.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, AnimatorObject> entry = it.next();
			AnimatorObject ao = entry.getValue();
			
			// Conveyors, paths and queues pass both position pairs,
			// getPositionX(true)/getPositionY(true) and getPositionX(false)/getPositionY(false);
			// the other node kinds pass only the false pair.
			if (ao.getType().equals("conveyor")) struct.appendChild(axml.createNodeConveyor(
					ao.getUUID(), 
					ao.getName(), 
					"", 
					"", 
					ao.getStdTravelTime(), 
					ao.getPositionX(true), 
					ao.getPositionY(true), 
					ao.getPositionX(false), 
					ao.getPositionY(false)));
			
			if (ao.getType().equals("parking")) struct.appendChild(axml.createNodeParking(
					ao.getUUID(), 
					ao.getName(), 
					ao.getType(),
					ao.getPositionX(false), 
					ao.getPositionY(false)));
			
			if (ao.getType().equals("path")) struct.appendChild(axml.createNodePath(
					ao.getUUID(), 
					ao.getName(), 
					"", 
					"", 
					ao.getStdTravelTime(),
					ao.getPositionX(true), 
					ao.getPositionY(true), 
					ao.getPositionX(false), 
					ao.getPositionY(false)));
			
			if (ao.getType().equals("queue")) struct.appendChild(axml.createNodeQueue(
					ao.getUUID(), 
					ao.getName(),
					ao.getPositionX(true), 
					ao.getPositionY(true), 
					ao.getPositionX(false), 
					ao.getPositionY(false),
					"", 
					""));
			
			// Items carry template and colour, sinks, sources and workstations template and
			// rotation, transporters only the template.
			if (ao.getType().equals("item")) struct.appendChild(axml.createNodeItem(
					ao.getUUID(), 
					ao.getName(), 
					ao.getTemplateURL(),
					ao.getColorXML()));
			
			if (ao.getType().equals("sink")) struct.appendChild(axml.createNodeSink(
					ao.getUUID(), 
					ao.getName(), 
					ao.getType(),
					ao.getPositionX(false), 
					ao.getPositionY(false),
					ao.getTemplateURL(),
					ao.getRotation()));
			
			if (ao.getType().equals("source")) struct.appendChild(axml.createNodeSource(
					ao.getUUID(), 
					ao.getName(), 
					ao.getType(),
					ao.getPositionX(false), 
					ao.getPositionY(false), 
					ao.getTemplateURL(),
					ao.getRotation()));
			
			if (ao.getType().equals("transporter")) struct.appendChild(axml.createNodeTransporter(
					ao.getUUID(), 
					ao.getName(),
					ao.getPositionX(false), 
					ao.getPositionY(false), 
					ao.getType(),
					ao.getTemplateURL()));
			
			if (ao.getType().equals("workstation")) struct.appendChild(axml.createNodeWorkstation(
					ao.getUUID(), 
					ao.getName(), 
					ao.getPositionX(false), 
					ao.getPositionY(false),
					ao.getType(), 
					ao.getTemplateURL(), 
					ao.getRotation()));		
		}
	
		// The document is written using the path of the structure file chosen in the main window.
		axml.finishDocument(structPane.getAbsolutePath(), struct, null, false);	
	}
		
	// save from visual component's values into AnimatorBuilder.objects
	private void saveOptionsValues(String type, String deselected) {
		
		// An empty type means save all five current selections, as on close and before writing
		// XML; otherwise only the named type's deselected object is updated.
		boolean saveAll = false;
		if (type.isEmpty()) saveAll = true;
		
		Iterator<Map.Entry<String, AnimatorObject>> it = AnimatorBuilder.objects.entrySet().iterator();
		while (it.hasNext()) {
			
			Map.Entry<String, AnimatorObject> entry = it.next();
			AnimatorObject ao = entry.getValue();
			
			// update Items			
			if (saveAll) { 
				type = "job"; 
				deselected = (String) cbjob.getSelectedItem(); 
			}
			
			// A null name, from an empty chooser, matches nothing, so no object is written.
			if (type.equals("job") && ao.getType().equals("item") && ao.getName().equals(deselected)) {
				ao.setTemplateURL(jobPane.getAbsolutePath());
				ao.setColor(jobPane.getColor());
			}
			
			
			// update Sinks		
			if (saveAll) { 
				type = "sink"; 
				deselected = (String) cbsink.getSelectedItem(); 
			}
		
			if (type.equals("sink") && ao.getType().equals("sink") && ao.getName().equals(deselected)) {
				ao.setTemplateURL(sinkPane.getAbsolutePath());
				// The pane's rotation string is stored as returned by the pane.
				ao.setRotation(sinkPane.getRotation());
			}
	
			
			// update Sources
			if (saveAll) { 
				type = "source"; 
				deselected = (String) cbsource.getSelectedItem(); 
			}
			
			if (type.equals("source") && ao.getType().equals("source") && ao.getName().equals(deselected)) {
				ao.setTemplateURL(sourcePane.getAbsolutePath());
				ao.setRotation(sourcePane.getRotation());
			}
			
						
			// update Transporter
			if (saveAll) { 
				type = "transporter"; 
				deselected = (String) cbtransporter.getSelectedItem(); 
			}
			
			if (type.equals("transporter") && ao.getType().equals("transporter") && ao.getName().equals(deselected)) {
				ao.setTemplateURL(transporterPane.getAbsolutePath());
			}

						
			// update Workstations
			if (saveAll) { 
				type = "workstation"; 
				deselected = (String) cbworkstation.getSelectedItem(); 
			}
				
			if (type.equals("workstation") && ao.getType().equals("workstation") && ao.getName().equals(deselected)) {
				ao.setTemplateURL(workstationPane.getAbsolutePath());
				ao.setRotation(workstationPane.getRotation());
			}				
		}
	}
	
}

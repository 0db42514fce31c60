/*
 * Tests the whole path from reported run to X3D scene. parseXMLFile in OPTIONS mode reads only the
 * structure, filling AnimatorBuilder.objects. Any other mode sets x3dFileName from the structure
 * path, then parses the structure and the trace with one handler. Every test starts from cleared
 * static state, because the objects map and the parse settings outlive each test. Changes made to
 * the map between the two passes carry into the scene.
 */
package animator.src;

import static animator.src.JobShopRun.read;
import static animator.src.JobShopRun.xpath;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AnimatorXMLTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Without this, objects and modes left by a previous test would leak into this one's passes.
	 */
	@Before
	public void resetState() {
		AnimatorBuilder.objects.clear();
		AnimatorUtils.parseMode = AnimatorUtils.NONE;
		AnimatorUtils.x3dFileName = "";
	}

	// The template pass, then the generate pass, as the Generate X3D button runs them.
	private Document generate(String title) throws Exception {
		// In OPTIONS mode parseXMLFile returns after the structure, so the trace path is not read.
		AnimatorUtils.parseMode = AnimatorUtils.OPTIONS;
		AnimatorXML.parseXMLFile(title + "_struct.xml", title + "_trace.xml");
		return generateAgain(title);
	}

	private Document generateAgain(String title) throws Exception {
		// Any mode but OPTIONS takes the generate path, which sets X3D_STRUCT and X3D_TRACE
		// itself; x3dFileName drops "_struct.xml", so the scene is read from title + ".x3d".
		AnimatorUtils.parseMode = AnimatorUtils.NONE;
		AnimatorXML.parseXMLFile(title + "_struct.xml", title + "_trace.xml");
		return read(title + ".x3d");
	}

	@Test
	public void generateWritesTheAnimation() throws Exception {
		Document x3d = generate(JobShopRun.report(folder.getRoot()));

		assertEquals("StandardWorkstation", xpath(x3d, "//ProtoInstance[@DEF='WS_W1']/@name"));
		assertEquals("StandardTransporter", xpath(x3d, "//Transform[@DEF='TP_T1trans']/ProtoInstance[@DEF='TP_T1']/@name"));
		assertEquals("StandardJob", xpath(x3d, "//Transform[@DEF='JB_J1trans']/ProtoInstance[@DEF='JB_J1']/@name"));
		// Three keys, matching W1 going busy at time 3 and idle at time 5 in JobShopRun.
		assertEquals("0 1 0", xpath(x3d, "//IntegerSequencer[@DEF='WS_W1_sequencer']/@keyValue"));
		// Hidden from creation until unloaded into the queue, shown at the workstation, hidden at the sink.
		assertEquals("0 0 0 0 1 1 1 1 0", xpath(x3d, "//IntegerSequencer[@DEF='JB_J1_sequencer']/@keyValue"));
		// Keys are event times divided by the end time 6: the events fall at 0, 0, 1, 2, 2, 3, 3,
		// 5 and 6, so time 5 gives 0.8333333333333334. Positions after it are written x 0 -y, so
		// the queue entry (4,2) becomes 4.0 0 -2.0.
		assertEquals("0 0.0 0.16666666666666666 0.3333333333333333 0.3333333333333333 0.5 0.5 0.8333333333333334 1.0", xpath(x3d, "//PositionInterpolator[@DEF='JB_J1pos']/@key"));
		// Source, carried to the queue entry, out at its exit, at the workstation, at the sink.
		assertEquals("0.0 0 -0.0 0.0 0 -0.0 0.0 0 -0.0 4.0 0 -2.0 4.0 0 -2.0 6.0 0 -2.0 8.0 0 -2.0 8.0 0 -2.0 10.0 0 -0.0", xpath(x3d, "//PositionInterpolator[@DEF='JB_J1pos']/@keyValue"));
		// T1 is loaded at time 1 and unloaded at time 2, giving two keys of 1.
		assertEquals("0 0 0 0 1 1 0", xpath(x3d, "//IntegerSequencer[@DEF='TP_T1_sequencer']/@keyValue"));
		// A key before an event at time 0, or at the time of the event before it, does not go back.
		assertEquals("0 0.0 0.0 0.0 0.0 0.16656666666666667 0.16666666666666666 0.16666666666666666 0.16666666666666666 0.3332333333333333 0.3333333333333333 0.3333333333333333 0.3333333333333333", xpath(x3d, "//OrientationInterpolator[@DEF='TP_T1orient']/@key"));
		// Counts routes leaving the TIME node, whatever node they go to.
		assertEquals("6", xpath(x3d, "count(//ROUTE[@fromNode='TIME'])"));
	}

	@Test
	public void transporterFirstReportedByALoadStartsParked() throws Exception {
		String title = new File(folder.getRoot(), "Load First").getPath();
		AnimatorFacade facade = new AnimatorFacade();
		facade.registerExperiment(title, "", "");
		facade.addNode("S1", "Source", "source", 0, 0);
		facade.addNode("K1", "Sink", "sink", 10, 0);
		// P1 shares (0,0) with S1, but findNode matches the type as well as the position, so the
		// create event still names S1.
		facade.addNode("P1", "Parking", "parking", 0, 0);
		facade.addResource("T", "Forklift", "", 1, 0, 0, "transporter");
		facade.addItem("I1", "Part");
		facade.addJob("J", "", 0, "I1", 0, 0);
		facade.reportJobStatusChange("J", 0, "released", 0, 0);
		facade.reportLoaded("J", "T", 1, 0, 0);
		// T's only position report comes after the load, so its starting place comes from nothing
		// reported before the load.
		facade.reportResourcePosition("T", 2, 10, 0);
		facade.reportUnloaded("J", "T", 2, 10, 0);
		facade.reportJobStatusChange("J", 3, "delivered", 10, 0);
		facade.reportSimulationEnd(3);

		// Parked with load 0, then carrying the job.
		assertTrue(xpath(generate(title), "//IntegerSequencer[@DEF='TP_T_sequencer']/@keyValue").startsWith("0 0 1"));
	}

	/**
	 * Each of the four ExternProtoDeclare urls is split on double quotes and the first quoted path
	 * is read as a file, so that model must exist under that path. Every field name the scene sets
	 * on an instance, or routes to or from one, must appear exactly once in that proto's
	 * ProtoInterface. A proto that is declared but never used fails the assertTrue.
	 */
	@Test
	public void generatedSceneFindsItsModels() throws Exception {
		Document x3d = generate(JobShopRun.report(folder.getRoot()));

		NodeList externs = x3d.getElementsByTagName("ExternProtoDeclare");
		assertEquals(4, externs.getLength());
		for (int i = 0; i < externs.getLength(); i++) {
			Element extern = (Element) externs.item(i);
			String name = extern.getAttribute("name");
			Document model = read(extern.getAttribute("url").split("\"")[1]);
			// Every field that the scene sets or routes names a field of the model's interface.
			String instances = "//ProtoInstance[@name='" + name + "']";
			// @toNode compared with a node set is true if it equals the DEF of any instance of
			// this proto.
			NodeList used = (NodeList) XPathFactory.newInstance().newXPath().evaluate(instances + "/fieldValue/@name | //ROUTE[@toNode=" + instances + "/@DEF]/@toField | //ROUTE[@fromNode=" + instances + "/@DEF]/@fromField", x3d, XPathConstants.NODESET);
			assertTrue(name, used.getLength() > 0);
			for (int j = 0; j < used.getLength(); j++) {
				assertEquals(name + "." + used.item(j).getNodeValue(), "1", xpath(model, "count(//ProtoDeclare[@name='" + name + "']/ProtoInterface/field[@name='" + used.item(j).getNodeValue() + "'])"));
			}
		}
	}

	@Test
	public void chosenTemplatesAreUsedByGenerate() throws Exception {
		String title = JobShopRun.report(folder.getRoot());
		AnimatorUtils.parseMode = AnimatorUtils.OPTIONS;
		AnimatorXML.parseXMLFile(title + "_struct.xml", title + "_trace.xml");
		// The template pass has filled the static map, and generateAgain reads these changes from
		// it without running that pass again.
		AnimatorBuilder.objects.get("I1").setTemplateURL("/models/Proto_Crate.x3d");
		AnimatorBuilder.objects.get("I1").setColor(Color.RED);
		AnimatorBuilder.objects.get("W1").setTemplateURL("/models/press.x3d");
		// Rotation given in degrees with a sign; the scene expects 90° as 1.5707963267948966, that
		// is pi/2 radians about the axis 0 1 0.
		AnimatorBuilder.objects.get("W1").setRotation("90°");

		Document x3d = generateAgain(title);

		// A proto template is declared and instantiated for the item's jobs, in the item's color.
		assertEquals("\"/models/Proto_Crate.x3d\"", xpath(x3d, "substring-before(//ExternProtoDeclare[@name='Crate']/@url, '\"\"')") + "\"");
		// Color.RED is expected as 1.0 0.0 0.0, each 0–255 component divided by 255.
		assertEquals("Crate 1.0 0.0 0.0", xpath(x3d, "concat(//ProtoInstance[@DEF='JB_J1']/@name, ' ', //ProtoInstance[@DEF='JB_J1']/fieldValue[@name='color']/@value)"));
		// Any other file is inlined, turned by the chosen rotation.
		assertEquals("0 1 0 1.5707963267948966", xpath(x3d, "//Transform[starts-with(Inline/@url, '\"/models/press.x3d\"')]/@rotation"));
	}

	@Test
	public void savedTemplatesAreReadBackByTheTemplatePass() throws Exception {
		// newFiles is false below, so the structure is written to this exact path, and with a null
		// trace no trace file is written.
		String path = new File(folder.getRoot(), "saved_struct.xml").getPath();
		AnimatorXML axml = new AnimatorXML(true, false);
		Element struct = axml.createNodeStructure();
		struct.appendChild(axml.createNodeItem("I1", "Part", "/models/Proto_Crate.x3d", "255.0 0.0 0.0"));
		struct.appendChild(axml.createNodeWorkstation("W1", "Press", 8, 2, "workstation", "/models/press.x3d", "90"));
		// No node is registered under "", so the path's ends come from the given (0,0) and (5,0).
		struct.appendChild(axml.createNodePath("PH1", "Path", "", "", "2.0", 0, 0, 5, 0));
		axml.finishDocument(path, struct, null, false);

		AnimatorUtils.parseMode = AnimatorUtils.OPTIONS;
		// An empty trace path is enough, because OPTIONS mode returns before reading the trace.
		AnimatorXML.parseXMLFile(path, "");

		AnimatorObject item = AnimatorBuilder.objects.get("I1");
		assertEquals("/models/Proto_Crate.x3d", item.getTemplateURL());
		// The stored color text "255.0 0.0 0.0" must read back as Color.RED.
		assertEquals(Color.RED, item.getColor());
		AnimatorObject workstation = AnimatorBuilder.objects.get("W1");
		assertEquals("/models/press.x3d 90 Press", workstation.getTemplateURL() + " " + workstation.getRotation() + " " + workstation.getName());
		assertEquals("8.0 2.0 0", workstation.getPosition(false, false, false));
		// Expects the from point (0,0) written with y negated, followed by the travel time 2.0.
		assertEquals("0.0 0 -0.0 2.0", AnimatorBuilder.objects.get("PH1").getPosition(true, false, true) + " " + AnimatorBuilder.objects.get("PH1").getStdTravelTime());
	}

	/**
	 * parseMode is NONE, so x3dFileName is set before the parse fails. The exception is caught and
	 * printed inside parseXMLFile, and no scene is written.
	 */
	@Test
	public void missingFilesWriteNothingAndThrowNothing() {
		String title = new File(folder.getRoot(), "none").getPath();
		AnimatorXML.parseXMLFile(title + "_struct.xml", title + "_trace.xml");

		assertEquals(title, AnimatorUtils.x3dFileName);
		assertFalse(new File(title + ".x3d").exists());
	}
}

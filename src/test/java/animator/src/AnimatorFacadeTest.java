/*
 * Two tests run reports through AnimatorFacade and read back the _struct.xml and _trace.xml files
 * it leaves, checking single values with XPath string results. The first uses JobShopRun's fixed
 * run and checks each kind of object and event. The second reports only a plain node, a personnel
 * resource and a job status change, and expects both files to exist with nothing in them.
 */
package animator.src;

import static animator.src.JobShopRun.read;
import static animator.src.JobShopRun.xpath;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class AnimatorFacadeTest {

	/**
	 * A fresh folder for each test, so a test never reads files another test wrote.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void reportedRunWritesStructureAndTrace() throws Exception {
		// report returns the path without suffix, so the two files are that path plus
		// "_struct.xml" and "_trace.xml".
		String title = JobShopRun.report(folder.getRoot());
		Document struct = read(title + "_struct.xml");
		Document trace = read(title + "_trace.xml");

		// Paths and conveyors take their ends from the nodes they join.
		assertEquals("0.0 0.0 5.0 0.0", xpath(struct, "concat(//object[uuid='PH1']/from/x, ' ', //object[uuid='PH1']/from/y, ' ', //object[uuid='PH1']/to/x, ' ', //object[uuid='PH1']/to/y)"));
		// CR1 joins N1 at (5,0) to K1 at (10,0), and the expected ends come from those two nodes,
		// not from the conveyor's own report.
		assertEquals("5.0 10.0", xpath(struct, "concat(//object[uuid='CR1']/from/x, ' ', //object[uuid='CR1']/to/x)"));
		// W1 was added at (8,2); z is written as "0" for every position.
		assertEquals("workstation 8.0 2.0 0 0", xpath(struct, "concat(//object[uuid='W1']/type, ' ', //object[uuid='W1']/position/x, ' ', //object[uuid='W1']/position/y, ' ', //object[uuid='W1']/position/z, ' ', //object[uuid='W1']/rotation)"));
		// Q1 was added with entry (4,2) and exit (6,2).
		assertEquals("4.0 6.0", xpath(struct, "concat(//object[uuid='Q1']/entry/x, ' ', //object[uuid='Q1']/exit/x)"));
		// N1 is only used for the ends of PH1 and CR1 and gets no object of its own.
		assertEquals("0", xpath(struct, "count(//object[uuid='N1'])"));

		// Create and terminate name the source and sink at their positions.
		assertEquals("J1 S1", xpath(trace, "concat(//event[action='create']/object, ' ', //event[action='create']/source)"));
		// The job is delivered at (10,0), the position of sink K1, so the terminate event names
		// K1; the create event finds S1 at (0,0) in the same way.
		assertEquals("J1 K1 6.0", xpath(trace, "concat(//event[action='terminate']/object, ' ', //event[action='terminate']/sink, ' ', //event[action='terminate']/time)"));
		// A seize belongs to the resource, the other job events to the job.
		assertEquals("W1 J1 2.0", xpath(trace, "concat(//event[action='seize']/object, ' ', //event[action='seize']/job, ' ', //event[action='seize']/duration)"));
		// Unlike a seize, the remove event's object is the job.
		assertEquals("J1 Q1", xpath(trace, "concat(//event[action='remove']/object, ' ', //event[action='remove']/queue)"));
		assertEquals("J1 T1", xpath(trace, "concat(//event[action='loadTransporter']/object, ' ', //event[action='loadTransporter']/transporter)"));
		assertEquals("I1", xpath(trace, "//event[action='addJob']/item"));
		// From reportJobPositionChange at time 2 to the queue entry (4,2).
		assertEquals("4.0 2.0 0", xpath(trace, "concat(//event[action='moveJob']/position/x, ' ', //event[action='moveJob']/position/y, ' ', //event[action='moveJob']/position/z)"));
		// One event for each of the three reportResourcePosition calls on T1, at times 0, 1 and 2.
		assertEquals("3", xpath(trace, "count(//event[action='moveTransporter'])"));
		// The [1] picks the first changeState in document order; W1 goes busy at time 3 before it
		// goes idle at time 5.
		assertEquals("busy", xpath(trace, "//event[action='changeState'][1]/state"));
	}

	@Test
	public void onlyAnimatedKindsAreWritten() throws Exception {
		String title = new File(folder.getRoot(), "Other").getPath();
		AnimatorFacade facade = new AnimatorFacade();
		facade.registerExperiment(title, "", "");
		facade.addNode("N1", "Crossing", "node", 1, 1);
		facade.addResource("R1", "Operator", "", 1, 0, 0, "personnel");
		facade.reportResourcePosition("R1", 1, 2, 2);
		facade.reportJobStatusChange("J1", 1, "waiting", 0, 0);
		facade.reportSimulationEnd(1);

		// read throws if a file is missing, so these counts also show that both files were
		// written.
		assertEquals("0", xpath(read(title + "_struct.xml"), "count(//object)"));
		assertEquals("0", xpath(read(title + "_trace.xml"), "count(//event)"));
	}
}

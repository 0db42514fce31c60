/*
 * One fixed job-shop run reported as a simulation would, plus static read and xpath helpers shared
 * by the test classes. Job J1 of item I1 starts at source S1 at time 0. Transporter T1 picks it up
 * at time 1 and unloads it at queue Q1's entry at time 2. J1 is dispatched to W1 at time 3 for 2
 * time units and delivered at sink K1 at time 6, which is also the end time. Later checks that use
 * this run depend on these exact positions and times.
 */
package animator.src;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

import reporter.interfaces.IReporterFacade;

/**
 * A small run reported through AnimatorFacade as a simulation does, and XPath over the files.
 */
public class JobShopRun {

	/**
	 * Report the run and end it
	 * 
	 * @return the run's title, the path of its files without "_struct.xml" and "_trace.xml"
	 */
	public static String report(File folder) {
		// The title is a path, so the files land in the given folder; the space in it also
		// exercises file names with spaces.
		String title = new File(folder, "Job Shop Experiment").getPath();
		// Typed as the interface, so the run makes only calls the simulation's reporter offers.
		IReporterFacade reporter = new AnimatorFacade();
		reporter.registerExperiment(title, "", "");
		reporter.addNode("S1", "Source", "source", 0, 0);
		reporter.addNode("K1", "Sink", "sink", 10, 0);
		reporter.addNode("P1", "Parking", "parking", 0, 5);
		// A plain node between S1 and K1; PH1 and CR1 both end here at (5,0).
		reporter.addNode("N1", "Crossing", "node", 5, 0);
		reporter.addPath("PH1", "Path", "S1", "N1", false, 2);
		reporter.addConveyor("CR1", "Conveyor", "N1", "K1", 3);
		// Entry (4,2) and exit (6,2), the points the job passes through before reaching W1 at
		// (8,2).
		reporter.addQueue("Q1", "Queue", "", 4, 2, 6, 2);
		reporter.addResource("W1", "Press", "", 1, 8, 2, "workstation");
		reporter.addResource("T1", "Forklift", "", 1, 0, 5, "transporter");
		reporter.addItem("I1", "Part");

		// T1 is placed at parking P1's point (0,5), then at the source at time 1 and at the queue
		// entry at time 2.
		reporter.reportResourcePosition("T1", 0, 0, 5);
		reporter.addJob("J1", "", 0, "I1", 0, 0);
		reporter.reportJobStatusChange("J1", 0, "released", 0, 0);
		reporter.reportResourcePosition("T1", 1, 0, 0);
		reporter.reportLoaded("J1", "T1", 1, 0, 0);
		reporter.reportResourcePosition("T1", 2, 4, 2);
		reporter.reportJobPositionChange("J1", 2, 4, 2);
		reporter.reportUnloaded("J1", "T1", 2, 4, 2);
		reporter.reportArrival("J1", "Q1", 2);
		// Service time 2 from time 3, matching W1 busy at 3 and idle at 5.
		reporter.reportDispatch("J1", "Q1", "W1", 3, 2);
		reporter.reportResourceStatusChange("W1", 3, "busy");
		reporter.reportResourceStatusChange("W1", 5, "idle");
		// (10,0) is sink K1's position, which lets the terminate event name K1.
		reporter.reportJobStatusChange("J1", 6, "delivered", 10, 0);
		reporter.reportSimulationEnd(6);
		return title;
	}

	/**
	 * Parses a file path into a DOM document; throws if the file is missing or not XML.
	 */
	public static Document read(String file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
	}

	/**
	 * Gives the XPath string value, so counts come back as text such as "3", and a missing node
	 * gives "".
	 */
	public static String xpath(Document doc, String expression) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(expression, doc);
	}
}

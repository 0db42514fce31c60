/*
 * Stand-in for the factory simulation that loads AnimatorFacade. That simulation is not part of
 * this project and no registry serves it; this example only does the host's part of one short
 * run: it reports a small job shop and two jobs through IReporterFacade, then ends the run, which
 * writes "Job Shop Experiment_struct.xml" and "Job Shop Experiment_trace.xml" in the working
 * folder.
 */
package simulation;

import reporter.interfaces.IReporterFacade;
import animator.src.AnimatorFacade;

public class JobShopSimulation {

	public static void main(String[] args) {
		IReporterFacade reporter = new AnimatorFacade();

		reporter.registerExperiment("Job Shop Experiment", "Analyst", "Two jobs through one workstation");

		// Layout
		reporter.addNode("SO1", "Source", "source", 0, 0);
		reporter.addNode("SI1", "Sink", "sink", 20, 0);
		reporter.addNode("PG1", "Parking", "parking", 0, 10);
		reporter.addNode("ND1", "Crossing", "node", 10, 0);
		reporter.addPath("PH1", "Parking Path", "PG1", "SO1", true, 5);
		reporter.addPath("PH2", "Source Path", "SO1", "ND1", true, 5);
		reporter.addConveyor("CR1", "Outfeed", "ND1", "SI1", 10);
		reporter.addQueue("QE1", "Queue", "Buffer of the workstation", 10, 3, 13, 3);
		reporter.addResource("WS1", "Workstation", "Machine", 1, 15, 3, "workstation");
		reporter.addResource("TP1", "Transporter", "Forklift", 1, 0, 10, "transporter");
		reporter.addItem("IM1", "Part");

		reporter.reportResourcePosition("TP1", 0, 0, 10);
		runJob(reporter, "JB1", 0);
		runJob(reporter, "JB2", 20);
		reporter.reportResourcePosition("TP1", 45, 0, 10);

		reporter.reportSimulationEnd(45);
	}

	/**
	 * One job from its release at the source to its delivery at the sink, starting at time t
	 */
	private static void runJob(IReporterFacade reporter, String job, double t) {
		reporter.addJob(job, "", t, "IM1", 0, 0);
		reporter.reportJobStatusChange(job, t, "released", 0, 0);

		// The transporter fetches the job and carries it to the queue.
		reporter.reportResourcePosition("TP1", t + 5, 0, 0);
		reporter.reportLoaded(job, "TP1", t + 5, 0, 0);
		reporter.reportResourcePosition("TP1", t + 10, 10, 0);
		reporter.reportJobPositionChange(job, t + 10, 10, 0);
		reporter.reportResourcePosition("TP1", t + 12, 10, 3);
		reporter.reportJobPositionChange(job, t + 12, 10, 3);
		reporter.reportUnloaded(job, "TP1", t + 12, 10, 3);
		reporter.reportArrival(job, "QE1", t + 12);

		// The workstation serves it for 5, then it leaves for the sink.
		reporter.reportDispatch(job, "QE1", "WS1", t + 13, 5);
		reporter.reportResourceStatusChange("WS1", t + 13, "busy");
		reporter.reportResourceStatusChange("WS1", t + 18, "idle");
		reporter.reportJobStatusChange(job, t + 20, "delivered", 20, 0);
	}
}

/*
 * Builds an animation document from simulation reporter callbacks, using one AnimatorXML instance
 * to create every element. Layout callbacks append to the struct element, and timed event
 * callbacks append to the trace element. Many callbacks have empty bodies and drop their input.
 * registerExperiment stores the title that reportSimulationEnd passes to finishDocument with both
 * elements, so it must be called first or the name is null.
 */
package animator.src;

import java.util.Vector;

import org.w3c.dom.Element;

import reporter.interfaces.IReporterFacade;

/**
 * Implementation of {@link IReporterFacade Animator Facade}
 * 
 */
public class AnimatorFacade implements IReporterFacade {

	/**
	 * Holds the UUIDs of resources added with type "transporter", in the order they were added.
	 * reportResourcePosition records moves only for these, so a transporter must be added before
	 * its positions are reported.
	 */
	private Vector<String> transporters = new Vector<String>();
	private String xmlName;

	/**
	 * Both element trees are created by this same instance: struct when the fields are
	 * initialised, trace in the constructor.
	 */
	private AnimatorXML axml = new AnimatorXML(true, true);
	private Element trace;
	private Element struct = axml.createNodeStructure();

	public AnimatorFacade() {
		trace = axml.createNodeTrace();
	}

	public void addConveyor(String uuid, String name, String originUUID, String destinationUuid, double stdtraveltime) {
		struct.appendChild(axml.createNodeConveyor(uuid, name, originUUID, destinationUuid, stdtraveltime, 0, 0, 0, 0));

	}

	public void addConveyorState(String state) {

	}

	public void addCustomer(String uuid, String name) {

	}

	public void addItem(String uuid, String name) {
		struct.appendChild(axml.createNodeItem(uuid, name, "", ""));

	}

	public void addJob(String uuid, String customerReferenceUUID, double arrivaltime, String itemUuid, double posx,
			double posy) {
		trace.appendChild(axml.createNodeJob(uuid, customerReferenceUUID, arrivaltime, itemUuid, posx, posy));
	}

	public void addJobState(String state) {

	}

	public void addNode(String uuid, String name, String type, double posx, double posy) {
		// Every node goes to axml.addNode, whatever its type. Only "sink", "source" and "parking"
		// also append a structure element. The comparisons are case-sensitive, so a type such as
		// "Sink" appends nothing here, and a null type throws NullPointerException.
		axml.addNode(uuid, type, posx, posy);
		if (type.equals("sink")) {
			struct.appendChild(axml.createNodeSink(uuid, name, type, posx, posy, "", "0"));
		}
		if (type.equals("source")) {
			struct.appendChild(axml.createNodeSource(uuid, name, type, posx, posy, "", "0"));
		}
		if (type.equals("parking")) {
			struct.appendChild(axml.createNodeParking(uuid, name, type, posx, posy));
		}
	}

	public void addPath(String uuid, String name, String originUUID, String destinationUuid, boolean isBidirectional,
			double stdtraveltime) {
		struct.appendChild(axml.createNodePath(uuid, name, originUUID, destinationUuid, stdtraveltime, 0, 0, 0, 0));
	}

	public void addPersonnelState(String state) {

	}

	public void addQueue(String uuid, String name, String description, double posxIn, double posyIn, double posxOut,
			double posyOut) {
		struct.appendChild(axml.createNodeQueue(uuid, name, posxIn, posyIn, posxOut, posyOut, "", ""));

	}

	public void addResource(String uuid, String name, String description, double capacity, double posx, double posy,
			String type) {
		// Only the types "transporter" and "workstation" produce structure elements, and only
		// transporters are remembered for position filtering. Any other type adds nothing.
		if (type.equals("transporter")) {
			transporters.add(uuid);
			struct.appendChild(axml.createNodeTransporter(uuid, name, posx, posy, type, ""));
		}
		if (type.equals("workstation")) {
			struct.appendChild(axml.createNodeWorkstation(uuid, name, posx, posy, type, "", "0"));
		}
	}

	public void addServerState(String state) {

	}

	public void addShopFloor(String uuid, String name, String description) {

	}

	public void addSingleValueVariable(String uuid, String name, String description, double value) {

	}

	public void addSink(String uuid, String name, double posx, double posy) {

	}

	public void addSource(String uuid, String name, double posx, double posy) {

	}

	public void addTimeDependent(String uuid, String name, String description) {

	}

	public void addTimeDependentValue(String uuid, double time, double value) {

	}

	public void addTimeIndependent(String uuid, String name, String description) {

	}

	public void addTimeIndependentValue(String uuid, double value) {

	}

	public void addTransporterState(String state) {

	}

	public void addWarehouse(String uuid, String name, String description) {

	}

	public void registerExperiment(String title, String analyst, String description) {
		xmlName = title;
	}

	public void reportArrival(String uuid, String queueReferenceUUID, double time) {
		trace.appendChild(axml.createNodeInsert(uuid, queueReferenceUUID, time));
	}

	public void reportDispatch(String uuid, String queueReferenceUUID, String resourceReferenceUUID, double crtTime,
			double serviceTime) {
		// One dispatch yields two trace entries in this order: a remove from the queue, then a
		// seize of the resource. Both carry the same time and service time.
		trace.appendChild(axml.createNodeRemove(uuid, queueReferenceUUID, resourceReferenceUUID, crtTime, serviceTime));
		trace.appendChild(axml.createNodeSeize(uuid, queueReferenceUUID, resourceReferenceUUID, crtTime, serviceTime));

	}

	public void reportJobPositionChange(String uuid, double time, double posX, double posY) {
		trace.appendChild(axml.createNodeMoveJob(uuid, time, posX, posY));
	}

	public void reportJobStatusChange(String uuid, double time, String newStatus, double posx, double posy) {
		// Only the statuses "released" and "delivered" produce entries, as a create and a
		// terminate event. Any other status is dropped, and a null status throws
		// NullPointerException.
		if (newStatus.equals("released")) {
			trace.appendChild(axml.createNodeCreate(uuid, time, newStatus, posx, posy));
		}
		if (newStatus.equals("delivered")) {
			trace.appendChild(axml.createNodeTerminate(uuid, time, newStatus, posx, posy));
		}
	}

	public void reportLoaded(String uuid, String transporterUuid, double time, double posX, double posY) {
		trace.appendChild(axml.createNodeLoadTransporter(uuid, transporterUuid, time, posX, posY));
	}

	public void reportQLenght(String uuid, double time, double lenght) {

	}

	public void reportResourcePosition(String uuid, double time, double posx, double posy) {
		// Each registered entry is compared, so a UUID registered twice appends the move twice.
		// For example, after two addResource calls for "T1", one position report for "T1" adds two
		// move entries. UUIDs of non-transporters match nothing and add none.
		for (int i = 0; i < transporters.size(); i++) {
			if (transporters.get(i).equals(uuid)) {
				trace.appendChild(axml.createNodeMoveTransporter(uuid, time, posx, posy));
			}
		}
	}

	public void reportResourceStatusChange(String uuid, double time, String status) {
		trace.appendChild(axml.createNodeChangeState(uuid, time, status));
	}

	public void reportResourceUsage(String uuid, double time, double usedCapacity) {

	}

	public void reportSimulationEnd(double time) {
		// Hands the finished structure and trace to axml along with the stored title. Events
		// reported after this call are appended to trace but are not passed to finishDocument
		// again.
		axml.finishDocument(xmlName, struct, trace, true);
	}

	public void reportUnloaded(String uuid, String transporterUuid, double time, double posX, double posY) {
		trace.appendChild(axml.createNodeUnloadTransporter(uuid, transporterUuid, time, posX, posY));
	}

	public void setLength(double simulationlength) {

	}

	public void setTimeUnits(String timeunit) {

	}

	public void setWarmupPeriod(double warmupperiod) {

	}

}

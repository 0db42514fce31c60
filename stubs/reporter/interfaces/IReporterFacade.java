/*
 * Stand-in for the reporting interface of the simulation that loads AnimatorFacade. That
 * simulation is not part of this project and no registry serves it; this file declares the
 * methods that AnimatorFacade implements, with the same signatures, and nothing else.
 */
package reporter.interfaces;

/**
 * The calls a simulation makes on its reporter during one run.
 */
public interface IReporterFacade {

	void addConveyor(String uuid, String name, String originUUID, String destinationUuid, double stdtraveltime);

	void addConveyorState(String state);

	void addCustomer(String uuid, String name);

	void addItem(String uuid, String name);

	void addJob(String uuid, String customerReferenceUUID, double arrivaltime, String itemUuid, double posx, double posy);

	void addJobState(String state);

	void addNode(String uuid, String name, String type, double posx, double posy);

	void addPath(String uuid, String name, String originUUID, String destinationUuid, boolean isBidirectional, double stdtraveltime);

	void addPersonnelState(String state);

	void addQueue(String uuid, String name, String description, double posxIn, double posyIn, double posxOut, double posyOut);

	void addResource(String uuid, String name, String description, double capacity, double posx, double posy, String type);

	void addServerState(String state);

	void addShopFloor(String uuid, String name, String description);

	void addSingleValueVariable(String uuid, String name, String description, double value);

	void addSink(String uuid, String name, double posx, double posy);

	void addSource(String uuid, String name, double posx, double posy);

	void addTimeDependent(String uuid, String name, String description);

	void addTimeDependentValue(String uuid, double time, double value);

	void addTimeIndependent(String uuid, String name, String description);

	void addTimeIndependentValue(String uuid, double value);

	void addTransporterState(String state);

	void addWarehouse(String uuid, String name, String description);

	void registerExperiment(String title, String analyst, String description);

	void reportArrival(String uuid, String queueReferenceUUID, double time);

	void reportDispatch(String uuid, String queueReferenceUUID, String resourceReferenceUUID, double crtTime, double serviceTime);

	void reportJobPositionChange(String uuid, double time, double posX, double posY);

	void reportJobStatusChange(String uuid, double time, String newStatus, double posx, double posy);

	void reportLoaded(String uuid, String transporterUuid, double time, double posX, double posY);

	void reportQLenght(String uuid, double time, double lenght);

	void reportResourcePosition(String uuid, double time, double posx, double posy);

	void reportResourceStatusChange(String uuid, double time, String status);

	void reportResourceUsage(String uuid, double time, double usedCapacity);

	void reportSimulationEnd(double time);

	void reportUnloaded(String uuid, String transporterUuid, double time, double posX, double posY);

	void setLength(double simulationlength);

	void setTimeUnits(String timeunit);

	void setWarmupPeriod(double warmupperiod);
}

/*
 * Builds one X3D scene document from a parsed factory-simulation XML stream and writes it to disk.
 * A parser calls identifyBranch on each opening tag, setTagValue with its text, and finishBranch
 * on each closing tag. Leaf values collect in nodeAttributes until the enclosing "object" or
 * "event" element closes. That element is then turned into AnimatorObject entries in the static
 * objects map, into scene nodes, or into timed events on those entries. createX3DFile must come
 * last: it turns each object's event list into sequencers, interpolators and routes, adds the base
 * plate and viewpoint, and writes the file. Positions are written as "x z -y", so simulation z
 * becomes X3D height and simulation y becomes negative X3D depth.
 */
package animator.src;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Holds parse state between callbacks. Its methods rely on the parser calling identifyBranch,
 * setTagValue and finishBranch in document order.
 */
public class AnimatorBuilder		 	
{
	/**
	 * Keyed by UUID and shared by every instance, because it is static. Fixtures, items and jobs
	 * all live here. Event handlers look entries up by the UUIDs in event attributes, so an event
	 * for an unknown UUID fails with a null dereference.
	 */
	public static HashMap<String, AnimatorObject> objects = new HashMap<String, AnimatorObject>();
	
	/**
	 * Tag-name to text buffer for the current first-level element. finishBranch clears it after
	 * each dispatch, so values never leak from one object or event into the next.
	 */
	private HashMap<String, String> nodeAttributes = new HashMap<String, String>();
	
	/**
	 * Set only by identifyBranch and never cleared, so it keeps naming the last "object" or
	 * "event" opened for the current parse mode.
	 */
	private String firstLevelBranch = "";
	/**
	 * Last container tag seen among position, entry, exit, from and to. setNodeAttributes appends
	 * it to single-letter coordinate tags.
	 */
	private String secondLevelBranch = "";
	/**
	 * Reset to empty on every opening tag. An element that had child elements therefore reaches
	 * finishBranch with no text, and nothing is stored for it.
	 */
	private String currentTagValue = "";
	private String touchsensorName = "TOUCHSENSOR_StartAnimation";
	/**
	 * DEF name of the clock whose fraction_changed output drives every sequencer and interpolator
	 * built in the createAnimation methods.
	 */
	private String timesensorName = "TIME";
	/**
	 * Overwritten by every event's "time", so after the trace it holds the last event time. It is
	 * passed to getTimeKey for every key and rounded up for the menu.
	 */
	private String simulationLength = "";
	
	/**
	 * Stay null until setXYBorders sees the first x or y value. createX3DFile and createBaseplate
	 * unbox them, so at least one x and one y must have been read.
	 */
	private Double xmin;
	private Double xmax;
	private Double ymin;
	private Double ymax;
	
	/**
	 * Both are created in the constructor, filled by the other methods and joined by
	 * finishDocument in createX3DFile.
	 */
	private Element head;
	private Element scene;
	
	private AnimatorX3D ax3d = new AnimatorX3D();
	
	/**
	 * Fixed work runs first: metadata, then declarations for the three standard prototypes. Next
	 * come declarations for prototype templates already in the objects map, then either the
	 * extensive-menu prototype or the simple touch and proximity UI. Each URL array lists
	 * alternative locations for the same template.
	 */
	public AnimatorBuilder()
	{
		super();
		
		head = ax3d.createNodeHead();
		scene = ax3d.createNodeScene();
		
		head.appendChild(ax3d.createNodeMeta("title", AnimatorUtils.x3dFileName + ".x3d"));
		// The creation date is formatted as month/day/year from the current clock.
		head.appendChild(ax3d.createNodeMeta("created", new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime())));
		head.appendChild(ax3d.createNodeMeta("generator", "genericFactoryAnimator3D"));

		scene.appendChild(ax3d.createNodeExternProtoDeclare("StandardWorkstation", new String[] {
				AnimatorUtils.templateFolder + "Proto_StandardWorkstation.x3d",
				".\\genericFactoryAnimator3D\\templates\\Proto_StandardWorkstation.x3d"
				, AnimatorUtils.templateFolderRel + "Proto_StandardWorkstation.x3d"
				, "Proto_StandardWorkstation.x3d"}));
		scene.appendChild(ax3d.createNodeExternProtoDeclare("StandardJob", new String[] {
				AnimatorUtils.templateFolder + "Proto_StandardJob.x3d"
				, "Proto_StandardJob.x3d"}));
		scene.appendChild(ax3d.createNodeExternProtoDeclare("StandardTransporter", new String[] {
				AnimatorUtils.templateFolder + "Proto_StandardTransporter.x3d"
				, "Proto_StandardTransporter.x3d"}));
		
		//For each template URL declare the prototype
		Map.Entry<String, AnimatorObject> entry;
		// These objects come from an earlier pass into the static map. Every proto template name
		// gets one extern proto declaration before any instance is appended.
		Iterator<Map.Entry<String, AnimatorObject>> it = objects.entrySet().iterator();
		// Seeding the set with the three standard names means a template whose proto name matches
		// one of them gets no second declaration. HashSet.add returns false for a name already
		// present, which suppresses the duplicate.
		HashSet<String> declared = new HashSet<String>(Arrays.asList("StandardWorkstation", "StandardJob", "StandardTransporter"));
		while(it.hasNext())
		{
			// Every entry is visited, including entries without a prototype template.
			entry = it.next();
			AnimatorObject ao = entry.getValue();
			
			//Only add the external prototype declaration if it is a proto not declared yet
			if (AnimatorUtils.isProtoDeclaration(ao.getTemplateURL()) && declared.add(AnimatorUtils.getProtoName(ao.getTemplateURL())))	
				scene.appendChild(ax3d.createNodeExternProtoDeclare(AnimatorUtils.getProtoName(ao.getTemplateURL()), new String[] {
						  ao.getTemplateURL()
						, "..\\..\\" + new File(ao.getTemplateURL()).getName()
						, "..\\" + new File(ao.getTemplateURL()).getName()
						, new File(ao.getTemplateURL()).getName()
						}));
			// Runs for every object, whether or not a declaration was appended.
			ao.resetObject(); //after using the ao all fields are reset
		}
		
		// createX3DFile reads the same flag to add the matching time sensor or menu HUD. The flag
		// must therefore not change between construction and file creation.
		if (AnimatorUtils.useExtensiveMenu)		//Extensive menu -> Create Time Menu Proto Declare
		{
			scene.appendChild(ax3d.createNodeExternProtoDeclare("TimeMenu", new String[] {
					AnimatorUtils.menuFolder + "TimeMenuPrototype.x3d"
				  , AnimatorUtils.menuFolderRel + "TimeMenuPrototype.x3d"
				  , "..\\menu\\TimeMenuPrototype.x3d"
				  , "..\\..\\TimeMenuPrototype.x3d"
				  , "..\\TimeMenuPrototype.x3d"
				  , "TimeMenuPrototype.x3d"}));	
		}
		else				//Simple menu -> Add Touch Sensor and ProximitySensor Routes
		{
			scene.appendChild(ax3d.createCustomGroupUI(touchsensorName));
			scene.appendChild(ax3d.createNodeRoute("ProximitySensorOrigin", "position_changed", "UserInterface", "set_translation" ));
  		scene.appendChild(ax3d.createNodeRoute("ProximitySensorOrigin", "orientation_changed", "UserInterface", "set_rotation" ));
		}
	}
	
	/**
	 * Handles one closed "event" element. The time attribute becomes the new simulationLength
	 * before dispatch, and each handler receives it as the current time. defID is always built
	 * with the job prefix, even for actions whose "object" is a workstation or transporter.
	 * Actions match by exact string, and an unknown action adds nothing.
	 */
	private void addEvent()
	{
		String defID;
		String action;
		
		simulationLength = nodeAttributes.get("time");
		
		String uuid = nodeAttributes.get("object");
		defID = AnimatorUtils.jobPrefix + uuid;
		
		action = nodeAttributes.get("action");
		
		if (action.equals("addJob")) createEventAddJob(uuid, defID, simulationLength);
		if (action.equals("changeState")) createEventChangeState(uuid, defID, simulationLength);
		if (action.equals("create")) createEventCreate(uuid, defID, simulationLength);
		if (action.equals("insert")) createEventInsert(uuid, defID, simulationLength);
		if (action.equals("loadTransporter")) createEventLoadTransporter(uuid, simulationLength);
		if (action.equals("moveJob")) createEventMoveJob(uuid, simulationLength);
		if (action.equals("moveTransporter")) createEventMoveTransporter(uuid, simulationLength);
		if (action.equals("remove")) createEventRemove(uuid, defID, simulationLength);
		if (action.equals("seize")) createEventSeize(uuid, defID, simulationLength);
		if (action.equals("terminate")) createEventTerminate(uuid, defID, simulationLength);
		// This action only clears the job's transported flag, passing the transporter attribute.
		// It adds no event to the transporter.
		if (action.equals("unloadTransporter")) objects.get(uuid).setTransported(false, nodeAttributes.get("transporter"));
	}
	
	/**
	 * Handles one closed "object" element in the structure pass by exact type match. "item" and
	 * unknown types are ignored here; items are recorded only by setTemplateObjects.
	 */
	private void addObject()
	{
		String uuid = nodeAttributes.get("uuid");
		String name = nodeAttributes.get("name");
		String type = nodeAttributes.get("type");
		
		if (type.equals("conveyor")) createObjectConveyor(uuid, name);
		if (type.equals("parking")) createObjectParking(uuid, name);
		if (type.equals("path")) createObjectPath(uuid, name);
		if (type.equals("queue")) createObjectQueue(uuid, name);
		if (type.equals("sink")) createObjectSink(uuid, name);
		if (type.equals("source")) createObjectSource(uuid, name);
		if (type.equals("transporter")) createObjectTransporter(uuid, name);
		if (type.equals("workstation")) createObjectWorkstation(uuid, name);
	}
	
	/**
	 * Jobs without events get no model at all. Each job's key list starts at "0" with visibility
	 * 0, so the job is hidden until its first event. Its position list repeats the first event
	 * position, so it waits there. Example: two events at keys k1 and k2 with status true then
	 * false, at P1 and P2, give vkey "0 k1 k2", vkeyValue "0 1 0", pkey "0 k1 k2" and pkeyValue
	 * "P1 P1 P2".
	 */
	private void createAnimationJobs()
	{
		//for each job in hashmap
		Map.Entry<String, AnimatorObject> entry;
		Iterator<Map.Entry<String, AnimatorObject>> it = objects.entrySet().iterator();
		while(it.hasNext())
		{
			entry = it.next();
			AnimatorObject ao = entry.getValue();
			if (ao.getType().equals("job") && ao.getEventCount() > 0)
			{
				String def = ao.getDefID();
				
				String vkey = "0";
				String vkeyValue = "0";
				String pkey = "0";
				String pkeyValue = "";
				
				// The model sits under a transform with DEF def+"trans". The position interpolator
				// below routes into that transform's translation.
				createTemplate(ao, def + "trans", def, "StandardJob", ao.getPosition(false, true, true), ao.getColorX3D());
				
				for (int i = 0; i < ao.getEventCount(); i++)
				{
					// The visibility and position lists share the same time keys, one per event
					// plus the leading 0.
					vkey += " " + AnimatorUtils.getTimeKey(ao.getEventTime(i), simulationLength);
					if (ao.getEventStatus(i).equals("true")) vkeyValue += " 1";
					if (ao.getEventStatus(i).equals("false")) vkeyValue += " 0";
					
					if (i == 0) pkeyValue = ao.getEventPosition(i) + " ";
					
					pkey += " " + AnimatorUtils.getTimeKey(ao.getEventTime(i), simulationLength);
					pkeyValue += ao.getEventPosition(i);
					
					// A separator is added after every position except the last, so the list has
					// no trailing space.
					if (i != ao.getEventCount() - 1) pkeyValue += " ";
				}
				
				// Two routes chain the clock to the sequencer, then the sequencer's integer to
				// setVisibilityInt on the job node.
				scene.appendChild(ax3d.createNodeIntegerSequencer(def + "_sequencer", vkey, vkeyValue));
				scene.appendChild(ax3d.createNodeRoute(timesensorName, "fraction_changed", def + "_sequencer", "set_fraction"));
				scene.appendChild(ax3d.createNodeRoute(def + "_sequencer", "value_changed", def, "setVisibilityInt"));

				scene.appendChild(ax3d.createNodePositionInterpolator(def + "pos", pkey, pkeyValue));
				scene.appendChild(ax3d.createNodeRoute(timesensorName, "fraction_changed", def + "pos", "set_fraction"));
				scene.appendChild(ax3d.createNodeRoute(def + "pos", "value_changed", def + "trans", "translation"));
			}
		}
	}
	
	/**
	 * Builds three timelines per transporter with events: load count, position and heading. Each
	 * timeline starts at key 0. Transporters without events are skipped.
	 */
	private void createAnimationTransporters()
	{
		//for each transporter in hashmap
		Map.Entry<String, AnimatorObject> entry;
		Iterator<Map.Entry<String, AnimatorObject>> it = objects.entrySet().iterator();
		while(it.hasNext())
		{
			entry = it.next();
			AnimatorObject ao = entry.getValue();
			if (ao.getType().equals("transporter") && ao.getEventCount() > 0)
			{
				String def = ao.getDefID();
				
				//Loading times
				String lkey = "0";
				// Values are the event statuses as stored, which for transporters are load counts
				// such as "0", "1" or "2".
				String lkeyValue = "0";
				
				//Position
				String pkey = "0";
				String pkeyValue = "";
				
				//Orientation
				String okey = "0";
				// Starts with the unrotated value "0 1 0 0" for key 0. okeyValuePrev holds the
				// last rotation with a leading space so it can be appended directly.
				String okeyValue = "0 1 0 0";
				String okeyValuePrev = " 0 1 0 0";
				// Declared outside the loop, so the last event reuses the heading computed for the
				// step before it.
				double angle = 0;
				
				for (int i = 0; i < ao.getEventCount(); i++)
				{
					//Loading 
					lkey += " " + AnimatorUtils.getTimeKey(ao.getEventTime(i), simulationLength);
					lkeyValue += " " + ao.getEventStatus(i);
					
					//Position
					if (i == 0) pkeyValue = ao.getEventPosition(i) + " ";
					pkey += " " + AnimatorUtils.getTimeKey(ao.getEventTime(i), simulationLength);
					pkeyValue += ao.getEventPosition(i);
					if (i != ao.getEventCount() - 1) pkeyValue += " ";
				
					//Orientation
					if (i < ao.getEventCount() - 1) angle = AnimatorUtils.getAngle(Double.parseDouble(AnimatorUtils.getX(ao.getEventPosition(i))),Double.parseDouble(AnimatorUtils.getX(ao.getEventPosition(i + 1))),Double.parseDouble(AnimatorUtils.getY(ao.getEventPosition(i))),Double.parseDouble(AnimatorUtils.getY(ao.getEventPosition(i + 1))));
					double timeKeyTmp;
					// Each event gets two orientation keys, one 0.0001 before the event, but not
					// before the last key, and one at it. The rotation therefore jumps instead of
					// turning slowly between events. For key 0.5 the keys are "0.4999 0.5", holding
					// the previous rotation and then the new one.
					timeKeyTmp = Math.max(Double.parseDouble(okey.substring(okey.lastIndexOf(" ") + 1)), Double.parseDouble(AnimatorUtils.getTimeKey(ao.getEventTime(i), simulationLength)) - 0.0001);
					okey += " " + String.valueOf(timeKeyTmp) + " " + AnimatorUtils.getTimeKey(ao.getEventTime(i), simulationLength);
					double rotation;
					// Example: angle 90 gives pi minus pi/2, about 1.5708 radians. The -45 case
					// gives -pi/4 minus pi/2, about -2.356 radians.
					if (angle == -45)	rotation = Math.toRadians(angle) - Math.toRadians(90);
					else rotation = Math.toRadians(180) - Math.toRadians(angle);
					// Each event appends two rotations to match its two keys: the previous heading
					// held, then the new one.
					okeyValue += okeyValuePrev + " 0 1 0 " + rotation;
					okeyValuePrev = " 0 1 0 " + rotation;
				}
				
				scene.appendChild(ax3d.createNodeIntegerSequencer(def + "_sequencer", lkey, lkeyValue));
				scene.appendChild(ax3d.createNodeRoute(timesensorName, "fraction_changed", def + "_sequencer", "set_fraction"));
				// The sequencer's integer load count drives the node's "seize" input.
				scene.appendChild(ax3d.createNodeRoute(def + "_sequencer", "value_changed", def, "seize"));
				
				scene.appendChild(ax3d.createNodePositionInterpolator(def + "pos", pkey, pkeyValue));
				scene.appendChild(ax3d.createNodeRoute(timesensorName, "fraction_changed", def + "pos", "set_fraction"));
				scene.appendChild(ax3d.createNodeRoute(def + "pos", "value_changed", def + "trans", "translation"));
				
				scene.appendChild(ax3d.createNodeOrientationInterpolator(def + "orient", okey, okeyValue));
				scene.appendChild(ax3d.createNodeRoute(timesensorName, "fraction_changed", def + "orient", "set_fraction"));
				// Heading and position both target def+"trans", the transform created by
				// createObjectTransporter.
				scene.appendChild(ax3d.createNodeRoute(def + "orient", "value_changed", def + "trans", "rotation"));
			}
		}
	}
	
	/**
	 * Turns each workstation's status events into one integer timeline routed to setStatus. Key 0
	 * starts at value 0, the code for "idle". A status outside the six names adds a key but no
	 * value.
	 */
	private void createAnimationWorkstations()
	{
		//for each Workstation in hashmap
		Map.Entry<String, AnimatorObject> entry;
		Iterator<Map.Entry<String, AnimatorObject>> it = objects.entrySet().iterator();
		while(it.hasNext())
		{
			entry = it.next();
			AnimatorObject ao = entry.getValue();
			
			if (ao.getType().equals("workstation") && ao.getEventCount() > 0)
			{
				
				//If status event -> set status integer sequencer 
				String def = "";
				String key = "0";
				String keyValue = "0";
				for (int i = 0; i < ao.getEventCount(); i++)
				{
					// Reassigned on every pass, but the value is the same each time.
					def = ao.getDefID();
					key += " " + AnimatorUtils.getTimeKey(ao.getEventTime(i), simulationLength);
					if (ao.getEventStatus(i).equals("idle")) 			 keyValue += " 0";
					if (ao.getEventStatus(i).equals("busy")) 			 keyValue += " 1";
					if (ao.getEventStatus(i).equals("breakdown")) 	 keyValue += " 2";
					if (ao.getEventStatus(i).equals("stopped")) 		 keyValue += " 3";
					if (ao.getEventStatus(i).equals("maintained")) 	 keyValue += " 4";
					if (ao.getEventStatus(i).equals("setup")) 			 keyValue += " 5";
				}
				scene.appendChild(ax3d.createNodeIntegerSequencer(def + "_sequencer", key, keyValue));
				scene.appendChild(ax3d.createNodeRoute(timesensorName, "fraction_changed", def + "_sequencer", "set_fraction"));
				scene.appendChild(ax3d.createNodeRoute(def + "_sequencer", "value_changed", def, "setStatus"));
			}
		}
	}
	
	/**
	 * Grows the x/y bounding box by margin on every side. It can draw unit-spaced grid lines at
	 * height gridz and a solid quad at solidz. Example: xmin 0, xmax 10, margin 5 gives vertical
	 * lines at x = -5, -4, ... 15, which is 21 lines.
	 */
	private void createBaseplate(boolean grid, boolean solid, double gridz, double solidz, double margin)
	{
		double xminm = xmin - margin;
		double yminm = ymin - margin;
		double xmaxm = xmax + margin;
		double ymaxm = ymax + margin;
		
		//Create a grid
		if (grid)
		{
			// The loop steps by 1 from the widened minimum. When the span is not a whole number,
			// the last line can fall short of xmaxm.
			for (double i = xminm; i <= xmaxm; i++) {
				//Vertical lines (size 1)
				scene.appendChild(ax3d.createBranchLineSet("", "2", String.valueOf(i) + " " + String.valueOf(gridz) + " " + String.valueOf(-yminm) + " " + String.valueOf(i) + " " + String.valueOf(gridz) + " " + String.valueOf(-ymaxm), ".8", "1 1 1", "0"));
			}
			for (double i = yminm; i <= ymaxm; i++) {
				//Horizontal lines (size 1)
				scene.appendChild(ax3d.createBranchLineSet("", "2", String.valueOf(xminm) + " " + String.valueOf(gridz) + " " + String.valueOf(-i) + " " + String.valueOf(xmaxm) + " " + String.valueOf(gridz) + " " + String.valueOf(-i), ".8", "1 1 1", "0"));
			}
		}
		
		//Create the base plate (margin added to length and width)
		if (solid) scene.appendChild(ax3d.createBranchQuadSet(	"", 
																													String.valueOf(xminm) + " " + String.valueOf(solidz) + " " + String.valueOf(-yminm) + " " + 
																													String.valueOf(xmaxm) + " " + String.valueOf(solidz) + " " + String.valueOf(-yminm) + " " +
																													String.valueOf(xmaxm) + " " + String.valueOf(solidz) + " " + String.valueOf(-ymaxm) + " " +
																													String.valueOf(xminm) + " " + String.valueOf(solidz) + " " + String.valueOf(-ymaxm), "",
																													".15 .15 .15"));
	}
	
	/**
	 * Creates a job under the job UUID, replacing any earlier entry. Every map entry is scanned.
	 * When more than one item matches, the last one seen supplies the template URL and color. With
	 * no match the job keeps its constructor defaults.
	 */
	private void createEventAddJob(String uuid, String defID, String currentTime)
	{			
		AnimatorObject job = new AnimatorObject(defID, uuid, "", "job");
		String item = nodeAttributes.get("item");
		Map.Entry<String, AnimatorObject> entry;
		Iterator<Map.Entry<String, AnimatorObject>> it = objects.entrySet().iterator();
		while(it.hasNext())
		{
			entry = it.next();
			AnimatorObject ao = entry.getValue();
			if (ao.getType().equals("item") && ao.getUUID().equals(item))
			{
				job.setTemplateURL(ao.getTemplateURL());
				job.setColor(ao.getColor());
			}
		}
		objects.put(uuid, job);
	}
	
	/**
	 * Appends a bare status event to the object named by the event. Workstation status timelines
	 * are built from these events later.
	 */
	private void createEventChangeState(String uuid, String defID, String currentTime)
	{
		String state = nodeAttributes.get("state");
		objects.get(uuid).addEvent(currentTime, state);
	}
	
	/**
	 * Places the job at its source's position. The job and source must already be in the map. When
	 * transporters are enabled the job starts hidden. The job's own position is also set from the
	 * same string.
	 */
	private void createEventCreate(String uuid, String defID, String currentTime)
	{
		String source = nodeAttributes.get("source");
		
		String visibility = "true";
		if (AnimatorUtils.enableTransporters)	visibility = "false";
		
		AnimatorObject ao = objects.get(uuid);
		ao.addEvent(currentTime, visibility, objects.get(source).getPosition(false, true, true ), source);
		ao.setPositionByString(objects.get(source).getPosition(false, true, true), true);
	}
	
	/**
	 * A job still carried by a transporter is unloaded first, so the transporter's unload event
	 * comes before the job's insert event. The job then becomes visible at the queue position.
	 */
	private void createEventInsert(String uuid, String defID, String currentTime)
	{
		AnimatorObject job = objects.get(uuid);
		String queueUUID = nodeAttributes.get("queue");
		
		if (!job.getTransporterUUID().isEmpty())
		{
			createEventUnloadTransporter(uuid, job.getTransporterUUID(), queueUUID, currentTime);
		}
		
		job.addEvent(currentTime, "true", objects.get(queueUUID).getPosition(true, true, true), queueUUID);
	}
	
	/**
	 * loadUUID must be read before the job gets its new event: it is the UUID recorded on the
	 * job's last event. When this is the transporter's first event, createEventParking runs first.
	 * That gives the transporter a status "0" event, so the parseInt below has a value to read.
	 */
	private void createEventLoadTransporter(String uuid, String currentTime)
	{
		AnimatorObject job = objects.get(uuid);
		AnimatorObject transporter = objects.get(nodeAttributes.get("transporter"));
		
		String loadUUID = job.getEventUUID(job.getEventCount() - 1);
		
		//Update fields
		job.setTransported(true, "");
		
		//If first event of transporter, then create parking position (disappear)
		if (transporter.getEventCount() == 0) createEventParking(transporter);
		int currentLoad = Integer.parseInt(transporter.getEventStatus(transporter.getEventCount() - 1));
		
		String visibility = "true";
		if (AnimatorUtils.enableTransporters)	visibility = "false";
		
		// The job stays at its last position, hidden when transporters are enabled, and its event
		// records the transporter's UUID.
		job.addEvent(currentTime, visibility, job.getEventPosition(job.getEventCount() - 1), transporter.getUUID());
		// Increments the load count from the transporter's last event and keeps its last position.
		// Example: last status "1" gives "2".
		transporter.addEvent(currentTime, String.valueOf(currentLoad + 1), transporter.getEventPosition(transporter.getEventCount() - 1), loadUUID);
	}
	
	/**
	 * Moves the job to explicit coordinates from the event. It is hidden only when transporters
	 * are enabled and the job is currently transported.
	 */
	private void createEventMoveJob(String jobUUID, String currentTime) 
	{
		AnimatorObject job = objects.get(jobUUID);
		String posx = nodeAttributes.get("xposition");
		String posy = nodeAttributes.get("yposition");
		String posz = nodeAttributes.get("zposition");
		
		String visibility = "true";
		if (AnimatorUtils.enableTransporters && job.getTransported())	visibility = "false";
		
		job.addEvent(currentTime, visibility, posx + " " + posz + " -" + posy, "");
	}
	
	/**
	 * Moves the transporter and carries its last load count forward unchanged. A parking event is
	 * created first if it has none.
	 */
	private void createEventMoveTransporter(String transporterUUID, String currentTime)
	{
		AnimatorObject transporter = objects.get(transporterUUID);
		String posx = nodeAttributes.get("xposition");
		String posy = nodeAttributes.get("yposition");
		String posz = nodeAttributes.get("zposition");
		
		//If first event of transporter, then create parking position (disappear)
		if (transporter.getEventCount() == 0) createEventParking(transporter);
		
		int currentLoad = Integer.parseInt(transporter.getEventStatus(transporter.getEventCount() - 1));
		transporter.addEvent(currentTime, String.valueOf(currentLoad), posx + " " + posz + " -" + posy, "");
	}
	
	/**
	 * Finds a parking object whose position string equals the transporter's own. If several match,
	 * the last one wins; if none does, the UUID stays empty. The result is recorded on a time-"0",
	 * load-"0" event at the transporter's start position.
	 */
	private void createEventParking(AnimatorObject transporter)
	{
		Map.Entry<String, AnimatorObject> entry;
		Iterator<Map.Entry<String, AnimatorObject>> it = objects.entrySet().iterator();
		String parkingUUID = "";
		while(it.hasNext())
		{
			entry = it.next();
			AnimatorObject pg = entry.getValue();
			if (pg.getType().equals("parking") && pg.getPosition(false, false, false).equals(transporter.getPosition(false, false, false)))
				parkingUUID = pg.getUUID();
		}
		transporter.addEvent("0", "0", transporter.getPosition(false, false, true), parkingUUID);
	}
	
	//Adds an event for the job at the queue position (hidden if transported)
	private void createEventRemove(String uuid, String defID, String currentTime)
	{		
		String queueUUID = nodeAttributes.get("queue");
		String visibility = "true";
		if (objects.get(uuid).getTransported())		visibility = "false";
		
		objects.get(uuid).addEvent(currentTime, visibility, objects.get(queueUUID).getPosition(false, true, true), queueUUID);
	}
	
	/**
	 * Here uuid is the seizing object and the job comes from the "job" attribute. Two events at
	 * the same position hold the job in place for the duration. Example: time 12.5 and duration 3
	 * give events at "12.5" and "15.5".
	 */
	private void createEventSeize(String uuid, String defID, String currentTime)
	{
		String duration = nodeAttributes.get("duration");
		String jobUUID = nodeAttributes.get("job");
		String visibility = "true";
		if (objects.get(jobUUID).getTransported())		visibility = "false";
		
		objects.get(jobUUID).addEvent(currentTime, visibility, objects.get(uuid).getPosition(false, true, true), uuid);
		
		double untilTime = Double.parseDouble(currentTime) + Double.parseDouble(duration);
		objects.get(jobUUID).addEvent(String.valueOf(untilTime), visibility, objects.get(uuid).getPosition(false, true, true), uuid);
	}
	
	/**
	 * A carried job is unloaded first. The final status "false" hides it at the sink.
	 */
	private void createEventTerminate(String uuid, String defID, String currentTime)
	{		
		AnimatorObject job = objects.get(uuid);
		String sinkUUID = nodeAttributes.get("sink");
		
		//If transported, set transported to false before continuing
		if (!job.getTransporterUUID().isEmpty())
		{
			createEventUnloadTransporter(uuid, job.getTransporterUUID(), sinkUUID, currentTime);
		}
		
		objects.get(uuid).addEvent(currentTime, "false", objects.get(sinkUUID).getPosition(false, true, true), sinkUUID);
	}
	
	/**
	 * Sets the load back to "0", not one less than before. The transporter stays at its last
	 * position, and the event records the unload destination. The job's transported flag is
	 * cleared.
	 */
	private void createEventUnloadTransporter(String uuid, String transporterUUID, String unloadUUID, String currentTime)
	{
		AnimatorObject job = objects.get(uuid);
		AnimatorObject transporter = objects.get(transporterUUID);
		transporter.addEvent(currentTime, "0", transporter.getEventPosition(transporter.getEventCount() - 1), unloadUUID);
		job.setTransported(false, "");		
	}
	
	/**
	 * Draws the conveyor as one line from the from-point to the to-point, then records it with
	 * both endpoints and its standard travel time.
	 */
	private void createObjectConveyor(String uuid, String name)
	{
		String defID = AnimatorUtils.conveyorPrefix + uuid;
		String xfrom = nodeAttributes.get("xfrom");
		String yfrom = nodeAttributes.get("yfrom");
		String zfrom = nodeAttributes.get("zfrom");
		String xto = nodeAttributes.get("xto");
		String yto = nodeAttributes.get("yto");
		String zto = nodeAttributes.get("zto");
		
		scene.appendChild(ax3d.createBranchLineSet(defID, "2", xfrom + " " + zfrom + " -" + yfrom + " " + xto + " " + zto + " -" + yto, ".6", "0 1 0", "2"));
		
		AnimatorObject ao = new AnimatorObject(defID, uuid, name, "conveyor");
		ao.setPosition(xfrom, yfrom, zfrom, xto, yto, zto);
		ao.setStdTravelTime(nodeAttributes.get("stdtraveltime"));
		
		objects.put(uuid, ao);
	}
	
	/**
	 * Draws a 2-by-2 square centered on the parking position. Example: position (4, 7) spans x 3
	 * to 5 and depth -6 to -8 at the given height.
	 */
	private void createObjectParking(String uuid, String name)
	{
		String defID = AnimatorUtils.parkingPrefix + uuid;
		double xminp = Double.parseDouble(nodeAttributes.get("xposition")) - 1;
		double xmaxp = Double.parseDouble(nodeAttributes.get("xposition")) + 1;
		double yminp = Double.parseDouble(nodeAttributes.get("yposition")) - 1;
		double ymaxp = Double.parseDouble(nodeAttributes.get("yposition")) + 1;
		
		scene.appendChild(ax3d.createBranchQuadSet( defID, 
																								String.valueOf(xminp) + " " + nodeAttributes.get("zposition")+ " " + String.valueOf(-yminp) + " " +
																								String.valueOf(xmaxp) + " " + nodeAttributes.get("zposition")+ " " + String.valueOf(-yminp) + " " +
																								String.valueOf(xmaxp) + " " + nodeAttributes.get("zposition")+ " " + String.valueOf(-ymaxp) + " " +
																								String.valueOf(xminp) + " " + nodeAttributes.get("zposition")+ " " + String.valueOf(-ymaxp), "",
																								".5 .5 .5")); 
		
		AnimatorObject ao = new AnimatorObject(defID, uuid, name, "parking");
		ao.setPosition(nodeAttributes.get("xposition"), nodeAttributes.get("yposition"), nodeAttributes.get("zposition"));
		
		objects.put(uuid, ao);
	}
	
	/**
	 * Built the same way as a conveyor, with different line styling.
	 */
	private void createObjectPath(String uuid, String name)
	{
		String defID = AnimatorUtils.pathPrefix + uuid;
		String xfrom = nodeAttributes.get("xfrom");
		String yfrom = nodeAttributes.get("yfrom");
		String zfrom = nodeAttributes.get("zfrom");
		String xto = nodeAttributes.get("xto");
		String yto = nodeAttributes.get("yto");
		String zto = nodeAttributes.get("zto");
		
		scene.appendChild(ax3d.createBranchLineSet(defID, "2", xfrom + " " + zfrom + " -" + yfrom + " " + xto + " " + zto + " -" + yto, ".6", "0 0 1", "0"));
		
		AnimatorObject ao = new AnimatorObject(defID, uuid, name, "path");
		ao.setPosition(xfrom, yfrom, zfrom, xto, yto, zto);
		ao.setStdTravelTime(nodeAttributes.get("stdtraveltime"));
		
		objects.put(uuid, ao);
	}
	
	/**
	 * Draws a cylinder centered on the midpoint between entry and exit, with its height equal to
	 * their distance. The rotation either uses the fixed x-axis form or puts the angle in radians
	 * first.
	 */
	private void createObjectQueue(String uuid, String name)
	{
		String defID = AnimatorUtils.queuePrefix + uuid;
		String zentry = AnimatorUtils.getZ(nodeAttributes.get("zentry"), .3);
		
		double xentry = Double.parseDouble(nodeAttributes.get("xentry"));
		double yentry = Double.parseDouble(nodeAttributes.get("yentry"));
		double xexit = Double.parseDouble(nodeAttributes.get("xexit"));
		double yexit = Double.parseDouble(nodeAttributes.get("yexit"));
		
		double angle = AnimatorUtils.getAngle(xentry, xexit, yentry, yexit);									//Get angle between entry and exit point
		double xcenter = AnimatorUtils.getCenter(xentry, xexit);															//Get center of line on x axis
		double ycenter = AnimatorUtils.getCenter(yentry, yexit);															//Get center of line on y axis
		String height = String.valueOf(AnimatorUtils.getDistance(xentry, xexit, yentry, yexit));			//Get line distance
		
		String rotation = "";
		if (angle == 0 || angle == 180)																												//If in plane from x-axis use rotation.
			rotation = "0 0 1 1.57";																														//Always transform X3D model to compensate default rotation 1.57
		else
			rotation = String.valueOf(Math.toRadians(angle)) + " 0 0 1.57";
			
		scene.appendChild(ax3d.createBranchCylinder(defID, String.valueOf(xcenter) + " " + zentry + " -" + String.valueOf(ycenter), rotation, height, ".15", ".6", ""));
		
		AnimatorObject ao = new AnimatorObject(defID, uuid, name, "queue");
		ao.setPosition(nodeAttributes.get("xentry"), nodeAttributes.get("yentry"), nodeAttributes.get("zentry"), nodeAttributes.get("xexit"), nodeAttributes.get("yexit"), nodeAttributes.get("zexit"));
		
		objects.put(uuid, ao);
	}
	
	private void createObjectSink(String uuid, String name)
	{
		// An object may already exist from the template pass (OPTIONS). Its template URL then
		// decides the model. A null object gets the default box and a new entry.
		AnimatorObject sink = objects.get(uuid);
		// The label, when enabled, floats 3 units above the adjusted height z.
		String defID = AnimatorUtils.sinkPrefix + uuid;
		String x = nodeAttributes.get("xposition");
		String y = nodeAttributes.get("yposition");
		String z = AnimatorUtils.getZ(nodeAttributes.get("zposition"), .5);
				
		if (AnimatorUtils.enableLabels) scene.appendChild(ax3d.createBranchText("", x + " " + String.valueOf(Double.parseDouble(z) + 3) + " -" + y, "", name, "", "1 1 1"));
		
		// Receives the object from the options pass or null. A null object makes createTemplate
		// draw the default box.
		createTemplate(sink, "", defID, "SourceSink", x + " " + z + " -" + y, "");
		
		if (sink == null)
		{
			sink = new AnimatorObject(defID, uuid, name, "sink");
			objects.put(uuid, sink);
		}
		
		sink.setPosition(x, y, z);
	}
	
	/**
	 * Mirrors createObjectSink with the source prefix and type.
	 */
	private void createObjectSource(String uuid, String name)
	{
		AnimatorObject source = objects.get(uuid);
		String defID = AnimatorUtils.sourcePrefix + uuid;
		String x = nodeAttributes.get("xposition");
		String y = nodeAttributes.get("yposition");
		String z = AnimatorUtils.getZ(nodeAttributes.get("zposition"), .5);
		
		if (AnimatorUtils.enableLabels) scene.appendChild(ax3d.createBranchText("", x + " " + String.valueOf(Double.parseDouble(z) + 3) + " -" + y, "", name, "", "1 1 1"));
		
		createTemplate(source, "", defID, "SourceSink", x + " " + z + " -" + y, "");
		
		if (source == null)
		{
			source = new AnimatorObject(defID, uuid, name, "source");
			objects.put(uuid, source);
		}
		
		source.setPosition(x, y, z);
	}
	
	/**
	 * No label is drawn, and the height is used as given. The def+"trans" wrapper is what the
	 * transporter animation routes target.
	 */
	private void createObjectTransporter(String uuid, String name)
	{
		AnimatorObject transporter = objects.get(uuid);
		String defID = AnimatorUtils.transporterPrefix + uuid;
		String x = nodeAttributes.get("xposition");
		String y = nodeAttributes.get("yposition");
		String z = nodeAttributes.get("zposition");
		
		createTemplate(transporter, defID + "trans", defID, "StandardTransporter", x + " " + z + " -" + y, "");
		
		if (transporter == null)
		{
			transporter = new AnimatorObject(defID, uuid, name, "transporter");
			objects.put(uuid, transporter);
		}
		
		transporter.setPosition(x, y, z);
	}
	
	/**
	 * Like the sink and source builders, but the default model is the StandardWorkstation
	 * prototype, with no extra wrapper DEF.
	 */
	private void createObjectWorkstation(String uuid, String name)
	{
		AnimatorObject workstation = objects.get(uuid);
		String defID = AnimatorUtils.workstationPrefix + uuid;
		String x = nodeAttributes.get("xposition");
		String y = nodeAttributes.get("yposition");
		String z = nodeAttributes.get("zposition");
				
		//Workstation object
		if (AnimatorUtils.enableLabels) scene.appendChild(ax3d.createBranchText("", x + " " + String.valueOf(Double.parseDouble(z) + 3) + " -" + y, "", name, "", "1 1 1"));
		
		createTemplate(workstation, "", defID, "StandardWorkstation", x + " " + z + " -" + y, "");
		
		if (workstation == null)
		{
			workstation = new AnimatorObject(defID, uuid, name, "workstation");
			objects.put(uuid, workstation);
		}
		
		workstation.setPosition(x, y, z);
	}
	
	/**
	 * Uses a custom model only when an object exists and its template URL is non-empty. A proto
	 * URL becomes a proto instance. Any other URL becomes an Inline with fallback locations, and
	 * that path ignores the color argument. Otherwise the default is chosen from stdTemplate.
	 */
	private void createTemplate(AnimatorObject ao, String transDef, String defID, String stdTemplate, String position, String color)
	{
		//If object to into template field is filled out, then use template instead of default
		boolean useCustom;
		if (ao == null)					useCustom = false;
		else										useCustom = !ao.getTemplateURL().isEmpty();
		if (useCustom)
		{
			if (AnimatorUtils.isProtoDeclaration(ao.getTemplateURL()))		//If template URL is a proto
			{
				scene.appendChild(ax3d.createBranchProtoInstance(transDef, defID, AnimatorUtils.getProtoName(ao.getTemplateURL()), position, ao.getRotationX3D(), color));
			}
			else
			{
				scene.appendChild(ax3d.createBranchInline(transDef, position, ao.getRotationX3D(), new String[] {
						  ao.getTemplateURL()																																				//Template contains absolute pathing, for testing purposes
						, ".\\templates\\" + new File(ao.getTemplateURL()).getName()												//Template is located in ".\templates" (Relative to genericFactoryAnimator3D folder)
						, "..\\templates\\" + new File(ao.getTemplateURL()).getName()												//Template is located in "..\templates"
						, "..\\..\\" + new File(ao.getTemplateURL()).getName()															//Template is located in "..\..\"
						, "..\\" + new File(ao.getTemplateURL()).getName()																	//Template is located in "..\"
						, new File(ao.getTemplateURL()).getName()})); 																			//Template is located in same folder as .x3d folder
			}
		}
		else																						//If nothing is specified use the default models (sink and source use a box)
		{
			// The substring call needs stdTemplate to be at least 8 characters; each of the four
			// names passed in this class is.
			if (stdTemplate.substring(0, 8).equals("Standard")) scene.appendChild(ax3d.createBranchProtoInstance(transDef, defID, stdTemplate, position, "", color));
			if (stdTemplate.equals("SourceSink"))	scene.appendChild(ax3d.createBranchBox(defID, position, "", ".5 .5 .5", "", ""));
		}	
	}
	
	/**
	 * Must be called after all passes. It needs the bounds set, and in extensive-menu mode it
	 * needs simulationLength to be numeric. The HUD receives the simulation length rounded up, so
	 * 123.4 becomes "124". The huge proximity sensor tracks the viewer anywhere and moves the HUD
	 * with them.
	 */
	public void createX3DFile()
	{
		//Create menu
		if (AnimatorUtils.useExtensiveMenu)
		{
			scene.appendChild(ax3d.createCustomMenuHUD(timesensorName, Integer.toString(AnimatorUtils.animationLength), String.valueOf((int) Math.ceil(Double.parseDouble(simulationLength)))));
			scene.appendChild(ax3d.createNodeProximitySensor("sensorMenuHUD", "", "1000000000 1000000000 1000000000"));
  		scene.appendChild(ax3d.createNodeRoute("sensorMenuHUD", "position_changed", "transMenuHUD", "set_translation" ));
  		scene.appendChild(ax3d.createNodeRoute("sensorMenuHUD", "orientation_changed", "transMenuHUD", "set_rotation" ));			
		}
		else 
		{
			scene.appendChild(ax3d.createNodeTimeSensor(timesensorName, Integer.toString(AnimatorUtils.animationLength), "", ""));
			// In simple mode, a touch on the UI sensor starts the clock.
			scene.appendChild(ax3d.createNodeRoute(touchsensorName, "touchTime", timesensorName, "startTime"));
		}
		
		//Create the animation dynamic part (path, orientation)
		createAnimationWorkstations();
		createAnimationJobs();
		// Transporter timelines are only built when transporters are enabled, matching the hidden
		// job events set elsewhere in that mode.
		if (AnimatorUtils.enableTransporters)	createAnimationTransporters();
		
		//Calculate viewpoint
		double x = AnimatorUtils.getCenter(xmin, xmax);
		// Example: ymin 0 and ymax 40 give viewpoint height 20 and z 10, with x at the middle of
		// the x range.
		double y = (ymax - ymin) / 2;
		double z = y / 2;
		
		//Create baseplate, grid and view point
		String cor = String.valueOf(AnimatorUtils.getCenter(xmin, xmax)) + " 0 -" + String.valueOf(AnimatorUtils.getCenter(ymin, ymax));
		// The grid sits slightly above the solid plate, at -0.05 against -0.1, and both extend 5
		// units past the bounds.
		createBaseplate(AnimatorUtils.showGrid, AnimatorUtils.showBaseplate, -.05, -.1, 5);
		scene.appendChild(ax3d.createNodeViewpoint(x, y, z, cor));
		
		//Create WorldInfo Child
		scene.appendChild(ax3d.createNodeWorldInfo(AnimatorUtils.x3dFileName, ""));
		
		//Write to file
    AnimatorXML.createXMLFile(ax3d.finishDocument(head, scene), AnimatorUtils.x3dFileName, "", "x3d", true);
	}
	
	/**
	 * Called for every closing tag. When the first-level element itself closes, its buffered
	 * attributes are dispatched by parse mode and then cleared. For leaf tags, non-blank text is
	 * stored and any numeric x or y value widens the bounding box. Bounds are tracked in every
	 * mode that opens "object" elements.
	 */
	public void finishBranch(String closingBranch)
	{
		//Add readBuffer to nodeAttributes or parse if object, create an x3d object and reset readbuffer
		if (firstLevelBranch.equals(closingBranch))
		{
			//If traveled to template objects (mainly add attribute to hashmap)
			if (firstLevelBranch.equals("object") && AnimatorUtils.parseMode == AnimatorUtils.OPTIONS) setTemplateObjects();
						
			//If traveled to default template objects (mainly add attribute to hashmap)
			if (firstLevelBranch.equals("object") && AnimatorUtils.parseMode != AnimatorUtils.OPTIONS) addObject();
			
			//If traveled through new simulation run add the event to the appropriate AnimatorObject
			if (firstLevelBranch.equals("event") && AnimatorUtils.parseMode != AnimatorUtils.OPTIONS) addEvent();
			
			//Reset nodeAttributes hashmap before next use
			nodeAttributes.clear();
		}
		
		//If closing child nodes of a class  and there is no value obtained due to a new level, map the node attribute values (else new level found and readBuffer will be filled with next level values)
		if ((firstLevelBranch.equals("object") || firstLevelBranch.equals("event")) && !currentTagValue.trim().isEmpty()) 	setNodeAttributes(closingBranch);
		
		//If closing child nodes of a "Objects" class get the surrounding box of the area used
		if (firstLevelBranch.equals("object") && AnimatorUtils.isNumber(currentTagValue)) setXYBorders(closingBranch);
	}
	
	/**
	 * Clears the pending text, then updates branch tracking. "object" counts as first level only
	 * in X3D_STRUCT or OPTIONS mode, and "event" only in X3D_TRACE mode. secondLevelBranch is
	 * never reset, only replaced.
	 */
	public void identifyBranch(String node)
	{
		currentTagValue = "";
		
		//Keep track of additional node attributes if first level (of object), @template or event (nested data)
		if (node.equals("object") && (AnimatorUtils.parseMode == AnimatorUtils.X3D_STRUCT || AnimatorUtils.parseMode == AnimatorUtils.OPTIONS)) firstLevelBranch = node;
		if (node.equals("event") && AnimatorUtils.parseMode == AnimatorUtils.X3D_TRACE) firstLevelBranch = node;			
		if (node.equals("position") || node.equals("entry") || node.equals("exit") || node.equals("from") || node.equals("to")) secondLevelBranch = node;
	}
	
	/**
	 * Single-character tags get the current container appended, so "x" inside "entry" is stored as
	 * "xentry". Longer tags are stored under their own name, and a repeated tag overwrites the
	 * earlier value.
	 */
	private void setNodeAttributes(String nodeType)
	{
		if (nodeType.length() == 1) {
			nodeAttributes.put(nodeType + secondLevelBranch, currentTagValue);
		} else
		{
			nodeAttributes.put(nodeType, currentTagValue);
		}
	}
	
	public void setTagValue(String tagValue)
	{
		// finishBranch reads the value when the tag closes; the next opening tag clears it.
		currentTagValue = tagValue;
	}
	
	/**
	 * Options-pass handler that records each object's settings without drawing anything. Only
	 * sinks, sources, transporters, workstations and items keep a template URL. Only sinks,
	 * sources and workstations keep a rotation. Items keep a parsed color for jobs to copy in
	 * createEventAddJob.
	 */
	private void setTemplateObjects()
	{
		String uuid = nodeAttributes.get("uuid");
		
		if (nodeAttributes.get("type").equals("conveyor"))
		{
			AnimatorObject ao = new AnimatorObject(AnimatorUtils.conveyorPrefix + uuid, uuid, nodeAttributes.get("name"), "conveyor");
			ao.setPosition(nodeAttributes.get("xfrom"), nodeAttributes.get("yfrom"), nodeAttributes.get("zfrom"), 
										nodeAttributes.get("xto"), nodeAttributes.get("yto"), nodeAttributes.get("zto"));
			ao.setStdTravelTime(nodeAttributes.get("stdtraveltime"));
			objects.put(uuid, ao);
		}
		
		if (nodeAttributes.get("type").equals("parking"))
		{
			AnimatorObject ao = new AnimatorObject(AnimatorUtils.parkingPrefix + uuid, uuid, nodeAttributes.get("name"), "parking");
			ao.setPosition(nodeAttributes.get("xposition"), nodeAttributes.get("yposition"), nodeAttributes.get("zposition"));
			objects.put(uuid, ao);
		}
		
		if (nodeAttributes.get("type").equals("path"))
		{
			AnimatorObject ao = new AnimatorObject(AnimatorUtils.pathPrefix + uuid, uuid, nodeAttributes.get("name"), "path");
			ao.setPosition(nodeAttributes.get("xfrom"), nodeAttributes.get("yfrom"), nodeAttributes.get("zfrom"), 
										nodeAttributes.get("xto"), nodeAttributes.get("yto"), nodeAttributes.get("zto"));
			ao.setStdTravelTime(nodeAttributes.get("stdtraveltime"));
			objects.put(uuid, ao);
		}
		
		if (nodeAttributes.get("type").equals("queue"))
		{
			AnimatorObject ao = new AnimatorObject(AnimatorUtils.queuePrefix + uuid, uuid, nodeAttributes.get("name"), "queue");
			ao.setPosition(nodeAttributes.get("xentry"), nodeAttributes.get("yentry"), nodeAttributes.get("zentry"), 
										nodeAttributes.get("xexit"), nodeAttributes.get("yexit"), nodeAttributes.get("zexit"));
			objects.put(uuid, ao);
		}
		
		if (nodeAttributes.get("type").equals("item"))
		{
			AnimatorObject ao = new AnimatorObject(AnimatorUtils.itemPrefix + uuid, uuid, nodeAttributes.get("name"), "item");
			ao.setTemplateURL(nodeAttributes.get("template"));
			ao.setColor(AnimatorUtils.getRGBColorFromString(nodeAttributes.get("color")));
			objects.put(uuid, ao);
		}
		
		if (nodeAttributes.get("type").equals("sink"))
		{
			AnimatorObject ao = new AnimatorObject(AnimatorUtils.sinkPrefix + uuid, uuid, nodeAttributes.get("name"), "sink");
			ao.setTemplateURL(nodeAttributes.get("template"));
			ao.setRotation(nodeAttributes.get("rotation"));
			ao.setPosition(nodeAttributes.get("xposition"), nodeAttributes.get("yposition"), nodeAttributes.get("zposition"));
			objects.put(uuid, ao);
		}
		
		if (nodeAttributes.get("type").equals("source"))
		{
			AnimatorObject ao = new AnimatorObject(AnimatorUtils.sourcePrefix + uuid, uuid, nodeAttributes.get("name"), "source");
			ao.setTemplateURL(nodeAttributes.get("template"));
			ao.setRotation(nodeAttributes.get("rotation"));
			ao.setPosition(nodeAttributes.get("xposition"), nodeAttributes.get("yposition"), nodeAttributes.get("zposition"));
			objects.put(uuid, ao);
		}
		
		if (nodeAttributes.get("type").equals("transporter"))
		{
			AnimatorObject ao = new AnimatorObject(AnimatorUtils.transporterPrefix + uuid, uuid, nodeAttributes.get("name"), "transporter");
			ao.setTemplateURL(nodeAttributes.get("template"));
			ao.setPosition(nodeAttributes.get("xposition"), nodeAttributes.get("yposition"), nodeAttributes.get("zposition"));
			objects.put(uuid, ao);
		}
		
		if (nodeAttributes.get("type").equals("workstation"))
		{
			AnimatorObject ao = new AnimatorObject(AnimatorUtils.workstationPrefix + uuid, uuid, nodeAttributes.get("name"), "workstation");
			ao.setTemplateURL(nodeAttributes.get("template"));
			ao.setRotation(nodeAttributes.get("rotation"));
			ao.setPosition(nodeAttributes.get("xposition"), nodeAttributes.get("yposition"), nodeAttributes.get("zposition"));
			objects.put(uuid, ao);
		}
	}
	
	/**
	 * Keeps a running min and max for x and y, with null meaning nothing seen yet, so the first
	 * value sets both. Empty text counts as 0. Example: x values 3, -2 and 8 give xmin -2 and xmax
	 * 8.
	 */
	private void setXYBorders(String node)
	{
		double value = 0;
		if (!currentTagValue.isEmpty()) value = Double.parseDouble(currentTagValue);
		
		if (node.equals("x"))
		{
			if (xmin == null || value < xmin)	xmin = value;
			if (xmax == null || value > xmax)	xmax = value;
		}
		
		if (node.equals("y"))
		{
			if (ymin == null || value < ymin)	ymin = value;
			if (ymax == null || value > ymax)	ymax = value;
		}
	}
}

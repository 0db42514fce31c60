package animator.src;

import java.awt.Color;
import java.util.Vector;

/**
 * Represents an object used within the animation.
 * 
 */
public class AnimatorObject {

	private String defID;
	private String name;
	private String type;
	private String uuid;
	private String stdTravelTime = "";
	private String templateURL = "";
	private String transporterUUID = "";

	private String x1;
	private String y1;
	private String z1;

	private String x2;
	private String y2;
	private String z2;

	/**
	 * Four parallel vectors indexed by event number, with eventCount as the shared next index.
	 */
	private Vector<String> eventTimes = new Vector<String>();
	private Vector<String> eventStatus = new Vector<String>();
	private Vector<String> eventPosition = new Vector<String>();
	private Vector<String> eventUUID = new Vector<String>();
	private int eventCount = 0;

	private boolean transported = false;

	private Color color;
	private String rotation = "0";

	/**
	 * Constructor initializing this Class
	 * 
	 * @param defID
	 *            DEF-ID of the object
	 * @param uuid
	 *            UUID of the object
	 * @param name
	 *            name of the objects
	 * @param type
	 *            type of the objects
	 */
	public AnimatorObject(String defID, String uuid, String name, String type) {
		this.defID = defID;
		this.uuid = uuid;
		this.name = name;
		this.type = type;
	}

	/**
	 * Add status change of the object dependent to given time
	 * 
	 * @param time
	 *            time of the event
	 * @param status
	 *            new status
	 */
	public void addEvent(String time, String status) {
		// Inserting at eventCount appends only while the vectors stay in step. If this overload
		// and the four-argument one are mixed on one object, eventPosition falls behind and
		// Vector.add throws ArrayIndexOutOfBoundsException.
		eventTimes.add(eventCount, time);
		eventStatus.add(eventCount, status);

		eventCount++;

	}

	/**
	 * Add position change of the object dependent to given time
	 * 
	 * @param time
	 *            time of the event
	 * @param status
	 *            new status
	 * @param position
	 *            ({@link String String}) components of the vector separated by spaces
	 * @param eUUID
	 *            UUID of the event
	 */
	public void addEvent(String time, String status, String position, String eUUID) {
		eventTimes.add(eventCount, time);
		eventStatus.add(eventCount, status);
		eventPosition.add(eventCount, position);
		eventUUID.add(eventCount, eUUID);

		eventCount++;

	}

	/**
	 * Clear all Vectors of events
	 */
	public void clearEvents() {
		eventTimes.clear();
		eventStatus.clear();
		eventPosition.clear();
		eventUUID.clear();
	
		eventCount = 0;
	}

	/**
	 * Get the set {@link AnimatorObject#color color}
	 * 
	 * @return current {@link AnimatorObject#color color}
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Get current {@link AnimatorObject#color color} represented in x3d-Format
	 * (r g b) / 255
	 * 
	 * @return RGB for x3d: r g b (0-1)
	 */
	public String getColorX3D() {
		if (color == null) {
			return "";
		}
		// Scales each 0-255 component to 0-1, e.g. red 255 gives 1.0 and 128 gives
		// 0.5019607843137255.
		double r = (double) color.getRed() / 255;
		double g = (double) color.getGreen() / 255;
		double b = (double) color.getBlue() / 255;

		return r + " " + g + " " + b;
	}

	/**
	 * Get current {@link AnimatorObject#color color} represented in xml-Format
	 * (r g b)
	 * 
	 * @return RGB for xml: r g b (0-255)
	 */
	public String getColorXML() {
		if (color == null) {
			return "";
		}
		// Components are doubles, so the text reads like "255.0 128.0 0.0".
		// AnimatorUtils.getRGBColorFromString parses it back through Float.
		double r = color.getRed();
		double g = color.getGreen();
		double b = color.getBlue();

		return r + " " + g + " " + b;
	}

	/**
	 * Get the {@link AnimatorObject#defID defID}
	 * 
	 * @return {@link AnimatorObject#defID defID}
	 */
	public String getDefID() {
		return defID;
	}

	/**
	 * Get the count of events
	 * 
	 * @return {@link AnimatorObject#eventCount eventCount}
	 */
	public int getEventCount() {
		return eventCount;
	}

	/**
	 * Get the event position
	 * 
	 * @param number
	 *            number of the event
	 * @return {@link AnimatorObject#eventPosition eventPosition}
	 */
	public String getEventPosition(int number) {
		return eventPosition.get(number);
	}

	/**
	 * Get the event status
	 * 
	 * @param number
	 *            number of the event
	 * @return {@link AnimatorObject#eventStatus eventStatus}
	 */
	public String getEventStatus(int number) {
		return eventStatus.get(number);
	}

	/**
	 * Get the event time
	 * 
	 * @param number
	 *            number of the event
	 * @return {@link AnimatorObject#eventTimes eventTimes}
	 */
	public String getEventTime(int number) {
		return eventTimes.get(number);
	}

	/**
	 * Get the event UUID
	 * 
	 * @param number
	 *            number of the event
	 * @return {@link AnimatorObject#eventUUID eventUUID}
	 */
	public String getEventUUID(int number) {
		return eventUUID.get(number);
	}

	/**
	 * Calculate the length of a path in X3D to show moving items on a plane
	 * 
	 * @return euclidean distance between the two points (length of object)
	 */
	public String getLength() {
		// Only x and y are used; height is ignored. Coordinates that are empty (after resetObject)
		// or never set make the parse throw.
		double d = AnimatorUtils.getDistance(Double.parseDouble(x1), Double.parseDouble(x2), Double.parseDouble(y1), Double.parseDouble(y2));
		return Double.toString(d);
	}

	/**
	 * Get the {@link AnimatorObject#name name}
	 * 
	 * @return {@link AnimatorObject#name name}
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the current position of the object
	 * 
	 * @param entryPoint
	 *            true = point1 of a path, false = point2 of a path
	 * @param resetZ
	 *            reset height of the object to 0
	 * @param x3dFormat
	 *            format for x3d <br>
	 *            <strong>true</strong> - x z -y <br>
	 *            <strong>false</strong> - x y z <br>
	 * 
	 * @return xml-Position : x y z; x3d-Position : x z -y (y and z swapped
	 *         for visualization)
	 */
	public String getPosition(boolean entryPoint, boolean resetZ, boolean x3dFormat) {
		String x, y, z;

		if (entryPoint) {
			x = x1;
			y = y1;
			z = z1;
		} else {
			x = x2;
			y = y2;
			z = z2;
		}

		if (resetZ) {
			z = "0";
		}

		String pos;
		if (x3dFormat) {
			// Example: xml position (3, 4, 0) becomes "3 0 -4" in x3d form.
			pos = x + " " + z + " -" + y;
		} else {
			pos = x + " " + y + " " + z;
		}
		return pos;
	}

	/**
	 * Get the current x-position of the object
	 * 
	 * @param entryPoint
	 *            true - point1 of a path, false - point2 of a path
	 * @return xFactor of position as number
	 */
	public double getPositionX(boolean entryPoint) {
		if (entryPoint) {
			return Double.valueOf(x1);
		}
		return Double.valueOf(x2);

	}

	/**
	 * Get the current y-position of the object
	 * 
	 * @param entryPoint
	 *            true - point1 of a path, false - point2 of a path
	 * @return yFactor of position as number
	 */
	public double getPositionY(boolean entryPoint) {
		if (entryPoint) {
			return Double.valueOf(y1);
		}
		return Double.valueOf(y2);

	}

	/**
	 * Get the set {@link AnimatorObject#rotation rotation}
	 * 
	 * @return rotation got from spinbox
	 */
	public String getRotation() {
		return rotation;
	}

	/**
	 * Parse rotation into x3d Rotation format
	 * 
	 * @return x3d Rotation-Format: rotation around the y-axis (0 1 0 radians)
	 */
	public String getRotationX3D() {
		// rotation must be a plain number without the degree sign, e.g. "90" gives "0 1 0
		// 1.5707963267948966".
		double radians = Math.toRadians(Double.parseDouble(rotation));
		return "0 1 0 " + String.valueOf(radians);
	}

	/**
	 * Get the {@link AnimatorObject#stdTravelTime stdTravelTime}
	 * 
	 * @return {@link AnimatorObject#stdTravelTime stdTravelTime}
	 */
	public String getStdTravelTime() {
		return stdTravelTime;
	}

	/**
	 * Get the {@link AnimatorObject#templateURL templateURL} or "" if it is null
	 * 
	 * @return {@link AnimatorObject#templateURL templateURL}
	 */
	public String getTemplateURL() {
		if (templateURL == null) {
			return "";
		}
		return templateURL;
	}

	/**
	 * Get the {@link AnimatorObject#transported transported}
	 * 
	 * @return {@link AnimatorObject#transported transported}
	 */
	public boolean getTransported() {
		return transported;
	}

	/**
	 * get the UUID of the {@link AnimatorObject#transporterUUID transporterUUID}
	 * 
	 * @return {@link AnimatorObject#transporterUUID transporterUUID}
	 */
	public String getTransporterUUID() {
		return transporterUUID;
	}

	/**
	 * Get the {@link AnimatorObject#type type}
	 * 
	 * @return {@link AnimatorObject#type type}
	 */
	public String getType() {
		return type;
	}

	/**
	 * Get the {@link AnimatorObject#uuid uuid}
	 * 
	 * @return {@link AnimatorObject#uuid uuid}
	 */
	public String getUUID() {
		return uuid;
	}

	/**
	 * Resets all changeable properties of this class
	 */
	public void resetObject() {
		// Only event data, transport state, coordinates and travel time are reset. defID, uuid,
		// name, type, color, rotation and templateURL are kept.
		clearEvents();

		transported = false;

		x1 = "";
		y1 = "";
		z1 = "";

		x2 = "";
		y2 = "";
		z2 = "";

		stdTravelTime = "";
		transporterUUID = "";
	}

	/**
	 * Set {@link AnimatorObject#color color}
	 * 
	 * @param color
	 *            new color
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Set a new position
	 * 
	 * @param x
	 *            new xFactor-position as number for xyz
	 * @param y
	 *            new yFactor-position as number for xyz
	 * @param z
	 *            new zFactor-position as number for xyz
	 */
	public void setPosition(String x, String y, String z) {
		// A single point is stored as both endpoints, so getLength returns 0.0 for it.
		setPosition(x, y, z, x, y, z);
	}

	/**
	 * Set a new position of two points for a path
	 * 
	 * @param x1
	 *            first xFactor-position as number for xyz
	 * @param y1
	 *            first yFactor-position as number for xyz
	 * @param z1
	 *            first zFactor-position as number for xyz
	 * @param x2
	 *            second xFactor-position as number for xyz
	 * @param y2
	 *            second yFactor-position as number for xyz
	 * @param z2
	 *            second zFactor-position as number for xyz
	 */
	public void setPosition(String x1, String y1, String z1, String x2, String y2, String z2) {
		this.x1 = x1;
		this.y1 = y1;
		this.z1 = z1;

		this.x2 = x2;
		this.y2 = y2;
		this.z2 = z2;
	}

	/**
	 * Set position of object with a given {@link String String}
	 * 
	 * @param pos
	 *            ({@link String String}) 3 points separated by spaces
	 * @param x3dFormat
	 *            format for x3d <br>
	 *            <strong>true</strong> - x z -y <br>
	 *            <strong>false</strong> - x y z <br>
	 */
	public void setPositionByString(String pos, boolean x3dFormat) {

		// Expects the layout getPosition writes. Example in x3d form: "3 0 -4" gives x1 "3", z1
		// "0" and y1 "4", which is the text after the " -" that follows the height. Without at
		// least two spaces, indexOf returns -1 and substring throws.
		x1 = pos.substring(0, pos.indexOf(" "));
		pos = pos.substring(pos.indexOf(" ") + 1, pos.length());

		if (x3dFormat) {
			z1 = pos.substring(0, pos.indexOf(" "));
			y1 = pos.substring(pos.indexOf(" -") + 2, pos.length());
		} else {
			y1 = pos.substring(0, pos.indexOf(" "));
			z1 = pos.substring(pos.indexOf(" ") + 1, pos.length());
		}

		// The second point always mirrors the first after parsing.
		x2 = x1;
		y2 = y1;
		z2 = z1;
	}

	/**
	 * Set {@link AnimatorObject#rotation rotation}
	 * 
	 * @param rotation
	 *            new {@link AnimatorObject#rotation rotation}
	 */
	public void setRotation(String rotation) {
		// Strips the spinner's degree sign, e.g. "90°" becomes "90", so getRotationX3D can parse
		// it.
		if (rotation.indexOf("°") == -1) {
			this.rotation = rotation;
		} else {
			this.rotation = rotation.substring(0, rotation.indexOf("°"));
		}

	}

	/**
	 * Set {@link AnimatorObject#stdTravelTime stdTravelTime}
	 * 
	 * @param stdTravelTime
	 *            new {@link AnimatorObject#stdTravelTime stdTravelTime}
	 */
	public void setStdTravelTime(String stdTravelTime) {
		this.stdTravelTime = stdTravelTime;
	}

	/**
	 * Set {@link AnimatorObject#templateURL templateURL}
	 * 
	 * @param templateURL
	 *            name of the template
	 */
	public void setTemplateURL(String templateURL) {
		this.templateURL = templateURL;
	}

	/**
	 * Set if the object is currently transported
	 * 
	 * @param transported
	 *            new {@link AnimatorObject#transported transported}: true -
	 *            transported, false - not transported
	 * @param transporterUUID
	 *            UUID of the transporter
	 */
	public void setTransported(boolean transported, String transporterUUID) {
		// With transporters disabled, the object is always stored as not transported, whatever the
		// arguments.
		if (AnimatorUtils.enableTransporters) {
			this.transported = transported;
			this.transporterUUID = transporterUUID;
		} else {
			this.transported = false;
			this.transporterUUID = "";
		}
	}

}

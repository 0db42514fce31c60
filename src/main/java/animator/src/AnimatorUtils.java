package animator.src;

import java.awt.Color;
import java.io.File;

/**
 * This class provides required methods and values for
 * {@link AnimatorFrontend AnimatorFrontend} and
 * {@link AnimatorBuilder AnimatorBuilder}.
 * 
 */
public class AnimatorUtils {
	public static int animationLength = 60;

	public static boolean showBaseplate = true;
	public static boolean showGrid = true;
	public static boolean enableLabels = true;
	public static boolean enableTransporters = true;
	public static boolean useExtensiveMenu = true;

	public static String x3dFileName = "";

	/**
	 * Relative folders, tried when the absolute folders below do not exist.
	 */
	public static String menuFolderRel = "./menu/";
	public static String templateFolderRel = "./templates/";

	public static String menuFolder = System.getProperty("user.dir") + "/genericFactoryAnimator3D/menu/";
	public static String templateFolder = System.getProperty("user.dir") + "/genericFactoryAnimator3D/templates/";

	public static String defaultStructureFile = "Job Shop Experiment_struct.xml";
	public static String defaultTraceFile = "Job Shop Experiment_trace.xml";

	public static String conveyorPrefix = "CR_";
	public static String itemPrefix = "IM_";
	public static String jobPrefix = "JB_";
	public static String parkingPrefix = "PG_";
	public static String pathPrefix = "PH_";
	public static String queuePrefix = "QE_";
	public static String sinkPrefix = "SI_";
	public static String sourcePrefix = "SO_";
	public static String transporterPrefix = "TP_";
	public static String workstationPrefix = "WS_";

	/**
	 * Global parse mode; AnimatorHandler reads it at endDocument to decide whether to write the
	 * X3D file. NONE is a compile-time constant, so using it before its declaration is valid.
	 */
	public static int parseMode = AnimatorUtils.NONE;

	public static final int NONE = -1;
	public static final int XML = 0;
	public static final int X3D_STRUCT = 1;
	public static final int X3D_TRACE = 2;
	public static final int OPTIONS = 3;

	/**
	 * Get the angle between p(x1,y1) and p(x2,y2)
	 * 
	 * @param x1
	 *            x-factor location of point1
	 * @param x2
	 *            x-factor location of point2
	 * @param y1
	 *            y-factor location of point1
	 * @param y2
	 *            y-factor location of point2
	 * @return angle between p(x1,y1) and p(x2,y2)
	 */
	public static double getAngle(double x1, double x2, double y1, double y2) {
		// Result is in degrees from -180 to 180, e.g. (0,0) to (1,1) gives 45.0. Note the argument
		// order x1, x2, y1, y2.
		return Math.atan2(y2 - y1, x2 - x1) * 180 / Math.PI;
	}

	/**
	 * Get the center-location of two points
	 * 
	 * @param p1
	 *            location of point1
	 * @param p2
	 *            location of point2
	 * @return center of p1 and p2
	 */
	public static double getCenter(double p1, double p2) {
		// Example: getCenter(2, 6) returns 4.0.
		return (p2 - p1) / 2 + p1;
	}

	/**
	 * Get distance between p(x1,y1) and p(x2,y2)
	 * 
	 * @param x1
	 *            x-factor location of point1
	 * @param x2
	 *            x-factor location of point2
	 * @param y1
	 *            y-factor location of point1
	 * @param y2
	 *            y-factor location of point2
	 * @return distance between p(x1,y1) and p(x2,y2)
	 */
	public static double getDistance(double x1, double x2, double y1, double y2) {
		// Argument order is x1, x2, y1, y2, e.g. (0,0) to (3,4) gives 5.0.
		return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	/**
	 * Get name of proto from path url
	 * 
	 * @param pathurl
	 *            - url of template file (e.g. C:\\templates\\proto_name.x3d)
	 * @return part of the file name between the first underscore and the
	 *         first dot (e.g. name)
	 */
	public static String getProtoName(String pathurl) {
		// Example: "C:\\templates\\proto_box.x3d" gives "box". With no underscore, startAt is 0
		// and the name starts at the beginning; with no dot the result is "".
		String filename = new File(pathurl).getName();
		int startAt = filename.indexOf("_") + 1;
		int endAt = filename.indexOf(".");

		if (startAt != -1 && endAt != -1) {
			return filename.substring(startAt, endAt);
		}
		return "";
	}

	/**
	 * Convert a rgb {@link String String} with values of 0-255
	 * each component to a {@link Color Color} used in Swing
	 * 
	 * @param rgb
	 *            {@link String String} containing components of RGB separated by spaces
	 * @return the {@link Color Color}, or null if rgb is null
	 */
	public static Color getRGBColorFromString(String rgb) {
		if (rgb == null) {
			return null;
		}

		// Expects exactly "r g b" with 0-255 values, e.g. "255.0 128.0 0.0". The float Color
		// constructor throws IllegalArgumentException for any component outside 0-1 after
		// division.
		float r = Float.valueOf(rgb.substring(0, rgb.indexOf(" ")));
		rgb = rgb.substring(rgb.indexOf(" ") + 1, rgb.length());

		float g = Float.valueOf(rgb.substring(0, rgb.indexOf(" ")));

		float b = Float.valueOf(rgb.substring(rgb.indexOf(" ") + 1, rgb.length()));

		return new Color(r / 255, g / 255, b / 255);

	}

	/**
	 * Calculate normized time from simulation time
	 * 
	 * @param simulationTime
	 *            the {@link String String} of the absolute simulation time
	 * @param simulationLength
	 *            the {@link String String} of the length of simulation time
	 * @return {@link String String} of the normized time key
	 */
	public static String getTimeKey(String simulationTime, String simulationLength) {
		// Example: time "30" with length "120" gives "0.25". A length of "0" gives "Infinity", or
		// "NaN" for time "0", since double division does not throw.
		double timeKey = Double.parseDouble(simulationTime) / Double.parseDouble(simulationLength);
		return Double.toString(timeKey);
	}

	/**
	 * Get the x-component of a position
	 * 
	 * @param position
	 *            {@link String String} containing components separated by spaces
	 * @return text before the first space
	 */
	public static String getX(String position) {
		// Without a space, indexOf returns -1 and substring throws.
		return position.substring(0, position.indexOf(" "));
	}

	/**
	 * Get the part of a position after its second space
	 * 
	 * @param position
	 *            {@link String String} containing components separated by spaces
	 * @return text after the second space
	 */
	public static String getY(String position) {
		// Example: "3 4 5" gives "5"; the x3d string "3 0 -4" gives "-4".
		position = position.substring(position.indexOf(" ") + 1, position.length());
		return position.substring(position.indexOf(" ") + 1, position.length());
	}

	/**
	 * Adjust given z-position according to objects height
	 * 
	 * @param z
	 *            z-position
	 * @param objectHeight
	 *            the object's height in positive z-direction
	 * @return new z-position for the object to put it on a plane
	 */
	public static String getZ(String z, double objectHeight) {
		// Raises z by half the height so the object rests on the plane, e.g. z "0" with height 2
		// gives "1.0".
		return Double.toString(Double.parseDouble(z) + objectHeight / 2);
	}

	/**
	 * Checks if {@link String String} is numeric
	 * 
	 * @param value
	 *            {@link String String} to check
	 * @return true - value is numeric, false - value is not numeric
	 */
	public static boolean isNumber(String value) {
		// Only digits and dots pass, so "-1" and "1e3" fail. An empty string and "1.2.3" pass.
		for (int i = 0; i < value.toCharArray().length; i++) {
			char c = value.toCharArray()[i];
			if (!(Character.isDigit(c) || c == '.')) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Test of file is a proto declaration
	 * 
	 * @param pathurl
	 *            url of the file
	 * @return true - is a proto file, false - wrong file type/no proto file
	 */
	public static boolean isProtoDeclaration(String pathurl) {
		String filename = new File(pathurl).getName();
		// The length check keeps substring(0, 6) from throwing; the prefix match ignores case, so
		// "Proto_box.x3d" passes.
		if (filename.length() > 5 && filename.substring(0, 6).toLowerCase().equals("proto_")) {
			return true;
		}
		return false;
	}
}

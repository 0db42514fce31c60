package animator.src;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes and reads the structure and trace files of a simulation run. The structure holds one
 * &lt;object&gt; per factory object, the trace one &lt;event&gt; per reported event, each with the
 * tags that {@link AnimatorBuilder AnimatorBuilder} reads.
 * 
 */
public class AnimatorXML {

	/**
	 * Elements of the structure are created by structDoc and those of the trace by traceDoc, the
	 * documents they are appended to.
	 */
	private Document structDoc;
	private Document traceDoc;

	/**
	 * Types and positions of the nodes, by UUID, for the ends of paths and conveyors and for the
	 * source and sink of create and terminate events.
	 */
	private HashMap<String, String> nodeTypes = new HashMap<String, String>();
	private HashMap<String, double[]> nodePositions = new HashMap<String, double[]>();

	/**
	 * Constructor initializing this class
	 * 
	 * @param structure
	 *            build a structure document
	 * @param trace
	 *            build a trace document
	 */
	public AnimatorXML(boolean structure, boolean trace) {
		if (structure) {
			structDoc = createXMLDocument();
		}
		if (trace) {
			traceDoc = createXMLDocument();
		}
	}

	/**
	 * Create an empty DOM document
	 * 
	 * @return the new {@link Document Document}
	 */
	public static Document createXMLDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Write a document to a file
	 * 
	 * @param doc
	 *            the {@link Document Document} to write
	 * @param name
	 *            path of the file, without suffix and extension if appendSuffix is set
	 * @param suffix
	 *            text added to the name, e.g. "_struct"
	 * @param extension
	 *            extension of the file without the dot, e.g. "xml"
	 * @param appendSuffix
	 *            true - the file is name + suffix + "." + extension, false - the file is name
	 */
	public static void createXMLFile(Document doc, String name, String suffix, String extension, boolean appendSuffix) {
		String fileName = name;
		if (appendSuffix) {
			fileName = name + suffix + "." + extension;
		}

		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(doc), new StreamResult(new File(fileName)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parse the structure file and, unless the parse mode is
	 * {@link AnimatorUtils#OPTIONS OPTIONS}, the trace file, which writes the X3D file
	 * beside the structure file
	 * 
	 * @param structureFile
	 *            path of the structure file
	 * @param traceFile
	 *            path of the trace file
	 */
	public static void parseXMLFile(String structureFile, String traceFile) {
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();

			// The template pass reads the objects only.
			if (AnimatorUtils.parseMode == AnimatorUtils.OPTIONS) {
				parser.parse(new File(structureFile), new AnimatorHandler());
				return;
			}

			// The builder names the scene at its creation, so the name is set before the handler.
			AnimatorUtils.x3dFileName = structureFile.replaceAll("(_struct)?\\.xml$", "");
			AnimatorHandler handler = new AnimatorHandler();
			AnimatorUtils.parseMode = AnimatorUtils.X3D_STRUCT;
			parser.parse(new File(structureFile), handler);
			AnimatorUtils.parseMode = AnimatorUtils.X3D_TRACE;
			parser.parse(new File(traceFile), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Write the structure and the trace, if any, to files
	 * 
	 * @param name
	 *            title of the run, or the path of the structure file if newFiles is false
	 * @param structure
	 *            the structure element
	 * @param trace
	 *            the trace element or null
	 * @param newFiles
	 *            true - write name_struct.xml and name_trace.xml, false - write the structure
	 *            to the file name
	 */
	public void finishDocument(String name, Element structure, Element trace, boolean newFiles) {
		structDoc.appendChild(structure);
		createXMLFile(structDoc, name, "_struct", "xml", newFiles);

		if (trace != null) {
			traceDoc.appendChild(trace);
			createXMLFile(traceDoc, name, "_trace", "xml", newFiles);
		}
	}

	/**
	 * Keep a node's type and position
	 * 
	 * @param uuid
	 *            UUID of the node
	 * @param type
	 *            type of the node, e.g. "source"
	 * @param x
	 *            x-position
	 * @param y
	 *            y-position
	 */
	public void addNode(String uuid, String type, double x, double y) {
		nodeTypes.put(uuid, type);
		nodePositions.put(uuid, new double[] { x, y });
	}

	public Element createNodeStructure() {
		return structDoc.createElement("structure");
	}

	public Element createNodeTrace() {
		return traceDoc.createElement("trace");
	}

	// ----------------------------------------------------------------------------
	// Structure
	// ----------------------------------------------------------------------------

	public Element createNodeConveyor(String uuid, String name, String originUUID, String destinationUUID,
			double stdtraveltime, double xfrom, double yfrom, double xto, double yto) {
		return createNodeConveyor(uuid, name, originUUID, destinationUUID, String.valueOf(stdtraveltime), xfrom, yfrom, xto, yto);
	}

	public Element createNodeConveyor(String uuid, String name, String originUUID, String destinationUUID,
			String stdtraveltime, double xfrom, double yfrom, double xto, double yto) {
		return createNodeLink(uuid, name, "conveyor", originUUID, destinationUUID, stdtraveltime, xfrom, yfrom, xto, yto);
	}

	public Element createNodeItem(String uuid, String name, String template, String color) {
		Element e = createNodeObject(uuid, name, "item");
		e.appendChild(createNodeValue(structDoc, "template", template));
		e.appendChild(createNodeValue(structDoc, "color", color));
		return e;
	}

	public Element createNodeParking(String uuid, String name, String type, double x, double y) {
		Element e = createNodeObject(uuid, name, type);
		e.appendChild(createNodePosition(structDoc, "position", x, y));
		return e;
	}

	public Element createNodePath(String uuid, String name, String originUUID, String destinationUUID,
			double stdtraveltime, double xfrom, double yfrom, double xto, double yto) {
		return createNodePath(uuid, name, originUUID, destinationUUID, String.valueOf(stdtraveltime), xfrom, yfrom, xto, yto);
	}

	public Element createNodePath(String uuid, String name, String originUUID, String destinationUUID,
			String stdtraveltime, double xfrom, double yfrom, double xto, double yto) {
		return createNodeLink(uuid, name, "path", originUUID, destinationUUID, stdtraveltime, xfrom, yfrom, xto, yto);
	}

	public Element createNodeQueue(String uuid, String name, double xentry, double yentry, double xexit,
			double yexit, String template, String rotation) {
		Element e = createNodeObject(uuid, name, "queue");
		e.appendChild(createNodePosition(structDoc, "entry", xentry, yentry));
		e.appendChild(createNodePosition(structDoc, "exit", xexit, yexit));
		e.appendChild(createNodeValue(structDoc, "template", template));
		e.appendChild(createNodeValue(structDoc, "rotation", rotation));
		return e;
	}

	// Sinks and sources carry the same tags as a workstation.
	public Element createNodeSink(String uuid, String name, String type, double x, double y, String template,
			String rotation) {
		return createNodeWorkstation(uuid, name, x, y, type, template, rotation);
	}

	public Element createNodeSource(String uuid, String name, String type, double x, double y, String template,
			String rotation) {
		return createNodeWorkstation(uuid, name, x, y, type, template, rotation);
	}

	public Element createNodeTransporter(String uuid, String name, double x, double y, String type, String template) {
		Element e = createNodeParking(uuid, name, type, x, y);
		e.appendChild(createNodeValue(structDoc, "template", template));
		return e;
	}

	public Element createNodeWorkstation(String uuid, String name, double x, double y, String type, String template,
			String rotation) {
		Element e = createNodeTransporter(uuid, name, x, y, type, template);
		e.appendChild(createNodeValue(structDoc, "rotation", rotation));
		return e;
	}

	// ----------------------------------------------------------------------------
	// Trace
	// ----------------------------------------------------------------------------

	public Element createNodeChangeState(String uuid, double time, String state) {
		return createNodeEvent(time, uuid, "changeState", "state", state);
	}

	public Element createNodeCreate(String uuid, double time, String status, double x, double y) {
		return createNodeEvent(time, uuid, "create", "source", findNode("source", x, y));
	}

	public Element createNodeInsert(String uuid, String queueUUID, double time) {
		return createNodeEvent(time, uuid, "insert", "queue", queueUUID);
	}

	public Element createNodeJob(String uuid, String customerUUID, double time, String itemUUID, double x, double y) {
		return createNodeEvent(time, uuid, "addJob", "item", itemUUID);
	}

	public Element createNodeLoadTransporter(String uuid, String transporterUUID, double time, double x, double y) {
		return createNodeEvent(time, uuid, "loadTransporter", "transporter", transporterUUID);
	}

	public Element createNodeMoveJob(String uuid, double time, double x, double y) {
		Element e = createNodeEvent(time, uuid, "moveJob");
		e.appendChild(createNodePosition(traceDoc, "position", x, y));
		return e;
	}

	public Element createNodeMoveTransporter(String uuid, double time, double x, double y) {
		Element e = createNodeEvent(time, uuid, "moveTransporter");
		e.appendChild(createNodePosition(traceDoc, "position", x, y));
		return e;
	}

	public Element createNodeRemove(String uuid, String queueUUID, String resourceUUID, double time,
			double duration) {
		return createNodeEvent(time, uuid, "remove", "queue", queueUUID);
	}

	/**
	 * The seizing resource is the event's object; the job has a tag of its own.
	 */
	public Element createNodeSeize(String uuid, String queueUUID, String resourceUUID, double time, double duration) {
		Element e = createNodeEvent(time, resourceUUID, "seize", "job", uuid);
		e.appendChild(createNodeValue(traceDoc, "duration", String.valueOf(duration)));
		return e;
	}

	public Element createNodeTerminate(String uuid, double time, String status, double x, double y) {
		return createNodeEvent(time, uuid, "terminate", "sink", findNode("sink", x, y));
	}

	public Element createNodeUnloadTransporter(String uuid, String transporterUUID, double time, double x, double y) {
		return createNodeEvent(time, uuid, "unloadTransporter", "transporter", transporterUUID);
	}

	// ----------------------------------------------------------------------------
	// Helpers
	// ----------------------------------------------------------------------------

	private Element createNodeEvent(double time, String object, String action) {
		Element e = traceDoc.createElement("event");
		e.appendChild(createNodeValue(traceDoc, "time", String.valueOf(time)));
		e.appendChild(createNodeValue(traceDoc, "object", object));
		e.appendChild(createNodeValue(traceDoc, "action", action));
		return e;
	}

	private Element createNodeEvent(double time, String object, String action, String tag, String value) {
		Element e = createNodeEvent(time, object, action);
		e.appendChild(createNodeValue(traceDoc, tag, value));
		return e;
	}

	// A path or conveyor takes the position of a known origin or destination node.
	private Element createNodeLink(String uuid, String name, String type, String originUUID, String destinationUUID,
			String stdtraveltime, double xfrom, double yfrom, double xto, double yto) {
		double[] from = nodePositions.get(originUUID);
		double[] to = nodePositions.get(destinationUUID);
		if (from == null) {
			from = new double[] { xfrom, yfrom };
		}
		if (to == null) {
			to = new double[] { xto, yto };
		}

		Element e = createNodeObject(uuid, name, type);
		e.appendChild(createNodePosition(structDoc, "from", from[0], from[1]));
		e.appendChild(createNodePosition(structDoc, "to", to[0], to[1]));
		e.appendChild(createNodeValue(structDoc, "stdtraveltime", stdtraveltime));
		return e;
	}

	private Element createNodeObject(String uuid, String name, String type) {
		Element e = structDoc.createElement("object");
		e.appendChild(createNodeValue(structDoc, "uuid", uuid));
		e.appendChild(createNodeValue(structDoc, "name", name));
		e.appendChild(createNodeValue(structDoc, "type", type));
		return e;
	}

	// The simulation has no height, so z is always 0.
	private Element createNodePosition(Document doc, String tag, double x, double y) {
		Element e = doc.createElement(tag);
		e.appendChild(createNodeValue(doc, "x", String.valueOf(x)));
		e.appendChild(createNodeValue(doc, "y", String.valueOf(y)));
		e.appendChild(createNodeValue(doc, "z", "0"));
		return e;
	}

	private Element createNodeValue(Document doc, String tag, String value) {
		Element e = doc.createElement(tag);
		e.setTextContent(value);
		return e;
	}

	// The UUID of the node of the given type at the position, or "" if there is none.
	private String findNode(String type, double x, double y) {
		Iterator<Map.Entry<String, String>> it = nodeTypes.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			double[] position = nodePositions.get(entry.getKey());
			if (entry.getValue().equals(type) && position[0] == x && position[1] == y) {
				return entry.getKey();
			}
		}
		return "";
	}
}

/*
 * Builds X3D scene content as DOM elements that all belong to one Document held by the instance.
 * Each createNode method makes one detached element and sets its attributes from string arguments.
 * The createBranch and createCustom methods nest those elements into small subtrees and return the
 * outermost Transform or Group for the caller to place in a scene. finishDocument then wraps a
 * head and a scene in an X3D root and appends that root to the shared document. Because DOM nodes
 * cannot move between documents, every node passed in must come from this same instance.
 */
package animator.src;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AnimatorX3D {

	/**
	 * Shared factory and final container: every element below is created through it, and
	 * finishDocument appends the root into it.
	 */
	private Document x3dDoc;
	
	public AnimatorX3D() {
		x3dDoc = AnimatorXML.createXMLDocument();
	}

	/**
	 * Produces Transform > Shape > (Appearance > Material, Box); the Transform gets no DEF because
	 * createNodeTransform skips empty strings, and an empty transparency or color leaves that
	 * Material attribute out.
	 */
	public Element createBranchBox(String shapeDef, String translationXZY, String rotation, String sizeXYZ, 
			String transparency, String diffuseColorRGB) {
		
		Element transform = createNodeTransform("", translationXZY, rotation);
		Element shape = createNodeShape(shapeDef);
		Element appearance = createNodeAppearance();
		// Appearance is appended before the geometry node, so it comes first among the Shape's
		// children; createBranchCylinder, createBranchLineSet, createBranchQuadSet and
		// createBranchText keep the same order.
		appearance.appendChild(createNodeMaterial("", transparency, diffuseColorRGB, ""));
		shape.appendChild(appearance);
		shape.appendChild(createNodeBox(sizeXYZ));
		transform.appendChild(shape);
		
		return transform;
	}
	
	/**
	 * Same layout as createBranchBox with a Cylinder as geometry; height and radius are always
	 * written, even when empty.
	 */
	public Element createBranchCylinder(String shapeDef, String translationXZY, String rotation, 
			String height, String radius, String transparency, String diffuseColorRGB) {
		
		Element transform = createNodeTransform("", translationXZY, rotation);
		Element shape = createNodeShape(shapeDef);
		Element appearance = createNodeAppearance();
		appearance.appendChild(createNodeMaterial("", transparency, diffuseColorRGB, ""));
		shape.appendChild(appearance);
		shape.appendChild(createNodeCylinder(height, radius));
		transform.appendChild(shape);
		
		return transform;
	}
	
	/**
	 * Unlike the other branches, the DEF goes on the Transform itself, and the Inline under it
	 * gets none.
	 */
	public Element createBranchInline(String transDef, String translationXZY, String rotation, 
			String[] urls) {
		
		Element transform = createNodeTransform(transDef, translationXZY, rotation);
		
		// Each entry is wrapped in double quotes and joined with no separator, so {"a.x3d",
		// "b.x3d"} becomes "a.x3d""b.x3d"; an empty array yields an empty url attribute, and a
		// null array throws NullPointerException.
		StringBuffer url = new StringBuffer();
		for (int i=0; i < urls.length; i++) {
			url.append("\"" + urls[i] + "\"");
		}
		transform.appendChild(createNodeInline("", url.toString()));
		
		return transform;
	}
	
	/**
	 * Coordinates come in world space, because the Transform gets three empty strings and so no
	 * attributes; the color goes to emissiveColor, while diffuseColor stays unset.
	 */
	public Element createBranchLineSet(String shapeDef, String vertexCount, String point, 
			String transparency, String emissiveColorRGB, String linewidthScaleFactor) {

		Element transform = createNodeTransform("", "", "");
		Element shape = createNodeShape(shapeDef);
		Element appearance = createNodeAppearance();
		// vertexCount is copied as given, so its numbers must add up to the point count in the
		// Coordinate appended below.
		Element lineset = createNodeLineSet(vertexCount, "geometry");
		appearance.appendChild(createNodeMaterial("", transparency, "",
				emissiveColorRGB));
		// Line type and the applied flag are fixed here; only the width scale factor comes from
		// the caller.
		appearance.appendChild(createNodeLineProperties("true", "1", linewidthScaleFactor));
		lineset.appendChild(createNodeCoordinate("", point));
		shape.appendChild(appearance);
		shape.appendChild(lineset);
		transform.appendChild(shape);
		
		return transform;
	}
	
	/**
	 * createNodeProtoInstance takes the prototype name first and the DEF second, so the arguments
	 * are swapped relative to this method's order.
	 */
	public Element createBranchProtoInstance(String transDef, String protoDef, String name, String translationXZY, 
			String rotation, String color) {
		
		Element transform = createNodeTransform(transDef, translationXZY, rotation);
		Element proto = createNodeProtoInstance(name, protoDef);
		// The color fieldValue is added only for a non-empty string; a null color throws
		// NullPointerException here instead.
		if (!(color.isEmpty()))
			proto.appendChild(createNodeFieldValue("color", color));
		transform.appendChild(proto);
		
		return transform;
	}
	
	/**
	 * A QuadSet with the same shape as createBranchLineSet but no LineProperties; the local named
	 * lineset holds the QuadSet element.
	 */
	public Element createBranchQuadSet(String shapeDef, String point, String transparency, 
			String emissiveColorRGB) {
				
		Element transform = createNodeTransform("", "", "");
		Element shape = createNodeShape(shapeDef);
		Element appearance = createNodeAppearance();
		// Fixed flags: solid="false", while ccw, colorPerVertex and normalPerVertex are all
		// "true".
		Element lineset = createNodeQuadSet("false", "true", "true", "true", "geometry");
		appearance.appendChild(createNodeMaterial("", transparency, "",
				emissiveColorRGB));
		lineset.appendChild(createNodeCoordinate("", point));
		shape.appendChild(appearance);
		shape.appendChild(lineset);
		transform.appendChild(shape);
		
		return transform;
	}
	
	/**
	 * Nests Transform > Billboard > Shape, with the Text as geometry and a FontStyle inside the
	 * Text.
	 */
	public Element createBranchText(String shapeDef, String translationXZY, String rotation, 
			String string, String transparency, String diffuseColorRGB) {

		Element transform = createNodeTransform("", translationXZY, rotation);
		// An axisOfRotation of "0 0 0" in X3D turns the Billboard about any axis, so the text
		// keeps facing the viewer.
		Element billboard = createNodeBillboard("0 0 0");
		Element shape = createNodeShape(shapeDef);
		Element appearance = createNodeAppearance();
		Element text = createNodeText(string, "true");
		appearance.appendChild(createNodeMaterial("", transparency, diffuseColorRGB, ""));
		// Font settings are fixed: SANS, PLAIN, MIDDLE justification and size 0.5; only string,
		// transparency and color vary.
		text.appendChild(createNodeFontStyle("SANS", "PLAIN", "MIDDLE", "0.5"));
		shape.appendChild(appearance);
		shape.appendChild(text);
		billboard.appendChild(shape);
		transform.appendChild(billboard);
		
		return transform;
	}
	
	/**
	 * Builds a Group holding a ProximitySensor and then a Transform DEF'd "UserInterface". The
	 * Transform holds an inner Transform at "-1 1 -3", which holds a red 0.2 x 0.2 x 0.01 box and
	 * a TouchSensor.
	 */
	public Element createCustomGroupUI(String touchsensorName) {
		
		Element group = createNodeGroup();
		Element transform_outer = createNodeTransform("UserInterface", "0 0 0", "0 0 1 0");
		Element transform_inner = createNodeTransform("", "-1 1 -3", "");
		Element shape = createNodeShape("");
		Element appearance = createNodeAppearance();
		appearance.appendChild(createNodeMaterial("", "", "1 0 0", ""));
		shape.appendChild(appearance);
		// Box size, color and placement are fixed; only the TouchSensor's DEF comes from the
		// caller.
		shape.appendChild(createNodeBox(".2 .2 .01"));
		transform_inner.appendChild(shape);
		// The TouchSensor is a sibling of the Shape under the same Transform, so by X3D grouping
		// rules it reacts to clicks on that box.
		transform_inner.appendChild(createNodeTouchSensor(touchsensorName));
		transform_outer.appendChild(transform_inner);
		// The fixed DEF and box size 10000 on each side let ROUTEs elsewhere refer to this sensor
		// by name.
		group.appendChild(createNodeProximitySensor("ProximitySensorOrigin", "0 0 0", "10000 10000 10000"));
		group.appendChild(transform_outer);
	
		return group;
	}
	
	/**
	 * Wraps a "TimeMenu" ProtoInstance, DEF'd with timeDef and given fieldValues cycleInterval and
	 * max_time, in an inner Transform at "-1.5 -3.0 -10.0". That sits in an outer Transform with
	 * the fixed DEF "transMenuHUD" and no other attributes.
	 */
	public Element createCustomMenuHUD(String timeDef, String cycleInterval, String max_time) {
		
		Element transform_outer = createNodeTransform("transMenuHUD", "", "");
		Element transform_inner = createNodeTransform("", "-1.5 -3.0 -10.0", "");
		Element proto = createNodeProtoInstance("TimeMenu", timeDef);
		proto.appendChild(createNodeFieldValue("cycleInterval", cycleInterval));
		proto.appendChild(createNodeFieldValue("max_time", max_time));
		transform_inner.appendChild(proto);
		transform_outer.appendChild(transform_inner);
		
		return transform_outer;
	}
	
	public Element createNodeAppearance() {
		Element e = x3dDoc.createElement("Appearance");
		
		return e;
	}
	
	public Element createNodeBillboard(String axisOfRotation) {
		Element e = x3dDoc.createElement("Billboard");
		e.setAttribute("axisOfRotation", axisOfRotation);
		
		return e;
	}
	
	/**
	 * DEF, key and keyValue are always set, so an empty def writes DEF="" instead of leaving the
	 * attribute out; the integer sequencer and both interpolators behave the same way.
	 */
	public Element createNodeBooleanSequencer(String def, String key, String keyValue) {
		Element e = x3dDoc.createElement("BooleanSequencer");
		e.setAttribute("DEF", def);
		e.setAttribute("key", key);
		e.setAttribute("keyValue", keyValue);
		
		return e;
	}
	
	public Element createNodeBox(String sizeXYZ) {
		Element e = x3dDoc.createElement("Box");
		e.setAttribute("size", sizeXYZ);
		
		return e;
	}
	
	/**
	 * An empty def leaves DEF out; point is always written.
	 */
	public Element createNodeCoordinate(String def, String point) {
		Element e = x3dDoc.createElement("Coordinate");
		if (!(def.isEmpty()))
			e.setAttribute("DEF", def);
		e.setAttribute("point", point);
		
		return e;
	}
	
	public Element createNodeCylinder(String height, String radius) {
		Element e = x3dDoc.createElement("Cylinder");
		e.setAttribute("height", height);
		e.setAttribute("radius", radius);
		
		return e;
	}
	
	/**
	 * url is built with the same quote-and-join loop as createBranchInline, so entries sit back to
	 * back, each in double quotes.
	 */
	public Element createNodeExternProtoDeclare(String name, String[] urls) {
		Element e = x3dDoc.createElement("ExternProtoDeclare");
		e.setAttribute("name", name);
		
		StringBuffer url = new StringBuffer();
		for (int i=0; i < urls.length; i++) {
			url.append("\"" + urls[i] + "\"");
		}
		e.setAttribute("url", url.toString());
		
		return e;
	}
	
	public Element createNodeField(String accessType, String name, String type) {
		Element e = x3dDoc.createElement("field");
		e.setAttribute("accessType", accessType);
		e.setAttribute("name", name);
		e.setAttribute("type", type);
		
		return e;
	}
	
	public Element createNodeFieldValue(String name, String value) {
		Element e = x3dDoc.createElement("fieldValue");
		e.setAttribute("name", name);
		e.setAttribute("value", value);
		
		return e;
	}
	
	public Element createNodeFontStyle(String family, String style, String justify, String size) {
		Element e = x3dDoc.createElement("FontStyle");
		e.setAttribute("family", family);
		e.setAttribute("style", style);
		e.setAttribute("justify", justify);
		e.setAttribute("size", size);
		
		return e;
	}
	
	public Element createNodeGroup() {
		Element e = x3dDoc.createElement("Group");
		
		return e;
	}
	
	public Element createNodeHead() {
		Element e = x3dDoc.createElement("head");
		
		return e;
	}
	
	public Element createNodeInline(String def, String url) {
		Element e = x3dDoc.createElement("Inline");
		if (!(def.isEmpty()))
			e.setAttribute("DEF", def);
		e.setAttribute("url", url);
		
		return e;
	}
	
	public Element createNodeIntegerSequencer(String def, String key, String keyValue) {
		Element e = x3dDoc.createElement("IntegerSequencer");
		e.setAttribute("DEF", def);
		e.setAttribute("key", key);
		e.setAttribute("keyValue", keyValue);
		
		return e;
	}
	
	public Element createNodeLineProperties(String applied, String linetype, String linewidthScaleFactor) {
		Element e = x3dDoc.createElement("LineProperties");
		e.setAttribute("applied", applied);
		e.setAttribute("linetype", linetype);
		e.setAttribute("linewidthScaleFactor", linewidthScaleFactor);
		
		return e;
	}
	
	public Element createNodeLineSet(String vertexCount, String containerField) {
		Element e = x3dDoc.createElement("LineSet");
		e.setAttribute("vertexCount", vertexCount);
		e.setAttribute("containerField", containerField);
		
		return e;
	}
	
	/**
	 * Each of the four arguments is written only when non-empty, which lets callers pick diffuse
	 * or emissive color by passing "" for the other; a null argument throws NullPointerException.
	 */
	public Element createNodeMaterial(String def, String transparency, 
			String diffuseColorRGB, String emissiveColorRGB) {
		
		Element e = x3dDoc.createElement("Material");
		if (!(def.isEmpty()))
			e.setAttribute("DEF", def);
		if (!(transparency.isEmpty()))
			e.setAttribute("transparency", transparency);
		if (!(diffuseColorRGB.isEmpty()))
			e.setAttribute("diffuseColor", diffuseColorRGB);
		if (!(emissiveColorRGB.isEmpty()))
			e.setAttribute("emissiveColor", emissiveColorRGB);
		
		return e;
	}
	
	public Element createNodeMeta(String name, String content) {
		Element e = x3dDoc.createElement("meta");
		e.setAttribute("name", name);
		e.setAttribute("content", content);
		
		return e;
	}
	
	public Element createNodeOrientationInterpolator(String def, String key, String keyValue) {
		Element e = x3dDoc.createElement("OrientationInterpolator");
		e.setAttribute("DEF", def);
		e.setAttribute("key", key);
		e.setAttribute("keyValue", keyValue);
		
		return e;
	}
	
	public Element createNodePositionInterpolator(String def, String key, String keyValue) {
		Element e = x3dDoc.createElement("PositionInterpolator");
		e.setAttribute("DEF", def);
		e.setAttribute("key", key);
		e.setAttribute("keyValue", keyValue);
		
		return e;
	}
	
	public Element createNodeProtoInstance(String name, String def) {
		Element e = x3dDoc.createElement("ProtoInstance");
		e.setAttribute("DEF", def);
		e.setAttribute("name", name);
		
		return e;
	}
	
	/**
	 * DEF and size are always set; center is left out when empty.
	 */
	public Element createNodeProximitySensor(String def, String center, String size) {
		Element e = x3dDoc.createElement("ProximitySensor");
		e.setAttribute("DEF", def);
		if (!(center.isEmpty()))
			e.setAttribute("center", center);
		e.setAttribute("size", size);
		
		return e;
	}
	
	public Element createNodeQuadSet(String solid, String ccw, String colorPerVertex, String normalPerVertex, String containerField) {
		Element e = x3dDoc.createElement("QuadSet");
		e.setAttribute("solid", solid);
		e.setAttribute("ccw", ccw);
		e.setAttribute("colorPerVertex", colorPerVertex);
		e.setAttribute("normalPerVertex", normalPerVertex);
		e.setAttribute("containerField", containerField);
		
		return e;
	}
	
	public Element createNodeRoute(String fromNode, String fromField, String toNode, String toField) {
		Element e = x3dDoc.createElement("ROUTE");
		e.setAttribute("fromNode", fromNode);
		e.setAttribute("fromField", fromField);
		e.setAttribute("toNode", toNode);
		e.setAttribute("toField", toField);
		
		return e;
	}
	
	public Element createNodeScene() {
		Element e = x3dDoc.createElement("Scene");
		
		return e;
	}
	
	public Element createNodeScript(String def, String directOutput, String mustEvaluate) {
		Element e = x3dDoc.createElement("Script");
		e.setAttribute("DEF", def);
		e.setAttribute("directOutput", directOutput);
		e.setAttribute("mustEvaluate", mustEvaluate);
		
		return e;
	}
	
	public Element createNodeShape(String def) {
		Element e = x3dDoc.createElement("Shape");
		if (!(def.isEmpty()))
			e.setAttribute("DEF", def);
		
		return e;
	}
	
	public Element createNodeSphere(String radius) {
		Element e = x3dDoc.createElement("Sphere");
		e.setAttribute("radius", radius);
		
		return e;
	}
	
	public Element createNodeText(String string, String solid) {
		Element e = x3dDoc.createElement("Text");
		e.setAttribute("string", string);
		e.setAttribute("solid", solid);
		
		return e;
	}
	
	/**
	 * DEF and cycleInterval are always written; enabled and loop are left out when empty.
	 */
	public Element createNodeTimeSensor(String def, String cycleInterval, String enabled, String loop) {
		Element e = x3dDoc.createElement("TimeSensor");
		e.setAttribute("DEF", def);
		e.setAttribute("cycleInterval", cycleInterval);
		if (!(enabled.isEmpty()))
			e.setAttribute("enabled", enabled);
		if (!(loop.isEmpty()))
			e.setAttribute("loop", loop);
		
		return e;
	}
	
	public Element createNodeTouchSensor(String def) {
		Element e = x3dDoc.createElement("TouchSensor");
		e.setAttribute("DEF", def);
		
		return e;
	}
	
	/**
	 * Each argument is optional: an empty string leaves its attribute out, so ("", "", "") gives a
	 * bare Transform.
	 */
	public Element createNodeTransform(String def, String translationXZY, String rotation) {
		Element e = x3dDoc.createElement("Transform");
		if (!(def.isEmpty()))
			e.setAttribute("DEF", def);
		if (!(translationXZY.isEmpty()))
			e.setAttribute("translation", translationXZY);
		if (!(rotation.isEmpty()))
			e.setAttribute("rotation", rotation);
		
		return e;
	}
	
	/**
	 * Position is built by Java string conversion of the doubles, so (1, 2.5, -3) gives "1.0 2.5
	 * -3.0". The fixed orientation "-1 0 0 0.5" rotates 0.5 radians about the negative X axis.
	 */
	public Element createNodeViewpoint(double xpos, double ypos, double zpos, String cor) {
		Element e = x3dDoc.createElement("Viewpoint");
		e.setAttribute("description", "Default View");
		e.setAttribute("orientation", "-1 0 0 0.5");
		e.setAttribute("position", xpos + " " + ypos + " " + zpos);
		e.setAttribute("centerOfRotation", cor);
		
		return e;
	}
	
	public Element createNodeWorldInfo(String title, String info) {
		Element e = x3dDoc.createElement("WorldInfo");
		e.setAttribute("title", title);
		if (!(info.isEmpty()))
			e.setAttribute("info", info);
		
		return e;
	}
	
	/**
	 * Sets profile, version and schema attributes on the root through plain setAttribute calls;
	 * X3D, head and Scene are the only elements created without any caller-supplied attributes.
	 */
	public Element createNodeX3D() {
		Element e = x3dDoc.createElement("X3D");
		e.setAttribute("profile", "Immersive");
		e.setAttribute("version", "3.2");
		e.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema-instance");
		e.setAttribute("xsd:noNamespaceSchemaLocation", "http://www.web3d.org/specifications/x3d-3.2.xsd");
		
		return e;
	}
	
	/**
	 * Appends head before scene under a new X3D root, then makes that root the document's child;
	 * the same document is returned again by getDocument.
	 */
	public Document finishDocument(Element head, Element scene) {
		
		Element e = createNodeX3D();
		e.appendChild(head);
		e.appendChild(scene);
		x3dDoc.appendChild(e);
		
		return x3dDoc;
		
	}
	
	/**
	 * Returns the field itself, so changes made through the returned Document show up in this
	 * instance.
	 */
	public Document getDocument() {
		return x3dDoc;
	}
	
}

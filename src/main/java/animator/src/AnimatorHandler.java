package animator.src;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class to pass the declarations and set-values of XML files via methods defined in
 * {@link org.xml.sax.helpers.DefaultHandler DefaultHandler} to {@link AnimatorBuilder AnimatorBuilder} and to create a custom X3D.
 * 
 */
public class AnimatorHandler extends DefaultHandler {

	private AnimatorBuilder builder = new AnimatorBuilder();

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
		// The X3D file is written only at the end of a document parsed in X3D_TRACE mode.
		if (AnimatorUtils.parseMode == AnimatorUtils.X3D_TRACE) {
			builder.createX3DFile();
		}
	}

	public void characters(char ch[], int start, int length) throws SAXException {
		// SAX may split one element's text across several calls and also reports whitespace
		// between tags, so the builder can receive several chunks per element.
		builder.setTagValue(new String(ch, start, length));
	}

	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		// qName is used rather than localName, which works without a namespace-aware parser.
		builder.identifyBranch(qName);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		builder.finishBranch(qName);
	}

}

package org.pelrenex.goal.core.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.io.CodecException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility functions for parsing and saving XML data. Includes encode and decode functions
 * for properties and a save method that writes an indented XML node to a stream.
 */
public class XMLUtil {

	/**
	 * the tag for decoding the properties (to be used in element reading)
	 */
	public static final String TAG_PROPERTIES = "Properties";
	
	/**
	 * the tag of a single property entry
	 */
	public static final String TAG_ENTRY = "Entry";
	
	/**
	 * the attribute holding the name of a property entry
	 */
	public static final String ATTR_ENTRY_NAME = "name";
	
	/**
	 * Document factory used for parsing through the xml
	 */
	private static DocumentBuilderFactory factory = null;

	/**
	 * Document Builder used for creating document objects as they are broken out
	 */
	private static DocumentBuilder builder = null;

	/**
	 * Collects the elements of a node list into an array
	 *
	 * @param nl node list to be converted into a list
	 * @return Array of converted node (list) elements
	 */
	public static Element[] elementsOfNodeList(NodeList nl) {
		List<Element> elms = new ArrayList<Element>();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node instanceof Element) {
				elms.add((Element) node);
			}
		}
		return elms.toArray(new Element[0]);
	}

	/**
	 * Parses a document from a passed input source
	 * 
	 * @param in an input source of the xml file to be made in to a document
	 * @return The document generated from file (using the document builder)
	 * @throws SAXException SAX (simple API for XML) stream error
	 * @throws IOException input/output error in the stream
	 */
	public static Document open(InputSource in) throws SAXException, IOException {
		return getDocumentBuilder().parse(in);
	}

	/**
	 * Generates a new or (re-loads) a currently stored document builder factory if an old on already exists. Sets flags/parameters accordingly
	 *
	 * @return the resulting document builder factory (either new or loaded old)
	 */
	public static DocumentBuilderFactory getDocumentBuilderFactory() {
		if (factory == null) {
			factory = DocumentBuilderFactory.newInstance();
			// Namespaces on, validation off and external DTDs and entities not loaded, so parsing
			// does not fetch outside resources.
			factory.setAttribute("http://xml.org/sax/features/namespaces", true);
			factory.setAttribute("http://xml.org/sax/features/validation", false);
			factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
			factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setAttribute("http://xml.org/sax/features/external-general-entities", false);
			factory.setAttribute("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setNamespaceAware(true);
			factory.setIgnoringElementContentWhitespace(false);
			factory.setIgnoringComments(false);
			factory.setValidating(false);
		}
		return factory;
	}

	/**
	 * Generates a new or (re-loads) a currently stored document builder if an old on already exists. Calls {@link XMLUtil#getDocumentBuilderFactory}
	 * to generate (or load) a document factory for building. Prints the stack trace on configuration errors.
	 *
	 * @return The document builder for parsing and breaking apart xml files.
	 */
	public static DocumentBuilder getDocumentBuilder() {
		// The factory and builder are shared static fields created lazily without locking; on a
		// configuration failure this returns null.
		if (builder == null) {
			try {
				DocumentBuilderFactory dbf = getDocumentBuilderFactory();
				builder = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
		return builder;
	}

	/**
	 * Encodes the user defined properties of an object. Built-in properties and empty
	 * values are skipped.
	 *
	 * @param doc The document used to create the elements
	 * @param obj Class object implementing Editable whose properties are encoded into xml
	 * @return The new element object containing the resulting encoded properties
	 */
	public static Element encodeProperties(Document doc, Editable obj) {
		Collection<String> excludes = obj.getBuiltinPropertyNames();

		Element e = doc.createElement(TAG_PROPERTIES);

		Properties props = obj.getProperties();

		for (String name : props.stringPropertyNames()) {
			// Values are trimmed, so blank values are omitted and surrounding whitespace does not
			// survive a round trip.
			String value = props.getProperty(name).trim();
			if (excludes.contains(name) || value.isEmpty()) {
				// Do nothing.
			} else {
				Element entry = doc.createElement(TAG_ENTRY);
				entry.setAttribute(ATTR_ENTRY_NAME, name);
				entry.setTextContent(value);
				e.appendChild(entry);
			}
		}

		return e;
	}

	/**
	 * Reads the property entries of element e and stores them in the properties of
	 * the passed Editable (object like an automaton or transducer)
	 *
	 * @param e The node being scanned for properties
	 * @param obj The class object to enter decoded properties into
	 * 
	 * @throws CodecException Codec error possibly caused during decoding mismatched tags, or mismatched/undefined attributes.
	 */
	public static void decodeProperties(Element e, Editable obj)
			throws CodecException {
		// Tag names are compared ignoring case on decode, while encode writes them as declared.
		if (!e.getNodeName().equalsIgnoreCase(TAG_PROPERTIES)) {
			throw new CodecException("The tag of custom properties must be \""
					+ TAG_PROPERTIES + "\"");
		}

		for (Element elm : elementsOfNodeList(e.getChildNodes())) {
			// Non-element children such as text and comments are skipped by elementsOfNodeList;
			// any other element fails the whole decode.
			if (!elm.getNodeName().equalsIgnoreCase(TAG_ENTRY)) {
				throw new CodecException(
						"The tag of a custom property entry must be \""
								+ TAG_ENTRY + "\"");
			}
			String name = elm.getAttribute(ATTR_ENTRY_NAME);
			if (name == null || name.isEmpty()) {
				throw new CodecException(
						"A custom property entry must have a name attribute.");
			}
			String value = elm.getTextContent().trim();
			// A repeated name overwrites the earlier value.
			obj.getProperties().setProperty(name, value);
		}
	}

    /**
	 * Writes the XML node with an indentation of four spaces to an output stream
	 * @param node the node to be written
	 * @param out the output stream
	 * @param props output properties of the transformer, or null for the defaults
	 * @throws TransformerFactoryConfigurationError
	 * @throws TransformerException
	 */
	public static void save(Node node, OutputStream out, Properties props)
			throws TransformerFactoryConfigurationError, TransformerException {

		Source s = new DOMSource(node);
		Result r = new StreamResult(out);

		Transformer t = TransformerFactory.newInstance().newTransformer();

		if (props != null) {
			t.setOutputProperties(props);
		}
		
		// Indentation is set after the caller's properties, so it always overrides them.
		t.setOutputProperty(OutputKeys.INDENT, "yes");

		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		t.transform(s, r);

	}

}

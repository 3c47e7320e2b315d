package org.pelrenex.goal.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An abstract class defining a codec that encodes/decodes into an XML format.
 */
public abstract class XMLCodec implements Codec {
	
	/** The Constant DEFAULT_CHARSET. */
	public static final String DEFAULT_CHARSET = "UTF-8";
	
	/**
	 * Instantiates a new xML codec.
	 */
	protected XMLCodec() {
	}
	
	@Override
	public boolean canDecode() {
		return true;
	}
	
	/**
	 * Gets the charset.
	 * 
	 * @return the charset
	 */
	public String getCharset() {
		// Used to read input in decode; subclasses may override it to read another charset.
		return DEFAULT_CHARSET;
	}
	
	/**
	 * Gets the output properties.
	 * 
	 * @return the output properties
	 */
	protected Properties getOutputProperties() {
		// Null means no extra output properties; encode then sets only its indent settings.
		return null;
	}
	
	/**
	 * From dom.
	 * 
	 * @param doc
	 *            the doc
	 * @return the editable
	 * @throws CodecException
	 *             the codec exception
	 */
	public abstract Editable fromDOM(Document doc) throws CodecException;
	
	/**
	 * To dom.
	 * 
	 * @param obj
	 *            the obj
	 * @return the document
	 * @throws CodecException
	 *             the codec exception
	 */
	public abstract Document toDOM(Editable obj) throws CodecException;

	/**
	 * Gets the root element.
	 * 
	 * @param doc
	 *            the doc
	 * @param tagName
	 *            the tag name
	 * @return the root element
	 * @throws CodecException
	 *             the codec exception
	 */
	protected Element getRootElement(Document doc, String tagName)
			throws CodecException {
		Element[] elms = XMLUtil.elementsOfNodeList(doc.getChildNodes());
		// Exactly one root element is required; a document with none also fails here.
		if (elms.length != 1) {
			throw new CodecException("Invalid XML file: More than one root elements are found.");
		}
		// The root tag name is compared ignoring case.
		if (!elms[0].getNodeName().equalsIgnoreCase(tagName)) {
			throw new CodecException("The name of the root element should be \"" + tagName
					+ "\".");
		}
		return elms[0];
	}
	
	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException {
		// Checked first so unsupported objects fail before any DOM is built.
		if( !canEncode(obj) ){
			throw new CodecException("The object is not supported by this codec.");
		}
		try {	
			Document dom = toDOM(obj);
			
			Source s = new DOMSource(dom);
			Result r = new StreamResult(out);
			
			Transformer t = TransformerFactory.newInstance().newTransformer();
			
			Properties props = this.getOutputProperties();
			// Caller properties are applied first so the indent settings below always override
			// them.
			if( props != null ){
				t.setOutputProperties(props);
			}

			t.setOutputProperty( OutputKeys.INDENT, "yes" );
	        // Indent width for the JDK's Xalan-based transformer; other transformers may ignore
	        // this key.
	        t.setOutputProperty( "{http://xml.apache.org/xslt}indent-amount", "4" );
			
			t.transform(s, r);
			
		} catch (TransformerConfigurationException e) {
			throw new CodecException(e.getMessage());
		} catch (TransformerFactoryConfigurationError e) {
			throw new CodecException(e.getMessage());
		} catch (TransformerException e) {
			throw new CodecException(e.getMessage());
		}catch (ClassCastException e){
			throw new CodecException("The object is not supported by this codec.");
		}
	}
	
	@Override
	public Editable decode(InputStream in) throws CodecException{
		Editable ret = null;
		
		try {
			InputStreamReader isr = new InputStreamReader(in, this.getCharset());
			
			DocumentBuilder builder = XMLUtil.getDocumentBuilder();
			// With no handler, parse errors surface only as exceptions, caught below.
			builder.setErrorHandler(null);
			
			Document doc = builder.parse(new InputSource(isr));
			
			ret = this.fromDOM(doc);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset leaves the result null.
			e.printStackTrace();
			
		} catch (SAXParseException e) {
			// Both parse failures give the same message; details of the cause are not passed on.
			throw new CodecException("Failed to parse the XML file. The XML file may not be valid.");
		}catch (SAXException e) {
			throw new CodecException("Failed to parse the XML file. The XML file may not be valid.");
		}catch (IOException e) {
			throw new CodecException(e);
		}
		
		// Null only when the charset is not supported; every other failure throws.
		return ret;
	}
}

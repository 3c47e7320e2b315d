package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.logic.FormulaHolder;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class LogicCodec<L extends Logic, H extends FormulaHolder<L>> extends XMLCodec {

	@Override
	public boolean canEncode(Editable obj) {
		// Accepts any formula holder; subclasses narrow this test.
		return obj instanceof FormulaHolder<?>;
	}

	public abstract String getLogicName();
	
	public abstract FormulaHolder<?> newFormulaHolder();
	
	@Override
	public FormulaHolder<?> fromDOM(Document doc) throws CodecException {
		Element root = getRootElement(doc, "logic");

		String logic_name = root.getAttribute("name");
		
		// The name is compared without regard to case, so logic="actl" matches a codec whose name
		// is ACTL. Any other logic is rejected before the children are read.
		if(!logic_name.equalsIgnoreCase(getLogicName())) {
			throw new CodecException("The logic " + logic_name + " is not supported.");
		}
		
		// Children that are absent stay as empty strings. If a tag repeats, the last occurrence
		// wins.
		String name = "";
		String description = "";
		String formula = "";
		
		Element[] nodes = XMLUtil.elementsOfNodeList(root.getChildNodes());
		
		for(Element node : nodes) {
			if(node.getNodeName().equalsIgnoreCase("name")) {
				name = node.getTextContent();
			}
			else if(node.getNodeName().equalsIgnoreCase("description")) {
				description = node.getTextContent();
			}
			else if(node.getNodeName().equalsIgnoreCase("formula")) {
				formula = node.getTextContent();
			}
			else {
				// Any other element makes the document invalid, so unknown content is not silently
				// dropped.
				throw new CodecException("Unrecognized XML element: " + node.getNodeName());
			}
		}
		
		FormulaHolder<?> holder = newFormulaHolder();
		holder.setName(name);
		holder.setDescription(description);
		holder.setFormulaString(formula);
		
		return holder;
	}
	
	@Override
	public Document toDOM(Editable obj) throws CodecException {
		if(!canEncode(obj)) {
			throw new CodecException("The input is not supported by this codec.");
		}
		
		Document doc = XMLUtil.getDocumentBuilder().newDocument();

		Element root = doc.createElement("logic");
		// The attribute is this codec's logic name, which fromDOM checks when the document is read
		// back.
		root.setAttribute("name", getLogicName());
		doc.appendChild(root);

		FormulaHolder<?> holder = (FormulaHolder<?>)obj;
		
		Element name = doc.createElement("name");
		name.appendChild(doc.createTextNode(holder.getName()));
		root.appendChild(name);
		
		Element description = doc.createElement("description");
		description.appendChild(doc.createTextNode(holder.getDescription()));
		root.appendChild(description);
		
		Element formula = doc.createElement("formula");
		formula.appendChild(doc.createTextNode(holder.getFormulaString()));
		root.appendChild(formula);
		
		return doc;
	}

}

/*
 * Umbrella codec for the .gff format that delegates to a fixed list of XML codecs for regular
 * expressions, logics, automata and games. When decoding, each delegate is tried on the parsed
 * document and the first success is returned. When encoding, the first delegate that accepts the
 * object is used.
 */
package org.pelrenex.goal.core.io;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.w3c.dom.Document;

public class GFFCodec extends XMLCodec {

	private List<XMLCodec> codecs;
	
	public GFFCodec() {
		// The order matters: decoding returns the first delegate that succeeds, and encoding uses
		// the first that accepts the object, so a more specific codec must come before a broader
		// one.
		this.codecs = new ArrayList<XMLCodec>();
		
		codecs.add(new RECodec());
		codecs.add(new ORECodec());
		codecs.add(new QPTLCodec());
		codecs.add(new ACTLCodec());
		codecs.add(new FSACodec());
		codecs.add(new TwoWayAltAutomatonCodec());
		codecs.add(new AltAutomatonCodec());
		codecs.add(new GameCodec());
	}
	
	@Override
	public String getName() {
		return "GFF";
	}

	@Override
	public String getSuffix() {
		return ".gff";
	}

	@Override
	public String getDescription() {
		return "GOAL File Format";
	}
	
	@Override
	public boolean canEncode(Editable obj) {
		for(Codec codec : codecs) {
			if(codec.canEncode(obj)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public Editable fromDOM(Document doc) throws CodecException {
		StringBuffer sb = new StringBuffer();
		
		// Each failure's message is indented and collected, so the final exception lists every
		// delegate's reason. For example, a game file records one failure line for each codec
		// listed before GameCodec.
		for(XMLCodec codec : codecs) {
			try {
				return codec.fromDOM(doc);
			}
			catch(CodecException e) {
				sb.append("        " + codec.getClass().getSimpleName() + ": " + e.getMessage() + "\n");
			}
		}
		
		throw new CodecException("Failed to decode the file by GFFCodec because of the following errors:\n" + sb.toString());
	}

	@Override
	public Document toDOM(Editable obj) throws CodecException {
		for(XMLCodec codec : codecs) {
			if(codec.canEncode(obj)) {
				return codec.toDOM(obj);
			}
		}
		
		// Reached only when no delegate accepts the object, which matches a false result from
		// canEncode.
		throw new CodecException("Failed to encode the object by GFFCodec.");
	}

}

/*
 * Contract for every file codec: a name, a suffix and a description, a test of whether an object
 * can be encoded, whether decoding is supported, and stream encode and decode that report format
 * failures as CodecException.
 */
package org.pelrenex.goal.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.pelrenex.goal.core.Editable;

public interface Codec {
	
	public abstract String getName();
	
	public abstract String getSuffix();
	
	public abstract String getDescription();
	
	public abstract boolean canEncode(Editable obj);
	
	public abstract boolean canDecode();
	
	public abstract void encode(Editable obj, OutputStream out) throws CodecException;
	
	public abstract Editable decode(InputStream in) throws IOException, CodecException;

	
}

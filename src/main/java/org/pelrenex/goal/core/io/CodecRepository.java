package org.pelrenex.goal.core.io;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.util.PrioritySet;

/**
 * A repository for codecs.
 *
 */
public class CodecRepository {
	
	/**
	 * Every lookup here iterates this set in the order asList returns, and FileHandler tries
	 * codecs in that same order.
	 */
	private static PrioritySet<Codec> codecs = new PrioritySet<Codec>();
	
	/**
	 * Add the codec with priority to the repository.
	 * 
	 * @param priority the priority for the codec.
	 * @param codec the codec.
	 */
	public static void add(int priority, Codec codec) {
		codecs.add(priority, codec);
	}
	
	/**
	 * Get all codecs in the repository.
	 * 
	 * @return an array of codecs.
	 */
	public static Codec[] getCodecs() {
		return codecs.asList().toArray(new Codec[]{});
	}
	
	/**
	 * Get only decodable codecs.
	 * 
	 * @return an array of decodable codecs.
	 */
	public static Codec[] getDecodableCodecs() {
		List<Codec> list = codecs.asList();
		
		// Iterating an array snapshot keeps the loop valid while codecs are removed from the list.
		for (Codec codec : list.toArray(new Codec[0])) {
			if (!codec.canDecode()) {
				list.remove(codec);
			}
		}

		return list.toArray(new Codec[]{});
	}
	
	/**
	 * Get the codecs that are able to encode this <tt>Editable</tt> 
	 * object.
	 * 
	 * @param editable
	 *            the editable object
	 * @return the codecs that are able to encode this editable object.
	 */
	public static Codec[] getCodecs(Editable editable) {
		List<Codec> al = new ArrayList<Codec>();

		for (Codec codec : getCodecs()) {
			if (codec.canEncode(editable)) {
				al.add(codec);
			}
		}

		return al.toArray(new Codec[0]);
	}
	
	/**
	 * Get the decodable codecs that can encode the given Editable object.
	 * 
	 * @param editable the editable object.
	 * @return the decodable codecs that can encode this editable object.
	 */
	public static Codec[] getDecodableCodecs(Editable editable) {
		List<Codec> al = new ArrayList<Codec>();
		
		for (Codec codec : getDecodableCodecs()) {
			// canDecode is already filtered by getDecodableCodecs, so only encodability is checked
			// here.
			if (codec.canEncode(editable)) {
				al.add(codec);
			}
		}

		return al.toArray(new Codec[]{});
	}
	
	/**
	 * Get the codec with a specific name, compared case-insensitively.
	 * 
	 * @param name the name of codec.
	 * @return the codec with the name, or <tt>null</tt> if none matches.
	 */
	public static Codec getCodec(String name) {
		for(Codec codec : getCodecs()) {
			// When names collide, the first match in repository order wins.
			if(codec.getName().equalsIgnoreCase(name)) {
				return codec;
			}
		}
		
		return null;
	}
	
}

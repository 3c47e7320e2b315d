package org.pelrenex.goal.core.io;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.util.Pair;

/**
 * A file handler for opening and saving files.
 */
public class FileHandler {
	
	/**
	 * Return the <tt>Editable</tt> object represented by the file 
	 * specified by the path of the file <tt>filename</tt>.
	 * <p>
	 * If opening is not successful, an exception is generated.
	 * 
	 * @param filename
	 *            the path of the file that represents the Editable
	 *            object.
	 * @return the Editable object represented by the file specified by
	 *         <tt>filename</tt>, and the codec object that was used to 
	 *         decode it, or <tt>null</tt> if <tt>filename</tt> is <tt>null</tt>.
	 * @throws IOException
	 * 			  if the file does not exist, is a directory rather 
	 * 			  than a regular file, or for some other reason cannot 
	 * 			  be opened for reading.
	 * @throws UnsupportedException 
	 * 			  if no codec can decode this file.
	 */
	public static Pair<Editable, Codec> open(String filename) throws IOException, UnsupportedException {
		// A null name yields null rather than an exception, so callers must check the result.
		if(filename == null) {
			return null;
		}
		return open(new File(filename));
	}

	/**
	 * Return the <tt>Editable</tt> object represented by a file.  
	 * <p>
	 * If opening is not successful, an exception is generated.
	 * 
	 * @param file
	 *            the file that represents the Editable
	 *            object.
	 * @return the Editable object represented by the opening of file
	 * 		   <tt>file</tt>, and the codec object that was used to 
	 *         decode it, or <tt>null</tt> if <tt>file</tt> is <tt>null</tt>.
	 * @throws IOException 
	 * 			  if the file does not exist, is a directory rather 
	 * 			  than a regular file, or for some other reason cannot 
	 * 			  be opened for reading.
	 * @throws UnsupportedException 
	 * 			  if no codec can decode this file.
	 */
	public static Pair<Editable, Codec> open(File file) throws IOException, UnsupportedException {
		if(file == null) {
			return null;
		}
		// Files are turned into URLs so every path shares the URL loop, which reopens the source
		// for each codec.
		return open(file.toURI().toURL());
	}
	
	/**
	 * Return the <tt>Editable</tt> object decoded from a <tt>URL</tt>.
	 * <p>
	 * If opening is not successful, an exception is generated.
	 * 
	 * @param url
	 *            the url that refers to the Editable
	 *            object.
	 * @return the Editable object represented from the url <tt>url</tt>, 
	 *         and the codec object that was used to decode it.
	 * @throws IOException 
	 * 			  if the file does not exist, is a directory rather 
	 * 			  than a regular file, or for some other reason cannot 
	 * 			  be opened for reading.
	 * @throws UnsupportedException
	 * 			  if no codec can decode this file.
	 */
	public static Pair<Editable, Codec> open(URL url) throws IOException, UnsupportedException {
		return open(url, CodecRepository.getCodecs());
	}
	
	/**
	 * Return the <tt>Editable</tt> object decoded from an input stream.
	 * <p>
	 * If opening is not successful, an exception is generated.
	 * 
	 * @param is
	 *            the input stream.
	 * @return the Editable object represented from the input stream
	 * 		   <tt>is</tt>, and the codec object that was used to 
	 *         decode it.
	 * @throws IOException 
	 * 			  if the input stream cannot be read.
	 * @throws UnsupportedException
	 * 			  if no codec can decode the input stream.
	 */
	public static Pair<Editable, Codec> open(InputStream is) throws IOException, UnsupportedException {
		return open(is, CodecRepository.getCodecs());
	}

	/**
	 * Return the <tt>Editable</tt> object represented by a file.  
	 * <p>
	 * If opening is not successful, an exception is generated.
	 * 
	 * @param filename
	 *            the name of the file that represents the Editable
	 *            object.
	 * @param codecs
	 *            the array of codecs that are tried in order to decode 
	 *            the file.
	 * @return the Editable object represented by the file specified by
	 *         <tt>filename</tt>, and the codec object that was used to 
	 *         decode it, or <tt>null</tt> if <tt>filename</tt> is <tt>null</tt>.
	 * @throws IOException 
	 * 			  if the file does not exist, is a directory rather 
	 * 			  than a regular file, or for some other reason cannot 
	 * 			  be opened for reading.
	 * @throws UnsupportedException 
	 * 			  if no codec can decode this file.
	 */
	public static Pair<Editable, Codec> open(String filename, Codec[] codecs) throws IOException, UnsupportedException {
		if(filename == null) {
			return null;
		}
		return open(new File(filename), codecs);
	}

	/**
	 * Return the <tt>Editable</tt> object represented by a file.  
	 * <p>
	 * If opening is not successful, an exception is generated.
	 * 
	 * @param file
	 *            the file that represents the Editable
	 *            object.
	 * @param codecs
	 *            the array of codecs that are used to decode the 
	 *            file.
	 * @return the Editable object represented by the opening of file
	 * 		   <tt>file</tt>, and the codec object that was used to 
	 *         decode it, or <tt>null</tt> if <tt>file</tt> is <tt>null</tt>.
	 * @throws IOException 
	 * 			  if the file does not exist, is a directory rather 
	 * 			  than a regular file, or for some other reason cannot 
	 * 			  be opened for reading.
	 * @throws UnsupportedException 
	 * 			  if no codec can decode this file.
	 */
	public static Pair<Editable, Codec> open(File file, Codec[] codecs) throws IOException, UnsupportedException {
		if(file == null) {
			return null;
		}
		return open(file.toURI().toURL(), codecs);
	}
	
	/**
	 * Return the Editable object decoded from a <tt>URL</tt>.
	 * <p>
	 * The codecs are tried in order; the first successfully decoded 
	 * Editable object and the corresponding codec are packaged into a 
	 * Pair and returned.
	 * <br>
	 * If opening is not successful, an exception is generated.
	 * 
	 * @param url
	 *            the url that refers to the Editable
	 *            object.
	 * @param codecs
	 *            the array of codecs that are tried in order to decode 
	 *            the url.
	 * @return the Editable object represented from the url <tt>url</tt>, 
	 *         and the codec object that was used to decode it.
	 * @throws IOException 
	 * 			  if the file does not exist, is a directory rather 
	 * 			  than a regular file, or for some other reason cannot 
	 * 			  be opened for reading.
	 * @throws UnsupportedException 
	 * 			  if no codec can decode this file.
	 */
	public static Pair<Editable, Codec> open(URL url, Codec[] codecs) throws IOException, UnsupportedException {
		// Each codec gets a fresh stream from openStream, so one failed attempt cannot leave the
		// next reading mid-file.
		StringBuffer err_msg = new StringBuffer();
		
		for(Codec codec : codecs) {
			try {
				// Only CodecException is caught. An IOException from opening or decoding ends the
				// loop and propagates instead of moving on to the next codec.
				InputStream in = url.openStream();
				Editable obj = codec.decode(in);
				in.close();
				return Pair.create(obj, codec);
			}
			catch(CodecException e) {
				// report the innermost cause
				Throwable ee = e;
				// Walks to the innermost cause so the report shows the root error. For example, a
				// CodecException wrapping a parser error reports the parser's message.
				while(ee.getCause() != null) {
					ee = ee.getCause();
				}
				
				// One line per failed codec, indented four spaces, in the order the codecs were
				// tried.
				err_msg.append("    " + codec.getClass().getSimpleName() + ": " + ee.getMessage() + "\n");
			}
		}
		
		// Reached only when every codec failed. With an empty codec array the detail section is
		// empty.
		throw new UnsupportedException("Failed to open " + url.getPath() + "." + "\n\n" + "Detailed messages:\n" + err_msg.toString());
	}
	
	/**
	 * Return the Editable object decoded from a <tt>InputStream</tt>.
	 * <p>
	 * The codecs are tried in order on the contents of the input stream; the first 
	 * successfully decoded Editable object and the corresponding codec 
	 * are packaged into a Pair and returned.
	 * <br>
	 * If opening is not successful, an exception is generated.
	 * 
	 * @param is
	 *            the input stream that contains the decodable entity.
	 * @param codecs
	 *            the array of codecs that are tried in order to decode 
	 *            the input stream.
	 * @return the Editable object decoded from the input stream <tt>is</tt>, 
	 *         and the codec object that was used to decode it.
	 * @throws IOException 
	 * 			  if the input stream cannot be read.
	 * @throws UnsupportedException
	 * 			  if no codec can decode the input stream.
	 */
	public static Pair<Editable, Codec> open(InputStream is, Codec[] codecs) throws IOException, UnsupportedException {
		// The stream is read fully once and every codec decodes a fresh copy of its bytes, so each
		// attempt starts from the beginning. The stream is never closed here; the caller owns
		// it.
		StringBuffer err_msg = new StringBuffer();
		byte[] data = is.readAllBytes();
		
		for(Codec codec : codecs) {
			try {
				Editable obj = codec.decode(new ByteArrayInputStream(data));
				return Pair.create(obj, codec);
			}
			catch(CodecException e) {
				// Unlike the URL variant, this reports the exception's own message rather than its
				// innermost cause.
				err_msg.append("    " + codec.getClass().getSimpleName() + ": " + e.getMessage() + "\n");
			}
		}
		
		throw new UnsupportedException("Failed to open the input stream.\n\n" + "Detailed messages:\n" + err_msg.toString());
	}
	
	public static Pair<Editable, Codec> importFromText(String text) throws IOException, UnsupportedException {
		return importFromText(text, CodecRepository.getCodecs());
	}
	
	public static Pair<Editable, Codec> importFromText(String text, Codec[] codecs) throws IOException, UnsupportedException {
		// Trimming lets text start directly with its content, since XML parsers reject whitespace
		// before an XML declaration. A null text throws NullPointerException.
		text = text.trim();
		
		StringBuffer err_msg = new StringBuffer();
		
		for(Codec codec : codecs) {
			try {
				// A new stream over the same UTF-8 bytes for each codec, so every attempt starts
				// from the beginning.
				InputStream in = new ByteArrayInputStream(text.getBytes("UTF-8"));
				Editable obj = codec.decode(in);
				in.close();
				
				return Pair.create(obj, codec);
			}
			catch(CodecException e) {
				err_msg.append("    " + codec.getClass().getSimpleName() + ": " + e.getMessage() + "\n");
			}
		}
		
		throw new UnsupportedException("Failed to import from the text..\n\n" + "Detailed messages:\n" + err_msg.toString());
	}

	/**
	 * Save the Editable object as a file.
	 * <p>
	 * The saved file can be opened by {@link FileHandler#open(String)} method. 
	 *
	 * @param obj the editable object.
	 * @param filename the path of the file for writing.
	 */
	public static void save(Editable obj, String filename) {
		save(obj, new File(filename));
	}

	/**
	 * Save the <tt>Editable</tt> (GOAL-supported) object as a file.
	 * @param obj the editable object.
	 * @param file the file for writing.
	 */
	public static void save(Editable obj, File file) {
		try {
			// An IOException here or on close is rethrown unchecked so the caller learns that
			// the save failed.
			FileOutputStream out = new FileOutputStream(file);
			save(obj, out);
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Save the <tt>Editable</tt> (GOAL-supported) object as a file.
	 * @param obj the editable object.
	 * @param file the file for writing.
	 * @param codec the codec to encode the obj.
	 */
	public static void save(Editable obj, File file, Codec codec) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			save(obj, out, codec);
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Save the <tt>Editable</tt> object to the output stream <tt>out</tt> in 
	 * a GOAL-supported format, using the first codec that can encode it.
	 * 
	 * <p>
	 * The return result can be read by {@link FileHandler}
	 * <tt>open()</tt> method. 
	 * 
	 * @param obj
	 *            The editable object.
	 * @param out
	 *            The output stream for output.
	 */
	public static void save(Editable obj, OutputStream out) {
		// The first codec in repository order that can encode wins, and break ensures only one
		// writes. If none can encode, nothing is written and no error is raised.
		for (Codec codec : CodecRepository.getCodecs()) {
			if (codec.canEncode(obj)) {
				save(obj, out, codec);
				break;
			}
		}
	}

	/**
	 * Save the <tt>Editable</tt> object to the output stream <tt>out</tt> in 
	 * given format encoded by {@code codec}.
	 * 
	 * <p>
	 * The return result can be read by {@link FileHandler}
	 * <tt>open()</tt> method. 
	 * 
	 * @param obj The editable object.
	 * @param out The output stream for output.
	 * @param codec
	 *            The {@link Codec} that will be used to export the 
	 *            <tt>Editable</tt> object; if <tt>null</tt>, the first 
	 *            codec that can encode it is used.
	 */
	public static void save(Editable obj, OutputStream out, Codec codec) {
		// A null codec falls back to searching the repository.
		if (codec == null) {
			save(obj, out);
		} 
		else {
			// A codec that cannot encode the object leads to a silent return with nothing written.
			if (!codec.canEncode(obj)) {
				return;
			}	

			try {
				codec.encode(obj, out);
			}
			catch(CodecException e) {
				// Encoding failures are rethrown unchecked to the caller.
				throw new RuntimeException(e);
			}
		}
	}
	
}

package org.pelrenex.goal.core;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

import org.java.plugin.registry.PluginDescriptor;

/**
 * Facts about the library itself, such as its version.
 */
public final class GOAL {

	/**
	 * A version is made of dot-separated numbers, such as 1.2 or 2016.10.3, optionally followed
	 * by a name after a dot or a dash, such as 1.2-beta.
	 */
	private static final Pattern VERSION = Pattern
			.compile("\\d+(\\.\\d+)*([.-][A-Za-z0-9_-]+)?");

	/**
	 * The class has only static members and is never created.
	 */
	private GOAL() {
	}

	/**
	 * Returns the version of the library. Under a plug-in host it is the version of the core
	 * plug-in's descriptor; otherwise it is the Implementation-Version in the manifest of the
	 * jar holding this class.
	 * 
	 * @throws IOException
	 *             if the manifest cannot be read, or the library is not run from a jar, or the
	 *             manifest gives no version.
	 * @throws VersionFormatException
	 *             if the version found is not well formed.
	 */
	public static String getVersion() throws IOException, VersionFormatException {
		String version = null;
		CorePlugin plugin = CorePlugin.getPlugin();
		if (plugin != null) {
			PluginDescriptor desc = plugin.getDescriptor();
			// A descriptor without a version falls back to the manifest of the jar.
			if (desc != null && desc.getVersion() != null) {
				version = desc.getVersion().toString();
			}
		}
		if (version == null) {
			version = readManifestVersion();
		}
		// The whole string must match: 1.2-beta passes, while 1.2 beta or an empty string is
		// rejected.
		if (!VERSION.matcher(version).matches()) {
			throw new VersionFormatException("Malformed version: " + version + ".");
		}
		return version;
	}

	private static String readManifestVersion() throws IOException {
		// The simple name is looked up next to this class, so the URL points into the jar or
		// folder that loaded it.
		URL url = GOAL.class.getResource(GOAL.class.getSimpleName() + ".class");
		if (url == null) {
			throw new IOException("The class file of the library cannot be found.");
		}
		URLConnection conn = url.openConnection();
		// Classes loaded from a folder have no manifest of their own.
		if (!(conn instanceof JarURLConnection)) {
			throw new IOException("The library is not loaded from a jar, so it has no version.");
		}
		Manifest manifest = ((JarURLConnection) conn).getManifest();
		if (manifest == null) {
			throw new IOException("The jar of the library has no manifest.");
		}
		String version = manifest.getMainAttributes().getValue(
				Attributes.Name.IMPLEMENTATION_VERSION);
		if (version == null) {
			throw new IOException("The manifest of the library gives no version.");
		}
		// Trimmed because the full match above rejects trailing spaces.
		return version.trim();
	}

}

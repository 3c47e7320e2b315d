package org.pelrenex.goal.core;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import org.java.plugin.Plugin;

/**
 * The library's plug-in class. A plug-in host creates and starts it; without one, getPlugin
 * returns null.
 */
public class CorePlugin extends Plugin {

	private static CorePlugin plugin;

	public CorePlugin() {
		// Every new instance replaces the static one, so getPlugin returns the last plug-in
		// created.
		plugin = this;
	}

	public static CorePlugin getPlugin() {
		return plugin;
	}

	/**
	 * The folder "data" of this plug-in, as the host resolves it.
	 */
	public File getDataFolder() throws URISyntaxException {
		URL url = getManager().getPathResolver().resolvePath(getDescriptor(), "data");
		// toURI throws when the resolved URL is no valid URI, and the File constructor rejects a
		// URI that is not a file.
		return new File(url.toURI());
	}

	@Override
	protected void doStart() throws Exception {
	}

	@Override
	protected void doStop() throws Exception {
	}

}

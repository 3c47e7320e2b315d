/*
 * Activates, through the plugin manager, the plugin that declares a given extension. The two
 * checks skip a plugin that is already active or whose activation is still in progress.
 */
package org.pelrenex.goal.core.util;

import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.PluginDescriptor;

public class PluginUtil {

	public static void activatePlugin(PluginManager manager, Extension ext) {
		PluginDescriptor pd = ext.getDeclaringPluginDescriptor();
		if (manager.isPluginActivated(pd))
			return;
		if (manager.isPluginActivating(pd))
			return;
		try {
			manager.activatePlugin(pd.getId());
		} catch (PluginLifecycleException e) {
			// activation failures are ignored
		}
	}

}

/**
 * Marks the org.osgi.framework package with version 1.9 through the versioning annotation.
 */
@Version("1.9")
package org.osgi.framework;

import org.osgi.annotation.versioning.Version;

/*
 * Bundle activator that keeps the running instance in a static field between start and stop, so
 * static helpers can reach the preference store and the log. errorLog dereferences that field and
 * throws a NullPointerException if it is called before start or after stop. debugLog checks the
 * field and prints nothing in that case.
 */
package org.quatadex;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The bundle's activator: shared instance, preference store and logs.
 */
public class QuataDexPlugin extends AbstractUIPlugin {

  public static final String PLUGIN_ID = "org.quatadex";

  private static QuataDexPlugin plugin;

  @Override
  public void start(BundleContext context) throws Exception {
    super.start(context);
    plugin = this;
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    plugin = null;
    super.stop(context);
  }

  public static QuataDexPlugin getDefault() {
    return plugin;
  }

  /**
   * Writes the exception to the plug-in's log.
   */
  public static void errorLog(Throwable e) {
    getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
  }

  /**
   * Prints only when the plug-in runs in debug mode (option org.quatadex/debug).
   */
  public static void debugLog(Object message) {
    if (plugin != null && plugin.isDebugging()) {
      System.out.println(message);
    }
  }
}

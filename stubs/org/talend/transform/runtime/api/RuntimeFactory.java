// A plain stand-in for the runtime engine that this library is normally loaded with.
package org.talend.transform.runtime.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RuntimeFactory {

  private static final List<RuntimeEngine> _engines = new CopyOnWriteArrayList<>();

  private RuntimeFactory() {
  }

  public static RuntimeEngine createRuntime() {
    RuntimeEngine engine = new RuntimeEngine();
    _engines.add(engine);
    return engine;
  }

  /**
   * Shuts down the map runtimes that every engine handed out.
   */
  public static void bundleShutdown() {
    for(RuntimeEngine engine : _engines) {
      engine.shutdown();
    }
  }
}

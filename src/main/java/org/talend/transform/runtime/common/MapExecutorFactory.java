package org.talend.transform.runtime.common;

/**
 * Holds the executor that the runtime bundle registers when it starts.
 */
public final class MapExecutorFactory {

  private static volatile MapExecutor _mapExecutor;

  private MapExecutorFactory() {
  }

  public static void register(MapExecutor mapExecutor) {
    _mapExecutor = mapExecutor;
  }

  public static void unRegister(MapExecutor mapExecutor) {
    if(_mapExecutor == mapExecutor) {
      _mapExecutor = null;
    }
  }

  /**
   * A new executor of the registered kind, or null when none is registered.
   */
  public static MapExecutor getMapExecutor() {
    MapExecutor mapExecutor = _mapExecutor;
    return mapExecutor == null ? null : mapExecutor.createNew();
  }
}

package org.talend.transform.runtime.common;

/**
 * Holds the converter that the runtime bundle registers when it starts.
 */
public final class StructConverterFactory {

  private static volatile StructConverter _structConverter;

  private StructConverterFactory() {
  }

  public static void register(StructConverter structConverter) {
    _structConverter = structConverter;
  }

  public static void unRegister(StructConverter structConverter) {
    if(_structConverter == structConverter) {
      _structConverter = null;
    }
  }

  /**
   * The registered converter, or null when none is registered.
   */
  public static StructConverter getStructConverter() {
    return _structConverter;
  }
}

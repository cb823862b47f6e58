package org.talend.transform.runtime.common;

import java.util.Locale;

public enum LoggingLevel {
  TRACE, DEBUG, INFO, WARN, ERROR, FATAL, OFF;

  /**
   * The level of that name, in any case.
   */
  public static LoggingLevel toLoggingLevel(String level) {
    return valueOf(level.toUpperCase(Locale.ROOT));
  }
}

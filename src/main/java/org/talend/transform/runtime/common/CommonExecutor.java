package org.talend.transform.runtime.common;

public interface CommonExecutor {

  CommonExecutor setLoggingLevel(LoggingLevel level);

  CommonExecutor setLoggingLevel(String level);

  /**
   * A status at or above this level makes execution throw.
   */
  CommonExecutor setExceptionThreshold(SeverityLevel level);

  void cleanUp();
}

/*
 * The outcome of a map run, summarised by its worst severity level.
 */
package org.talend.transform.runtime.common;

public interface MapExecutionStatus {

  SeverityLevel getHighestSeverityLevel();
}

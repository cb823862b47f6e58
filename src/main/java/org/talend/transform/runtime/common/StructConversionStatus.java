/*
 * The outcome of a structure conversion, summarised by its worst severity level.
 */
package org.talend.transform.runtime.common;

public interface StructConversionStatus {

  SeverityLevel getHighestSeverityLevel();
}

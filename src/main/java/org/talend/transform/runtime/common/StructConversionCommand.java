/*
 * Describes one conversion of a structure between two named representations. The setters supply
 * the source, the result and the skip-lines flag, and convert runs the conversion and returns a
 * status. freeConversionResources and self return StructConversionCommand, so calls can be
 * chained.
 */
package org.talend.transform.runtime.common;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * Converts its source into its result, from one representation of a structure to another.
 */
public interface StructConversionCommand {

  StructConversionStatus convert() throws StructConfigurationException, StructConversionException;

  StructConversionCommand freeConversionResources();

  StructConversionCommand self();

  Source getSource();

  void setSource(Source source);

  Result getResult();

  void setResult(Result result);

  StructConversionStatus getExecutionStatus();

  void setExecutionStatus(StructConversionStatus executionStatus);

  StructLocation getStructLocation();

  String getSourceRepName();

  String getResultRepName();

  boolean ignoreSkipLines();

  void setIgnoreSkipLines(boolean ignoreSkipLines);
}

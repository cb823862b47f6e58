/*
 * Keeps the state that conversion commands share. The structure location and the source and result
 * representation names are fixed at construction. The source, the result, the last status and the
 * skip-lines flag stay null or false until a setter assigns them. Subclasses supply convert,
 * freeConversionResources and self, and reuse these accessors.
 */
package org.talend.transform.runtime.common;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * The state of a conversion command; subclasses do the conversion.
 */
public abstract class StructConversionCommandBase implements StructConversionCommand {

  private final StructLocation _structLocation;
  private final String _sourceRepName;
  private final String _resultRepName;
  private Source _source;
  private Result _result;
  /**
   * Null until setExecutionStatus is called; nothing in this class assigns it after a conversion.
   */
  private StructConversionStatus _executionStatus;
  private boolean _ignoreSkipLines;

  /**
   * The names are stored exactly as given, with no check for null or for equal source and result
   * names.
   */
  protected StructConversionCommandBase(StructLocation structLocation, String sourceRepName, String resultRepName) {
    _structLocation = structLocation;
    _sourceRepName = sourceRepName;
    _resultRepName = resultRepName;
  }

  public Source getSource() {
    return _source;
  }

  public void setSource(Source source) {
    _source = source;
  }

  public Result getResult() {
    return _result;
  }

  public void setResult(Result result) {
    _result = result;
  }

  public StructConversionStatus getExecutionStatus() {
    return _executionStatus;
  }

  public void setExecutionStatus(StructConversionStatus executionStatus) {
    _executionStatus = executionStatus;
  }

  public StructLocation getStructLocation() {
    return _structLocation;
  }

  public String getSourceRepName() {
    return _sourceRepName;
  }

  public String getResultRepName() {
    return _resultRepName;
  }

  public boolean ignoreSkipLines() {
    return _ignoreSkipLines;
  }

  public void setIgnoreSkipLines(boolean ignoreSkipLines) {
    _ignoreSkipLines = ignoreSkipLines;
  }
}

/*
 * Runtime operations for one compiled map. They cover validation, preparation, synchronous,
 * asynchronous and stream runs, shutdown, and queries about Java input and output needs.
 * MapExecutorImpl uses run, getResultAsInputStream, requiresJavaOutput and ignoreSkipLinesInput.
 */
package org.talend.transform.runtime.api;

import java.io.InputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

public interface MapRuntime extends MapOrStructRuntime {
    
  /**
   * These are the mode values passed to shutdown(int).
   */
  public static final int SHUT_NORMAL = 0;
  public static final int SHUT_IMMEDIATE = 1;
  
  boolean isUseStructValidation();

  boolean isUseOutputValidation();

  String getRuntimeCodeString(MapExecutionContext executionContext, boolean b);

  String getRuntimeCodeString(MapExecutionContext executionContext, boolean b, boolean c);

  ExecutionStatus validate();
  
  ExecutionStatus prepare();
  
  ExecutionStatus prepare(MapExecutionContext ec);
  
  ExecutionStatus run(Source source, Result result);
  /**
   * MapExecutorImpl compares the overall severity of the returned status with its exception
   * threshold.
   */
  ExecutionStatus run(MapExecutionContext ec);

  void runAsync(MapExecutionContext ec);
  
  void runAsyncForever(MapExecutionContext ec);
  
  InputStream getResultAsInputStream(MapExecutionContext ec);
  
  void setExecutionStatusMap(String executionStatusMap);
  
  String getExecutionStatusMap();

  void shutdown(int shutMode);

  String getSampleDocumentPath();

  boolean requiresJavaInput();

  boolean requiresJavaOutput();

  Result getRequiredResult(String syncMapId);
  
  /**
   * MapExecutorImpl calls this on the shared cached runtime with each command's setting.
   */
  void ignoreSkipLinesInput(boolean ignoreSkipLinesInput);

}

/*
 * Converts structures between representations. It is set up per instance id with optional Avro
 * schemas, and it builds conversion commands from a location and two representation names.
 */
package org.talend.transform.runtime.common;

public interface StructConverter extends CommonExecutor {

  /**
   * A null schema stands for the structure's own.
   */
  StructConverter setUp(String structInstanceId, StructLocation structLocation, String sourceRepName,
      String sourceAvroSchema, String resultRepName, String resultAvroSchema)
      throws StructConfigurationException;

  StructConversionCommand createStructConversionCommand(StructLocation structLocation, String sourceRepName,
      String resultRepName);
}

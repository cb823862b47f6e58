/*
 * The converter calls prepare with the two Avro schema strings at setup, then ignoreSkipLines and
 * run for each conversion.
 */
package org.talend.transform.runtime.api;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

//TODO: do we need to inherit from CommonMapRuntime ?
public interface StructRuntime extends MapOrStructRuntime {

    ExecutionStatus run(Source source, Result result);

    ExecutionStatus prepare();

    ExecutionStatus prepare(String sourceAvroSchema, String resultAvroSchema);

    void ignoreSkipLines(boolean ignoreSkipLines);
}

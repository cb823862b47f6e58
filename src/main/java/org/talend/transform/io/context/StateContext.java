package org.talend.transform.io.context;

import org.apache.avro.Schema;
import org.talend.transform.io.SaxWriterState;

/**
 * What every writing context holds: the schema being written, the writer's state, and whether
 * writing has started.
 */
public class StateContext {
  private final Schema _schema;
  private final SaxWriterState _state;
  private final boolean _started;

  public StateContext(Schema schema, SaxWriterState state, boolean started) {
    _schema = schema;
    _state = state;
    _started = started;
  }

  public Schema getSchema() {
    return _schema;
  }

  @Override
  public String toString() {
    return "StateContext [_schema=" + _schema.getFullName() + ", _state=" + _state + ", _started=" + _started + "]";
  }

}

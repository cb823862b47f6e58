/*
 * Tracks where a SAX-driven writer stands inside one Avro record, meaning the current field, how
 * often each field has occurred and which alternative index was chosen. Callers look a name up
 * with lookupFieldFast or list candidates with getStartableFields, then record the chosen field
 * with setFieldPos. Both lookups refuse fields whose occurrence count has reached the schema's max
 * occurs. When out-of-order fields are not accepted, only fields at or after the current position
 * are offered.
 */
package org.talend.transform.io.context;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Field;
import org.talend.transform.avro.AvroSchemaUtils;
import org.talend.transform.io.SaxWriterState;

public class RecordContext extends StateContext {
  private final boolean _acceptsOutOfOrderFields;
  /**
   * Starts at -1, meaning no field has been entered yet. getCurrentField then returns null.
   */
  private int _fieldPos;
  private int _altIndex;
  
  // This holds a value for each field, the first element for the actual occurrence,
  // the second for the maximum occurrence (-1 means unbounded).
  private final int[][] _counts;

  public RecordContext(Schema schema, SaxWriterState state, boolean acceptsOutOfOrderFields, boolean started) { 
    super(schema, state, started);
    _acceptsOutOfOrderFields = acceptsOutOfOrderFields;
    _fieldPos = -1;
    // The counts are indexed by Avro field position, so f.pos() gives a field's row.
    _counts = new int[schema.getFields().size()][2];
    // populate the occurrence and max occurrence counts
    for (Field f : schema.getFields()) {
      _counts[f.pos()][0] = 0;
      _counts[f.pos()][1] = AvroSchemaUtils.getMaxOccurs(f);
    }
  }

  
  /**
   * Each call counts one more occurrence for the given field, including repeated calls for the
   * same field.
   */
  public void setFieldPos(int fieldPos) {
    // Increment occurrence count
    _counts[fieldPos][0]++;
    this._fieldPos = fieldPos;
  }

  public void setAlternativeIndex(int altIndex) {
    this._altIndex = altIndex;
  }

  public int getAlternativeIndex() {
    return _altIndex;
  }

  public Field getCurrentField() {
    if (_fieldPos < 0) {
      return null;
    }
    return getSchema().getFields().get(_fieldPos);
  }

  /**
   * A position of -1 searches by name. An out-of-range position yields null. Either way the
   * field's original name must equal saxName and the field must not be exhausted. For example, a
   * field with max occurs 1 that has already been set once returns null.
   */
  public Field lookupFieldFast(String saxName, int qualFieldPos) {
    Field field = null; 
    // if the position is -1, search by name
    if(qualFieldPos == -1){  
      field = getSchema().getField(saxName);
    }else{
      if(qualFieldPos < getSchema().getFields().size()){
        // lookup by position
        field = getSchema().getFields().get(qualFieldPos); 
      }
    }
    if(field != null && saxName.equals(AvroSchemaUtils.getOriginalName(field)) && !atMaxOccurs(field)){
      return field;
    }else{
      return null;
    }
  }

  public List<Field> getStartableFields() {
    // The current field stays included so that it can repeat. With _fieldPos 2 and in-order mode,
    // fields 0 and 1 are excluded.
    int start = (_acceptsOutOfOrderFields) ? 0 : (_fieldPos == -1) ? 0 : _fieldPos;

    return getSchema().getFields().stream().filter(f -> f.pos() >= start).filter(f -> ! atMaxOccurs(f))
        .collect(Collectors.toList());
  }

  private boolean atMaxOccurs(Field f) {
    // A max of -1 never counts as reached. A count of 2 against a max of 2 does.
    if (_counts[f.pos()][1] > -1 && _counts[f.pos()][0] >= _counts[f.pos()][1]) {
      return true;
    }
    return false;
  }


  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append("RecordContext [");
    builder.append(super.toString());
    builder.append(", ");
    builder.append("_acceptsOutOfOrderFields=");
    builder.append(_acceptsOutOfOrderFields);
    builder.append(", ");
    builder.append("_fieldPos=");
    builder.append(_fieldPos);
    builder.append(", ");
    builder.append("_altIndex=");
    builder.append(_altIndex);
    builder.append("]");
    return builder.toString();
  }

}

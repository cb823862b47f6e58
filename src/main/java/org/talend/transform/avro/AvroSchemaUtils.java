package org.talend.transform.avro;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Field;
import org.apache.avro.Schema.Type;

public class AvroSchemaUtils {

  /**
   * The name a field had before it was made a valid Avro name, kept as a field property.
   */
  public static final String ORIGINAL_NAME = "originalName";

  private AvroSchemaUtils() {}

  /**
   * -1 (unbounded) for an array field, or a union holding an array; 1 for any other field.
   */
  public static int getMaxOccurs(Field field) {
    Schema schema = field.schema();
    if (schema.getType() == Type.ARRAY) {
      return -1;
    }
    if (schema.getType() == Type.UNION) {
      for (Schema s : schema.getTypes()) {
        if (s.getType() == Type.ARRAY) {
          return -1;
        }
      }
    }
    return 1;
  }

  public static String getOriginalName(Field field) {
    String originalName = field.getProp(ORIGINAL_NAME);
    return originalName != null ? originalName : field.name();
  }

}

/*
 * Exercises a record context over a three-field schema: which fields may start next, and which
 * lookups succeed as the field position advances. It runs once with the third constructor argument
 * false and once with it true; the runs differ in whether earlier fields stay startable.
 */
package org.talend.transform.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Field;
import org.junit.jupiter.api.Test;
import org.talend.transform.io.context.RecordContext;

public class RecordContextTest {

  /**
   * Field b is a nullable int array, and field c carries the originalName c-1, which lookups must
   * use.
   */
  private static final Schema SCHEMA = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"R\",\"fields\":["
      + "{\"name\":\"a\",\"type\":\"string\"},"
      + "{\"name\":\"b\",\"type\":[\"null\",{\"type\":\"array\",\"items\":\"int\"}]},"
      + "{\"name\":\"c\",\"type\":\"string\",\"originalName\":\"c-1\"}]}");

  private static List<String> names(List<Field> fields) {
    return fields.stream().map(Field::name).collect(Collectors.toList());
  }

  @Test
  public void inOrderFieldsStartAtTheCurrentOneAndOnlyArraysRepeat() {
    RecordContext context = new RecordContext(SCHEMA, new SaxWriterState(), false, true);
    assertNull(context.getCurrentField());
    assertEquals(List.of("a", "b", "c"), names(context.getStartableFields()));

    context.setFieldPos(0);
    assertNull(context.lookupFieldFast("a", -1));
    // Position 1 is set twice, as for a repeated array element; afterwards the current field b
    // stays startable and a drops out.
    context.setFieldPos(1);
    context.setFieldPos(1);
    assertEquals("b", context.getCurrentField().name());
    assertEquals(List.of("b", "c"), names(context.getStartableFields()));
    assertEquals("b", context.lookupFieldFast("b", 1).name());
    assertTrue(context.toString().startsWith("RecordContext [StateContext [_schema=R"));
  }

  @Test
  public void outOfOrderFieldsAndLookupHonourTheOriginalName() {
    RecordContext context = new RecordContext(SCHEMA, new SaxWriterState(), true, true);
    // Lookup goes by the original name c-1 at position 2; the plain name c, or position 3, finds
    // nothing.
    assertEquals("c", context.lookupFieldFast("c-1", 2).name());
    assertNull(context.lookupFieldFast("c", 2));
    assertNull(context.lookupFieldFast("c-1", 3));

    // With the flag true, moving to c leaves a and b startable and drops c, and the lookup of c-1
    // at 2 now fails.
    context.setFieldPos(2);
    assertEquals(List.of("a", "b"), names(context.getStartableFields()));
    assertNull(context.lookupFieldFast("c-1", 2));
  }
}

/*
 * Starting the activator with a null context registers a map executor and a structure converter of
 * the implementation types in their static factories. Stopping it clears both, so the factories
 * return null again.
 */
package org.talend.transform.runtime.api;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.talend.transform.runtime.common.MapExecutorFactory;
import org.talend.transform.runtime.common.StructConverterFactory;

class ActivatorTest {

  @Test
  void startRegistersAndStopUnregisters() throws Exception {
    Activator activator = new Activator();
    activator.start(null);
    assertTrue(MapExecutorFactory.getMapExecutor() instanceof MapExecutorImpl);
    assertTrue(StructConverterFactory.getStructConverter() instanceof StructConverterImpl);
    activator.stop(null);
    assertNull(MapExecutorFactory.getMapExecutor());
    assertNull(StructConverterFactory.getStructConverter());
  }
}

/*
 * The OSGi bundle activator. On start it creates one map executor and one struct converter and
 * registers them with their factories. On stop it unregisters them and calls
 * RuntimeFactory.bundleShutdown.
 */
package org.talend.transform.runtime.api;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.talend.transform.runtime.common.MapExecutorFactory;
import org.talend.transform.runtime.common.StructConverterFactory;

public class Activator implements BundleActivator {
  
  private MapExecutorImpl _mapExecutor;
  private StructConverterImpl _structConverter;
 
  public void start(BundleContext context) throws Exception {
    _mapExecutor = new MapExecutorImpl();
    MapExecutorFactory.register(_mapExecutor);
    _structConverter = new StructConverterImpl();
    StructConverterFactory.register(_structConverter);
  }

  public void stop(BundleContext context) throws Exception {
    // The null checks cover a stop that follows a start which failed before assigning these
    // fields.
    if(_mapExecutor != null) {
      MapExecutorFactory.unRegister(_mapExecutor); 
    }
    if(_structConverter != null) {
      StructConverterFactory.unRegister(_structConverter); 
    }
    RuntimeFactory.bundleShutdown();
  }
  
}

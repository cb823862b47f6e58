/*
 * Starts an embedded Felix OSGi framework, installs and starts the bundle named by the "bundle"
 * system property, and then drives three features through the shared runtime API. It runs a map
 * over the file in args[0], converts the JSON file in args[1] with a structure, and evaluates the
 * expression in args[2], printing each output and status to standard output. It then stops the
 * bundle, prints what both factories return afterwards, and stops Felix in a finally block, so the
 * framework is shut down even when a step throws.
 */
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.talend.transform.expression.language.interpreter.ExprInterpreter;
import org.talend.transform.io.utils.ClassPathUtils;
import org.talend.transform.runtime.common.MapExecutor;
import org.talend.transform.runtime.common.MapExecutorFactory;
import org.talend.transform.runtime.common.MapLocation;
import org.talend.transform.runtime.common.SeverityLevel;
import org.talend.transform.runtime.common.StructConversionCommand;
import org.talend.transform.runtime.common.StructConverter;
import org.talend.transform.runtime.common.StructConverterFactory;
import org.talend.transform.runtime.common.StructLocation;

/**
 * The host's part: starts Felix, starts the library's bundle, runs the example project's map and
 * structure and an expression, then stops the bundle and Felix.
 */
public class Launcher {

  public static void main(String[] args) throws Exception {
    // The extra system packages export the runtime API and the Avro packages from the host class
    // path, so host and bundle see the same classes. Map.of rejects null values, so an unset
    // felix.cache property fails here with a NullPointerException.
    Felix felix = new Felix(Map.of(
        Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.talend.transform.runtime.common, org.apache.avro, org.apache.avro.generic, org.apache.avro.io",
        Constants.FRAMEWORK_STORAGE, System.getProperty("felix.cache"),
        Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
    felix.start();
    try {
      // The location is the file's URI; an unset "bundle" property makes new File throw a
      // NullPointerException.
      Bundle bundle = felix.getBundleContext().installBundle(new File(System.getProperty("bundle")).toURI().toString());
      bundle.start();

      MapExecutor executor = MapExecutorFactory.getMapExecutor();
      // The map "map.xsl" of project "Example" is registered under the name "people", and every
      // later executor call refers to it by that name.
      executor.setUp("people", new MapLocation("Example", "map.xsl"));
      executor.setExecutionProperties("people", Map.of("greeting", "Hi"));
      // A missing command-line argument fails here with an ArrayIndexOutOfBoundsException.
      executor.setSource("people", new StreamSource(new File(args[0])));
      executor.setResult("people", new StreamResult(System.out));
      SeverityLevel mapLevel = executor.execute("people").getHighestSeverityLevel();
      // The map writes straight to System.out, so this ends its output line before the status is
      // printed.
      System.out.println();
      System.out.println("map status: " + mapLevel);

      StructLocation structure = new StructLocation("Example", 1, "projects/Example/person.avsc");
      // The result schema is read as UTF-8 text from the host's class path, not from a file.
      String resultSchema = ClassPathUtils.getAsString(Launcher.class.getClassLoader(), "projects/Example/adult.avsc", "UTF-8");
      StructConverter converter = StructConverterFactory.getStructConverter();
      converter.setUp("persons", structure, "json", null, "json", resultSchema);
      StructConversionCommand command = converter.createStructConversionCommand(structure, "json", "json");
      command.setSource(new StreamSource(new FileInputStream(args[1])));
      command.setResult(new StreamResult(System.out));
      SeverityLevel structureLevel = command.convert().getHighestSeverityLevel();
      System.out.println();
      System.out.println("structure status: " + structureLevel);

      // A new interpreter is used for the expression, and the line prints as "expression = value".
      System.out.println(args[2] + " = " + new ExprInterpreter().setInputString(args[2]).eval().getValue());

      bundle.stop();
      // The bundle is already stopped here, so this shows what the factories hand out once it is
      // gone.
      System.out.println("after stop: executor " + MapExecutorFactory.getMapExecutor()
          + ", converter " + StructConverterFactory.getStructConverter());
    } finally {
      felix.stop();
      // A timeout of 0 waits for as long as the framework takes to stop.
      felix.waitForStop(0);
    }
  }
}

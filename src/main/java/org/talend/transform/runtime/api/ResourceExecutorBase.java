package org.talend.transform.runtime.api;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

import org.talend.transform.runtime.common.CommonExecutor;
import org.talend.transform.runtime.common.LoggingLevel;
import org.talend.transform.runtime.common.ResourceConfigurationException;
import org.talend.transform.runtime.common.ResourceLocation;
import org.talend.transform.runtime.common.SeverityLevel;

public abstract class ResourceExecutorBase<T extends CommonExecutor> implements CommonExecutor {

    /**
     * Static, so the threshold is shared by every executor in the JVM; setting it on one changes
     * it for all. Starts at FATAL.
     */
    private static AtomicInteger _exceptionThreshold = new AtomicInteger(SeverityLevel.FATAL.getNumValue());
    /**
     * Used as a concurrent set: each key maps to itself and only the keys are read.
     */
    private Map<String, String> _projects = new ConcurrentHashMap<>(); // Set (with implementation possibly allowing concurrency)

    /**
     * Matches an underscore, 8 digits, an underscore and 6 digits, e.g. "_12345678_123456".
     */
    private static final Pattern PATTERN_PROJECT_TIMESTAMP = Pattern.compile("_\\d{8}_\\d{6}");

    public T setLoggingLevel(LoggingLevel level) {
        //TODO: separate API layer from code generation implementation
        //TODO: do we really need the different levels (trace, debug, info, warn, error, fatal, off) ?
        String levelStr = null;
        // INFO maps to "frequent", DEBUG to "all", and every other level to "infrequent".
        switch (level) {
        case INFO:
            levelStr = "frequent";
            break;
        case DEBUG:
            levelStr = "all";
            break;
        default:
            levelStr = "infrequent";
        }
        getRuntimeEngine().setLogging(levelStr, "console"); //TODO: LOG file or console ?
        return self();
    }

    public T setLoggingLevel(String level) {
        return setLoggingLevel(LoggingLevel.toLoggingLevel(level));
    }

    public T setExceptionThreshold(SeverityLevel status) {
        _exceptionThreshold.set(status.getNumValue());
        return self();
    }

    public RuntimeEngine getRuntimeEngine() {
        return RuntimeEngineHolder.INSTANCE;
    }

    public Set<String> getProjectSet() {
        return _projects.keySet();
    }

    //TODO: move to common
    private synchronized void setupProjects() throws ResourceConfigurationException {

        try {
            RuntimeEngine runtimeEngine = getRuntimeEngine();

            //TODO: hanlde useCache
            Set<String> projects = runtimeEngine.addProjectsFromClasspath();

            // Rebuilt from scratch so the set holds only what this classpath scan returned.
            _projects.clear();

            //TODO: cleanup previously added projects

            for (String project : projects) {
                _projects.put(project, project);    //TODO: remove prefix

                //TODO: handle  a projects parameter pointing to a file containing the list to be use or not
            }
        } catch (ZipException e) {
            // All three checked failures are wrapped alike for callers.
            throw new ResourceConfigurationException(e);
        } catch (IOException e) {
            throw new ResourceConfigurationException(e);
        } catch (URISyntaxException e) {
            throw new ResourceConfigurationException(e);
        }
    }

    /**
     * Exact name first; otherwise a known name that starts with the requested one and ends in the
     * timestamp suffix, e.g. "Foo" finds "Foo_12345678_123456". Returns null if none; with several
     * candidates the first in the map's unspecified order wins.
     */
    private String getSetupProjectName(ResourceLocation resourceLocation) {
        //TODO: check resourceLocation ?
        if (_projects.containsKey(resourceLocation.getProjectName())) {
            //assume a choice is made and done
            return resourceLocation.getProjectName();
        }
        else {
            //case : searching the existing equivalent project name with the TIMESTAMP suffix
            for (String projectName : _projects.keySet()) {
                if (projectName.startsWith(resourceLocation.getProjectName())) {
                    //ensure the end of the name is the expected TIMESTAMP
                    String ts = projectName.substring(resourceLocation.getProjectName().length());
                    Matcher m = PATTERN_PROJECT_TIMESTAMP.matcher(ts);
                    if (m.matches()) {
                        return projectName;
                    }
                }
            }
        }
        return null;
    }

    public void cleanUp() {
        _projects.clear(); //TODO: cleanup previously added projects
    }

    /**
     * A miss triggers one classpath rescan and a second lookup before failing.
     */
    public String getInitialProjectName(ResourceLocation resourceLocation) throws ResourceConfigurationException {
        String projectName = getSetupProjectName(resourceLocation);
        if (projectName == null ) {
            // not found => setup the projects and retry
            setupProjects();
            projectName = getSetupProjectName(resourceLocation);
        }
        if (projectName == null) {
            // not found
            throw new ResourceConfigurationException(getMessage("MapExecutorImpl.ProjectNotFound", resourceLocation));
        }

        return projectName;
    }

    public String getMessage(String msgId, Object... parms) {
        return MessageFormat.format(MessagesApi.getString(msgId), parms);
    }

    public int getExceptionThreshold() {
        return _exceptionThreshold.get();
    }

    /**
     * Always true here.
     */
    public boolean isEclipseRuntime() {
        return true; //TODO: to be implemented whene we will execute non-OSGI (TalendJob or Spark)
    }

    /**
     * Lets the fluent setters return the concrete executor type.
     */
    protected abstract T self();
}

package org.talend.transform.runtime.api;

/**
 * Holder for the shared runtime engine
 *
 */
class RuntimeEngineHolder {

    /**
     * Created once when this class is first used and shared by every executor, with "infrequent"
     * console logging until a setter changes it.
     */
    public static final RuntimeEngine INSTANCE = createRuntimeEngine();

    private synchronized static RuntimeEngine createRuntimeEngine() {
        RuntimeEngine runtimeEngine = RuntimeFactory.createRuntime();
        runtimeEngine.setLogging("infrequent", "console");  //TODO: set the right one
        return runtimeEngine;
    }

}

package org.talend.transform.runtime.api;

/**
 * The common parent of map and structure runtimes.
 */
public interface MapOrStructRuntime {
}

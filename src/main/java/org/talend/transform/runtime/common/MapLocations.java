/*
 * Records the map location of each instance id; a repeated put for an id replaces that id's
 * earlier location.
 */
package org.talend.transform.runtime.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map locations by map instance id.
 */
public class MapLocations {

  private final Map<String, MapLocation> _locations = new ConcurrentHashMap<>();

  public void put(String mapInstanceId, MapLocation mapLocation) {
    // ConcurrentHashMap rejects null, so a null id or a null location throws NullPointerException.
    _locations.put(mapInstanceId, mapLocation);
  }

  public MapLocation get(String mapInstanceId) {
    return _locations.get(mapInstanceId);
  }

  public void clear() {
    _locations.clear();
  }
}

/*
 * Looks up message texts by key in one resource bundle loaded when the class initialises, and
 * returns the key framed by '!' when the bundle lacks it.
 */
package org.talend.transform.runtime.api;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessagesApi {

  private static final ResourceBundle MESSAGE_BUNDLE = ResourceBundle.getBundle("org.talend.transform.runtime.api.messages");

  private MessagesApi() {
  }

  /**
   * An unknown key gives "!key!".
   */
  public static String getString(String key) {
    try {
      return MESSAGE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      return '!' + key + '!';
    }
  }
}

/*
 * Expands ${name} placeholders in a string with values from a property map. A placeholder whose
 * name has no entry is left as written. For example, "a${x}b" with x mapped to "1" gives "a1b".
 */
package org.talend.transform.io.utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContextUtils {
  private static final Pattern VARIABLE_PATTERN = Pattern.compile("\\$\\{(.+?)\\}");   
  
  public static String interpolate(String parameter, Map<String, Object> executionProperties) {
    Matcher matcher = VARIABLE_PATTERN.matcher(parameter);
    StringBuffer sb = new StringBuffer();
    while(matcher.find()){
      // When there is no replacement, the placeholder text is still copied by the next
      // appendReplacement or by appendTail.
      String repString = (String) executionProperties.get(matcher.group(1));
      if(repString != null){
        // Quoting makes $ and \ in the value literal instead of group references.
        matcher.appendReplacement(sb, Matcher.quoteReplacement(repString));
      }
    }
    matcher.appendTail(sb);
    return sb.toString();
  }

}

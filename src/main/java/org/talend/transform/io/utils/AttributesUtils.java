package org.talend.transform.io.utils;

import org.xml.sax.Attributes;

/**
 * Collection of useful methods to for dealing with Attributes 
 */
public class AttributesUtils {

  private static final String XSI_NIL_ATTRIBUTE_URI = "http://www.w3.org/2001/XMLSchema-instance";
  private static final String XSI_NIL_ATTRIBUTE_LOCALNAME = "nil";
  
  private AttributesUtils() {}
  
  /**
   * Evaluates if the given Attributes object contains an element with the name 'xsi:nil'
   * No matter what's the value of this attribute. 
   * 
   * @param attributes Attributes object to evaluate
   * @return True if the attributes contains 'xsi:nil'. 
   */
  public static boolean hasNilAttribute(Attributes attributes) {
    // Matches on namespace URI and local name, so any prefix bound to that namespace works. A
    // value of "false" still counts, and no attributes gives false.
    for(int i=0; i<attributes.getLength(); i++) {
      if(XSI_NIL_ATTRIBUTE_LOCALNAME.equals(attributes.getLocalName(i)) &&
          XSI_NIL_ATTRIBUTE_URI.equals(attributes.getURI(i))) {
        return true;
      }
    }
    return false;
  }

}

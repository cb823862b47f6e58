package org.talend.transform.io.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

/**
 * A class with utility methods to read resources from an isolated class path.
 *
 */
public class ClassPathUtils {
  
  private static final String CONTENT_FILE_NAME = ".content";
  private static final int BUFFER_SIZE = 4096;
  
  private ClassPathUtils() {}

  /**
   * Retrieves an inputstream from the given classloader for the given resource.
   * 
   * @param cl The classloader to user to retrieve the inputstream. In OSGi, it's always
   * recommended to use the classloader of the class invoking the method instead of the
   * ones provided from the thread.
   * @param resourceName The name of the resource (i.e. "java/lang/Object.class")
   * @return An InputStream for the given resource
   * @throws IOException If the requested resource can't be found.
   */
  public static InputStream getAsInputStream(ClassLoader cl, String resourceName) throws IOException{
    // getResourceAsStream gives null for a missing resource; that becomes an IOException, so
    // callers never receive null.
    InputStream is = cl.getResourceAsStream(resourceName);
    if(is==null){
      throw new IOException("Resource " + resourceName + " not found in class loader "
          + cl.getClass().getSimpleName()); 
    }
    return is; 
  }
  
  /**
   * Retrieves a string from the given classloader for the given resource.
   * 
   * @param cl The classloader to user to retrieve the inputstream. In OSGi, it's always
   * recommended to use the classloader of the class invoking the method instead of the
   * ones provided from the thread.
   * @param resourceName The name of the resource (i.e. "java/lang/Object.class")
   * @param charsetName The charset to use to read the resource (i.e. "UTF-8")
   * @return A String containing the given resource
   * @throws IOException If the requested resource can't be found.
   */
  public static String getAsString(ClassLoader cl, String resourceName, String charsetName) throws IOException{
    try(InputStream is = getAsInputStream(cl, resourceName)){
      return getAsString(is, charsetName);
    }
  }

  /**
   * Retrieves a string from the given inputstream
   * 
   * @param is An InputStream where to read data from.
   * @param charsetName The charset to use to read the resource (i.e. "UTF-8")
   * @return A String containing the given resource
   * @throws IOException If an error occurs when reading from the inputStream
   */
  public static String getAsString(InputStream is, String charsetName) throws IOException {
    // Reads until end of stream and keeps the whole content in memory. The stream stays open; the
    // caller owns it.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buffer = new byte[BUFFER_SIZE];
    int n;
    while((n=is.read(buffer)) != -1){
      baos.write(buffer, 0, n);
    }
    baos.flush();
    // Decodes once, after all bytes are read, so a multi-byte character split across two 4096-byte
    // reads still decodes correctly. An unknown charset name throws UnsupportedEncodingException,
    // which is an IOException.
    return baos.toString(charsetName);
  }

  /**
   * Retrieves a list of all files found in an isolated path, by reading a .content file 
   * in the given path, where file names are listed line by line. 
   * 
   * @param cl The classloader to use to access the resources.
   * @param resourceFolderName The name of the folder in the classloader isolated path 
   * (i.e. "templates")
   * @return a {@link List List&lt;String&gt;} containing the absolute resource name of each 
   * file (e.g. "templates/file.vm")
   * @throws IOException If an error occurs while reading the .content file.
   */
  public static List<String> getFilesFromResourceFolderContent(ClassLoader cl, String resourceFolderName) 
      throws IOException{
    // The .content file names one entry per line, relative to the folder. For example, folder
    // "templates" with line "file.vm" yields "templates/file.vm".
    String contentFile = resourceFolderName + "/" + CONTENT_FILE_NAME;
    URL url = cl.getResource(contentFile);
    if(url == null){
      throw new FileNotFoundException(contentFile);
    }
    return folderFilesFromFile(url, resourceFolderName);
  }

  /**
   * Retrieves a list of all files found in an isolated path, by iterating through the content of that
   * path.  
   *  
   * @param cl The classloader to use to access the resources.
   * @param resourceFolderName The name of the folder in the classloader isolated path 
   * (i.e. "templates")
   * @return A {@link List List&lt;String&gt;} containing the absolute resource name of each 
   * file (e.g. "templates/file.vm")
   * @throws IOException If an error occurs while reading the folder contents.
   */
  public static List<String> getFilesFromResourceFolder(ClassLoader cl, String resourceFolderName) 
      throws IOException {
    URL url = cl.getResource(resourceFolderName);
    if(url == null){
      throw new FileNotFoundException(resourceFolderName);
    }
    
    // A "jar" URL means the folder sits inside a jar, so entries are listed from the jar. Any
    // other URL is read as text with one name per line.
    if("jar".equals(url.getProtocol())) {
      return folderFilesFromJar(url, resourceFolderName);
    }else {
      return folderFilesFromFile(url, resourceFolderName);
    }
  }
    
  private static List<String> folderFilesFromFile(URL url, String resourceFolderName) 
      throws IOException {
    List<String> fileNames = new ArrayList<>();
    // Lines are decoded with the platform default charset, and every line, even an empty one,
    // becomes an entry.
    try(InputStream in = url.openConnection().getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(in))){
      String resource;
      while((resource = br.readLine()) != null){
        fileNames.add(resourceFolderName + "/" + resource);
      }
    }
    return fileNames;
  } 
  
  private static List<String> folderFilesFromJar(URL url, String resourceFolderName) 
      throws IOException{
    List<String> fileNames = new ArrayList<>();
    // Scans every entry of the whole jar. Entry names are already full paths, so no folder prefix
    // is added here, and directory entries are skipped.
    JarURLConnection juc = (JarURLConnection) url.openConnection();
    Enumeration<JarEntry> entries = juc.getJarFile().entries(); 
    while(entries.hasMoreElements()) {
      JarEntry entry = entries.nextElement();
      if(entry.isDirectory()) {
        continue;
      }
      if(entry.getName().startsWith(resourceFolderName + "/")) {
        fileNames.add(entry.getName());
      }
    } 
    return fileNames;
  }

  /**
   * Tells if a given resource exists in a given classloader isolated class path
   * @param cl The classloader to inspect
   * @param resourceName The resource name to inspect (i.e. "java/lang/Object.class")
   * @return true if the resource is found, false otherwise.
   */
  public static boolean resourceExists(ClassLoader cl, String resourceName) {
    // Only checks presence; nothing is opened or read.
    if (cl.getResource(resourceName) != null) {
      return true;
    } else {
      return false;
    }
  }

}

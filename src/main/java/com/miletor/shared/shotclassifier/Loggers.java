/*
 * Static controls for the log levels of the shotclassifier native library; loading this class
 * loads that library. Turning debug messages on uses level 1 and turning them off uses level 2,
 * either for all classes or for the named ones. The private constructor prevents instances.
 */
package com.miletor.shared.shotclassifier;

public class Loggers {

  private Loggers() {
    
  }
  
  static {
    System.loadLibrary("shotclassifier");
  }
  
  public static void removeDebugMessages() {
    setAllLogLevels(2);
  }
  
  public static void removeDebugMessages(String[] classNames) {
    setLogLevel(2, classNames);
  }
  
  public static void removeDebugMessages(String className) {
    setLogLevel(2, className);
  }
  
  public static void showDebugMessages() {
    setAllLogLevels(1);
  }
  
  public static void showDebugMessages(String[] classNames) {
    setLogLevel(1, classNames);
  }
  
  public static void showDebugMessages(String className) {
    setLogLevel(1, className);
  }
  
  /**
   * Applies the level to each name in array order; a null array throws NullPointerException.
   */
  public static void setLogLevel(int l, String[] classNames) {
    for (String clsName : classNames) {
      setLogLevel(l, clsName);
    }
  }
  
  static public native void setAllLogLevels(int l);
  static public native void setLogLevel(int l, String className);
  
}

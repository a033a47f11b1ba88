package com.miletor.shared.util;

public class Log {
	public interface Delegate {
		public int print(String tag, String message);
	}
	
	/**
	 * Default sink prints to standard output; assign a LogDelegate to route messages to the
	 * Android log instead.
	 */
	public static Delegate delegate = new Delegate() {
		
		@Override
		public int print(String tag, String message) {
			System.out.println("[" + tag + "] " + message);
			return 0;
		}
	};

    /** Send a debug log message */
    public synchronized static int d(String tag, String msg) {
    	delegate.print(tag, msg);
		return 0;
    }
    
    /** Send a warn log message */
    public synchronized static int w(String tag, String msg) {
    	// Warnings and errors go through d, so every level prints the same way and returns 0.
    	return d(tag, msg);
    }
    
    /** Send an error log message. */
    public synchronized static int e(String tag, String msg) {
    	return d(tag, msg);
    }
}

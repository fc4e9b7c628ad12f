package edu.zenvero.lgdc.project.constants;

/**
 * Application type constants.
 * 
 */
public enum AppType {
	/**
	 * Standard application.
	 */
	STANDARD_APP,
	/**
	 * Web application.
	 */
	WEB_APP;
}

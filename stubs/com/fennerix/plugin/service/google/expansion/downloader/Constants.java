// Stand-in for the expansion downloader library's Constants
// (com.fennerix.plugin.service.google.expansion.downloader): where Play puts an app's expansion files.
package com.fennerix.plugin.service.google.expansion.downloader;

public class Constants {
	/** Under the external storage folder; the package name follows. */
	public static final String EXP_PATH = "/Android/obb/";
}

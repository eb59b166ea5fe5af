/*
 * Writes each given file as one entry of a new zip at zipFile, copying through a 1 KB buffer. The
 * zip stream is closed in finally, so a failing read still closes the archive.
 */
package com.ucweb.db.xlib.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * Zips the files into zipFile, each as an entry named after the file.
	 */
	public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
		try {
			byte[] buffer = new byte[1024];
			for (File file : files) {
				// Entry names keep only the file's last name part, so folders are flattened. Two
				// files with the same name make putNextEntry throw a ZipException for a duplicate
				// entry.
				zos.putNextEntry(new ZipEntry(file.getName()));
				InputStream is = new BufferedInputStream(new FileInputStream(file));
				try {
					int count;
					while ((count = is.read(buffer)) != -1) {
						zos.write(buffer, 0, count);
					}
				} finally {
					is.close();
				}
				zos.closeEntry();
			}
		} finally {
			zos.close();
		}
	}
}

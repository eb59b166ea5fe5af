// Stand-in for the expansion downloader library's ZipResourceFile
// (com.fennerix.plugin.service.google.expansion.zipfile): reads an expansion zip's entries (name, sizes,
// CRC32 from its central directory) and their contents, through java.util.zip.
package com.fennerix.plugin.service.google.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
	private final ZipFile mZipFile;
	private final String mZipFileName;

	public ZipResourceFile(String zipFileName) throws IOException {
		mZipFileName = zipFileName;
		mZipFile = new ZipFile(zipFileName);
	}

	public ZipEntryRO[] getAllEntries() {
		List<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();
		Enumeration<? extends ZipEntry> e = mZipFile.entries();
		while (e.hasMoreElements()) {
			entries.add(new ZipEntryRO(mZipFileName, e.nextElement()));
		}
		return entries.toArray(new ZipEntryRO[entries.size()]);
	}

	/** The entry's uncompressed content, or null when the zip has no such entry. */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry entry = mZipFile.getEntry(assetPath);
		return entry == null ? null : mZipFile.getInputStream(entry);
	}

	/**
	 * Unlike the library's, entries give no offset or file descriptor, only names, sizes and CRC.
	 */
	public static final class ZipEntryRO {
		private final String mZipFileName;
		public final String mFileName;
		public final long mCompressedLength;
		public final long mUncompressedLength;
		public final long mCRC32;

		ZipEntryRO(String zipFileName, ZipEntry entry) {
			mZipFileName = zipFileName;
			mFileName = entry.getName();
			mCompressedLength = entry.getCompressedSize();
			mUncompressedLength = entry.getSize();
			mCRC32 = entry.getCrc();
		}

		public String getZipFileName() {
			return mZipFileName;
		}
	}
}

/*
 * Extracts a zip archive into a directory with progress callbacks, compresses one file into a
 * single-entry zip, and strips the directories from a slash path. Each entry path is checked with
 * isInsideDir, and an entry landing outside the target aborts extraction through onError. The
 * listener receives onCreate once, update after each file entry, then onFinish or onError.
 */
package com.ucweb.db.xlib.tools;

import com.ucweb.db.xlib.impl.CopyFileListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipTools {
	public static void upZipFile(File zipFile, String zipPath, final CopyFileListener<String> callback)
	{
		// The maximum passed to onCreate is the archive's byte length. update later reports the
		// running sum of compressed entry sizes; directory entries skip it through continue.
		callback.onCreate((int)(float)(zipFile.length()), "");
		ZipFile zf = null;
		try
		{
			zf = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> en = zf.entries();
			int BUFFER = 1024;
			ZipEntry zen = null;
			float length = 0;
			while (en.hasMoreElements())
			{
				zen = en.nextElement();
				File file = null;
				if (zen.isDirectory())
				{
					File dir = new File(zipPath + File.separator + zen.getName());
					if (!isInsideDir(zipPath, dir))
					{
						throw new IOException("Zip entry outside target dir: " + zen.getName());
					}
					// mkdir creates only the last level; parents of file entries are created by
					// getRealFileName.
					dir.mkdir();
					continue;
				} else
				{
					// The raw name is checked before getRealFileName and the re-decoded result
					// after it. Either failed check throws and ends extraction through onError.
					if (!isInsideDir(zipPath, new File(zipPath + File.separator + zen.getName())))
					{
						throw new IOException("Zip entry outside target dir: " + zen.getName());
					}
					file = getRealFileName(zipPath, zen.getName());
					if (!isInsideDir(zipPath, file))
					{
						throw new IOException("Zip entry outside target dir: " + zen.getName());
					}
					if (file.exists())
					{
						file.delete();
					}

					OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
					InputStream is = new BufferedInputStream(zf.getInputStream(zen));
					byte[] buffer = new byte[BUFFER];
					try
					{
						while (true)
						{
							int readLen = is.read(buffer, 0, BUFFER);
							if (readLen == -1)
							{
								break;
							}
							os.write(buffer, 0, readLen);
						}
					} finally
					{
						is.close();
						os.close();
					}
				}
				length += zen.getCompressedSize();
				callback.update((int)length, "");
			}
			// The close in finally repeats this one, and closing a ZipFile again has no further
			// effect.
			zf.close();
			callback.onFinish("");
		} catch (Exception e)
		{

            e.printStackTrace();
			callback.onError("");
		} finally
		{
			try
			{
				if (zf != null)
				{
					zf.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." segments. The separator is appended to the
	 * base, so base /data/res accepts /data/res/a.png but rejects /data/res2/a.png.
	 */
	private static boolean isInsideDir(String baseDir, File file) throws IOException
	{
		String basePath = new File(baseDir).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	/**
	 * Splits the name on "/" and re-decodes each segment from its ISO-8859-1 bytes as GB2312.
	 * "img/ui/a.png" under base gives base/img/ui/a.png and creates base/img/ui. A name without a
	 * slash is used unchanged.
	 */
	public static File getRealFileName(String baseDir, String absFileName)
	{
		String[] dirs = absFileName.split("/");
		File ret = new File(baseDir);
		String substr = null;
		if (dirs.length > 1)
		{
			for (int i = 0; i < dirs.length - 1; i++)
			{
				substr = dirs[i];
				try
				{	
					substr = new String(substr.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e)
				{
                    e.printStackTrace();
				}
				ret = new File(ret, substr);

			}
			if (!ret.exists())
			{
                ret.mkdirs();
			}
			substr = dirs[dirs.length - 1];
			try
			{
				substr = new String(substr.getBytes("8859_1"), "GB2312");
			} catch (UnsupportedEncodingException e)
			{
                e.printStackTrace();
			}
			ret = new File(ret, substr);
			return ret;
		}
		else
		{
			ret = new File(ret, absFileName);
		}
		return ret;
	}
	
	/**
	 * Writes sourcePath as one entry, named after its file name, into destPath. It returns true on
	 * success and false after an IOException while copying; an error from createNewFile propagates
	 * to the caller.
	 */
	public static boolean zipCompress(String sourcePath, String destPath) throws IOException
	{
        File file = new File(destPath);
        if(!file.exists()) file.createNewFile();
		boolean successFlag = false;
		ZipOutputStream zos = null;
		BufferedInputStream bis = null;

		try
		{
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destPath));
			zos = new ZipOutputStream(bos);
            String filePath = new File(sourcePath).getName();
			zos.putNextEntry(new ZipEntry(filePath));

				bis = new BufferedInputStream(new FileInputStream(sourcePath));
	            byte[] buffer = new byte[1024];
	            int count;

	            while((count = bis.read(buffer, 0, 1024)) != -1)
	            {
	            	zos.write(buffer, 0, count);
	            }

	            bis.close();
	            zos.closeEntry();
				zos.flush();
	            zos.close();
			    successFlag = true;
		}
		catch (IOException e)
		{
			//压缩失败时关闭已打开的流，返回false
			try
			{
				if (bis != null)
				{
					bis.close();
				}
				if (zos != null)
				{
					zos.close();
				}
			}
			catch (IOException closeError)
			{
			}
		}
		
		return successFlag;
	}
	
	/**
	 * Returns the text after the last slash, or the whole string when there is none, since -1 + 1
	 * is 0: "a/b/c.zip" gives "c.zip".
	 */
	public static String parse(String strTemp){
		return strTemp.substring(strTemp.lastIndexOf("/")+1);
	}
}

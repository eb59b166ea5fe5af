/*
 * Installs downloaded update content. Resource packages are replaced, unzipped or binary-patched
 * on a background thread, and the outcome reaches a DBCallbackListener as an INSTALL_* code plus a
 * message. The native library is copied from the SD-card directory to the data directory, either
 * asynchronously or blocking with an MD5 comparison. APKs are handed to the system installer
 * through an intent. Expected MD5s come from version.json files in the game resource directory,
 * and synLib uses the library's version.json to decide whether a copy is needed and which version
 * to report.
 */
package com.ucweb.db.xlib.tools;

import android.content.Intent;
import android.net.Uri;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bean.DownloadInfo;
import com.ucweb.db.xlib.bean.ExtendAssetsVersionInfo;
import com.ucweb.db.xlib.bean.SettingInfo;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.impl.CopyFileListener;
import com.ucweb.db.xlib.impl.DBCallbackListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installs downloaded resource packages, native libraries and APKs; INSTALL_* are the result codes
 * handed to callbacks.
 */
public class Installer
{
    /**
     * INSTALL_SUCCESS is the only positive code, and installRes fills msg only together with
     * INSTALL_NO_SDCARD_SIZE.
     */
    public final static int INSTALL_CODE_FAIL = -1;
    public final static int INSTALL_OLD_FILE_MD5_ERROR = -2;
    public final static int INSTALL_NO_SDCARD_SIZE = -3;
    public final static int INSTALL_SUCCESS = 1;

    /**
     * Returns at once and reports on the new thread once the work ends. Order 1 selects the main
     * resource package. Any other order selects extendAssetsVersionInfos entry order-2, so order 2
     * maps to index 0 and order 3 to index 1.
     */
    public static void installRes(final DownloadInfo downloadInfo, final List<ExtendAssetsVersionInfo> extendAssetsVersionInfos, final DBCallbackListener<String> callBack)
    {
        //新开线程
        new Thread()
        {
            //结果
            int code =0;
            //出差异常，用于存储需要的磁盘空间
            String msg ="";
            public void run()
            {
                super.run();
                // The paths stay empty for a zipped extension entry, because the zip branch reads
                // the archive location from the settings itself.
                String oldFilePath ="";
                String newFilePath ="";
                String patchFilePath ="";
                String oldFileMD5="";
                boolean  isZiped =false;
                String gameResDir = AppManager.getAppManager().getSettingInfo().getGameResDir();
                if(downloadInfo.getOrder()==1)
                {
                    String fpName=AppManager.getAppManager().getSettingInfo().getResPackName();
                    oldFilePath=gameResDir+fpName;
                    // The patch output goes to a sibling file with an .ing suffix, so the old file
                    // stays intact until the result's MD5 is verified.
                    newFilePath=gameResDir+fpName+".ing";
                    patchFilePath =gameResDir+downloadInfo.getDlFileName();
                    oldFileMD5 = getFirstPackageMd5();

                }else
                {
                    int index = downloadInfo.getOrder()-2;
                    isZiped = extendAssetsVersionInfos.get(index).isZip;
                    if(!isZiped)
                    {
                        oldFilePath=gameResDir+extendAssetsVersionInfos.get(index).target;
                        newFilePath=oldFilePath+".ing";
                        patchFilePath =gameResDir+downloadInfo.getDlFileName();
                        oldFileMD5 =extendAssetsVersionInfos.get(index).md5;
                    }
                }


                if(!downloadInfo.isResPatch()||isZiped)   //不是补丁包时：压缩包直接解压，否则用下载好的文件直接替换旧资源文件
                {
                    // Zipped entries ignore isResPatch and are always extracted into the resource
                    // directory. upZipFile runs on this thread, so onFinish or onError has already
                    // set code before callBack fires.
                    if(isZiped){
                        AppManager appManager = AppManager.getAppManager();
                        ZipTools.upZipFile(new File(appManager.getSettingInfo().getGameResDir() + downloadInfo.getDlFileName()),
                                new File(appManager.getSettingInfo().getGameResDir()).getAbsolutePath(),
                                new CopyFileListener<String>() {
                                    @Override
                                    public void onCreate(int max, String s) {

                                    }

                                    @Override
                                    public void update(long line, String s) {

                                    }

                                    @Override
                                    public void onFinish(String s) {
                                        code = INSTALL_SUCCESS;

                                    }

                                    @Override
                                    public void onError(String s) {
                                        code = INSTALL_CODE_FAIL;
                                    }
                                });

                    }else{

                        // For a full download, the old file is deleted first so that renameTo can
                        // move the downloaded file into its place.
                        File  ff=new File(oldFilePath);
                        if(ff.exists())
                        {
                            ff.delete();
                        }
                        new File(patchFilePath).renameTo(ff);
                        code =INSTALL_SUCCESS;

                    }

                }else
                {
                    try
                    {
                        // A patch is applied only when the old file's MD5 matches the expected
                        // value, ignoring case.
                        String md5=FileTools.getFileMD5(oldFilePath);
                        if(md5!=null&& md5.equalsIgnoreCase(oldFileMD5))
                        {
                            JSONObject args = new JSONObject();
                            args.put("oldFilePath", oldFilePath);
                            args.put("newFilePath", newFilePath);
                            args.put("patchFilePath", patchFilePath);

                            long sdcardSize= FileTools.getAvailableSize();
                            // The needed space is in whole megabytes, with each size truncated
                            // separately: a 100.9 MB old file and a 20.5 MB patch give 100 + 20 =
                            // 120.
                            long needSize=(new File(oldFilePath)).length()/1024/1024+(new File(patchFilePath)).length()/1024/1024;
                            // Too little space sets INSTALL_CODE_FAIL, which equals -1, so it
                            // falls into the code==-1 branch below and becomes
                            // INSTALL_NO_SDCARD_SIZE.
                            if(sdcardSize>needSize)
                            {
                                // The patch tool's return is read as 0 for success and -1 for lack
                                // of space; any other value ends as INSTALL_CODE_FAIL.
                                code= GameBridge.installPatch(args.toString());
                            }else
                            {
                                code =INSTALL_CODE_FAIL;
                            }
                            if(code==0)
                            {

                                // The patched output must match the download's targetMd5 before it
                                // replaces the old file. On a match, the old file is swapped out
                                // and the patch file is removed; on a mismatch, only the .ing
                                // output is deleted.
                                if( FileTools.getFileMD5(newFilePath).equalsIgnoreCase(downloadInfo.targetMd5) )
                                {
                                    code =INSTALL_SUCCESS;
                                    File ff=new File(oldFilePath);
                                    if(ff.exists())
                                    {
                                        ff.delete();
                                    }
                                    new File(newFilePath).renameTo(ff);
                                    ff =new File(patchFilePath);
                                    if(ff.exists())
                                    {
                                        ff.delete();
                                    }
                                } else
                                {
                                    code =INSTALL_CODE_FAIL;
                                    File ff=new File(newFilePath);
                                    if(ff.exists())
                                    {
                                        ff.delete();
                                    }
                                }

                            }else if(code==-1)
                            {
                                code=INSTALL_NO_SDCARD_SIZE;
                                // msg holds the shortfall as needSize minus the available size;
                                // for example, 120 needed and 110 available gives "10".
                                msg=""+(needSize-sdcardSize);
                            }
                            else
                            {
                                code =  INSTALL_CODE_FAIL;
                            }
                            
                        } else
                        {
                            // On an old-file mismatch, nothing is patched and any leftover .ing
                            // output is removed.
                            code = INSTALL_OLD_FILE_MD5_ERROR;
                            File ff=new File(newFilePath);
                            if(ff.exists())
                            {
                                ff.delete();
                            }
                                
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        // Any exception from hashing, building the JSON or the patch call maps to
                        // INSTALL_CODE_FAIL.
                        code =INSTALL_CODE_FAIL;
                    }
                }

                callBack.callBack(code,msg);

            }
        }.start();

    }




	/**
	 * Copies the native library on a new thread and reports INSTALL_SUCCESS once the copy call
	 * returns, with no MD5 comparison; installSOSys is the blocking variant that compares hashes.
	 */
	public static void installSOAsy(final DBCallbackListener<String> callback)
            {

		new Thread()
		{
			public void run()
			{
				super.run();
				SettingInfo settingInfo = AppManager.getAppManager().getSettingInfo();
				String filePath1 = settingInfo.getSoDirPathAtSDcard() + File.separator + settingInfo.getSoFileName();
				String filePath2 = settingInfo.getSoDirPathAtData() + File.separator + settingInfo.getSoFileName();
				FileTools.copyFile(new File(filePath1), new File(filePath2), true);
				callback.callBack(INSTALL_SUCCESS, "");
			}
		}.start();
	}
	
	/**
	 * Performs the same copy, then returns true only when the source and destination MD5 strings
	 * are equal.
	 */
	public static boolean installSOSys()
	{
		SettingInfo settingInfo = AppManager.getAppManager().getSettingInfo();
		String filePath1 = settingInfo.getSoDirPathAtSDcard() + File.separator + settingInfo.getSoFileName();
		String filePath2 = settingInfo.getSoDirPathAtData() + File.separator + settingInfo.getSoFileName();
		FileTools.copyFile(new File(filePath1), new File(filePath2), true);
		
		String md5_1 = FileTools.getFileMD5(filePath1);
		String md5_2 = FileTools.getFileMD5(filePath2);
		if(md5_1.equals(md5_2))
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Opens the downloaded APK in the resource directory with a VIEW intent of the package-archive
	 * MIME type. It needs AppManager's current activity and acts only on downloads marked as apps.
	 */
	public static void installApp( DownloadInfo downloadInfo)
	{
		if(downloadInfo.isApp())
		{
			AppManager appManager = AppManager.getAppManager();
			Intent intent=new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(new File(appManager.getSettingInfo().getGameResDir() + downloadInfo.getDlFileName())), "application/vnd.android.package-archive");
			AppManager.getAppManager().getCurActivity().startActivity(intent);
		}else
		{
			DBLog.e("error down load type  install app error ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		}

	}


	/**
	 * Returns the md5 field of the resource directory's version.json, lower-cased with a fixed
	 * locale. It returns an empty string when the file is missing, cannot be parsed or has no md5
	 * field.
	 */
	public  static String getFirstPackageMd5()
	{
		String result ="";
		String  oldJsonPath = AppManager.getAppManager().getSettingInfo().getGameResDir() + "version.json";
		File file = new File(oldJsonPath);
		if (file.exists())
		{
			try
			{
				JSONObject engineResJson = JsonTools.inputStream2Json(new FileInputStream(file));
				if (engineResJson != null)
				{
					String md5 = engineResJson.getString("md5");
					if (md5 != null)
					{
						result = md5.toLowerCase(Locale.ENGLISH);
						
					}
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
		return result;
	}

    /** 比较游戏版本号与apk版本号：游戏版本号高于apk版本号时返回true*/
    public boolean  compareVersionString(String gameVersion , String apkVersion){
        DBLog.e("gameVersion" + gameVersion  + "apkVersion" +  apkVersion );


        // Both strings need at least three dot-separated integer parts, or the parse or array
        // access throws; parts after the third are ignored. Parts compare as numbers, so "1.2.10"
        // against "1.2.9" returns true, and equal versions return false.
        String[] gameVersionStr = gameVersion.split("\\.");
        String[] apkVersionStr = apkVersion.split("\\.");

        if(   Integer.parseInt(gameVersionStr[0])  > Integer.parseInt(apkVersionStr[0]) ){
            return true;

        }else if(Integer.parseInt(gameVersionStr[0])  == Integer.parseInt(apkVersionStr[0])){
            if( Integer.parseInt(gameVersionStr[1])  > Integer.parseInt(apkVersionStr[1]) ){
                return true;
            }else if(Integer.parseInt(gameVersionStr[1])  == Integer.parseInt(apkVersionStr[1])){
                if( Integer.parseInt(gameVersionStr[2])  > Integer.parseInt(apkVersionStr[2]) ){
                    return true;
                }else{
                    return  false;
                }
            }else {
                return  false;
            }

        }else{
            return  false;
        }

    }

	/**
	 * Returns the version from the library's version.json when the SD-card copy's MD5 matches its
	 * md5 field and the data-directory copy already matches or installSOSys succeeds. Otherwise it
	 * returns "0.0.0".
	 */
	public static  String synLib()
	{
		String localversionSo="0.0.0";
		//安装So
		SettingInfo settingInfo = AppManager.getAppManager().getSettingInfo();
		String soVer = settingInfo.getGameResDir() + settingInfo.getSoDirName() + File.separator + "version.json";
		File soverFile = new File(soVer);
		if(soverFile.exists())
		{
			try
			{
				JSONObject obj = JsonTools.inputStream2Json(new FileInputStream(soverFile));
				if(obj == null)
				{
					return localversionSo;
				}
				String version = obj.getString("version");
				String md5Ver = obj.getString("md5");
				String filePath = settingInfo.getSoDirPathAtSDcard() + File.separator + settingInfo.getSoFileName();
				if(md5Ver != null && md5Ver.equalsIgnoreCase(FileTools.getFileMD5(filePath)) && new File(filePath).exists())
				{
					filePath = settingInfo.getSoDirPathAtData() + File.separator + settingInfo.getSoFileName();
					// The copy runs only when the data-directory copy's hash differs, so a
					// matching copy is left alone.
					if(!md5Ver.equalsIgnoreCase(FileTools.getFileMD5(filePath)))
					{
						if(!Installer.installSOSys())
						{
							return localversionSo;
						}
					}
					localversionSo = version;
				}
			} catch (FileNotFoundException e)
			{
				// A missing file or a missing JSON field also falls back to "0.0.0".
				e.printStackTrace();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return localversionSo;
	}

}

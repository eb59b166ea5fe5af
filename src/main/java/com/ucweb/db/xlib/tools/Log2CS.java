/*
 * Reports resource-update events to a remote log endpoint. Each instance holds one event code with
 * its from and to versions and its resource type. It builds a GET URL from a format template in
 * the settings and sends it asynchronously, resending after errors up to a fixed limit.
 */
package com.ucweb.db.xlib.tools;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bean.PlatformInfo;
import com.ucweb.db.xlib.bean.SettingInfo;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.impl.NetCallbackListener;
import com.ucweb.db.xlib.tools.network.NetTools;

/**
 * Description:发送资源更新过程日志到CS，失败时重试<br>
 */
public class Log2CS
{
    /**
     * These event codes fill the first URL placeholder and come in start/end pairs for unzip, full
     * download, full unzip, resource download and patch.
     */
    public static final int BEGIN_UNZIP = 1001;
    public static final int END_UNZIP = 1002;
    public static final int START_DOWNLOAD_FULL = 1003;
    public static final int END_DOWNLOAD_FULL = 1004;
    public static final int START_UNZIP_FULL = 1005;
    public static final int END_UNZIP_FULL = 1006;
    public static final int START_DOWNLOAD_RES = 1007;
    public static final int END_DOWNLOAD_RES = 1008;
    public static final int START_PATCH = 1009;
    public static final int END_PATCH = 1010;

    /**
     * failCount belongs to the instance, so the log is sent at most three times: the first and
     * second errors trigger a resend, and the third stops.
     */
    public final static int FAIL_MAX_COUNT = 3;
    private int failCount = 0;
    private int typeCode = 0;
    private String fromVersion="0";
    private String toVersion ="0";
    private String resType="res1";
    public Log2CS(int typeCode, String fromVersion, String toVersion,String resType)
    {
        this.typeCode = typeCode;
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
        this.resType   = resType;

    }

    public void sendLog()
    {
        try
        {
            AppManager appManager = AppManager.getAppManager();
            PlatformInfo platformInfo = appManager.getPlatformInfo();
            SettingInfo settingInfo = appManager.getSettingInfo();

            // The template's placeholders are filled in this order with ten string arguments, and
            // the game mark from AppManager is appended after formatting.
            String url = String.format(AppManager.getAppManager().getSettingInfo().getLog2CSUrl(),
                    typeCode + "",//typeCode
                    settingInfo.getMODEL(),//model
                    platformInfo.getName(),  ///brand
                    fromVersion    ,  //version
                    toVersion  ,    //big_version
                    "android",//os
                    GameBridge.getOSVersion(),//os_version
                    NetTools.getNetConnectionType(),//net_mode
                    GameBridge.getDBMachineId()  ,//sid
                    resType//type

            )+appManager.getCSGameMark();


            DBLog.i(url);
            NetTools.defaultHttpGetAsy(url, new NetCallbackListener<String>()
            {
                @Override
                public void onCreate(String s)
                {

                }

                @Override
                public void onFinish(String s)
                {
                    DBLog.e("sendLog finish");
                }

                @Override
                public void onError(String s)
                {
                    DBLog.e("sendLog onError");
                    failCount++;
                    if(failCount<FAIL_MAX_COUNT)
                    sendLog();
                }
            });

        } catch (Exception e)
        {
            // Failures while building or queuing the request, such as a template whose
            // placeholders don't fit the arguments, are only printed and do not count toward
            // retries.
            e.printStackTrace();
        }
    }
}

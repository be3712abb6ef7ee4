/*
 * Holds app-wide client settings in a lazily created singleton that init fills from the
 * client_config XML resource. init opens the resource parser and passes it to parse. parse walks
 * the pull-parser events and writes the text of each recognised start tag into one field, and init
 * then closes the parser. Every field keeps its built-in default when its tag is absent or when
 * parsing stops early on an XML or IO error. Most getters return a field directly, but
 * getMaxInputWords reads its value lazily from a string resource. Call init before relying on any
 * value; unInit drops the instance, so the next getInstance starts again from defaults.
 */
package com.iflytek.voiceshow.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.iflytek.voiceshow.R;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**************************************************************************************
 * Client configuration read from the client_config xml resource. Each option is
 * exposed through a getter.
 ***************************************************************************************/
public class ClientVersion
{
    /**
     * Raw values of the version tag; isMobileMMVersion compares the stored number with
     * VERSION_MOBILE_MM exactly, while parse derives the enum from the tens digit of the same
     * number.
     */
    public static final int VERSION_MOBILE = 11;
    public static final int VERSION_STANDARD = 0;
    public static final int VERSION_MOBILE_MM = 10;

    /**
     * Shared instance, created on the first getInstance call and cleared by unInit.
     */
    private static ClientVersion mInstance = null;
    /**
     * A value below zero means the limit has not been read yet; getMaxInputWords replaces it with
     * the parsed ring_max_length string on first use.
     */
    private int mMaxRingLength = -1;
    private boolean mCheckApn = false;
    /**
     * Set from the ring_deltat tag; stays 0 when the tag is absent.
     */
    private int mReqestRingTimeInterval = 0;
    private boolean mIsDebug = false;
    /**
     * Default 8041 is kept unless an http_proxy_port tag is present.
     */
    private int mHttpProxyPort = 8041;
    /**
     * Default 30000 is kept unless a splash_timeout tag is present.
     */
    private int mSplashTimeout = 30000;
    /**
     * Set to the raw text of the folder tag; stays null when that tag is absent, so callers of
     * getSaveFolderName may receive null.
     */
    private String mSaveFolderName = null;
    /**
     * Parsed with Float.parseFloat from the energy_ratio tag; default 0.5.
     */
    private float mRecordEnengyRatio = 0.5F;

    /**
     * Derived from mClientVer inside parse; because VersionEnum has a single constant, it is
     * Standard for every version number.
     */
    private VersionEnum mClientVersion = VersionEnum.Standard;
    /**
     * Raw number from the version tag; an absent tag leaves 0, which equals VERSION_STANDARD.
     */
    private int mClientVer = 0;
    private boolean mLoginOnClient = false;
    private int mUploadlogInterval = 1440;
    /**
     * Each flag below is set only when its own tag appears, through Boolean.parseBoolean, so a
     * present tag whose text is anything other than true (case ignored) sets false, while an
     * absent tag keeps the default shown here.
     */
    private boolean mIsSupportRingDayChange = true;
    private boolean mCanOpenDiyIfNotRingUser = false;
    private boolean mIsSupportSetRingring = false;
    private boolean mIsSupportPlayRingring = false;
    private boolean mIsSupportLog = true;
    private boolean mIsSupportSingTTS = false;
    private boolean mIsSupportDelWork = false;
    private boolean mIsSupportTTSCache = false;
    private boolean mIsSupportPushInfo = false;
    private boolean mIsShowMyWorkCheckStatus = false;
    private boolean mIsOutputLog = false;
    private boolean mIsSupportRefreshCollect = false;
    private boolean mIsUseCustomToast = false;
    private boolean mIsShowHelpInfo = false;
    private boolean mIsSupportVoiceSkin = true;
    private boolean mIsSupportScriptItemContextMenu = false;
    private boolean mIsSupportWeiXinFriends = true;
    private boolean mIsSupportWeiXinCircle = true;
    private boolean mIsSupportSyncStoreList = false;
    private boolean mShowDiyStatusOnAM = false;

    /**
     * Private, so instances come only from getInstance.
     */
    private ClientVersion()
    {
    }

    /**
     * Only one constant exists, so every version number maps to Standard.
     */
    public enum VersionEnum
    {
        Standard
    }

    /**
     * Creates the instance on the first call and returns that same object until unInit; a new
     * instance holds only defaults until init runs on it.
     */
    public static ClientVersion getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ClientVersion();
        }

        return mInstance;
    }

    /**
     * Callers that already hold a reference keep the old object; the next getInstance builds a
     * fresh one that needs init again.
     */
    public void unInit()
    {
        mInstance = null;
    }

    /**
     * 当前录音时以背景声音的占音频录制的比例系数
     */
    public float getBGMusicEnengyByRecord()
    {
        return mRecordEnengyRatio;
    }

    /**
     * 得到版本类型
     * 
     * @return VersionEnum 返回版本类型值 
     */
    public VersionEnum getClientVersionInfo()
    {
        return mClientVersion;
    }

    /**
     * Raw number, for example 11 from the version tag, as opposed to the enum returned by
     * getClientVersionInfo.
     */
    public int getClientVersion()
    {
        return mClientVer;
    }
    
    /**
     * True only when the raw number is exactly 10; 11 (VERSION_MOBILE) and 0 both give false.
     */
    public boolean isMobileMMVersion(){return mClientVer == VERSION_MOBILE_MM;}

    public String getSaveFolderName()
    {
        return mSaveFolderName;
    }

    public boolean checkApn()
    {
        return mCheckApn;
    }

    public int getHttpProxyPort()
    {
        return mHttpProxyPort;
    }

    public int getSplashTimeout()
    {
        return mSplashTimeout;
    }

    /**
     * 从 client_config 资源中读取配置
     */
    public void init(Context context)
    {
        // A new parser is obtained on each call, so a second init re-reads the whole resource;
        // tags present overwrite fields and absent tags leave earlier values in place.
        XmlResourceParser parser = context.getResources().getXml(R.xml.client_config);
        try
        {
            // Only XML and IO errors are caught below, and fields set before the error keep their
            // new values. Number text that Integer.parseInt or Float.parseFloat rejects raises
            // NumberFormatException, which leaves init after the finally block closes the parser.
            parse(parser);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs in finally so the resource parser is released whether parse returns or throws.
            parser.close();
        }

        return;
    }

    /**
     * @return true if the client runs in debug mode
     */
    public boolean isDebug()
    {
        return mIsDebug;
    }

    /**
     * Max input word count, read once from the ring_max_length string resource.
     */
    public int getMaxInputWords(Context context)
    {
        // Reads and caches on the first call, so later calls skip the resource lookup; a negative
        // number in the resource would be read again on every call, and non-numeric text makes
        // Integer.parseInt throw.
        if (mMaxRingLength < 0)
        {
            String str = context.getString(R.string.ring_max_length);
            mMaxRingLength = Integer.parseInt(str);
        }

        return mMaxRingLength;
    }

    /**
     * 默认的请求铃声更新时间间隔
     */
    public int getRequestDefRingTimeInterval()
    {
        return mReqestRingTimeInterval;
    }

    public boolean isLoginOnClient()
    {
        return mLoginOnClient;
    }

    public boolean isSupportDayChange()
    {
        return mIsSupportRingDayChange;
    }

    public boolean canOpenDiyIfNotRingUserNoInterface()
    {
        return mCanOpenDiyIfNotRingUser;
    }

    public boolean isSupportSetRingring()
    {
        return mIsSupportSetRingring;
    }

    public boolean isSupportPlayRingring()
    {
        return mIsSupportPlayRingring;
    }

    public boolean isSupportLog()
    {
        return mIsSupportLog;
    }

    public boolean isSupportSingTTS()
    {
        return mIsSupportSingTTS;
    }

    public boolean isSupportDelWork()
    {
        return mIsSupportDelWork;
    }

    public boolean isSupportTTSCache()
    {
        return mIsSupportTTSCache;
    }

    public boolean isSupportPushInfo()
    {
        return mIsSupportPushInfo;
    }

    public boolean isShowMyWorkCheckStatus()
    {
        return mIsShowMyWorkCheckStatus;
    }

    public boolean isOutputLog()
    {
        return mIsOutputLog;
    }

    public boolean isSupportRefreshCollect()
    {
        return mIsSupportRefreshCollect;
    }

    public boolean isUseCostomToast()
    {
        return mIsUseCustomToast;
    }

    public int getUploadlogInterval()
    {
        return mUploadlogInterval;
    }

    public boolean isShowHelpInfo()
    {
        return mIsShowHelpInfo;
    }

    public boolean isSupportVoiceSkin()
    {
        return mIsSupportVoiceSkin;
    }

    public boolean isSupportWeiXinFriends()
    {
        return mIsSupportWeiXinFriends;
    }

    public boolean isSupportWeiXinCircle()
    {
        return mIsSupportWeiXinCircle;
    }

    public boolean isSupportScriptItemContextMenu()
    {
        return mIsSupportScriptItemContextMenu;
    }

    public boolean isSupportSyncStoreList()
    {
        return mIsSupportSyncStoreList;
    }

    public boolean isShowDIYStatusOnAM()
    {
        return mShowDiyStatusOnAM;
    }

    /**
     * Scans from the parser's current event until END_DOCUMENT or the closing config tag. Tag
     * names match case-insensitively, unknown tags are skipped, and a repeated tag overwrites the
     * value taken from an earlier one.
     */
    private void parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT)
        {
            // getName returns null for events such as text, so those events go straight to
            // parser.next().
            String tag = parser.getName();

            if (tag != null)
            {
                if (event == XmlPullParser.START_TAG)
                {
                    // Each branch fetches the element text through
                    // XmlResourceParserHelper.getTextValue and converts it; Boolean.parseBoolean
                    // gives true only for "true" in any case, so "yes" or "1" give false.
                    if ("checkapn".equalsIgnoreCase(tag))
                    {
                        String checkapn = XmlResourceParserHelper.getTextValue(parser, tag);
                        mCheckApn = Boolean.parseBoolean(checkapn);
                    }
                    else if ("ring_deltat".equalsIgnoreCase(tag))
                    {
                        String tDeltat = XmlResourceParserHelper.getTextValue(parser, tag);
                        // Integer.parseInt throws NumberFormatException for text such as "10s".
                        mReqestRingTimeInterval = Integer.parseInt(tDeltat);
                    }
                    else if ("is_debug".equalsIgnoreCase(tag))
                    {
                        String isDebug = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsDebug = Boolean.parseBoolean(isDebug);
                    }
                    else if ("http_proxy_port".equalsIgnoreCase(tag))
                    {
                        String portStr = XmlResourceParserHelper.getTextValue(parser, tag);
                        mHttpProxyPort = Integer.parseInt(portStr);
                    }
                    else if ("splash_timeout".equalsIgnoreCase(tag))
                    {
                        String splashTimeStr = XmlResourceParserHelper.getTextValue(parser, tag);
                        mSplashTimeout = Integer.parseInt(splashTimeStr);
                    }
                    else if ("folder".equalsIgnoreCase(tag))
                    {
                        // Stored as returned, with no conversion.
                        mSaveFolderName = XmlResourceParserHelper.getTextValue(parser, tag);
                    }
                    else if ("energy_ratio".equalsIgnoreCase(tag))
                    {
                        String Ratio = XmlResourceParserHelper.getTextValue(parser, tag);
                        mRecordEnengyRatio = Float.parseFloat(Ratio);
                    }
                    else if ("version".equalsIgnoreCase(tag))
                    {
                        String ver = XmlResourceParserHelper.getTextValue(parser, tag);
                        // The raw number is stored first, so getClientVersion and
                        // isMobileMMVersion see it unchanged.
                        mClientVer = Integer.parseInt(ver);

                        // Integer division keeps the tens digit: 11 / 10 = 1, 10 / 10 = 1, 0 / 10
                        // = 0.
                        int ClientVendorType = mClientVer / 10;

                        // Case 0 shares its branch with default, so every result, including 1 from
                        // 11, sets Standard.
                        switch (ClientVendorType)
                        {
                            case 0:
                            default:
                                mClientVersion = VersionEnum.Standard;
                                break;
                        }
                    }
                    else if ("login_on_client".equalsIgnoreCase(tag))
                    {
                        String loginOnClientStr = XmlResourceParserHelper.getTextValue(parser, tag);
                        mLoginOnClient = Boolean.parseBoolean(loginOnClientStr);
                    }
                    else if ("support_ring_daychange".equalsIgnoreCase(tag))
                    {
                        String supportStr = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsSupportRingDayChange = Boolean.parseBoolean(supportStr);
                    }
                    else if ("regdiy_if_notringuser_nointerface".equalsIgnoreCase(tag))
                    {
                        // 非彩铃用户且没有接彩铃渠道时是否可以DIY
                        String supportStr = XmlResourceParserHelper.getTextValue(parser, tag);
                        mCanOpenDiyIfNotRingUser = Boolean.parseBoolean(supportStr);
                    }
                    else if ("support_set_ringring".equalsIgnoreCase(tag))
                    {
                        String setRingring = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsSupportSetRingring = Boolean.parseBoolean(setRingring);
                    }
                    else if ("support_play_ringring".equalsIgnoreCase(tag))
                    {
                        String setRingring = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsSupportPlayRingring = Boolean.parseBoolean(setRingring);
                    }
                    else if ("log".equalsIgnoreCase(tag))
                    {
                        String log = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsSupportLog = Boolean.parseBoolean(log);
                    }
                    else if ("support_singtts".equalsIgnoreCase(tag))
                    {
                        String SingTTS = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsSupportSingTTS = Boolean.parseBoolean(SingTTS);
                    }
                    else if ("support_del_work".equalsIgnoreCase(tag))
                    {
                        String delWork = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsSupportDelWork = Boolean.parseBoolean(delWork);
                    }
                    else if ("support_tts_cache".equalsIgnoreCase(tag))
                    {
                        String ttsCache = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsSupportTTSCache = Boolean.parseBoolean(ttsCache);
                    }
                    else if ("support_pushinfo".equalsIgnoreCase(tag))
                    {
                        String pushInfo = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsSupportPushInfo = Boolean.parseBoolean(pushInfo);
                    }
                    else if ("support_mywork_checkstatus".equalsIgnoreCase(tag))
                    {
                        String showCheckStatus = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsShowMyWorkCheckStatus = Boolean.parseBoolean(showCheckStatus);
                    }
                    else if ("outputlog".equalsIgnoreCase(tag))
                    {
                        String outputLog = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsOutputLog = Boolean.parseBoolean(outputLog);
                    }
                    else if ("support_refresh_collect".equalsIgnoreCase(tag))
                    {
                        String supportRefreshCollect = XmlResourceParserHelper.getTextValue(parser,
                                tag);
                        mIsSupportRefreshCollect = Boolean.parseBoolean(supportRefreshCollect);
                    }
                    else if ("use_custom_toast".equalsIgnoreCase(tag))
                    {
                        String useCustomToast = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsUseCustomToast = Boolean.parseBoolean(useCustomToast);
                    }
                    else if ("uploadlog_interval".equalsIgnoreCase(tag))
                    {
                        String interval = XmlResourceParserHelper.getTextValue(parser, tag);
                        // Integer text replaces the default of 1440 only when the tag is present.
                        mUploadlogInterval = Integer.parseInt(interval);
                    }
                    else if ("showhelp".equalsIgnoreCase(tag))
                    {
                        String showhelp = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsShowHelpInfo = Boolean.parseBoolean(showhelp);
                    }
                    else if ("support_voice_skin".equalsIgnoreCase(tag))
                    {
                        String supportVoiceSkin = XmlResourceParserHelper.getTextValue(parser, tag);
                        mIsSupportVoiceSkin = Boolean.parseBoolean(supportVoiceSkin);
                    }
                    else if ("support_scriptitem_contextmenu".equalsIgnoreCase(tag))
                    {
                        String supportScriptContextMenu = XmlResourceParserHelper.getTextValue(
                                parser, tag);
                        mIsSupportScriptItemContextMenu = Boolean
                                .parseBoolean(supportScriptContextMenu);
                    }
                    else if ("support_weixin_friends".equalsIgnoreCase(tag))
                    {
                        String supportWeiXinFriends = XmlResourceParserHelper.getTextValue(parser,
                                tag);
                        mIsSupportWeiXinFriends = Boolean.parseBoolean(supportWeiXinFriends);
                    }
                    else if ("support_weixin_circle".equalsIgnoreCase(tag))
                    {
                        String supportWeiXinCircle = XmlResourceParserHelper.getTextValue(parser,
                                tag);
                        mIsSupportWeiXinCircle = Boolean.parseBoolean(supportWeiXinCircle);
                    }
                    else if ("support_sync_storelist".equalsIgnoreCase(tag))
                    {
                        String supportSyncStoreList = XmlResourceParserHelper.getTextValue(parser,
                                tag);
                        mIsSupportSyncStoreList = Boolean.parseBoolean(supportSyncStoreList);
                    }
                    else if ("am_show_diy_status".equalsIgnoreCase(tag))
                    {
                        String showDIYStatusOnAM = XmlResourceParserHelper.getTextValue(parser, tag);
                        mShowDiyStatusOnAM = Boolean.parseBoolean(showDIYStatusOnAM);
                    }
                }
                else if (event == XmlPullParser.END_TAG)
                {
                    // Stops at the first end tag named config at any depth, so content after it is
                    // never read.
                    if ("config".equalsIgnoreCase(tag))
                        break;
                }
            }
            // The new event is tested against END_DOCUMENT at the top of the loop.
            event = parser.next();
        }
    }
}

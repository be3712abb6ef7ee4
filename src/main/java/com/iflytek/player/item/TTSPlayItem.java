/*
 * Requests a text-to-speech synthesis from the server and uses the returned audio URL as this
 * item's play URL. The constructor fills a DiyRingTTSRequest. requestUrl posts it through
 * HttpRequestInvoker with this item as the listener. The two callbacks store the URL or log the
 * failure, then report through notifyRequestUrlResult. mContext is only set in requestUrl, so
 * error strings, exception logs and the network check in useSegmentedDownload all depend on
 * requestUrl having run first.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlMusicItem;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.TimeUtil;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.SMSHelperService;
import com.iflytek.voiceshow.data.ExceptionlogManager;

/**
 * 文本合成
 */
public class TTSPlayItem extends UrlMusicItem implements HttpRequestListener
{
    /**
     * Set only by requestUrl. While null, error messages are null, no exception log is written and
     * useSegmentedDownload returns true.
     */
    private Context mContext;
    private DiyRingTTSRequest mTTSRequest = null;
    /**
     * Handle returned by execute, kept so cancelReqeust can abort the pending request.
     */
    private BaseRequestHandler mTTSHandler = null;
    /**
     * Audio URL from a successful result, returned by getUrl; null until one arrives.
     */
    private String mUrl = null;

    /**
     * The post content built from these fields is both the request body and the identity that
     * isTheSame compares.
     */
    public TTSPlayItem(String text, String anchorId, String musicUrl, String mid, String cachePath)
    {
        super(cachePath);
        mTTSRequest = new DiyRingTTSRequest();
        // 是否升级
        mTTSRequest.setHandleUpgrate(false);
        // 文本内容
        mTTSRequest.setTextContent(text);
        // 发音人
        mTTSRequest.setAnchorId(anchorId);
        // 背景音乐
        mTTSRequest.setBGMusicUrl(musicUrl);
        // 铃声id
        mTTSRequest.setId(mid);
    }

    @Override
    public PlayerType getPlayerID()
    {
        return PlayerType.TypeTTS;
    }

    @Override
    public void requestUrl(Context context, PlayableItem.RequestUrlListener listener)
    {
        super.requestUrl(context, listener);
        // Stored before the request starts so the callbacks can resolve strings and write logs.
        mContext = context;
        if (mTTSRequest != null)
        {
            String param = mTTSRequest.getPostContent();
            // The outcome arrives later in onHttpRequestCompleted or onHttpRequestError.
            mTTSHandler = HttpRequestInvoker.execute(mTTSRequest, this, param, context);
        }
    }

    @Override
    public void cancelReqeust()
    {
        super.cancelReqeust();
        // The handle stays null if requestUrl never ran, so only a started request is cancelled.
        if (mTTSHandler != null)
        {
            mTTSHandler.cancel();
        }
    }

    @Override
    public void onHttpRequestCompleted(BaseResult ret, int callbackId)
    {
        // A null result is treated as a network failure: it logs code -100000 and reports -1 with
        // the generic retry message.
        if (null == ret)
        {
            String err = null;
            if (mContext != null)
            {
                err = mContext.getString(R.string.network_exception_retry_later);
            }

            addExceptionLog("-100000", "tts result is null");
            notifyRequestUrlResult(null, -1, err);
            return;
        }

        if (ret.requestSuccess())
        {
            DiyRingTTSResult rst = (DiyRingTTSResult) ret;
            String url = rst.getAudioUrl();
            mUrl = url;
            // A successful reply with no audio URL still counts as a failure and is reported with
            // the server's return code and description.
            if (mUrl != null)
            {
                notifyRequestUrlResult(mUrl, 0, null);
            }
            else
            {
                addExceptionLog(ret.getReturnCode(), ret.getReturnDesc());
                notifyRequestUrlResult(null, -1, ret.getReturnDesc());
            }
        }
        else
        {
            addExceptionLog(ret.getReturnCode(), ret.getReturnDesc());
            notifyRequestUrlResult(null, -1, ret.getReturnDesc());
        }
    }

    @Override
    public void onHttpRequestError(int httpStatusCode, int callbackId, String errorContent)
    {
        String err = null;
        // The status code is logged as a string, but the listener gets the generic message rather
        // than errorContent.
        addExceptionLog(httpStatusCode + "", errorContent);
        if (mContext != null)
        {
            err = mContext.getString(R.string.network_exception_retry_later);
        }
        notifyRequestUrlResult(null, -1, err);
    }

    @Override
    public PlayableItem.PlayableItemType getItemType()
    {
        return PlayableItem.PlayableItemType.Type_TTS;
    }

    @Override
    protected boolean isTheSame(PlayableItem item)
    {
        // Null or other item types never match. Otherwise the post contents are compared ignoring
        // case, so two items with the same text, anchor, music and id are the same.
        if (item == null || !(item instanceof TTSPlayItem))
        {
            return false;
        }

        TTSPlayItem ti = (TTSPlayItem) item;

        String sc1 = mTTSRequest.getPostContent();
        String sc2 = ti.mTTSRequest.getPostContent();

        return sc1.equalsIgnoreCase(sc2);
    }

    private void addExceptionLog(String result, String resultDesc)
    {
        // Logs are tagged "tts" with the current time and are silently dropped before requestUrl
        // has supplied a context.
        if (mContext != null)
        {
            ExceptionlogManager.Exceptionlog exceptionlog = new ExceptionlogManager.Exceptionlog("tts",
                    TimeUtil.getCurrentYMDHms(), result, resultDesc);
            SMSHelperService.addLog(mContext, exceptionlog);
        }
    }

    @Override
    public boolean useSegmentedDownload()
    {
        if (mContext == null)
            return true;

        // Segmented download is used unless the APN is Wi-Fi. A null APN counts as Wi-Fi. For
        // example " WIFI " trims and matches, giving false, while "cmnet" gives true.
        String apn = ApnUtil.getApn(mContext);
        if (apn == null)
            apn = "Wifi";

        return !"Wifi".equalsIgnoreCase(apn.trim());
    }

    @Override
    public boolean isSupportAudioCache()
    {
        return true;
    }

    @Override
    public String getUrl()
    {
        return mUrl;
    }
}

/*
 * Sends the set-show request for the preview fragment and reacts to the server's answer.
 * setLocalShow sends type 0 with its own inline listener, and on success realSetLocalShow saves
 * the show and may set the ringtone. setNetShow sends type 1 with this class as listener, so
 * onResponse and onRequestFailed serve only the net path. Both paths log stats events, handle a
 * VIP-required reply, and finish the activity with RESULT_OK and the mode once the permission
 * check passes. setEntryInfo supplies the stats context, and onDestory cancels outstanding
 * requests.
 */
package com.iflytek.kuyin.bizmvbase.showpreview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.biz.MVVip;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.MVVIPOpenAim;
import com.iflytek.corebusiness.stats.MvStatsHelper;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.http.setmvshow.SetMvParams;
import com.iflytek.kuyin.bizmvbase.http.setmvshow.SetMvResult;
import com.iflytek.kuyin.bizmvbase.phoneshowpermission.PermissionActivity;
import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.IPermissionOpen;
import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.PhoneShowPermissionHelper;
import com.iflytek.kuyin.service.entity.SetMVRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.localringset.utility.RingtoneManagerEnhanced;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.CustomAskDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowPreviewPresenter implements OnRequestListener<BaseResult>
{
    /**
     * Used only as the log tag in realSetLocalShow.
     */
    private final static String TAG = "ShowPreviewPresentr";
    private ShowPreviewFragment mView;
    private BaseRequest mSetLocalShowRequest;
    private BaseRequest mSetNetShowRequest;
    /**
     * Holds the number from the latest net request, because onResponse and onRequestFailed receive
     * no number and need it to save and log.
     */
    private String mNetShowPhoneNumber;
    private String mLocPage;
    private String mLocName;
    private String mLocId;
    private MvDetail mMvDetail;
    private StatsEntryInfo mEntryInfo;
    private long mSortNo;
    private String mSsid;

    /**
     * mvDetail must be non-null since its id is read here; the fragment only builds a presenter
     * when it is.
     */
    ShowPreviewPresenter(ShowPreviewFragment view, MvDetail mvDetail)
    {
        this.mView = view;
        this.mMvDetail = mvDetail;
        // mLocPage, mLocName and mLocId are passed unchanged to every stats event. mLocPage also
        // goes to PermissionActivity.
        mLocPage = "0308";
        mLocName = "视频铃声预览页面";
        mLocId = mvDetail.id;
    }


    void setNetShow(String phoneNumber)
    {
        // Stored before enqueue so the response callbacks read this number.
        mNetShowPhoneNumber = phoneNumber;
        mView.showWaitingDialog();
        SetMVRequestProtobuf.SetMVRequest.Builder builder = SetMVRequestProtobuf.SetMVRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // Type 1 marks a net show and setLocalShow uses 0. The same split appears as setType "1"
        // and "0" in the stats.
        builder.setType(1);
        builder.setId(mMvDetail.id);
        builder.setPhoneNo(mNetShowPhoneNumber);
        SetMvParams params = new SetMvParams(builder.build());
        // The returned request is kept so onDestory can cancel it.
        mSetNetShowRequest = KuYinRequestAPI.getInstance().request(params).enqueue(this, null);
        // The confirm event is logged right after enqueueing, without waiting for the outcome.
        optConfirmSetShow(mMvDetail, "1", "");
    }

    /**
     * Logs the confirm-click event. d_ringset is added only for a local set (setType "0"). A
     * checked ringtone box gives isRing "0" and an unchecked one gives "1".
     */
    private void optConfirmSetShow(MvDetail mvDetail, String setType, String isRing)
    {
        Map<String, String> map = new HashMap<>();
        map.put("d_settype", setType);
        if (TextUtils.equals("0", setType))
        {
            map.put("d_ringset", isRing);
        }
        MvStatsHelper.onOptMvRingEvent("FT10005", mvDetail, mSortNo, mLocPage, mLocName, mLocId, mSsid, mEntryInfo, map);
    }

    void setLocalShow(final String phoneNumber, final MvDetail mvDetail, final boolean isRing)
    {
        // Unlike the net path, the local path logs its event before sending.
        optConfirmSetShow(mvDetail, "0", isRing ? "0" : "1");

        mView.showWaitingDialog();
        SetMVRequestProtobuf.SetMVRequest.Builder builder = SetMVRequestProtobuf.SetMVRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setType(0);
        builder.setId(mvDetail.id);
        builder.setPhoneNo(phoneNumber);
        SetMvParams params = new SetMvParams(builder.build());
        // An inline listener handles the local reply, so the class-level onResponse never sees a
        // local result.
        mSetLocalShowRequest = KuYinRequestAPI.getInstance()
                .request(params)
                .enqueue(new OnRequestListener<BaseResult>()
        {
            @Override
            public void onResponse(BaseResult result)
            {
                // A reply that arrives after the view is gone is dropped without touching the
                // dialog.
                if (mView == null || !mView.isViewAttached())
                {
                    return;
                }
                mView.dismissWaitingDialog();

                if (result instanceof SetMvResult)
                {
                    if (result.requestSuccess())
                    {
                        // Any hasSet other than 1 marks a new set for the red point and bumps its
                        // count.
                        if (((SetMvResult) result).hasSet != 1)
                        {
                            RedPointManager.getInstance().setHasNewSetMv();
                            RedPointManager.getInstance().updateSetMvCount(true);
                        }

                        // Only a successful reply continues to the local save and optional
                        // ringtone.
                        realSetLocalShow(phoneNumber, mvDetail, isRing);
                    }
                    else if (((SetMvResult) result).needOpenMvVip())
                    {
                        // The server asks for VIP while the cached status says VIP, so the cache
                        // is replaced by a fresh MVVip carrying only the phone, and the user is
                        // told the status changed. Otherwise the user is sent to the VIP page when
                        // a user provider exists.
                        if (UserBizInfo.getInstance().getMVVip() != null && UserBizInfo.getInstance().getMVVip().isMVVip())
                        {
                            // 会员失效
                            MVVip mvVip = new MVVip();
                            mvVip.phone = UserBizInfo.getInstance().getMVVip().phone;
                            UserBizInfo.getInstance().setMVVip(mView.getContext(), mvVip);
                            if (mView.getContext() != null)
                            {
                                Toast.makeText(mView.getContext(), R.string.biz_mv_vip_status_changed_set_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            IUser provider = Router.getInstance().getUserImpl();
                            if (provider != null)
                            {
                                MVVIPOpenAim aim = new MVVIPOpenAim("1", "设置来电秀");
                                if (mView.getContext() != null)
                                {
                                    provider.goOpenMVVipPage(mView.getContext(), mvDetail, aim, mSortNo, mSsid, mEntryInfo);
                                }
                            }
                        }
                        // Both VIP branches log a failure event. The plain failure below shows a
                        // toast only.
                        onSetResultEvent("FT10006", phoneNumber, "1",
                                "用户不是会员", "0", isRing ? "0" : "1");
                    }
                    else
                    {
                        if (mView.getContext() != null)
                        {
                            Toast.makeText(mView.getContext(), "设置失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onRequestFailed(int errCode, String errMsg)
            {
                if (mView == null || !mView.isViewAttached())
                {
                    return;
                }
                mView.dismissWaitingDialog();
                if (mView.getContext() != null)
                {
                    Toast.makeText(mView.getContext(), R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
                }
            }
        }, null);
    }

    private void realSetLocalShow(String phoneNumber, MvDetail mvDetail, boolean isRing)
    {
        // If saveShowIfNotExist returns false, nothing is saved and a failure toast and event
        // follow.
        if (PhoneShowAPI.getInstance().saveShowIfNotExist(mvDetail))
        {
            if (mView.getContext() != null)
            {
                PhoneShowAPI.getInstance().saveLocalShowId(mView.getContext(), mvDetail.id);
            }

            // The ringtone is set only when the box was checked. A missing file or context sets
            // ret to 1, and the flow then goes on as a success.
            if (isRing)
            {
                String ringName = mvDetail.getAudioLocalPath();
                File file = new File(ringName);
                int ret = 0;
                if (mView.getContext() != null && file.exists())
                {
                    ret = RingtoneManagerEnhanced.setRingtone(mView.getContext(), ringName, mvDetail.name, true);
                    Logger.log().e(TAG, "设置来电铃声: resultCode:" + ret);
                }
                else
                {
                    ret = 1;
                    Logger.log().e(TAG, "设置来电铃声: 音频文件不存在");
                }
                // When the ringtone call reports no permission, the method stops here with no
                // success event, toast or finish.
                if (ret == RingtoneManagerEnhanced.RESULT_NO_PERMISSION)
                {
                    return;
                }
            }
            // Example: a checked box logs d_result "0", d_settype "0" and d_ringset "0".
            onSetResultEvent("FT10006", phoneNumber, "0", "设置成功", "0", isRing ? "0" : "1");

            if (mView.getContext() != null)
            {
                Toast.makeText(mView.getContext().getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
            }

            // The activity finishes here only when the permissions are present; otherwise the
            // dialog's buttons decide.
            if (checkPhoneShowPermission(ShowPreviewFragment.PREVIEW_MODE_LOCAL_SHOW))
            {
                Intent intent = new Intent();
                intent.putExtra(ShowPreviewFragment.BUNDLE_ARGUMENT_PREVIEW_MODE, ShowPreviewFragment.PREVIEW_MODE_LOCAL_SHOW);
                if (mView.getActivity() != null)
                {
                    mView.getActivity().setResult(Activity.RESULT_OK, intent);
                    mView.getActivity().finish();
                }
            }
        }
        else
        {
            if (mView.getContext() != null)
            {
                Toast.makeText(mView.getContext(), "设置失败", Toast.LENGTH_SHORT).show();
            }
            onSetResultEvent("FT10006", phoneNumber, "1", "更新show表失败", "0", isRing ? "0" : "1");
        }
    }

    @Override
    public void onResponse(BaseResult result)
    {
        if (mView == null || !mView.isViewAttached())
        {
            return;
        }
        mView.dismissWaitingDialog();
        // Success needs both the request flag and a SetMvResult.
        if (result.requestSuccess() && result instanceof SetMvResult)
        {
            if (((SetMvResult) result).hasSet != 1)
            {
                RedPointManager.getInstance().setHasNewSetMv();
                RedPointManager.getInstance().updateSetMvCount(true);
            }

            // Saves the show for the number stored in setNetShow.
            PhoneShowAPI.getInstance().saveNetShow(mMvDetail, mNetShowPhoneNumber);
            if (mView.getContext() != null)
            {
                Toast.makeText(mView.getContext(), "设置成功", Toast.LENGTH_SHORT).show();
            }
            if (checkPhoneShowPermission(ShowPreviewFragment.PREVIEW_MODE_NET_SHOW))
            {
                Intent intent = new Intent();
                intent.putExtra(ShowPreviewFragment.BUNDLE_ARGUMENT_PREVIEW_MODE, ShowPreviewFragment.PREVIEW_MODE_NET_SHOW);
                Activity activity = mView.getActivity();
                if (activity != null)
                {
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
            onSetResultEvent("FT10006", mNetShowPhoneNumber, "0", "设置成功",
                    "1", "0");
            return;
        }

        // The VIP handling matches the local path, but here it logs no result event.
        if (result instanceof SetMvResult && ((SetMvResult) result).needOpenMvVip())
        {
            if (UserBizInfo.getInstance().getMVVip() != null && UserBizInfo.getInstance().getMVVip().isMVVip())
            {
                // 会员失效
                MVVip mvVip = new MVVip();
                mvVip.phone = UserBizInfo.getInstance().getMVVip().phone;
                UserBizInfo.getInstance().setMVVip(mView.getContext(), mvVip);
                if (mView.getContext() != null)
                {
                    Toast.makeText(mView.getContext(),
                            R.string.biz_mv_vip_status_changed_set_failed, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                IUser provider = Router.getInstance().getUserImpl();
                if (provider != null)
                {
                    MVVIPOpenAim aim = new MVVIPOpenAim("1", "设置去电秀");
                    if (mView.getContext() != null)
                    {
                        provider.goOpenMVVipPage(mView.getContext(), mMvDetail, aim, mSortNo, mSsid, mEntryInfo);
                    }
                }
            }
            return;
        }

        if (mView.getContext() != null)
        {
            Toast.makeText(mView.getContext(), "设置失败", Toast.LENGTH_SHORT).show();
        }
        // The failure reason comes from the server result, and setType "1" means d_ringset is left
        // out.
        onSetResultEvent("FT10006", mNetShowPhoneNumber, "1", result.getRequestFailedMsg(),
                "1", "0");
    }

    @Override
    public void onRequestFailed(int errCode, String errMsg)
    {
        // The dialog is dismissed only while the view is present. The failure event is logged
        // either way.
        if (mView != null && !mView.isDetached())
        {
            mView.dismissWaitingDialog();
            if (mView.getContext() != null)
            {
                Toast.makeText(mView.getContext(), "设置失败", Toast.LENGTH_SHORT).show();
            }
        }
        onSetResultEvent("FT10006", mNetShowPhoneNumber, "1", "设置网络秀网络请求失败", "1", "0");
    }

    /**
     * Looked up lazily on the first permission check and reused afterwards.
     */
    private IPermissionOpen permissionOpen;

    /**
     * Returns true when all three permissions are granted or no helper is available. If one is
     * missing, it shows a dialog and returns false. "Ok" opens PermissionActivity and keeps this
     * screen; "cancel" finishes with RESULT_OK and the given mode. A null context also returns
     * false, with no dialog.
     */
    private boolean checkPhoneShowPermission(final int permission)
    {
        if (permissionOpen == null)
        {
            permissionOpen = PhoneShowPermissionHelper.getPermissionOpenOpenByType();
        }
        if (permissionOpen != null)
        {
            if (mView.getContext() != null)
            {
                if (permissionOpen.hasAutoStartPermission() && permissionOpen.hasContactPermission() &&
                        permissionOpen.hasFloatWindowPermission())
                {
                    return true;
                }
                else
                {
                    String content = "视频铃声显示必备权限未开启，请立即开启以保证视频铃声正常显示";
                    CustomAskDialog dialog = new CustomAskDialog(mView.getContext(), "", content,
                            "前去开启", "暂不开启", false);
                    dialog.setListener(new CustomAskDialog.OnAskDlgListener()
                    {
                        @Override
                        public void onClickOk()
                        {
                            PermissionActivity.startActivity(mView.getContext(), mLocPage);
                        }

                        @Override
                        public void onClickCancel()
                        {
                            Intent intent = new Intent();
                            intent.putExtra(ShowPreviewFragment.BUNDLE_ARGUMENT_PREVIEW_MODE, permission);
                            if (mView.getActivity() != null)
                            {
                                mView.getActivity().setResult(Activity.RESULT_OK, intent);
                                mView.getActivity().finish();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        }
        else
        {
            return true;
        }
        return false;
    }


    /**
     * Called by the fragment right after construction, so events from either path carry this
     * context.
     */
    void setEntryInfo(StatsEntryInfo entryInfo, long sortNo, String ssid)
    {
        mEntryInfo = entryInfo;
        mSortNo = sortNo;
        mSsid = ssid;
    }

    /**
     * d_result is "0" on success and "1" on failure. d_settype is "0" for local and "1" for net,
     * and d_ringset is added only for local.
     */
    private void onSetResultEvent(String eventCode, final String phone, final String result, final String
            reason, final String setType, final String isRing)
    {
        Map<String, String> map = new HashMap<>();
        map.put("d_result", result);
        map.put("d_phonenumber", phone);
        map.put("d_reason", reason);
        map.put("d_settype", setType);
        if (TextUtils.equals("0", setType))
        {
            map.put("d_ringset", isRing);
        }

        MvStatsHelper.onOptMvRingEvent(eventCode, mMvDetail, mSortNo, mLocPage, mLocName, mLocId, mSsid, mEntryInfo, map);
    }

    /**
     * Cancels and clears both requests. Callbacks already delivered still check the view
     * themselves.
     */
    public void onDestory()
    {
        if (mSetLocalShowRequest != null)
        {
            mSetLocalShowRequest.cancel();
            mSetLocalShowRequest = null;
        }
        if (mSetNetShowRequest != null)
        {
            mSetNetShowRequest.cancel();
            mSetNetShowRequest = null;
        }
    }
}

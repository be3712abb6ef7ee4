/*
 * Shows a user's profile page. onCreate reads the id from the arguments, and onCreateView inflates
 * the header and adds the video module's works list as a child fragment. requestOrLoadData then
 * queries the user's info and fills the header from the reply. The request is kept in mRequest so
 * that onDestroy can cancel it. A reply that arrives after the view has detached is ignored, while
 * onRequestFailed toasts without that check.
 */
package com.iflytek.kuyin.bizuser.mainpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.request.account.QueryUserInfoParams;
import com.iflytek.corebusiness.request.account.QueryUserInfoResult;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.service.entity.QueryUserInfoRequestProtobuf;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.IRefreshParentChecker;

/**
 * 用户主页：用户头像、昵称、签名，下面是他的视频作品（视频模块的主页作品页）。
 * 用户 id 来自参数 "user_id"。
 */
public class UserMainPageFragment extends BaseFragment implements IRefreshParentChecker {
    public static final String KEY_USER_ID = "user_id";

    private String mUserId;
    private SimpleDraweeView mHeadSdv;
    private TextView mNameTv;
    private TextView mSignTv;
    private BaseRequest mRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the arguments are absent, mUserId stays null: the query then sends an empty id and
        // the works page receives null.
        if (getArguments() != null) {
            mUserId = getArguments().getString(KEY_USER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_user_mainpage_fragment, container, false);
        mHeadSdv = (SimpleDraweeView) view.findViewById(R.id.user_head_sdv);
        mNameTv = (TextView) view.findViewById(R.id.user_name_tv);
        mSignTv = (TextView) view.findViewById(R.id.user_sign_tv);
        // The works list comes from the video module through Router; without an implementation the
        // page shows only the header.
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        // Only on first creation: after a restore the child fragment manager brings the works
        // fragment back itself, so adding it again would stack a second copy.
        if (mvRing != null && savedInstanceState == null) {
            Fragment works = mvRing.getMainPageMVListPage(null, this, mUserId);
            getChildFragmentManager().beginTransaction().add(R.id.user_works_container, works).commit();
        }
        return view;
    }

    @Override
    protected void requestOrLoadData() {
        // Protobuf builders reject null, so a missing id is sent as an empty string.
        QueryUserInfoRequestProtobuf.QueryUserInfoRequest request = QueryUserInfoRequestProtobuf.QueryUserInfoRequest
                .newBuilder().setBreq(ApiBaseRequestParams.initApiBaseReqParams())
                .setUsid(mUserId == null ? "" : mUserId).build();
        mRequest = KuYinRequestAPI.getInstance().request(new QueryUserInfoParams(request))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // Success needs three things: the right result type, a success code and a
                        // non-null user; any other reply shows the load-failed toast.
                        if (result instanceof QueryUserInfoResult && result.requestSuccess()
                                && ((QueryUserInfoResult) result).user != null) {
                            showUser(((QueryUserInfoResult) result).user);
                        } else {
                            toast(R.string.biz_user_mainpage_load_failed);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String msg) {
                        toast(R.string.biz_user_mainpage_load_failed);
                    }
                }, null);
    }

    private void showUser(User user) {
        // The head picture is loaded by URL through Fresco; name and signature are set as plain
        // text.
        FrescoHelper.loadImage(mHeadSdv, user.usrPic);
        mNameTv.setText(user.usrName);
        mSignTv.setText(user.userSign);
    }

    @Override
    public boolean canDoRefresh() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancels the user-info query from requestOrLoadData, if one was started, before the
        // fragment is torn down.
        if (mRequest != null) {
            mRequest.cancel();
        }
        super.onDestroy();
    }
}

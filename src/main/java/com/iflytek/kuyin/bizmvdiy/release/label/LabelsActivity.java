/*
 * Label selection screen, capped at five labels. It loads recommended labels from the server or
 * cache into an upper flexbox, shows the chosen ones as chips in a lower flexbox, and adds custom
 * labels through CustomLabelActivity. State lives in parallel collections: mSelectLabels (Label
 * objects returned to the caller), mSelectLabelsString (their texts, used for matching and passed
 * to the custom screen), and mLabelTvs and mSelectLabelTvs (the views in each box, each tagged
 * with its Label). Code that adds or removes a label has to keep all four in step and refresh the
 * count text. Confirm returns mSelectLabels under "key_labels".
 */
package com.iflytek.kuyin.bizmvdiy.release.label;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.iflytek.corebusiness.helper.APIBaseBuildHelper;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVRecmLabelsRequestProtobuf;
import com.iflytek.lib.http.listener.OnCacheListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.util.ArrayList;

/**
 * Description: 标签选择页
 *
 */

public class LabelsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cap on selected labels: checked before a recommended label is added or the custom screen is
     * opened, and used for the remaining count, e.g. 2 chosen leaves 3.
     */
    private static final int MAX_LABELS = 5;

    private ImageView mCloseIv;
    private TextView mConfirmTv;
    private FlexboxLayout mFlexboxLayout;

    /**
     * Labels passed in by the caller and edited here; this same list object is put into the result
     * intent on confirm.
     */
    private ArrayList<Label> mSelectLabels = new ArrayList<>();
    /**
     * Texts of mSelectLabels in the same order; fillLables uses exact matches against it to decide
     * which recommended labels start selected.
     */
    private ArrayList<String> mSelectLabelsString = new ArrayList<>();
    /**
     * Views of the recommended labels, rebuilt by fillLables so that index i matches
     * mLabels.get(i); the custom-label result handler depends on that alignment.
     */
    private ArrayList<TextView> mLabelTvs = new ArrayList<>();
    /**
     * Chip views in the lower box, one per selected label; a chip leaves this list when its label
     * is deselected from either box.
     */
    private ArrayList<TextView> mSelectLabelTvs = new ArrayList<>();
    private TextView mLabelConutTv;
    /**
     * Recommended labels from the last response or cache hit; replaced as a whole, so fillLables
     * recomputes every isSelect flag.
     */
    private ArrayList<Label> mLabels = new ArrayList<>();
    /**
     * Pixel values converted from dp in onCreate: each label view gets 2dp side padding, 4dp top
     * and bottom padding, and 10dp left and top margins.
     */
    private int mMargin;
    private int mPadding;
    private FlexboxLayout mCustomFlexboxLayout;
    private TextView mCreateLabelTv;
    private int mNorColor;
    private int mSelColor;
    private Drawable mSelBg;
    private Drawable mNorBg;
    private int mLabelHeight;
    private int mLabelWidth;

    protected TextView mEmptyBtn;
    protected TextView mEmptyTipsTv;
    protected ViewStub mFailedViewStub;
    /**
     * Inflated lazily from mFailedViewStub by initFailedLayout and null until the first failure;
     * tapping it retries requestLabels through onClick.
     */
    protected View mFailedLLyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.biz_mvdiy_label_activity);
        // A missing extra gives null, which is replaced with an empty list so later size() and
        // iteration calls work.
        mSelectLabels = (ArrayList<Label>) getIntent().getSerializableExtra("key_labels");
        if(mSelectLabels == null){
            mSelectLabels = new ArrayList<>();
        }
        mCloseIv = (ImageView) findViewById(R.id.close_iv);
        mConfirmTv = (TextView) findViewById(R.id.right_tv);
        mLabelConutTv = (TextView) findViewById(R.id.label_count_tv);
        mCloseIv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mFlexboxLayout = (FlexboxLayout) findViewById(R.id.flex_boxlyt_1);
        mCustomFlexboxLayout = (FlexboxLayout) findViewById(R.id.flex_boxlyt_2);
        mCreateLabelTv = (TextView) findViewById(R.id.add_custom_label);
        mCreateLabelTv.setOnClickListener(this);
        if (ListUtils.isEmpty(mSelectLabels)) {
            mLabelConutTv.setText("添加符合视频的五个标签");
        } else {
            // With 2 labels passed in, this reads 已选2个,还可选3个.
            mLabelConutTv.setText(String.format("已选%1$s个,还可选%2$s个", mSelectLabels.size(), MAX_LABELS - mSelectLabels.size()));
            // Seeds the text list so that recommended labels with the same exact text are drawn as
            // selected once they arrive.
            for (Label label: mSelectLabels){
                mSelectLabelsString.add(label.label);
            }
        }
        mFailedViewStub = (ViewStub) findViewById(R.id.vstub_query_failed);
        mPadding = DisplayUtil.dip2px(2, this);
        mMargin = DisplayUtil.dip2px(10, this);
        mLabelHeight = DisplayUtil.dip2px(24, this);
        mLabelWidth = DisplayUtil.dip2px(70, this);
        mNorColor = Color.parseColor("#747596");
        mSelColor = Color.parseColor("#FFFFFF");
        mNorBg = getResources().getDrawable(R.drawable.biz_mvdiy_release_btn_bg);
        mSelBg = getResources().getDrawable(R.drawable.biz_mvdiy_label_sel_bg);
        // Each callback path (response, failure and cache) dismisses the waiting dialog shown
        // here.
        requestLabels();
        showWaitingDialog(null);
    }

    /**
     * 请求标签
     */
    private void requestLabels(){
        // The query carries only the common base request block built by ApiBaseRequestParams.
        QueryMVRecmLabelsRequestProtobuf.QueryMVRecmLabelsRequest.Builder builder = QueryMVRecmLabelsRequestProtobuf.QueryMVRecmLabelsRequest.newBuilder();
        ApiBaseRequestProtobuf.ApiBaseRequest.Builder apiBaseBuilder = ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder();
        APIBaseBuildHelper.setBaseParams(apiBaseBuilder);
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        QueryMvLabelsParams params = new QueryMvLabelsParams(builder.build());
        params.setCacheMode(2);
        KuYinRequestAPI.getInstance().request(params)
                .enqueue(new OnRequestListener<BaseResult>() {
                             @Override
                             public void onResponse(BaseResult baseResult) {
                                 dismissWaitingDialog();
                                 // Outcomes: success with labels shows the grid, and fillLables
                                 // draws both boxes. Success with an empty list, or noMore, shows
                                 // the empty state. Any other result, or null, shows the generic
                                 // failure. Every path except the success-but-empty one draws the
                                 // selected chips, so previously chosen labels stay visible.
                                 if (baseResult != null) {
                                     if (baseResult.requestSuccess()) {
                                         mLabels = ((QueryLabelsResult) baseResult).lables;
                                         if (ListUtils.isEmpty(mLabels)) {
                                             showFailedLayout(true, true, false, null);
                                         } else {
                                             showFailedLayout(false, false, false, null);
                                             fillLables();
                                         }
                                     } else if (baseResult.noMore()) {
                                         showFailedLayout(true, true, false, null);
                                         fillSelectLabels();
                                     } else {
                                         showFailedLayout(true, false, false, null);
                                         fillSelectLabels();
                                     }
                                 } else {
                                     showFailedLayout(true, false, false, null);
                                     fillSelectLabels();
                                 }
                             }

                             @Override
                             public void onRequestFailed(int i, String s) {
                                 dismissWaitingDialog();
                                 // Codes -1 and -2 switch the failure view to the network-error
                                 // icon and text; other codes get the generic load-failed text.
                                 showFailedLayout(true, false, i == -2 || i == -1, null);
                                 fillSelectLabels();
                             }
                         },
                        new OnCacheListener<BaseResult>() {
                            @Override
                            public void onCacheResult(BaseResult baseResult) {
                                dismissWaitingDialog();
                                showFailedLayout(false, false, false, null);
                                // Precondition: the cache layer hands back a non-null
                                // QueryLabelsResult, which is cast and whose list is used
                                // directly.
                                mLabels = ((QueryLabelsResult) baseResult).lables;
                                fillLables();
                            }
                        });
    }

    /**
     * 填充标签
     */
    private void fillLables() {
        // Clears the upper box and creates one TextView per recommended label, tagged with its
        // Label so the activity's onClick can toggle it. It finishes by redrawing the lower chips.
        mFlexboxLayout.removeAllViews();
        int size = mLabels.size();
        mLabelTvs = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            final Label label = mLabels.get(i);
            TextView textView = new TextView(this);
            textView.setTag(label);
            // Selection is decided by exact text match, and the Label's flag is overwritten to
            // agree, so stale isSelect values from an earlier fill are reset.
            if (ListUtils.isNotEmpty(mSelectLabelsString) && mSelectLabelsString.contains(label.label)) {
                label.isSelect = true;
                textView.setBackground(mSelBg);
                textView.setTextColor(mSelColor);
            } else {
                label.isSelect = false;
                textView.setBackground(mNorBg);
                textView.setTextColor(mNorColor);
            }
            textView.setTextSize(14);
            textView.setText(label.label);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(mPadding, 2 * mPadding, mPadding, 2 * mPadding);
            textView.setOnClickListener(this);
            mFlexboxLayout.addView(textView);
            ViewGroup.LayoutParams layoutParamsOne = textView.getLayoutParams();
            // The cast applies only when the box supplies Flexbox layout params; otherwise the
            // view keeps its default params without the margins or basis.
            if (layoutParamsOne instanceof FlexboxLayout.LayoutParams) {
                FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) layoutParamsOne;
                layoutParams.leftMargin = mMargin;
                layoutParams.topMargin = mMargin;
                // The base width of each label is 20% of the box width, plus the 10dp left margin.
                layoutParams.setFlexBasisPercent(0.2f);
                textView.setLayoutParams(layoutParams);
            }
            mLabelTvs.add(textView);
        }
        fillSelectLabels();
    }

    /**
     * 填充自定义标签
     */
    private void fillSelectLabels(){
        // Rebuilds the lower box from mSelectLabels, styling every chip as selected. Each chip's
        // own listener removes it from both selected lists and resets upper labels with the same
        // text, ignoring case. It then drops the view and refreshes the count.
        mCustomFlexboxLayout.removeAllViews();
        int size = mSelectLabels.size();
        mSelectLabelTvs = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            final Label label = mSelectLabels.get(i);
            final TextView textView = new TextView(this);
            textView.setTag(label);
            // Labels in mSelectLabels are marked selected whatever flag they arrived with.
            label.isSelect = true;
            textView.setBackground(mSelBg);
            textView.setTextColor(mSelColor);
            textView.setTextSize(14);
            textView.setText(label.label);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(mPadding, 2 * mPadding, mPadding, 2 * mPadding);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Label does not override equals, so this removes this exact object; the
                    // string removal drops the first equal text.
                    mSelectLabels.remove(label);
                    mSelectLabelsString.remove(label.label);
                    // This loop does not stop at the first match, so every upper label whose text
                    // matches ignoring case is reset to the normal style.
                    for (TextView tv: mLabelTvs){
                        Label k = (Label) tv.getTag();
                        if(k.label.equalsIgnoreCase(label.label)){
                            k.isSelect = false;
                            tv.setTextColor(mNorColor);
                            tv.setBackground(mNorBg);
                        }
                    }
                    mCustomFlexboxLayout.removeView(textView);
                    mSelectLabelTvs.remove(textView);
                    updateCountTv();
                }
            });
            mCustomFlexboxLayout.addView(textView);
            ViewGroup.LayoutParams layoutParamsOne = textView.getLayoutParams();
            if (layoutParamsOne instanceof FlexboxLayout.LayoutParams) {
                FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) layoutParamsOne;
                layoutParams.leftMargin = mMargin;
                layoutParams.topMargin = mMargin;
                layoutParams.setFlexBasisPercent(0.2f);
                textView.setLayoutParams(layoutParams);
            }
            mSelectLabelTvs.add(textView);
        }
    }

    /**
     * Appends one chip for a label that was just selected, either by a recommended-label click or
     * from the custom-label result. Both callers add the label to mSelectLabels and
     * mSelectLabelsString first, and the chip style and count text read those lists.
     */
    private void addCustomLableTv(final Label label){
            final TextView textView = new TextView(this);
            textView.setTag(label);
            // Because the callers add the text beforehand, the shown call sites always take the
            // selected branch.
            if (ListUtils.isNotEmpty(mSelectLabelsString) && mSelectLabelsString.contains(label.label)) {
                label.isSelect = true;
                textView.setBackground(mSelBg);
                textView.setTextColor(mSelColor);
            } else {
                label.isSelect = false;
                textView.setBackground(mNorBg);
                textView.setTextColor(mNorColor);
            }
            textView.setTextSize(14);
            textView.setText(label.label);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(mPadding, 2 * mPadding, mPadding, 2 * mPadding);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets only the first upper label matching ignoring case; setTag(k) stores
                    // the same object the view already held.
                    for (TextView tv: mLabelTvs){
                        Label k = (Label) tv.getTag();
                        if(k.label.equalsIgnoreCase(label.label)){
                            k.isSelect = false;
                            tv.setTextColor(mNorColor);
                            tv.setBackground(mNorBg);
                            tv.setTag(k);
                            break;
                        }
                    }
                    mSelectLabels.remove(label);
                    mSelectLabelsString.remove(label.label);
                    mCustomFlexboxLayout.removeView(textView);
                    mSelectLabelTvs.remove(textView);
                    updateCountTv();
                }
            });
            mCustomFlexboxLayout.addView(textView);
            ViewGroup.LayoutParams layoutParamsOne = textView.getLayoutParams();
            if (layoutParamsOne instanceof FlexboxLayout.LayoutParams) {
                FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) layoutParamsOne;
                layoutParams.leftMargin = mMargin;
                layoutParams.topMargin = mMargin;
                layoutParams.setFlexBasisPercent(0.2f);
                textView.setLayoutParams(layoutParams);
            }
            mSelectLabelTvs.add(textView);
            // After a fourth label is added, this reads 已选4个,还可选1个.
            mLabelConutTv.setText(String.format("已选%1$s个,还可选%2$s个", mSelectLabels.size(), MAX_LABELS - mSelectLabels.size()));
    }

    /**
     * Recomputes the counter from mSelectLabels.size(); e.g. removing one of three shows 2 chosen
     * and 3 left.
     */
    private void updateCountTv(){
        mLabelConutTv.setText(String.format("已选%1$s个,还可选%2$s个", mSelectLabels.size(), MAX_LABELS - mSelectLabels.size()));
    }

    /**
     * Handles the header buttons, the failure view and every recommended label, all of which use
     * this activity as listener; lower chips have their own listeners.
     */
    @Override
    public void onClick(View view) {
        if (view == mConfirmTv) {
            Intent intent = new Intent();
            // The whole selected list, with isSelect set on its entries, is serialized into the
            // result.
            intent.putExtra("key_labels", mSelectLabels );
            setResult(RESULT_OK, intent);
            finish();
        } else if(view == mCreateLabelTv){
            // At five selected, no custom screen opens and only a toast is shown.
            if(mSelectLabels.size() >= MAX_LABELS){
                Toast.makeText(LabelsActivity.this, "你已经选择五个了", Toast.LENGTH_SHORT).show();
            }else {
                Intent j = new Intent(LabelsActivity.this, CustomLabelActivity.class);
                // Passes the current texts so CustomLabelActivity can refuse an exact duplicate.
                j.putExtra("key_labels", mSelectLabelsString);
                startActivityForResult(j, 200, new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        if (resultCode == RESULT_OK && data != null) {
                            // A new Label object, separate from any recommended Label with the
                            // same text; the loop below only restyles and flags the matching upper
                            // entry.
                            Label label = new Label();
                            label.isSelect = true;
                            label.label = data.getStringExtra("key_labels");
                            mSelectLabels.add(label);
                            mSelectLabelsString.add(label.label);
                            if (ListUtils.isNotEmpty(mLabels)) {
                                int size = mLabels.size();
                                for (int i = 0; i < size; i++) {
                                    // Uses index i in both mLabels and mLabelTvs, which fillLables
                                    // keeps aligned; case is ignored, so typing "POP" highlights a
                                    // recommended "pop".
                                    if (mLabels.get(i).label.toLowerCase().equalsIgnoreCase(label.label.toLowerCase())) {
                                        mLabels.get(i).isSelect = true;
                                        mLabelTvs.get(i).setBackground(mSelBg);
                                        mLabelTvs.get(i).setTextColor(mSelColor);
                                        break;
                                    }
                                }
                            }
                            addCustomLableTv(label);
                        }
                    }
                });
            }
        }else if(view == mCloseIv){
            finish();
        }else if(view == mFailedLLyt){
            requestLabels();
        }else {
            // Any other clicked view is treated as a recommended label if it carries a Label tag.
            Object object = view.getTag();
            if(object instanceof Label){
                Label label = (Label) object;
                // Deselect path: finds the selected Label with the same text ignoring case,
                // removes it and its text, restyles this view, and drops the matching lower chip.
                // Both loops break right after removing, so their iterators never advance over a
                // modified list.
                if(label.isSelect) {
                    label.isSelect = false;
                    for (Label l : mSelectLabels) {
                        if (label.label.equalsIgnoreCase(l.label)) {
                            mSelectLabels.remove(l);
                            mSelectLabelsString.remove(label.label);
                            view.setBackground(mNorBg);
                            ((TextView) view).setTextColor(mNorColor);
                            for (TextView textView : mSelectLabelTvs) {
                                Label lk = (Label) textView.getTag();
                                if(l.label.equalsIgnoreCase(lk.label)){
                                    lk.isSelect = false;
                                    textView.setTextColor(mNorColor);
                                    textView.setBackground(mNorBg);
                                    mCustomFlexboxLayout.removeView(textView);
                                    mSelectLabelTvs.remove(textView);
                                    // Count refreshed here, inside the chip match; the removal
                                    // above has already shrunk mSelectLabels.
                                    mLabelConutTv.setText(String.format("已选%1$s个,还可选%2$s个", mSelectLabels.size(), MAX_LABELS - mSelectLabels.size()));
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }else{
                    // At the cap, clicking an unselected label does nothing and shows no toast.
                    if(mSelectLabels.size() < MAX_LABELS) {
                        label.isSelect = true;
                        // Set when a selected label already has this text ignoring case, e.g. a
                        // custom "Pop" added earlier; in that case nothing is added or restyled.
                        boolean iscall = false;
                        if(ListUtils.isNotEmpty(mSelectLabels)) {
                            for (Label l : mSelectLabels) {
                                if (label.label.equalsIgnoreCase(l.label)) {
                                    iscall = true;
                                    break;
                                }
                            }
                        }
                        if(!iscall){
                            mSelectLabels.add(label);
                            mSelectLabelsString.add(label.label);
                            view.setBackground(mSelBg);
                            ((TextView) view).setTextColor(mSelColor);
                            // Mirrors the new selection as a chip and refreshes the count.
                            addCustomLableTv(label);
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化错误页面
     */
    protected void initFailedLayout() {
        // Inflates the stub only once; a ViewStub can be inflated just once, so the reference is
        // cleared and mFailedLLyt being non-null guards later calls.
        if (mFailedLLyt == null) {
            mFailedLLyt = mFailedViewStub.inflate();
            mFailedLLyt.setOnClickListener(this);
            mEmptyTipsTv = (TextView) mFailedLLyt.findViewById(com.iflytek.lib.view.R.id.tv_empty);
            mEmptyBtn = (TextView) mFailedLLyt.findViewById(com.iflytek.lib.view.R.id.btn_empty);
            mFailedViewStub = null;
        }
    }

    /**
     * 显示错误页面
     */
    protected void showFailedLayout(boolean isShow, boolean isShowEmpty, boolean isShowNetError, String emptyTips) {
        // Message priority: non-empty emptyTips, then empty data, then network error, else generic
        // failure; all shown callers pass null tips. Only the upper box is hidden, so the lower
        // chips stay visible.
        if (isShow) {
            initFailedLayout();
            mFailedLLyt.setVisibility(View.VISIBLE);
            mFailedLLyt.setOnClickListener(this);
            Drawable drawable = getResources().getDrawable(
                    R.mipmap.lib_view_icon_load_failed);
            if (StringUtil.isNotEmpty(emptyTips)) {
                drawable = getResources()
                        .getDrawable(R.mipmap.lib_view_icon_load_failed);
                mEmptyTipsTv.setText(emptyTips);
            } else if (isShowEmpty) {
                drawable = getResources().getDrawable(
                        R.mipmap.lib_view_icon_empty_data);
                mEmptyTipsTv.setText(com.iflytek.lib.view.R.string.lib_view_res_empty_tip);
            } else if (isShowNetError) {
                drawable = getResources().getDrawable(
                        R.mipmap.lib_view_icon_network_error);
                mEmptyTipsTv.setText(com.iflytek.lib.view.R.string.lib_view_net_fail_tip);
            } else {
                mEmptyTipsTv
                        .setText(R.string.lib_view_load_fail_tip);
            }
            mEmptyTipsTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                    null, null);
            // The retry button stays hidden; retrying is done by tapping the whole failure view,
            // which onClick routes to requestLabels.
            mEmptyBtn.setVisibility(View.GONE);
            mFlexboxLayout.setVisibility(View.GONE);
        } else {
            // Nothing needs hiding if the stub was never inflated.
            if (mFailedLLyt != null) {
                mFailedLLyt.setVisibility(View.GONE);
            }
            mFlexboxLayout.setVisibility(View.VISIBLE);
        }
    }
}

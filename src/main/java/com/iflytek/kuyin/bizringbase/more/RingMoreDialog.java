package com.iflytek.kuyin.bizringbase.more;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsRingBaseParams;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.colorring.ColorRingSetActivity;
import com.iflytek.kuyin.bizringbase.impl.CopyrightHelper;
import com.iflytek.kuyin.bizringbase.setlocalring.SetLocalRingDialog;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseDialog;

/**
 * 铃声的“更多”菜单：设为本地铃声（版权方不允许时只有版权提示）、设为彩铃
 */
public class RingMoreDialog extends BaseDialog implements View.OnClickListener {
    private final Context mContext;
    private final RingResItem mRingResItem;
    private final int mPosition;
    private final StatsRingBaseParams mStatsParams;
    private final View mSetLocalTv;
    private final View mSetCrTv;
    private final View mCancelTv;

    public RingMoreDialog(Context context, int theme, RingResItem ringResItem, int position, int ringUseCase,
                          StatsRingBaseParams statsParams) {
        super(context, theme);
        mContext = context;
        mRingResItem = ringResItem;
        mPosition = position;
        mStatsParams = statsParams;
        setContentView(R.layout.biz_rb_dialog_ring_more);
        ((TextView) findViewById(R.id.ring_more_title_tv)).setText(ringResItem.title);
        mSetLocalTv = findViewById(R.id.ring_more_set_local_tv);
        mSetCrTv = findViewById(R.id.ring_more_set_cr_tv);
        mCancelTv = findViewById(R.id.cancel_tv);
        mSetLocalTv.setOnClickListener(this);
        mSetCrTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The menu closes before acting, so the next dialog or page is not shown on top of it.
        dismiss();
        if (v == mSetLocalTv && !mRingResItem.canDownloadOrSetLocal()) {
            // The context must be a BaseActivity for this cast. mStatsParams must be non-null
            // here, because its fields are read directly.
            CopyrightHelper.showCopyrightDialog((BaseActivity) mContext, mRingResItem, mPosition, mRingResItem.pageNo,
                    mStatsParams.mLocPage, mStatsParams.mLocName, mStatsParams.mLocId, mStatsParams.mEntryInfo);
        } else if (v == mSetLocalTv) {
            // Theme 0 and a null listener mean no set-video or DIY callbacks come back to this
            // menu.
            SetLocalRingDialog dialog = new SetLocalRingDialog(mContext, 0, mRingResItem, null);
            dialog.setStatsParams(mStatsParams);
            dialog.show();
        } else if (v == mSetCrTv) {
            Intent intent = new Intent(mContext, ColorRingSetActivity.class);
            // The extra key must match what ColorRingSetActivity reads; without it, that page
            // closes at once.
            intent.putExtra("ringresitem", mRingResItem);
            mContext.startActivity(intent);
        }
    }
}

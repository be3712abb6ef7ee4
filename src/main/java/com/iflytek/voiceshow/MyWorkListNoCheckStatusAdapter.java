package com.iflytek.voiceshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.scriptlist.ScriptAdditionalInfo.ScriptType;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.player.PlayState;
import com.iflytek.voiceshow.collect.ScriptCollectManager;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.opt.ScriptOptList;
import com.iflytek.voiceshow.opt.ScriptOptRecord;

import java.util.List;

/**
 * Rows of the user's own scripts. Each button reports its row position to the listener given in
 * the constructor, and most handlers call that listener without a null check.
 */
public class MyWorkListNoCheckStatusAdapter extends BaseMyWorkItemAdapter {
    /**
     * One instance is shared by every child view of a row, so a long press anywhere in the row
     * reports the same position. It returns false when there is no listener, so the event is not
     * consumed.
     */
    public static class MyOnItemLongClickListener implements
            View.OnLongClickListener {
        public MyOnItemLongClickListener(int pos,
                OnMyWorkItemClickListener listener) {
            super();
            this.mPosition = pos;
            this.mListener = listener;
        }

        @Override
        public boolean onLongClick(View arg0) {
            if (mListener != null) {
                return mListener.onItemLongClick(mPosition);
            }
            return false;
        }

        private int mPosition;
        private OnMyWorkItemClickListener mListener;
    }

    /**
     * Child views of one row, kept as the row's tag so a recycled row can skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        public ImageView mUserIconIV;
        public TextView mUserNameTV;
        public TextView mCreateTimeTV;

        public ViewGroup mUserOptLayout;
        public ImageView mEavlGoodIV;
        public TextView mEavlGoodTV;
        public ImageView mEavlBadIV;
        public TextView mEavlBadTV;
        public ImageView mCollectIV;
        public TextView mCollectTV;

        public ImageView mPostBtn;
        public TextView mCheckFailedTV;

        public TextView mTextContentTV;
        public ImageView mPlayIV;
        public ImageButton mSelectAnchorIV;

        public ImageButton mOrderColorRingIV;
        public ImageButton mSetRingringIV;
        public ImageButton mSingTTSIV;
        public ImageButton mShareIV;
    }

    /**
     * Row tied to the player, and the player's state, as last set through update. Until update is
     * first called these are 0 and null, so row 0 shows the start icon.
     */
    private int mPlayIndex;
    private PlayState mPlayState;

    /**
     * Read once per adapter. When this is false the set-ring button is hidden, and later code only
     * makes it visible again when this is true.
     */
    private boolean mIsSupportSRR = ClientVersion.getInstance()
            .isSupportSetRingring();

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ScriptInfo> mScriptList;
    private OnMyWorkItemClickListener mListener;
    private Bitmap mBitmap;

    /**
     * listener must not be null, or IllegalArgumentException is thrown. scriptList must not be
     * null, because getCount reads its size.
     */
    public MyWorkListNoCheckStatusAdapter(List<ScriptInfo> scriptList, Context context,
            OnMyWorkItemClickListener listener) {
        super();
        this.mContext = context;
        this.mScriptList = scriptList;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mListener = listener;
        if (listener == null) {
            throw new IllegalArgumentException("参数错误");
        }
    }

    @Override
    public int getCount() {
        return mScriptList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ScriptInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        // A recycled row keeps the listeners, icons and visibility of the item it last showed.
        // Every call therefore reapplies them.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.myworkitem0, null);
            holder = initViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebuilt on every bind because the listener holds the position.
        setLongClickListener(holder, convertView, position);
        ScriptInfo info = mScriptList.get(position);
        initTitleBar(holder, info, position);
        initTextContent(holder, info, position);
        initPlayArea(holder, info, position);
        initBLIArea(holder, info, position);
        return convertView;
    }

    private ViewHolder initViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        // title
        holder.mUserIconIV = (ImageView) convertView
                .findViewById(R.id.ringitem_auther_img);
        holder.mUserNameTV = (TextView) convertView
                .findViewById(R.id.ringitem_auther);
        holder.mCreateTimeTV = (TextView) convertView
                .findViewById(R.id.ringitem_creat_time);
        // 评论区域
        holder.mUserOptLayout = (ViewGroup) convertView
                .findViewById(R.id.ringitem_user_favor);
        holder.mEavlGoodIV = (ImageView) convertView
                .findViewById(R.id.ringitem_good_eval_img);
        holder.mEavlGoodTV = (TextView) convertView
                .findViewById(R.id.ringitem_good_eval);
        holder.mEavlBadIV = (ImageView) convertView
                .findViewById(R.id.ringitem_bad_eval_img);
        holder.mEavlBadTV = (TextView) convertView
                .findViewById(R.id.ringitem_bad_eval);
        holder.mCollectIV = (ImageView) convertView
                .findViewById(R.id.ringitem_collect_img);
        holder.mCollectTV = (TextView) convertView
                .findViewById(R.id.ringitem_collect_amount);
        // 发布区域，准备没有发布的那几个按钮
        holder.mPostBtn = (ImageView) convertView
                .findViewById(R.id.ringitem_post);
        holder.mCheckFailedTV = (TextView) convertView
                .findViewById(R.id.ringitem_checkfailed);

        // 文字区域
        holder.mTextContentTV = (TextView) convertView
                .findViewById(R.id.ringitem_content);
        holder.mPlayIV = (ImageView) convertView
                .findViewById(R.id.ringitem_play);
        // 接下来是BLI 任务
        holder.mSelectAnchorIV = (ImageButton) convertView
                .findViewById(R.id.ringitem_tts_play);
        holder.mOrderColorRingIV = (ImageButton) convertView
                .findViewById(R.id.ringitem_order);
        holder.mSetRingringIV = (ImageButton) convertView
                .findViewById(R.id.ringitem_set_ring);
        holder.mSingTTSIV = (ImageButton) convertView
                .findViewById(R.id.ringitem_singtts_play);
        holder.mShareIV = (ImageButton) convertView
                .findViewById(R.id.ringitem_share);

        // Hidden once when the row is created, if unsupported. The title bar and handlePreset only
        // show it when mIsSupportSRR is true.
        if (holder.mSetRingringIV != null) {
            if (!mIsSupportSRR) {
                holder.mSetRingringIV.setVisibility(View.GONE);
            }
        }
        return holder;
    }

    /**
     * One avatar is shared by all rows, from setBitmap, with the default drawable when none is
     * set. The author's info falls back to the current user's info.
     */
    private void initTitleBar(ViewHolder holder, ScriptInfo info,
            final int position) {
        // 设置头像
        if (mBitmap != null) {
            holder.mUserIconIV.setImageBitmap(mBitmap);
        } else {
            holder.mUserIconIV.setImageResource(R.drawable.auther_img);
        }
        // 设置用户昵称
        BaseUserInfo ui = info.getAuthorInfo();
        if (ui == null) {
            ui = App.getInstance().getConfig().getUserBussnessInfo()
                    .getUserInfo();
        }

        // The name falls back from nickname to caller, then to the guest string. An 11-character
        // caller, after trim, is masked: "12345678901" becomes "123****8901". Other lengths are
        // shown untrimmed.
        String nick = ui.getNickName();
        if (nick == null) {
            nick = ui.getCaller();
            if (nick == null) {
                nick = mContext.getString(R.string.guest);
            } else {
                if (nick.trim().length() == 11) {
                    // 是手机号码，中间四位显示为 ****
                    String tmp = nick.trim();
                    nick = tmp.substring(0, 3) + "****" + tmp.substring(7);
                }
            }
        }
        holder.mUserNameTV.setText(nick);

        // 设置发布时间
        holder.mCreateTimeTV.setText(info.getReleaseTime());

        // 根据预置、审核和发布状态设置显示
        if (info.isPreset()) {
            // Preset and released scripts get the full rating, collect, order and share layout.
            // Checked but unreleased scripts get the post button. Failed scripts show only the
            // failed label. Scripts still under review hide all of these.
            handlePreset(holder, info, position);
        } else if (info.isCheckPass()) {
            if (info.isRelease()) {
                handleReleased(holder, info, position);
            } else {
                // mUserOptLayout 隐藏
                holder.mUserOptLayout.setVisibility(View.GONE);
                // The image is set here because the under-review branch swaps the drawable on the
                // same recycled view.
                holder.mPostBtn.setVisibility(View.VISIBLE);
                holder.mPostBtn.setImageResource(R.drawable.post_to_xiuxiu);

                holder.mCheckFailedTV.setVisibility(View.GONE);
                holder.mPostBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 发布
                        mListener.onPost(position);
                    }
                });
                holder.mOrderColorRingIV.setVisibility(View.VISIBLE);
                // When unsupported, the button stays hidden from initViewHolder.
                if (mIsSupportSRR) {
                    holder.mSetRingringIV.setVisibility(View.VISIBLE);
                }
                holder.mShareIV.setVisibility(View.VISIBLE);
            }
        } else {
            if (info.isCheckFailed()) {
                // 隐藏 评论 和 分享的icon
                holder.mUserOptLayout.setVisibility(View.GONE);
                holder.mPostBtn.setVisibility(View.GONE);

                holder.mCheckFailedTV.setVisibility(View.VISIBLE);
                holder.mOrderColorRingIV.setVisibility(View.GONE);
                holder.mSetRingringIV.setVisibility(View.GONE);
                holder.mShareIV.setVisibility(View.GONE);
            } else {
                // 隐藏 评论的icon 和 分享
                holder.mUserOptLayout.setVisibility(View.GONE);
                holder.mPostBtn.setVisibility(View.GONE);
                holder.mPostBtn.setImageResource(R.drawable.mywork_checking);
                holder.mCheckFailedTV.setVisibility(View.GONE);
                holder.mOrderColorRingIV.setVisibility(View.GONE);
                holder.mSetRingringIV.setVisibility(View.GONE);
                holder.mShareIV.setVisibility(View.GONE);
            }
        }
    }

    private void initTextContent(ViewHolder holder, ScriptInfo info,
            final int position) {
        String textContent;
        ScriptType type = info.getType();
        // Record scripts show their description, and every other type shows its text content.
        if (type == ScriptType.Record) {
            textContent = info.getScriptDesc();
        } else {
            textContent = info.getTextContent();
        }
        holder.mTextContentTV.setText(textContent);
        holder.mTextContentTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mListener.onEditContent(position);
            }
        });
    }

    private void initPlayArea(ViewHolder holder, ScriptInfo info,
            final int position) {
        ScriptType type = info.getType();
        // Text scripts have no audio, so the play button is hidden.
        if (type == ScriptType.Text) {
            holder.mPlayIV.setVisibility(View.GONE);
        } else if (type == ScriptType.Record || type == ScriptType.TTS
                || type == ScriptType.SingTTS) {
            holder.mPlayIV.setVisibility(View.VISIBLE);
            holder.mPlayIV.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onPlay(position);
                }
            });

            // Only the row matching mPlayIndex shows stop, and only while preparing or playing.
            // Every other row is reset to start because views are reused.
            if (position == mPlayIndex) {
                if (mPlayState == PlayState.PLAYING
                        || mPlayState == PlayState.PREPARE) {
                    holder.mPlayIV.setImageResource(R.drawable.btn_play_stop);
                } else {
                    holder.mPlayIV.setImageResource(R.drawable.btn_play_start);
                }
            } else {
                holder.mPlayIV.setImageResource(R.drawable.btn_play_start);
            }
        }
    }

    private void initBLIArea(ViewHolder holder, ScriptInfo info,
            final int position) {
        // 配音区域
        ScriptType type = info.getType();
        // Anchor selection is offered for Text, TTS and SingTTS scripts, and hidden for Record
        // scripts.
        if (type == ScriptType.Text || type == ScriptType.TTS
                || type == ScriptType.SingTTS) {
            holder.mSelectAnchorIV.setVisibility(View.VISIBLE);
            holder.mSelectAnchorIV.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mListener.onSelectAnchor(position);
                }
            });
        } else if (type == ScriptType.Record) {
            holder.mSelectAnchorIV.setVisibility(View.GONE);
        }

        // 下单区域
        holder.mOrderColorRingIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mListener.onOrderRing(position);
            }
        });

        holder.mSetRingringIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mListener.onSetPhoneRing(position);
            }
        });

        // 唱的TTS 功能
        boolean canSing = false;
        // Singing needs both client support and a text-based type.
        if (type == ScriptType.TTS || type == ScriptType.SingTTS
                || type == ScriptType.Text) {
            canSing = true;
        }

        if (ClientVersion.getInstance().isSupportSingTTS() && canSing) {
            holder.mSingTTSIV.setVisibility(View.VISIBLE);
            holder.mSingTTSIV.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSingTTS(position);
                    }
                }
            });
        } else {
            holder.mSingTTSIV.setVisibility(View.GONE);
        }

        holder.mShareIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mListener.onShare(position);
            }
        });
    }

    /**
     * Released scripts are laid out exactly like presets.
     */
    private void handleReleased(ViewHolder holder, ScriptInfo info,
            final int position) {
        handlePreset(holder, info, position);
    }

    /**
     * Shows ratings and collect state, and the order, set-ring (when supported) and share buttons.
     */
    private void handlePreset(ViewHolder holder, ScriptInfo info,
            final int position) {
        holder.mUserOptLayout.setVisibility(View.VISIBLE);
        holder.mPostBtn.setVisibility(View.GONE);
        holder.mCheckFailedTV.setVisibility(View.GONE);

        // 更换的好评差评 图标
        ScriptOptList scriptOptList = ScriptOptList.getInstance(mContext);
        ScriptOptRecord opt = scriptOptList.getRecord(info.getId());
        // A missing record or status 0 means the user has not rated this script.
        if (opt != null && opt.getOptStatus() != ScriptOptRecord.OPT_NONE) {
            int status = opt.getOptStatus();
            if (status == ScriptOptRecord.OPT_UP) {
                holder.mEavlGoodIV.setImageResource(R.drawable.good_eval);
                holder.mEavlBadIV.setImageResource(R.drawable.bad_eval);

            } else if (status == ScriptOptRecord.OPT_DOWN) {
                holder.mEavlGoodIV.setImageResource(R.drawable.good_eval);
                holder.mEavlBadIV.setImageResource(R.drawable.bad_eval);
            }
        } else {
            holder.mEavlGoodIV.setImageResource(R.drawable.good_eval);
            holder.mEavlBadIV.setImageResource(R.drawable.bad_eval);
        }
        String showUpCount = "" + ScriptOptList.getShowUpCount(info, mContext);
        holder.mEavlGoodTV.setText(showUpCount);

        int showDownCount = ScriptOptList.getShowDownCount(info, mContext);
        // The down count is shown with a minus sign, so 3 shows as "-3". Zero shows as "0", not
        // "-0".
        if (showDownCount != 0) {
            holder.mEavlBadTV.setText("-" + showDownCount);
        } else {
            holder.mEavlBadTV.setText("0");
        }

        // 设置收藏图标状态
        ScriptCollectManager collectManager = ScriptCollectManager
                .getInstance(mContext);
        // The script counts as collected when the collect manager holds an item with the same id.
        ScriptInfo item = collectManager.getItem(info.getId());
        int storeCount = ScriptCollectManager.getShowStoreCount(info, mContext);
        if (item != null) { // 已经收藏
            holder.mCollectIV.setImageResource(R.drawable.collect_img2);
        } else {
            holder.mCollectIV.setImageResource(R.drawable.collect_img);
        }
        // The icon and the count both trigger the same collect callback.
        holder.mCollectIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mListener.onCollectRing(position);
            }
        });

        holder.mCollectTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onCollectRing(position);
            }
        });
        holder.mCollectTV.setText("" + storeCount);

        holder.mOrderColorRingIV.setVisibility(View.VISIBLE);
        if (mIsSupportSRR) {
            holder.mSetRingringIV.setVisibility(View.VISIBLE);
        }
        holder.mShareIV.setVisibility(View.VISIBLE);
    }

    @Override
    public void update(int playIndex, PlayState state) {
        // Refreshes only when the index or state really changed, so repeated player callbacks do
        // not redraw the list.
        if (mPlayIndex != playIndex || mPlayState != state) {
            mPlayIndex = playIndex;
            mPlayState = state;
            notifyDataSetChanged();
        }
    }

    @Override
    public void setBitmap(Bitmap icon) {
        // Compared by reference, so passing the same Bitmap instance again does not redraw.
        if (icon != mBitmap) {
            mBitmap = icon;
            notifyDataSetChanged();
        }
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Set on every child as well as the row, so a long press reports the row wherever it lands.
     * Clickable children would otherwise take the touch.
     */
    private void setLongClickListener(ViewHolder holder, View convertView,
            int position) {
        MyOnItemLongClickListener listener = new MyOnItemLongClickListener(
                position, mListener);
        convertView.setOnLongClickListener(listener);
        holder.mUserIconIV.setOnLongClickListener(listener);
        holder.mUserNameTV.setOnLongClickListener(listener);
        holder.mCreateTimeTV.setOnLongClickListener(listener);
        holder.mUserOptLayout.setOnLongClickListener(listener);
        holder.mEavlGoodIV.setOnLongClickListener(listener);
        holder.mEavlGoodTV.setOnLongClickListener(listener);
        holder.mEavlBadIV.setOnLongClickListener(listener);
        holder.mEavlBadTV.setOnLongClickListener(listener);
        holder.mCollectIV.setOnLongClickListener(listener);
        holder.mCollectTV.setOnLongClickListener(listener);
        holder.mPostBtn.setOnLongClickListener(listener);
        holder.mCheckFailedTV.setOnLongClickListener(listener);
        holder.mTextContentTV.setOnLongClickListener(listener);
        holder.mPlayIV.setOnLongClickListener(listener);
        holder.mSelectAnchorIV.setOnLongClickListener(listener);
        holder.mOrderColorRingIV.setOnLongClickListener(listener);
        holder.mSetRingringIV.setOnLongClickListener(listener);
        holder.mSingTTSIV.setOnLongClickListener(listener);
        holder.mShareIV.setOnLongClickListener(listener);
    }
}

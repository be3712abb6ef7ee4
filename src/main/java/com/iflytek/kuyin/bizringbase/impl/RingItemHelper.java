/*
 * Static helpers with no fields of their own that bind one ring entry's data to the views of a
 * list row. displayRingItem is the entry point. It always fills the title, singer, duration and
 * tag icons through disPlayItemInfo, then branches on item.mExpandStatus. The expanded branch
 * shows the author block and the action menu and hands each action to its own helper: like,
 * download, play, set-local and linked work. The collapsed branch hides those views and the play
 * indicators. The only state kept between calls is the background drawable cached in the tag
 * view's tag.
 */
package com.iflytek.kuyin.bizringbase.impl;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.HighLightUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NumberFormat;
import com.iflytek.lib.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 铃音Item的辅助类，用于辅助铃音item的设置
 */
public class RingItemHelper {
    /**
     * 展示铃音的基本信息： 歌名、头像、作者名、性别、
     *
     * @param downloadAlreadyColor 已下载字的颜色
     * @param downloadColor        下载字的颜色
     */
    public static void displayRingItem(int downloadAlreadyColor, int downloadColor,
                                       RingResItem item,
                                       TextView titleTv, TextView singerTv, TextView durationTv,
                                       ImageView hotIv, ImageView newIv, ImageView hqIv,
                                       ImageView crIv, ImageView freeIv, TextView crTvBtn, ImageView crAreaIv,
                                       View expandStatusMethodLl, View expandBottomLine, View usrLayoutRl, SimpleDraweeView usrIconSdv, TextView usrNameTv, TextView usrTagIconTv, TextView usrWorksTv,
                                       ImageView supervipCrownIv, ImageView liveStatusIv, View inlineBottomLine, View setRingTv, View footMenuTv,
                                       ProgressBar playProgressWheel,
                                       ImageView playIv, ProgressBar loadProgressWheel,
                                       ProgressBar downloadProgressWheel, View downloadLayout,
                                       TextView downloadTv, TextView storeTv, View usrDividerLine,
                                       View collapseLayout, TextView ringCareTv, boolean isShowFiredTv, List<Word> keywords, TextView setLocalTv, TextView opusContactTv, ProgressBar playBufferingProgressBar, ImageView playingAnimIv) {
        // Basic info is bound first and in both states, so both branches below only adjust the
        // expanded or collapsed parts.
        disPlayItemInfo(item, titleTv, singerTv, durationTv, hotIv, newIv, hqIv, freeIv, crAreaIv, crIv, ringCareTv, isShowFiredTv, keywords);
        if (item.mExpandStatus) {
            expandStatusMethodLl.setVisibility(View.VISIBLE);
            expandBottomLine.setVisibility(View.VISIBLE);
            collapseLayout.setVisibility(View.GONE);
            // The author block needs both a non-empty usid and an author object. Otherwise the
            // author layout and its two divider lines are hidden in the else branch.
            if (!TextUtils.isEmpty(item.usid) && item.author != null) {
                usrLayoutRl.setVisibility(View.VISIBLE);
                inlineBottomLine.setVisibility(View.VISIBLE);
                usrDividerLine.setVisibility(View.VISIBLE);
                FrescoHelper.loadImage(usrIconSdv, item.author.usrPic);
                usrNameTv.setText(item.author.usrName);
                Drawable drawable = null;
                // Sex 2 shows the female icon and 1 the male icon. Any other value leaves drawable
                // null, and the else branch then clears any icon left on this view by an earlier
                // bind.
                if (item.author.sex == 2) {
                    drawable = usrNameTv.getResources().getDrawable(R.mipmap.biz_mine_sex_female);
                } else if (item.author.sex == 1) {
                    drawable = usrNameTv.getResources().getDrawable(R.mipmap.biz_mine_sex_male);
                }
                if (drawable != null) {
                    // setCompoundDrawables draws with the drawable's own bounds, which start
                    // empty, so without setBounds the icon would not appear.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    usrNameTv.setCompoundDrawables(null, null, drawable, null);
                } else {
                    usrNameTv.setCompoundDrawables(null, null, null, null);
                }
                // The works count adds ring and MV works. For example diyRingCount 3, diyMVCount 2
                // and fansCount 10 give "作品5  粉丝10".
                usrWorksTv.setText(String.format(Locale.getDefault(), "作品%1$d  粉丝%2$d", (item.author.diyRingCount + item.author.diyMVCount), item.author.fansCount));

                // The crown follows a fixed priority: super VIP first, then diyvip, then mvvip.
                // Only one crown is shown, and with none of them the view is hidden.
                if(item.author.isSuperVip()){
                    supervipCrownIv.setImageResource(com.iflytek.kuyin.bizringbase.R.mipmap.core_biz_user_icon_super_crown);
                    supervipCrownIv.setVisibility(View.VISIBLE);
                }else if (item.author.diyvip) {
                    supervipCrownIv.setImageResource(com.iflytek.kuyin.bizringbase.R.mipmap.core_biz_user_icon_ringvip_crown);
                    supervipCrownIv.setVisibility(View.VISIBLE);
                } else if (item.author.mvvip) {
                    supervipCrownIv.setImageResource(com.iflytek.kuyin.bizringbase.R.mipmap.core_biz_user_icon_mvvip_crown);
                    supervipCrownIv.setVisibility(View.VISIBLE);
                } else {
                    supervipCrownIv.setVisibility(View.GONE);
                }

                // Only the first valid tag is shown. Its text goes on the label and its colour
                // tints the label's background.
                TagIcon validTagIcon = item.author.getFirstValidTag();
                if(validTagIcon != null){
                    usrTagIconTv.setVisibility(View.VISIBLE);
                    usrTagIconTv.setText(validTagIcon.content);
                    // The view's tag caches a mutated copy of the background, so setColor changes
                    // only this label and not other drawables loaded from the same resource. This
                    // cast expects the tag to be either null or this GradientDrawable.
                    GradientDrawable bgDrawable = (GradientDrawable) usrTagIconTv.getTag();
                    if(bgDrawable == null){
                        // mutate() gives this instance its own state. Without it, the colour set
                        // below could spread to every view sharing the resource.
                        bgDrawable = (GradientDrawable) usrTagIconTv.getResources().getDrawable(com.iflytek.kuyin.bizringbase.R.drawable.lib_view_text_tag_icon_bg).mutate();
                        usrTagIconTv.setTag(bgDrawable);
                    }
                    bgDrawable.setColor(validTagIcon.getBgColorVal());
                    usrTagIconTv.setBackground(bgDrawable);
                }else{
                    // INVISIBLE rather than GONE keeps the label's space, so the row layout does
                    // not shift when an author has no tag.
                    usrTagIconTv.setVisibility(View.INVISIBLE);
                }

                // The follow button's image shows whether the author is already followed.
                if (item.author.isLiked) {
                    liveStatusIv.setImageResource(com.iflytek.kuyin.bizringbase.R.mipmap.core_biz_btn_followed_user);
                } else {
                    liveStatusIv.setImageResource(com.iflytek.kuyin.bizringbase.R.mipmap.core_biz_btn_follow_user);
                }
            } else {
                usrLayoutRl.setVisibility(View.GONE);
                inlineBottomLine.setVisibility(View.GONE);
                usrDividerLine.setVisibility(View.GONE);
            }

            // 隐藏非当前有效指标
            if (isShowFiredTv) {
                // This view is already GONE after disPlayItemInfo in either case. It is hidden
                // again here only when isShowFiredTv is true.
                ringCareTv.setVisibility(View.GONE);
            }
            // In the expanded state the set-ring and foot-menu entries are hidden. Each remaining
            // action is then bound by the helpers below.
            setRingTv.setVisibility(View.GONE);
            footMenuTv.setVisibility(View.GONE);
            // The CR button is refreshed in both states, since its visibility and text depend only
            // on the item's flags.
            displayCrBtnInfo(item, crTvBtn, expandStatusMethodLl);
            displayLikeStatus(item, storeTv);
            displayDownloadStatus(item, downloadProgressWheel, downloadLayout, downloadTv, downloadAlreadyColor, downloadColor);
            // Play state is bound only while expanded. The collapsed branch hides the play
            // progress, buffering bar and animation directly instead.
            displayPlayStatus(item, playProgressWheel, playIv, loadProgressWheel, playBufferingProgressBar, playingAnimIv);
            displayCanSetLocal(item, setLocalTv);
            displayLinkMV(item, opusContactTv);
        } else {
            // The collapsed state shows collapseLayout and hides the expanded menu, the author
            // block and both divider lines.
            expandStatusMethodLl.setVisibility(View.GONE);
            expandBottomLine.setVisibility(View.GONE);
            collapseLayout.setVisibility(View.VISIBLE);
            usrLayoutRl.setVisibility(View.GONE);
            inlineBottomLine.setVisibility(View.GONE);
            usrDividerLine.setVisibility(View.GONE);
            // 隐藏非当前有效指标
            if(isShowFiredTv) {
                ringCareTv.setVisibility(View.GONE);
            }
            footMenuTv.setVisibility(View.GONE);
            setRingTv.setVisibility(View.GONE);
            // Only the play progress, buffering bar and playing animation are hidden here. playIv
            // and the loading wheel keep whatever state they last had.
            playProgressWheel.setVisibility(View.GONE);
            playBufferingProgressBar.setVisibility(View.GONE);
            playingAnimIv.setVisibility(View.GONE);
            displayCrBtnInfo(item, crTvBtn, expandStatusMethodLl);
        }
    }

    /**
     * 展示铃音的收藏状态
     */
    private static void displayLikeStatus(RingResItem item, TextView storeTv) {
        // A liked item offers the un-store action with the unlike icon. Otherwise it offers store
        // with the like icon.
        if (item.isLiked()) {
            storeTv.setText(com.iflytek.kuyin.bizringbase.R.string.lib_view_unstore);
            storeTv.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.mipmap.biz_rb_ring_unlike, 0, 0);
        } else {
            storeTv.setText(com.iflytek.kuyin.bizringbase.R.string.lib_view_store);
            storeTv.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.mipmap.biz_rb_ring_like, 0, 0);
        }
    }

    /**
     * 隐藏关联作品入口
     */
    private static void displayLinkMV(RingResItem item, TextView setLocalTv) {
        // The item is not read: the passed view, which displayRingItem fills with opusContactTv,
        // is always hidden.
        setLocalTv.setVisibility(View.GONE);
    }

    /**
     * 根据能否设为本地铃声切换图标和选中状态
     */
    private static void displayCanSetLocal(RingResItem item, TextView setLocalTv) {
        // When the ring cannot be set locally, the icon turns gray and the view is marked
        // selected. Otherwise it gets the normal icon and is unselected.
        if (item.canDownloadOrSetLocal()) {
            setLocalTv.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.mipmap.biz_rb_opt_set_local, 0, 0);
            setLocalTv.setSelected(false);
        } else {
            setLocalTv.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.mipmap.biz_rb_opt_set_local_gray, 0, 0);
            setLocalTv.setSelected(true);
        }

    }

    /**
     * 展示铃音的基本信息：歌名、歌手、时长等
     */
    public static void disPlayItemInfo(RingResItem item,
                                       TextView titleTv, TextView singerTv, TextView durationTv,
                                       ImageView hotIv, ImageView newIv, ImageView hqIv, ImageView freeIv,
                                       ImageView crAreaIv, ImageView crIv, TextView ringCareTv, boolean isShowFiredTv, List<Word> keywords) {
        // Keywords become plain strings, skipping null entries and empty words. For example ["a",
        // null, ""] gives ["a"].
        List<String> keywordList = new ArrayList<String>();
        StringBuffer stringBuffer = new StringBuffer();
        if (ListUtils.isNotEmpty(keywords)) {
            for (int i = 0; i < ListUtils.size(keywords); i++) {
                Word tmpWord = keywords.get(i);
                if (tmpWord != null && StringUtil.isNotEmpty(tmpWord.w)) {
                    keywordList.add(tmpWord.w);
                }
            }
        }

        //name
        List<String> drawList = new ArrayList<String>();
        if (ListUtils.isNotEmpty(keywordList)) {
            drawList.addAll(keywordList);
        }
        // The title stays "" when there are no keywords. The next step then falls back to the raw
        // item.title, and it does the same if highlighting returns a blank result.
        CharSequence title = "";
        if (ListUtils.isNotEmpty(drawList)) {
            // stringBuffer is handed to the highlighter together with the keywords. It is the same
            // buffer the singer highlighting uses below.
            title = HighLightUtil.getHightLightStr(item.title, drawList, stringBuffer);
        }
        titleTv.setText(StringUtil.isEmptyOrWhiteBlack(title) ? item.title : title);
        // singer
        String singer = item.singer;
        // Singer "X" with aWordDesc "Y" gives "X - Y". An empty singer with "Y" gives "Y". An
        // empty aWordDesc leaves the singer unchanged.
        if (StringUtil.isNotEmpty(singer) && StringUtil.isNotEmpty(item.aWordDesc)) {
            singer += " - " + item.aWordDesc;
        } else if (StringUtil.isNotEmpty(item.aWordDesc)) {
            singer = item.aWordDesc;
        }
        if (StringUtil.isNotEmpty(singer)) {
            // highlight
            List<String> drawList1 = new ArrayList<String>();
            if (ListUtils.isNotEmpty(keywordList)) {
                drawList1.addAll(keywordList);
            }
            if (ListUtils.isNotEmpty(drawList1)) {
                // The buffer is reset to empty before reuse, so whatever the title highlighting
                // left in it does not carry into the singer pass.
                stringBuffer.setLength(0);
                CharSequence highlightStr = HighLightUtil.getHightLightStr(singer, drawList1, stringBuffer);
                singerTv.setText(highlightStr);
            } else {
                singerTv.setText(singer);
            }
        } else {
            // With neither a singer nor a description the text is cleared, so text from an earlier
            // bind is not left on the view.
            singerTv.setText("");
        }

        // duration
        String duration = item.getDurationStr();
        durationTv.setText(duration);

        // hot new hq
        hotIv.setVisibility(View.GONE);
        newIv.setVisibility(View.GONE);
        hqIv.setVisibility(View.GONE);

        if (ListUtils.isNotEmpty(item.ringIcons)) {
            for (TagIcon tagIcon : item.ringIcons) {
                if (tagIcon.isHot()) {
                    hotIv.setVisibility(View.VISIBLE);
                }
                if (tagIcon.isNew()) {
                    newIv.setVisibility(View.VISIBLE);
                }
                if (tagIcon.isHq()) {
                    hqIv.setVisibility(View.VISIBLE);
                }
            }
        }

        // cr
        crAreaIv.setVisibility(View.INVISIBLE);
        // Flags are strings compared with "1". A null or any other value hides the icon, since
        // "1".equals(null) is false.
        if ("1".equals(item.showcrTag)) {
            crIv.setVisibility(View.VISIBLE);
        } else {
            crIv.setVisibility(View.GONE);
        }

        if (isShowFiredTv) {
            // The text is set to the formatted fire count even though the view is hidden in both
            // branches.
            ringCareTv.setText(NumberFormat.formatWanCount(item.fireCount));
            ringCareTv.setVisibility(View.GONE);
        } else {
            ringCareTv.setVisibility(View.GONE);
        }


        //free
        if ("1".equals(item.showfreeTag)) {
            // The free icon follows showfreeTag in the same "1"-only way.
            freeIv.setVisibility(View.VISIBLE);
        } else {
            freeIv.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the set-CR button: showSetcrBtn controls whether it is visible, and showvipTag picks
     * plain or two-size text. crLl is not read.
     */
    public static void displayCrBtnInfo(RingResItem item, TextView crTv, View crLl) {
        //设彩铃按钮
        if ("1".equals(item.showSetcrBtn)) {
            crTv.setVisibility(View.VISIBLE);
        } else {
            crTv.setVisibility(View.GONE);
        }

        //设彩铃按钮
        if ("1".equals(item.showvipTag)) {
            // Characters 0 to 3 ("设彩铃") get 11dp and the rest ("\n(会员免费)") get 9dp. The true
            // argument makes the sizes density-independent pixels.
            SpannableString spannableString = new SpannableString("设彩铃\n(会员免费)");
            spannableString.setSpan(new AbsoluteSizeSpan(11, true), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(9, true), 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            crTv.setText(spannableString);
        } else {
            crTv.setText("设彩铃");
            // getDimensionPixelSize already returns pixels, so the size is applied in PX to avoid
            // scaling it a second time. This resets the size for the plain text, since the span
            // branch never sets the view's text size.
            crTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, crTv.getContext().getResources().getDimensionPixelSize(com.iflytek.kuyin.bizringbase.R.dimen.lib_view_ringitem_menutext_size));
        }
    }

    /**
     * 展示铃音的下载状态
     *
     * @param downloadAlreadyColor 已下载字的颜色
     * @param downloadColor        下载字的颜色
     */
    public static void displayDownloadStatus(RingResItem item, ProgressBar downloadwheel,
                                             View downloadLayout, TextView downloadTv, int downloadAlreadyColor, int downloadColor) {
        // A null item takes the not-downloaded branch. Downloaded items show the downloaded text
        // and icon in downloadAlreadyColor, and all three views stop taking clicks.
        if (item != null && item.hasDownloaded()) {
            downloadwheel.setVisibility(View.INVISIBLE);
            downloadTv.setText(com.iflytek.kuyin.bizringbase.R.string.biz_rb_ring_downloaded);
            downloadTv.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.mipmap.biz_rb_opt_has_download, 0, 0);
            downloadTv.setTextColor(downloadAlreadyColor);
            downloadLayout.setClickable(false);
            downloadTv.setClickable(false);
            downloadwheel.setClickable(false);
        } else {
            // A ring that is not yet downloaded but can be gets the download icon in
            // downloadColor. One that cannot gets the downloaded-style icon and colour. In both
            // cases the text reads download and the views stay clickable.
            if (item != null && item.canDownloadOrSetLocal()) {
                downloadTv.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.mipmap.biz_rb_opt_download, 0, 0);
                downloadTv.setTextColor(downloadColor);
            } else {
                downloadTv.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.mipmap.biz_rb_opt_has_download, 0, 0);
                downloadTv.setTextColor(downloadAlreadyColor);
            }
            // The wheel is INVISIBLE in both branches, so this method never shows download
            // progress.
            downloadwheel.setVisibility(View.INVISIBLE);
            downloadTv.setText(com.iflytek.kuyin.bizringbase.R.string.biz_rb_opt_download);
            downloadLayout.setClickable(true);
            downloadTv.setClickable(true);
            downloadwheel.setClickable(true);
        }
    }


    /**
     * 展示铃音的播放/加载状态
     */
    public static void displayPlayStatus(RingResItem item,
                                         ProgressBar playProgressWheel,
                                         ImageView playIv,
                                         ProgressBar loadingProgressWheel,
                                         ProgressBar playBufferingProgressBar, ImageView playingAnimIv) {

        // While the ring is opening, the play button is swapped for the loading wheel and
        // buffering bar, and play progress and animation are hidden.
        if (item.getPlayState() == PlayState.OPENING) {
            playIv.setVisibility(View.GONE);
            loadingProgressWheel.setVisibility(View.VISIBLE);
            // The buffering bar and playing animation may be null and are null-checked. The other
            // views are used without a check.
            if (playBufferingProgressBar != null) {
                playBufferingProgressBar.setVisibility(View.VISIBLE);
            }
            playProgressWheel.setVisibility(View.GONE);
            if (playingAnimIv != null) {
                playingAnimIv.setVisibility(View.GONE);
            }
        } else {
            playIv.setVisibility(View.VISIBLE);
            loadingProgressWheel.setVisibility(View.GONE);
            if (playBufferingProgressBar != null) {
                playBufferingProgressBar.setVisibility(View.GONE);
            }
            // PLAYING and PREPARE both show the pause icon and the progress wheel, and start the
            // frame animation if the view's background is one. The cast expects that background to
            // be an AnimationDrawable or null.
            if (item.getPlayState() == PlayState.PLAYING || item.getPlayState() == PlayState.PREPARE) {
                playIv.setImageResource(com.iflytek.kuyin.bizringbase.R.mipmap.lib_view_ring_play_pause);
                playProgressWheel.setVisibility(View.VISIBLE);
                if (playingAnimIv != null) {
                    playingAnimIv.setVisibility(View.VISIBLE);
                    AnimationDrawable anim = (AnimationDrawable) playingAnimIv.getBackground();
                    if (anim != null) {
                        anim.start();
                    }
                }
            } else {
                // PAUSED keeps the progress wheel visible at its current position. Every other
                // state hides it.
                if (item.getPlayState() == PlayState.PAUSED) {
                    playProgressWheel.setVisibility(View.VISIBLE);
                } else {
                    playProgressWheel.setVisibility(View.GONE);
                }

                playIv.setImageResource(com.iflytek.kuyin.bizringbase.R.mipmap.lib_view_ring_play_start);
                if (playingAnimIv != null) {
                    playingAnimIv.setVisibility(View.GONE);
                    // The animation is stopped as well as hidden, so it does not keep running
                    // while the view is GONE.
                    AnimationDrawable anim = (AnimationDrawable) playingAnimIv.getBackground();
                    if (anim != null) {
                        anim.stop();
                    }
                }
            }
        }
        // Progress is written in every state, including OPENING where the wheel is hidden, so it
        // is already current when the wheel reappears.
        playProgressWheel.setProgress(item.getPlayProgress());
    }
}

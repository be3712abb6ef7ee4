/*
 * Shows the photos held in MvDiyCenterMgr.mPhotos as a horizontal strip plus one large preview,
 * and lets the user pick one of three crop rates. Each photo's original path is queued to
 * SelectPhotoManager with the current rate. Results come back through an IProcessCallback, which
 * posts messages to PhotoHandler so onPhotoItemCoped writes the new destination paths into
 * mSelectPhotos on the main thread. mSelectPhotos is a working copy; only the Next button copies
 * it and the rate back into MvDiyCenterMgr before moving on or returning RESULT_OK.
 */
package com.iflytek.kuyin.bizmvdiy.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.inter.mvdiy.IFinishCallback;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.album.items.ProcedPhotoAdapter;
import com.iflytek.kuyin.bizmvdiy.album.model.Photo;
import com.iflytek.kuyin.bizmvdiy.album.model.PhotoProcessInfo;
import com.iflytek.kuyin.bizmvdiy.album.model.SelectedPhoto;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.kuyin.bizmvdiy.release.ReleaseMvActivity;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.system.FolderMgr;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.CustomAskDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Also serves as the strip adapter's click listener and as a finish callback registered in
 * MvDiyCenterMgr.mCallBacks, so other screens can close it through callFinish.
 */
public class SelectedPhotoViewActivity extends BaseActivity implements
        View.OnClickListener, IFinishCallback, ProcedPhotoAdapter.OnClickPhotoListener {
    /**
     * Working list with one entry per photo; an entry's destination path stays empty until a
     * processing result arrives for its original path.
     */
    private ArrayList<SelectedPhoto> mSelectPhotos = new ArrayList<SelectedPhoto>();
    /**
     * Created in onCreate on the main thread, so messages posted from the processing callback are
     * handled on the main looper.
     */
    private PhotoHandler mHandler;
    private SimpleDraweeView mZoomSdv;
    private ImageView mRate1_1_View;
    private ImageView mRate4_3_View;
    private ImageView mRate9_16_View;
    private TextView mViewposTv;
    private TextView mAddTv;
    private TextView mEditTv;
    private TextView mNextTv;
    /**
     * Built once by getProcessCallback so that the same instance is registered in initData and
     * unregistered in onDestroy.
     */
    private SelectPhotoManager.IProcessCallback mProcessCallback;
    private ImageView mCloseIv;
    private ProcedPhotoAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Photo shown in the large preview; mCurPos is its index in mSelectPhotos.
     */
    private Photo mCurViewPhoto;
    private int mCurPos;
    /**
     * Set when opened from the release page: Next then reads as finish and returns RESULT_OK, and
     * close skips the confirmation dialog.
     */
    private boolean mFromRelease;
    /**
     * Selected rate button: 0 for mRate1_1_View, 1 for mRate4_3_View, 2 for mRate9_16_View. The
     * value is passed to SelectPhotoManager.addPhoto.
     */
    private int mCurRate;
    /**
     * mNeedProcedCount is the number of photos queued in one batch, and mProcedCount the number of
     * results received, failures included. When the two match, the waiting dialog closes. For
     * example, 3 queued photos close it on the third result.
     */
    private int mProcedCount = 0;
    private int mNeedProcedCount = 0;

    private final static int MSG_REFRESH_CHOOSE = 0x1004;
    private final static int MSG_CROP_COMPLETE = 0x1005;
    /**
     * Gates MSG_CROP_COMPLETE: dealCroppedPhotos runs only while this is true and every entry has
     * a path.
     */
    private boolean mWaitingForComplete = false;
    private RingResItem mRingItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView because later steps call mPhotos.get(0).
        if (ListUtils.isEmpty(MvDiyCenterMgr.getInstance().mPhotos)) {
            finish();
            return;
        }
        setContentView(R.layout.biz_mvdiy_selected_photo_activity);
        mHandler = new PhotoHandler(this);
        mRingItem = (RingResItem) getIntent().getSerializableExtra("key_diy_bgm");
        mFromRelease = getIntent().getBooleanExtra("key_edit_on_release",
                false);
        // initViews must run first, since initData sets the adapter and the rate images on the
        // views it finds.
        initViews();
        initData();

        // Removed again in onDestroy so the shared manager drops its reference to a destroyed
        // screen.
        MvDiyCenterMgr.getInstance().mCallBacks.add(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectPhotoManager.getInstance(this).unregisterCallback(mProcessCallback);
        if (ListUtils.isNotEmpty(MvDiyCenterMgr.getInstance().mCallBacks)) {
            MvDiyCenterMgr.getInstance().mCallBacks.remove(this);
        }
        if (mHandler != null) {
            // Drops queued result messages so none are handled after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

    }

    @Override
    public void onCallFinish() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared photo list can change while another screen is in front, so it is checked
        // again on every resume.
        if (ListUtils.isEmpty(MvDiyCenterMgr.getInstance().mPhotos)) {
            finish();
            return;
        }

        // If the previewed photo was removed elsewhere, the preview falls back to the first shared
        // photo.
        if (!MvDiyCenterMgr.getInstance().mPhotos.contains(mCurViewPhoto)) {
            mCurViewPhoto = MvDiyCenterMgr.getInstance().mPhotos.get(0);
            mCurPos = 0;
        }
        // Clamps the index after deletions; for example, index 4 with 3 entries becomes 2.
        mCurPos = Math.min(mCurPos, mSelectPhotos.size() - 1);
        SelectedPhoto selectedPhoto = mSelectPhotos.get(mCurPos);
        // Shows the processed file when one exists, otherwise the original.
        if (StringUtil.isNotEmpty(selectedPhoto.getDestinationPath())) {
            FrescoHelper.loadFileImage(mZoomSdv, selectedPhoto.getDestinationPath());
        } else {
            FrescoHelper.loadFileImage(mZoomSdv, mCurViewPhoto.getOriginalPath());
        }
        mViewposTv.setText((mCurPos + 1) + "/" + mSelectPhotos.size());

        mAdapter.replaceData(mSelectPhotos);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds mSelectPhotos in shared-list order, reusing old entries matched by photo id so
        // their processed paths survive. For example, old [A(path), B(path)] and shared [B, C]
        // give [B(path), C(empty)], and procedPhotos then queues only C.
        mRingItem = (RingResItem) intent.getSerializableExtra("key_diy_bgm");

        ArrayList<SelectedPhoto> temp = new ArrayList<SelectedPhoto>();
        temp.addAll(mSelectPhotos);
        mSelectPhotos.clear();

        for (Photo photo : MvDiyCenterMgr.getInstance().mPhotos) {
            boolean found = false;
            for (SelectedPhoto selectedPhoto : temp) {
                if (selectedPhoto.getPhoto().getId() == photo.getId()) {
                    mSelectPhotos.add(selectedPhoto);
                    found = true;
                    break;
                }
            }

            if (!found) {
                mSelectPhotos.add(new SelectedPhoto(photo, null));
            }
        }

        // A fresh adapter is bound to the refreshed list before new processing starts.
        mAdapter = new ProcedPhotoAdapter(mSelectPhotos, this, this);
        mRecyclerView.setAdapter(mAdapter);
        procedPhotos();
    }

    private void initViews() {
        mCloseIv = (ImageView) findViewById(R.id.close_iv);
        mCloseIv.setOnClickListener(this);

        mZoomSdv = (SimpleDraweeView) findViewById(R.id.pic_sdv);
        mRate1_1_View = (ImageView) findViewById(R.id.rate1_1);
        mRate4_3_View = (ImageView) findViewById(R.id.rate4_3);
        mRate9_16_View = (ImageView) findViewById(R.id.rate9_16);
        mRate1_1_View.setOnClickListener(this);
        mRate4_3_View.setOnClickListener(this);
        mRate9_16_View.setOnClickListener(this);

        mViewposTv = (TextView) findViewById(R.id.view_pos_tv);
        mAddTv = (TextView) findViewById(R.id.add_photo_tv);
        mAddTv.setOnClickListener(this);
        mEditTv = (TextView) findViewById(R.id.edit_photo_tv);
        mEditTv.setOnClickListener(this);
        mNextTv = (TextView) findViewById(R.id.next_tv);
        mNextTv.setOnClickListener(this);
        if (mFromRelease) {
            mNextTv.setText("完成");
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.photos_recycler_view);
        // Thumbnails scroll horizontally.
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearlayoutManager);
    }

    private void initData() {
        // Registering before procedPhotos ensures that results for the queued photos reach this
        // screen.
        SelectPhotoManager.getInstance(getApplicationContext()).registerCallback(getProcessCallback());
        // With no saved selection, the entries are built unprocessed and all are queued. Otherwise
        // copies of the saved entries are made, so edits stay local until Next.
        if (ListUtils.isEmpty(MvDiyCenterMgr.getInstance().mSelectedPhotos)) {
            MvDiyCenterMgr.getInstance().mSelectedPhotos = new ArrayList<SelectedPhoto>();
            for (Photo photo : MvDiyCenterMgr.getInstance().mPhotos) {
                mSelectPhotos.add(new SelectedPhoto(photo, null));
            }
            procedPhotos();
        } else {
            mSelectPhotos.clear();
            for (SelectedPhoto photo : MvDiyCenterMgr.getInstance().mSelectedPhotos) {
                SelectedPhoto selectedPhoto = new SelectedPhoto(photo.getPhoto(), photo.getDestinationPath());
                mSelectPhotos.add(selectedPhoto);
            }
        }
        mAdapter = new ProcedPhotoAdapter(mSelectPhotos, this, this);
        mRecyclerView.setAdapter(mAdapter);
        // The preview starts at the first shared photo.
        mCurViewPhoto = MvDiyCenterMgr.getInstance().mPhotos.get(0);

        mCurRate = MvDiyCenterMgr.getInstance().mPhotoRate;
        // Exactly one of the three buttons shows its selected image; a value outside 0–2 leaves
        // the images from the layout.
        switch (mCurRate) {
            case 0:
                mRate1_1_View.setImageResource(R.mipmap.biz_mvdiy_rate_1_1_sel);
                mRate4_3_View.setImageResource(R.mipmap.biz_mvdiy_rate_3_4_nor);
                mRate9_16_View.setImageResource(R.mipmap.biz_mvdiy_rate_16_9_nor);
                break;
            case 1:
                mRate1_1_View.setImageResource(R.mipmap.biz_mvdiy_rate_1_1_nor);
                mRate4_3_View.setImageResource(R.mipmap.biz_mvdiy_rate_3_4_sel);
                mRate9_16_View.setImageResource(R.mipmap.biz_mvdiy_rate_16_9_nor);
                break;
            case 2:
                mRate1_1_View.setImageResource(R.mipmap.biz_mvdiy_rate_1_1_nor);
                mRate4_3_View.setImageResource(R.mipmap.biz_mvdiy_rate_3_4_nor);
                mRate9_16_View.setImageResource(R.mipmap.biz_mvdiy_rate_16_9_sel);
                break;
        }
    }

    /**
     * Returns null for an empty list. Otherwise the array has one slot per entry, in list order,
     * and holds an empty value for entries not yet processed.
     */
    private String[] getSelectedPaths() {
        String[] paths = null;
        if (mSelectPhotos != null && !mSelectPhotos.isEmpty()) {
            paths = new String[mSelectPhotos.size()];
            for (int index = 0, i = 0; i < mSelectPhotos.size(); i++) {
                paths[index++] = mSelectPhotos.get(i).getDestinationPath();
            }
        }
        return paths;
    }

    private String getFileName() {
        // Timestamp prefix ending in an underscore, so a file index can follow it directly.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss_", Locale.getDefault());
        String fileName = format.format(new Date());
        return fileName;
    }

    /**
     * Removes repeated paths while keeping first-seen order, moves each file into the crop folder
     * as image_<stamp><index>.jpg, and returns the new paths as the "data" array with RESULT_OK.
     * For example, [p, q, p] becomes [p, q], which become …0.jpg and …1.jpg.
     */
    private void dealCroppedPhotos() {
        String[] paths = getSelectedPaths();
        if (paths != null && paths.length > 0) {
            ArrayList<String> pathlist = new ArrayList<String>(paths.length);
            pathlist.add(paths[0]);
            for (int i = 1; i < paths.length; i++) {
                if (!pathlist.contains(paths[i])) {
                    pathlist.add(paths[i]);
                }
            }

            String prex = "image_" + getFileName();
            for (int i = 0; i < pathlist.size(); i++) {
                File source = new File(pathlist.get(i));
                File target = new File(FolderMgr.getInstance().getCropImgDir(), prex
                        + i + ".jpg");
                source.renameTo(target);
                // The list records the target path whatever the rename returned.
                pathlist.set(i, target.getAbsolutePath());
            }

            Intent intent = new Intent();
            intent.putExtra("data", pathlist.toArray(new String[pathlist.size()]));
            setResult(RESULT_OK, intent);
            finish();

        }

    }

    /**
     * Wraps the outcome in a Bundle so onPhotoItemCoped can read the result flag and the info on
     * the handler's thread.
     */
    private void notifySelectedPhotosChanged(boolean success, PhotoProcessInfo info) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("resultCode", success);
        bundle.putSerializable("data", info);
        mHandler.obtainMessage(MSG_REFRESH_CHOOSE, bundle).sendToTarget();
    }

    /**
     * True when every entry has a non-blank destination path, or when the list is null or empty.
     * The loop stops at the first unprocessed entry, so i == size only when none is missing.
     */
    private synchronized boolean checkAllFinished() {
        boolean allFinished = true;
        int size = mSelectPhotos == null ? 0 : mSelectPhotos.size();
        if (size > 0) {
            int i = 0;
            for (; i < size; i++) {
                if (StringUtil.isEmptyOrWhiteBlack(mSelectPhotos.get(i)
                        .getDestinationPath())) {
                    break;
                }
            }
            allFinished = i == size;
        }
        return allFinished;
    }

    private SelectPhotoManager.IProcessCallback getProcessCallback() {
        if (mProcessCallback == null) {
            mProcessCallback = new SelectPhotoManager.IProcessCallback() {
                @Override
                public void onProcessSuccessed(PhotoProcessInfo info) {
                    notifySelectedPhotosChanged(true, info);
                }

                @Override
                public void onProcessFailed(PhotoProcessInfo info) {
                    notifySelectedPhotosChanged(false, info);
                }

                @Override
                public void onProcessCompleted() {
                    notifyCropPhotosComplete();
                }
            };
        }
        return mProcessCallback;
    }

    private void notifyCropPhotosComplete() {
        // Posted to the handler so the completion check runs on the main thread.
        mHandler.obtainMessage(MSG_CROP_COMPLETE).sendToTarget();
    }

    /**
     * Queues only entries without a destination path, at the current rate. The waiting dialog
     * appears only when at least one photo is queued, so it is not left open with nothing to wait
     * for.
     */
    private void procedPhotos() {
        {//调整大小，并生成可以显示的图片(只要生成显示的图片)
            // Counters restart for this batch, so results from earlier batches are not counted
            // against it.
            mProcedCount = 0;
            mNeedProcedCount = 0;
            if (ListUtils.isNotEmpty(mSelectPhotos)) {
                for (SelectedPhoto selectedPhoto : mSelectPhotos) {
                    if (StringUtil.isEmptyOrWhiteBlack(selectedPhoto.getDestinationPath())) {
                        mNeedProcedCount++;
                        SelectPhotoManager.getInstance(this).addPhoto(selectedPhoto.getPhoto().getOriginalPath(), mCurRate);
                    }
                }
            }
            if (mNeedProcedCount > 0) {
                showWaitingDialog("请稍后...");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mAddTv) {
            // Passes the current photos as key_modify_photos. The reorder flag brings an existing
            // instance of the viewer forward instead of stacking a new one.
            Intent intent = new Intent(this, PhotoViewerActiviy.class);
            intent.putExtra("key_edit_on_release", true);

            if (mRingItem != null) {
                intent.putExtra("key_diy_bgm", mRingItem);
            }
            ArrayList<Photo> modifyPhotos = new ArrayList<Photo>();
            for (SelectedPhoto selectedPhoto : mSelectPhotos) {
                modifyPhotos.add(selectedPhoto.getPhoto());
            }
            intent.putExtra("key_modify_photos", modifyPhotos);

            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (v == mCloseIv) {
            MvDiyCenterMgr.statOnBack("FT29025", "0906", "图片画幅选择页面");
            // From the release page, close leaves directly with result "1"; otherwise the user
            // must confirm.
            if (mFromRelease) {
                MvDiyCenterMgr.statOnBackEventResult("FT29027",
                        "0906",
                        "图片画幅选择页面", "1");
                finish();
            } else {
                confirmOnExit();
            }
        } else if (v == mRate1_1_View) {
            // Each rate button acts only when its rate differs from the current one, so tapping
            // the selected rate does not reprocess anything.
            if (mCurRate != 0) {
                mCurRate = 0;
                mRate1_1_View.setImageResource(R.mipmap.biz_mvdiy_rate_1_1_sel);
                mRate4_3_View.setImageResource(R.mipmap.biz_mvdiy_rate_3_4_nor);
                mRate9_16_View.setImageResource(R.mipmap.biz_mvdiy_rate_16_9_nor);
                changeRateAndCrop();
            }
        } else if (v == mRate4_3_View) {
            if (mCurRate != 1) {
                mCurRate = 1;
                mRate1_1_View.setImageResource(R.mipmap.biz_mvdiy_rate_1_1_nor);
                mRate4_3_View.setImageResource(R.mipmap.biz_mvdiy_rate_3_4_sel);
                mRate9_16_View.setImageResource(R.mipmap.biz_mvdiy_rate_16_9_nor);
                changeRateAndCrop();
            }

        } else if (v == mRate9_16_View) {
            if (mCurRate != 2) {
                mCurRate = 2;
                mRate1_1_View.setImageResource(R.mipmap.biz_mvdiy_rate_1_1_nor);
                mRate4_3_View.setImageResource(R.mipmap.biz_mvdiy_rate_3_4_nor);
                mRate9_16_View.setImageResource(R.mipmap.biz_mvdiy_rate_16_9_sel);
                changeRateAndCrop();
            }

        } else if (v == mEditTv) {
            // The second argument is true only when more than one photo is present. The dialog
            // receives the working list, the index and the rate.
            EditPhotoDialog dialog = new EditPhotoDialog(this, mSelectPhotos.size() != 1,
                    mCurPos, mSelectPhotos, mCurRate, new EditPhotoDialog.OnEditPhotoListener() {
                @Override
                public void onDelPhoto() {
                    // Moves the old index down until it fits the list, stopping at 0. For example,
                    // index 2 with two entries left becomes 1.
                    int pos = mCurPos;
                    while (pos > mSelectPhotos.size() - 1 && pos >= 1) {
                        pos--;
                    }
                    SelectedPhoto selectedPhoto = mSelectPhotos.get(pos);
                    mCurViewPhoto = selectedPhoto.getPhoto();
                    if (StringUtil.isNotEmpty(selectedPhoto.getDestinationPath())) {
                        FrescoHelper.loadFileImage(mZoomSdv, selectedPhoto.getDestinationPath());
                    } else {
                        FrescoHelper.loadFileImage(mZoomSdv, mCurViewPhoto.getOriginalPath());
                    }
                    mAdapter.replaceData(mSelectPhotos);
                    mCurPos = pos;
                    mViewposTv.setText(String.format(Locale.getDefault(), "%d/%d", (pos + 1), mSelectPhotos.size()));
                }

                @Override
                public void onEditPhoto() {
                    // Reloads the preview from the current entry's destination path after an edit.
                    SelectedPhoto selectedPhoto = mSelectPhotos.get(mCurPos);
                    mAdapter.replaceData(mSelectPhotos);
                    FrescoHelper.loadFileImage(mZoomSdv, selectedPhoto.getDestinationPath());
                }
            });
            // The same stat pair is sent whenever the dialog closes, however it was closed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    MvDiyCenterMgr.statOnBack("FT29025", "0904", "图片画幅选择页面");
                    MvDiyCenterMgr.statOnBackEventResult("FT29027",
                            "0904",
                            "图片画幅选择页面",
                            "1");
                }
            });
            dialog.show();
        } else if (v == mNextTv) {
            // Blocks Next with a toast when the list is empty.
            if (ListUtils.isEmpty(mSelectPhotos)) {
                Toast.makeText(this, "请选择找照片", Toast.LENGTH_SHORT).show();
                return;
            }
            // The working list and rate are saved to the shared manager before navigating, so the
            // next screen reads them.
            MvDiyCenterMgr.getInstance().mSelectedPhotos.clear();
            MvDiyCenterMgr.getInstance().mSelectedPhotos.addAll(mSelectPhotos);
            MvDiyCenterMgr.getInstance().mPhotoRate = mCurRate;
            if (!mFromRelease) {
                // With background music, opens the release page. Otherwise it opens the ring
                // selection page through the router when a ring implementation is registered; if
                // none is, only the save above happens.
                if (mRingItem != null) {
                    Intent intent = new Intent(this, ReleaseMvActivity.class);
                    intent.putExtra("key_diy_bgm", mRingItem);
                    intent.putExtra("key_diy_type", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("key_col", getIntent().getStringExtra("key_col"));
                    startActivity(intent);
                } else if (Router.getInstance().getRingResImpl() != null) {
                    Router.getInstance().getRingResImpl().goMvSelRingListPage(this,
                            null, null, 0, false);
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }

    }

    /**
     * Unlike procedPhotos, this requeues every entry at the new rate, even ones that already have
     * a path. For example, 3 photos set mNeedProcedCount to 3. Old paths stay in place until new
     * results replace them.
     */
    private void changeRateAndCrop() {
        {//调整大小，并生成可以显示的图片(只要生成显示的图片)
            mProcedCount = 0;
            showWaitingDialog("请稍后...");
            mNeedProcedCount = 0;
            if (ListUtils.isNotEmpty(mSelectPhotos)) {
                for (SelectedPhoto selectedPhoto : mSelectPhotos) {
                    mNeedProcedCount++;
                    SelectPhotoManager.getInstance(this).addPhoto(selectedPhoto.getPhoto().getOriginalPath(), mCurRate);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sent for every key press, before the key is checked.
        MvDiyCenterMgr.statOnBack("FT29025", "0906", "图片画幅选择页面");
        // Back with photos present and not from the release page opens the confirmation and
        // consumes the key; any other key records result "1" and falls through to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && ListUtils.isNotEmpty(MvDiyCenterMgr.getInstance().mPhotos) && !mFromRelease) {
            confirmOnExit();
            return true;
        } else {
            MvDiyCenterMgr.statOnBackEventResult("FT29027",
                    "0906",
                    "图片画幅选择页面",
                    "1");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming closes every registered screen through callFinish, resets both managers and
     * finishes. Cancelling only records result "2" and stays.
     */
    private void confirmOnExit() {
        MvDiyCenterMgr.statOnShowExitDialog("FT29026", "0906", "图片画幅选择页面");
        CustomAskDialog dialog = new CustomAskDialog(this, null,
                "您确定要放弃本次编辑？", "确定",
                "取消", false);
        dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickOk() {
                MvDiyCenterMgr.getInstance().callFinish();
                MvDiyCenterMgr.getInstance().unInit();
                SelectPhotoManager.unInit();
                finish();
                MvDiyCenterMgr.statOnBackEventResult("FT29027",
                        "0906", "图片画幅选择页面", "0");
            }

            @Override
            public void onClickCancel() {
                MvDiyCenterMgr.statOnBackEventResult("FT29027",
                        "0906", "图片画幅选择页面", "2");
            }
        });
        dialog.show();
    }


    @Override
    public void onClickPhoto(int pos) {
        mCurPos = pos;
        SelectedPhoto selectedPhoto = mSelectPhotos.get(pos);
        mCurViewPhoto = selectedPhoto.getPhoto();
        if (StringUtil.isNotEmpty(selectedPhoto.getDestinationPath())) {
            FrescoHelper.loadFileImage(mZoomSdv, selectedPhoto.getDestinationPath());
        } else {
            FrescoHelper.loadFileImage(mZoomSdv, mCurViewPhoto.getOriginalPath());
        }

        mViewposTv.setText(String.format(Locale.getDefault(), "%d/%d", (pos + 1), mSelectPhotos.size()));
    }

    /**
     * Holds the activity weakly so pending messages do not keep a finished activity in memory.
     */
    private static class PhotoHandler extends Handler {
        private WeakReference<SelectedPhotoViewActivity> mRef;

        public PhotoHandler(SelectedPhotoViewActivity activity) {
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SelectedPhotoViewActivity activity = mRef.get();
            switch (msg.what) {
                case MSG_REFRESH_CHOOSE:
                    activity.onPhotoItemCoped(msg);
                    break;

                case MSG_CROP_COMPLETE:
                    // Crop completion acts only while the waiting flag is set and every entry has
                    // a path; it then clears the flag so dealCroppedPhotos runs once.
                    if (activity.mWaitingForComplete && activity.checkAllFinished()) {
                        activity.mWaitingForComplete = false;
                        activity.dealCroppedPhotos();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void onPhotoItemCoped(Message msg) {
        // Each message counts toward mProcedCount, whether processing succeeded or failed.
        Bundle bundle = (Bundle) msg.obj;
        mProcedCount++;
        boolean resultCode = bundle.getBoolean("resultCode");
        if (bundle != null) {
            PhotoProcessInfo info = (PhotoProcessInfo) bundle.getSerializable("data");
            // On success, every entry whose original path matches gets the new path and config, so
            // duplicate photos are all updated, and its user-modified flag is cleared.
            if (resultCode && StringUtil.isNotEmpty(info.getOriginalPath())) {
                for (SelectedPhoto selectedPhoto : mSelectPhotos) {
                    if (info.getOriginalPath().equals(selectedPhoto.getPhoto().getOriginalPath())) {
                        selectedPhoto.setDestinationPath(info.getDestinationPath());
                        selectedPhoto.setDefaultConfig(info.getConfig());
                        selectedPhoto.mUserMofied = false;
                    }

                    // Refreshes the preview as soon as the photo being viewed has a path.
                    if (selectedPhoto.getPhoto().getId() == mCurViewPhoto.getId()
                            && StringUtil.isNotEmpty(selectedPhoto.getDestinationPath())) {
                        FrescoHelper.loadFileImage(mZoomSdv, selectedPhoto.getDestinationPath());
                    }
                }
            }

            // Only the last result of a batch refreshes the strip and closes the dialog. For
            // example, need=2 means the first result leaves the dialog open.
            if (mProcedCount == mNeedProcedCount && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                dismissWaitingDialog();//裁图完成
            }
        }
    }
}

/*
 * Lets the user pick photos from the device's media store, up to 10 (or 20 for MV VIP users), and
 * can also take a new photo with the camera, then hands the selection to
 * SelectedPhotoViewActivity. onCreate starts ScanTask, which reads albums and all images off the
 * main thread, then fetches thumbnails in batches. It then posts MSG_REFRESH_ALL_IMG to
 * PhotoHandler, which builds the grid and album adapters. Switching album either reuses the
 * per-album cache mPhotoMap or runs ScanAlbumImgTask. The selection lives in two parallel lists,
 * mChoosePhotos and mChoosePhotoIds, which confirm copies into the shared MvDiyCenterMgr
 * singleton. The camera path runs permission grant, capture intent, media scan, QueryPhotoInfoTask
 * and MSG_TAK_PICTURE, then an automatic confirm.
 */
package com.iflytek.kuyin.bizmvdiy.album;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.inter.mvdiy.IFinishCallback;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.album.dialog.ZoomImageViewDialog;
import com.iflytek.kuyin.bizmvdiy.album.items.AlbumListAdapter;
import com.iflytek.kuyin.bizmvdiy.album.items.PhotoGridAdapter;
import com.iflytek.kuyin.bizmvdiy.album.items.SelectedPhotoAdapter;
import com.iflytek.kuyin.bizmvdiy.album.model.Album;
import com.iflytek.kuyin.bizmvdiy.album.model.Photo;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.system.FolderMgr;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: PhotoViewerActiviy
 * @Description: 图片查看
 */
public class PhotoViewerActiviy extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, IFinishCallback,
        PhotoGridAdapter.OnPhotoItemClickListener, SelectedPhotoAdapter.OnDelPhotoListener, OnPermissionListener {
    /*刷新所有照片*/
    private static final int MSG_REFRESH_ALL_IMG = 0x1001;
    /*刷新选择相册图片*/
    private static final int MSG_REFRESH_SEL_ALBUM_IMG = 0x1002;
    /*拍照*/
    private static final int MSG_TAK_PICTURE = 0x1003;

    private TextView mTitleTv;

    private ImageView mBackIv;

    private ListView mAlbumLv;

    private GridView mPhotoGrid;

    private TextView mConfirmTv;

    /**
     * Selection cap. onCreate and onResume both reset it from the VIP flag: 20 for VIP, otherwise
     * 10.
     */
    private int mMaxSelectSize = 10;

    /**
     * Album rows for the drop-down list. After the first scan, setListViewAdapter puts the
     * synthetic all-photos album at index 0.
     */
    private ArrayList<Album> mAlbums = new ArrayList<Album>();
    /**
     * Photos of the current album as shown in the grid. setPhotos always puts a placeholder with
     * id -1 at index 0, which the grid uses as the take-photo cell. The whole list is replaced on
     * rescan or album switch.
     */
    private ArrayList<Photo> mPhotos = new ArrayList<Photo>();
    /**
     * Chosen photos in the order they were picked. SelectedPhotoAdapter shows this exact list, and
     * confirm hands it over.
     */
    private ArrayList<Photo> mChoosePhotos = new ArrayList<Photo>();
    /**
     * String ids of the chosen photos, kept in step with mChoosePhotos. Rebuilt or swapped grid
     * lists use them to restore each Photo's selected flag.
     */
    private ArrayList<String> mChoosePhotoIds = new ArrayList<String>();

    /**
     * Photo lists cached by album id, with "-1" for all photos, so returning to an album skips the
     * rescan.
     */
    private HashMap<String, ArrayList<Photo>> mPhotoMap = new HashMap<String, ArrayList<Photo>>();

    private AlbumListAdapter mAlbumAdapter;

    private PhotoGridAdapter mPhotoGridAdapter;

    /**
     * Album currently shown in the grid. setPhotos stores its result under this album's id, so it
     * must be set before a scan task starts.
     */
    private Album mCurAlbum;

    /**
     * Synthetic album with id "-1" that stands for every image.
     */
    private Album mAllAlbum;
    /**
     * Absolute path the camera writes to. The media scanner callback and QueryPhotoInfoTask read
     * it later.
     */
    private String mPhotoSavePath;

    private RecyclerView mSelectedRecyclerView;
    private SelectedPhotoAdapter mSelectedPhotoAdapter;

    /**
     * Created during activity construction, so it is bound to the main thread's looper. Background
     * task results are posted here to touch views.
     */
    private PhotoHandler mHandler = new PhotoHandler(this);

    private RingResItem mRingItem;

    /**
     * Set from the "key_edit_on_release" extra. When true, backing out only finishes this screen
     * and leaves MvDiyCenterMgr and SelectPhotoManager alive.
     */
    private boolean mFromRelease;

    /**
     * Cleared when photos are passed in for modification. confirmOnExit then finishes without
     * asking and without tearing down shared state.
     */
    private boolean mIsExitOnBack = true;

    private boolean mIsVip;

    /**
     * Runs the UI refresh for each background completion on the main thread. It holds the activity
     * only weakly, so queued messages do not keep it reachable.
     */
    private static class PhotoHandler extends Handler {
        private WeakReference<PhotoViewerActiviy> mRef;

        public PhotoHandler(PhotoViewerActiviy photoViewerActiviy) {
            mRef = new WeakReference<PhotoViewerActiviy>(photoViewerActiviy);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhotoViewerActiviy viewInst = mRef.get();
            switch (msg.what) {
                case MSG_REFRESH_ALL_IMG:
                    // Full scan finished: the grid is built first, then the album list, which also
                    // inserts the all-photos album.
                    viewInst.dismissWaitingDialog();
                    viewInst.setGridViewAdapter();
                    viewInst.setListViewAdapter();
                    break;
                // Album switch finished. Only the grid changes, because the album list is already
                // built.
                case MSG_REFRESH_SEL_ALBUM_IMG:
                    viewInst.dismissWaitingDialog();
                    viewInst.setGridViewAdapter();
                    break;
                // A captured photo has just been appended to the selection. The strip is
                // refreshed, then a confirm tap is simulated so the user goes straight to the next
                // page.
                case MSG_TAK_PICTURE:
                    viewInst.dismissWaitingDialog();
                    if (viewInst.mSelectedPhotoAdapter != null) {
                        viewInst.mSelectedPhotoAdapter.notifyDataSetChanged();
                    } else {
                        viewInst.mSelectedPhotoAdapter = new SelectedPhotoAdapter(
                                MvDiyCenterMgr.getInstance().mPhotos, viewInst, viewInst);
                        viewInst.mSelectedRecyclerView.setAdapter(viewInst.mSelectedPhotoAdapter);
                    }
                    viewInst.onClick(viewInst.mConfirmTv);
                    break;
            }
        }
    }

    @Override
    public void onPermGranted(int requestCode, List<String> perms) {
        // perms holds the granted permissions. Capture needs the camera, and also storage because
        // the photo is written to a file first.
        if (perms.contains("android.permission.CAMERA")) {
            if (!perms.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                statOnTakePhoto("2", "存储卡使用权限被禁用");
                Toast.makeText(this, "存储卡使用权限被禁用", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // The file name comes from getFileName, so it is unique to the second. An
                    // existing file with that name is deleted and recreated empty before the
                    // camera writes to it.
                    mPhotoSavePath = FolderMgr.getInstance().getImageDir() + getFileName();
                    File destPath = new File(FolderMgr.getInstance().getImageDir());
                    if (!destPath.exists()) {
                        destPath.mkdirs();
                    }
                    // 初始化照片文件名并让相机保存照片到创建的文件名中
                    File photo = new File(mPhotoSavePath);
                    if (photo.exists()) {
                        photo.delete();
                    }
                    photo.createNewFile();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 适配7.0
                    Uri uri;
                    if (Build.VERSION.SDK_INT < 24) {
                        uri = Uri.fromFile(photo);
                        // 适用于低于7.0版本手机
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    } else {
                        // 适用于高于7.0版本手机
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.DATA, mPhotoSavePath);
                        Uri uriStore = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriStore);
                    }
                    // Request code 200 is the same code used for the permission request. Results
                    // other than OK or CANCELED are reported as a failed capture.
                    startActivityForResult(intent, 200, new ActivityResultTask() {
                        @Override
                        public void execute(int resultCode, Intent data) {
                            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                                if (resultCode == RESULT_CANCELED) {
                                    statOnTakePhoto("1", "用户取消");
                                    return;
                                }
                                // 显示拍照等待框
                                showWaitingDialog(null);
                                statOnTakePhoto("0", "");
                                // 插入相册数据库
                                MediaScannerConnection
                                        .scanFile(getApplicationContext(), new String[] {mPhotoSavePath},
                                                new String[] {"image/jpeg"},
                                                new MediaScannerConnection.MediaScannerConnectionClient() {
                                                    public void onMediaScannerConnected() {

                                                    }

                                                    public void onScanCompleted(String path, Uri uri) {
                                                        QueryPhotoInfoTask task = new QueryPhotoInfoTask(
                                                                PhotoViewerActiviy.this);
                                                        task.execute(mPhotoSavePath);
                                                    }
                                                });
                            } else {
                                Toast.makeText(PhotoViewerActiviy.this, "拍照失败", Toast.LENGTH_LONG).show();
                                statOnTakePhoto("2", "拍照失败");
                            }
                        }
                    });

                } catch (Throwable e) {
                    Toast.makeText(this, "该手机暂无法拍照", Toast.LENGTH_LONG).show();
                    statOnTakePhoto("2", "启动拍摄失败");
                }

            }
        } else {
            statOnTakePhoto("2", "相机权限被禁用");
            Toast.makeText(this, "相机权限被禁用", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermDenied(int requestCode, List<String> perms) {
        // perms holds the denied permissions. Two entries means both were refused, which is
        // reported as a camera denial. Otherwise the single refused permission chooses the
        // message.
        if (perms.size() == 2) {
            statOnTakePhoto("2", "相机权限被禁用");
            Toast.makeText(this, "相机权限被禁用", Toast.LENGTH_LONG).show();
        } else {
            if (perms.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                Toast.makeText(this, "存储卡使用权限被禁用", Toast.LENGTH_LONG).show();
                statOnTakePhoto("2", "存储卡使用权限被禁用");
            } else {
                Toast.makeText(this, "相机权限被禁用", Toast.LENGTH_LONG).show();
                statOnTakePhoto("2", "相机权限被禁用");
            }
        }
    }

    @Override
    public void onPermSystemSettingResult(int requestCode) {
    }


    /**
     * Builds the Photo for the just-captured file. The path and on-disk size are filled first, so
     * the Photo is usable even with no media store row. If a row is found, it supplies id (column
     * 0), title (column 3) and size (column 4), falling back to the file size when that column is
     * null or 0, and sets mTakedIme. The result is always marked selected.
     */
    private static class QueryPhotoInfoTask extends AsyncTask<String, Object, Object> {
        private WeakReference<PhotoViewerActiviy> mRef;

        public QueryPhotoInfoTask(PhotoViewerActiviy viewerActiviy) {
            mRef = new WeakReference<PhotoViewerActiviy>(viewerActiviy);
        }

        @Override
        protected Object doInBackground(String... params) {
            PhotoViewerActiviy viewInstance = mRef.get();
            Cursor cursor = ImageFinder.getPhotoCursor(viewInstance, params[0]);
            Photo photo = new Photo();
            photo.setOriginalPath(viewInstance.mPhotoSavePath);
            photo.setSize(FileHelper.getFileSize(viewInstance.mPhotoSavePath));
            if (cursor.moveToNext()) {
                photo.setId(cursor.getInt(0));
                photo.setTitle(cursor.getString(3));
                String size = cursor.getString(4);
                if (size == null || Integer.parseInt(size) == 0) {
                    photo.setSize(FileHelper.getFileSize(photo.getOriginalPath()));
                } else {
                    photo.setSize(Long.parseLong(cursor.getString(4)));
                }
                photo.mTakedIme = true;
            }
            photo.setSelected(true);
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return photo;
        }

        @Override
        protected void onPostExecute(Object photo) {
            PhotoViewerActiviy instance = mRef.get();
            // Inserting at index 1, right after the take-photo placeholder, puts the new photo
            // first in the cached all-photos grid.
            ArrayList<Photo> photoArrayList = instance.mPhotoMap.get("-1");
            if (photoArrayList != null) {
                photoArrayList.add(1, (Photo) photo);
            }
            instance.mChoosePhotos.add((Photo) photo);
            if (!instance.isFinishing()) {
                // The Photo is sent as the message payload, but the handler only refreshes and
                // confirms, because the photo is already in mChoosePhotos.
                instance.mHandler.obtainMessage(MSG_TAK_PICTURE, (Photo) photo).sendToTarget();
            }

        }
    }

    /**
     * This activity registers in MvDiyCenterMgr.mCallBacks in onCreate and removes itself in
     * onDestroy, so this runs only while it is alive.
     */
    @Override
    public void onCallFinish() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制停止音频播放
        PlayerController.getInstance().forceStopPlayer();
        setContentView(R.layout.biz_mvdiy_activity_select_photo);
        // 传递栏目ID
        String colId = getIntent().getStringExtra("key_col");
        // Each id or name is copied into the singleton only when non-empty, so values set by an
        // earlier screen survive an intent without them.
        if (StringUtil.isNotEmpty(colId)) {
            MvDiyCenterMgr.getInstance().mColId = colId;
        }
        // 传递活动ID
        String actId = getIntent().getStringExtra("key_act");
        if (StringUtil.isNotEmpty(actId)) {
            MvDiyCenterMgr.getInstance().mActId = actId;
        }
        // 传递活动名称
        String actNm = getIntent().getStringExtra("key_act_nm");
        if (StringUtil.isNotEmpty(actNm)) {
            MvDiyCenterMgr.getInstance().mActNm = actNm;
        }
        mFromRelease = getIntent().getBooleanExtra("key_edit_on_release", false);
        mRingItem = (RingResItem) getIntent().getSerializableExtra("key_diy_bgm");
        mTitleTv = (TextView) findViewById(R.id.album_title);
        mBackIv = (ImageView) findViewById(R.id.go_back);
        mAlbumLv = (ListView) findViewById(R.id.album_lv);
        mConfirmTv = (TextView) findViewById(R.id.confirm_tv);
        // 普通用户可选10张，VIP用户可选20张
        mIsVip = UserBizInfo.getInstance().isMVVip();
        mMaxSelectSize = mIsVip ? 20 : 10;
        if (mIsVip) {
            mConfirmTv.setText("确定（0/20）");
        } else {
            mConfirmTv.setText("确定（0/10）");
        }
        mBackIv.setOnClickListener(this);
        mTitleTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mPhotoGrid = (GridView) findViewById(R.id.photo_gv);
        mPhotoGrid.setNumColumns(4);
        // The first scan runs with the all-photos album current, so ScanTask's list is cached
        // under "-1". QueryPhotoInfoTask later looks it up by that key.
        mAllAlbum = new Album();
        mAllAlbum.setId("-1");
        mCurAlbum = mAllAlbum;
        mSelectedRecyclerView = (RecyclerView) findViewById(R.id.photos_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mSelectedRecyclerView.setLayoutManager(linearLayoutManager);
        ScanTask scanTask = new ScanTask(this);
        scanTask.execute();
        // 显示等待框
        showWaitingDialog("扫描中...");
        MvDiyCenterMgr.getInstance().mCallBacks.add(this);
        // 供修改视频时传入
        ArrayList<Photo> modifys = (ArrayList<Photo>) getIntent().getSerializableExtra("key_modify_photos");
        if (ListUtils.isNotEmpty(modifys)) {
            mChoosePhotos.addAll(modifys);
        }
        if (ListUtils.isNotEmpty(mChoosePhotos)) {
            for (Photo photo : mChoosePhotos) {
                mChoosePhotoIds.add(String.valueOf(photo.getId()));
            }
            // 供修改视频时传入，传入的图片不允许直接退出编辑，必须选择图片进入下一页
            mIsExitOnBack = false;
        }
        // The adapter wraps mChoosePhotos itself, so later adds and removes show up after
        // notifyDataSetChanged without a new adapter.
        mSelectedPhotoAdapter = new SelectedPhotoAdapter(mChoosePhotos, this, this);
        mSelectedRecyclerView.setAdapter(mSelectedPhotoAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ListUtils.isNotEmpty(MvDiyCenterMgr.getInstance().mCallBacks)) {
            MvDiyCenterMgr.getInstance().mCallBacks.remove(this);
        }
    }

    /**
     * VIP status is re-read because it can change while away, for example after the VIP page
     * opened from showVipTipDialog. The rest runs only with a non-empty selection: it refreshes
     * the strip, sets the counter to "count/max", and re-derives each grid photo's selected flag
     * from mChoosePhotoIds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 普通用户可选10张，VIP用户可选20张
        mIsVip = UserBizInfo.getInstance().isMVVip();
        mMaxSelectSize = mIsVip ? 20 : 10;
        if (ListUtils.isNotEmpty(mChoosePhotos)) {
            if (mSelectedPhotoAdapter != null) {
                mSelectedPhotoAdapter.notifyDataSetChanged();
            } else {
                mSelectedPhotoAdapter = new SelectedPhotoAdapter(mChoosePhotos, this, this);
                mSelectedRecyclerView.setAdapter(mSelectedPhotoAdapter);
            }
            mConfirmTv.setText(String.format("确定（%1$s/%2$s）", mChoosePhotos.size(), mMaxSelectSize));
            try {
                int size = mPhotos.size();
                for (int i = 0; i < size; i++) {
                    Photo photo = mPhotos.get(i);
                    if (mChoosePhotoIds.contains(String.valueOf(photo.getId()))) {
                        photo.setSelected(true);
                    } else {
                        photo.setSelected(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mPhotoGridAdapter != null) {
                mPhotoGridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles three views. Back leaves via confirmOnExit when something is chosen, otherwise it
     * ends the flow. Title toggles the album list and its arrow. Confirm publishes the selection.
     */
    @Override
    public void onClick(View v) {
        if (v == mBackIv) {
            MvDiyCenterMgr.statOnBack("FT29025", "0901", "图片选择页面");
            // With a selection, the exit may need confirmation. With none, the whole DIY flow is
            // torn down unless this screen was opened from release.
            if (ListUtils.isNotEmpty(mChoosePhotos)) {
                confirmOnExit();
            } else {
                MvDiyCenterMgr.statOnBackEventResult("FT29027", "0901", "图片选择页面", "1");
                if (!mFromRelease) {
                    MvDiyCenterMgr.getInstance().callFinish();
                    MvDiyCenterMgr.getInstance().unInit();
                    SelectPhotoManager.unInit();
                }
                finish();
            }
        } else if (v == mTitleTv) {
            if (mAlbumLv.getVisibility() == View.VISIBLE) {
                mAlbumLv.setVisibility(View.GONE);
                mTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.biz_mvdiy_down_arrow, 0);
            } else {
                mAlbumLv.setVisibility(View.VISIBLE);
                mTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.biz_mvdiy_up_arrow, 0);
            }
        } else if (v == mConfirmTv) {
            // 选择图片之后的确认
            if (ListUtils.isNotEmpty(mChoosePhotos)) {
                // Replaces, rather than merges, the shared photos and ids, so the next page sees
                // exactly this selection in pick order.
                MvDiyCenterMgr.getInstance().mPhotos.clear();
                MvDiyCenterMgr.getInstance().mPhotos.addAll(mChoosePhotos);
                MvDiyCenterMgr.getInstance().mSelectPhotoIds.clear();
                for (Photo photo : mChoosePhotos) {
                    MvDiyCenterMgr.getInstance().mSelectPhotoIds.add(String.valueOf(photo.getId()));
                }
                Intent intent = new Intent(this, SelectedPhotoViewActivity.class);
                if (mRingItem != null) {
                    intent.putExtra("key_diy_bgm", mRingItem);
                }
                // FLAG_ACTIVITY_REORDER_TO_FRONT
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Two queries run in order, albums and then all images, and each cursor is closed once
     * consumed. The ids of the images setPhotos kept then drive the thumbnail lookup. The result
     * is always true, so the refresh depends only on the activity not finishing.
     */
    private static class ScanTask extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<PhotoViewerActiviy> mRef;

        public ScanTask(PhotoViewerActiviy viewerActiviy) {
            mRef = new WeakReference<PhotoViewerActiviy>(viewerActiviy);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            PhotoViewerActiviy viewInst = mRef.get();
            Cursor cursor = ImageFinder.getAlbumCursor(viewInst);
            viewInst.setAlbums(cursor);
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = ImageFinder.getAllImages(viewInst);
            ArrayList<Integer> list = viewInst.setPhotos(cursor);
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (ListUtils.isNotEmpty(list)) {
                viewInst.setThumbs(list);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            PhotoViewerActiviy viewInst = mRef.get();
            if (result && !viewInst.isFinishing()) {
                viewInst.mHandler.obtainMessage(MSG_REFRESH_ALL_IMG).sendToTarget();
            }
        }
    }


    /**
     * params[0] is the album id. onItemClick has already made this album current, so setPhotos
     * caches the result under the right key.
     */
    private static class ScanAlbumImgTask extends AsyncTask<String, Void, Void> {

        private WeakReference<PhotoViewerActiviy> mRef;

        public ScanAlbumImgTask(PhotoViewerActiviy viewerActiviy) {
            mRef = new WeakReference<PhotoViewerActiviy>(viewerActiviy);
        }

        @Override
        protected Void doInBackground(String... params) {
            PhotoViewerActiviy viewInst = mRef.get();
            Cursor cursor = ImageFinder.getAlbumPhotosCursor(viewInst, params[0]);
            ArrayList<Integer> list = viewInst.setPhotos(cursor);
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (ListUtils.isNotEmpty(list)) {
                viewInst.setThumbs(list);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            PhotoViewerActiviy viewInst = mRef.get();
            if (!viewInst.isFinishing()) {
                viewInst.mHandler.obtainMessage(MSG_REFRESH_SEL_ALBUM_IMG).sendToTarget();
            }
        }
    }


    /**
     * Builds a fresh list instead of clearing the old one, so lists already cached in mPhotoMap
     * stay intact. Cursor columns used: 0 id, 1 path, 3 title, 4 size. Rows whose file size is not
     * above 0 are skipped. For example, 3 rows with one missing file give mPhotos of size 3
     * (placeholder plus 2) and 2 returned ids. A null or empty cursor still caches the
     * placeholder-only list but returns null.
     */
    private ArrayList<Integer> setPhotos(Cursor cursor) {
        mPhotos = new ArrayList<Photo>();
        // 添加一个拍照的占位Item
        Photo photo = new Photo();
        photo.setId(-1);
        mPhotos.add(0, photo);
        if (cursor != null && cursor.moveToFirst()) {
            ArrayList<Integer> listIds = new ArrayList<Integer>();
            do {
                Photo temp = new Photo();
                temp.setId(cursor.getInt(0));
                temp.setTitle(cursor.getString(3));
                temp.setOriginalPath(cursor.getString(1));
                if (FileHelper.getFileSize(temp.getOriginalPath()) > 0) {
                    String size = cursor.getString(4);
                    // The media store size is used when present and non-zero, otherwise the file's
                    // own size.
                    if (!TextUtils.isEmpty(size) && Integer.parseInt(size) != 0) {
                        temp.setSize(Long.parseLong(cursor.getString(4)));
                    } else {
                        temp.setSize(FileHelper.getFileSize(temp.getOriginalPath()));
                    }
                    listIds.add(temp.getId());
                    // Restores the checked state for photos picked earlier, so a rescanned album
                    // shows prior picks as selected.
                    if (ListUtils.isNotEmpty(mChoosePhotoIds) && mChoosePhotoIds.contains(String.valueOf(temp.getId()))) {
                        temp.setSelected(true);
                    } else {
                        temp.setSelected(false);
                    }
                    mPhotos.add(temp);
                }
            } while (cursor.moveToNext());
            mPhotoMap.put(mCurAlbum.getId(), mPhotos);
            return listIds;
        } else {
            mPhotoMap.put(mCurAlbum.getId(), mPhotos);
        }
        return null;
    }

    /**
     * Columns used: 0 cover path, 1 album id, 2 title, 4 count. The old list is cleared only when
     * the cursor has rows, so an empty result keeps the previous albums.
     */
    private void setAlbums(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            if (!mAlbums.isEmpty()) {
                mAlbums.clear();
            }
            do {
                Album album = new Album();
                album.setThumbPath(cursor.getString(0));
                // 将手机中临时文件夹下的图片也过滤掉
                if (!StringUtil.isEmptyOrWhiteBlack(album.getThumbPath()) && !album.getThumbPath().startsWith(FolderMgr
                        .getInstance().getBaseDir())) {
                    album.setId(cursor.getString(1));
                    album.setTitle(cursor.getString(2));
                    album.setCount(cursor.getInt(4));
                    mAlbums.add(album);
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Looks up thumbnails for the given image ids in batches of at most 300 ids per query. pages
     * is the ceiling of size/300: 650 ids give 3 pages covering 0–300, 300–600 and 600–650.
     * Thumbnail column 2 is the image id and column 1 the thumbnail path.
     */
    private void setThumbs(List<Integer> list) {
        if (mPhotos == null || mPhotos.isEmpty()) {
            return;
        }
        HashMap<String, String> thumbData = new HashMap<String, String>();
        int size = list.size();
        int count = 300;
        int pages = (size + count - 1) / count;
        for (int i = 0; i < pages; i++) {
            int fromIndex = i * count;
            int toIndex = (i + 1) * count > size ? size : (i + 1) * count;
            Cursor cursor = ImageFinder.getThumbCursor(this, list.subList(fromIndex, toIndex));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    thumbData.put(cursor.getString(2), cursor.getString(1));
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // A thumbnail path is set only when the file exists and is non-empty. Photos without one
        // keep whatever display path Photo falls back to.
        for (Photo p : mPhotos) {
            if (!StringUtil.isEmptyOrWhiteBlack(thumbData.get(String.valueOf(p.getId())))) {
                String thumb = thumbData.get(String.valueOf(p.getId()));
                if (StringUtil.isNotEmpty(thumb)) {
                    File file = new File(thumb);
                    if (file.exists() && file.length() > 0) {
                        p.setThumbPath(thumb);
                    }
                }
            }
        }
    }


    /**
     * Runs once per full scan. Cover is mPhotos index 1 because index 0 is the placeholder. Count
     * is mPhotos.size().
     */
    private void setListViewAdapter() {
        mAllAlbum.setTitle("所有照片");
        mAllAlbum.setCount(mPhotos.size());
        if (mPhotos.size() > 1) {
            mAllAlbum.setThumbPath(mPhotos.get(1).getDisplayPath());
        }
        mAlbums.add(0, mAllAlbum);
        mAlbumAdapter = new AlbumListAdapter(this, mAlbums);
        mAlbumLv.setAdapter(mAlbumAdapter);
        mAlbumLv.setOnItemClickListener(this);
    }

    /**
     * Hides the list and ignores a tap on the album already shown (ids compared ignoring case). A
     * cached non-empty list is reused with its selected flags re-derived from mChoosePhotoIds.
     * Otherwise the album is scanned in the background.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击某个图集
        mAlbumLv.setVisibility(View.GONE);
        Album album = mAlbums.get(position);
        if (album.getId().equalsIgnoreCase(mCurAlbum.getId())) {
            return;
        }
        mCurAlbum = album;
        mTitleTv.setText(mCurAlbum.getTitle());
        ArrayList<Photo> photos = mPhotoMap.get(album.getId());
        if (ListUtils.isNotEmpty(photos)) {
            mPhotos = photos;
            for (Photo photo : mPhotos) {
                if (mChoosePhotoIds.contains(String.valueOf(photo.getId()))) {
                    photo.setSelected(true);
                } else {
                    photo.setSelected(false);
                }
            }
            setGridViewAdapter();
        } else {
            // 扫描该图集下的图片
            showWaitingDialog("扫描中...");
            ScanAlbumImgTask task = new ScanAlbumImgTask(this);
            task.execute(album.getId());
        }
    }

    /**
     * A new adapter is built each time because mPhotos may now be a different list object.
     */
    private void setGridViewAdapter() {
        mPhotoGridAdapter = new PhotoGridAdapter(this, mPhotos, this);
        mPhotoGrid.setAdapter(mPhotoGridAdapter);
    }

    /**
     * Mirrors the back button. With a selection the key is consumed after confirmOnExit. Otherwise
     * shared state is torn down (unless from release) and super handles the key, which finishes
     * the activity by default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MvDiyCenterMgr.statOnBack("FT29025", "0901", "图片选择页面");
            if (ListUtils.isNotEmpty(mChoosePhotos)) {
                confirmOnExit();
                return true;
            } else {
                MvDiyCenterMgr.statOnBackEventResult("FT29027", "0901", "图片选择页面", "1");
                if (!mFromRelease) {
                    MvDiyCenterMgr.getInstance().callFinish();
                    MvDiyCenterMgr.getInstance().unInit();
                    SelectPhotoManager.unInit();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks only when neither from release nor in modify mode. OK tears down MvDiyCenterMgr and
     * SelectPhotoManager and finishes, while Cancel only records the choice. In the other modes
     * the screen finishes at once and shared state is kept.
     */
    private void confirmOnExit() {
        if (!mFromRelease && mIsExitOnBack) {
            CustomAskDialog dialog = new CustomAskDialog(this, null, "您确定要放弃本次编辑？", "确定", "取消", false);
            dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                @Override
                public void onClickOk() {
                    MvDiyCenterMgr.statOnBackEventResult("FT29027", "0901", "图片选择页面", "0");
                    MvDiyCenterMgr.getInstance().unInit();
                    SelectPhotoManager.unInit();
                    finish();
                }

                @Override
                public void onClickCancel() {
                    MvDiyCenterMgr.statOnBackEventResult("FT29027", "0901", "图片选择页面", "2");
                }
            });
            dialog.show();
        } else {
            MvDiyCenterMgr.statOnBackEventResult("FT29027", "0901", "图片选择页面", "1");
            finish();
        }
    }

    /**
     * Produces "image" plus a 14-digit yyyyMMddHHmmss timestamp plus ".jpg". Two captures in the
     * same second share a name, and the earlier file is deleted.
     */
    public String getFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = dateFormat.format(new Date());
        return "image" + date + ".jpg";
    }

    /**
     * The cap is checked before any permission prompt. Non-VIP users at 10 see the VIP offer, and
     * VIP users at 20 get a toast. Both permissions are requested with code 200, and the answer
     * arrives in onPermGranted or onPermDenied.
     */
    @Override
    public void onClickTakePhoto() {
        //监测选择图片是否超过限制
        if (mChoosePhotos.size() >= mMaxSelectSize) {
            if (!mIsVip) {
                showVipTipDialog();
            } else {
                Toast.makeText(PhotoViewerActiviy.this, "最多添加20张", Toast.LENGTH_LONG).show();
            }
            return;
        }
        checkAndRequestPermissions("相机权限被禁用", R.string.lib_view_request_contract_permission, R.string
                        .lib_view_cancel, 200, this, "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public void onClickSelPhoto(boolean isCheck, Photo photo) {
        onSelectPhoto(isCheck, photo);
    }

    /**
     * Returns false only when the cap blocks a selection, which lets the zoom dialog know the
     * toggle was refused. Unchecking removes the first match by id from both lists. The loop
     * breaks right after list.remove, so the iterator is never advanced after the change. Checking
     * a photo whose file is gone only toasts, yet still returns true.
     */
    private boolean onSelectPhoto(boolean isCheck, Photo photo) {
        if (!isCheck) {
            photo.setSelected(false);
            Iterator<Photo> iterator = mChoosePhotos.iterator();
            while (iterator.hasNext()) {
                Photo next = iterator.next();
                if (next.getId() == photo.getId()) {
                    mChoosePhotos.remove(next);
                    mChoosePhotoIds.remove(String.valueOf(photo.getId()));
                    break;
                }
            }
        } else {
            //监测选择图片是否超过限制
            if (mChoosePhotos.size() >= mMaxSelectSize) {
                if (!mIsVip) {
                    showVipTipDialog();
                } else {
                    Toast.makeText(PhotoViewerActiviy.this, "最多添加20张", Toast.LENGTH_LONG).show();
                }
                return false;
            }
            if (!new File(photo.getOriginalPath()).exists()) {
                Toast.makeText(PhotoViewerActiviy.this, "照片已被删除", Toast.LENGTH_SHORT).show();
            } else {
                photo.setSelected(true);
                mChoosePhotos.add(photo);
                mChoosePhotoIds.add(String.valueOf(photo.getId()));
            }
        }
        mPhotoGridAdapter.notifyDataSetChanged();
        if (mSelectedPhotoAdapter == null) {
            mSelectedPhotoAdapter = new SelectedPhotoAdapter(mChoosePhotos, this, this);
            mSelectedRecyclerView.setAdapter(mSelectedPhotoAdapter);
        } else {
            mSelectedPhotoAdapter.notifyDataSetChanged();
        }
        mConfirmTv.setText(String.format("确定（%1$s/%2$s）", mChoosePhotos.size(), mMaxSelectSize));
        return true;
    }

    /**
     * Accepting opens the VIP page through the Router's user implementation, if one exists.
     * onResume then picks up the new cap on return.
     */
    private void showVipTipDialog() {
        //显示开通VIP框
        MvDiyCenterMgr.statOnShowVipDialog("0901");
        CustomAskDialog askDialog = new CustomAskDialog(PhotoViewerActiviy.this, null,
                "立即开通会员，享有20张大容量音乐相册特权", "立即开通", "取消", false);
        askDialog.setListener(new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickOk() {
                IUser userImpl = Router.getInstance().getUserImpl();
                if (userImpl != null) {
                    userImpl.goOpenMVVipPage(PhotoViewerActiviy.this, null);
                }
            }

            @Override
            public void onClickCancel() {

            }
        });
        askDialog.show();
    }

    /**
     * Removes by position from both lists, which relies on mChoosePhotoIds keeping the same order
     * as mChoosePhotos. The matching grid photo, found by id, is then unmarked.
     */
    @Override
    public void onDelPhoto(int position, Photo photo) {
        mChoosePhotos.remove(position);
        if (mChoosePhotoIds.size() > position) {
            mChoosePhotoIds.remove(position);
        }
        mSelectedPhotoAdapter.notifyDataSetChanged();
        for (Photo photo1 : mPhotos) {
            if (photo1.getId() == photo.getId()) {
                photo1.setSelected(false);
                break;
            }
        }
        mPhotoGridAdapter.notifyDataSetChanged();
        mConfirmTv.setText(String.format("确定（%1$s/%2$s）", mChoosePhotos.size(),mMaxSelectSize));
    }


    @Override
    public void onClickPhoto(Photo photo) {
        // The dialog's select button toggles the photo's current state through onSelectPhoto and
        // passes its result back, so a capped selection is reported as refused.
        ZoomImageViewDialog dialog = new ZoomImageViewDialog(this, photo,
                new ZoomImageViewDialog.OnSelectListener() {
                    @Override
                    public boolean onClickSelectPhoto(Photo photo) {
                        return onSelectPhoto(!photo.isSelected(), photo);
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MvDiyCenterMgr.statOnBack("FT29025", "0903", "图片选择页面");
                MvDiyCenterMgr.statOnBackEventResult("FT29027", "0903", "图片选择页面", "1");
            }
        });
        dialog.show();
    }

    /**
     * 点击拍摄统计
     *  @param result 结果(0成功 1.用户取消 2失败 )
     * @param reason 错误原因
     */
    private void statOnTakePhoto(String result, String reason) {
        // The photo count is the selection size at the moment of the event, before any captured
        // photo is added.
        HashMap<String, String> mapInfo = new HashMap<>();
        // 相册图片个数
        mapInfo.put("d_selpicno", String.valueOf(mChoosePhotos.size()));
        mapInfo.put("d_result", result);
        mapInfo.put("d_reason", reason);
        // The activity-source fields are sent only when an activity id was passed in. The fields
        // taken from MvDiyCenterMgr are always sent.
        if (StringUtil.isNotEmpty(MvDiyCenterMgr.getInstance().mActId)) {
            mapInfo.put("d_srcpage", "0305");
            mapInfo.put("d_srcentry", MvDiyCenterMgr.getInstance().mActNm);
            mapInfo.put("d_srcentryid", MvDiyCenterMgr.getInstance().mActId);
        }
        mapInfo.put("d_locpage", "0901");
        mapInfo.put("d_locname", "图片选择页面");
        mapInfo.put("d_reason", reason);
        mapInfo.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
        mapInfo.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
        mapInfo.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
        StatsHelper.onOptEvent("FT29003", mapInfo);
    }
}

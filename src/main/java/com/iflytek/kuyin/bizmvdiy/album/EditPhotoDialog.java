/*
 * Opens over one entry of the caller's selected-photo list and changes that list in place. Delete
 * removes the entry at pos. Rotate decodes the image currently shown, turns it a quarter,
 * center-crops it to the rate's aspect, writes a JPEG to the config's destination path and points
 * the entry at that file. Every click, including cancel and a failed rotation, ends in dismiss.
 */
package com.iflytek.kuyin.bizmvdiy.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.album.model.PhotoProcessConfig;
import com.iflytek.kuyin.bizmvdiy.album.model.SelectedPhoto;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Edits the shown photo of the selected list in place: delete it (only when more than one is
 * left), or turn its crop a quarter to the right, cropped again to the current rate (0 1:1, 1 4:3,
 * 2 9:16). The listener hears of each change; the dialog then closes.
 */
public class EditPhotoDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The caller's own list, not a copy; removals and path changes are visible to the caller at
     * once.
     */
    private final List<SelectedPhoto> mPhotos;
    private final int mPos;
    private final int mRate;
    private final OnEditPhotoListener mListener;
    private final View mDelTv;
    private final View mRotateTv;

    public EditPhotoDialog(Activity activity, boolean canDelete, int pos, List<SelectedPhoto> photos, int rate,
                           OnEditPhotoListener listener) {
        super(activity, 0);
        setContentView(R.layout.biz_mvdiy_edit_photo_dialog);
        mPhotos = photos;
        mPos = pos;
        mRate = rate;
        mListener = listener;
        mDelTv = findViewById(R.id.del_photo_tv);
        // Hidden rather than disabled, so the delete action cannot be reached when canDelete is
        // false.
        mDelTv.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        mDelTv.setOnClickListener(this);
        mRotateTv = findViewById(R.id.rotate_photo_tv);
        mRotateTv.setOnClickListener(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        FrescoHelper.loadFileImage((SimpleDraweeView) findViewById(R.id.pic_sdv), getShownPath(photos.get(pos)));
    }

    /**
     * Prefers the edited file once one exists, so a second rotation starts from the output of the
     * first.
     */
    private static String getShownPath(SelectedPhoto photo) {
        return StringUtil.isNotEmpty(photo.getDestinationPath()) ? photo.getDestinationPath()
                : photo.getPhoto().getOriginalPath();
    }

    @Override
    public void onClick(View v) {
        if (v == mDelTv) {
            // The entry is removed before onDelPhoto runs, so the listener already sees the
            // shorter list.
            mPhotos.remove(mPos);
            mListener.onDelPhoto();
        } else if (v == mRotateTv) {
            if (rotate(mPhotos.get(mPos))) {
                mListener.onEditPhoto();
            } else {
                // A failed rotation only shows a toast; the entry and the listener are left
                // untouched.
                Toast.makeText(getContext(), "图片处理失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after every click, so the dialog never stays open after an action.
        dismiss();
    }

    private boolean rotate(SelectedPhoto photo) {
        // decodeFile returns null for a missing or unreadable file, which ends as a failure with
        // no file written.
        Bitmap src = BitmapFactory.decodeFile(getShownPath(photo));
        if (src == null) {
            return false;
        }
        // Any rate other than 1 or 2 falls back to 1:1.
        PhotoProcessConfig config = mRate == 1 ? PhotoProcessConfig.getConfig_4_3()
                : mRate == 2 ? PhotoProcessConfig.getConfig_9_16() : PhotoProcessConfig.getConfig_1_1();
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Rotating by 90 swaps width and height, for example 4000x3000 becomes 3000x4000; true
        // turns on filtering for the transformed pixels.
        Bitmap turned = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // w is the largest width whose matching height still fits. For scales with W equal to H on
        // a 3000x4000 bitmap, w = min(3000, 4000) = 3000.
        int w = Math.min(turned.getWidth(), turned.getHeight() * config.getScaleW() / config.getScaleH());
        // Integer division can make h a few pixels short of the exact ratio, but never taller than
        // the bitmap.
        int h = w * config.getScaleH() / config.getScaleW();
        // Offsets of half the spare width and height center the crop; for the 3000x4000 case they
        // are 0 and 500.
        Bitmap cropped = Bitmap.createBitmap(turned, (turned.getWidth() - w) / 2, (turned.getHeight() - h) / 2, w, h);
        // The destination is derived from the original path, not from the shown path.
        String dest = PhotoProcessConfig.getDestPath(photo.getPhoto().getOriginalPath());
        // Creates the folder if needed; a failure here surfaces later as an exception from the
        // stream, which returns false.
        new File(dest).getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            cropped.compress(Bitmap.CompressFormat.JPEG, config.getQuality(), out);
        } catch (Exception e) {
            return false;
        } finally {
            FileHelper.closeObjectSilent(out);
        }
        // Reached only after the JPEG was written, so the entry never points at a file that failed
        // to save.
        photo.setDestinationPath(dest);
        photo.mUserMofied = true;
        return true;
    }

    public interface OnEditPhotoListener {
        void onDelPhoto();

        void onEditPhoto();
    }
}

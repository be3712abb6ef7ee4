/*
 * Wraps MediaStore image queries for the photo picker. Every photo query shares one column list
 * and a newest-first order, and a thrown failure becomes null. The album list is not queried
 * separately: it is built in memory by grouping the all-photos cursor by bucket id, and it relies
 * on that shared order and column layout. Callers own the returned cursors and must close them.
 */
package com.iflytek.kuyin.bizmvdiy.album;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MediaStore queries of the photo picker. Photo cursors give the columns 0 id, 1 path,
 * 2 album id, 3 title, 4 size, 5 album name, newest first; the album cursor gives 0 cover path (the newest
 * photo), 1 album id, 2 album name, 3 cover id, 4 photo count; the thumbnail cursor gives 0 id,
 * 1 thumbnail path, 2 image id. A query the device can't answer gives null.
 */
public class ImageFinder {
    /**
     * getAlbumCursor reads these by index (0 id, 1 path, 2 bucket, 5 name), so reordering them
     * breaks album grouping.
     */
    private static final String[] PHOTO_COLUMNS = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    /**
     * Because of this order, the first row of each bucket that getAlbumCursor sees is its newest
     * photo, which becomes the cover.
     */
    private static final String ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    private static Cursor queryPhotos(Context context, String selection, String[] args) {
        // The resolver can also return null itself, so callers must handle null on either path.
        try {
            return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PHOTO_COLUMNS, selection, args, ORDER);
        } catch (Exception e) {
            return null;
        }
    }

    public static Cursor getAllImages(Context context) {
        return queryPhotos(context, null, null);
    }

    public static Cursor getPhotoCursor(Context context, String path) {
        // The path is bound as an argument, so it must match exactly and needs no escaping.
        Cursor cursor = queryPhotos(context, MediaStore.Images.Media.DATA + "=?", new String[]{path});
        // Unlike the other queries, this never returns null: a failed query gives an empty cursor
        // with the photo columns.
        return cursor != null ? cursor : new MatrixCursor(PHOTO_COLUMNS);
    }

    public static Cursor getAlbumPhotosCursor(Context context, String albumId) {
        return queryPhotos(context, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{albumId});
    }

    public static Cursor getAlbumCursor(Context context) {
        Cursor photos = getAllImages(context);
        if (photos == null) {
            return null;
        }
        // Insertion order is kept, so albums are listed in the order of their newest photo.
        Map<String, Object[]> albums = new LinkedHashMap<>();
        while (photos.moveToNext()) {
            String bucketId = photos.getString(2);
            Object[] row = albums.get(bucketId);
            if (row == null) {
                row = new Object[]{photos.getString(1), bucketId, photos.getString(5), photos.getLong(0), 0};
                albums.put(bucketId, row);
            }
            // Example: photos A (bucket x), B (y), C (x) give x with cover A and count 2, then y
            // with cover B and count 1.
            row[4] = (Integer) row[4] + 1;
        }
        photos.close();
        // The column order must match the Object[] rows built above.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media._ID, "count"});
        for (Object[] row : albums.values()) {
            cursor.addRow(row);
        }
        return cursor;
    }

    public static Cursor getThumbCursor(Context context, List<Integer> imageIds) {
        // An empty list would make an invalid "IN ()" clause, so no query is run.
        if (imageIds == null || imageIds.isEmpty()) {
            return null;
        }
        // Example: ids [5, 9] give "image_id IN (?,?)" with args "5" and "9".
        StringBuilder selection = new StringBuilder(MediaStore.Images.Thumbnails.IMAGE_ID + " IN (");
        String[] args = new String[imageIds.size()];
        for (int i = 0; i < args.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(imageIds.get(i));
        }
        selection.append(')');
        try {
            // Rows come back in the provider's order, not the order of imageIds, and an image
            // without a thumbnail has no row.
            return context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA,
                            MediaStore.Images.Thumbnails.IMAGE_ID},
                    selection.toString(), args, null);
        } catch (Exception e) {
            return null;
        }
    }
}

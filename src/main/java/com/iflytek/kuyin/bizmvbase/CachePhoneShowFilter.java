/*
 * Filters a directory listing so that cached show files still in use are left out. The constructor
 * builds the in-use id list once, from the contact show ids in the database, the current local
 * show id and the id of the wallpaper in use. accept then passes only names that are not in that
 * list.
 */
package com.iflytek.kuyin.bizmvbase;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.kuyin.bizmvbase.database.PhoneShowDBHelper;
import com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class CachePhoneShowFilter implements FilenameFilter
{
    private List<String> showIdList;

    /**
     * The list is built only here, so changes to contact shows, the local show or the wallpaper
     * made after construction are not seen by an existing filter.
     */
    public CachePhoneShowFilter(Context context)
    {
        showIdList = PhoneShowDBHelper.getInstance(context).getContactShowIdList();
        if (showIdList == null)
        {
            showIdList = new ArrayList<>();
        }
        // 当前已经设置铃声的去电秀
        String id = PhoneShowAPI.getInstance().getLocalShowId(context);
        if (!TextUtils.isEmpty(id))
        {
            showIdList.add(id);
        }
        // 当前壁纸
        WallpaperItem wallpaperItem = VideoWallPaperManager.getUsingWallpaper(context);
        if (wallpaperItem != null)
        {
            showIdList.add(wallpaperItem.id);
        }
    }

    @Override
    public boolean accept(File dir, String filename)
    {
        // Compares the whole file name with each id, so an entry is held back only when its name
        // equals an in-use id exactly. A name such as an id plus an extension still passes.
        return showIdList == null || !showIdList.contains(filename);
    }
}

/*
 * Extends the MV list item with detail fields read from the detail protobuf message, and derives
 * local file paths for the video, its audio track and each picture. Paths are a FolderMgr
 * directory plus an MD5 of the URL, so the same URL always maps to the same file name. picUrls can
 * also be flattened into one comma-joined string and split back.
 */
package com.iflytek.corebusiness.model.mv;

import android.text.TextUtils;

import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.service.entity.MVDetailProtobuf;
import com.iflytek.lib.utility.MD5Helper;
import com.iflytek.lib.utility.system.FolderMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 视频铃声（MV）详情
 */
public class MvDetail extends MVSimple {
    private static final long serialVersionUID = 1L;
    private static final String PIC_URL_SEPARATOR = ",";

    public long firec;
    public long flwct;
    public boolean isstore;
    public int videointpye;
    public String localPath; // 本地 DIY 作品的视频文件
    public String vid;
    public long praisedcnt;

    public MvDetail() {
    }

    public MvDetail(MVDetailProtobuf.MVDetail proto) {
        id = proto.getId();
        name = proto.getNm();
        desc = proto.getDesc();
        simg = proto.getSimg();
        srcType = proto.getSrctype();
        picUrls = new ArrayList<>(proto.getPicurlsList());
        url = proto.getUrl();
        audiourl = proto.getAudiourl();
        firec = proto.getFirec();
        flwct = proto.getFlwct();
        commentcnt = proto.getCommentcnt();
        isstore = proto.getIsstore() == 1;
        createtime = proto.getCreatetime();
        isPrivate = proto.getIsprivate() == 1;
        videoType = proto.getVideotype();
        videointpye = proto.getVideointype();
        // vid is set equal to id for objects built from a message; the no-arg constructor leaves
        // it null.
        vid = id;
        if (proto.hasUser()) {
            user = new User(proto.getUser());
        }
    }

    /**
     * 视频文件：本地作品的文件，否则是下载到本秀目录下的文件（见 MvDownloadItem）
     */
    public String getVideoPath() {
        // A non-empty localPath wins, so local works never look in the download folder.
        if (!TextUtils.isEmpty(localPath)) {
            return localPath;
        }
        // The folder is chosen per id and the name is the MD5 of the URL plus ".dat";
        // String.valueOf turns a null url into the text "null", so hashing still works instead of
        // throwing.
        return FolderMgr.getInstance().getMvFileSavePath(id) + File.separator
                + MD5Helper.md5Encode(String.valueOf(url)) + ".dat";
    }

    /**
     * 配乐文件，下载到音频缓存目录（见 MvRingDownloadItem）
     */
    public String getAudioLocalPath() {
        // Unlike the video path, this file name has no extension and the folder does not depend on
        // id.
        return FolderMgr.getInstance().getAudioCacheDir() + File.separator
                + MD5Helper.md5Encode(String.valueOf(audiourl));
    }

    /**
     * 图片秀的某张图片下载到本秀目录下的文件
     */
    public String getPicLocalPath(String picUrl) {
        return FolderMgr.getInstance().getMvFileSavePath(id) + File.separator
                + MD5Helper.md5Encode(String.valueOf(picUrl));
    }

    /**
     * 小视频的配乐信息：配乐名，没有时为空
     */
    public String getSmallVideoRingInfo() {
        return desc;
    }

    public String convertPicUrlList() {
        // Example: the list [a, b] becomes "a,b"; a null list gives null.
        return picUrls == null ? null : TextUtils.join(PIC_URL_SEPARATOR, picUrls);
    }

    public List<String> reconvertPicUrlList(String picUrlStr) {
        // Null or empty input gives an empty mutable list, never null.
        if (TextUtils.isEmpty(picUrlStr)) {
            return new ArrayList<>();
        }
        // split treats the separator as a regex and drops trailing empty pieces, so "a,b," gives
        // [a, b]. The result is wrapped in a new ArrayList because Arrays.asList is fixed-size.
        return new ArrayList<>(Arrays.asList(picUrlStr.split(PIC_URL_SEPARATOR)));
    }
}

/*
 * Lets the user pick background music for a DIY MV from the server's recommended rings and hands
 * the choice on. requestOrLoadData fetches one batch of recommendations and shows each as "title -
 * singer" in a plain list whose row positions match mRings. A row click passes the ring to
 * useRing, which downloads it and then opens the next page. Only the latest download is kept in
 * mDownloader: a new pick cancels the previous one, and destroying the view cancels the last one.
 */
package com.iflytek.ringres.mvselringlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.inter.mvdiy.IDiyMV;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.kuyin.bizringbase.download.BgmDownloader;
import com.iflytek.kuyin.service.entity.QueryRingRecmRequestProtobuf;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.ringres.R;
import com.iflytek.ringres.recommend.request.QueryRecmRingParams;
import com.iflytek.ringres.recommend.request.QueryRecmRingResult;

import java.util.ArrayList;

/**
 * Background music pick for a DIY MV: the server's recommended rings; the one picked is downloaded,
 * then goes on to the video recorder or the photo MV's release page (argument key_diy_type 1 or 0),
 * and back as the result (key_diy_bgm) when key_for_result is set.
 */
public class MvBgmSelTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private TextView mEmptyTv;
    /**
     * Rings of the last reply, in the same order as the list's titles, so a row position indexes
     * this list directly.
     */
    private final ArrayList<RingResItem> mRings = new ArrayList<>();
    /**
     * Download of the latest pick, kept so a newer pick or the view's destruction can cancel it.
     */
    private BgmDownloader mDownloader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_ringres_fragment_bgm_sel, null);
        mListView = (ListView) view.findViewById(R.id.bgm_lv);
        mEmptyTv = (TextView) view.findViewById(R.id.bgm_empty_tv);
        // The empty text shows until a reply fills the adapter, and stays if the request fails.
        mListView.setEmptyView(mEmptyTv);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.create_bgm_title);
    }

    @Override
    protected void requestOrLoadData() {
        QueryRingRecmRequestProtobuf.QueryRingRecmRequest.Builder builder =
                QueryRingRecmRequestProtobuf.QueryRingRecmRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());
        // A single request with px 0 and ps 20; the page asks for nothing more.
        builder.setPx(0);
        builder.setPs(20);
        KuYinRequestAPI.getInstance().request(new QueryRecmRingParams(builder.build())).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                // Replies of another type, replies without items, and replies that arrive after
                // the fragment is detached are ignored; isAdded also guards the getContext call
                // below.
                if (result instanceof QueryRecmRingResult && ((QueryRecmRingResult) result).ringResItems != null
                        && isAdded()) {
                    // Clearing and refilling keeps mRings and the adapter built next
                    // index-aligned; for example, three rings give three titles at positions 0..2.
                    mRings.clear();
                    mRings.addAll(((QueryRecmRingResult) result).ringResItems);
                    ArrayList<String> titles = new ArrayList<>();
                    for (RingResItem ring : mRings) {
                        titles.add(ring.title + " - " + ring.singer);
                    }
                    mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
                }
            }

            // Failures are ignored, so the empty view stays.
            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
            }
        }, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the adapter built from mRings, so it indexes the same ring.
        final RingResItem ring = mRings.get(position);
        // Missing arguments default to an empty Bundle: diy type 1 (the recorder), null column and
        // act ids, and no result.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        BgmDownloader downloader = useRing(getActivity(), ring, args.getInt("key_diy_type", 1),
                args.getString("key_col"), args.getString("key_act"), new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the ring has been handed on. Only a page started for a result
                        // returns the ring and closes, and only while the fragment is still
                        // attached.
                        if (args.getBoolean("key_for_result") && isAdded()) {
                            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("key_diy_bgm", ring));
                            getActivity().finish();
                        }
                    }
                });
        // A null downloader means the ring was refused and nothing started, so the current
        // download is left alone.
        if (downloader != null) {
            if (mDownloader != null) {
                mDownloader.cancel();
            }
            mDownloader = downloader;
        }
    }

    /**
     * Downloads a ring picked as a DIY MV's music, then goes on to the photo MV's release page (diy
     * type 0; an open one comes back with the new music) or the video recorder, then runs onGoneOn.
     * Null when the ring can't be an MV's music.
     */
    public static BgmDownloader useRing(final Context context, final RingResItem ring, final int diyType,
                                        final String colId, final String actId, final Runnable onGoneOn) {
        // Rings that cannot be an MV's music are refused with a toast before any download starts.
        if (!ring.canCreateMV()) {
            Toast.makeText(context, R.string.create_bgm_unusable, Toast.LENGTH_SHORT).show();
            return null;
        }
        BgmDownloader downloader = new BgmDownloader(ring, new OnDownloadListener() {
            @Override
            public void onDownloadProgress(String tid, long currentDownloadSize, long currentDownloadSpeed,
                                           long totalSize, IDownloadItem... downloadItems) {
            }

            @Override
            public void onDownloadError(String tid, int errorCode, IDownloadItem... downloadItems) {
                // An error only shows the same toast; no page opens and onGoneOn is not run.
                Toast.makeText(context, R.string.create_bgm_unusable, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadComplete(String tid, IDownloadItem... downloadItems) {
                // The first item is the audio; a second, when present, is the lyrics file, and
                // both paths are set on the ring before it is handed on.
                if (downloadItems.length > 1) {
                    ring.lrcPath = downloadItems[1].getCacheFile().getAbsolutePath();
                }
                ring.audioPath = downloadItems[0].getCacheFile().getAbsolutePath();
                IDiyMV diyMV = Router.getInstance().getDiyMVImpl();
                // Without a registered MV module the files stay downloaded, but nothing opens and
                // onGoneOn is not run.
                if (diyMV == null) {
                    return;
                }
                // Type 0 goes to the photo MV release page. Any other value goes to the recorder
                // with the column and act ids and the MV centre's current source page and entry.
                if (diyType == 0) {
                    diyMV.goReleaseMvActivity(context, ring, 0);
                } else {
                    MvDiyCenterMgr mgr = MvDiyCenterMgr.getInstance();
                    diyMV.goRecordMv(context, ring, colId, actId, null, mgr.d_actsrcpage, mgr.d_actsrcentry,
                            mgr.d_actsrcentryid);
                }
                if (onGoneOn != null) {
                    onGoneOn.run();
                }
            }
        });
        // The download starts here; callers keep the returned object so they can cancel it.
        downloader.start();
        return downloader;
    }

    @Override
    public void onDestroyView() {
        // Cancels the last started download when the view is destroyed.
        if (mDownloader != null) {
            mDownloader.cancel();
        }
        super.onDestroyView();
    }
}

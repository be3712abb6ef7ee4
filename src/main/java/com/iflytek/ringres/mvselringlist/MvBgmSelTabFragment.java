package com.iflytek.ringres.mvselringlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
 * Background music pick before the video DIY MV: the server's recommended rings; the one picked is
 * downloaded and the video recorder opens with it.
 */
public class MvBgmSelTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private TextView mEmptyTv;
    private final ArrayList<RingResItem> mRings = new ArrayList<>();
    private BgmDownloader mDownloader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_ringres_fragment_bgm_sel, null);
        mListView = (ListView) view.findViewById(R.id.bgm_lv);
        mEmptyTv = (TextView) view.findViewById(R.id.bgm_empty_tv);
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
        builder.setPx(0);
        builder.setPs(20);
        KuYinRequestAPI.getInstance().request(new QueryRecmRingParams(builder.build())).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                if (result instanceof QueryRecmRingResult && ((QueryRecmRingResult) result).ringResItems != null
                        && isAdded()) {
                    mRings.clear();
                    mRings.addAll(((QueryRecmRingResult) result).ringResItems);
                    ArrayList<String> titles = new ArrayList<>();
                    for (RingResItem ring : mRings) {
                        titles.add(ring.title + " - " + ring.singer);
                    }
                    mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
            }
        }, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final RingResItem ring = mRings.get(position);
        if (!ring.canCreateMV()) {
            Toast.makeText(getContext(), R.string.create_bgm_unusable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mDownloader != null) {
            mDownloader.cancel();
        }
        mDownloader = new BgmDownloader(ring, new OnDownloadListener() {
            @Override
            public void onDownloadProgress(String tid, long currentDownloadSize, long currentDownloadSpeed,
                                           long totalSize, IDownloadItem... downloadItems) {
            }

            @Override
            public void onDownloadError(String tid, int errorCode, IDownloadItem... downloadItems) {
                if (isAdded()) {
                    Toast.makeText(getContext(), R.string.create_bgm_unusable, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDownloadComplete(String tid, IDownloadItem... downloadItems) {
                if (downloadItems.length > 1) {
                    ring.lrcPath = downloadItems[1].getCacheFile().getAbsolutePath();
                }
                ring.audioPath = downloadItems[0].getCacheFile().getAbsolutePath();
                MvDiyCenterMgr mgr = MvDiyCenterMgr.getInstance();
                if (isAdded() && Router.getInstance().getDiyMVImpl() != null) {
                    Router.getInstance().getDiyMVImpl().goRecordMv(getContext(), ring, null, null, null,
                            mgr.d_actsrcpage, mgr.d_actsrcentry, mgr.d_actsrcentryid);
                }
            }
        });
        mDownloader.start();
    }

    @Override
    public void onDestroyView() {
        if (mDownloader != null) {
            mDownloader.cancel();
        }
        super.onDestroyView();
    }
}

/*
 * Shows the device's audio files as a list of titles, newest first, and hands the tapped file's
 * path and title to DiyRingSaver. onCreateView builds the list and its empty view;
 * requestOrLoadData then queries MediaStore and fills two parallel lists, which onItemClick reads
 * by the tapped position.
 */
package com.iflytek.kuyin.bizdiyring.editring.selectaudio;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.kuyin.bizdiyring.DiyRingSaver;
import com.iflytek.corebusiness.R;
import com.iflytek.lib.view.BaseFragment;

import java.util.ArrayList;

/**
 * Lists the phone's audio files (MediaStore); the one picked is saved as the user's DIY ring.
 */
public class EditSelectLocalAudioFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private TextView mEmptyTv;
    /**
     * Titles and paths are filled together one row at a time, so index i of each list describes
     * the same file; the list rows follow mTitles, so a row's position is also its index in
     * mPaths.
     */
    private final ArrayList<String> mTitles = new ArrayList<>();
    private final ArrayList<String> mPaths = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_diyring_fragment_select_audio, null);
        mListView = (ListView) view.findViewById(R.id.audio_lv);
        mEmptyTv = (TextView) view.findViewById(R.id.audio_empty_tv);
        mListView.setEmptyView(mEmptyTv);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.create_select_audio_title);
    }

    @Override
    protected void requestOrLoadData() {
        // Both lists are cleared first so a reload does not append a second copy of every file.
        mTitles.clear();
        mPaths.clear();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC");
        // A null cursor leaves both lists empty, and the list then shows the empty view set in
        // onCreateView.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mTitles.add(cursor.getString(0));
                mPaths.add(cursor.getString(1));
            }
            cursor.close();
        }
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mTitles));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DiyRingSaver.save(getContext().getApplicationContext(), mPaths.get(position), mTitles.get(position), 1);
    }
}

package com.iflytek.ringres.album;

import android.os.Bundle;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.ringres.category.CategoryDetailFragment;

/**
 * An album's rings. The album column comes under "key_colres_tag" and is shown as the category
 * detail page shows a category: its id, name and column.
 */
public class AlbumDetailFragment extends CategoryDetailFragment {

    @Override
    public void onCreate(Bundle savedState) {
        Bundle args = getArguments();
        ColRes album = args == null ? null : (ColRes) args.getSerializable("key_colres_tag");
        if (album != null) {
            args.putString("id", album.id);
            args.putString("name", album.nm);
            args.putSerializable("category_res", album);
        }
        super.onCreate(savedState);
    }
}

/*
 * Adapter that reuses the parent's grid cell for template categories. After the parent has bound
 * the cell, it puts the template default picture into the cell's image view while the item has no
 * bitmap yet.
 */
package com.iflytek.voiceshow.coolring;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;
import com.iflytek.voiceshow.R;

import java.util.List;

/**
 * 开心模板表格适配器：与彩铃淘宝分类表格相同，未下载图片时显示模板默认图
 */
public class KaixinTemplateAdapter extends RingtoneTaoBaoAdapter {

	private List<CategoryItem> mItems;

	public KaixinTemplateAdapter(Context context, List<CategoryItem> items) {
		super(context, items);
		mItems = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// This check runs after super.getView, so it replaces whatever image the parent bound for
		// an item without a bitmap.
		if (null == mItems.get(position).getBitmap()) {
			((ImageView) view.findViewById(R.id.ringtone_taobao_item_img))
					.setImageResource(R.drawable.kaixin_template_default);
		}
		return view;
	}
}

package com.iflytek.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

import java.util.List;

/**
 * 目录的Adapter
 */
public class CategoryGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater; // 实体类加载
	private List<? extends CategoryItemInterface> mDataList = null; // 数据列表

	/**
	 * 构造方法
	 * 
	 * @param c
	 *            上下文
	 * @param data
	 *            数据列表
	 */
	public CategoryGridAdapter(Context c, List<? extends CategoryItemInterface> data) {
		mInflater = LayoutInflater.from(c);
		mDataList = data;
	}

	/**
	 * 获取总数
	 * 
	 * @return 列表长度
	 */
	public int getCount() {
		// A null list shows as empty.
		return mDataList != null ? mDataList.size() : 0;
	}

	/**
	 * 获取当前项
	 * 
	 * @param position
	 *            目标位置
	 * @return 获取特定项
	 */
	public Object getItem(int position) {
		// Returns the position, not the list element. Callers need mDataList for the data.
		return position;
	}

	/**
	 * 获取当前项ID
	 * 
	 * @param position
	 *            目标位置
	 * @return 特定项ID
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取目标视图
	 * 
	 * @param position
	 *            目标位置
	 * @param convertView
	 *            视图
	 * @param parent
	 *            父容器
	 * 
	 * @return 视图
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflates only when there is no recycled view. The holder stored in the tag saves
		// findViewById on reuse.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.category_item_layout, null);
			vh.mItemIV = (ImageView) convertView.findViewById(R.id.category_item_image);
			vh.mItemTV = (TextView) convertView.findViewById(R.id.category_item_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Needs a non-null list and an in-range position. getCount keeps both true for a null
		// list.
		CategoryItemInterface data = mDataList.get(position);

		// A null bitmap sets the default image, so a recycled view never keeps the previous item's
		// picture.
		if (data.getBitmap() == null) {
			vh.mItemIV.setImageResource(R.drawable.category_item_default);
		} else {
			vh.mItemIV.setImageBitmap(data.getBitmap());
		}
		vh.mItemTV.setText(data.getName());
		return convertView;
	}

	/**
	 * @internal
	 */
	private final class ViewHolder {
		private TextView mItemTV; // 标题

		public ImageView mItemIV; // 图像

	}

	/**
	 * @internal
	 */
	public interface CategoryItemInterface {

		/**
		 * 获取名称
		 * 
		 * @return 用于区分的名称
		 */
		String getName();

		/**
		 * 获取图像
		 * 
		 * @return 标签图像
		 */
		Bitmap getBitmap();
	}
}

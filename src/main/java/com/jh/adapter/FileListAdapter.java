/*
 * Feeds a grid of MyFile entries, each cell an icon drawable and a name. getView inflates
 * file_item only when no recycled cell is passed and caches its ImageView and TextView in a
 * ViewHolder set as the cell's tag. On every call it then rebinds both views from the item at that
 * position, so a recycled cell never keeps the previous item's icon or text.
 */
package com.jh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.goodsfordriver.R;
import com.jh.moudle.MyFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务界面 gridview，每格一个图标和名称
 */
public class FileListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyFile> list = new ArrayList<MyFile>();

	public FileListAdapter(Context mContext, List<MyFile> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.file_item, null);
			viewholder = new ViewHolder();
			viewholder.icon = (ImageView) convertView.findViewById(R.id.ivFileIcon);
			viewholder.name = (TextView) convertView.findViewById(R.id.tvFileName);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.icon.setImageResource(list.get(position).icon);
		viewholder.name.setText(list.get(position).name);
		return convertView;
	}

	class ViewHolder {
		ImageView icon = null;
		TextView name = null;
	}
}

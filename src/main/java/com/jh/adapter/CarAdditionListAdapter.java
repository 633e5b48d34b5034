/*
 * Binds a list of CarAddition options to a ListView, one text row per option, showing each
 * option's carAddition string. getView inflates car_addition_item only when no recycled row is
 * passed. It keeps that row's TextView in a ViewHolder stored as the row's tag, so recycled rows
 * skip the lookup and are only rebound.
 */
package com.jh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.goodsfordriver.R;
import com.jh.moudle.CarAddition;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型、车长、载重选择 listview，每行一个选项
 */
public class CarAdditionListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CarAddition> list = new ArrayList<CarAddition>();

	public CarAdditionListAdapter(Context mContext, List<CarAddition> list) {
		this.mContext = mContext;
		// Keeps the caller's list reference itself, so later changes to that list show after
		// notifyDataSetChanged; the empty list assigned at the field is replaced here.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_addition_item, null);
			viewholder = new ViewHolder();
			viewholder.title = (TextView) convertView.findViewById(R.id.tvCarAddition);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.title.setText(list.get(position).carAddition);
		return convertView;
	}

	class ViewHolder {
		TextView title = null;
	}
}

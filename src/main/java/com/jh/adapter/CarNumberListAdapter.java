/*
 * Lists the driver's vehicles, one row per CarInfo showing its plate number, for
 * SelectCarNumberActivity. Tapping a row's text hands that plate back to the activity as its
 * result and closes it. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.jh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.goodsfordriver.R;
import com.jh.goodsfordriver.SelectCarNumberActivity;
import com.jh.moudle.CarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车牌号  listview
 *
 * */
public class CarNumberListAdapter extends BaseAdapter{
		private Context mContext;
		private List<CarInfo> list=new ArrayList<CarInfo>();
		private SelectCarNumberActivity selectCarNumberActivity;
		
		private int[] colors = new int[] { 0xFF626569, 0xFF4F5257 };  
		
		/**
		 * The given list replaces the empty default and is held by reference, so the caller's
		 * later changes appear after notifyDataSetChanged.
		 */
		public CarNumberListAdapter(Context mContext,List<CarInfo> list,SelectCarNumberActivity selectCarNumberActivity) {
			this.mContext=mContext;
			this.list=list;
			this.selectCarNumberActivity = selectCarNumberActivity;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		public boolean areAllItemsEnabled() {
			return true;  
		}
		public boolean areAllItemsEnabled1() {
			return true;
		}
		public boolean isEnabled(int position) {
			return true;
		}
		@Override
		public Object getItem(int arg0) {
			return this.list.get(arg0);
		}
		
		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids follow order and shift if the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// A new row is inflated only when the ListView offers none to reuse; the holder in the
			// tag spares later findViewById calls.
			if(convertView==null)
			{
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.sel_car_number_item, null);
				viewholder = new ViewHolder();
				viewholder.title = (TextView) convertView.findViewById(R.id.TvTitle);
				convertView.setTag(viewholder);
			}
			else
			{
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.title.setText(this.list.get(position).carnumber); 
		    
		    final int index = position;
		    // The listener is replaced on every bind, so a reused row reports the plate now at its
		    // position; only the text reacts, not the whole row.
		    viewholder.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					String carnumber = list.get(index).carnumber;
					// The caller must read the plate under this exact extra key.
					data.putExtra("helloworld",carnumber);
					// The result is set before finish so that it is delivered to the activity that
					// started this one.
					selectCarNumberActivity.setResult(Activity.RESULT_OK,data);
					selectCarNumberActivity.finish();
				}
			});
			return convertView;
			
		}
		class ViewHolder
		{
			TextView title=null;
		}
}

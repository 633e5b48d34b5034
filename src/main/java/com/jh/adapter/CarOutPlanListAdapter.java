/*
 * Shows the driver's departure plans in SelectCarPushToGoodsActivity so one can be matched to a
 * goods plan. Each row is a single label built from plate, date, start and end. Tapping a row
 * builds a pushMessage request URL from the activity's server_url, goodsplianid and channelid plus
 * that plan's fields, then runs SelGoodsPushToCarTask with it. The adapter only sends the request
 * and never changes its own list.
 */
package com.jh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.goodsfordriver.R;
import com.jh.goodsfordriver.SelectCarPushToGoodsActivity;
import com.jh.httpAsync.SelGoodsPushToCarTask;
import com.jh.moudle.CarOutPlanModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 *  
 *  选择发车计划 匹配
 */
public class CarOutPlanListAdapter extends BaseAdapter{
		private Context mContext;
		private List<CarOutPlanModel> list=new ArrayList<CarOutPlanModel>();
		private SelectCarPushToGoodsActivity selectCarPushToGoodsActivity;
		
		private int[] colors = new int[] { 0xFF626569, 0xFF4F5257 };  
		
		/**
		 * The activity is kept apart from the context because its public fields feed the request
		 * URL.
		 */
		public CarOutPlanListAdapter(Context mContext,List<CarOutPlanModel> list,SelectCarPushToGoodsActivity selectCarPushToGoodsActivity) {
			this.mContext=mContext;
			this.selectCarPushToGoodsActivity = selectCarPushToGoodsActivity;
			this.list=list;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if(convertView==null)
			{
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.sel_pushcar_number_item, null);
				viewholder = new ViewHolder();
				viewholder.title = (TextView) convertView.findViewById(R.id.TvTitle);
				convertView.setTag(viewholder);
			}
			else
			{
				viewholder = (ViewHolder) convertView.getTag();
			}
			// For plate "A1", plandate "15", start "X" and end "Y", the label reads "A1 15日从X到Y",
			// meaning day 15, from X to Y.
			viewholder.title.setText(list.get(position).carnumber + " "+list.get(position).plandate+"日"+"从"+ list.get(position).startplace+"到"+list.get(position).endplace); 
			
			// The listener is rebuilt on each bind and captures this position, so a reused row
			// sends the plan it now shows.
			viewholder.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//提交服务器
					String base_url = null;
					try {
						// Only the two place names are URL-encoded, in gb2312; plandate, planid
						// and channelid are appended as they are, and flag is fixed at 2.
						base_url = selectCarPushToGoodsActivity.server_url+"CarOutPlanService.do?method=pushMessage&goodsplanid="+selectCarPushToGoodsActivity.goodsplianid+"&startplace="+URLEncoder.encode(list.get(position).startplace,"gb2312")+"&endplace="+URLEncoder.encode(list.get(position).endplace,"gb2312")+"&plandate="+list.get(position).plandate+"&caroutplanid="+list.get(position).planid +"&channelid="+selectCarPushToGoodsActivity.channelid + "&flag=2";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Each tap starts a new task with the URL just built.
					new SelGoodsPushToCarTask(selectCarPushToGoodsActivity).execute(base_url);
				}
			});
			return convertView;
			
		}
		class ViewHolder
		{
			TextView title=null;
			
		}
}

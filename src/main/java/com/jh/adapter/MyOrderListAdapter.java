/*
 * Binds CarOrderModel records to rows of the new_order_item layout, showing each order's route,
 * plan date with car number, goods name, photo and a status label, and opens OrderInfoActivity for
 * the tapped order. getView reuses rows through a ViewHolder kept as the row's tag and rebinds
 * every field and the click listener on each call. Photos are fetched by GetImageView from
 * server_url plus the record's path, or replaced by a local placeholder when the path is the text
 * "null".
 */
package com.jh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.goodsfordriver.OrderInfoActivity;
import com.jh.goodsfordriver.R;
import com.jh.httpAsync.GetImageView;
import com.jh.moudle.CarOrderModel;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	
	/**
	 * 用来导入布局
	 */
	private Context context;
	private LayoutInflater mInflater;
	
	
	/**
	 * 存放列表项中的所有条目
	 */
	private List<CarOrderModel> list=new ArrayList<CarOrderModel>();
	
    /**
     * Base prepended to each photo path, taken from the constructor as passed.
     */
    String server_url="";
    public MyOrderListAdapter(Context context,
    		List<CarOrderModel> list,String server_url) {
		
		this.context=context;
		// Keeps the caller's list itself, not a copy, so later changes to it show up once the list
		// view is refreshed.
		this.list=list;
		this.server_url=server_url;
	}
	
	/**
	 * 一共有多少条目
	 */
	public int getCount() {
		return list.size();
	}

	
	/**
	 * 根据位置获得对应的条目对象
	 */
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 根据位置获取id
	 */
	public long getItemId(int position) {
		// The position serves as the id, so an order's id shifts when items before it are added or
		// removed.
		return position;
	}

	/**
	 * 获取每个条目的视图
	 * 始终是可见的条目
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row's click listener reads list.get(index) only when clicked, so it opens whatever
		// order holds that position then.
		final int index=position;
		ViewHolder viewholder=null;//声明一个控件容器
		// A recycled row keeps the text of its last order, which is why every label, including the
		// status cleared below, is set again on each call.
		if(convertView==null){
		    convertView=LayoutInflater.from(context).inflate(R.layout.new_order_item, null);
			viewholder=new ViewHolder();
			viewholder.startplace=(TextView)convertView.findViewById(R.id.Tvstartplace);
			viewholder.endplace=(TextView) convertView.findViewById(R.id.endplace);
			viewholder.goodsplandate=(TextView) convertView.findViewById(R.id.tvgoodsplandate);
			viewholder.goodsname=(TextView) convertView.findViewById(R.id.tvgoodsname);
			viewholder.status=(TextView) convertView.findViewById(R.id.tvstatus);
			viewholder.goodsPhoto=(ImageView) convertView.findViewById(R.id.goodsphoto);
			viewholder.lay_main=(LinearLayout) convertView.findViewById(R.id.lay_main);
			convertView.setTag(viewholder);
		
		}else{
			
			viewholder=(ViewHolder)convertView.getTag();	
		}
		viewholder.startplace.setText(list.get(position).startplace);
		viewholder.endplace.setText(list.get(position).endplace);
		// Date and car number share one label, separated by two spaces.
		viewholder.goodsplandate.setText(list.get(position).plandate+"  "+list.get(position).carnumber);
		viewholder.goodsname.setText(list.get(position).goodsname);
		if(list.get(position).goodsphoto.equals("null")){
			viewholder.goodsPhoto.setBackgroundResource(R.drawable.noimage);
		}else{
			setViewValue(list.get(position).goodsphoto,viewholder.goodsPhoto);
		}
		viewholder.lay_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the order id and flag "1" are passed; the activity is started from the
				// adapter's context.
				Intent intent=new Intent(context, OrderInfoActivity.class);
				intent.putExtra("itemid", list.get(index).orderid);
				intent.putExtra("flag", "1");
				context.startActivity(intent);
				
			}
		});
		// The checks run in order, and isdone==1 is last, so a finished order shows "已完成" whatever
		// iscancel is. Any other combination leaves the status empty.
		viewholder.status.setText("");
		if(list.get(position).iscancel==0&&list.get(position).isdone==0){
			viewholder.status.setText("执行中");
		}
		if(list.get(position).iscancel==2&&list.get(position).isdone==0){
			viewholder.status.setText("已取消");
		}
		if(list.get(position).isdone==1){
			viewholder.status.setText("已完成");
		}
			
		return convertView;
	}
	
	class ViewHolder{
		TextView goodsname=null;  
		TextView startplace = null; 
		TextView endplace = null; 
		TextView goodsplandate=null;
		TextView status=null;
		ImageView goodsPhoto=null;
		LinearLayout lay_main=null;
		
    }
/**
 * 异步加载图片到ImageView
 * @param userphoto
 * @param imageView
 */
	private void setViewValue(String userphoto, ImageView imageView) {
		
		// The path is appended directly, so server_url must end with any needed separator.
		String url1 = server_url+ userphoto;
		try {
			new GetImageView(imageView).execute(url1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

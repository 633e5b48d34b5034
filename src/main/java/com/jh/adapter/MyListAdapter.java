/*
 * Binds a list of SearchGoods records to rows of the item layout for SearchGoodsActivity and turns
 * taps on each row into actions. getView fills a new or recycled row through a ViewHolder, loads
 * the goods photo from the activity's server_url and attaches three click listeners. The phone
 * label opens a confirm dialog that places a call and logs it through AddCallLog. The info area
 * opens GoodsInfoActivity with the record's fields as extras. The push label opens a confirm
 * dialog that leads through pullCar to SelectCarPushToGoodsActivity, and the activity reference
 * serves all of these as dialog owner, intent source and holder of server and driver data.
 */
package com.jh.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.goodsfordriver.GoodsInfoActivity;
import com.jh.goodsfordriver.R;
import com.jh.goodsfordriver.SearchGoodsActivity;
import com.jh.goodsfordriver.SelectCarPushToGoodsActivity;
import com.jh.httpAsync.GetImageView;
import com.jh.moudle.SearchGoods;
import com.jh.util.AddCallLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MyListAdapter extends BaseAdapter {
	
	/**
	 * 用来导入布局
	 */
	private Context mContext;
		
	private String[] mListStr;
	
	/**
	 * 存放列表项中的所有条目
	 */
	private List<SearchGoods> list=new ArrayList<SearchGoods>();
	
    private int[] colors = new int[] { 
    		0xFF626569, 0xFF4F5257};
    /**
     * Used as the Context for every dialog and intent and read for server_url, driverphone and
     * drivername, so it must be set before any row is clicked or any photo is loaded.
     */
    private SearchGoodsActivity searchGoodsActivity;
    
    
    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to listall appear once
     * the list view is refreshed; the empty ArrayList from the field initializer is replaced here.
     */
    public MyListAdapter(Context context,List<SearchGoods> listall, SearchGoodsActivity searchGoodsActivity) {
		mContext = context;
		this.list=listall;
		this.searchGoodsActivity=searchGoodsActivity;
	}
	
	/**
	 * 一共有多少条目
	 */
	public int getCount() {
		return list.size();
	}
		
	@Override
	public boolean areAllItemsEnabled(){
		return true;
	}

    public boolean areAllItemsEnabled1(){
        return true;
    }
	
	@Override
	public boolean isEnabled(int position){
		return true;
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
		// The position doubles as the id, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}

	/**
	 * 获取每个条目的视图
	 * 始终是可见的条目
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The click listeners below capture index and call list.get(index) only when clicked, so
		// they act on whatever record sits at that position at click time.
		final int index=position;
		ViewHolder viewholder=null;//声明一个控件容器
		// Rows are recycled: a new row is inflated and its child views looked up once, with the
		// holder stored as the row's tag, while a reused row gets its holder back from the tag and
		// must have every field rebound below or it would show the previous record.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item, null);
			viewholder=new ViewHolder();
			viewholder.title=(TextView)convertView.findViewById(R.id.color_title);
			viewholder.startPlace=(TextView) convertView.findViewById(R.id.color_startPlace);
			viewholder.endPlace=(TextView) convertView.findViewById(R.id.color_endPlace);
			viewholder.goodsName=(TextView) convertView.findViewById(R.id.color_goodsname);
			viewholder.iamge=(ImageView) convertView.findViewById(R.id.goodsphoto);
			viewholder.color_beizu=(TextView) convertView.findViewById(R.id.color_beizu);
			viewholder.tvPhone=(TextView) convertView.findViewById(R.id.tvPhone);
			viewholder.tvYU=(TextView) convertView.findViewById(R.id.tvYU);
			viewholder.linear_Info=(LinearLayout) convertView.findViewById(R.id.linear_Info);
			viewholder.color_hz=(TextView) convertView.findViewById(R.id.color_hz);
			convertView.setTag(viewholder);
		
		}else{
			
			viewholder=(ViewHolder)convertView.getTag();	
		}
		viewholder.title.setText(list.get(position).goodsDate);
		viewholder.startPlace.setText(list.get(position).startPlace);
		viewholder.endPlace.setText(list.get(position).endPlace);
		viewholder.color_hz.setText(list.get(position).personname);
		// The three values share one label, e.g. goodsName "Steel", goodsweight 20 and needcarsort
		// "Flatbed" give "Steel 20吨  Flatbed".
		viewholder.goodsName.setText(list.get(position).goodsName+" "+list.get(position).goodsweight+"吨  "+list.get(position).needcarsort);
		// The literal text "null" marks a missing remark and is replaced by a placeholder.
		if(list.get(position).beizhu.equals("null")){
			viewholder.color_beizu.setText("无备注");
		}else{
			viewholder.color_beizu.setText(list.get(position).beizhu);
		}
		// A photo path of "null" gets the local noimage background; any other path is fetched from
		// the server.
		if(list.get(position).goodsphoto.equals("null")){
			viewholder.iamge.setBackgroundResource(R.drawable.noimage);
		}else{
			setViewValue(list.get(position).goodsphoto,viewholder.iamge);
		}
		// Listeners are set on every bind rather than once at inflation, so a recycled row does
		// not keep the handlers of its old position.
		viewholder.tvPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				creatdialog(list.get(index).personphone,list.get(index).personname);
			}
		});
		viewholder.linear_Info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// GoodsInfoActivity must read these keys exactly as spelled here, including
				// needcarlenght, along with flag "1".
				Intent intent = new Intent(searchGoodsActivity, GoodsInfoActivity.class);
				intent.putExtra("planid", list.get(index).id);
				intent.putExtra("userphone", list.get(index).personphone);
				intent.putExtra("username", list.get(index).personname);
				intent.putExtra("userphoto", list.get(index).personphoto);
				intent.putExtra("plandate", list.get(index).goodsDate);
				intent.putExtra("startplace", list.get(index).startPlace);
				intent.putExtra("endplace", list.get(index).endPlace);
				intent.putExtra("channelid", list.get(index).channelid);
				intent.putExtra("goodsname", list.get(index).goodsName);
				intent.putExtra("goodsphoto", list.get(index).goodsphoto);
				intent.putExtra("goodsweight", list.get(index).goodsweight);
				intent.putExtra("needcarsort", list.get(index).needcarsort);
				intent.putExtra("needcarlenght", list.get(index).needcarlength);
				intent.putExtra("beizhu", list.get(index).beizhu);
				intent.putExtra("flag", "1");
				searchGoodsActivity.startActivity(intent);
				}
		});
		viewholder.tvYU.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				creatdialog_ts(list.get(index).id,list.get(index).goodsDate,list.get(index).channelid);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated row so findViewById runs once per row instead of on
	 * every bind.
	 */
	class ViewHolder{
		ImageView iamge=null;
		TextView title = null;  
		TextView startPlace = null; 
		TextView endPlace = null; 
	    TextView goodsName=null;
	    TextView color_beizu=null;
	    TextView tvPhone=null;
	    TextView tvYU=null;
	    LinearLayout linear_Info=null;
	    TextView color_hz=null;
	    
	
    }
/**
 * 异步加载图片到ImageView
 * @param carphoto
 * @param iamge
 */
	private void setViewValue(String carphoto, ImageView iamge) {
		
		// The stored path is appended as is, so server_url must supply any separator between base
		// and path.
		String url1 = searchGoodsActivity.server_url+ carphoto;
		try {
			new GetImageView(iamge).execute(url1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * On confirm, dials the number directly with ACTION_CALL, which needs the CALL_PHONE
	 * permission, then records the call with the activity's driver phone and name as the caller
	 * and the shown contact as the callee.
	 */
	protected void creatdialog(final String userphone,final String drivername) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(searchGoodsActivity);
		builder.setMessage(drivername);
		builder.setTitle("电话联系");
		builder.setPositiveButton("联系",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The try exists for AddCallLog.addCallLog, which declares
				// UnsupportedEncodingException; a failure there is only printed, after the call
				// has already started.
				try {
					
					searchGoodsActivity.startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+userphone)));
					
					
					//添加打电话记录
					AddCallLog.addCallLog(searchGoodsActivity.driverphone, searchGoodsActivity.drivername, userphone, drivername);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			  }
		  });
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		  });
	  
		builder.create().show();
	}
	/**
	 * Only the positive button continues, passing the plan id and channel id to pullCar; any
	 * exception from it is printed and otherwise ignored.
	 */
	protected void creatdialog_ts(final String planid,String plandate,final String channelid) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(searchGoodsActivity);
		builder.setMessage("您确定要向"+plandate+"日的发货计划推送车辆吗?");
		builder.setTitle("推送货源");
		builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					pullCar(planid,channelid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			  }
		  });
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		  });
	  
		builder.create().show();
	}
	/**
	 * Opens SelectCarPushToGoodsActivity with only the plan id and channel id as extras.
	 */
	public void pullCar(String planid,String channelid) throws UnsupportedEncodingException {
		Intent intent = new Intent(searchGoodsActivity, SelectCarPushToGoodsActivity.class);
		intent.putExtra("planid", planid);
		intent.putExtra("channelid", channelid);
		searchGoodsActivity.startActivity(intent);
	}
}

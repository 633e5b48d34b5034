/*
 * Loads one order's details in the background and writes them into the EditTexts, ImageView and
 * buttons that OrderInfoActivity passes in. onPostExecute finishes the activity with a toast on a
 * request failure or on any resultCode other than "1". Otherwise it hands each orderinfo entry to
 * setValue. setValue fills the text fields and starts a GetImageView task for the photo. It also
 * picks the status text and button visibility from iscancel, isdone and flag.
 */
package com.jh.httpAsync;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jh.goodsfordriver.OrderInfoActivity;
import com.jh.goodsfordriver.R;
import com.jh.httpconnutil.HttpResponseUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfoTask extends AsyncTask<String, Integer, String>{
	private OrderInfoActivity orderInfoActivity;
	
	/*订单详情*/
	EditText tvStartPlace,tvEndPlace,tvPlanDate,tvGoodsUserPhone,tvGoodsAddress,tvOrderStatus,tvGoodsName;
	ImageView tvGoodsPhoto;
	Button btSure,btCancel,btDone;
	/**
	 * When "2", the screen is read-only: all three action buttons are hidden whatever the order
	 * state. It must not be null, because setValue calls equals on it.
	 */
	String flag=null;
	
	
	public OrderInfoTask(OrderInfoActivity content,EditText startPlaceEt,
			EditText endPlaceEt,
			EditText planDateEt,
			EditText goodsUserPhoneEt,
			EditText goodsAddressEt,
			EditText orderStatusEt,
			EditText goodsNameEt,
			ImageView goodsPhotoIv,
			Button sureBt,
			Button cancelBt,
			Button doneBt  ,String flag){
		this.orderInfoActivity=content;
		this.tvStartPlace=startPlaceEt;
		this.tvEndPlace=endPlaceEt;
		this.tvPlanDate=planDateEt;
		this.tvGoodsUserPhone=goodsUserPhoneEt;
		this.tvGoodsAddress=goodsAddressEt;
		this.tvOrderStatus=orderStatusEt;
		this.tvGoodsName=goodsNameEt;
		this.tvGoodsPhoto=goodsPhotoIv;
		this.btSure=sureBt;
		this.btCancel=cancelBt;
		this.btDone=doneBt;
		this.flag=flag;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String value = null;
		String key=params[0];
		try {
			value=HttpResponseUtil.getResponse(key);
		} catch (Exception e) {
			e.printStackTrace();
			return "001";
		}
		return value;
	}
		
	protected void onPostExecute(String result){
		String resultData=null;
		try {
			// The request-failure marker from doInBackground; it is checked before parsing because
			// it is not JSON.
			if(result.equals("001")){
				Toast.makeText(orderInfoActivity, "查看订单失败，请监检查网络是否连接!", Toast.LENGTH_LONG).show();
				orderInfoActivity.finish();
				return;
			}
			JSONObject mJsonObject = new JSONObject(result);
			resultData = mJsonObject.getString("resultCode");
			if(resultData.equals("1")){
				JSONArray ja=mJsonObject.getJSONArray("orderinfo");
	    		// Every entry is passed to setValue, so with several entries the last one's values
	    		// are what remain on screen.
	    		for(int i=0;i<ja.length();i++){
	    			 JSONObject temp=(JSONObject) ja.get(i);
	    			 setValue(temp.getString("startplace"),
	    					 temp.getString("endplace"),
	    					 temp.getString("plandate"),
	    					 temp.getString("goodspersonphone"),
	    					 temp.getString("goodsaddress"),
	    					 temp.getString("goodsname"),
	    					 temp.getString("goodsphoto"),
	    					 temp.getString("onetoone"),
	    					 temp.getString("iscancel"),
	    					 temp.getString("isdone")
	    					 );
	    	 }
			}else{
				Toast.makeText(orderInfoActivity, "查看订单失败，请监检查网络是否连接!", Toast.LENGTH_LONG).show();
				orderInfoActivity.finish();
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}
	
	private void setValue(String startplace,
			String endplace,
			String plandate,
			String goodssuserphone,
			String goodsaddress,
			String goodsname,
			String goodsphoto,
			String onetoone,
			String iscancel,
			String isdone){
		tvStartPlace.setText(startplace);
		tvEndPlace.setText(endplace);
		tvPlanDate.setText(plandate);
		tvGoodsUserPhone.setText(goodssuserphone);
		tvGoodsAddress.setText(goodsaddress);
		tvGoodsName.setText(goodsname);
		
		// A photo value of the text "null" or an empty string shows the noimage drawable; anything
		// else is used as a path on the server.
		if(goodsphoto.equals("null") || goodsphoto.equals("")){
			this.tvGoodsPhoto.setBackgroundResource(R.drawable.noimage);
		}else{
			setViewValue(goodsphoto,tvGoodsPhoto);
		}
		
		if(this.flag.equals("2")){
			btSure.setVisibility(View.GONE);
			btCancel.setVisibility(View.GONE);
			btDone.setVisibility(View.GONE);
			// These checks run in order without else, so isdone "1" sets its text last and wins. A
			// pair such as iscancel "1", isdone "0" matches none and leaves the status text as it
			// was.
			if(iscancel.equals("0") && isdone.equals("0"))	tvOrderStatus.setText("执行中");
	    	if(iscancel.equals("2") && isdone.equals("0"))	tvOrderStatus.setText("已取消");
	    	if(isdone.equals("1"))	tvOrderStatus.setText("已完成");
		}else{
			// Outside flag "2", a running order (iscancel "0", isdone "0") shows cancel and done.
			// btSure is only ever hidden in this method, never shown.
			if(iscancel.equals("0") && isdone.equals("0")){
				btCancel.setVisibility(View.VISIBLE);
				btDone.setVisibility(View.VISIBLE);
				tvOrderStatus.setText("执行中");
			}
			if(iscancel.equals("2") && isdone.equals("0")){
				tvOrderStatus.setText("已取消");
				btSure.setVisibility(View.GONE);
				btCancel.setVisibility(View.GONE);
				btDone.setVisibility(View.GONE);
			}
			// Example: iscancel "2", isdone "1" first sets the cancelled text, then this block
			// replaces it with the completed text; both blocks hide all buttons.
			if(isdone.equals("1")){
				tvOrderStatus.setText("已完成");
				btSure.setVisibility(View.GONE);
				btCancel.setVisibility(View.GONE);
				btDone.setVisibility(View.GONE);
			}
		}
	}
	
	/*异步读取图片*/
	private void setViewValue(String userphoto,ImageView iv){
		// The image URL is the activity's server_url with the photo path appended. Loading runs in
		// a separate GetImageView task, so this method returns without waiting for the image.
		String url1=this.orderInfoActivity.server_url+userphoto;
		GetImageView t1;
		try {
			t1=new GetImageView(iv);
		    t1.execute(url1); 
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}

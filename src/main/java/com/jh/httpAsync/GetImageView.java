/*
 * Downloads an image from a URL on a worker thread and shows it in the given ImageView.
 * doInBackground returns null on any exception, and onPostExecute treats null as the cue to show
 * the noimage drawable.
 */
package com.jh.httpAsync;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.jh.goodsfordriver.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetImageView extends AsyncTask<String,Integer,Bitmap>{
	private ImageView iv;
	public GetImageView(ImageView image){
		this.iv=image;
	}
	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap img = null;
		String key=params[0];
		try{
		// The URL is params[0]. Only a 6-second connect timeout is set; no read timeout is set
		// here.
		URL picurl = new URL(key);
        // 获得连接
        HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
        conn.setConnectTimeout(6000);//设置超时
        conn.setDoInput(true);
        conn.setUseCaches(false);//不缓存
        conn.connect();
        InputStream is = conn.getInputStream();//获得图片的数据流
        // decodeStream returns null for data it cannot decode, so bad image data reaches the same
        // fallback as a network error.
        img = BitmapFactory.decodeStream(is);
        is.close();
        
        }catch(Exception ee){
        	ee.printStackTrace();
        }
        return img;
	}
@Override
protected void onPostExecute(Bitmap result) {

	try{
		

		if(result==null){
			// The fallback sets the background, not the image, so a bitmap already set on the view
			// stays drawn over it.
			iv.setBackgroundResource(R.drawable.noimage);
		
		}else{
		iv.setImageBitmap(result);	
		}
	
	}catch(Exception ee){
		ee.printStackTrace();
	}
	
}
}

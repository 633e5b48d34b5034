/*
 * Binds each GoodsOutPlanModel to a read-only matchitem row showing the plan date, route,
 * supplier, goods name, weight and a photo fetched in the background. The only interaction is the
 * phone pair: either tap opens a dialog that records the call through AddCallLog before placing
 * it. The host CarMatchInfoActivity supplies the server root for photo URLs and the driver
 * identity for the call log. Listeners read list.get(ii) when clicked, so they follow the list as
 * it is at click time.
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

import com.jh.goodsfordriver.CarMatchInfoActivity;
import com.jh.goodsfordriver.R;
import com.jh.httpAsync.GetImageView;
import com.jh.moudle.GoodsOutPlanModel;
import com.jh.util.AddCallLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MatchGoodsListAdapter extends BaseAdapter {

	private List<GoodsOutPlanModel> list = new ArrayList<GoodsOutPlanModel>();

	private Context mContext;

	/**
	 * Provides server_url for photo paths, the driver's phone and name for the call log, and the
	 * context for the call dialog.
	 */
	CarMatchInfoActivity carMatchInfoActivity;

	public MatchGoodsListAdapter(Context context,
			List<GoodsOutPlanModel> goodsOutPlans,
			CarMatchInfoActivity carMatchInfoActivity) {
		this.mContext = context;
		// Held by reference, not copied; getCount and getItem read it directly.
		list = goodsOutPlans;
		this.carMatchInfoActivity = carMatchInfoActivity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean areAllItemsEnabled1() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change whenever the list order changes.
		return position;
	}

	private int[] colors = new int[] { 0xFF626569, 0xFF4F5257 };

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// Final copy of the position that the phone listeners read at tap time.
		final int ii = position;
		// A fresh row is inflated and its views cached in a ViewHolder on the tag. Recycled rows
		// reuse that holder and skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.matchitem, null);
			viewholder = new ViewHolder();
			viewholder.title = (TextView) convertView
					.findViewById(R.id.color_title);
			viewholder.startPlace = (TextView) convertView
					.findViewById(R.id.color_startPlace);
			viewholder.endPlace = (TextView) convertView
					.findViewById(R.id.color_endPlace);
			viewholder.carnumber = (TextView) convertView
					.findViewById(R.id.color_goodsname);
			viewholder.iamge = (ImageView) convertView
					.findViewById(R.id.color_order);
			viewholder.tvYU = (TextView) convertView.findViewById(R.id.tvYU);
			viewholder.drivername = (TextView) convertView
					.findViewById(R.id.drivername);
			viewholder.tvphone = (TextView) convertView
					.findViewById(R.id.tvPhone);
			viewholder.ivphone = (ImageView) convertView
					.findViewById(R.id.ivphone);
			viewholder.carphoto = (ImageView) convertView
					.findViewById(R.id.carphoto);
			viewholder.linear_Info = (LinearLayout) convertView
					.findViewById(R.id.linear_Info);
			viewholder.color_goodweight = (TextView) convertView
					.findViewById(R.id.color_goodweight);// 吨数
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.title.setText(list.get(position).plandate);
		viewholder.startPlace.setText(list.get(position).startplace);
		viewholder.endPlace.setText(list.get(position).endplace);
		viewholder.drivername.setText(list.get(position).supplyname);
		viewholder.carnumber.setText(list.get(position).goodsname);
		// Weight has its own view here, separate from the goods name. For example, 30 shows "30吨".
		viewholder.color_goodweight.setText(list.get(position).goodsweight
				+ "吨");

		// The text "null" means no photo and shows the placeholder. goodsphoto must not be a Java
		// null, or equals throws.
		if (list.get(position).goodsphoto.equals("null")) {
			viewholder.carphoto.setBackgroundResource(R.drawable.noimage);
		} else {
			setViewValue(list.get(position).goodsphoto, viewholder.carphoto);
		}

		// Reattached on every bind, so a recycled row dials the supplier of the item it now shows.
		viewholder.tvphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creatdialog(list.get(ii).supplyphone, list.get(ii).supplyname);
			}
		});

		viewholder.ivphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creatdialog(list.get(ii).supplyphone, list.get(ii).supplyname);
			}
		});

		return convertView;

	}

	private void setViewValue(String path, ImageView iv) {
		// The relative photo path is appended to the server root. GetImageView loads it into iv
		// off the bind path.
		String url1 = carMatchInfoActivity.server_url + path;
		try {
			GetImageView asyncTask1 = new GetImageView(iv);
			asyncTask1.execute(url1);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Caches lookups for the row views; color_goodweight holds the weight that this layout shows
	 * apart from the name.
	 */
	class ViewHolder {
		ImageView iamge = null;
		TextView tvYU = null;
		TextView title = null;
		TextView startPlace = null;
		TextView endPlace = null;
		TextView carnumber = null;
		TextView drivername = null;
		TextView tvphone = null;
		ImageView ivphone = null;
		ImageView carphoto = null;
		LinearLayout linear_Info = null;
		TextView color_goodweight;
	}

	protected void creatdialog(final String userphone, final String drivername) {
		// The message is the supplier name. Confirming records the call and then places it
		// directly with ACTION_CALL.
		AlertDialog.Builder b = new AlertDialog.Builder(carMatchInfoActivity);
		b.setMessage(drivername);
		b.setTitle("电话联系");
		b.setPositiveButton("联系", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					AddCallLog.addCallLog(
							carMatchInfoActivity.driverphone,
							carMatchInfoActivity.drivername,
							userphone, drivername);
					carMatchInfoActivity
							.startActivity(new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + userphone)));
					// Returning here keeps a successful direct call from also opening the dialer
					// below.
					return;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Reached only when addCallLog has thrown: the dialer opens with the same number.
				carMatchInfoActivity.startActivity(new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:" + userphone)));
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.create().show();
	}
}

/*
 * Binds each GoodsOutPlanModel to a row that shows the plan date, route, supplier, goods, weight
 * and a photo loaded in the background. Each row also gets action buttons chosen by its flag and
 * action codes. Confirming an action builds a GET URL from the activity's server_url, the row's
 * fields and this adapter's carplanid. It then runs GetMatchToOrderDoneTask, in mode "1" for the
 * updateTempMatch grab request or mode "2" for crateOrder. Phone taps open a dialog that records
 * the call through AddCallLog and then starts ACTION_CALL. Listeners read list.get(ii) when
 * clicked, so they see the list as it is at click time.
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
import android.widget.ListView;
import android.widget.TextView;

import com.jh.goodsfordriver.GetMatchGoodsActivity;
import com.jh.goodsfordriver.R;
import com.jh.httpAsync.GetImageView;
import com.jh.httpAsync.GetMatchToOrderDoneTask;
import com.jh.moudle.GoodsOutPlanModel;
import com.jh.util.AddCallLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GetMatchGoodsListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list, and keeps a reference to it
	 * rather than a copy.
	 */
	private List<GoodsOutPlanModel> list = new ArrayList<GoodsOutPlanModel>();

	private Context mContext;
	/**
	 * Shared by every row, and appended as carplanid to both the grab and order request URLs.
	 */
	String carplanid = "";

	/**
	 * Supplies server_url for every request and image URL, the driver's phone and name for the
	 * call log, and the context for most dialogs and tasks.
	 */
	GetMatchGoodsActivity getMatchGoodsActivity;

	ListView mDetailImgList;

	public GetMatchGoodsListAdapter(Context context,
			List<GoodsOutPlanModel> goodsOutPlans,
			GetMatchGoodsActivity getMatchGoodsActivity,
			ListView mCurrentImgList, String carplanid) {
		this.mContext = context;
		this.getMatchGoodsActivity = getMatchGoodsActivity;
		// getCount and getItem read this reference directly, so later changes the caller makes to
		// the list show up here.
		list = goodsOutPlans;
		mDetailImgList = mCurrentImgList;
		this.carplanid = carplanid;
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
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	private int[] colors = new int[] { 0xFF626569, 0xFF4F5257 };

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// Final copy of the position, read by the click listeners when a tap happens rather than
		// when the row is bound.
		final int ii = position;
		// The layout is inflated and its views looked up only for a new row. A recycled row gets
		// its cached ViewHolder back from the tag instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.getmatchgoodsitem, null);
			viewholder = new ViewHolder();
			viewholder.title = (TextView) convertView
					.findViewById(R.id.color_title);
			viewholder.startPlace = (TextView) convertView
					.findViewById(R.id.color_startPlace);
			viewholder.endPlace = (TextView) convertView
					.findViewById(R.id.color_endPlace);
			viewholder.carnumber = (TextView) convertView
					.findViewById(R.id.color_carnumber);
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
			viewholder.tvmsg = (TextView) convertView.findViewById(R.id.tvmsg);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.title.setText(list.get(position).plandate);
		viewholder.startPlace.setText(list.get(position).startplace);
		viewholder.endPlace.setText(list.get(position).endplace);
		viewholder.drivername.setText(list.get(position).supplyname);
		// Goods name, a space, the weight and the tons unit share one view. For example, goodsname
		// "Coal" with weight 30 shows "Coal 30 吨".
		viewholder.carnumber.setText(list.get(position).goodsname + " "
				+ list.get(position).goodsweight + " 吨");

		// The literal text "null" means no photo. goodsphoto must not be a Java null, or equals
		// throws. Any other value is a server path fetched asynchronously by setViewValue.
		if (list.get(position).goodsphoto.equals("null")) {
			viewholder.carphoto.setBackgroundResource(R.drawable.noimage);
		} else {
			setViewValue(list.get(position).goodsphoto, viewholder.carphoto);
		}

		// flag and action together pick the row state. 1/1 offers grabbing, 1/2 and 2/1 wait for
		// the owner, and 2/2 offers choosing. Only 1/1 and 2/2 attach action listeners, so a
		// recycled row first drops the texts and listeners of the row it showed before.
		viewholder.tvmsg.setText("");
		viewholder.tvYU.setText("");
		viewholder.tvmsg.setOnClickListener(null);
		viewholder.tvYU.setOnClickListener(null);
		viewholder.iamge.setOnClickListener(null);
		// Codes are compared as strings. action "3", or any flag or action code not listed, leaves
		// the cleared texts in place and attaches no action listener.
		if (list.get(position).flag.equals("1")) {
			if (list.get(position).action.equals("1")) {
				viewholder.tvmsg.setText("请在有效时间内抢货");
				viewholder.tvYU.setText("抢货");

				// Both the hint text and the button open the same grab dialog. Start and end
				// places are gb2312-encoded first, and the request sends action "2".
				viewholder.tvmsg.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						try {
							creatdialogto(
									String.valueOf(list.get(ii).goodsplanid),
									list.get(ii).flag,
									URLEncoder.encode(list.get(ii).startplace,
											"gb2312"),
									URLEncoder.encode(list.get(ii).endplace,
											"gb2312"), list.get(ii).plandate,
									list.get(ii).channelid,
									list.get(ii).matchid, "2");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}
				});

				viewholder.tvYU.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						try {
							creatdialogto(
									String.valueOf(list.get(ii).goodsplanid),
									list.get(ii).flag,
									URLEncoder.encode(list.get(ii).startplace,
											"gb2312"),
									URLEncoder.encode(list.get(ii).endplace,
											"gb2312"), list.get(ii).plandate,
									list.get(ii).channelid,
									list.get(ii).matchid, "2");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}
				});

			} else if (list.get(position).action.equals("2")) {
				viewholder.tvmsg.setText("货主确认中...");
				viewholder.tvYU.setText("等待确认");
			} else if (list.get(position).action.equals("3")) {

			}
		} else if (list.get(position).flag.equals("2")) {
			if (list.get(position).action.equals("1")) {
				viewholder.tvmsg.setText("货主确认中...");
				viewholder.tvYU.setText("等待确认");
			} else if (list.get(position).action.equals("2")) {
				viewholder.tvmsg.setText("货主已确认,请选择！");
				viewholder.tvYU.setText("选他");

				// In the choose state the order image and the button both open creatdialog1. Its
				// arguments run in a different order from creatdialogto: goodsname comes second
				// and flag later.
				viewholder.iamge.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						try {
							creatdialog1(
									String.valueOf(list.get(ii).goodsplanid),
									list.get(ii).goodsname,
									URLEncoder.encode(list.get(ii).startplace,
											"gb2312"),
									URLEncoder.encode(list.get(ii).endplace,
											"gb2312"), list.get(ii).plandate,
									list.get(ii).channelid, list.get(ii).flag,
									list.get(ii).matchid);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});

				viewholder.tvYU.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						try {
							creatdialog1(
									String.valueOf(list.get(ii).goodsplanid),
									list.get(ii).goodsname,
									URLEncoder.encode(list.get(ii).startplace,
											"gb2312"),
									URLEncoder.encode(list.get(ii).endplace,
											"gb2312"), list.get(ii).plandate,
									list.get(ii).channelid, list.get(ii).flag,
									list.get(ii).matchid);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});

			} else if (list.get(position).action.equals("3")) {

			}
		}

		// The phone listeners are attached on every bind, whatever the state, so a recycled row
		// always calls the current row's supplier.
		viewholder.tvphone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				creatdialog(list.get(ii).supplyphone, list.get(ii).supplyname);
			}
		});
		viewholder.ivphone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				creatdialog(list.get(ii).supplyphone, list.get(ii).supplyname);
			}
		});

		return convertView;

	}

	/**
	 * Asks the driver to confirm choosing the goods named goodsname. Only the positive button
	 * calls getOrder, and any exception from it is printed and swallowed. This dialog uses
	 * mContext, while the other dialogs use the activity.
	 */
	protected void creatdialog1(final String goodsplanid,
			final String goodsname, final String startplace,
			final String endpland, final String plandate,
			final String channelid, final String flag, final String matchid) {

		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
		b.setMessage("您确定要选择发货为" + goodsname + "的货源吗?");
		b.setTitle("选择货源");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					getOrder(goodsplanid, startplace, endpland, plandate,
							channelid, flag, matchid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.create().show();
	}

	/**
	 * Caches the row's view lookups. tvmsg, tvYU and iamge get their text and listeners from the
	 * row state in getView.
	 */
	class ViewHolder {
		TextView tvmsg;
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
	}

	/**
	 * 抢货
	 */

	protected void creatdialogto(final String goodsplanid, final String flag,
			final String startplace, final String endplace,
			final String plandate, final String channelid,
			final String matchid, final String action) {
		// Confirmation dialog for grabbing a load. Nothing is sent unless the positive button is
		// pressed.
		AlertDialog.Builder b = new AlertDialog.Builder(getMatchGoodsActivity);
		b.setMessage("您确定要抢单？");
		b.setTitle("提示");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Start and end places arrive already encoded by the caller, and the other values
				// are inserted as they are. For example, goodsplanid "12" with carplanid "5"
				// yields "...updateTempMatch&goodsplanid=12&carplanid=5&flag=...".
				String base_url = getMatchGoodsActivity.server_url
						+ "GoodsOutPlanService.do?method=updateTempMatch&goodsplanid="
						+ goodsplanid + "&carplanid=" + carplanid + "&flag="
						+ flag + "&startplace=" + startplace + "&endplace="
						+ endplace + "&plandate=" + plandate + "&channelid="
						+ channelid + "&matchid=" + matchid + "&action="
						+ action;
				try {
					// Mode "1" marks this as the grab request, as opposed to mode "2" for order
					// creation.
					GetMatchToOrderDoneTask asyncTask2 = new GetMatchToOrderDoneTask(getMatchGoodsActivity, "1");
					asyncTask2.execute(base_url);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}

		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		b.create().show();
	}

	public void getOrder(String goodsplanid, String startplace, String endpland, String plandate,
			String channelid, String flag, String matchid) throws UnsupportedEncodingException {
		// Same pattern as the grab request, but it calls SearchCarService crateOrder, sends the
		// end place under the key "endpland", and includes no action parameter.
		String base_url = getMatchGoodsActivity.server_url + "SearchCarService.do?method=crateOrder&goodsplanid=" + goodsplanid
				+ "&carplanid=" + carplanid + "&startplace=" + startplace + "&endpland=" + endpland + "&plandate=" + plandate
				+ "&channelid=" + channelid + "&flag=" + flag + "&matchid=" + matchid;
		try {
			// Mode "2" marks this as order creation. The task's handling of the result happens in
			// GetMatchToOrderDoneTask.
			GetMatchToOrderDoneTask asyncTask2 = new GetMatchToOrderDoneTask(getMatchGoodsActivity, "2");
			asyncTask2.execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	private void setViewValue(String path, ImageView iv) {
		// The photo path is relative, so the server root is prepended. GetImageView gets the
		// target view and sets the image once the download finishes.
		String url1 = getMatchGoodsActivity.server_url + path;
		try {
			GetImageView asyncTask1 = new GetImageView(iv);
			asyncTask1.execute(url1);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * The message shows the supplier name. Confirming logs the call first and then starts
	 * ACTION_CALL, which needs the CALL_PHONE permission. If addCallLog throws
	 * UnsupportedEncodingException, no call is started.
	 */
	protected void creatdialog(final String userphone, final String drivername) {
		AlertDialog.Builder b = new AlertDialog.Builder(getMatchGoodsActivity);
		b.setMessage(drivername);
		b.setTitle("电话联系");
		b.setPositiveButton("联系", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					AddCallLog.addCallLog(
							getMatchGoodsActivity.driverphone,
							getMatchGoodsActivity.drivername,
							userphone, drivername);
					getMatchGoodsActivity
							.startActivity(new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + userphone)));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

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

/*
 * Lists the driver's current departure plans, each row showing start, date with plate, destination
 * and the count of matched goods. When the count is not "0", the count text, the message text and
 * the look button each open GetMatchGoodsActivity for that plan. The remove icon opens a
 * confirmation dialog through creatdialog. Only on confirmation does cancelCarOutPlan send a
 * cancel request through GetCurrCarOutPlanTask, handing it the ListView given to the constructor.
 */
package com.jh.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.goodsfordriver.CurrCarListActivity;
import com.jh.goodsfordriver.GetMatchGoodsActivity;
import com.jh.goodsfordriver.R;
import com.jh.httpAsync.GetCurrCarOutPlanTask;
import com.jh.moudle.CarOutPlanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前发车计划
 */
public class CurrCarOutPlanListAdapter extends BaseAdapter {
	private List<CarOutPlanModel> list = new ArrayList<CarOutPlanModel>();
	private LayoutInflater mInflater;
	private CurrCarListActivity currCarListActivity;
	private ListView lv;
	private Context context;

	/**
	 * The ListView is stored only to be handed to the cancel task.
	 */
	public CurrCarOutPlanListAdapter(Context context,
			List<CarOutPlanModel> list,
			CurrCarListActivity currCarListActivity, ListView lv) {
		this.context = context;
		this.list = list;
		this.currCarListActivity = currCarListActivity;
		this.lv = lv;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// A row is inflated only when none is offered for reuse; the holder saves the seven view
		// lookups on later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.activity_currcarlist_item, null);
			viewholder = new ViewHolder();
			viewholder.startPlace = (TextView) convertView
					.findViewById(R.id.TvPlace);
			viewholder.plandate = (TextView) convertView
					.findViewById(R.id.TvPlandate);
			viewholder.endPlace = (TextView) convertView
					.findViewById(R.id.TvendPlace);
			viewholder.tvgoodscount = (TextView) convertView
					.findViewById(R.id.tvgoodscount);
			viewholder.tvmsg = (TextView) convertView.findViewById(R.id.tvmsg);
			viewholder.remove = (ImageView) convertView
					.findViewById(R.id.remove);
			viewholder.btLook = (Button) convertView.findViewById(R.id.btLook);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.startPlace.setText(list.get(position).startplace);
		// Date and plate share one TextView, joined by four spaces.
		viewholder.plandate.setText(list.get(position).plandate + "    "
				+ list.get(position).carnumber);
		viewholder.endPlace.setText(list.get(position).endplace);
		// The count is then compared with the exact text "0"; any other text, such as "3", shows
		// the button and wires all three click targets.
		viewholder.tvgoodscount.setText(list.get(position).goodscount);

		// The visibility and listeners are set in both branches because a recycled row may have
		// come from a plan with a different count.
		if (list.get(position).goodscount.equals("0")) {
			viewholder.btLook.setVisibility(View.GONE);
			viewholder.tvgoodscount.setOnClickListener(null);
			viewholder.tvmsg.setOnClickListener(null);
		} else {
			viewholder.btLook.setVisibility(View.VISIBLE);
			// The count text, the message text and the button all do the same thing: open
			// GetMatchGoodsActivity with the plan id under the "carplanid" extra.
			viewholder.tvgoodscount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(currCarListActivity,
							GetMatchGoodsActivity.class);
					// The list is read at click time using the position captured at bind time.
					i.putExtra("carplanid", list.get(position).planid);
					currCarListActivity.startActivity(i);
				}
			});

			viewholder.tvmsg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(currCarListActivity,
							GetMatchGoodsActivity.class);
					i.putExtra("carplanid", list.get(position).planid);
					currCarListActivity.startActivity(i);
				}
			});

			viewholder.btLook.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(currCarListActivity,
							GetMatchGoodsActivity.class);
					i.putExtra("carplanid", list.get(position).planid);
					currCarListActivity.startActivity(i);
				}
			});

		}

		// The remove icon is wired for every row, whatever its goods count.
		viewholder.remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The date is passed only for the dialog's wording; the request uses just the plan
				// id.
				creatdialog(list.get(position).planid, list.get(position).plandate);
			}
		});

		return convertView;
	}

	/**
	 * Holds the views of one inflated row; it lives in that row's tag and is reused as the row is
	 * recycled.
	 */
	class ViewHolder {
		TextView startPlace;
		TextView plandate;
		TextView endPlace;
		TextView tvmsg;
		TextView tvgoodscount;
		ImageView remove;
		ImageView Image;
		Button btLook;
	}

	/**
	 * 询问是否取消发车计划
	 * 
	 */
	protected void creatdialog(final int planid, String plandate) {
		// The dialog is built on the activity, since it needs an activity window to show in.
		AlertDialog.Builder builder = new AlertDialog.Builder(currCarListActivity);
		// For plandate "15", the message asks whether to cancel the departure plan for day 15.
		builder.setMessage("您确定要取消 " + plandate + " 日的发车计划吗");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is closed first, then the cancel request is sent.
						dialog.dismiss();
						//取消发车计划
						cancelCarOutPlan(planid);
					}
				});
		// Cancelling only closes the dialog; no request is sent.
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 取消当前发车计划
	 * 
	 * */
	private void cancelCarOutPlan(int planid) {
		// The adapter does not change its own list here; the ListView and 0 are handed to
		// GetCurrCarOutPlanTask.
		String base_url = currCarListActivity.server_url
				+ "CarOutPlanService.do?method=cancelCarOutPlan&planid="
				+ planid;
		// Only errors thrown while the task is created or started are caught here; they are
		// printed and the user sees no message, since the dialog is already gone.
		try {
			new GetCurrCarOutPlanTask(currCarListActivity, lv, 0)
					.execute(base_url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

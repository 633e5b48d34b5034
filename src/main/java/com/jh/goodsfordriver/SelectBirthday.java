/*
 * Wraps a PopupWindow holding a DatePicker with OK and Cancel buttons; the caller constructs it
 * with an activity and then calls showAtLocation. OK formats the picked date, writes it into the
 * activity's tvplanDate view and dismisses; Cancel only dismisses.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 选择日期的弹出窗口：确定后把 yyyy-MM-dd 写入界面的 tvplanDate
 * （包着 PopupWindow 而不继承它，调用处传 findViewById 的结果时不会与隐藏的 IBinder 重载冲突）
 */
public class SelectBirthday {
	private Activity activity;
	private DatePicker dpDate;
	private PopupWindow popup;

	public SelectBirthday(Activity activity) {
		this.activity = activity;
		popup = new PopupWindow(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.select_birthday, null);
		dpDate = (DatePicker) view.findViewById(R.id.dpDate);
		Button btOk = (Button) view.findViewById(R.id.btOk);
		Button btCancel = (Button) view.findViewById(R.id.btCancel);
		popup.setContentView(view);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);

		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months are zero-based, so 1 is added: month index 0 and day 3 give a
				// string ending in "-01-03", and %04d pads the year to four digits.
				String date = String.format("%04d-%02d-%02d", dpDate.getYear(),
						dpDate.getMonth() + 1, dpDate.getDayOfMonth());
				// The view is looked up at click time, so the activity passed in must contain a
				// TextView with id tvplanDate.
				TextView tvplanDate = (TextView) SelectBirthday.this.activity
						.findViewById(R.id.tvplanDate);
				tvplanDate.setText(date);
				popup.dismiss();
			}
		});
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}
}

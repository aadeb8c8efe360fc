/*
 * Shows a dialog of wheel pickers for a province, city and district, read from the "region" table
 * of a local SQLite database. Each level holds the rows whose pid equals the id chosen one level
 * up. onCreate wires the wheels and calls showProvice, which chains into showCity and then
 * showArea, so each load refills the level below it and preselects any id given to the
 * constructor. onChanged keeps the chosen ids current, and onScrollingFinished reloads the
 * dependent levels and reads the shown names. OK passes the joined names and the ids to an
 * OnScrollListener.
 */
package jgsc.dianchi.views;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jgsc.dianchi.R;
import jgsc.dianchi.utils.DatabaseHelper;
import jgsc.dianchi.views.wheel.OnWheelChangedListener;
import jgsc.dianchi.views.wheel.OnWheelScrollListener;
import jgsc.dianchi.views.wheel.WheelView;
import jgsc.dianchi.views.wheel.WheelViewAdapter;

public class SelectAddressDialog extends Dialog implements View.OnClickListener,
		OnWheelChangedListener, OnWheelScrollListener {

	private WheelView mProvince, mCity, mDistrict, mOther;
	private Object tag;
	private String mTitle, province, city, district;
	/**
	 * Ids chosen at each level. With the default 0, no row matches, so each load falls back to its
	 * first row; codeId changes only when the other wheel moves.
	 */
	int provinceId = 0, cityId = 0,areaId = 0,codeId = 0;
	/**
	 * Slot 0 is the province, 1 the city, 2 the district and 3 the other wheel. A slot is replaced
	 * on every reload, so lookups by index always read the list the wheel now shows.
	 */
	addressAdapter adapter_list[];
	private Context mContext;
	private int mCenterPosition = 0;

	/**
	 * Appended after the district, and set only while the other wheel is visible.
	 */
	String other = "";

	private View.OnClickListener onClickListener;

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public SelectAddressDialog(Context context) {
		super(context, R.style.ListDialog);
		setCanceledOnTouchOutside(true);
		mContext = context;
	}

	public SelectAddressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setCanceledOnTouchOutside(true);
	}

	public SelectAddressDialog(Context context, int theme, int provinceId,
							   int cityId,int areaId,int codeId) {
		super(context, theme);
		mContext = context;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.areaId = areaId;
		this.codeId = codeId;
		setCanceledOnTouchOutside(true);
	}


	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectico_dialog);
		mProvince = findViewById(R.id.wl_province);
		mCity = findViewById(R.id.wl_city);
		mDistrict = findViewById(R.id.wl_district);
		mOther = findViewById(R.id.wl_other);


		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		mDistrict.addChangingListener(this);
		mOther.addChangingListener(this);

		mProvince.addScrollingListener(this);
		mCity.addScrollingListener(this);
		mDistrict.addScrollingListener(this);
		mOther.addScrollingListener(this);
		// Must exist before showProvice, which fills slots 0 to 2.
		adapter_list = new addressAdapter[4];
		resize();
		showProvice();
		// Only refreshes the district highlight here, then reads the three names, so OK has an
		// address before the user scrolls.
		onScrollingFinished(mDistrict);

		findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
		findViewById(R.id.tv_dialog_ok).setOnClickListener(this);
	}

	DatabaseHelper databaseHelper;

	/**
	 * Borrows the ORMLite helper on first use and caches it until onStop releases it.
	 */
	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(mContext,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * The helper is given back when the dialog closes; getHelper fetches it again if needed.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	private void showProvice() {
		// Rows whose pid is this fixed parent id make up the top level.
		Cursor cursor = getHelper().getReadableDatabase().query("region", new String[]{"ADDRESSID", "regionName"}, "pid=?", new String[]{"3418"}, null, null, null);
		List<Map<String,Object>> list = new ArrayList<>();
		Map<String,Object> map;

		int i = 0;
		while (cursor.moveToNext()){
			map = new HashMap<>();
			map.put("id",cursor.getInt(0));
			map.put("name",cursor.getString(1));
			// Keeps the position of the row matching the preset id. For example, rows with ids 10,
			// 11, 12 and provinceId 12 give i = 2; with no match, i stays 0.
			if(provinceId == cursor.getInt(0)){
				i=list.size();
			}
			list.add(map);
		}
		cursor.close();

		addressAdapter temp = new addressAdapter();
		// Set before the data arrives so the highlighted row is the one made current below.
		temp.setCenterPosition(i);
		adapter_list[0] = temp;
		mProvince.setViewAdapter(temp);
		temp.setAddressList(list);
		// Replaces provinceId with the id actually at i, so an unmatched preset becomes the first
		// row's id before showCity queries its children. An empty result makes getItem return
		// null, so this line needs at least one row.
		provinceId = Integer.valueOf(((Map)adapter_list[0].getItem(i)).get("id").toString());
		mProvince.setCurrentItem(i);
		showCity();
	}

	private void showCity() {
		// Loads the children of the province just fixed by showProvice or onChanged.
		Cursor cursor = getHelper().getReadableDatabase().query("region", new String[]{"ADDRESSID", "regionName"}, "pid=?", new String[]{provinceId+""}, null, null, null);
		List<Map<String,Object>> list = new ArrayList<>();
		Map<String,Object> map;

		int i = 0;
		while (cursor.moveToNext()){
			map = new HashMap<>();
			map.put("id",cursor.getInt(0));
			map.put("name",cursor.getString(1));
			if(cityId == cursor.getInt(0)){
				i=list.size();
			}
			list.add(map);
		}
		cursor.close();

		addressAdapter temp = new addressAdapter();
		temp.setCenterPosition(i);
		adapter_list[1] = temp;
		mCity.setViewAdapter(temp);
		temp.setAddressList(list);
		// Same rule as for the province: cityId becomes a real row's id before showArea uses it as
		// the parent.
		cityId = Integer.valueOf(((Map)adapter_list[1].getItem(i)).get("id").toString());
		mCity.setCurrentItem(i);
		showArea();
	}

	private void showArea() {
		Cursor cursor = getHelper().getReadableDatabase().query("region", new String[]{"ADDRESSID", "regionName"}, "pid=?", new String[]{cityId+""}, null, null, null);
		List<Map<String,Object>> list = new ArrayList<>();
		Map<String,Object> map;
		int i = 0;
		while (cursor.moveToNext()){
			map = new HashMap<>();
			map.put("id",cursor.getInt(0));
			map.put("name",cursor.getString(1));
			if(areaId == cursor.getInt(0)){
				i=list.size();
			}
			list.add(map);
		}
		cursor.close();

		addressAdapter temp = new addressAdapter();
		temp.setCenterPosition(i);
		adapter_list[2] = temp;
		mDistrict.setViewAdapter(temp);
		temp.setAddressList(list);
		// The district is the last level loaded, so the chain stops here.
		areaId = Integer.valueOf(((Map)adapter_list[2].getItem(i)).get("id").toString());
		mDistrict.setCurrentItem(i);
	}

	/**
	 * Only gravity is used; title, isCenter, textColor and isGone have no effect.
	 */
	public void show(String title, int gravity, boolean isCenter,
					 int textColor, boolean isGone) {
		show(gravity);
	}

	public void show(int gravity) {
		getWindow().setGravity(gravity);
		show();
	}

	public void resize() {
		// Full width with wrapped height. It is applied in onCreate after setContentView.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_dialog_cancel:
				cancel();
				break;
			case R.id.tv_dialog_ok:
				// With no listener set, OK only closes the dialog.
				if (onScrollListener != null) {
					if (province == null || city == null) {
						// Names are still null, so a fixed address and its ids are sent, with 0
						// for the last id.
						onScrollListener.onScroll("北京市东城区",3420,3419,3421,0);
						cancel();
						return;
					}

					// When province and city names match, the city is left out. For example,
					// province "A", city "A" and district "B" give "AB" rather than "AAB".
					if (province.equals(city)) {
						onScrollListener.onScroll(province + district + other,provinceId,cityId,areaId,codeId);
					} else {
						onScrollListener.onScroll(province + city + district + other,provinceId,cityId,areaId,codeId);
					}
				}
				cancel();
				break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the id of the moved wheel is re-read from its own adapter here; names are read
		// later in onScrollingFinished.
		switch (wheel.getId()) {
			case R.id.wl_city:
				int curItem = mCity.getCurrentItem();
				cityId = Integer.valueOf(((Map)adapter_list[1].getItem(curItem)).get("id").toString());
				break;
			case R.id.wl_district:
				curItem = mDistrict.getCurrentItem();
				areaId = Integer.valueOf(((Map)adapter_list[2].getItem(curItem)).get("id").toString());
				break;
			case R.id.wl_other:
				curItem = mOther.getCurrentItem();
				codeId = Integer.valueOf(((Map)adapter_list[3].getItem(curItem)).get("id").toString());
				break;
			case R.id.wl_province:
				curItem = mProvince.getCurrentItem();
				provinceId = Integer.valueOf(((Map)adapter_list[0].getItem(curItem)).get("id").toString());
				break;
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		switch (wheel.getId()) {
			case R.id.wl_city:
				// onChanged has already set cityId to the new city, so showArea loads its
				// districts, and the district wheel goes back to its first row.
				showArea();
				adapter_list[1].setCenterPosition(mCity.getCurrentItem());
				mDistrict.setCurrentItem(0);
				break;
			case R.id.wl_district:
				adapter_list[2].setCenterPosition(mDistrict.getCurrentItem());
				break;
			case R.id.wl_other:
				adapter_list[3]
						.setCenterPosition(mOther.getCurrentItem());
				break;
			case R.id.wl_province:
				// Reloads cities for the new provinceId, and through showArea their districts too;
				// then both lower wheels go back to their first rows.
				showCity();
				adapter_list[0].setCenterPosition(mProvince.getCurrentItem());
				mCity.setCurrentItem(0);
				mDistrict.setCurrentItem(0);
				break;
		}
		// Names are read once the wheels are first loaded and again after each scroll. Should they
		// stay null, OK sends the fixed fallback address instead.
		province = (String) ((Map)adapter_list[0].getItem(mProvince
				.getCurrentItem())).get("name");
		city = (String) ((Map)adapter_list[1].getItem(mCity.getCurrentItem()))
				.get("name");
		district = (String) ((Map)adapter_list[2].getItem(mDistrict
				.getCurrentItem())).get("name");
		// The other name is read only while that wheel is shown.
		if (adapter_list != null && adapter_list.length >= 3
				&& mOther.getVisibility() == View.VISIBLE) {
			other = (String) ((Map)adapter_list[3].getItem(mOther
					.getCurrentItem())).get("name");
		}
	}

	/**
	 * Serves one list of maps to a wheel; each map holds an Integer "id" and a String "name". The
	 * row at mCenterPosition is drawn as the selected one.
	 */
	class addressAdapter extends BaseAdapter implements WheelViewAdapter {
		private View view;
		List<Map<String, Object>> address_list = new ArrayList<Map<String, Object>>();
		private ViewHolder holder;
		private LayoutInflater layoutInflater;
		private int mCenterPosition = 0;

		public void setCenterPosition(int position) {
			mCenterPosition = position;
			// Redraws so the highlight moves to the new row.
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return address_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions give null, not an exception. Callers cast the result and call
			// get on it directly.
			if (position < 0) {
				return null;
			} else if (position >= address_list.size()) {
				return null;
			}
			return address_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setAddressList(List<Map<String, Object>> address) {
			// Keeps the caller's list by reference.
			address_list = address;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and finds its holder through the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(mContext, R.layout.address_item, null);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.address = view.findViewById(R.id.address);
			holder.address.setText((String) address_list.get(position).get(
					"name"));
			// The center row uses 18sp black text; every other row uses 14sp in the secondary
			// color.
			if (mCenterPosition == position) {
				holder.address.setTextSize(18.0f);
				holder.address.setTextColor(mContext.getResources().getColor(
						R.color.black));
			} else {
				holder.address.setTextSize(14.0f);
				holder.address.setTextColor(mContext.getResources().getColor(
						R.color.new_text_color02));
			}
			return view;
		}

		@Override
		public int getItemsCount() {
			return address_list.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return getView(index, convertView, parent);
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			// Gives no view for an empty slot.
			return null;
		}

	}

	class ViewHolder {
		TextView address;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	private OnScrollListener onScrollListener;

	/**
	 * Gets the joined address, the province, city and district ids, and codeId passed in as other.
	 */
	public interface OnScrollListener {
		public void onScroll(String address, int provinceId, int cityId, int districtId, int other);
	}
}

/*
 * Lists Hospital entities with a round icon, the name, the doctor count and the section count, and
 * opens OfficeActivity when a row is tapped. getView reuses rows through a ViewHolder in the view
 * tag and attaches a fresh click listener bound to that row's hospital. bindImage loads the icon
 * through xUtils image binding.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.OfficeActivity;
import com.hyphenate.chatuidemo1.entity.Hospital;
import com.hyphenate.chatuidemo1.util.DisplayHelper;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HospitalAdapter extends ArrayAdapter<Hospital> {
	private int resourceID;
	/**
	 * This is the same list handed to the superclass; getView reads items from it directly by
	 * position.
	 */
	private List<Hospital> data = null;

	public HospitalAdapter(Context context, int textViewResourceId, List<Hospital> objects) {
		super(context, textViewResourceId, objects);
		resourceID = textViewResourceId;
		data = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Hospital hospital = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceID, null);
			holder = new ViewHolder();
			holder.iconImg = (ImageView) convertView.findViewById(R.id.iv_hospital_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			holder.registerNumText = (TextView) convertView.findViewById(R.id.tv_register_num);
			holder.tvSectionNum = (TextView) convertView.findViewById(R.id.tv_sect_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener is created on each bind and closes over the final hospital, so a recycled
		// row always opens the hospital it now displays.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), OfficeActivity.class);

				intent.putExtra("hosName", hospital.getHosName());
				intent.putExtra("hosDesc", hospital.getHosDesc());
				intent.putExtra("hosImg", hospital.getHosImage());
				// Concatenation turns the id into a String, so the receiving screen reads hosId as
				// a string extra.
				intent.putExtra("hosId", hospital.getHosId() + "");
				intent.putExtra("hosPic", hospital.getHospicture());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				getContext().startActivity(intent);
			}
		});
		// Any exception during binding is printed and the row is still returned. Fields set before
		// the failure keep their new values, and later ones keep what they showed before.
		try {
			holder.nameText.setText(hospital.getHosName());
			bindImage(holder.iconImg, hospital.getHosImage());
			holder.registerNumText.setText(DisplayHelper.handleEntityCount(hospital.getDoctorCount()));
			holder.tvSectionNum.setText(DisplayHelper.handleEntityCount(hospital.getSectCount()));
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}

	private void bindImage(ImageView view, String url){
		// The icon is 50dp by 50dp with a 25dp corner radius, half the side, so the cropped image
		// is drawn as a circle. ic_person shows while loading and again if loading fails.
		ImageOptions options = new ImageOptions.Builder().setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
				.setRadius(DensityUtil.dip2px(25))
				.setCrop(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.ic_person)
				.setUseMemCache(true)
				.setFailureDrawableId(R.drawable.ic_person)
				.build();

		// xUtils loads the url into the view, using its memory cache as enabled above.
		x.image().bind(view, url, options);
	}

	class ViewHolder {
		ImageView iconImg;
		TextView nameText, registerNumText, tvSectionNum;
	}
}

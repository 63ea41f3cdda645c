/*
 * Lists a hospital's departments (Sect) in a list view, showing each department's name and doctor
 * count. Tapping a row opens DoctorListActivity with the hospital and department ids passed as
 * string extras. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.DoctorListActivity;
import com.hyphenate.chatuidemo1.entity.Sect;
import com.hyphenate.chatuidemo1.util.DisplayHelper;

import java.util.List;

public class OfficeAdapter extends ArrayAdapter<Sect> {
	private List<Sect> data = null;
	/**
	 * The row layout given by the caller must contain tv_doctors_num and tv_department_name, since
	 * getView looks them up.
	 */
	private int resourceID;
	public OfficeAdapter(Context context, int textViewResourceId, List<Sect> objects) {
		super(context, textViewResourceId, objects);
		resourceID = textViewResourceId;
		data=objects;
	}
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {

		final Sect sect = getItem(position);
		View view;
		ViewHolder viewHolder;
		
		if (convertView==null){
			view= LayoutInflater.from(getContext()).inflate(resourceID,null);
			viewHolder=new ViewHolder();
			viewHolder.doctorsNo=view.findViewById(R.id.tv_doctors_num);
			viewHolder.departmentName=view.findViewById(R.id.tv_department_name);
			view.setTag(viewHolder);
		}else{
			view=convertView;
			viewHolder=(ViewHolder)view.getTag();
		}

		// The listener is set again on every bind, so a recycled row opens the department it now
		// shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(), DoctorListActivity.class);
				// The ids are appended to an empty string, so the activity receives them as text
				// extras.
				intent.putExtra("hosId",sect.getHospitalId()+"");
				intent.putExtra("sectId",sect.getId()+"");
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				getContext().startActivity(intent);
			}
		});

		// Any exception while filling the texts is swallowed, and a recycled row then keeps
		// whatever text it showed before.
		try {
			viewHolder.departmentName.setText(sect.getSectName());
			viewHolder.doctorsNo.setText(DisplayHelper.handleEntityCount(sect.getDoctorCount())+"人");
		}catch (Exception e){
		}

		return view;
		
	}
	class ViewHolder{
		TextView departmentName;
		TextView msgPart;
		TextView doctorsNo;
	}
}

/*
 * Backs a list of report images that carry selection state. A single shared adapter holds
 * ReportImageItem entries, and the select, deselect, add and clear methods change that list.
 * getView draws each item's bitmap on a green background with a visible select mark when the item
 * is selected, and on white with the mark hidden otherwise.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimero.wirelessusgkit.R;

import java.util.ArrayList;
import java.util.List;

public class ReportImageAdapter extends BaseAdapter {

    private List<ReportImageItem> items;
    private Context context;
    private static ReportImageAdapter instance;

    private ReportImageAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * The context is used only when the first instance is created; later calls return the same
     * adapter whatever context they pass, and a null context before that returns null.
     */
    public static ReportImageAdapter getInstance(Context context){
        if(instance==null && context != null) {
            instance = new ReportImageAdapter(context);
        }
        return instance;
    }

    /**
     * Unlike the other mutators, this does not call notifyDataSetChanged, so the list is not
     * redrawn until a later change notifies it.
     */
    protected void deselectAll() {
        if(items!=null){
            for(int i=0;i<items.size();i++){
                ReportImageItem currentItem = items.get(i);
                currentItem.setSelected(false);
            }

        }
    }

    protected void selectItem(int position) {
        // Only the upper bound is checked; a negative position makes items.get throw. Other items
        // keep their selection, so single selection needs deselectAll first.
        if(items!=null && position <items.size()){
            items.get(position).setSelected(true);
            notifyDataSetChanged();
        }
    }

    protected void addItem(ReportImageItem item){
        if(items!=null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    protected void clearItems(){
        if(items!=null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    protected void deselectItem(int position) {
        if(items!=null && position <items.size()){
            items.get(position).setSelected(false);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Views are recycled: a row is inflated once and its child views are cached in a
        // ViewHolder tag, so both branches below must reset the background and the button state.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.report_images_item, parent, false);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.report_image_item);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.report_image_ly);
            viewHolder.selectButton = (ImageView) convertView.findViewById(R.id.report_select_btn);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        boolean selected = items.get(position).isSelected();
        if(selected){
            viewHolder.container.setBackgroundColor(Color.parseColor("#00ff00"));
            viewHolder.selectButton.setVisibility(View.VISIBLE);
        }else{
            viewHolder.container.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.selectButton.setVisibility(View.INVISIBLE);
        }

        viewHolder.image.setImageBitmap(items.get(position).getBitmap());

        return convertView;
    }

    private class ViewHolder {
        LinearLayout container;
        ImageView image;
        ImageView selectButton;

    }
}

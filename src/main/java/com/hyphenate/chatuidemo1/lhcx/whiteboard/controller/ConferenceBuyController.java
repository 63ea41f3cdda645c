/*
 * Fills a dialog's layout_buycontent container with one inflated item per entry in a
 * PrivateRoomData price list. Each item is sized from dimension resources and shows a yen price
 * and a duration. setPrivateRoomData rebuilds the items only when it receives a different,
 * non-null object. Durations over 24 hours are shown in days.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;

public class ConferenceBuyController {
    private Dialog dialog;
    private ViewGroup viewBuyContent;
    private int itemWidth;
    private int itemHeight;
    private int itemMarginLeft;

    private PrivateRoomData privateRoomData;

    public ConferenceBuyController(Dialog dialog) {
        this.dialog = dialog;
        viewBuyContent = (ViewGroup) this.dialog.findViewById(R.id.layout_buycontent);
        // Item sizes and spacing are read once here as pixel offsets and reused for every rebuild.
        itemWidth = this.dialog.getContext().getResources().getDimensionPixelOffset(R.dimen.conference_buy_item_width);
        itemHeight = this.dialog.getContext().getResources().getDimensionPixelOffset(R.dimen.conference_buy_item_height);
        itemMarginLeft = this.dialog.getContext().getResources().getDimensionPixelOffset(R.dimen.conference_buy_item_marginleft);
    }

    public void setPrivateRoomData(PrivateRoomData privateRoomData) {
        // Compares references, so passing the same object again skips the rebuild even if its
        // price list changed.
        if(this.privateRoomData == privateRoomData){
            return;
        }
        this.privateRoomData = privateRoomData;

        // Null clears the stored reference but leaves the previously built items on screen.
        if(this.privateRoomData == null){
            return;
        }

        // Old items are removed first so a new list replaces rather than appends.
        viewBuyContent.removeAllViews();
        View buyItemView;
        LinearLayout.LayoutParams layoutParams;
        int index = 0;
        for(int iIndex = 0;iIndex < this.privateRoomData.priceList.size();iIndex ++){
            buyItemView = createBuyItemView();
            layoutParams = new LinearLayout.LayoutParams(itemWidth,itemHeight);
            // index always equals iIndex. Only the first item has no left margin, so spacing
            // appears only between items.
            if(index > 0){
                layoutParams.leftMargin = itemMarginLeft;
            }
            initContentView(buyItemView,this.privateRoomData.priceList.get(iIndex));
            viewBuyContent.addView(buyItemView,layoutParams);
            index ++;
        }
    }

    private View createBuyItemView(){
        LayoutInflater layoutInflater = (LayoutInflater)dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the caller supplies the layout params when adding the item.
        return layoutInflater.inflate(R.layout.item_conferenceroombuy, null);
    }

    private void initContentView(View contentView,PrivateRoomData.Price price){
        TextView textViewPrice = (TextView) contentView.findViewById(R.id.textview_price);
        TextView textViewTime = (TextView) contentView.findViewById(R.id.textview_time);

        textViewPrice.setText("￥" + price.price);
        // 24 hours or fewer show as hours, e.g. 12 followed by 小时. Longer periods are divided by
        // 24 and shown with 天, e.g. 48 shows as days.
        if(price.hours <= 24){
            textViewTime.setText(price.hours + "小时");
        }else{
            textViewTime.setText(price.hours / 24 + "天");
        }
    }
}

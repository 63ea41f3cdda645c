/*
 * Supplies AMap with a custom info window for a marker, showing the marker's title in an inflated
 * layout. The position, snippet and title of the last marker asked about are stored in fields,
 * which are overwritten each time AMap requests a window.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.hyphenate.chatuidemo1.R;

/**
 * 自定义地图上的弹出窗口InfoWindow
 */
public class InfoWinAdapter implements AMap.InfoWindowAdapter, View.OnClickListener {
    private Context mContext;
    private LatLng latLng;
    /**
     * getInfoWindow writes these from the marker; only agentName is displayed.
     */
    private String snippet, agentName;

    public InfoWinAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 记录标记的位置、描述和标题，并返回显示标题的自定义窗口
     */
    @Override
    public View getInfoWindow(Marker marker) {
        latLng = marker.getPosition();
        snippet = marker.getSnippet();
        agentName = marker.getTitle();
        //创建一个自定义View
        View view = View.inflate(mContext, R.layout.layout_infowindow, null);
        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.setText(agentName);
        return view;
    }

    /**
     * 返回null表示使用默认内容
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onClick(View v) {

    }
}

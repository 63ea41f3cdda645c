/*
 * Shows the whiteboard pages as a vertical list of thumbnails in a popup window and lets the user
 * select or delete a page. The adapter reads page count, selection and page content from the
 * current FPageManager. It keeps one thumbnail bitmap per list position in bitmapMaps and redraws
 * a thumbnail only when it is flagged as stale. A thumbnail is made by rendering the page at full
 * screen size into a shared scratch bitmap and scaling that into a rounded item-sized bitmap over
 * the whiteboard background. In a classroom (when openRoomData is set), taps are refused while a
 * transform or path drawing action is in progress, and a delete becomes a request sent through
 * WhiteboardMessageSender.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageSender;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionType;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.MainActivity;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FDrawable;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 页面列表控制
 *
 */
public class PageListViewController {
    private static final String TAG = "PageListViewController";
    private PopupWindow popupWindow;
    private View contentView;
    private RecyclerView pageRecyclerView;
    private FPageManager pageManager;
    private PageListViewAdapter pageListViewAdapter;
    private FWhiteboard whiteboard;
    /**
     * Scratch bitmap as large as the screen; each page is rendered into it before being scaled
     * down to thumbnail size.
     */
    private Bitmap toCreatedBitmap = null;
    /**
     * Thumbnail cache keyed by list position, not by page identity, so it must be marked stale
     * whenever the pages behind the positions change.
     */
    private HashMap<Integer,BitmapData> bitmapMaps = new HashMap<>();
    private int itemWidth,itemHeight;
    private Activity activity;
    private WhiteboardMessageSender whiteboardMessageSender;
    private Canvas canvas = new Canvas();//用于对listview每一条内容容器进行绘制的临时canvas
    private Paint paint = new Paint();//画笔
    private RectF circleRect = new RectF();//圆角矩形的容器
    private Rect targetBitmapRect = new Rect();//用于绘制临时bitmap到itemBitmap容器中的源bitmap矩形
    private Rect sourceBitmapRect = new Rect();
    private float circle = 0;//圆角矩形的圆角度数

    public PageListViewController(FPageManager pageManager, Activity activity, WhiteboardMessageSender whiteboardMessageSender) {
        this.whiteboardMessageSender = whiteboardMessageSender;
        this.activity = activity;
        //底部控制条的高度
        int controlbarHeight = activity.getResources().getDimensionPixelOffset(R.dimen.controlbar_marginbottom)+activity.getResources().getDimensionPixelSize(R.dimen.action_button_size);
        int itemSize = activity.getResources().getDimensionPixelSize(R.dimen.pagepopuwindow_width);
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The popup fills the screen height minus a 20 px gap and the bottom bar; for example a
        // 1920 px screen with a 150 px bar gives 1750 px.
        int height = screenSize.y-20-controlbarHeight;
        contentView = activity.getLayoutInflater().inflate(R.layout.pagelistpopupwindow_layout,null);
        popupWindow = new PopupWindow(contentView,itemSize,height);
        this.pageManager = pageManager;
        whiteboard = (FWhiteboard) activity.findViewById(R.id.whiteboard_view);
        itemWidth = activity.getResources().getDimensionPixelSize(R.dimen.pagelist_itemwidth);
        itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.pagelist_itemheight);
        // Both the rounded background and the scaled page are drawn into this item-sized
        // rectangle, with a corner radius of 10.
        circleRect = new RectF(0,0,itemWidth,itemHeight);
        circle = 10;
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.parseColor("#BDBDBD"));
        pageListViewAdapter = new PageListViewAdapter();

        pageRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview_page);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        // Stacking from the end keeps a short list at the bottom of the popup, near the page
        // button it is shown above.
        layoutManager.setStackFromEnd(true);
        pageRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pageRecyclerView.setAdapter(pageListViewAdapter);
        pageRecyclerView.setItemAnimator(new DefaultItemAnimator());

        toCreatedBitmap = Bitmap.createBitmap(screenSize.x, screenSize.y, Bitmap.Config.ARGB_8888);
        // Covers the whole scratch bitmap and is used as the source rectangle when the rendered
        // page is scaled into a thumbnail.
        targetBitmapRect.left = 0;
        targetBitmapRect.right = screenSize.x;
        targetBitmapRect.top = 0;
        targetBitmapRect.bottom = screenSize.y;
        sourceBitmapRect.left = 0;
        sourceBitmapRect.right = itemWidth;
        sourceBitmapRect.top = 0;
        sourceBitmapRect.bottom = itemHeight;
    }

    /**
     * 判断当前是否显示
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * 隐藏列表
     */
    public void hide() {
        popupWindow.dismiss();
    }

    /**
     * 显示列表
     */
    public void show() {
        View parentView = activity.findViewById(R.id.button_page);
        // The popup is positioned relative to the page button, with a vertical offset of 20.
        MainActivity.showPopWindowInCenter(popupWindow,parentView,0,20);
    }

    /**
     * 改变页管理器
     */
    public void changePageManager(FPageManager pageManager) {
        this.pageManager = pageManager;
        // Cached thumbnails are indexed by position, so after a manager change every one is
        // flagged for redraw.
        cleanBitmaps();
    }

    /**
     * 标记所有缩略图需要重绘并刷新列表
     */
    public void cleanBitmaps() {
        Iterator<Integer> indexs = bitmapMaps.keySet().iterator();
        while (indexs.hasNext()) {
            int index = indexs.next();
            // Existing bitmaps are kept and reused; only the flag is set, and the actual redraw
            // happens when the adapter rebinds the item.
            bitmapMaps.get(index).isNeed2Redraw = true;
        }
        Log.e(TAG,"nofity datay changed:::::::");
        pageListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 滚动到指定页
     */
    public void srcoll2Position(int index) {
        pageRecyclerView.scrollToPosition(index);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Recycles every cached thumbnail and the scratch bitmap, so nothing in this controller
        // may be drawn again afterwards.
        Iterator<Integer> indexs = bitmapMaps.keySet().iterator();
        while (indexs.hasNext()) {
            int index = indexs.next();
            bitmapMaps.get(index).bitmap.recycle();
        }
        bitmapMaps.clear();
        toCreatedBitmap.recycle();
    }

    /**
     * 创建图片数据
     */
    private BitmapData createListItemBitmap(int position) {
        // Each new thumbnail is cleared to transparent and given a rounded grey base, stored under
        // its position and flagged so the caller draws the page into it.
        Bitmap newBitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(newBitmap);
        paint.setXfermode(null);
        canvas.drawARGB(0, 0, 0, 0);
        // This colour stays on the shared paint, so the rounded base that drawBitmap paints later
        // uses it too.
        paint.setColor(Color.parseColor("#EE969696"));
        canvas.drawRoundRect(circleRect, circle, circle, paint);
        BitmapData bitmapData = new BitmapData();
        bitmapData.isNeed2Redraw = true;
        bitmapData.bitmap = newBitmap;
        bitmapMaps.put(position,bitmapData);
        return bitmapData;
    }

    /**
     * 根据指定的bitmap容器和位置绘制页面
     */
    private void drawBitmap(Bitmap bitmap, int position) {
        // The position must be a valid index into the page list or get throws.
        FPage page = pageManager.getPageList().get(position);
        // The scratch bitmap is shared by every page, so it is cleared first or strokes from the
        // last rendered page would show through.
        toCreatedBitmap.eraseColor(Color.parseColor("#00000000"));
        page.getPageBitmap(toCreatedBitmap);
        Canvas tempCanvas = new Canvas(bitmap);
        tempCanvas.setBitmap(bitmap);
        FDrawable bgDrawable = whiteboard.getBackgroundDrawable();
        // Drawing order is rounded base, then whiteboard background, then the page scaled from
        // full screen to item size, for example 1080x1920 scaled into itemWidth by itemHeight.
        tempCanvas.drawRoundRect(circleRect, circle, circle, paint);
        bgDrawable.drawForBitmap(tempCanvas);
        tempCanvas.drawBitmap(toCreatedBitmap, targetBitmapRect, circleRect, paint);
    }

    /**
     * 页面缩略图列表显示相关For ViewHolder
     */
    private class PageListViewHolder extends RecyclerView.ViewHolder {
        public ImageView pageImage;
        public TextView textViewNumber;

        public PageListViewHolder(View itemView) {
            super(itemView);
            pageImage = (ImageView) itemView.findViewById(R.id.imageview_pagebitmap);
            textViewNumber = (TextView) itemView.findViewById(R.id.textvie_number);
        }
    }

    /**
     * 页面缩略图列表显示相关for ViewAdapter
     */
    private class PageListViewAdapter extends RecyclerView.Adapter<PageListViewHolder> {
        @Override
        public PageListViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(contentView.getContext()).inflate(R.layout.pagelist_item, parent, false);
            PageListViewHolder viewHolder = new PageListViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(PageListViewHolder viewHolder, int i) {
            if (pageManager != null) {
                if (pageManager.getSelectedPageIndex() == i) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.pagelistitem_bg_select);
                } else {
                    viewHolder.itemView.setBackgroundResource(R.drawable.pagelistitem_bg_normal);
                }
            }
            // The bound position is kept as the view tag, and both click listeners read the
            // position back from their tags.
            viewHolder.itemView.setTag(i);
            Button deleteButton = (Button) viewHolder.itemView.findViewById(R.id.button_delete);
            // A lone page cannot be deleted from the list, so its delete button is hidden.
            if(pageManager.getPageList().size()==1) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
            deleteButton.setTag(i);
            viewHolder.itemView.findViewById(R.id.button_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    // In a classroom, a delete is refused while a transform or path drawing action
                    // is in progress; otherwise only a delete request carrying the page's own
                    // index is sent, and the page is not removed here.
                    if (GlobalDatas.getInstance().conference.openRoomData != null) {//课堂
                        if (whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORM, 1)
                                || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_DRAWPATH, 1)) {
                            ErrorToast.showError("当前有正在处理的操作，请等待操作结束后切换页面", popupWindow.getContentView().getContext());
                        } else {
                            FPage deletePage = pageManager.getPageList().get(position);
                            if (deletePage != null)
                                whiteboardMessageSender.requstDeletePage(deletePage.getIndex());
                        }
                    } else {
                        FPage deletePage = pageManager.getPageList().get(position);
                        // Outside a classroom the page is deleted locally right away.
                        pageManager.deletePage(deletePage, false);
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same classroom check as for delete blocks switching pages during a
                    // transform or path drawing action.
                    if (GlobalDatas.getInstance().conference.openRoomData != null) {
                        if (whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORM, 1)
                                || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_DRAWPATH, 1)) {
                            ErrorToast.showError("当前有正在处理的操作，请等待操作结束后切换页面", popupWindow.getContentView().getContext());
                            return;
                        }
                    }
                    int index = (int) view.getTag();
                    if (pageManager != null) {
                        // Selecting a page also closes the popup.
                        pageManager.selectPage(index, false);
                        popupWindow.dismiss();
                    }
                }
            });
            // List numbers are one-based, so position 0 shows as "1".
            viewHolder.textViewNumber.setText("" + (i + 1));
            BitmapData bitmapData = bitmapMaps.get(i);
            // A position seen for the first time gets a new thumbnail, which is born flagged for
            // redraw.
            if (bitmapData == null) {
                bitmapData = createListItemBitmap(i);
            }
            if (bitmapData.isNeed2Redraw) {
                // The flag is cleared before drawing, so each stale thumbnail is rendered once per
                // rebind.
                bitmapData.isNeed2Redraw = false;
                drawBitmap(bitmapData.bitmap, i);
            }
            viewHolder.pageImage.setImageBitmap(bitmapData.bitmap);
        }

        @Override
        public int getItemCount() {
            // With no page manager the list is empty.
            if (pageManager != null)
                return pageManager.getPageList().size();
            else
                return 0;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

    /**
     * 描述Item内容
     */
    private class BitmapData {
        /** 是否需要重新绘制 */
        public boolean isNeed2Redraw = false;
        /** 图像 */
        public Bitmap bitmap;
    }
}

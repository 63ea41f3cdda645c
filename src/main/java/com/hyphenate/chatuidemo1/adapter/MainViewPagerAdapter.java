/*
 * Shows banner images from a ViewPagerBean's data in a pager that appears endless, and opens a
 * target screen when a page is tapped. getCount reports a huge page count whenever there is data.
 * instantiateItem folds each pager position back onto the data list, builds an ImageView, loads
 * the image with xUtils and adds the view to the container. The ImageView itself is returned as
 * the page key, which isViewFromObject and destroyItem rely on. Even data indexes open
 * OpenVipAvtivity when tapped, and odd ones open an external web page.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.OpenVipAvtivity;
import com.hyphenate.chatuidemo1.bean.ViewPagerBean;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MainViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ViewPagerBean mViewPagerBean;

    /**
     * One set of options is shared by every page: ic_person shows while an image loads and when
     * loading fails, and loaded images are kept in the memory cache.
     */
    ImageOptions imageOptions = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.drawable.ic_person)
            .setUseMemCache(true)
            .setFailureDrawableId(R.drawable.ic_person)
            .build();

    public MainViewPagerAdapter(Context context, ViewPagerBean viewPagerBean) {
        this.mContext = context;
        this.mViewPagerBean = viewPagerBean;
    }

    @Override
    public int getCount() {
        if (mViewPagerBean == null || mViewPagerBean.getData() == null || mViewPagerBean.getData().isEmpty()) {
            return 0;
        }
        // The pager looks endless: the count is Integer.MAX_VALUE whenever data is present, and
        // instantiateItem maps each position back onto the data by modulo. A null bean or empty
        // data gives 0 pages.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView as the key, so an identity check is enough to
        // match a page view to its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because every key comes from instantiateItem, which returns an ImageView.
        container.removeView((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the huge pager index onto the data, for example position 7 with 3 items gives 1.
        // The data must be non-empty, which holds because getCount returns 0 otherwise and no page
        // is created.
        position %= mViewPagerBean.getData().size();
        // A separate variable is needed because the click listener can capture only an effectively
        // final value.
        int finalPosition;
        // A negative remainder is shifted into range, for example -1 with 3 items gives 2.
        if (position < 0) {
            finalPosition = position + mViewPagerBean.getData().size();
        } else {
            finalPosition = position;
        }
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        x.image().bind(image, mViewPagerBean.getData().get(finalPosition).getImage(), imageOptions);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index parity picks the target, so with 3 items, indexes 0 and 2 open the VIP
                // screen and index 1 opens the web page. FLAG_ACTIVITY_REORDER_TO_FRONT brings an
                // existing instance forward instead of stacking a new one.
                switch (finalPosition%2){
                    case 0:
                        mContext.startActivity(new Intent(mContext,OpenVipAvtivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        break;
                    case 1:
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://weidian.com/?userid=1000000000&spider_token=b2e2&spider=seller.new_item_detail.shop_info_wrap.1")).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        break;
                }
            }
        });
        // The page must be in the container before it is returned, or the pager has nothing to
        // show for this key.
        container.addView(image);
        return image;
    }

}

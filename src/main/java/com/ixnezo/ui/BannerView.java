/*
 * Shows a list of Banner items as an auto-advancing image pager with a page counter and a title.
 * setData copies the list into a fresh inner adapter, which repeats it MAX times so the pager can
 * keep moving forward, and resets the counter, title and timer. A Handler re-posts one Runnable
 * every AUTO_SCROLL_TIME ms to move to the next page. The page listener reduces each pager
 * position modulo realSize to pick the counter text and title. The timer is cancelled when the
 * view is detached and again before each setData.
 */
package com.ixnezo.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.R;
import com.ixnezo.bean.Banner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻 以及banner 展示 view
 *
 */
public class BannerView extends RelativeLayout {

    private ViewPager pager;

    /** The delay between automatic page advances, in ms. */
    public static final int AUTO_SCROLL_TIME = 8000;

    // 对应位置
    private TextView tvTitle;
    /**
     * Shows "current/total", such as "2/3"; it is visible only when setData gets more than one
     * banner.
     */
    private TextView tvPageSize;

    /**
     * Replaced on every setData. setDisplayImageOptions and setOnItemClickListener write into
     * whichever adapter is current, and setData carries both values over to the new one.
     */
    private SamplePagerAdapter pagerAdapter;

    public CirclePageIndicator indicator;
    /**
     * Created in initViews; runnable re-posts itself on this handler.
     */
    private Handler handler;

    /**
     * Repeat factor for the adapter count: 3 banners give 900 pages, so paging forward rarely
     * reaches the end.
     */
    private int MAX = 300;
    // pager大小
    private int realSize;

    /**
     * The same list reference passed to setData; the page listener reads titles from it, while the
     * adapter keeps its own copy.
     */
    private List<? extends Banner> banners;

    public BannerView(Context context) {
        super(context);
        initViews(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as root, so the layout's children are attached here and looked
        // up through view.
        View view = inflater.inflate(R.layout.fragment_image_pager, BannerView.this);

        pager = (ViewPager) view.findViewById(R.id.pager);
        pagerAdapter = new SamplePagerAdapter();

        /**
         * 1.给ViewPager设置适配器 setAdapter
         */
        pager.setAdapter(pagerAdapter);

        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        // 设置自动轮播
        handler = new Handler();
        // 每八秒自动轮播下一个页面
        handler.postDelayed(runnable, AUTO_SCROLL_TIME);

        /**
         * 2.viewPager与指示器相关联setViewPager
         */
        indicator.setViewPager(pager);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvPageSize = (TextView) view.findViewById(R.id.tvPageSize);

        // Registered on the indicator, which is attached to the pager above and forwards its page
        // changes here.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                try {
                    if (banners != null) {
                        // Example with 3 banners: position 4 gives 4 % 3 = 1, so the counter reads
                        // "2/3" and the title comes from banners.get(1). Any exception here is
                        // caught and printed.
                        tvPageSize.setText(((arg0 % realSize) + 1) + "/" + pageSize);
                        Banner model = banners.get(arg0 % realSize);
                        tvTitle.setText(model.getTitle() == null ? "" : model.getTitle());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending advance so the runnable no longer moves a pager that has left the
        // window.
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    /**
     * 设置轮播数据 并设置页码text或者不显示
     */
    public void setData(List<? extends Banner> arrayList) {
        // Cancelling first keeps a single pending advance, since the timer is posted again at the
        // end of this method.
        handler.removeCallbacks(runnable);

        // A new adapter is built instead of refilling the old one; the image options and click
        // listener are copied from the previous adapter so earlier setter calls still apply.
        SamplePagerAdapter tempAdapter = pagerAdapter;

        pagerAdapter = new SamplePagerAdapter();
        if (tempAdapter != null) {
            pagerAdapter.options = tempAdapter.options;
            pagerAdapter.bannerItemClick = tempAdapter.bannerItemClick;
        }
        pagerAdapter.setData(arrayList);
        pager.setAdapter(pagerAdapter);

        banners = arrayList;
        // Only lists with two or more banners show the counter; the indicator is hidden in both
        // branches.
        if (arrayList != null && arrayList.size() > 1) {
            // 实际图像
            realSize = banners.size();
            indicator.setVisibility(View.GONE);

            pageSize = arrayList.size();
            tvPageSize.setVisibility(View.VISIBLE);
            tvPageSize.setText("1/" + pageSize);
        } else {
            tvPageSize.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);

            // Null, empty and single-item lists all count as one page.
            pageSize = 1;
        }

        // realSize is the modulo base used by the page listener. With a null or empty list it is
        // 1, and the adapter count is 0.
        realSize = pageSize;
        // Shows the first banner's title. A null list throws NullPointerException and an empty one
        // throws IndexOutOfBoundsException; both are caught and printed, and the previous title
        // stays.
        try {
            Banner model = arrayList.get(0);
            tvTitle.setText(model.getTitle() == null ? "" : model.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restarts the timer for every list; with an empty list the runnable finds count 0 and
        // does not post again.
        handler.postDelayed(runnable, AUTO_SCROLL_TIME);
    }

    /**
     * Stores the listener on the current adapter; setData copies it to later adapters, so it can
     * be set before or after the data.
     */
    public void setOnItemClickListener(OnBannerItemClick bannerItemClick) {
        pagerAdapter.setOnItemClickListener(bannerItemClick);
    }

    /**
     * Number of banners when there are more than one, else 1; used for the counter text and copied
     * into realSize.
     */
    private int pageSize;

    /**
     * настраиваем автоматическую прокрутку
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Reads the count from the pager's adapter at run time, so it follows whatever adapter
            // setData installed last.
            if (pager == null)
                return;
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null) {
                int count = adapter.getCount();
                int currentItem = pager.getCurrentItem();
                // The count is banners times MAX, so a single banner gives 300 and the pager still
                // advances. Example with 3 banners: count is 900, item 899 wraps to 0, and any
                // other item moves forward by one.
                if (count > 1) {// SamplePagerAdapter.size 永远大于1的时候 才可以滚动
                    if (currentItem == count - 1) {
                        pager.setCurrentItem(0);
                    } else {
                        pager.setCurrentItem(currentItem + 1);
                    }
                    // Re-posting happens only inside this branch, so an empty adapter ends the
                    // cycle until setData posts again.
                    handler.postDelayed(runnable, AUTO_SCROLL_TIME);
                }
            }
        }
    };

    /**
     * 暴露出banner image click
     * 
     */
    public interface OnBannerItemClick {
        /**
         * Receives the banner under the tapped page and the raw pager position, which lies in the
         * repeated range; for example, 4 for banner index 1 of 3.
         */
        public void onItemClick(Banner newsBanner, int position);
    }

    class SamplePagerAdapter extends PagerAdapter {
        private DisplayImageOptions options;

        /**
         * The adapter's own list, so adding or removing items in the caller's list does not reach
         * the pager.
         */
        private List<Banner> images = new ArrayList<Banner>();

        public SamplePagerAdapter() {
        }

        public OnBannerItemClick bannerItemClick;

        public void setOnItemClickListener(OnBannerItemClick bannerItemClick) {
            this.bannerItemClick = bannerItemClick;
        }

        public void setData(List<? extends Banner> banners) {
            images.clear();
            if (banners != null) {
                images.addAll(banners);
            }
            // Tells the pager the count changed; together with POSITION_NONE in getItemPosition,
            // every existing page is rebuilt.
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Zero for an empty list, so the pager has no pages to request from instantiateItem.
            return images.size() * MAX;
        }

        /**
         * 5.PagerAdapter的instantiateItem()与destroyItem()方法，来联动ViewPager中View的改变
         */
        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Position is in the repeated range, so it is reduced modulo the size of this
            // adapter's list, which setData fills before the pager asks for pages.
            final Banner banner = images.get(position % images.size());
            ImageView photoView = new ImageView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reduces the position again at click time. The listener is read when the page
                    // is tapped, so one set after this page was built still applies.
                    if (bannerItemClick != null) {
                        bannerItemClick.onItemClick(images.get(position % images.size()), position);
                    }
                }
            });

            // Falls back to the library's simple options when none were set, and keeps them for
            // later pages.
            if (options == null) {
                options = DisplayImageOptions.createSimple();
            }
            // A positive resource id takes priority over the URL; with neither, the page stays an
            // empty ImageView.
            if (banner.getResource() > 0) {
                photoView.setBackgroundResource(banner.getResource());
            } else if (banner.getUrl() != null) {
                ImageLoader.getInstance().displayImage(banner.getUrl(), photoView, options);
            }

            container.addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public int getItemPosition(Object object) {
            // 返回值 是该view的新位置 由于我们可以在adapter中更改view位置 所以这里默认值不能是POSITION_UNCHANGE
            // 而应该是POSITION_NONE 代表从系统中删除了出去
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }
    }

    public void setDisplayImageOptions(DisplayImageOptions options){
        if (pagerAdapter != null) {
            // Takes effect for pages built after this call; setData copies the options to the next
            // adapter.
            pagerAdapter.options = options;
        }
    }

    public void setCurrentItem(int position) {
        if (indicator != null) {
            // Positions are in the repeated range, from 0 to the banner count times 300, minus
            // one.
            indicator.setCurrentItem(position);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        if (indicator != null) {
            indicator.setOnPageChangeListener(onPageChangeListener);
        }
    }
}

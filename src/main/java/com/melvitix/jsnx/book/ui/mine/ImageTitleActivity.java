/*
 * Shows the preset avatar images in a grid and returns the tapped one to the opener. ImageAdapter
 * and the click listener both index the same IMAGES array, so a grid position maps straight to a
 * drawable id; the click builds the result map and hands it to ActivityStack.sendResult.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.CipherUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择头像：网格里列出预置头像，点一个就把它的资源 id 以 Map{"img": resId} 交回 MineFragment。
 */
public class ImageTitleActivity extends BaseFragmentActivity {

    // 预置头像
    private static final int[] IMAGES = new int[]{
            R.mipmap.mine_icon1,
            R.mipmap.user7};

    /**
     * Used right after super.onCreate, so it must be bound by then.
     */
    @BindView(R.id.grid_view)
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择头像");
        // The adapter sets the grid's size and images from IMAGES alone.
        gridView.setAdapter(new ImageAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Integer> result = new HashMap<>();
                // Position ranges over 0 to IMAGES.length - 1 because getCount returns that
                // length, so the index is always in range.
                result.put("img", IMAGES[position]);
                // sendResult closes this screen (the top one) and then calls the opener's callback.
                ActivityStack.sendResult(result);
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_image_title);
    }

    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return IMAGES.length;
        }

        @Override
        public Object getItem(int position) {
            return IMAGES[position];
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id; the array never changes, so it is stable.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(activity);
                // A GridView child needs AbsListView.LayoutParams; each cell fills its column
                // width and is 80 dp tall, converted to pixels for this screen.
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, CipherUtils.dip2px(activity, 80.0F)));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                // A recycled cell keeps its size and scale type; only the image changes.
                imageView = (ImageView) convertView;
            }
            imageView.setImageResource(IMAGES[position]);
            return imageView;
        }
    }
}

/*
 * Shows one repair image, either decoded from a local file or loaded by URL. The flag and url
 * extras from the starting intent choose which path is taken.
 */
package com.melvitix.jsnx.book.ui.home;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.mobile.util.ImageLoader;

import java.io.File;
import java.io.IOException;

public class PhotoActivity extends BaseFragmentActivity {
	@BindView(R.id.ivImg)
	ImageView ivImg;
	private String imageUrl;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		// Both values come from the intent's extras bundle, so the caller must pass extras; a
		// missing flag reads as 0.
		flag = getIntent().getExtras().getInt("flag");
		imageUrl = getIntent().getExtras().getString("url");
		showImage();
		setTitle("维修图像");
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_photo);
	}

	private void showImage() {
		// The file is read from disk only for flag 0 or 3 with a path that starts with the file
		// separator. For example, flag 3 with "/sdcard/a.jpg" reads the file, while flag 1 with
		// the same path goes to the loader.
		if ((flag == 0 || flag == 3) && imageUrl.startsWith(File.separator)) {
			try {
				File file = new File(Uri.parse(imageUrl).getPath());
				Bitmap bm = MediaStore.Images.Media
						.getBitmap(activity.getContentResolver(), Uri.fromFile(file));
				ivImg.setImageBitmap(bm);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			ImageLoader.loadUrl(ivImg, imageUrl);
		}
	}
}

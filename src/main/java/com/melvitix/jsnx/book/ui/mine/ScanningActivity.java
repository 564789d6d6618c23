/*
 * Scanner screen built on CaptureActivity. It supplies the layout, the viewfinder and the preview
 * surface, and styles the title bar with a transparent background and a back icon. The right icon
 * toggles the flashlight. A non-empty scan result is handed back through ActivityStack.sendResult,
 * and the light is switched off whenever the screen pauses.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.zxing.CaptureActivity;
import com.melvitix.jsnx.book.zxing.view.ViewfinderView;
import com.melvitix.mobile.navigation.ActivityStack;

public class ScanningActivity extends CaptureActivity implements
        View.OnClickListener {

  @Override protected void initLayout() {
    setContentView(R.layout.scanning_activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("");
    // The right icon is hidden by default in the layout of this title bar and is shown here only
    // to serve as the flashlight button.
    findViewById(R.id.ivRight).setVisibility(View.VISIBLE);
    ((ImageView) findViewById(R.id.ivLeft)).setImageResource(R.mipmap.scan_back);
    setTitleBarColor(Color.TRANSPARENT);
    findViewById(R.id.ivRight).setOnClickListener(this);

  }

  @Override protected ViewfinderView getViewfinderView() {
    return findViewById(R.id.viewfinder_view);
  }

  @Override protected SurfaceView getPreviewSurface() {
    return findViewById(R.id.preview_view);
  }

  @Override protected void onPause() {
    super.onPause();
    // Switching the light off on pause stops it from staying lit after the user leaves the screen.
    if (flashlight.isOn()) {
      flashlight.turnOff();
    }
  }

  @Override protected void handleScanResult(String resultString) {
    // An empty result is ignored, so the screen stays open and nothing is sent back.
    if (!TextUtils.isEmpty(resultString)) {
      ActivityStack.sendResult(resultString);
    }
  }

  // Toggles the flashlight
  @Override
  public void onClick(View v) {
    if (flashlight.isOn()) {
      flashlight.turnOff();
    } else {
      flashlight.turnOn();
    }
  }

}

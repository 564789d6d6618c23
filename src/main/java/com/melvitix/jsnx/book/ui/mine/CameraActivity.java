/*
 * Runs a full-screen camera preview and saves a photo when the shutter is pressed. Creating the
 * surface asks for camera permission. The grant callback opens the camera, points it at the
 * surface and starts the preview, and destroying the surface stops and releases it. The shutter
 * autofocuses first and takes a picture only if focus succeeds. The picture callback then writes a
 * JPEG named after the user's mobile id and restarts the preview.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends BaseFragmentActivity implements SurfaceHolder.Callback {

  @BindView(R.id.surface) SurfaceView surface;
  @BindView(R.id.bt_shutter) Button btShutter;

  private Camera camera;
  private SurfaceHolder surfaceHolder;
  /**
   * Passed to Camera.open as the camera id.
   */
  private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
  private String picturePath="";
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    surfaceHolder = surface.getHolder();
    surfaceHolder.addCallback(this);
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  }

  @Override protected void initLayout() {
    setContentView(R.layout.activity_camera);
  }

  @OnClick({ R.id.surface, R.id.bt_shutter })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.bt_shutter:
        if (camera == null) break; // not opened (no camera permission, or opening failed)
        // After a successful focus, the parameters are set to JPEG output, a 480x800 preview when
        // the camera lists that size, and a 270-degree output rotation, and then the picture is
        // taken. A failed focus takes nothing, and the user must press again.
        camera.autoFocus(new Camera.AutoFocusCallback() {
          @Override public void onAutoFocus(boolean success, Camera camera) {
            if (success){
              Camera.Parameters parm = camera.getParameters();
              parm.setPictureFormat(PixelFormat.JPEG);
              if (parm.getSupportedPreviewSizes().contains(camera.new Size(480, 800))) {
                parm.setPreviewSize(480, 800);
              }
              parm.setRotation(270);
              camera.setParameters(parm);
              camera.takePicture(null, null, pictureCallback);
            }

          }
        });

        break;
    }
  }

  @Override public void surfaceCreated(SurfaceHolder surfaceHolder) {

    requestPermissionsIfNeeded(101,android.Manifest.permission.CAMERA);
  }

  /**
   * Opens the camera only if none is held, so a repeated grant does not reopen it. An IOException
   * from attaching the surface is logged and the camera is kept.
   */
  @Override protected void onPermissionsGranted(int requestCode) {
    if (camera == null) {
      try {
        camera = Camera.open(this.cameraId);
        camera.setPreviewDisplay(surfaceHolder);
        camera.setDisplayOrientation(getDisplayOrientation());
        camera.startPreview();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Maps the screen rotation to a preview rotation: ROTATION_0 gives 90, ROTATION_90 gives 0,
   * ROTATION_180 gives 270 and ROTATION_270 gives 180. Any other value leaves 0.
   */
  private int getDisplayOrientation(){
    int displayOrientation = 0;
    int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
    switch(rotation){
      case Surface.ROTATION_0:
        displayOrientation = 90;
        break;
      case Surface.ROTATION_180:
        displayOrientation = 270;
        break;
      case Surface.ROTATION_90:
        displayOrientation = 0;
        break;
      case Surface.ROTATION_270:
        displayOrientation = 180;
        break;
    }
    return displayOrientation;
  }

  /**
   * Decodes the bytes and writes them as a full-quality JPEG to <external
   * storage>/<package>/img/<mobile id>.jpg, creating the folders. Each new photo therefore
   * overwrites the last one for that user. The preview is restarted because taking a picture stops
   * it. Any failure is logged and the photo is dropped.
   */
  Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
    @Override public void onPictureTaken(byte[] bytes, Camera camera) {
      try {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
          picturePath = Environment.getExternalStorageDirectory().getAbsolutePath()
              + File.separator+ appContext.getPackageName()+  File.separator+"img"
              +File.separator + GlobalState.currentUser.getMobileid() + ".jpg";
        }
        File file = new File(picturePath);
        file.getParentFile().mkdirs();
        BufferedOutputStream outputStream=new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
        outputStream.flush();
        outputStream.close();
        camera.stopPreview();
        camera.startPreview();
        bitmap.recycle();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  @Override public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

  }

  /**
   * Nulling camera lets onPermissionsGranted open it again when the surface is recreated.
   */
  @Override public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    if (camera == null) return; // never opened (no camera permission yet)
    camera.stopPreview();
    //释放资源
    camera.release();
    camera=null;
    surface = null;
  }
}

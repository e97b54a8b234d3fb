/*
 * Shows a full-screen white splash, optionally with an image, and asks for storage and phone-state
 * permissions. It then waits for InIt to report back before opening WelcomeActivity and finishing
 * itself. The image comes from a cached PNG matching the screen orientation, or else from a
 * drawable loaded through LoadResourceUtil. The wait is a poll on imageView that re-posts itself
 * every time ms until InIt.isHttpBack is true. Any Throwable during setup skips all of this and
 * opens WelcomeActivity at once.
 */
package com.plugin.cloudapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmeria.obb.WelcomeActivity;
import com.plugin.cloudapp.permissions.OnPermission;
import com.plugin.cloudapp.permissions.XXPermissions;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class SplashActivity extends Activity {
	ImageView imageView;
	/**
	 * Poll delay in milliseconds. It stays 100 unless the splash image is shown, when it becomes
	 * 2500, so the image stays up at least that long.
	 */
	private int time=100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			// requestWindowFeature has to come before any content is set, so it precedes
			// setContentView below.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			super.onCreate(savedInstanceState);
			LinearLayout linearLayout=new LinearLayout(this);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			linearLayout.setLayoutParams(mLayoutParams);
			linearLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			imageView=new ImageView(this);
			LinearLayout.LayoutParams mLayoutParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(mLayoutParams1);
			linearLayout.addView(imageView);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics( dm );
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Any other value leaves a plain white screen with the 100ms poll.
			if(FileUtils.getLastLong(SplashActivity.this,"bm_show_splash")==2){//需要显示启动图
				time=2500;
				// Landscape uses the H file, while portrait and square screens use the V file.
				if(width>height){
					String splashPath = getCacheDir() + "/bmsplashH.png";
					File splashFile=new File(splashPath);
					if(splashFile.exists()) {
						// A null decode leaves the image empty. The packaged drawable is used only
						// when the file is missing.
						Bitmap bitmap = FileUtils.decodeSampledBitmapFromPath(splashPath, width, height);
						if (bitmap != null)
							imageView.setImageBitmap(bitmap);
					}else{
						Drawable drawable=LoadResourceUtil.getInstance().getDrawable("joke_colud_splash_horizontal");
						imageView.setImageDrawable(drawable);
					}
				}else{
					String splashPath = getCacheDir() + "/bmsplashV.png";
					File splashFile=new File(splashPath);
					if(splashFile.exists()){
						Bitmap bitmap = FileUtils.decodeSampledBitmapFromPath(splashPath, width, height);
						if (bitmap != null)
							imageView.setImageBitmap(bitmap);
					}else{
						Drawable drawable=LoadResourceUtil.getInstance().getDrawable("joke_colud_splash_vertical");
						imageView.setImageDrawable(drawable);
					}
					
				}
			}
			setContentView(linearLayout);
			// When every permission is already held, httpUrl starts at once and initAppId is not
			// called.
			if(XXPermissions.hasPermission(this, permissions)){//已获取权限
				InIt.httpUrl(getApplicationContext());
				waitToStart();
			}else{//未获取权限
				XXPermissions.with(this).permission(permissions).request(new OnPermission() {
					@Override
					public void noPermission(List<String> denied, boolean quick) {
						// httpUrl is not called on this path, but the poll still starts.
						waitToStart();
					}
					@Override
					public void hasPermission(List<String> granted, boolean all) {
						InIt.httpUrl(getApplicationContext());
						// A partial grant calls httpUrl but starts no poll from this callback.
						if(all){
							waitToStart();
						}
						// initAppId runs at most once, as soon as either storage permission is
						// among those granted.
						for(int i=0;i<granted.size();i++){
							if(Manifest.permission.READ_EXTERNAL_STORAGE.equals(granted.get(i)) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(granted.get(i))){
								initAppId();
								break;
							}
						}
					}
				});
			}
			
		}catch(Throwable e){
			startWelcome();
		}
    }
	private void waitToStart(){
		imageView.postDelayed(new Runnable() {
    		@Override
            public void run() {
    			// Back finishes the splash; its pending poll then opens nothing.
    			if(isFinishing()){
    				return;
    			}
    			if(InIt.isHttpBack){
    				startWelcome();
    			}else{
    				// The same Runnable re-posts itself with the same delay until isHttpBack turns
    				// true or the activity finishes.
    				imageView.postDelayed(this, time);
    			}
            }
        }, time);
	}
	private void startWelcome(){
		final Intent intent=new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        // Finishing after startActivity removes the splash from the back stack.
        finish();
	}
	/**
	 * An instance field is set at construction, so it is ready before onCreate reads it.
	 */
	String[] permissions={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
	/**调用AppUtils的getDeviceID**/
	private void initAppId(){
		// The class is looked up through LoadResourceUtil, and when that returns null nothing else
		// happens.
		String utilClass="com.plugin.gamecloud.AppUtils";
		Class cls = LoadResourceUtil.getInstance().getClass(utilClass);
		if(null != cls)
		try {
			// getDeviceID is invoked as a static method, with a null receiver and this activity as
			// the Context. Its result is only logged, and any exception is caught and logged.
			Method method = cls.getMethod("getDeviceID",Context.class);
			Object obj = method.invoke(null, this);
			Log.i("BmCloud", "strObject:" + obj.toString());
		} catch (Exception e) {
			Log.i("BmCloud", e.toString());
		}
	}

}

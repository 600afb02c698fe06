/*
 * Lets the user pick a photo from the device gallery, saves its content URI under the DIR_PATH
 * preference key, and shows a scaled preview of it. onCreate reads any URI saved earlier and
 * previews it, or shows the default drawable when none is saved. A pick goes through browseFolder
 * and onActivityResult, which save the URI before loading it, so the renderer listening on the
 * same preference file sees the change. loadBitmapOnImageView runs assignSavedBitmap on a
 * background thread, then swaps the preview on the UI thread and recycles the replaced bitmap.
 */
package com.km.photo.waterlivewallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.rennero.adclient.Rennero;
import com.rennero.dexaticommons.bitmap.BitmapUtil;
import com.km.photo.waterlivewallpaper.utils.ScalingUtilities;
import com.km.photo.waterlivewallpaper.utils.ScalingUtilities.ScalingLogic;

/**
 * Layout to choose Photo from ANY Internal Device
 * 
 */
public class PhotoChooserScreen extends Activity {

	private static final String TAG = "KM";
	private ImageView imageViewPrev;
	private Uri mFileUri;
	private Bitmap bitmap;
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	DisplayMetrics displaymetrics;
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_screen);
		
		
		/* Ads and initialisation */
		SharedPreferences ads=getSharedPreferences("ADS",MODE_PRIVATE);
		//Check time
		long currentTime=System.currentTimeMillis();
		long lastAdTime=ads.getLong("lastad",0);
		// Initialises the ad client at most once every 62 seconds. With no saved lastad the stored
		// value is 0, so the difference is the whole clock value and the check passes. A relaunch
		// 30 s later gives 30000 ms, which is not above 62000, so it is skipped.
		if((currentTime-lastAdTime)>62*1000){
			Rennero.initialize(this);
			
			Editor edit=ads.edit();
			edit.putLong("lastad", System.currentTimeMillis());
			edit.commit();
			
		}
		
		        

		imageViewPrev = findViewById(R.id.imageview_preview_image);
		mShared = getSharedPreferences(AppConstants.PREF_NAME, MODE_PRIVATE);
		// mShared must be assigned first because getPreviousImage reads from it; a null result
		// means no photo has been chosen yet.
		imagePath = getPreviousImage();
		mEditor = mShared.edit();

		displaymetrics = new DisplayMetrics();
		// The screen size in pixels is the box that assignSavedBitmap scales into, so it must be
		// read before the load below starts.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		if (imagePath != null) {
			loadBitmapOnImageView();
		} else {
			imageViewPrev.setImageResource(R.drawable.defaultunder);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * Image is choosen from the external device
	 */
	public void browseFolder(View v) {
		Intent intent;
		intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 is the value onActivityResult checks to recognise a picked image.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "Result Code = " + resultCode + " ,requestCode="
				+ requestCode);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// The string form of this content URI is what gets saved, and assignSavedBitmap,
				// here and in the renderer, parses it back.
				mFileUri = data.getData();
				imagePath = mFileUri.toString();
				if (imagePath != null) {
					mEditor.putString(AppConstants.DIR_PATH, imagePath);
					// Saving before loading means the preference change reaches listeners even if
					// the preview decode fails afterwards.
					mEditor.commit();
					loadBitmapOnImageView();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Background task to load the image onto the details
	 */
	private void loadBitmapOnImageView() {

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle("Please Wait !");
		dialog.setMessage("Loading...");
		// Still shown in the preview until the new bitmap replaces it.
		final Bitmap previous = bitmap;

		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				dialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				// Runs off the UI thread and writes the bitmap field, which onPostExecute then
				// reads on the UI thread.
				assignSavedBitmap();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dialog.cancel();
				// bitmap is null when decoding failed, which clears the preview.
				imageViewPrev.setImageBitmap(bitmap);
				// Frees the previous bitmap once the preview no longer draws it.
				if (previous != null) {
					previous.recycle();
				}
			}

		};
		task.execute();
	}

	private void rotateMatrix() {
		// A landscape image (wider than tall) is turned 90 degrees, so a 1600x1200 photo becomes
		// 1200x1600. Square and portrait images are left as they are.
		if (bitmap!=null && bitmap.getWidth() > bitmap.getHeight()) {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
	}
	
	/**
	 * Render the image
	 */
	private void assignSavedBitmap() {
		// imagePath is non-null here because both callers check it before loading.
		Uri imageuri = Uri.parse(imagePath);
		try {
			if (imageuri != null) {
				Log.e("File Path", imageuri.getPath());
				bitmap = BitmapUtil.getBitmap(imageuri, this);
				rotateMatrix();
				// Scaling runs after the rotation, so an image already turned to portrait is
				// matched against the screen's width and height.
				bitmap = ScalingUtilities.createScaledBitmap(bitmap,
						displaymetrics.widthPixels, displaymetrics.heightPixels,
						ScalingLogic.FIT);

			} else {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.defaultunder);
				bitmap = ScalingUtilities.createScaledBitmap(bitmap,
						displaymetrics.widthPixels, displaymetrics.heightPixels,
						ScalingLogic.FIT);
			}
		} catch (Exception e) {
			// Any decode or scaling failure leaves bitmap null rather than a partial image.
			e.printStackTrace();
			bitmap = null;
		}
	}

	private String getPreviousImage() {

		// Returns null when nothing has been saved under DIR_PATH.
		return mShared.getString(AppConstants.DIR_PATH, null);
	}

	public void onClickDone(View v) {
		// The chosen URI was already committed in onActivityResult, so closing needs no further
		// write.
		finish();
	}
}

/*
 * Wallpaper service that creates a renderer for each engine and forwards landscape and portrait
 * configuration changes to it, so the image plane is rebuilt.
 */
package com.km.photo.waterlivewallpaper.service;

import android.content.res.Configuration;
import android.service.wallpaper.WallpaperService;

import rajawali.wallpaper.Wallpaper;

public class LiveWallpaper extends Wallpaper {

	private Renderer mRenderer;

	@Override
	public WallpaperService.Engine onCreateEngine() {

		// Each new engine replaces mRenderer, so orientation changes reach only the renderer
		// created most recently.
		mRenderer = new Renderer(this);
		return new WallpaperEngine(getSharedPreferences(
				"rajawalisharedprefs", MODE_PRIVATE), getBaseContext(), mRenderer, true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mRenderer.onConfigChanges(newConfig.orientation);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mRenderer.onConfigChanges(newConfig.orientation);
		}
		super.onConfigurationChanged(newConfig);
	}

}

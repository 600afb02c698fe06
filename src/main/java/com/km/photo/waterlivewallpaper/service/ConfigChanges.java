/*
 * Lets the wallpaper service pass orientation changes to the renderer.
 */
package com.km.photo.waterlivewallpaper.service;

interface ConfigChanges {
	void onConfigChanges(int orientation);
}

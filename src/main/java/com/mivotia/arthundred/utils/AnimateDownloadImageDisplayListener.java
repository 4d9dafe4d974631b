/*
 * Fades in an image loaded by Universal-Image-Loader only the first time its URI is shown in the
 * process.
 */
package com.mivotia.arthundred.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 图片第一次显示 (按 URI) 时淡入。
 */
public class AnimateDownloadImageDisplayListener extends SimpleImageLoadingListener {

	private static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// add returns true only for an unseen URI. A null bitmap or a view that is not an
		// ImageView skips without recording the URI, so a later load can still fade in.
		if (loadedImage != null && view instanceof ImageView && displayedImages.add(imageUri)) {
			FadeInBitmapDisplayer.animate((ImageView) view, 500);
		}
	}
}

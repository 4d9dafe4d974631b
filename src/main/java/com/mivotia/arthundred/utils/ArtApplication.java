/*
 * Sets up the process-wide image loader and two display presets when the app starts, and keeps
 * them in static fields that other code reads afterwards. Those fields, and getApplication, stay
 * null until onCreate has run.
 */
package com.mivotia.arthundred.utils;

import android.app.Application;

import com.mivotia.arthundred.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载 (Universal-Image-Loader)。
 */
public class ArtApplication extends Application {

	private static ArtApplication application;

	public static ImageLoader imageLoader;

	/** 内存 + 磁盘缓存 */
	public static DisplayImageOptions optionsAllCacheInMemoryAndDisc;

	/** 只缓存在内存 (启动广告) */
	public static DisplayImageOptions optionsOnlyCacheInMemory;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;

		// The presets are built before the loader is initialised, so any later display call can
		// use either one.
		optionsAllCacheInMemoryAndDisc = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic_loading_back)
				.showImageForEmptyUri(R.drawable.image_loader_fail)
				.showImageOnFail(R.drawable.image_loader_fail)
				.cacheInMemory(true).cacheOnDisc(true).build();
		optionsOnlyCacheInMemory = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(false).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();
		// The loader is a process singleton; its configuration applies to every caller.
		imageLoader = ImageLoader.getInstance();
		// 同一进程里再建 Application (如 Robolectric 每个测试) 时换成新的配置
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(config);
	}

	public static ArtApplication getApplication() {
		return application;
	}
}

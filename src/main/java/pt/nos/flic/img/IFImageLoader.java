/*
 * Sets up the Universal Image Loader singleton with disk and memory caches, passes display
 * requests on to it, and supplies a listener that fades each loaded bitmap in and reports start
 * and finish to a small handler interface. initImageLoader must run before loadImage or
 * clearCache, because those calls use the library singleton, and the library requires it to be
 * initialised before it displays anything. Two handler classes react to the listener's callbacks.
 * One toggles a progress bar and a placeholder image, and the other toggles a text view. Both hold
 * their views through weak references.
 */
package pt.nos.flic.img;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import pt.nos.flic.IrisFlicApplication;

public class IFImageLoader {

	/**
	 * Returns the library's own singleton; this class keeps no loader of its own.
	 */
	public static ImageLoader getInstance(){
		return ImageLoader.getInstance();
	}
	
	public static void initImageLoader(String baseFolder, Context context)		
	{
		File cacheDir = new File(baseFolder+IrisFlicApplication.PROJECT_PATH_CACHE);
		cacheDir.mkdirs();
		
		// IN_SAMPLE_INT shrinks decoded bitmaps by a whole-number sample factor, and
		// considerExifParams applies the EXIF orientation stored in the file.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		// Memory cache takes a quarter of the app's memory class (in MB)
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE ) ;
		int memClass = am.getMemoryClass();
		// For example, a memory class of 64 gives 16 MB, which is 16,777,216 bytes of bitmap
		// cache.
		int memCache = (int) ((memClass* 0.25) * 1024*1024);
		// On failure the library falls back to its own default size-limited disk cache
		LruDiscCache diskCache = null;
		try {
			diskCache = new LruDiscCache(cacheDir, new HashCodeFileNameGenerator(), IrisFlicApplication.DISK_CACHE_SIZE);
		} catch (IOException e) {}
		// denyCacheImageMultipleSizesInMemory keeps only one decoded size per URI in the memory
		// cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(defaultOptions)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(diskCache)
				.diskCacheSize(IrisFlicApplication.DISK_CACHE_SIZE)
				.memoryCache(new LruMemoryCache(memCache))
				.memoryCacheSize(memCache) 
				.build();
		
		ImageLoader.getInstance().init(config);
	}
	
	public static void loadImage(String url, ImageView contentImageView)
	{
		loadImage(url, contentImageView, (ImageLoadingListener)null);
	}
	
	public static void loadImage(String url, ImageView imageView, ImageLoadingListener listener)
	{
		// A null view makes the call a no-op, so nothing is fetched.
		if (imageView == null)
		{
			return;
		}
		
		ImageLoader di = ImageLoader.getInstance();

		
		// With no listener, the library sets the bitmap on the view itself when loading finishes.
		if (listener != null)
			di.displayImage(url, imageView, listener);
		else 
			di.displayImage(url, imageView);
		
	}
	/**
	 * Only the disk cache is emptied; bitmaps already in the memory cache stay there.
	 */
	public static void clearCache() {
		ImageLoader.getInstance().clearDiskCache();
		
	}
	public static interface ImageLoadingListenerHandler {
		
		public void onLoadStarted();

		public void onLoadCompleted(boolean success);
	}
	
	/**
	 * Callbacks arrive in this order: onLoadingStarted hides the view and calls the handler's
	 * onLoadStarted. onLoadingComplete sets the bitmap and either fades it in or reports success
	 * at once. Success is reported from onAnimationEnd when animating, and a failure reports
	 * false. A cancelled load reports nothing to the handler.
	 */
	public static class IFImageLoadingListener implements ImageLoadingListener, Animation.AnimationListener {
		
		private ImageLoadingListenerHandler handler;
		
		private boolean performAnimation = true; 
		
		public IFImageLoadingListener(ImageLoadingListenerHandler handler)
		{
			this.handler = handler;
		}
		
		
		public IFImageLoadingListener(ImageLoadingListenerHandler handler, boolean perform)
		{
			this.handler = handler;
			this.performAnimation = perform;
		}
		
		/**
		 * Success is reported here only on the animated path, after the 500 ms fade has finished.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			if (handler != null)
				handler.onLoadCompleted(true);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
			
			((ImageView)view).setImageBitmap(bitmap);
			
			if (performAnimation)
			{
				// Alpha runs from 0 to 1 over 500 ms, and setFillAfter keeps the view opaque once
				// the animation ends.
				AlphaAnimation anim = new AlphaAnimation(0, 1);
				anim.setDuration(500);
				anim.setFillAfter(true);
				anim.setAnimationListener(this);
				view.startAnimation(anim);
			}
			else
			{
				if (handler != null)
					handler.onLoadCompleted(true);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (handler != null)
				handler.onLoadCompleted(false);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (handler != null)
				handler.onLoadStarted();
			
			// Keep the view invisible until the loaded image fades in
			if (performAnimation)
			{
				AlphaAnimation anim = new AlphaAnimation(0, 0);
				anim.setFillAfter(true);
				// setFillAfter keeps alpha at 0 after this zero-length animation ends, until the
				// fade-in replaces it.
				view.startAnimation(anim);
			}
			
			
		}
		
		
	
	}
	
	
	/**
	 * On start both views are shown. On success both are hidden. On failure only the progress bar
	 * is hidden, so the placeholder stays visible.
	 */
	public static class ProgressBarPlaceHolderImageLoadingListenerHandler implements ImageLoadingListenerHandler {

		private WeakReference<ProgressBar> progressBar;
		
		private WeakReference<ImageView> placeholder;
		
		
		public ProgressBarPlaceHolderImageLoadingListenerHandler(ProgressBar progressBar, ImageView placeholder) {
			this.progressBar = new WeakReference<ProgressBar>(progressBar);
			this.placeholder = new WeakReference<ImageView>(placeholder);
			
		}
		
		@Override
		public void onLoadStarted() {
			
			// Both views must still be reachable; if either has been collected, neither is
			// touched.
			if (progressBar.get() != null && placeholder.get() != null){
				progressBar.get().setVisibility(View.VISIBLE);		
				placeholder.get().setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadCompleted(boolean success) {
			
			if (progressBar.get() != null && placeholder.get() != null){
				progressBar.get().setVisibility(View.GONE);
				
				if (success){
					placeholder.get().setVisibility(View.GONE);
				}
			}
		}
		
	}

	
	/**
	 * The text view is shown on start and hidden only on success, so it stays visible after a
	 * failure.
	 */
	public static class TextPlaceHolderImageLoadingListenerHandler implements ImageLoadingListenerHandler {

		private WeakReference<TextView> textView;
		
		
		public TextPlaceHolderImageLoadingListenerHandler(TextView view) {
			textView = new WeakReference<TextView>(view);
		}
		
		@Override
		public void onLoadStarted() {
			
			if (textView.get() != null) {
				textView.get().setVisibility(View.VISIBLE);		
			}
		}

		@Override
		public void onLoadCompleted(boolean success) {
			
			if (textView.get() != null && success){
				textView.get().setVisibility(View.GONE);
			
			}
		}
		
	}

}

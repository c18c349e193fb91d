/*
 * Records the running Application as a static singleton so getInstance and getContext can reach
 * the application context from anywhere. Then, only on a compatible device, it creates a temp
 * directory on external storage, hands the context to Shared, starts or closes the analytics
 * session depending on the debug flag, and starts the image loader on that directory. onTerminate
 * closes the session when analytics is on.
 */
package pt.nos.flic;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Device;
import pt.nos.flic.utils.Shared;

public class IrisFlicApplication extends Application {

	public static String PROJECT_PATH_TEMP = "/.temp";
	public static String PROJECT_PATH_CACHE= "/.cache/";

	private static String STORAGE_DIR;

	private File storageDir;

	/**
	 * 1024 * 1024 * 25 = 26,214,400 bytes, i.e. 25 MiB.
	 */
	public static int DISK_CACHE_SIZE = 1024 * 1024 * 25;
	public static String PROJECT_PATH;

	private static IrisFlicApplication appInstance;

	private static void setInstance( IrisFlicApplication instance ) {

		appInstance = instance;

	}

	public static IrisFlicApplication getInstance() {

		return appInstance;

	}

	public static Context getContext() {

		return getInstance().getApplicationContext();

	}

	@Override
	public void onCreate() {

		// Must run before getContext below, which goes through getInstance and would hit a null
		// appInstance otherwise.
		setInstance(this);

		super.onCreate();

		if (Device.isDeviceCompatible(this)) {

			PROJECT_PATH = getContext().getPackageName();

			// With a package named a.b, this is the external storage root followed by /a.b/.temp.
			STORAGE_DIR = Environment.getExternalStorageDirectory() + "/" + PROJECT_PATH+PROJECT_PATH_TEMP;

			storageDir = new File(STORAGE_DIR);

			storageDir.mkdirs();

			Shared.setContext(this);

			if (Constants.APP_ANALYTICS) {

				if (!Constants.APP_DEBUG) {

					NosAnalytics.startSplunkMintSession(this);

				} else {

					NosAnalytics.closeSplunkMintSession(this);

				}

			}

			IFImageLoader.initImageLoader(STORAGE_DIR, this);

		}

	}

	@Override
	public void onTerminate() {

		if (Constants.APP_ANALYTICS) {

			NosAnalytics.closeSplunkMintSession(this);

		}

		super.onTerminate();

	}

}

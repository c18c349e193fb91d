package pt.nos.flic.customui;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's default TabHost shadow puts tab indicators on the host and never on its TabWidget.
 * These empty shadows replace it, so the framework's own TabHost code runs as on a device;
 * robolectric.properties puts them in force for every test.
 */
public class RealTabHostShadows {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}

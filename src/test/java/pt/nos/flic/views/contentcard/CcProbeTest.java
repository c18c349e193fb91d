package pt.nos.flic.views.contentcard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pt.nos.flic.AppDriver;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.templates.EpgTemplateLayout;
import pt.nos.flic.views.templates.VodTemplateLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CcProbeTest {
	@Test
	public void probe() {
		AppDriver app = AppDriver.start();
		try {
			TopBarFragmentActivity top = app.signIn();
			System.out.println("catalog views: " + top.catalogFragment.catalogViews.size());
			for (Object o : top.catalogFragment.catalogViews) {
				if (o instanceof EpgTemplateLayout) System.out.println("EPG " + ((EpgTemplateLayout) o).content.Id + " " + ((EpgTemplateLayout) o).content.Title);
				if (o instanceof VodTemplateLayout) System.out.println("VOD " + ((VodTemplateLayout) o).content.Id + " " + ((VodTemplateLayout) o).content.Title);
			}
			Object first = top.catalogFragment.catalogViews.get(0);
			if (first instanceof VodTemplateLayout) ((VodTemplateLayout) first).baseView.performClick(); else ((EpgTemplateLayout) first).baseView.performClick();
			ContentCardFragmentActivity cc = app.follow(ContentCardFragmentActivity.class);
			AppDriver.idle();
			System.out.println("tabs " + cc.fragmentTabHost.getTabWidget().getChildCount() + " cur " + cc.fragmentTabHost.getCurrentTab());
			System.out.println("detail " + cc.ccDetailVodFragment + " " + cc.ccDetailEpgFragment);
			System.out.println(AppDriver.screenshot(cc, "probe"));
			System.out.println(app.backend.requests);
		} finally { app.stop(); }
	}
}

/*
 * The host keeps its own list of tab records, each pairing a tag with a fragment class, its
 * arguments and the fragment once made, and remembers the showing one in lastTab. setup must run
 * before addTab, because addTab looks up fragments through the stored manager and the empty tab
 * content is built from the stored context. Switches from the widget and the pass made when the
 * host attaches to the window both go through doTabChanged, which fills one transaction that hides
 * the previous fragment and adds or shows the new one, leaving the commit to its caller.
 */
package pt.nos.flic.customui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentTabHost that switches tabs by hiding and showing their fragments instead of detaching
 * them, so each tab keeps its views and state and gets onHiddenChanged.
 */
public class IFFragmentTabHost extends FragmentTabHost {

	/**
	 * Record of one tab; fragment stays null until the tab is first selected, unless the manager
	 * already held a fragment under the same tag.
	 */
	public static class IFTabInfo {
		public String tag;
		public Class<?> clss;
		public Bundle args;
		public Fragment fragment;
	}

	public Context context;
	public FragmentManager fragmentManager;
	public int containerId;
	public List<IFTabInfo> tabs = new ArrayList<>();
	public IFTabInfo lastTab;
	public boolean attached;
	public OnTabChangeListener onTabChangeListener;

	public IFFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup(context, manager, containerId);
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener listener) {
		onTabChangeListener = listener;
	}

	@Override
	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		// The visible content is the fragment in containerId, so each tab only gets an empty
		// zero-size view for the TabHost to hold.
		tabSpec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				View v = new View(context);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		});
		IFTabInfo info = new IFTabInfo();
		info.tag = tabSpec.getTag();
		info.clss = clss;
		info.args = args;
		// Picks up a fragment the manager still holds under this tag, so doTabChanged shows that
		// one instead of adding a second.
		info.fragment = fragmentManager.findFragmentByTag(info.tag);
		tabs.add(info);
		// The record is in tabs before this call, because adding the first tab can select it at
		// once and doTabChanged must find it.
		addTab(tabSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		String currentTag = getCurrentTabTag();
		FragmentTransaction ft = null;
		for (IFTabInfo info : tabs) {
			// Hides every held fragment but the current tab's, so one tab shows after attaching;
			// the transaction is begun only when there is something to do.
			if (info.fragment != null && !info.fragment.isHidden() && !info.tag.equals(currentTag)) {
				if (ft == null) ft = fragmentManager.beginTransaction();
				ft.hide(info.fragment);
			}
		}
		// The same transaction then shows or adds the current tab's fragment; it stays null only
		// when nothing was hidden and the tab did not change.
		ft = doTabChanged(currentTag, ft);
		if (ft != null) {
			ft.commit();
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	/**
	 * The first tab's fragment is added at once while the activity is still being created, so it
	 * exists before any answer to the requests sent from onCreate comes back.
	 */
	@Override
	public void onTabChanged(String tabId) {
		FragmentTransaction ft = doTabChanged(tabId, null);
		if (ft != null) {
			ft.commit();
			// While attached, the commit runs on the manager's normal schedule.
			if (!attached) fragmentManager.executePendingTransactions();
		}
		if (onTabChangeListener != null) onTabChangeListener.onTabChanged(tabId);
	}

	/**
	 * Takes the last record whose tag equals tabId, or null. If it differs from lastTab, hides the
	 * old fragment, then adds a newly made fragment under the tag or shows the kept one. Example:
	 * from "a" to a never-shown "b" gives hide(a), add(containerId, new fragment, "b"); selecting
	 * "b" again changes nothing and returns ft as given.
	 */
	public FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
		IFTabInfo newTab = null;
		for (IFTabInfo info : tabs) {
			if (info.tag.equals(tabId)) newTab = info;
		}
		if (lastTab != newTab) {
			if (ft == null) ft = fragmentManager.beginTransaction();
			if (lastTab != null && lastTab.fragment != null) ft.hide(lastTab.fragment);
			if (newTab != null) {
				if (newTab.fragment == null) {
					newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
					ft.add(containerId, newTab.fragment, newTab.tag);
				} else {
					ft.show(newTab.fragment);
				}
			}
			// Set even when no tag matched, so the next switch hides nothing.
			lastTab = newTab;
		}
		return ft;
	}
}

package pt.nos.flic.views.contentcard.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pt.nos.flic.R;

/**
 * One page per photo URL. Each page root carries its position as tag, so the activity finds it
 * with findViewWithTag and loads the photo into it.
 */
public class CCPhotoPagerAdapter extends PagerAdapter {

	public Context context;
	public LayoutInflater inflater;
	public List<String> items;

	public CCPhotoPagerAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = inflater.inflate(R.layout.cc_photo_page, container, false);
		page.setTag(Integer.valueOf(position));
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

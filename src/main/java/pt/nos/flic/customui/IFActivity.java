/*
 * Refreshes the session token whenever an activity built on this base resumes inside the safety
 * margin before the token expires, using the top-bar activity kept in shared state, and then
 * resumes normally.
 */
package pt.nos.flic.customui;

import android.app.Activity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.base.TopBarFragmentActivity;

public class IFActivity extends Activity {
	
	@Override
	protected void onResume() {
		Calendar refreshCalendar = GregorianCalendar.getInstance();
		refreshCalendar.setTime(Shared.tokenExpirationDate());
		refreshCalendar.add(Calendar.SECOND, -Constants.REFRESH_SECURE_DELTA);
		Date refreshDate = refreshCalendar.getTime();
		Date nowDate = GregorianCalendar.getInstance().getTime();
		// The test is "not after now", so it also passes when the refresh date is exactly now, not
		// only once it is past.
		if(!refreshDate.after(nowDate)) {
			TopBarFragmentActivity refreshTokenEntity = (TopBarFragmentActivity) Shared.refreshTokenEntity();
			if (refreshTokenEntity != null) {
				refreshTokenEntity.refreshToken();
			}
		}
		super.onResume();
	}

}

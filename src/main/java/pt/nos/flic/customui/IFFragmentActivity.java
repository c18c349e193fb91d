/*
 * Gives fragment-based activities the same resume-time token check as the plain activity base.
 * Once now reaches the token expiry minus the safety margin, the top-bar activity held in shared
 * state refreshes the token.
 */
package pt.nos.flic.customui;

import android.support.v4.app.FragmentActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.base.TopBarFragmentActivity;

public class IFFragmentActivity extends FragmentActivity {
	
	@Override
	protected void onResume() {
		Calendar refreshCalendar = GregorianCalendar.getInstance();
		refreshCalendar.setTime(Shared.tokenExpirationDate());
		refreshCalendar.add(Calendar.SECOND, -Constants.REFRESH_SECURE_DELTA);
		Date refreshDate = refreshCalendar.getTime();
		Date nowDate = GregorianCalendar.getInstance().getTime();
		if(!refreshDate.after(nowDate)) {
			TopBarFragmentActivity refreshTokenEntity = (TopBarFragmentActivity) Shared.refreshTokenEntity();
			// When no entity is registered, the refresh is skipped without notice and the resume
			// still goes ahead.
			if (refreshTokenEntity != null) {
				refreshTokenEntity.refreshToken();
			}
		}
		super.onResume();
	}

}

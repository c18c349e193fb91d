/*
 * Second tour page. It inflates its own layout, sets a fixed title and description in the AzoWeb
 * regular font, and sends taps on the root layout to a listener that HelpPagerAdapter assigns
 * through a public field. Because that field is not saved with the fragment, a restored instance
 * relies on the adapter to supply the listener again.
 */
package pt.nos.flic.views.help.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pt.nos.flic.R;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Shared;

/**
 * Help screen 2
 */
public class HelpScreen2Fragment extends Fragment {
    public RelativeLayout screenLayout;
    /**
     * Null until HelpPagerAdapter sets it; in the tour it is the HelpFragmentActivity, which moves
     * to the third page.
     */
    public HelpScreen2FragmentInterface screen2FragmentInterface;
    public TextView titleTextView;
    public TextView descriptionTextView;
    public interface HelpScreen2FragmentInterface {
        void HelpScreen2Tapped();
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help_screen_2_fragment, container, false);
        screenLayout = (RelativeLayout) v.findViewById(R.id.helpScreen2Layout);
        screenLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a listener the tap is dropped rather than failing.
                if (screen2FragmentInterface != null) {
                    screen2FragmentInterface.HelpScreen2Tapped();
                }
            }
        });
        titleTextView = (TextView) v.findViewById(R.id.helpScreen2Title);
        // Both text views share the same typeface lookup through Shared's context.
        titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        titleTextView.setText("Sincronizar com a TV");
        descriptionTextView =  (TextView) v.findViewById(R.id.helpScreen2Description);
        descriptionTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        descriptionTextView.setText("Saiba tudo sobre o canal ou programa que está a ver");
        return v;
    }
    /**
     * Creates a bare instance with no arguments; wiring is left to the adapter.
     */
    public static HelpScreen2Fragment newInstance(){
        HelpScreen2Fragment f = new HelpScreen2Fragment();
        return f;
    }

}

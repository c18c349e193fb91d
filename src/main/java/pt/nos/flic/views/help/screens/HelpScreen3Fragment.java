/*
 * Third tour page. It inflates its layout, fills the title and description with fixed text in the
 * AzoWeb regular font, and reports taps on the root layout through a public listener field.
 * HelpPagerAdapter fills that field both when it builds the page and when the FragmentManager
 * hands back an existing one.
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
 * Help screen 3
 */
public class HelpScreen3Fragment extends Fragment {
    public RelativeLayout screenLayout;
    /**
     * Set by HelpPagerAdapter; in the tour the HelpFragmentActivity uses it to move to the fourth
     * and last page.
     */
    public HelpScreen3FragmentInterface screen3FragmentInterface;
    public TextView titleTextView;
    public TextView descriptionTextView;
    public interface HelpScreen3FragmentInterface {
        void HelpScreen3Tapped();
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help_screen_3_fragment, container, false);
        screenLayout = (RelativeLayout) v.findViewById(R.id.helpScreen3Layout);
        screenLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Guards against a tap arriving before the adapter has assigned the listener,
                // which would otherwise throw a NullPointerException.
                if (screen3FragmentInterface != null) {
                    screen3FragmentInterface.HelpScreen3Tapped();
                }
            }
        });
        titleTextView = (TextView) v.findViewById(R.id.helpScreen3Title);
        // The typeface comes from Common using Shared's context, the same as on the other tour
        // pages.
        titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        titleTextView.setText("Ver Mais Tarde");
        descriptionTextView =  (TextView) v.findViewById(R.id.helpScreen3Description);
        descriptionTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        descriptionTextView.setText("Adicione a esta lista os seus programas ou conteúdos do Videoclube favoritos e veja-os quando tiver disponibilidade");

        return v;
    }
    /**
     * Returns a new fragment without arguments; the listener must be set afterwards.
     */
    public static HelpScreen3Fragment newInstance(){
        HelpScreen3Fragment f = new HelpScreen3Fragment();
        return f;
    }

}

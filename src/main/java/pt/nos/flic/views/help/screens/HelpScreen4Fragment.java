/*
 * Last tour page. It inflates its layout, sets a fixed title and description in the AzoWeb regular
 * font, and has two tap targets: the whole root layout and a start button. Both report the same
 * HelpScreen4Tapped callback, which HelpPagerAdapter wires to HelpFragmentActivity through a
 * public field. There the callback marks the tour visited and finishes it.
 */
package pt.nos.flic.views.help.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pt.nos.flic.R;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Shared;

/**
 * Help screen 4
 */
public class HelpScreen4Fragment extends Fragment {
    public RelativeLayout screenLayout;
    /**
     * Null until HelpPagerAdapter assigns it; while it is null, neither tap target does anything.
     */
    public HelpScreen4FragmentInterface screen4FragmentInterface;
    public TextView titleTextView;
    public TextView descriptionTextView;
    /**
     * Start button inside the page. Its click calls the same callback as tapping the page layout.
     */
    public ImageButton startButton;
    public interface HelpScreen4FragmentInterface {
        void HelpScreen4Tapped();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help_screen_4_fragment, container, false);
        screenLayout = (RelativeLayout) v.findViewById(R.id.helpScreen4Layout);
        screenLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The null check keeps a tap from throwing if it arrives before the listener is
                // assigned.
                if (screen4FragmentInterface != null) {
                    screen4FragmentInterface.HelpScreen4Tapped();
                }
            }
        });
        titleTextView = (TextView) v.findViewById(R.id.helpScreen4Title);
        titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        titleTextView.setText("Seguir Tags");
        descriptionTextView =  (TextView) v.findViewById(R.id.helpScreen4Description);
        descriptionTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        descriptionTextView.setText("Siga os seus atores, realizadores ou temas favoritos e veja no menu A Seguir os conteúdos disponíveis");

        // The button gets its own listener because its click is handled by the button itself and
        // is not passed on to screenLayout's listener.
        startButton =  (ImageButton) v.findViewById(R.id.helpStartButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (screen4FragmentInterface != null) {
                    screen4FragmentInterface.HelpScreen4Tapped();
                }
            }
        });

        return v;
    }
    /**
     * Creates the page with no arguments; the adapter sets the listener after this returns.
     */
    public static HelpScreen4Fragment newInstance(){
        HelpScreen4Fragment f = new HelpScreen4Fragment();
        return f;
    }

}

/*
 * First tour page. It inflates its layout, sets a fixed Portuguese title and description in the
 * AzoWeb regular font, and forwards any tap on the root layout to a listener. The listener is a
 * public field rather than a constructor argument, so a fragment re-created by the system has none
 * until HelpPagerAdapter sets it again.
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
 * Help screen 1
 */
public class HelpScreen1Fragment extends Fragment {
    public RelativeLayout screenLayout;
    /**
     * Assigned by HelpPagerAdapter after creation or restoration; it is null until then.
     */
    public HelpScreen1FragmentInterface screen1FragmentInterface;
    public TextView titleTextView;
    public TextView descriptionTextView;
    public interface HelpScreen1FragmentInterface {
        void HelpScreen1Tapped();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help_screen_1_fragment, container, false);
        screenLayout = (RelativeLayout) v.findViewById(R.id.helpScreen1Layout);
        screenLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The null check means taps are silently ignored when no listener has been
                // assigned yet.
                if (screen1FragmentInterface != null) {
                    screen1FragmentInterface.HelpScreen1Tapped();
                }
            }
        });
        titleTextView = (TextView) v.findViewById(R.id.helpScreen1Title);
        // The font is loaded with the context from Shared rather than the fragment's own, so this
        // does not depend on the fragment being attached.
        titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        titleTextView.setText("Enviar para TV");
        descriptionTextView =  (TextView) v.findViewById(R.id.helpScreen1Description);
        descriptionTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        descriptionTextView.setText("Encontre os programas ou conteúdos do Videoclube mais interessantes para si e veja-os na TV");

        return v;
    }
    /**
     * No arguments bundle is set, so the caller must assign the listener separately.
     */
    public static HelpScreen1Fragment newInstance(){
        HelpScreen1Fragment f = new HelpScreen1Fragment();
        return f;
    }

}

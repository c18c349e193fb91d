/*
 * Header widget that shows the signed-in user's name with a logout button, or a generic profile
 * label with a login button. The constructor inflates the layout, binds the views, registers
 * itself as the button's click listener and fills the label from Shared, in that order, because
 * each step needs the views from the step before. A press logs, may set the shared auto-login
 * flag, notifies the host through logoutInterface when one is set, and records an analytics event.
 */
package pt.nos.flic.views.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;

public class LogoutLayout extends LinearLayout implements View.OnClickListener
{
    /* Interface Elements */
    public TextView usernameTextView;
    public ImageButton logoutButton;

	/**
	 * Set by the host after construction; while it is null, presses still log and record analytics
	 * but nothing is notified.
	 */
	public LogoutLayoutInterface logoutInterface;

    /* Life Cycle ================================================================================================================================================================================================================= */
    /* ------------------------------------------------------------------------------------------------------------------------------------------------------------------------- */
    public LogoutLayout(Context context)
    {
        super(context);

        /* Inflate */
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.logout_layout, this);

		/* Init */
		initInterface();
        setButtonListeners();
        // The constructor calls this once; the label follows later user changes only if
        // updateProfile is called again.
        updateProfile();
    }

    /* Init ======================================================================================================================================================================================================================= */
    /* ------------------------------------------------------------------------------------------------------------------------------------------------------------------------- */
    public void initInterface()
    {
        /* Instantiate */
        usernameTextView = (TextView) findViewById(R.id.logoutTextView);

        /* Font Family */
        usernameTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        /* Instantiate */
        logoutButton = (ImageButton) findViewById(R.id.logoutButton);
    }

    /* Listeners ================================================================================================================================================================================================================== */
    /* ------------------------------------------------------------------------------------------------------------------------------------------------------------------------- */
    public void setButtonListeners()
    {
        logoutButton.setOnClickListener(this);
    }

    /* Layouts ==================================================================================================================================================================================================================== */
    /* ------------------------------------------------------------------------------------------------------------------------------------------------------------------------- */
    public void updateProfile()
    {
        // With no token info, the label and icon keep the layout's defaults.
        if (Shared.tokenInfo() != null)
        {
            try
            {
                // A user type equal to "user" in any letter case counts as signed in; any other
                // value shows the login icon and PERFIL.
                if (Shared.tokenInfo() != null && Shared.tokenInfo().UserType != null && Shared.tokenInfo().UserType.toLowerCase().equals("user"))
                {
                    // Name fallback is nickname, then display name, then user id, with the literal
                    // "null" treated as missing and the first two also required to be non-empty;
                    // for example an empty nickname and display name abc shows ABC. If none
                    // qualifies, the label keeps its previous text.
                    logoutButton.setImageResource(R.drawable.bot_logout_off);

                    // Title
                    if (Shared.user() != null && Shared.user().IrisProfile != null && Shared.user().IrisProfile.Nickname != null && !Shared.user().IrisProfile.Nickname.equals("null")
                            && Shared.user().IrisProfile.Nickname.length() > 0)
                    {
                        usernameTextView.setText(Shared.user().IrisProfile.Nickname.toUpperCase());
                    }
                    else if (Shared.user() != null && Shared.user().DisplayName != null && !Shared.user().DisplayName.equals("null") && Shared.user().DisplayName.length() > 0)
                    {
                        usernameTextView.setText(Shared.user().DisplayName.toUpperCase());
                    }
                    else if (Shared.user() != null && Shared.user().UserId != null && !Shared.user().UserId.equals("null"))
                    {
                        usernameTextView.setText(Shared.user().UserId.toUpperCase());
                    }
                }
                else
                {
                    logoutButton.setImageResource(R.drawable.bot_login_off);
                    usernameTextView.setText("PERFIL");
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /* Events ===================================================================================================================================================================================================================== */
    /* ------------------------------------------------------------------------------------------------------------------------------------------------------------------------- */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only the logout button is registered with this listener, so its id is the only case
            // handled.
            case R.id.logoutButton:
                logoutPressed(v);
            default:
                break;
        }
    }

    /* Handlers =================================================================================================================================================================================================================== */
    /* ------------------------------------------------------------------------------------------------------------------------------------------------------------------------- */
    public void logoutPressed(View v)
    {
        Common.log("Logout", Constants.LOG_TAG_LOGIN);

        // Signed-in users get auto-login set before the host is notified; LoginActivity.startLogin
        // reads the flag into the {auto_login} parameter.
        if (Shared.tokenInfo() != null && Shared.tokenInfo().UserType != null && Shared.tokenInfo().UserType.toLowerCase().equals("user"))
        {
            Shared.setAutoLogin(true);
        }

        if (logoutInterface != null)
            logoutInterface.LogoutPressed();

        // Sent after the host callback, whatever the user type.
        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_LOGIN_LOGOUT_POPUP, IFGAEvent.IFGAActionType.IFGA_ACTION_LOGIN, IFGAEvent.IFGA_LABEL_LOGIN_LOGOUT_BUTTON_PRESSED);
    }
}

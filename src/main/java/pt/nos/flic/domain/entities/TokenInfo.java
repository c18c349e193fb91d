/*
 * Holds the fields of a token response, mapping snake_case keys such as access_token and user_id
 * onto the matching fields. Every value is kept as text except the two flags. Each key is read on
 * its own, so absent keys leave null or false without affecting the others.
 */
package pt.nos.flic.domain.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfo implements Serializable {

	private static final long serialVersionUID = 109L;

	public String AccessToken;
	public String RefreshToken;
	public String ClientId;
	public String IssuedAt;
	public String ExpiresIn;
	public String Status;
	public String Scope;
	public String UserId;
	public String UserDisplayName;
	public String UserSessionId;
	public String UserType;
	public String UserCA;
	public String UserSA;
	public String UserProfile;
	public String UserAppFeatures;
	public boolean AutoLogin;
	public boolean HomeGateway;

	public TokenInfo () {
		
	}

	public TokenInfo (JSONObject jsonObject) {

		// No field depends on another, so the order of these reads does not matter, and a failed
		// read skips only its own field.
		try { this.AccessToken = jsonObject.getString("access_token"); } catch (JSONException ignore) { }
		try { this.RefreshToken = jsonObject.getString("refresh_token"); } catch (JSONException ignore) { }
		try { this.ClientId = jsonObject.getString("client_id"); } catch (JSONException ignore) { }
		try { this.UserId = jsonObject.getString("user_id"); } catch (JSONException ignore) { }
		try { this.UserDisplayName = jsonObject.getString("user_display_name"); } catch (JSONException ignore) { }
		try { this.UserSessionId = jsonObject.getString("user_session_id"); } catch (JSONException ignore) { }
		try { this.UserType = jsonObject.getString("user_type"); } catch (JSONException ignore) { }
		try { this.UserCA = jsonObject.getString("user_ca"); } catch (JSONException ignore) { }
		try { this.UserSA = jsonObject.getString("user_sa"); } catch (JSONException ignore) { }
		try { this.UserProfile = jsonObject.getString("user_profile"); } catch (JSONException ignore) { }
		try { this.UserAppFeatures = jsonObject.getString("user_app_features"); } catch (JSONException ignore) { }
		// The flags arrive as text and are compared case-insensitively with "true". "True" or
		// "TRUE" give true, while "1", "yes", any other text or a missing key give false.
		try { this.AutoLogin = jsonObject.getString("auto_login").toLowerCase().equals("true"); } catch (JSONException ignore) { }
		try { this.HomeGateway = jsonObject.getString("home_gateway").toLowerCase().equals("true"); } catch (JSONException ignore) { }
		// IssuedAt and ExpiresIn stay as raw text; nothing here converts them to times or
		// durations.
		try { this.IssuedAt = jsonObject.getString("issued_at"); } catch (JSONException ignore) { }
		try { this.ExpiresIn = jsonObject.getString("expires_in"); } catch (JSONException ignore) { }
		try { this.Status = jsonObject.getString("status"); } catch (JSONException ignore) { }
		try { this.Scope = jsonObject.getString("scope"); } catch (JSONException ignore) { }

	}

}

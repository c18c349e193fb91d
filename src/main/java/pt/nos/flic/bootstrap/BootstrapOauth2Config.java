/*
 * Holds the OAuth2 flow name, the base, callback, authorize and logout URLs, and four endpoint
 * descriptions: access token, token info, refresh token and refresh token info. The plain strings
 * are read first, then each nested object. Every key has its own try, so a bad key leaves just
 * that field null.
 */
package pt.nos.flic.bootstrap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that translates Bootstrap Settings JSON to an object hierarchy
 */
public class BootstrapOauth2Config {
	
	public String Oauth2Flow;
	public String BaseUrl;
	public String CallbackUrl;
	public String AuthorizeUrl;
	public String LogoutUrl;
    
	public BootstrapOauth2Method AccessToken;
	public BootstrapOauth2Method TokenInfo;
	public BootstrapOauth2Method RefreshToken;
	public BootstrapOauth2Method RefreshTokenInfo;
	
	public BootstrapOauth2Config() {	
	}
		
	public BootstrapOauth2Config(JSONObject jsonObject) {	
		// Acquire Settings
		try { Oauth2Flow = jsonObject.getString("oauth2.flow");} catch (JSONException e) {}
		try { BaseUrl = jsonObject.getString("base.url"); } catch (JSONException e) {}
		try { CallbackUrl = jsonObject.getString("callback.url"); } catch (JSONException e) {}
		try { AuthorizeUrl = jsonObject.getString("authorize.url"); } catch (JSONException e) {}
		try { LogoutUrl = jsonObject.getString("logout.url"); } catch (JSONException e) {}
		
		// Each endpoint is a nested object parsed by BootstrapOauth2Method. If its key is missing
		// or is not an object, the field stays null, so callers must check it before use.
		try { AccessToken = new BootstrapOauth2Method(jsonObject.getJSONObject("accesstoken")); } catch (JSONException e) {}
		try { TokenInfo = new BootstrapOauth2Method(jsonObject.getJSONObject("tokeninfo")); } catch (JSONException e) {}
		try { RefreshToken = new BootstrapOauth2Method(jsonObject.getJSONObject("refreshtoken")); } catch (JSONException e) {}
		try { RefreshTokenInfo = new BootstrapOauth2Method(jsonObject.getJSONObject("refreshtokeninfo")); } catch (JSONException e) {}
	}

}

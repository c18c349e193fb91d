package pt.nos.flic.requests.apigee.interfaces;

import pt.nos.flic.domain.entities.TokenInfo;
import pt.nos.flic.domain.entities.User;

/**
 * Interface for user related requests
 * Used with service {@link pt.nos.flic.requests.apigee.ApigeeRequestsUser}
 */
public interface ApigeeRequestsUserInterface
{
	/**
	 * Get the {@link User} object callback
	 * @param user The user object 
	 */
	void GetUserCallback(User user);

	/**
	 * Get the {@link TokenInfo} object callback
	 * @param tokenInfo The current token object
	 */
	void GetTokenInfoCallback(TokenInfo tokenInfo);

	/**
	 * Get the {@link TokenInfo} object callback
	 * @param tokenInfo The new token object
	 */
	void RefreshTokenCallback(TokenInfo tokenInfo);
}

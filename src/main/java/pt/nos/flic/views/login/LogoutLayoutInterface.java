/*
 * Callback a host implements to learn when LogoutLayout's button is pressed.
 */
package pt.nos.flic.views.login;

public interface LogoutLayoutInterface
{
	public void LogoutPressed();
}

package pt.nos.flic.requests.apigee.interfaces;

import java.util.Map;

/**
 * A class for handling app configurations requests
 * Used with service {@link pt.nos.flic.requests.apigee.ApigeeRequestsConfigurations}
 */
public interface ApigeeRequestsConfigurationsInterface
{
	/**
	 * Get the current app configuration settings
	 * @param settings A map containing the settings
	 */
	void GetConfigurationSettingsCallback (Map<String, String> settings);
}

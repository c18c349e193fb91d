package pt.nos.flic.views.guide;

import pt.nos.flic.domain.entities.Content;

/**
 * Guide Fragment Interface.
 */
public interface GuideFragmentInterface {

	/**
	 * Method called when content card is chosen from guide.
	 * @param mContent instance of content chosen.
	 */
	public void GuideCatalogOpenContentCard(Content mContent);

	/**
	 * Method to send content to STB player.
	 * @param mContent instance of content chosen.
	 */
	public void GuideCatalogPlayContentOnStb(Content mContent);

}

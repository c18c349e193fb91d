/*
 * Callbacks a VOD catalog fragment makes to its host: creation, dismissal, item presses, and
 * requests to play content on the set-top box or open its card.
 */
package pt.nos.flic.views.vod;

import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.frontend.VodCatalogItem;

public interface VodFragmentInterface
{
	void VodCatalogFragmentCreated(VodCatalogItem vodCatalogItem, VodCatalogItem vodCatalogRootItem, boolean isSearchEnabled);
	void VodCatalogDismissed(VodFragment vodCatalogFragment);
	void VodCatalogItemPressed(VodCatalogItem vodCatalogItem, VodCatalogItem vodCatalogRootItem);
	void VodCatalogPlayContentOnStb(Content content);
	void VodCatalogOpenContentCard(Content content);
}

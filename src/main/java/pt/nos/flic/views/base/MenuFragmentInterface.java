/*
 * Declares the events a menu fragment reports to its implementer: its creation, and presses on
 * catalogs, tags, tag groups, settings, VOD and VOD categories.
 */
package pt.nos.flic.views.base;

import pt.nos.flic.domain.entities.TopicGroup;
import pt.nos.flic.domain.frontend.VodCatalogItem;
import pt.nos.flic.utils.Constants;

public interface MenuFragmentInterface
{
	public void MenuFragmentCreated();
	public void CatalogPressed(Constants.CatalogType catalogType);
	public void TagsPressed();
	public void TagGroupPressed(TopicGroup topicGroup);
	public void SettingsPressed();
	public void VodPressed();
	public void VodCategoryPressed(VodCatalogItem item);
}

package pt.nos.flic.views.templates;

import pt.nos.flic.domain.entities.Content;

/**
 * Content template layout interface.
 * 
 */
public interface ContentTemplateLayoutInterface {
	/**
	 * Content collected.
	 * 
	 * @param content
	 *            The content collected.
	 */
	public void ContentTemplateCollected(Content content);

	/**
	 * Content selected.
	 * 
	 * @param content
	 *            The content selected.
	 */
	public void ContentTemplateSelected(Content content);

	/**
	 * Send content to tv.
	 * 
	 * @param content
	 *            The content to send.
	 */
	public void ContentTemplateSendToTv(Content content);
	
	/**
	 * Set the scroll ability.
	 * 
	 * @param enable boolean
	 */
	public void ContentTemplateSetScrollEnabled(boolean enable);
}

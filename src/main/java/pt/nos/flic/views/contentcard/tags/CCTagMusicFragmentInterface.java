/*
 * Host callbacks for the music tag: a creation notice and a request to open a URL.
 */
package pt.nos.flic.views.contentcard.tags;

public interface CCTagMusicFragmentInterface {
	
	//	
	//	Fragment events
	//	
	
	public void	CCTagMusicFragmentCreated( );
	  
	//	
	//	Callbacks
	//
	
	public void	ContentCardOpenMiniBrowser(String url);

}

package pt.nos.flic.requests.apigee.interfaces;

import java.util.List;

import pt.nos.flic.domain.complextypes.SetTopBoxState;
import pt.nos.flic.domain.entities.SetTopBox;
import pt.nos.flic.domain.frontend.ErrorItem;
import pt.nos.flic.domain.frontend.SyncItem;

/**
 * A class for handling set top box requests
 * Used with service {@link pt.nos.flic.requests.apigee.ApigeeRequestsSetTopBox}
 */
public interface ApigeeRequestsSetTopBoxInterface
{
	/**
	 * Get the current set top box state callback
	 * @param currentState The current {@link SetTopBoxState} state
	 */
	void GetSetTopBoxCurrentStateCallback (SetTopBoxState currentState);

	/**
	 * Get the list of set top boxes callback
	 * @param setTopBoxes A list of {@link SetTopBox} objects
	 * @param source The source of this callback, can be encoded as needed
	 */
	void GetSetTopBoxesCallback (List<SetTopBox> setTopBoxes, Object source);

	/**
	 * Show the content details on the current set top box
	 * @param success true if the operation was successful, false otherwise
	 * @param source The source of this callback, can be encoded as needed
	 */
	void ShowDetailsOnSetTopBoxCallback (boolean success, Object source);

	/**
	 * Play the content on the current set top box
	 * @param success true if the operation was successful, false otherwise
	 * @param source The source of this callback, can be encoded as needed
	 */
	void PlayContentOnSetTopBoxCallback (boolean success, Object source);

	/**
	 * Sync callback
	 * @param syncItem A {@link SyncItem}
	 * @param source The source of this callback, can be encoded as needed
	 * @param error An {@link ErrorItem} describing the error, if any
	 */
	void SyncCallback (SyncItem syncItem, Object source, ErrorItem error);
}

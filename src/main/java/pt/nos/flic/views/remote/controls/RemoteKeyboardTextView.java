/*
 * Keeps a text field that also reports what the on-screen keyboard types to a listener. It does
 * this by wrapping the input connection that the field hands to the keyboard. A one-character
 * backspace calls KeyboardDeleteCharacter, and committed text sends its first character code
 * through KeyboardSendCharacter. In both cases the edit is still applied to the field.
 */
package pt.nos.flic.views.remote.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class RemoteKeyboardTextView extends EditText {
	/**
	 * When null, edits still reach the field but nothing is reported.
	 */
	public RemoteKeyboardTextViewInterface keyboardTextViewInterface;
	
	public RemoteKeyboardTextView(Context context) {
		super(context);
	}
	
	public RemoteKeyboardTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoteKeyboardTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Wraps the connection EditText would normally give the keyboard, so every delete and
		// commit passes through the overrides below.
		return new ZonInputConnection(super.onCreateInputConnection(outAttrs), true);
	}
	
	private class ZonInputConnection extends InputConnectionWrapper {

	    public ZonInputConnection(InputConnection target, boolean mutable) {
	        super(target, mutable);
	    }

	    @Override
	    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
	        // Only a deletion of exactly one character before the cursor and none after counts as
	        // backspace; every other deletion passes through unreported.
	        if (beforeLength == 1 && afterLength == 0) {
	            // backspace
	            if (keyboardTextViewInterface != null)
	            	keyboardTextViewInterface.KeyboardDeleteCharacter();
	        	return super.deleteSurroundingText(beforeLength, afterLength);
	        }

	        return super.deleteSurroundingText(beforeLength, afterLength);
	    }
	    
	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		 try {
			 // Only the first character is reported, so committing "abc" sends the code of 'a'. An
			 // empty commit makes charAt throw, and the catch lets the text still be committed.
			 int charCode = text.charAt(0);
			 if (keyboardTextViewInterface != null)
	            	keyboardTextViewInterface.KeyboardSendCharacter(charCode);
		 }
		 catch (Exception e) {		
		 }		 
		 return super.commitText(text, newCursorPosition);
	}	
}
	
	public static interface RemoteKeyboardTextViewInterface {
		public void KeyboardDeleteCharacter();
		public void KeyboardSendCharacter(int charCode);
	}
}

/*
 * Holds video-on-demand details for a content item. They are filled field by field, or from a JSON
 * object whose keys match the field names. Each key is read on its own, so a missing key leaves
 * only that field unset.
 */
package pt.nos.flic.domain.complextypes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VodData implements Serializable {

	private static final long serialVersionUID = 213L;

	public String OriginalTitle;
	public String PackageName;
	public String PackageType;
	public String Runtime;
	public boolean FlagHD;

	public VodData () {
		
	}

	/**
	 * A missing or mistyped key leaves its field at the default: null for the strings, false for
	 * FlagHD.
	 */
	public VodData (JSONObject jsonObject) {

		try { this.PackageName = jsonObject.getString("PackageName"); } catch (JSONException ignore) { }
		try { this.PackageType = jsonObject.getString("PackageType"); } catch (JSONException ignore) { }
		try { this.Runtime = jsonObject.getString("Runtime"); } catch (JSONException ignore) { }
		try { this.OriginalTitle = jsonObject.getString("OriginalTitle"); } catch (JSONException ignore) { }
		try { this.FlagHD = jsonObject.getBoolean("FlagHD"); } catch (JSONException ignore) { }

	}

}

/*
 * Reads a VOD catalog node from JSON: name and poster fields, a category-or-package kind, adult
 * and shortcut flags, ordering numbers and an optional nested ContentItem. Each key is read in its
 * own try block, so an absent key leaves the field's default. ShortcutPosition is the exception:
 * it takes a value from Constants instead of 0.
 */
package pt.nos.flic.domain.frontend;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import pt.nos.flic.utils.Constants;

/*
* VodCatalogItem
*
* Id, Name, PosterUrl, ItemType, IsAdult
*  ParentId, SortOrder, ShortcutPosition, IsShortcutShowcase, Content
*/
public class VodCatalogItem implements Serializable {

    private static final long serialVersionUID = 405L;

    public VodCatalogItem() {}

    public VodCatalogItem(JSONObject jsonObject) {

        try {
            this.Id = jsonObject.getString("Id");
        } catch (JSONException e) {
            // Id doesn't exist
        }

        try {
            this.Name = jsonObject.getString("Name");
        } catch (JSONException e) {
            // Name doesn't exist
        }

        try {
            this.PosterUrl = jsonObject.getString("PosterUrl");
        } catch (JSONException e) {
            // PosterUrl doesn't exist
        }

        try {
            String itemType = jsonObject.getString("ItemType");
            // Only "category", in any case, gives VOD_ITEM_CATEGORY; any other string, such as
            // "series", becomes VOD_ITEM_PACKAGE, and ItemType stays null only when the key is
            // missing.
            if (itemType.equalsIgnoreCase(VodItemType.VOD_ITEM_CATEGORY.getStringItemType())) {
                this.ItemType = VodItemType.VOD_ITEM_CATEGORY;
            } else {
                this.ItemType = VodItemType.VOD_ITEM_PACKAGE;
            }
        } catch (JSONException e) {
            // ItemType doesn't exist
        }

        try {
            this.IsAdult = jsonObject.getBoolean("IsAdult");
        } catch (JSONException e) {
            // IsAdult doesn't exist
        }

        try {
            this.ParentId = jsonObject.getString("ParentId");
        } catch (JSONException e) {
            // ParentId doesn't exist
        }

        try {
            this.SortOrder = jsonObject.getInt("SortOrder");
        } catch (JSONException e) {
            // SortOrder doesn't exist
        }

        try {
            // When the lookup fails the field takes Constants.VOD_MAX_SHORTCUT_POSITION instead of
            // staying at the int default 0. It is the only field in this class with a fallback
            // other than the default.
            this.ShortcutPosition = jsonObject.getInt("ShortcutPosition");
        } catch (JSONException e) {
            // ShortcutPosition doesn't exist
            this.ShortcutPosition = Constants.VOD_MAX_SHORTCUT_POSITION;
        }

        try {
            this.IsShortcutShowcase = jsonObject.getBoolean("IsShortcutShowcase");
        } catch (JSONException e) {
            // IsShortcutShowcase doesn't exist
        }

        try {
            // The nested content goes through ContentItem's key-by-key constructor, so keys
            // missing inside it do not affect this item.
            this.Content = new ContentItem(jsonObject.getJSONObject("Content"));
        } catch (JSONException e) {
            // Content doesn't exist
        }

    }

    //Result contents
    public String Id, Name, PosterUrl, ParentId;
    public boolean IsAdult, IsShortcutShowcase;
    public int SortOrder, ShortcutPosition;
    public ContentItem Content;
    public VodItemType ItemType;

    public enum VodItemType {

        VOD_ITEM_CATEGORY("category"),
        VOD_ITEM_PACKAGE("package");

        private String itemType;

        VodItemType(String id) {
            this.itemType = id;
        }

        /**
         * Rewrites the text of a shared constant, which changes what every later constructor
         * treats as a category.
         */
        public void setStringItemType(String id) {
            this.itemType = id;
        }

        public String getStringItemType() {
            return this.itemType;
        }
    }

}

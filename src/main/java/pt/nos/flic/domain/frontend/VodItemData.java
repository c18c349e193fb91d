/*
 * Holds one VOD package type decoded from the PackageType string of a JSON object. The string is
 * compared, ignoring case, with the text of each of six enum constants in turn, and the first
 * match is stored; no match or a missing key leaves PackageType null.
 */
package pt.nos.flic.domain.frontend;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*
* VodItemData
*/
public class VodItemData implements Serializable {

    private static final long serialVersionUID = 406L;

    public VodItemData() {}

    public VodItemData(JSONObject jsonObject) {

        try {

            String packageType = jsonObject.getString("PackageType");

            // For example, "svodparent" fails the TVod check and both BVod checks, then matches
            // VOD_PACKAGE_SVOD_PARENT; the order of the checks matters only if two constants are
            // given the same text.
            if (packageType.equalsIgnoreCase(VodPackageType.VOD_PACKAGE_TVOD.getStringItemType())) {
                this.PackageType = VodPackageType.VOD_PACKAGE_TVOD;
            } else if (packageType.equalsIgnoreCase(VodPackageType.VOD_PACKAGE_BVOD_PARENT.getStringItemType())) {
                this.PackageType = VodPackageType.VOD_PACKAGE_BVOD_PARENT;
            } else if (packageType.equalsIgnoreCase(VodPackageType.VOD_PACKAGE_BVOD_CHILD.getStringItemType())) {
                this.PackageType = VodPackageType.VOD_PACKAGE_BVOD_CHILD;
            } else if (packageType.equalsIgnoreCase(VodPackageType.VOD_PACKAGE_SVOD_PARENT.getStringItemType())) {
                this.PackageType = VodPackageType.VOD_PACKAGE_SVOD_PARENT;
            } else if (packageType.equalsIgnoreCase(VodPackageType.VOD_PACKAGE_SVOD_CHILD.getStringItemType())) {
                this.PackageType = VodPackageType.VOD_PACKAGE_SVOD_CHILD;
            } else if (packageType.equalsIgnoreCase(VodPackageType.VOD_PACKAGE_PVOD.getStringItemType())) {
                this.PackageType = VodPackageType.VOD_PACKAGE_PVOD;
            }

        } catch (JSONException e) {
            // PackageType doesn't exist
        }

    }

    //Result contents
    public VodPackageType PackageType;

    public enum VodPackageType {

        VOD_PACKAGE_TVOD("TVod"),
        VOD_PACKAGE_BVOD_PARENT("BVodParent"),
        VOD_PACKAGE_BVOD_CHILD("BVodChild"),
        VOD_PACKAGE_SVOD_PARENT("SVodParent"),
        VOD_PACKAGE_SVOD_CHILD("SVodChild"),
        VOD_PACKAGE_PVOD("PVod");

        private String itemType;

        VodPackageType(String id) {
            this.itemType = id;
        }

        /**
         * Changes the text of a shared constant, so all later VodItemData parsing matches against
         * the new value.
         */
        public void setStringItemType(String id) {
            this.itemType = id;
        }

        public String getStringItemType() {
            return this.itemType;
        }
    }

}

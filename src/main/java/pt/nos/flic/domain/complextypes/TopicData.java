/*
 * Serializable topic description with texts, official and Wikipedia links, a main image, a trailer
 * and lists of related images and videos. Single media entries are built with the Media JSON
 * constructor, and the lists with Media.getMediaList. Each key is read in its own try block, so a
 * missing key leaves only that field null.
 */
package pt.nos.flic.domain.complextypes;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicData implements Serializable {

    private static final long serialVersionUID = 211L;

    public String ShortDescription;
    public String Description;
    public String OfficialWebsite;
    public String WikipediaId;
    public String WikipediaLink;
    public Media TopicImage;
    public List<Media> RelatedImages;
    public List<Media> RelatedVideos;
    public Media Trailer;

    public TopicData() {
        // Nothing
    }

    public TopicData(JSONObject jsonObject) {
        try {
            ShortDescription = jsonObject.getString("ShortDescription");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            Description = jsonObject.getString("Description");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            OfficialWebsite = jsonObject.getString("OfficialWebsite");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            WikipediaId = jsonObject.getString("WikipediaId");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            WikipediaLink = jsonObject.getString("WikipediaLink");
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            // A missing TopicImage object leaves the field null instead of an empty Media.
            TopicImage = new Media(jsonObject.getJSONObject("TopicImage"));
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            // getJSONArray throws when the key is absent, so RelatedImages is null in that case
            // but an empty list when the array exists and is empty.
            RelatedImages = Media.getMediaList(jsonObject.getJSONArray("RelatedImages"));
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            RelatedVideos = Media.getMediaList(jsonObject.getJSONArray("RelatedVideos"));
        } catch (JSONException e) {
			/* Nothing */
        }
        try {
            // As with TopicImage, a missing Trailer stays null.
            Trailer = new Media(jsonObject.getJSONObject("Trailer"));
        } catch (JSONException e) {
			/* Nothing */
        }
    }
}

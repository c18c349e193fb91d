/*
 * Maps a JSON object into a serializable value holder whose public fields are filled one key at a
 * time, each in its own try block, so a missing key only leaves that field null and never stops
 * the rest. Nested objects are handed to the constructors of their own types, so a Topic can carry
 * several typed data blocks plus a TopicGroup built by the same pattern. The no-argument
 * constructor leaves every field null for callers that fill the fields directly.
 */
package pt.nos.flic.domain.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import pt.nos.flic.domain.complextypes.FilmData;
import pt.nos.flic.domain.complextypes.LocationData;
import pt.nos.flic.domain.complextypes.PersonData;
import pt.nos.flic.domain.complextypes.SoundTrackData;
import pt.nos.flic.domain.complextypes.TopicData;
import pt.nos.flic.domain.complextypes.TvProgramData;

public class Topic implements Serializable {

    /**
     * Fixed version id: Java serialization accepts stored instances only while this value and the
     * field layout stay compatible.
     */
    private static final long serialVersionUID = 110L;

    public Topic() {}

    /**
     * Every key is optional: an object holding only TopicId and Name yields a Topic with those two
     * strings set and every other field, including the nested data blocks and Group, still null.
     */
    public Topic(JSONObject jsonObject) {

        try {
            this.TopicId = jsonObject.getString("TopicId");
        } catch (JSONException e) {
            // TopicId doesn't exist
        }

        try {
            this.Name = jsonObject.getString("Name");
        } catch (JSONException e) {
            // Name doesn't exist
        }

        try {
            this.GroupId = jsonObject.getString("GroupId");
        } catch (JSONException e) {
            // GroupId doesn't exist
        }

        try {
            this.Type = jsonObject.getString("Type");
        } catch (JSONException e) {
            // Type doesn't exist
        }

        try {
            this.Template = jsonObject.getString("Template");
        } catch (JSONException e) {
            // Template doesn't exist
        }

        try {
            this.TopicData = new TopicData(jsonObject.getJSONObject("TopicData"));
        } catch (JSONException e) {
            // TopicData doesn't exist
        }

        try {
            this.PersonData = new PersonData(jsonObject.getJSONObject("PersonData"));
        } catch (JSONException e) {
            // PersonData doesn't exist
        }

        try {
            this.LocationData = new LocationData(jsonObject.getJSONObject("LocationData"));
        } catch (JSONException e) {
            // LocationData doesn't exist
        }

        try {
            this.FilmData = new FilmData(jsonObject.getJSONObject("FilmData"));
        } catch (JSONException e) {
            // FilmData doesn't exist
        }

        try {
            this.TvProgramData = new TvProgramData(jsonObject.getJSONObject("TvProgramData"));
        } catch (JSONException e) {
            // TvProgramData doesn't exist
        }

        try {
            this.SoundTrackData = new SoundTrackData(jsonObject.getJSONObject("SoundTrackData"));
        } catch (JSONException e) {
            // SoundTrackData doesn't exist
        }

        try {
            // Group goes through TopicGroup's own key-by-key constructor, so keys missing inside
            // it fall back to defaults there instead of failing here.
            this.Group = new TopicGroup(jsonObject.getJSONObject("Group"));
        } catch (JSONException e) {
            // Group doesn't exist
        }

    }

    //Result contents
    public String TopicId;
    public String Name;
    public String GroupId;
    public String Type;
    public String Template;
    public TopicData TopicData;
    public PersonData PersonData;
    public LocationData LocationData;
    public FilmData FilmData;
    public TvProgramData TvProgramData;
    public SoundTrackData SoundTrackData;
    public TopicGroup Group;

}

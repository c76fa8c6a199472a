/*
 * Gson model of a user's stories answer: each item holds its media type, photo candidates and, for
 * videos, video versions, and every version carries a width and a URL. MediaViewer chooses the
 * widest entry of the list that matches the type, and UserStories keeps the item list.
 */
package com.lanrovex.avdapp.StoryDownloader.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of feed/user/{pk}/reel_media/: a user's stories.
 */
public class StoriesMediaResponse {
    /**
     * Null when the answer has no items field, which UserStories checks before using it.
     */
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        /**
         * SerializedName maps the JSON's snake_case keys onto these fields; without it Gson would
         * look for keys named like the fields.
         */
        @SerializedName("media_type")
        private int mediaType;
        @SerializedName("image_versions2")
        private ImageVersions2 imageVersions2;
        @SerializedName("video_versions")
        private List<VideoVersion> videoVersions;

        /** 1 for a photo, 2 for a video. */
        public int getMediaType() {
            return mediaType;
        }

        public ImageVersions2 getImageVersions2() {
            return imageVersions2;
        }

        public List<VideoVersion> getVideoVersions() {
            return videoVersions;
        }

        public static class ImageVersions2 {
            private List<Candidate> candidates;

            public List<Candidate> getCandidates() {
                return candidates;
            }

            public static class Candidate {
                private int width;
                private String url;

                public int getWidth() {
                    return width;
                }

                public String getUrl() {
                    return url;
                }
            }
        }

        /**
         * Video versions reuse Candidate's width and url, so a video version is read exactly like
         * a photo candidate.
         */
        public static class VideoVersion extends ImageVersions2.Candidate {
        }
    }
}

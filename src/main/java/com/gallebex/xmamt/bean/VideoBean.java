package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A video post: the server sends it in a trend's shape (counts, author, my_like_count /
 * my_collection_count > 0 when the user liked / collected it) with the video's address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoBean extends Trend {

    private String video_url;

    public String getVideo_url() {
        return video_url;
    }
}

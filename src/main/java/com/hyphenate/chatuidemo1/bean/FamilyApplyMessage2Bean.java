/*
 * Splits one reply into two lists, files and videos, each grouped by a filename. A file group
 * lists photo strings, and a video group lists pairs of preview and videoaddress. Either list is
 * null when its key is absent, and Gson fills the two lists independently.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class FamilyApplyMessage2Bean implements Serializable {
    private List<FilesBean> files;
    private List<VideosBean> videos;

    public List<FilesBean> getFiles() {
        return files;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    public static class FilesBean implements Serializable {
        private String filename;
        /**
         * Null for a group whose photo key is absent, which differs from an empty array that gives
         * an empty list.
         */
        private List<String> photo;

        public String getFilename() {
            return filename;
        }

        public List<String> getPhoto() {
            return photo;
        }
    }

    public static class VideosBean implements Serializable {
        private String filename;
        private List<VideoBean> video;

        public String getFilename() {
            return filename;
        }

        public List<VideoBean> getVideo() {
            return video;
        }

        public static class VideoBean implements Serializable {
            private String preview;
            private String videoaddress;

            public String getPreview() {
                return preview;
            }

            public String getVideoaddress() {
                return videoaddress;
            }
        }
    }
}

package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform (not served by any registry), with only the members the app
 * calls. No social network is reachable from the stand-in, so {@link #share} posts nothing and
 * reports an error to the listener; the app then shows its own "share failed" path.
 */
public class Platform {
    /** The action code passed to the listener for a share. */
    private static final int ACTION_SHARE = 1;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Nothing is posted: the listener, if any, gets onError with the reason. */
    public void share(ShareParams params) {
        PlatformActionListener l = listener;
        if (l != null) {
            String what = params == null ? "" : " \"" + params.title + "\"";
            l.onError(this, ACTION_SHARE, new UnsupportedOperationException(
                    "ShareSDK stand-in: nothing" + what + " was posted to " + name));
        }
    }

    /** What to share: the values are kept as given. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String imageUrl;
        private String titleUrl;
        private String url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

// Stand-in for the at.huber youtubeExtractor library's VideoMeta: the video's title from the watch page.
package at.huber.youtubeExtractor;

public class VideoMeta {

    private final String title;

    VideoMeta(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

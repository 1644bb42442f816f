// Stand-in for the at.huber youtubeExtractor library's Format: a stream's properties as the watch page
// lists them; -1 where a value is missing (no height for audio only, no audio bitrate for video only).
package at.huber.youtubeExtractor;

public class Format {

    private final String ext;
    private final int height;
    private final int fps;
    private final int audioBitrate;
    private final boolean isDashContainer;

    Format(String ext, int height, int fps, int audioBitrate, boolean isDashContainer) {
        this.ext = ext;
        this.height = height;
        this.fps = fps;
        this.audioBitrate = audioBitrate;
        this.isDashContainer = isDashContainer;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public boolean isDashContainer() {
        return isDashContainer;
    }
}

package app.util;

/**
 * Aspect ratio of the course cover: its height is the screen width divided by aspectRatio when
 * divideByRatio is set, else multiplied by it.
 */
public final class AspectSettings {
    public boolean divideByRatio = true;
    public float aspectRatio = 16f / 9f;
}

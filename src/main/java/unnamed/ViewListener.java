/*
 * Declares the calls a view must accept: getting and setting the score; setting level, position,
 * speed and visibility; placing text in indexed or named slots or for a set duration; and pause,
 * clear, refresh, reload and close. layout takes a box, two paddings, a wrap flag, an anchor and a
 * line spacing in one call. getScore is the only method that returns a value.
 */
package unnamed;

public abstract interface ViewListener
{
    public abstract void pause();

    public abstract void setState(boolean enabled, int type);

    public abstract void setLevel(int level);

    public abstract int getScore();

    public abstract void setScore(int score);

    public abstract void setPosition(int x, int y);

    public abstract void showTextAt(int x, int y, String text);

    public abstract void showLabel(int index, String text);

    public abstract void showMessage(String text);

    public abstract void showOption(int index, String text);

    public abstract void showHint(int index, String text);

    public abstract void showStatus(int state, String text);

    public abstract void showTitle(String text);

    public abstract void showTimed(String text, int duration);

    public abstract void setVisible(boolean visible);

    public abstract void clear();

    public abstract void refresh();

    public abstract void close();

    public abstract void setSpeed(int speed);

    public abstract void reload();

    public abstract void layout(int x, int y, int width, int height, int horizontalPadding, int verticalPadding,
                                boolean wrapText, int anchor, int lineSpacing);
}

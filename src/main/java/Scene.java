/**
 * Scene interface for the screen rendering system.
 */
public interface Scene
{
    /** Called when the canvas is hidden. */
    void onHide();

    /** Update scene logic (called every frame). */
    void update();

    /** Handle key release events. */
    void onKeyReleased(int keyCode);

    /** Handle key press events. */
    void onKeyPressed(int keyCode);

    /** Paint the scene to the graphics context. */
    void paint(ImageGraphics graphics);
}

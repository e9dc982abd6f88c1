package drag;

/**
 * Base class for a draggable handle.
 * Handles drag start/end/move events
 */
public abstract class DragHandle extends HandleBase {
    protected float handleRadius;

    /**
     * The color of the ring denoting the handle area
     */
    protected int color;


    public DragHandle() {
        super();

        handleRadius = 50f;
        // This is white with an alpha of 0x4d, which makes the active-handle ring
        // semi-transparent.
        color = (0x4dffffff);
    }

    /**
     * Gets triggered when a drag action starts
     */
    public abstract void startDrag();

    /**
     * Gets triggered when an active drag event ends
     */
    public abstract void endDrag();

    /**
     * Gets triggered on drag moves, with deltaX & deltaY indicating the difference between
     * the current event and the last event
     */
    public abstract void moveBy(float deltaX, float deltaY);

    /**
     * Called on a touch down event.
     * @return whether a handle or the rect was hit
     */
    public abstract boolean onTouchDown(float evtX, float evtY);

    public void setHandleScale(float scale) {
        // The handle radius starts at 50 in the constructor, but after any call to this method it
        // becomes 20 per unit of scale. For example, a scale of 2 gives a radius of 40.
        this.handleRadius = 20f*scale;
    }

}

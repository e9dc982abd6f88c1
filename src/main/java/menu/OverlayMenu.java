package menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A panel that fills a container of a settings page, with the title the page's widget menu shows
 * while it is open. The weather page slides one in for the city and one for the items shown.
 */
public abstract class OverlayMenu {
    protected final Context context;
    private View contentView;

    protected OverlayMenu(Context context) {
        this.context = context;
    }

    /**
     * Built once, on the first show, and reused.
     */
    protected abstract View createView(ViewGroup parent);

    /**
     * Called each time the panel is shown, after it is added to its container.
     */
    protected void onShow() {
    }

    public abstract String getTitle();

    public void show(ViewGroup parent) {
        if (contentView == null) {
            contentView = createView(parent);
        }
        // A view can have only one parent. addView throws if the view is still in another
        // container, so it is taken out first.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        parent.addView(contentView);
        onShow();
    }

    /**
     * The view is kept, so the next show reuses it with its state.
     */
    public void dismiss() {
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }
}

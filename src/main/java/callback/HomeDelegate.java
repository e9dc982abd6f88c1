package callback;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/**
 * What the home screen does for the fragments it hosts (HomeActivity implements it): full pages
 * over the editor, overlay panels, a picture of the window and a new screen-size request.
 */
public interface HomeDelegate {

    /** fragmentType 1 slides the page in, 2 fades it in. */
    void showPageFragment(Fragment fragment, int fragmentType);

    /**
     * fragmentType says which kind of page is taken away.
     */
    void dismissPageFragment(int fragmentType);

    /** A null fragment clears the overlay. */
    void showOverlayFragment(Fragment fragment);

    /**
     * Hides the overlay; showOverlayFragment(null) clears it instead.
     */
    void hideOverlayFragment();

    Bitmap getWindowBitmap();

    void requestScreenConfig();
}

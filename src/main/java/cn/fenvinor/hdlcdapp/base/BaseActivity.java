package cn.fenvinor.hdlcdapp.base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import util.ClickLimiter;

/**
 * Base of the app's activities: a guard against double taps and a short toast.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** True when this tap comes within a second of the last one anywhere in the app. */
    protected boolean isFastClick() {
        // The limiter is shared app-wide; a rejected tap from it means this tap is to be ignored.
        return !ClickLimiter.getInstance().isValidClick();
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}

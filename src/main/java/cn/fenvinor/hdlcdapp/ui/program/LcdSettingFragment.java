/*
 * Shared base for the LCD setting pages: it holds the edit callback set through setListener, a
 * per-instance random id, a context fallback and a main-page/sub-page slide animation. onCreate
 * reads the screen width from the application's display metrics, and animateSwitch uses that width
 * as the slide distance, so it must run after onCreate. animateSwitch posts its end state through
 * uiHandler.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.fenvinor.hdlcdapp.HDApplication;

import callback.ProgramEditCallback;

import java.util.Random;

public class LcdSettingFragment extends Fragment {
    protected ProgramEditCallback listener;
    /**
     * Drawn once per instance and never saved in the arguments, so a recreated fragment gets a new
     * id.
     */
    private final long randomId=new Random().nextLong();
    /**
     * Bound to the looper of the thread that constructs the fragment; the delayed end-state
     * runnables in animateSwitch run there.
     */
    protected final Handler uiHandler = new Handler();
    protected int screenWidth;

    /**
     * Falls back to the application context while the fragment is detached and getContext()
     * returns null.
     */
    protected Context getSafeContext(){
        Context ctx = getContext();
        return ctx != null ? ctx : HDApplication.getContext();
    }

    public long getRandomId(){
        return randomId;
    }

    /**
     * Both views animate their x over 200 ms: with dir 1, 'from' moves from 0 to -screenWidth
     * while 'to' moves from screenWidth to 0, and the other branch runs the reverse. Both views
     * are made visible at start, and a runnable posted for the same 200 ms then pins the final x
     * values and hides whichever view left the screen. onAnimationEnd is empty, so that runnable
     * is what sets the end state.
     */
    protected void animateSwitch(int dir, View from, View to){
        // 1 slides over to the second page, any other value slides back
        if(dir== 1){
            ObjectAnimator aFrom=ObjectAnimator.ofFloat(from,"x",0,-screenWidth);
            aFrom.setDuration(200).start();

            ObjectAnimator aTo=ObjectAnimator.ofFloat(to,"x",screenWidth,0);
            aTo.setDuration(200).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    from.setVisibility(View.VISIBLE);
                    to.setVisibility(View.VISIBLE);

                    uiHandler.postDelayed(()-> applyFinalState(),200);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                private void applyFinalState(){
                    from.setX(-screenWidth);
                    to.setX(0);

                    from.setVisibility(View.INVISIBLE);
                    to.setVisibility(View.VISIBLE);
                }
            });
            aTo.start();
        }else{
            ObjectAnimator aFrom=ObjectAnimator.ofFloat(from,"x",-screenWidth,0);
            aFrom.setDuration(200).start();

            ObjectAnimator aTo=ObjectAnimator.ofFloat(to,"x",0,screenWidth);
            aTo.setDuration(200).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    from.setVisibility(View.VISIBLE);
                    to.setVisibility(View.VISIBLE);

                    uiHandler.postDelayed(()-> applyFinalState(),200);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                private void applyFinalState(){
                    from.setX(0);
                    to.setX(screenWidth);

                    from.setVisibility(View.VISIBLE);
                    to.setVisibility(View.INVISIBLE);
                }
            });
            aTo.start();
        }
    }

    public void setListener(ProgramEditCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context's metrics give the full display width in pixels, for example
        // 1080 on a 1080-pixel-wide screen, whatever the fragment's own layout size.
        DisplayMetrics dm=HDApplication.getContext().getResources().getDisplayMetrics();
        screenWidth=dm.widthPixels;
    }
}

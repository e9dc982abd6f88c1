/*
 * Turns a ten-key digit pad into a three-press code check. Each press is recorded in order and
 * fills one of three indicator buttons, and after the third press the entries are compared against
 * 8, 8, 8. A match clears the entered state and calls the PasswordMatchListener found in onAttach.
 * A mismatch turns all three indicators gray, calls DelayUtil.delay with 500 and starts a new
 * attempt. Views are looked up only in onViewCreated, so onClick relies on that having run first.
 */
package cn.fenvinor.hdlcdapp.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;

import m.DelayUtil;

public class SettingsPasswordFragment extends Fragment implements View.OnClickListener {
    /**
     * Indicator buttons with no listener of their own: one turns black per press, and all three go
     * gray after a wrong code.
     */
    private Button topButton1;
    private Button topButton2;
    private Button topButton3;

    private Button digitButton0;
    private Button digitButton1;
    private Button digitButton2;
    private Button digitButton3;
    private Button digitButton4;
    private Button digitButton5;
    private Button digitButton6;
    private Button digitButton7;
    private Button digitButton8;
    private Button digitButton9;

    /**
     * Set in onAttach from the parent fragment or the host; it stays null when neither implements
     * the interface, and a match is then not reported to anyone.
     */
    private PasswordMatchListener matchListener;
    /**
     * Presses in the current attempt, from 0 to 3; it goes back to 0 after the third press
     * whatever the outcome.
     */
    int clickCount = 0;
    /**
     * Digit of each press in order, -1 until entered; these are reset to -1 only after a match,
     * because a wrong attempt is simply overwritten by the next one.
     */
    int firstCode = -1;
    int secondCode = -1;
    int thirdCode = -1;
    @Override
    public void onClick(View v) {
        // The digit comes from the Integer tag set in onViewCreated, so only the ten digit buttons
        // may share this listener. Each press fills the next slot and darkens its indicator; for
        // example, the presses 8, 8, 3 end with clickCount 3, firstCode 8, secondCode 8 and
        // thirdCode 3.
        clickCount++;

        if (clickCount == 1){
            firstCode = (int)v.getTag();
            topButton1.setBackground(getResources().getDrawable(R.mipmap.ic_settings_circle_black));
        }
        if (clickCount == 2){
            secondCode = (int)v.getTag();
            topButton2.setBackground(getResources().getDrawable(R.mipmap.ic_settings_circle_black));
        }
        if (clickCount == 3){
            thirdCode = (int)v.getTag();
            topButton3.setBackground(getResources().getDrawable(R.mipmap.ic_settings_circle_black));
        }

        // All three slots must hold 8. With 8, 8, 3 the first branch grays the indicators and the
        // second is skipped, so the listener is not called.
        if (clickCount == 3){
            if (firstCode != 8 || secondCode != 8 || thirdCode != 8){
                topButton1.setBackground(getResources().getDrawable(R.mipmap.ic_settings_circle_gray));
                topButton2.setBackground(getResources().getDrawable(R.mipmap.ic_settings_circle_gray));
                topButton3.setBackground(getResources().getDrawable(R.mipmap.ic_settings_circle_gray));
                DelayUtil.delay(HDApplication.getContext(), 500);
            }
            if (firstCode == 8 && secondCode == 8 && thirdCode == 8){
                clickCount = 0;
                firstCode = -1;
                secondCode = -1;
                thirdCode = -1;

                if (matchListener != null) {
                    matchListener.onPasswordMatched();
                }
            }
            // Reached on both outcomes, so the next press always starts a new attempt at slot one.
            clickCount = 0;
            return;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment is checked first, so a nesting fragment wins over the activity when
        // both implement the listener.
        if (getParentFragment() instanceof PasswordMatchListener) {
            matchListener = (PasswordMatchListener) getParentFragment();
        } else if (context instanceof PasswordMatchListener) {
            matchListener = (PasswordMatchListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                                @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.topButton1 = view.findViewById(R.id.settings_verify_one_btn);
        this.topButton2 = view.findViewById(R.id.settings_verify_two_btn);
        this.topButton3 = view.findViewById(R.id.settings_verify_three_btn);

        this.digitButton0 = view.findViewById(R.id.settings_digit_zero_btn);
        this.digitButton1 = view.findViewById(R.id.settings_digit_one_btn);
        this.digitButton2 = view.findViewById(R.id.settings_digit_two_btn);
        this.digitButton3 = view.findViewById(R.id.settings_digit_three_btn);
        this.digitButton4 = view.findViewById(R.id.settings_digit_four_btn);
        this.digitButton5 = view.findViewById(R.id.settings_digit_five_btn);
        this.digitButton6 = view.findViewById(R.id.settings_digit_six_btn);
        this.digitButton7 = view.findViewById(R.id.settings_digit_seven_btn);
        this.digitButton8 = view.findViewById(R.id.settings_digit_eight_btn);
        this.digitButton9 = view.findViewById(R.id.settings_digit_nine_btn);

        // Integer tags carry each button's digit to the shared onClick, which unboxes them into
        // the code slots.
        digitButton0.setTag(0);
        digitButton1.setTag(1);
        digitButton2.setTag(2);
        digitButton3.setTag(3);
        digitButton4.setTag(4);
        digitButton5.setTag(5);
        digitButton6.setTag(6);
        digitButton7.setTag(7);
        digitButton8.setTag(8);
        digitButton9.setTag(9);

        digitButton0.setOnClickListener(this);
        digitButton1.setOnClickListener(this);
        digitButton2.setOnClickListener(this);
        digitButton3.setOnClickListener(this);
        digitButton4.setOnClickListener(this);
        digitButton5.setOnClickListener(this);
        digitButton6.setOnClickListener(this);
        digitButton7.setOnClickListener(this);
        digitButton8.setOnClickListener(this);
        digitButton9.setOnClickListener(this);
    }

    public interface PasswordMatchListener {
        void onPasswordMatched();
    }
}

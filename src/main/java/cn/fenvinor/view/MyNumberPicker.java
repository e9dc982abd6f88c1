/*
 * A NumberPicker that turns the text of every EditText child added to it grey. On the two-argument
 * addView it also sets the selection divider to a resource colour. The divider is replaced through
 * reflection on the platform's private field. If no field of that name exists, the loop finds
 * nothing and the default divider stays.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class MyNumberPicker extends NumberPicker {
    public MyNumberPicker(Context context) {
        super(context);
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        tintEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        tintEditText(child);
        // Only this overload also sets the divider. Whether the colour is applied therefore
        // depends on which overload the base class uses to add its children.
        setNumberPickerDividerColor(this);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        tintEditText(child);
    }

    private void setNumberPickerDividerColor(NumberPicker picker)
    {
        final Field fields[] = NumberPicker.class.getDeclaredFields();
        for (Field f : fields) {
            if (f.getName().equals("mSelectionDivider")) {
                f.setAccessible(true);
                try {
                    // Any failure here is printed and swallowed, leaving the default divider in
                    // place.
                    f.set(picker, new ColorDrawable(getResources().getColor(R.color.NumberPickerBorderColor)));
                }
                catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void tintEditText(View child) {
        // Only EditText children are recoloured; any other child is left as it is.
        if (child instanceof EditText) {
            ((EditText) child).setTextColor(Color.parseColor("#666666"));
        }
    }
}

/*
 * Builds a number field flanked by add and subtract buttons that works on an int or, in decimal
 * mode, on a float. The constructor inflates the layout into this view and then wires the
 * children, so initViews has to run after inflation. Button clicks go through stepValue to the int
 * or float path, which adjusts the value, clamps it and writes it back into the EditText. Typing
 * goes the other way, through the TextWatcher, which parses the text into the same fields. Both
 * paths notify only the listener that matches the mode read from the numberInputType attribute.
 */
package cn.fenvinor.view.inputview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.fenvinor.view.R;

/**
 * 带加减按钮的输入数字控件
 */
public class AddAndSubtractInputView extends LinearLayout {
    public interface OnNumChangeListener {
        void onNumChanged(int newNum);
    }

    public interface OnDecimalNumChangeListener {
        void onDecimalNumChanged(float newNum);
    }

    private EditText editText;
    private ImageButton addButton;

    private ImageButton subtractButton;
    /**
     * Int value used when inputMode is not 2; the watcher and stepIntValue both keep it in step
     * with the text.
     */
    private int currentValue;
    /**
     * Float value used only when inputMode is 2.
     */
    private float currentDecimalValue;
    /**
     * Lower bound, applied only on the subtract path; typed text and the setters are not clamped.
     */
    private int minimumValue;
    /**
     * Upper bound, applied after each step only when greater than 0, so the default 0 means no
     * cap.
     */
    private int maxValue;
    private OnNumChangeListener numChangeListener;
    /**
     * Amount added or removed per click, also in decimal mode, where it is added to the float as a
     * whole number.
     */
    private int steppingValue = 1;

    private OnDecimalNumChangeListener decimalNumChangeListener;
    /**
     * Comes from the numberInputType attribute: 1 selects signed integer input and 2 selects
     * decimal input with the float path. Any other value, including the default 0 when the
     * attribute is absent, uses the int path with the layout's own input type.
     */
    private int inputMode;

    public AddAndSubtractInputView(Context context) {
        this(context, null);
    }

    /**
     * Empty text and a lone decimal point, both reachable while typing, give 0 rather than a parse
     * error; "1.5" gives 1.5.
     */
    private float parseDecimal(String value) {
        float val = 0;
        if (!TextUtils.isEmpty(value) && !".".equals(value)) {
            val = Float.parseFloat(value);
        }
        return val;
    }

    /**
     * 解析数字时，对特殊字符作了处理，如输入值前面有字符+或-，返回值时也有相应的处理
     *
     * @param value 要解析的字符串
     * @return 解析后的值
     */
    private int parseValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            // Text of two or more characters goes straight to parseInt, so "-12" gives -12.
            if (value.length() > 1) {
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    return currentValue;
                }
            } else {
                // A lone sign typed as the first character parses as 0, which lets the user start
                // a negative or signed number without an exception. Longer text that parseInt
                // rejects, such as "--", "1-" or a number too large for an int, keeps the current value.
                if (value.contains("+") || value.contains("-")) {
                    return 0;
                }
                return Integer.parseInt(value);
            }
        }
    }

    /**
     * 根据当前步进值递增或递减数字，并设置新的值到控件上
     *
     * @param increase 是否递增，用于区分加法与减法的运算
     */
    private void stepValue(boolean increase) {
        if (inputMode == 2) {
            stepDecimalValue(increase);
        } else {
            stepIntValue(increase);
        }
    }

    /**
     * Follows the same rules as stepIntValue, applied to the float. With step 1, minimum 0 and no
     * cap, 0.5 becomes 1.5 on add, and on subtract becomes -0.5, which is clamped to 0.
     */
    private void stepDecimalValue(boolean increase) {
        if (increase) {
            currentDecimalValue += steppingValue;
        } else {
            currentDecimalValue -= steppingValue;
            if (currentDecimalValue < minimumValue) {
                currentDecimalValue = minimumValue;
            }
        }

        if (maxValue > 0 && currentDecimalValue > maxValue) {
            currentDecimalValue = maxValue;
        }
        // String.valueOf of a float always shows a decimal part, so 2 is written as "2.0".
        String valueText = String.valueOf(currentDecimalValue);
        // setText also runs the TextWatcher, which parses the text back into currentDecimalValue
        // and calls the decimal listener.
        editText.setText(valueText);
        editText.setSelection(valueText.length());
        if (decimalNumChangeListener != null) {
            decimalNumChangeListener.onDecimalNumChanged(currentDecimalValue);
        }
    }

    private void initViews(Context context, AttributeSet attrs) {
        editText = findViewById(R.id.edit_txt);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit lands here, including setText from the step and setter methods, and
                // overwrites the value of the active mode, so the field follows the text.
                if (inputMode == 2) {
                    currentDecimalValue = parseDecimal(s.toString());
                    if (decimalNumChangeListener != null) {
                        decimalNumChangeListener.onDecimalNumChanged(currentDecimalValue);
                    }
                } else {
                    // parseValue returns 0 for an empty field, so clearing the text sets
                    // currentValue to 0.
                    currentValue = parseValue(s.toString());
                    if (numChangeListener != null) {
                        numChangeListener.onNumChanged(currentValue);
                    }
                }
            }
        });
        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(view -> onAddClick(view));
        subtractButton = findViewById(R.id.btn_subtract);
        subtractButton.setOnClickListener(view -> onSubtractClick(view));

        // The attribute is read after the watcher and buttons are set up; inputMode stays 0 unless
        // the attribute is present.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddAndSubtractInputView);
        try {
            if (a.hasValue(R.styleable.AddAndSubtractInputView_numberInputType)) {
                inputMode = a.getInteger(R.styleable.AddAndSubtractInputView_numberInputType, 0);
                if (inputMode == 1) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else if (inputMode == 2) {
                    // InputType.TYPE_CLASS_NUMBER value = 2
                    // InputType.TYPE_NUMBER_FLAG_DECIMAL value = 0x2000
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
            }
        } finally {
            a.recycle();
        }
    }

    private void onAddClick(View view) {
        stepValue(true);
    }

    private void onSubtractClick(View view) {
        stepValue(false);
    }

    /**
     * 根据当前步进值递增或递减整数，并设置新的值到控件上
     *
     * @param increase 是否递增，用于区分加法与减法的运算
     */
    private void stepIntValue(boolean increase) {
        if (increase) {
            currentValue += steppingValue;
        } else {
            currentValue -= steppingValue;
            // The minimum is enforced only when subtracting. Example: value 3, step 5, minimum 0
            // gives 3 - 5 = -2, which is clamped to 0.
            if (currentValue < minimumValue) {
                currentValue = minimumValue;
            }
        }

        // The cap covers both directions. Value 8, step 5 and max 10 give 13, which is clamped to
        // 10; a max of 0 or less disables the cap.
        if (maxValue > 0 && currentValue > maxValue) {
            currentValue = maxValue;
        }

        String valueText = currentValue + "";
        editText.setText(valueText);
        // Puts the caret after the new text so that further typing appends to it.
        editText.setSelection(valueText.length());
        if (numChangeListener != null) {
            numChangeListener.onNumChanged(currentValue);
        }
    }

    /**
     * 设置控件是否可以编辑
     *
     * @param canEdit 是否可编辑
     */
    public void setCanEdit(boolean canEdit) {
        // Disabling the EditText blocks typing, while the buttons only lose clickability; the
        // setters can still change the number.
        if (editText != null) {
            editText.setEnabled(canEdit);
        }

        if (addButton != null) {
            addButton.setClickable(canEdit);
        }

        if (subtractButton != null) {
            subtractButton.setClickable(canEdit);
        }
    }

    /**
     * 设置当前值。如果控件中的设置默认的值或在界面上进行了修改，调用本方法设置相应的值。
     *
     * @param currentValue 新的当前值
     */
    public void setCurrentValue(int currentValue) {
        // The field is written first and then the text; the watcher re-parses that text, so the
        // int listener hears the value in int mode, and in decimal mode the value is stored as the
        // float instead. No bounds are applied here.
        this.currentValue = currentValue;
        String value = String.valueOf(currentValue);
        editText.setText(value);
        editText.setSelection(value.length());
    }

    /**
     * 设置最大值，加减运算后数字不超过此值。大于0时生效。
     *
     * @param maxValue 最大值
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * 设置最小值
     *
     * @param minimumValue 最小值
     */
    public void setMinimumValue(int minimumValue) {
        this.minimumValue = minimumValue;
    }

    /**
     * 设置小数输入值变化监听器，在加减运算或输入变化后触发
     *
     * @param decimalNumChangeListener 监听器
     */
    public void setOnDecimalNumChangeListener(OnDecimalNumChangeListener decimalNumChangeListener) {
        this.decimalNumChangeListener = decimalNumChangeListener;
    }

    /**
     * 设置输入值变化监听器，在加减运算或输入变化后触发
     *
     * @param numChangeListener 监听器
     */
    public void setOnNumChangeListener(OnNumChangeListener numChangeListener) {
        this.numChangeListener = numChangeListener;
    }

    /**
     * 设置步进值，默认为1
     *
     * @param steppingValue 步进值
     */
    public void setSteppingValue(int steppingValue) {
        this.steppingValue = steppingValue;
    }

    public AddAndSubtractInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the layout's views become children of this LinearLayout,
        // and initViews then finds them by id.
        inflater.inflate(R.layout.add_and_subtract_input_view, this, true);
        initViews(context, attrs);
    }

    public void setCurrentValue(float currentValue) {
        // Decimal counterpart of the int setter; the text becomes, for example, "1.5", and in mode
        // 2 the watcher re-parses it and calls the decimal listener.
        this.currentDecimalValue = currentValue;
        String value = String.valueOf(currentValue);
        editText.setText(value);
        editText.setSelection(value.length());
    }
}

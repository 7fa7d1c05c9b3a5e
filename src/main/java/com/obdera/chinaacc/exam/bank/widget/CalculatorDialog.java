/*
 * Implements a four-function calculator as a dialog whose buttons are built in code from KEYS.
 * Every button click goes through press, which keeps three fields of state: the running result,
 * the operator waiting for its right operand, and the digits being typed. Operators are applied
 * strictly in the order they are pressed, with no precedence. press also works with no view,
 * because show skips the display when it is null, so it can be driven directly.
 */
package com.obdera.chinaacc.exam.bank.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 做题时用的计算器：四则运算，按键顺序计算（如 2 + 3 × 4 = 20），C 清零，← 删一位。
 */
public class CalculatorDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Each inner array becomes one row of equal-width buttons; the key text is also the button tag
     * that press receives.
     */
    private static final String[][] KEYS = {
            {"7", "8", "9", "÷"},
            {"4", "5", "6", "×"},
            {"1", "2", "3", "-"},
            {"0", ".", "=", "+"},
            {"C", "←"}};

    private TextView display;
    /**
     * The result so far; null until the first number is committed by an operator or "=".
     */
    private BigDecimal accumulator;
    /**
     * The operator that will combine the accumulator with the next number; null after "=" or C.
     */
    private String pendingOperator;
    /**
     * Digits typed since the last operator; an empty string means no operand has been entered yet.
     */
    private String input = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("计算器");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(20, 20, 20, 20);
        display = new TextView(getActivity());
        display.setId(com.obdera.chinaacc.exam.bank.R.id.calculator_display);
        display.setGravity(Gravity.END);
        display.setTextSize(28);
        display.setText("0");
        root.addView(display);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(getActivity());
            for (String key : row) {
                Button button = new Button(getActivity());
                button.setText(key);
                button.setTag(key);
                button.setOnClickListener(this);
                // Zero width with weight 1 splits each row evenly, so the two-key bottom row gets
                // half-width buttons.
                line.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(line);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        press((String) v.getTag());
    }

    /** 按一个键，返回显示的内容 */
    public String press(String key) {
        // C resets all three state fields, so the next number starts a fresh calculation.
        if ("C".equals(key)) {
            accumulator = null;
            pendingOperator = null;
            input = "";
            return show("0");
        }
        if ("←".equals(key)) {
            // Deleting the last character of "0." leaves "0", and deleting the last digit shows
            // "0" while input stays empty.
            input = input.length() > 0 ? input.substring(0, input.length() - 1) : "";
            return show(input.length() == 0 ? "0" : input);
        }
        if (key.length() == 1 && (Character.isDigit(key.charAt(0)) || ".".equals(key))) {
            // A second decimal point in the same number is ignored and the display is unchanged.
            if (".".equals(key) && input.contains(".")) {
                return show(input);
            }
            // A leading "." becomes "0.", so the string always parses as a BigDecimal when it is
            // committed.
            input = input.length() == 0 && ".".equals(key) ? "0." : input + key;
            return show(input);
        }
        // 运算符或 =：先把已有的运算做完
        if (input.length() > 0) {
            BigDecimal value = new BigDecimal(input);
            // Trace of 2 + 3 × 4 =: "+" stores 2; "×" computes 2+3=5; "=" computes 5×4=20. After
            // "=", pendingOperator is null, so a newly typed number replaces the result instead of
            // combining with it.
            accumulator = accumulator == null || pendingOperator == null ? value : apply(accumulator, pendingOperator, value);
            input = "";
        }
        // Pressing an operator or "=" before any number is entered just shows 0 and records no
        // operator.
        if (accumulator == null) {
            return show("0");
        }
        // Pressing two operators in a row only replaces the pending one, because input is empty
        // and nothing is computed.
        pendingOperator = "=".equals(key) ? null : key;
        // stripTrailingZeros drops the zeros left over from division: 10 ÷ 4 gives 2.50000000,
        // which shows as "2.5".
        return show(accumulator.stripTrailingZeros().toPlainString());
    }

    private static BigDecimal apply(BigDecimal a, String operator, BigDecimal b) {
        if ("+".equals(operator)) {
            return a.add(b);
        }
        if ("-".equals(operator)) {
            return a.subtract(b);
        }
        if ("×".equals(operator)) {
            return a.multiply(b);
        }
        // Division by zero gives 0 instead of throwing ArithmeticException.
        if (b.signum() == 0) {
            return BigDecimal.ZERO;
        }
        // Eight decimal places with HALF_UP rounding: 2 ÷ 3 gives 0.66666667.
        return a.divide(b, 8, RoundingMode.HALF_UP);
    }

    private String show(String text) {
        if (display != null) {
            display.setText(text);
        }
        return text;
    }
}

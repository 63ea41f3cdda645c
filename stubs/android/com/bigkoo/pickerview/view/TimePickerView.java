// Replacement for bigkoo's PickerView library's com.bigkoo.pickerview.view.TimePickerView (not
// served by the registry): a dialog with a title bar (cancel, title, submit) and one wheel
// (NumberPicker) for each field the type shows. Submit calls the listener back with the chosen
// time, kept within the range; fields not shown keep the initial date's values.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private Dialog dialog;
    private View clickView;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        Calendar now = Calendar.getInstance();
        start = options.startDate != null ? (Calendar) options.startDate.clone() : yearsFrom(now, -100);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : yearsFrom(now, 100);
    }

    private static Calendar yearsFrom(Calendar base, int years) {
        Calendar calendar = (Calendar) base.clone();
        calendar.add(Calendar.YEAR, years);
        return calendar;
    }

    public void show() {
        show(null);
    }

    public void show(View clickView) {
        this.clickView = clickView;
        if (dialog == null) dialog = build();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, options.context.getResources().getDisplayMetrics());
    }

    private Dialog build() {
        final Dialog dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);

        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);

        LinearLayout bar = new LinearLayout(options.context);
        bar.setBackgroundColor(options.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(options.cancelText, options.cancelColor, 17);
        TextView title = barText(options.titleText, options.titleColor, options.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(options.submitText, options.submitColor, 17);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheelRow = new LinearLayout(options.context);
        wheelRow.setGravity(Gravity.CENTER);
        Calendar initial = initialDate();
        for (int i = 0; i < FIELDS.length; i++) {
            if (!options.type[i]) continue;
            NumberPicker wheel = new NumberPicker(options.context);
            // Only the year wheel is limited by the range. Months and days are not narrowed in the
            // range's first or last year, so a value outside the range can be picked and is
            // clamped only on submit. The library's wheels stop at the range's ends.
            wheel.setMinValue(i == 0 ? start.get(Calendar.YEAR) : i == 1 ? 1 : i == 2 ? 1 : 0);
            wheel.setMaxValue(i == 0 ? end.get(Calendar.YEAR) : i == 1 ? 12 : i == 2 ? initial.getActualMaximum(Calendar.DAY_OF_MONTH) : i == 3 ? 23 : 59);
            wheel.setValue(initial.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheel.setWrapSelectorWheel(options.cyclic);
            final String label = options.labels[i] == null ? "" : options.labels[i];
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (value < 10 ? "0" + value : String.valueOf(value)) + label;
                }
            });
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateDayWheel();
                }
            });
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.listener != null) options.listener.onTimeSelect(selectedDate().getTime(), clickView);
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        // With isDialog false the picker is still a Dialog, pinned to the bottom of its window.
        // The library instead adds its own view at the bottom of the activity's decor view, with
        // no Dialog.
        if (!options.dialog && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private TextView barText(String text, int color, int sp) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(dp(14), dp(12), dp(14), dp(12));
        return view;
    }

    private Calendar initialDate() {
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        if (date.before(start)) date = (Calendar) start.clone();
        if (date.after(end)) date = (Calendar) end.clone();
        return date;
    }

    private void updateDayWheel() {
        if (wheels[2] == null) return;
        Calendar month = initialDate();
        month.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[0] != null) month.set(Calendar.YEAR, wheels[0].getValue());
        if (wheels[1] != null) month.set(Calendar.MONTH, wheels[1].getValue() - 1);
        wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The wheels' time, kept within the start and end of the range. */
    private Calendar selectedDate() {
        Calendar date = initialDate();
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null && i != 2) date.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
        }
        int day = wheels[2] != null ? wheels[2].getValue() : initialDate().get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        date.set(Calendar.MILLISECOND, 0);
        if (date.before(start)) return (Calendar) start.clone();
        if (date.after(end)) return (Calendar) end.clone();
        return date;
    }
}

// Replacement for bigkoo's PickerView library's com.bigkoo.pickerview.listener.OnTimeSelectListener
// (not served by the registry).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

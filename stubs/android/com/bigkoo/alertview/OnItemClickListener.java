// Replacement for bigkoo's AlertView library's com.bigkoo.alertview.OnItemClickListener (not
// served by the registry).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}

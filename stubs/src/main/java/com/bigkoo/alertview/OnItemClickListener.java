// Stands for Bigkoo's AlertView item listener: position of the tapped item, -1 for cancel.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}

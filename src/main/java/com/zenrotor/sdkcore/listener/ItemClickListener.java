/*
 * Callback that receives the position of a clicked list item.
 */
package com.zenrotor.sdkcore.listener;

public interface ItemClickListener {
    void onItemClick(int pos);
}

/*
 * Callback contract that receives a clicked Node together with its int position.
 */
package com.normera.openness.android.lisenter;

import com.normera.openness.android.bean.Node;

public interface OnTreeNodeClickListener {
    void onClick(Node node, int position);
}
